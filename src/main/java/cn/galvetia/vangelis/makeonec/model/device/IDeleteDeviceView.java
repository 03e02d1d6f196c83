/*
 * View callbacks for deleting a device, where a failure reports both the response code and the
 * message.
 */
package cn.galvetia.vangelis.makeonec.model.device;

public interface IDeleteDeviceView {
    void deleteDeviceSuccess();

    void deleteDeviceError(int responseCode, String errorMsg);
}
