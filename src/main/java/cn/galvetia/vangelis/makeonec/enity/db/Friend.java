package cn.galvetia.vangelis.makeonec.enity.db;

/**
 * Friend.java好友数据库实体类
 * A friend kept on the phone; isBindLover marks the one bound as the lover.
 */
public class Friend {

    private Long _id;

    private boolean isBindLover;    // 是否为绑定的恋人

    public Friend(Long _id, boolean isBindLover) {
        this._id = _id;
        this.isBindLover = isBindLover;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public boolean getIsBindLover() {
        return this.isBindLover;
    }

    public void setIsBindLover(boolean isBindLover) {
        this.isBindLover = isBindLover;
    }
}
