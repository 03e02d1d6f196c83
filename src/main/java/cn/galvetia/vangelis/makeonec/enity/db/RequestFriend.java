package cn.galvetia.vangelis.makeonec.enity.db;

/**
 * RequestFriend.java好友请求数据库实体类
 * A friend request received, by the server's request id fId; isRead turns true once the list is
 * seen.
 */
public class RequestFriend {

    private Long _id;

    private Long fId;               // 服务器的好友请求ID

    private boolean isRead;         // 是否已读

    public RequestFriend(Long _id, Long fId, boolean isRead) {
        this._id = _id;
        this.fId = fId;
        this.isRead = isRead;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getFId() {
        return this.fId;
    }

    public void setFId(Long fId) {
        this.fId = fId;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
