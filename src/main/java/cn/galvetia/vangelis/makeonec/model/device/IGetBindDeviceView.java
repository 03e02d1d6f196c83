/*
 * View callbacks for fetching bound devices: a list on success, an error message, or a separate
 * callback for the empty case.
 */
package cn.galvetia.vangelis.makeonec.model.device;

import cn.galvetia.vangelis.makeonec.enity.device.BindDeviceEnity;

import java.util.List;

public interface IGetBindDeviceView {
    void getBindDevicesSuccess(List<BindDeviceEnity> bindDevices);

    void getBindDevicesFail(String errorMsg);

    void bindDevicesEmpty();
}
