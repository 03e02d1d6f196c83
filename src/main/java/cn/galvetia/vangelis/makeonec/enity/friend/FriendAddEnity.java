package cn.galvetia.vangelis.makeonec.enity.friend;

/**
 * 好友添加返回 (/friend/add); nothing is read from it.
 */
public class FriendAddEnity {
}
