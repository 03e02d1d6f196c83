/*
 * View callbacks for binding a device: success with a DeviceBoundEnity, an error message, or an
 * empty MAC or other-name input.
 */
package cn.galvetia.vangelis.makeonec.model.device;

import cn.galvetia.vangelis.makeonec.enity.device.DeviceBoundEnity;

public interface IBindDeviceView {
    void bindDeviceSuccess(DeviceBoundEnity deviceBound);

    void bindDeviceError(String errorMsg);

    void bindMacEmpty();

    void bindOtherNameEmpty();

}
