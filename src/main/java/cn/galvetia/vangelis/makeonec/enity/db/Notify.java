/*
 * Holds one row of the notice table: a local key _id, two ids that tie the row to the server's
 * message and to the shown system notification, the display text and link, a read flag, a numeric
 * type and the publish time as text. The keyless constructor builds a row to insert; the full one
 * carries an existing _id, so storing it replaces that row. Rows go through BaseDao's generic
 * calls by this class.
 */
package cn.galvetia.vangelis.makeonec.enity.db;

/**
 * Notify.java通知消息数据库实体类
 * A news or advert notice received by push: nId is the server's message id, notifactionID the id
 * of the system notification shown for it; isRead turns true once the notices are seen.
 */
public class Notify {

    /**
     * Null until the row is stored; it is the local key and is separate from nId, the server's id.
     */
    private Long _id;

    /**
     * Boxed, like notifactionID below, so either may be absent; the getters then return null, and
     * a caller that unboxes them must check first.
     */
    private Long nId;               // 服务器的消息ID

    private Long notifactionID;     // 系统通知栏的通知ID

    private String title;           // 标题

    private String introduction;    // 简介

    private String logoUrl;         // 图标地址

    private String href;            // 点击打开的网页地址

    /**
     * A primitive, so it is never null; it stays as the constructor set it until setIsRead is
     * called and the row is stored again.
     */
    private boolean isRead;         // 是否已读

    private int type;               // 消息类型

    /**
     * Kept as the server's text; nothing in this class parses it.
     */
    private String creatTime;       // 发布时间

    /**
     * The full form, with _id, rebuilds a row read back from the table.
     */
    public Notify(Long _id, Long nId, Long notifactionID, String title, String introduction,
                  String logoUrl, String href, boolean isRead, int type, String creatTime) {
        this._id = _id;
        this.nId = nId;
        this.notifactionID = notifactionID;
        this.title = title;
        this.introduction = introduction;
        this.logoUrl = logoUrl;
        this.href = href;
        this.isRead = isRead;
        this.type = type;
        this.creatTime = creatTime;
    }

    /**
     * Leaves _id null, so the DAO gives the row a new key when it is stored.
     */
    public Notify(Long nId, Long notifactionID, String title, String introduction,
                  String logoUrl, String href, boolean isRead, int type, String creatTime) {
        this.nId = nId;
        this.notifactionID = notifactionID;
        this.title = title;
        this.introduction = introduction;
        this.logoUrl = logoUrl;
        this.href = href;
        this.isRead = isRead;
        this.type = type;
        this.creatTime = creatTime;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getNId() {
        return this.nId;
    }

    public void setNId(Long nId) {
        this.nId = nId;
    }

    public Long getNotifactionID() {
        return this.notifactionID;
    }

    public void setNotifactionID(Long notifactionID) {
        this.notifactionID = notifactionID;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getHref() {
        return this.href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreatTime() {
        return this.creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }
}
