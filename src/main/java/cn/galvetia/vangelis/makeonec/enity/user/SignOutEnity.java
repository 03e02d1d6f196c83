package cn.galvetia.vangelis.makeonec.enity.user;

/**
 * 退出登录返回 (/user/signout); nothing is read from it.
 */
public class SignOutEnity {
}
