/*
 * Defines registration with an account, a password and a verification code. The view reads these
 * three values from its widgets, handles clicks for requesting a code, registering and the
 * declaration, and gets error, finish and countdown callbacks. The model emits a ResponseEntity of
 * RegisterInfoEnity for register and a raw ResponseEntity for sendVerifyMsg.
 */
package cn.galvetia.vangelis.makeonec.contract.login;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.RegisterInfoEnity;

import rx.Observable;

/**
 * 描述: 注册契约类
 */
public interface RegisterContract {
    interface View extends BaseView {
        void setAccountToWidget(String account);

        String getAccountFromWidget();

        String getPwdFromWidget();

        String getVerifyCodeFromUserInput();

        void onError(String errorMsg);

        void refisterFinish();

        void startCounDown();

        void onGetVerifyCodeClick(android.view.View view);

        void onRegisterClick(android.view.View view);

        void onDeclarationClick(android.view.View view);
    }

    interface Presenter {
        /**
         * Takes the three values that the view's getters supply, in the same order as the model's
         * register.
         */
        void register(String account, String pwd, String verifyCode);

        void sendVerifyCode(String account);
    }

    interface Model {
        Observable<ResponseEntity<RegisterInfoEnity>> register(String account, String pwd, String verifyCode);

        Observable<ResponseEntity> sendVerifyMsg(String account);
    }
}
