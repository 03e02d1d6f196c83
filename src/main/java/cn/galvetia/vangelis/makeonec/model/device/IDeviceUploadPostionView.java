/*
 * View callbacks reporting whether a device position upload succeeded, with a message on failure.
 */
package cn.galvetia.vangelis.makeonec.model.device;

public interface IDeviceUploadPostionView {
    void uploadPositionSuccess();

    void uploadPositionFail(String errorMsg);
}
