/*
 * View callbacks for the my-position switch request: success, or failure with a message.
 */
package cn.galvetia.vangelis.makeonec.model.device;

public interface IMyPositionSwitchView {
    void switchPositionSuccess();

    void switchPositionFail(String errorMsg);
}
