package cn.galvetia.vangelis.makeonec.enity.friend;

/**
 * 地图好友列表的一项 (/friend/listMap); nothing is read from it.
 */
public class MapFriendEnity {
}
