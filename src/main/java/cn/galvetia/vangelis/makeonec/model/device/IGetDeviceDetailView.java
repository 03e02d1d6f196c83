/*
 * View callbacks that deliver a DeviceDetailsEnity for the requested device, or an error message.
 */
package cn.galvetia.vangelis.makeonec.model.device;

import cn.galvetia.vangelis.makeonec.enity.device.DeviceDetailsEnity;

public interface IGetDeviceDetailView {
    void getDeviceDetailSuccess(DeviceDetailsEnity deviceDetailsEnity);

    void getDeviceDetailFail(String errorMsg);
}
