/*
 * Callbacks for uploading the user's position: success, or failure with a message.
 */
package cn.galvetia.vangelis.makeonec.model.user;

public interface IUploadUserPosition {

    void uploadUserPositionSuccess();

    void uploadUserPositionFail(String message);
}
