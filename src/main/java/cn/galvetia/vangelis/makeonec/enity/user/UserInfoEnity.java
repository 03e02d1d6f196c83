package cn.galvetia.vangelis.makeonec.enity.user;

/**
 * 个人信息 (/user/get): the account as MainActivity stores it in the user table. create_time is
 * in seconds; status "1" an active account; position_display "on" or "off", whether friends see
 * the user's position.
 */
public class UserInfoEnity {

    private String id;
    private String username;
    private String nickname;
    private String figureurl;
    private String gender;
    private String create_time;
    private String clien_id;
    private String status;
    private String position_display;

    public String getId() {
        return id;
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

    public String getGender() {
        return gender;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getClien_id() {
        return clien_id;
    }

    public String getStatus() {
        return status;
    }

    public String getPosition_display() {
        return position_display;
    }
}
