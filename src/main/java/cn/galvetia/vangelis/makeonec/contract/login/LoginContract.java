/*
 * Defines account login and a second login path that takes a code. The view handles clicks for
 * login, forgotten password and quick registration, reads account and password from its widgets,
 * and gets onError, onLogin and toMainActivity callbacks. The model's login emits a ResponseEntity
 * wrapping UserInfoEnity.
 */
package cn.galvetia.vangelis.makeonec.contract.login;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;

import rx.Observable;

/**
 * @desc Contract To Login
 */
public interface LoginContract {
    interface View extends BaseView {

        void onLoginBtnClick(android.view.View view);

        void onForgetPwdClick(android.view.View view);

        void onQuickRegisterClick(android.view.View view);

        /**
         * 微信登录
         */
        void onWechatLoginClick(android.view.View view);

        String getAccountFromWidget();

        String getPwdFromWidget();

        void setAccountToWidget(String account);


        void onError(String errorMsg);

        void onLogin();

        void toMainActivity();
    }

    interface Presenter {
        /**
         * Takes the same three strings, in the same order, as the model's login.
         */
        void login(String account, String pwd, String phoneModel);

        void wxLogin(String code);
    }

    interface Model {
        Observable<ResponseEntity<UserInfoEnity>> login(String account, String pwd, String phoneModel);

        /**
         * Returns a LoginModel directly rather than an Observable, so this path gives callers no
         * rx stream.
         */
        LoginModel wxLogin(String code);
    }
}
