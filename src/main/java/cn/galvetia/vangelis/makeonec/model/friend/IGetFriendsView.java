/*
 * Callbacks for the friend list: the loaded entities, a separate empty signal, or a failure
 * description.
 */
package cn.galvetia.vangelis.makeonec.model.friend;

import cn.galvetia.vangelis.makeonec.enity.friend.FriendListEnity;

import java.util.List;

public interface IGetFriendsView {
    void getFriendsSuccess(List<FriendListEnity> enities);

    void friendsEmpty();

    void getFriendFail(String desc);
}
