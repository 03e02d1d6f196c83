/*
 * Callbacks for adding a friend: a result entity, an empty phone number signal, or an error
 * message.
 */
package cn.galvetia.vangelis.makeonec.model.friend;

import cn.galvetia.vangelis.makeonec.enity.friend.FriendAddEnity;

public interface IAddFriendView {
    void addFriendSuccess(FriendAddEnity enity);

    void phoneNumberEmpty();

    void addFriendError(String msg);
}
