package cn.galvetia.vangelis.makeonec.model.user;

import cn.galvetia.vangelis.makeonec.enity.user.LoginEnity;

/**
 * View callbacks for login, with separate callbacks for an empty or illegal number and an empty
 * password.
 */
public interface IUserControlView {
    void showLoginSuccessView(LoginEnity loginEnity);

    void showLoginFailView(String message);

    void phoneNumberIsNull();

    void phoneNumberIllegal();

    void passWordIsNull();

}
