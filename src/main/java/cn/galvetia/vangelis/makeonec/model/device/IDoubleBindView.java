/*
 * View callbacks for a double-bind request: a plain success, or an error message.
 */
package cn.galvetia.vangelis.makeonec.model.device;

public interface IDoubleBindView {
    void doubleBindSuccess();

    void doubleBindError(String errorMsg);
}
