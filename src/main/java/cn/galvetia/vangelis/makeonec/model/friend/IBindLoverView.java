/*
 * Callbacks reporting whether binding a lover succeeded, with a description on failure.
 */
package cn.galvetia.vangelis.makeonec.model.friend;

public interface IBindLoverView {
    void bindLoverSuccess();

    void bindLoverFail(String desc);
}
