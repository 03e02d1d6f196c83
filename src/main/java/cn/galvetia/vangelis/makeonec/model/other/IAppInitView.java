/*
 * Callbacks reporting whether app initialization succeeded or failed.
 */
package cn.galvetia.vangelis.makeonec.model.other;

public interface IAppInitView {
    void appInitSuccess(String result);
    void appInitError(int err_code, String err_msg);
}
