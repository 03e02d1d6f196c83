/*
 * Callbacks that deliver either the list of incoming friend requests or an error message.
 */
package cn.galvetia.vangelis.makeonec.model.friend;

import cn.galvetia.vangelis.makeonec.enity.friend.FriendAddRequestListEnity;

import java.util.List;

public interface IGetRequestFriendsView {
    void getRequestFriendsSuccess(List<FriendAddRequestListEnity> enity);

    void getRequestFriendsError(String msg);
}
