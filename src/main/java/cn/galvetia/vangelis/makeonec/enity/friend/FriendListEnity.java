package cn.galvetia.vangelis.makeonec.enity.friend;

/**
 * 好友列表的一项 (/friend/list); nothing is read from it.
 */
public class FriendListEnity {
}
