package cn.galvetia.vangelis.makeonec.enity.lovemode;

/**
 * 情侣资料 (/lover): the lover's account and profile, when the relation began (create_time), and
 * the name and birthday (seconds) the user gave the lover.
 */
public class LoverEntity {

    private String username;
    private String nickname;
    private String figureurl;
    private String gender;
    private String status;
    private String create_time;
    private String lover_name;
    private String birthday;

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

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getLover_name() {
        return lover_name;
    }

    public String getBirthday() {
        return birthday;
    }
}
