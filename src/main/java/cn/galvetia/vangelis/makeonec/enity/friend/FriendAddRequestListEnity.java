package cn.galvetia.vangelis.makeonec.enity.friend;

/**
 * 好友添加请求 (/friend/addlist): who asks (id, the account and profile) and the request's
 * record_id, both sent back to answer it (/friend/pass).
 */
public class FriendAddRequestListEnity {

    private String id;
    private String record_id;
    private String username;
    private String nickname;
    private String figureurl;

    public String getId() {
        return id;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }
}
