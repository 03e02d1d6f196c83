package cn.galvetia.vangelis.makeonec.enity.user;

/**
 * 修改个人信息返回 (/user/edit): the profile after the change; gender is "boy" or "girl".
 */
public class UserInfoModifyEnity {

    private String nickname;
    private String gender;

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }
}
