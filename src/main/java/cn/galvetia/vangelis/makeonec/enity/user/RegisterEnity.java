package cn.galvetia.vangelis.makeonec.enity.user;

/**
 * 注册返回：the new account's token (/user/register).
 */
public class RegisterEnity {

    private String token;

    public String getToken() {
        return token;
    }
}
