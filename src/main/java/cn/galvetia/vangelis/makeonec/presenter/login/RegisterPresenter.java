/*
 * Registers a new account after checking the account, the code and the password, and sends the
 * verification code that the form needs. The account and password checks return true on bad input
 * and report it to the view themselves. A successful registration stores a small user record
 * through LoginModel, so the new token is saved without a separate login call. Code requests turn
 * two server codes into fixed messages and otherwise show the server's description.
 */
package cn.galvetia.vangelis.makeonec.presenter.login;

import android.text.TextUtils;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.login.RegisterContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.RegisterInfoEnity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.model.login.RegisterModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;

public class RegisterPresenter extends BasePresenter<RegisterContract.View> implements RegisterContract.Presenter {

    private RegisterModel model;

    public RegisterPresenter() {
        model = new RegisterModel();
    }


    @Override
    public void register(String account, String password, String verifyCode) {
        if (checkAccount(account)) {
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            mView.toast("验证码不能为空！");
            mView.onError("");
            return;
        }

        if (checkPwd(password)) {
            mView.onError("");
            return;
        }

        normalApiCall(model.register(account, password, verifyCode), new FilterSubscriber<ResponseEntity<RegisterInfoEnity>>() {
            @Override
            public void onNext(ResponseEntity<RegisterInfoEnity> response) {
                if (response.success()) {
                    mView.toast("注册成功！");
                    // Only username, id and token are copied from the register response; all other
                    // fields of the saved record keep their defaults.
                    UserInfoEnity userInfoEnity = new UserInfoEnity();
                    userInfoEnity.setUsername(response.getResponse().getUsername());
                    userInfoEnity.setId(response.getResponse().getId());
                    userInfoEnity.setToken(response.getResponse().getToken());
                    LoginModel.saveUerInfoEntity(userInfoEnity);
                    mView.refisterFinish();
                } else {
                    mView.onError("");
                    // The failure text is shown through ToastUtils directly, not through the
                    // view's toast method.
                    ToastUtils.showShort(response.getDescription());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // String.valueOf turns a null message into the text "null" for the log.
                Log.e("onError", String.valueOf(e.getMessage()));
                mView.onError("");
            }
        });
    }

    private boolean checkPwd(String password) {
        if (TextUtils.isEmpty(password)) {
            mView.toast("密码不能为空！");
            mView.onError("");
            return true;
        }

        if (password.length() < 6 || password.length() > 16) {
            mView.toast("密码必须6-16位");
            mView.onError("");
            return true;
        }
        return false;
    }


    @Override
    public void sendVerifyCode(String account) {
        if (checkAccount(account)) {
            return;
        }
        normalApiCall(model.sendVerifyMsg(account), new FilterSubscriber<ResponseEntity>() {
            @Override
            public void onNext(ResponseEntity response) {
                if (response.success()) {
                    mView.toast("已发送验证码，请注意查收！");
                    mView.startCounDown();
                } else {
                    // Code 202 shows the wrong phone-or-email toast and 203 the user-exists toast;
                    // any other failing code shows the server's description.
                    if (response.getCode() == 202) {
                        mView.toast("手机号或邮箱错误！");
                    } else if (response.getCode() == 203) {
                        mView.toast("用户已存在！");
                    } else {
                        mView.toast(response.getDescription());
                    }
                }
                // onError("") runs after every response, successful or not, so the view's error
                // callback fires even after the code was sent and the countdown started.
                mView.onError("");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.onError("");
            }
        });

    }

    private boolean checkAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            mView.toast("账户不能为空！");
            mView.onError("");
            return true;
        }

        // The email format is checked only when "@" is present. For example, "name@" is rejected
        // if isEmail refuses it, while an account without "@" reaches the server unchecked.
        if (account.contains("@") && (!RegexUtils.isEmail(account))) {
            mView.toast("邮箱格式不正确！");
            mView.onError("");
            return true;
        }
        return false;
    }
}
