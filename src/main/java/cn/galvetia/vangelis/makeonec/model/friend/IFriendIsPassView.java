/*
 * Callbacks for a friend-request response: an entity when passed, otherwise a message.
 */
package cn.galvetia.vangelis.makeonec.model.friend;

import cn.galvetia.vangelis.makeonec.enity.friend.FriendIsPassEnity;

public interface IFriendIsPassView {
    void passAddFriend(FriendIsPassEnity enity);

    void notPassAddFriend(String msg);
}
