/*
 * Presenter for account actions: login, logout, password reset, registration, profile edit,
 * profile fetch and location upload. Login, reset and register first check their input in this
 * class; the first missing or bad field is reported to the view and no request is sent. The other
 * actions go straight to the model. Every view field is null until its setter runs, and both the
 * checks and the callbacks use it directly, so the matching setter must be called before the
 * action. The model is built from the Context given to the constructor.
 */
package cn.galvetia.vangelis.makeonec.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.galvetia.vangelis.makeonec.enity.user.LoginEnity;
import cn.galvetia.vangelis.makeonec.enity.user.RegisterEnity;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoModifyEnity;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;
import cn.galvetia.vangelis.makeonec.model.user.IFetchUserInfoView;
import cn.galvetia.vangelis.makeonec.model.user.IForgetPasswordView;
import cn.galvetia.vangelis.makeonec.model.user.ILogoutView;
import cn.galvetia.vangelis.makeonec.model.user.IRegisterView;
import cn.galvetia.vangelis.makeonec.model.user.IUploadUserPosition;
import cn.galvetia.vangelis.makeonec.model.user.IUserControlModel;
import cn.galvetia.vangelis.makeonec.model.user.IUserControlView;
import cn.galvetia.vangelis.makeonec.model.user.IUserInfoModifyView;
import cn.galvetia.vangelis.makeonec.model.user.UserControlModel;
import cn.galvetia.vangelis.makeonec.utils.CheckStringFormatUtil;

public class UserControlPresenter {
    private Context mContext;
    private IUserControlModel mUserControlModel;
    private IUserControlView mLoginView;
    private ILogoutView mLogoutView;
    private IForgetPasswordView mResetPasswordView;
    private IRegisterView mRegisterView;
    private IUserInfoModifyView mModifyUserInfoView;
    private IFetchUserInfoView mFetchUserInfoView;
    private IUploadUserPosition mUploadPositionView;

    public UserControlPresenter(Context context) {
        mContext = context;
        mUserControlModel = new UserControlModel(context);

    }

    public void setLogoutListener(ILogoutView listener) {
        mLogoutView = listener;
    }

    public void setLoginListener(IUserControlView listener) {
        mLoginView = listener;
    }

    public void setResetPasswordListener(IForgetPasswordView listener) {
        mResetPasswordView = listener;
    }

    public void setRegisterListener(IRegisterView listener) {
        mRegisterView = listener;
    }

    public void setModifyUserInfoListener(IUserInfoModifyView listener) {
        mModifyUserInfoView = listener;
    }

    public void setFetchUserInfoListener(IFetchUserInfoView listener) {
        mFetchUserInfoView = listener;
    }

    public void setUploadUserPositionListener(IUploadUserPosition listener) {
        mUploadPositionView = listener;
    }

    /**
     * The context given here goes to the model for this request, separately from the one used to
     * build the model.
     */
    public void login(Context context, String userName, String passWord) {

        // If the check fails the view has already been told why, and nothing is sent.
        if (checkLoginData(userName, passWord)) {
            mUserControlModel.login(context, userName, passWord,
                    new HttpRequestStatusListener<LoginEnity>() {
                        @Override
                        public void success(LoginEnity t) {
                            mLoginView.showLoginSuccessView(t);
                        }

                        @Override
                        public void error(int code, String error) {
                            mLoginView.showLoginFailView(error);
                        }
                    });
        }
    }

    public void logout() {
        // There is no input check here, and the success payload is ignored; only the fact of
        // success reaches the view.
        mUserControlModel.logout(new HttpRequestStatusListener<Object>() {
            @Override
            public void success(Object t) {
                mLogoutView.showLogoutSuccessView();
            }

            @Override
            public void error(int code, String error) {
                mLogoutView.showLogoutFailView(error);
            }
        });
    }

    public void resetPassword(Context context, String userName, String newPassword, String authCode) {
        // If any field fails the check, only the first failure is reported and no request is sent.
        if (checkResetData(userName, newPassword, authCode)) {
            mUserControlModel.resetPassword(userName, newPassword, authCode,
                    new HttpRequestStatusListener<Object>() {
                        @Override
                        public void success(Object t) {
                            mResetPasswordView.resetPasswordSuccess();
                        }

                        @Override
                        public void error(int code, String error) {
                            mResetPasswordView.resetPasswordFail(error);
                        }
                    });
        }
    }

