/*
 * Holds one row of the lover table: a nullable Long key _id and eight profile fields whose names
 * follow LoverEntity's (name for username, head for figureurl, createTime for create_time,
 * loverName for lover_name). The full constructor rebuilds a row that already has its key, the
 * keyless one builds a row to insert, and the empty one leaves every reference null and birthday
 * 0. BaseDao stores and loads instances through the session by this class.
 */
package cn.galvetia.vangelis.makeonec.enity.db;

/**
 * Lover.java恋人数据库实体类
 * The bound lover's profile as the server gave it; birthday is in seconds.
 */
public class Lover {

    /**
     * Boxed so it can be null for a row not yet stored; once set, insertOrReplaceObject replaces
     * the row with this key instead of adding one.
     */
    private Long _id;

    private String name;            // 恋人的用户名（手机号）

    private String nickName;        // 昵称

    private String head;            // 头像地址

    private String gender;          // 性别

    private String status;          // 状态

    private String createTime;      // 绑定时间

    private String loverName;       // 恋人备注名

    /**
     * An int here while LoverEntity carries birthday as a String, so a caller parses the seconds
     * before building a Lover.
     */
    private int birthday;           // 生日，单位秒

    /**
     * Taking _id lets a caller rebuild a known row, so storing the result overwrites that row.
     */
    public Lover(Long _id, String name, String nickName, String head, String gender,
                 String status, String createTime, String loverName, int birthday) {
        this._id = _id;
        this.name = name;
        this.nickName = nickName;
        this.head = head;
        this.gender = gender;
        this.status = status;
        this.createTime = createTime;
        this.loverName = loverName;
        this.birthday = birthday;
    }

    /**
     * Leaves _id null, so the DAO gives the row a new key when it is stored.
     */
    public Lover(String name, String nickName, String head, String gender, String status,
                 String createTime, String loverName, int birthday) {
        this.name = name;
        this.nickName = nickName;
        this.head = head;
        this.gender = gender;
        this.status = status;
        this.createTime = createTime;
        this.loverName = loverName;
        this.birthday = birthday;
    }

    public Lover() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHead() {
        return this.head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLoverName() {
        return this.loverName;
    }

    public void setLoverName(String loverName) {
        this.loverName = loverName;
    }

    public int getBirthday() {
        return this.birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }
}
