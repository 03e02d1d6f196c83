/*
 * Defines password reset with a verification code. The view reads account, password, confirmation
 * and code from its widgets and gets error, success, countdown and status callbacks. The presenter
 * takes those same values, and the model exposes two rx Observables of raw ResponseEntity, one to
 * reset and one to send the code.
 */
package cn.galvetia.vangelis.makeonec.contract.login;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;

import rx.Observable;

public interface ForgetPwdContract {
    interface View extends BaseView {

        String getAccountFromWidget();

        String getPwdFromWidget();

        String getconfirmPwdFromWidget();

        String getVerifyCodeFromUserInput();

        void setAccountToWidget(String account);

        void onError(String errorMsg);

        void success();

        void startCounDown();

        void outStatus(boolean status);

        void onGetVerifyCodeClick(android.view.View view);

        void onConfirmClick(android.view.View view);

        void finish();

    }


    interface Presenter {
        /**
         * Takes both the password and its confirmation, while the model's forgetPassword takes
         * only a single password.
         */
        void forgetPwd(String account, String pwd, String confirmPwd, String verifyCode);

        void sendVerifyCode(String account);
    }

    interface Model {
        Observable<ResponseEntity> forgetPassword(String account, String pwd, String verifyCode);

        /**
         * Needs only the account, matching the presenter's sendVerifyCode.
         */
        Observable<ResponseEntity> sendVerifyMsg(String account);
    }
}