    public void register(Context context, String phoneNumber, String password,
                         String authCode, String type) {
        if (checkRegistertData(phoneNumber, password, authCode)) {
            // type goes to the model unchecked; only phone, password and auth code are validated.
            mUserControlModel.register(phoneNumber, password, authCode,
                    type, new HttpRequestStatusListener<RegisterEnity>() {
                        @Override
                        public void success(RegisterEnity t) {
                            mRegisterView.registerSuccess(t);
                        }

                        @Override
                        public void error(int code, String error) {
                            mRegisterView.registerError(error);
                        }
                    });
        }
    }

    public void mofidyUserInfo(String phoneNumber, String authCode, String image,
                               String openId, String gender, String nickName, String type) {
        // No local checks: all seven strings go to the model as given, including empty or null
        // values.
        mUserControlModel.modifyUserInfo(phoneNumber, authCode, image, openId,
                gender, nickName, type, new HttpRequestStatusListener<UserInfoModifyEnity>() {
                    @Override
                    public void success(UserInfoModifyEnity t) {
                        mModifyUserInfoView.modifyUserInfoSuccess(t);

                    }

                    @Override
                    public void error(int code, String error) {
                        mModifyUserInfoView.modifyUserInfoFail(error);
                    }
                });
    }


    /**
     * Fields are checked in the order phone, auth code, password, which differs from the parameter
     * order, and only the first failure is reported. For phone "" and code "", only
     * phoneNumberNull fires. TextUtils.isEmpty is true for null or length 0, so a value of only
     * spaces passes.
     */
    private boolean checkRegistertData(String userName, String passWord, String authCode) {
        boolean isRight = false;
        if (TextUtils.isEmpty(userName)) {
            mRegisterView.phoneNumberNull();
        } else if (TextUtils.isEmpty(authCode)) {
            mRegisterView.authCodeNull();
        } else if (TextUtils.isEmpty(passWord)) {
            mRegisterView.passwordNull();
        } else {
            isRight = true;
        }
        return isRight;
    }

    /**
     * Same order and rules as checkRegistertData, but the failures go to mResetPasswordView.
     */
    private boolean checkResetData(String userName, String passWord, String authCode) {
        boolean isRight = false;
        if (TextUtils.isEmpty(userName)) {
            mResetPasswordView.phoneNumberNull();
        } else if (TextUtils.isEmpty(authCode)) {
            mResetPasswordView.authCodeNull();
        } else if (TextUtils.isEmpty(passWord)) {
            mResetPasswordView.passwordNull();
        } else {
            isRight = true;
        }
        return isRight;
    }

    /**
     * Unlike register and reset, login also needs the number to pass isMobile; the password is
     * checked last.
     */
    private boolean checkLoginData(String userName, String passWord) {
        boolean isRight = false;
        // isMobile runs before the empty check, but its result only matters once the name is known
        // to be non-empty.
        boolean judge = CheckStringFormatUtil.isMobile(userName);
        if (TextUtils.isEmpty(userName)) {
            mLoginView.phoneNumberIsNull();
        } else if (!judge) {
            // For example, "12345" is non-empty but fails isMobile, so phoneNumberIllegal fires
            // and the password is not checked.
            mLoginView.phoneNumberIllegal();
        } else if (TextUtils.isEmpty(passWord)) {
            mLoginView.passWordIsNull();
        } else {
            isRight = true;
        }

        return isRight;
    }

    /**
     * 获取用户信息
     */
    public void fetchUserInfo() {
        // There are no arguments and no local check; the entity or error message goes straight to
        // mFetchUserInfoView.
        mUserControlModel.fetchUserInfo(new HttpRequestStatusListener<UserInfoEnity>() {
            @Override
            public void success(UserInfoEnity t) {
                mFetchUserInfoView.fetchUserInfoSuccess(t);
            }

            @Override
            public void error(int code, String error) {
                mFetchUserInfoView.fetchUserInfoFail(error);
            }
        });
    }

    public void uploadUserPosition(String longitude, String latitude,
                                   String addr, String dataFlag) {
        // Longitude, latitude, address and flag go to the model as strings, unchanged and
        // unchecked, and only success or the error message reaches the view.
        mUserControlModel.uploadUserPosition(longitude, latitude, addr, dataFlag,
                new HttpRequestStatusListener<Object>() {
                    @Override
                    public void success(Object t) {
                        mUploadPositionView.uploadUserPositionSuccess();
                    }

                    @Override
                    public void error(int code, String error) {
                        mUploadPositionView.uploadUserPositionFail(error);
                    }
                });
    }
}
