/*
 * Device operations that DeviceControlModel implements. Each call is asynchronous and reports back
 * through a HttpRequestStatusListener typed to the reply: a list of bound devices, a bind result,
 * a dormant result, Wi-Fi data, device details, or a plain Object when the reply has no typed
 * body.
 */
package cn.galvetia.vangelis.makeonec.model.device;

import cn.galvetia.vangelis.makeonec.enity.device.BindDeviceEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceBoundEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DeviceDetailsEnity;
import cn.galvetia.vangelis.makeonec.enity.device.DormantEnity;
import cn.galvetia.vangelis.makeonec.enity.device.WifiListEnity;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;

import java.util.List;

public interface IDeviceControlModel {
    void getBindDevices(String havePage, String pageSize, HttpRequestStatusListener<List<BindDeviceEnity>> listener);

    /**
     * The implementation reorders image and clientId when it builds the service call.
     */
    void bindDevice(String mac, String otherName, String remark, String image, String clientId,
                    HttpRequestStatusListener<DeviceBoundEnity> listener);

    void setDormant(String id, String isEnable, String time, HttpRequestStatusListener<DormantEnity> listener);

    void switchMyPosition(String id, HttpRequestStatusListener<Object> listener);

    void controlWifi(String id, String data, String command, HttpRequestStatusListener<WifiListEnity> listener);

    void getDeviceDetail(String id, HttpRequestStatusListener<DeviceDetailsEnity> listener);

    /**
     * Coordinates arrive as strings, with longitude first.
     */
    void upDevicePosition(String id, String lng, String lat, String address,
                          String dataFlag, String map, HttpRequestStatusListener<Object> listener);

    void deleteDevice(String id, HttpRequestStatusListener<Object> listener);

    void doubleBind(String id, String clientId, HttpRequestStatusListener<Object> listener);

    void modifyDeviceInfo(String id, String otherName, String headImg, String type, HttpRequestStatusListener<DeviceDetailsEnity> listener);
}
