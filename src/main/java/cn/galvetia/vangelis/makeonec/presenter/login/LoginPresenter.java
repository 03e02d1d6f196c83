/*
 * Logs a user in by checking the fields, calling the login API and then fetching the full profile.
 * A successful login saves the returned user at once. fetchUserInfo then replaces that record with
 * the fetched profile, carrying the login token, and moves the view to the main screen. Failures
 * reach the view as toasts or as onError.
 */
package cn.galvetia.vangelis.makeonec.presenter.login;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.login.LoginContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.login.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import com.blankj.utilcode.util.RegexUtils;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {
    private LoginModel model;

    public LoginPresenter() {
        model = new LoginModel();
    }

    @Override
    public void login(String username, String password, String registrationId) {
        // The arguments must be non-null, because isEmpty is called on them directly; the checks
        // stop at the first problem.
        if (username.isEmpty()) {
            mView.onError("账户不能为空！");
            return;
        }

        if (password.isEmpty()) {
            mView.onError("密码不能为空！");
            return;
        }
        if (username.contains("@") && (!RegexUtils.isEmail(username))) {

            mView.onError("邮箱格式不正确！");
            return;
        }
        normalApiCall(model.login(username, password, registrationId), new FilterSubscriber<ResponseEntity<UserInfoEnity>>() {
            @Override
            public void onNext(ResponseEntity<UserInfoEnity> response) {
                if (response.success()) {
                    mView.toast("登录成功");
                    mView.onLogin();
                    UserInfoEnity userInfoEnity = response.getResponse();
                    LoginModel.saveUerInfoEntity(userInfoEnity);
                    fetchUserInfo(userInfoEnity);
                } else {
                    mView.toast(response.getDescription());
                    // onLogin runs on both branches, so the view learns the request finished
                    // either way.
                    mView.onLogin();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.onError("");
            }
        });
    }


    private void fetchUserInfo(UserInfoEnity userInfoEnity) {
        normalApiCall(model.fetchUserInfo(), new FilterSubscriber<ResponseEntity<UserInfoEnity>>() {
            @Override
            public void onNext(ResponseEntity<UserInfoEnity> response) {
                // If the profile fetch fails or comes back empty, the view gets only a toast, and
                // the record saved at login stays in place.
                if (!response.success() || response.getResponse() == null) {
                    mView.toast(response.getDescription());
                    return;
                }
                UserInfoEnity response1 = response.getResponse();
                // The fetched profile's token is overwritten with the one from login before
                // saving, so the stored record keeps the login token.
                response1.setToken(userInfoEnity.getToken());
                LoginModel.saveUerInfoEntity(response1);
                mView.toMainActivity();
            }
        });
    }

    @Override
    public void wxLogin(String code) {

    }
}
