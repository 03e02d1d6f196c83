/*
 * Holds the signed-in user's row, keyed by uId, the server's id, so storing a fresh profile under
 * the same id through insertOrReplaceObject overwrites the row rather than adding one. The fields
 * follow UserInfoEnity's (name for username, head for figureurl, clientId for clien_id,
 * positionSwitch for position_display), and all but the key are strings.
 */
package cn.galvetia.vangelis.makeonec.enity.db;

/**
 * User.java用户数据库实体类
 * The signed-in user's profile as the server gave it; the table holds this one row, keyed by the
 * server's user id.
 */
public class User {

    /**
     * There is no separate local key: the server's id is the row's key, so it has to be set before
     * storing to keep one row per account.
     */
    private Long uId;               // 服务器的用户ID

    private String name;            // 用户名（手机号）

    private String nickName;        // 昵称

    private String head;            // 头像地址

    private String gender;          // 性别 boy/girl

    private String createTime;      // 注册时间

    private String clientId;        // 个推的clientId

    private String status;          // 用户状态

    /**
     * Kept as the server's text "on" or "off" rather than a boolean, so readers compare strings.
     */
    private String positionSwitch;  // 位置显示开关 on/off

    /**
     * The only constructor sets all nine fields, key included, so every User is built with its uId
     * given.
     */
    public User(Long uId, String name, String nickName, String head, String gender,
                String createTime, String clientId, String status, String positionSwitch) {
        this.uId = uId;
        this.name = name;
        this.nickName = nickName;
        this.head = head;
        this.gender = gender;
        this.createTime = createTime;
        this.clientId = clientId;
        this.status = status;
        this.positionSwitch = positionSwitch;
    }

    public Long getUId() {
        return uId;
    }

    public void setUId(Long uId) {
        this.uId = uId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPositionSwitch() {
        return positionSwitch;
    }

    public void setPositionSwitch(String positionSwitch) {
        this.positionSwitch = positionSwitch;
    }
}
