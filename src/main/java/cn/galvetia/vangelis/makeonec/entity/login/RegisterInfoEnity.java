package cn.galvetia.vangelis.makeonec.entity.login;

/**
 * Reply of /v2/user/register: the new account's id, username and token.
 */
public class RegisterInfoEnity {

    private String id;
    private String username;
    private String token;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
