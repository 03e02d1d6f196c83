/*
 * Callbacks reporting success or, with a description, failure of the love transfer.
 */
package cn.galvetia.vangelis.makeonec.model.friend;

public interface ITansferLoveView {
    void tansferLoveSuccess();

    void tansferLoveFail(String desc);
}
