package cn.galvetia.vangelis.makeonec.enity.friend;

/**
 * 好友请求回复返回 (/friend/pass): id is the asking user's, the key of the stored request.
 */
public class FriendIsPassEnity {

    private String id;

    public String getId() {
        return id;
    }
}
