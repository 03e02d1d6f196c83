package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * 账号在别处登录事件：the server refused the token (code 111), so the user must sign in again.
 */

public class UserOtherLoginEvent {

    // 事件内容，如 Token
    private String msg;


    // 构造函数
    public UserOtherLoginEvent(String msg) {
        this.msg = msg;
    }

}
