package cn.galvetia.vangelis.makeonec.enity.user;

/**
 * 登录返回：the token the signed requests carry (/user/login).
 */
public class LoginEnity {

    private String token;

    public String getToken() {
        return token;
    }
}
