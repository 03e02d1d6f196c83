package cn.galvetia.vangelis.makeonec.enity.friend;

/**
 * 好友资料 (/friend/get); nothing is read from it.
 */
public class FriendDetailsEnity {
}
