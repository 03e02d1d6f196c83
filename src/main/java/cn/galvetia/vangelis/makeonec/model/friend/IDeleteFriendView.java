/*
 * Callbacks reporting whether deleting a friend succeeded, with a description on failure.
 */
package cn.galvetia.vangelis.makeonec.model.friend;

public interface IDeleteFriendView {
    void deleteFriendSuccess();

    void deleteFriendFail(String desc);
}
