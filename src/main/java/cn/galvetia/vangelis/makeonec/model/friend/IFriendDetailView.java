/*
 * Callbacks that deliver either a friend's details entity or an error message.
 */
package cn.galvetia.vangelis.makeonec.model.friend;

import cn.galvetia.vangelis.makeonec.enity.friend.FriendDetailsEnity;

public interface IFriendDetailView {
    void getFriendDetailSuccess(FriendDetailsEnity enity);

    void getFriendDetailError(String msg);
}
