/*
 * View callbacks for a device info change, giving a DeviceDetailsEnity on success or an error
 * message.
 */
package cn.galvetia.vangelis.makeonec.model.device;

import cn.galvetia.vangelis.makeonec.enity.device.DeviceDetailsEnity;

public interface IModifyDeviceInfoView {
    void modifyDeviceInfoSuccess(DeviceDetailsEnity deviceDetailsEnity);

    void modifyDeviceInfoFail(String errorMsg);
}
