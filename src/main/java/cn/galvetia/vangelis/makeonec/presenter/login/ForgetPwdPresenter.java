/*
 * Resets a password after checking the form in a fixed order, and sends the verification code the
 * reset needs. When a check fails, it toasts a message and calls onError on the view. forgetPwd
 * stops at the first failing check, before any network call is made. Results come back through
 * FilterSubscriber callbacks, which report success or the server's description to the view.
 * outLogin logs the user out through the same model.
 */
package cn.galvetia.vangelis.makeonec.presenter.login;

import android.text.TextUtils;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.login.ForgetPwdContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.model.login.ForgetPwdModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import com.blankj.utilcode.util.RegexUtils;

import rx.Subscriber;

public class ForgetPwdPresenter extends BasePresenter<ForgetPwdContract.View> implements ForgetPwdContract.Presenter {
    private ForgetPwdModel model;

    public ForgetPwdPresenter() {
        model = new ForgetPwdModel();
    }

    @Override
    public void forgetPwd(String account, String newPassword, String newPasswords, String verifyCode) {
        // checkAccount and checkPwd return true for invalid input, so true means stop.
        if (checkAccount(account)) {
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            mView.toast("验证码不能为空！");
            mView.onError("");
            return;
        }
        
        if (checkPwd(newPassword)) {
            return;
        }

        if (TextUtils.isEmpty(newPasswords)) {
            mView.onError("");
            mView.toast("请再次输入密码");
            return;
        }

        // This comparison runs only after both fields are known to be non-empty; for example,
        // "abc123" against "abc124" fails here.
        if (!TextUtils.equals(newPassword, newPasswords)) {
            mView.onError("");
            mView.toast("两次输入密码不一致");
            return;
        }
        normalApiCall(model.forgetPassword(account, newPassword, verifyCode), new FilterSubscriber<ResponseEntity>() {
            @Override
            public void onNext(ResponseEntity responseEntity) {
                if (responseEntity.success()) {
                    mView.toast("密码修改成功！");
                    mView.success();
                } else {
                    // A server-side failure passes its description to onError, whereas the code
                    // request below toasts the description instead.
                    mView.onError(responseEntity.getDescription());
                }
            }
        });


    }

    private boolean checkPwd(String password) {

        if (TextUtils.isEmpty(password)) {
            mView.toast("密码不能为空！");
            mView.onError("");
            return true;
        }

        // The length bounds are inclusive: 6 and 16 characters pass, while 5 and 17 fail.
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
                    mView.toast(response.getDescription());
                    mView.onError("");
                }
            }
        });
    }

    private boolean checkAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            mView.toast("账户不能为空！");
            mView.onError("");
            return true;
        }

        // The email rule applies only when "@" appears. For example, "name@" is rejected if
        // isEmail refuses it, while an account without "@" passes with no format check.
        if (account.contains("@") && (!RegexUtils.isEmail(account))) {
            mView.toast("邮箱格式不正确！");
            mView.onError("");
            return true;
        }
        return false;
    }

    /**
     * 退出登陆
     */

    public void outLogin() {
        // This uses a plain Subscriber rather than FilterSubscriber. Any response delivered counts
        // as logged out, and only a stream error reaches onError.
        normalApiCall(model.outLogin(), new Subscriber<ResponseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.onError("");
            }

            @Override
            public void onNext(ResponseEntity responseEntity) {
                Log.e("退出登录", "退出成功");
                mView.outStatus(true);
            }
        });
    }
}
