/*
 * Callbacks reporting whether changing a friend's remark succeeded, with a description on failure.
 */
package cn.galvetia.vangelis.makeonec.model.friend;

public interface IModifyFriendRemarkView {
    void modifyFriendRemarkSuccess();

    void modifyFriendRemarkFail(String desc);
}
