/*
 * Carries out each account request in three steps. It builds a parameter map or a signed argument
 * list, passes the matching service call to the shared request builder with a cache key and flags,
 * and sends success or error on to the caller's listener. Login, registration and password reset
 * send form fields. Logout, profile fetch, profile edit and position upload are signed by
 * getTimeStamp, which must run first in those methods because it overwrites the token, timestamp
 * and hash fields they then read. The Context given to the constructor backs every progress
 * subscriber.
 */
package cn.galvetia.vangelis.makeonec.model.user;

import android.content.Context;

import cn.galvetia.vangelis.makeonec.base.ActivityLifeCycleEvent;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.config.MakeOneService;
import cn.galvetia.vangelis.makeonec.enity.user.LoginEnity;
import cn.galvetia.vangelis.makeonec.enity.user.RegisterEnity;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoModifyEnity;
import cn.galvetia.vangelis.makeonec.http.AbstractProgressSubscriber;
import cn.galvetia.vangelis.makeonec.http.InitRetrofit;
import cn.galvetia.vangelis.makeonec.http.MakeOneHttpUtil;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;
import cn.galvetia.vangelis.makeonec.utils.DateUtil;
import cn.galvetia.vangelis.makeonec.utils.DeviceUtils;
import cn.galvetia.vangelis.makeonec.utils.EncryptUtils;

import com.igexin.sdk.PushManager;
import com.orhanobut.hawk.Hawk;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserControlModel implements IUserControlModel {

    private final MakeOneHttpUtil mApiUtils;
    private final MakeOneService mService;

    /**
     * Set by getTimeStamp and read right after it in the same method, so they hold only the values
     * for the latest signed request.
     */
    private String mToken;
    private String mTimetamp;
    private String mMd5;

    /**
     * Used for every progress subscriber and, in register, for the push client id.
     */
    private Context mContext;

    public UserControlModel(Context context) {
        mApiUtils = MakeOneHttpUtil.getInstance();
        mService = InitRetrofit.getMakeOneService();
        mContext = context;
    }

    /**
     * Builds the signature for signed requests. It reads the token saved under
     * hawk_key_user_token, takes the current time as a seconds timestamp from DateUtil, and hashes
     * the timestamp text followed by the token with MD5. For timestamp T and token K, the hashed
     * string is T then K. If the read yields null, Java string concatenation hashes T followed by
     * the text null.
     */
    private void getTimeStamp() {
        mToken = Hawk.get("hawk_key_user_token");
        mTimetamp = DateUtil.getSecondTimestamp(new Date());
        mMd5 = EncryptUtils.encryptMD5ToString(mTimetamp + mToken);
    }

    @Override
    public void login(Context context, String userName, String PassWord, final HttpRequestStatusListener<LoginEnity> listener) {
        // Four form fields: the credentials, the push client id looked up from the caller's
        // Context, and the Android ID from DeviceUtils under the key mac.
        Map<String, String> map = new HashMap<>(4);
        map.put("username", userName);
        map.put("password", PassWord);
        map.put("clien_id", PushManager.getInstance().getClientid(context));
        map.put("mac", DeviceUtils.getAndroidID());

        // The login response is saved to cache under the key login and always fetched anew, with a
        // progress dialog shown.
        mApiUtils.setObservable(mService.login(map))
                .setCacheKey("login")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)
                .isForceRefresh(true)
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<LoginEnity>(mContext) {
                    // The subscriber uses the constructor Context, not the context parameter that
                    // the push lookup used.
                    @Override
                    protected void success(LoginEnity loginEnity) {
                        listener.success(loginEnity);
                    }

                    @Override
                    protected void error(int code, String massage) {
                        // Error code and message pass through unchanged, and this subscriber adds
                        // no handling of its own.
                        listener.error(code, massage);
                    }
                })
                .toSubscribe();
    }

    @Override
    public void logout(final HttpRequestStatusListener<Object> listener) {
        // Must run before the call below so that signout receives the current token, timestamp and
        // hash.
        getTimeStamp();

        // Signout sends only the three signature values and no form fields.
        mApiUtils.setObservable(mService.signout(mToken, mTimetamp, mMd5))
                .setCacheKey("Logout")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)
                .isForceRefresh(true)
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {
                    @Override
                    protected void success(Object o) {
                        listener.success(o);
                    }

                    @Override
                    protected void error(int code, String massage) {
                        listener.error(code, massage);
                    }
                })
                .toSubscribe();
    }

    @Override
    public void resetPassword(String userName, String newPassword, String authCode, final HttpRequestStatusListener<Object> listener) {
        // The reset sends the user name, the new password and the verification code under the key
        // vcode.
        Map<String, String> map = new HashMap<>(3);
        map.put("username", userName);
        map.put("password", newPassword);
        map.put("vcode", authCode);

        // Unlike every other request in this class, the reset response is not saved to cache.
        mApiUtils.setObservable(mService.forgetPassword(map))
                .setCacheKey("forgetPassword")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(false)
                .isForceRefresh(true)
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {
                    @Override
                    protected void success(Object o) {
                        listener.success(o);
                    }

                    @Override
                    protected void error(int code, String massage) {
                        listener.error(code, massage);
                    }
                })
                .toSubscribe();
    }

    @Override
    public void register(String phoneNumber, String password, String authCode, 
                         String type, final HttpRequestStatusListener<RegisterEnity> listener) {
        // The same fields as login plus vcode; the push client id comes from the stored Context
        // because register takes none.
        Map<String, String> map = new HashMap<>(5);
        map.put("username", phoneNumber);
        map.put("password", password);
        map.put("vcode", authCode);
        map.put("mac", DeviceUtils.getAndroidID());
        map.put("clien_id", PushManager.getInstance().getClientid(mContext));

        // Cached under Register and fetched anew with a dialog, the same settings login uses.
        mApiUtils.setObservable(mService.register(map))
                .setCacheKey("Register")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)
                .isForceRefresh(true)
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<RegisterEnity>(mContext) {
                    @Override
                    protected void success(RegisterEnity registerEnity) {
                        listener.success(registerEnity);
                    }

                    @Override
                    protected void error(int code, String massage) {
                        listener.error(code, massage);
                    }
                })
                .toSubscribe();
    }

    @Override
    public void modifyUserInfo(String phoneNumber, String authCode, String image,
                               String openID, String gender, String nickName,
                               String type, final HttpRequestStatusListener<UserInfoModifyEnity> listener) {
        // Refreshes the signature first; image, openID, gender, nickName and type follow the three
        // signature values in that order.
        getTimeStamp();

        mApiUtils.setObservable(mService.userInfoModify(mToken, mTimetamp, mMd5, image,
                openID, gender, nickName, type))
                .setCacheKey("ModifyUserInfo")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)
                .isForceRefresh(true)
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<UserInfoModifyEnity>(mContext) {
                    @Override
                    protected void success(UserInfoModifyEnity registerEnity) {
                        listener.success(registerEnity);
                    }

                    @Override
                    protected void error(int code, String massage) {
                        listener.error(code, massage);
                    }
                })
                .toSubscribe();
    }

    @Override
    public void fetchUserInfo(final HttpRequestStatusListener<UserInfoEnity> listener) {
        // The signature is refreshed first, and the profile fetch runs with no progress dialog
        // while still saving to cache.
        getTimeStamp();

        mApiUtils.setObservable(mService.userInfo(mToken, mTimetamp, mMd5))
                .setCacheKey("FetchUserInfo")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)
                .isForceRefresh(true)
                .isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<UserInfoEnity>(mContext) {
                    @Override
                    protected void success(UserInfoEnity userInfo) {
                        listener.success(userInfo);
                    }

                    @Override
                    protected void error(int code, String massage) {
                        listener.error(code, massage);
                    }
                })
                .toSubscribe();
    }

    @Override
    public void uploadUserPosition(String longitude, String latitude, String address,
                                   String flag, final HttpRequestStatusListener<Object> listener) {
        // Refreshes the signature before the upload, since the call below reads the three fields
        // it sets.
        getTimeStamp();

        // Longitude, latitude, address and flag are sent as given, as strings after the signature,
        // with no dialog and the cache key IUploadUserPosition.
        mApiUtils.setObservable(mService.uploadUserPosition(mToken, mTimetamp, mMd5, longitude, latitude, address, flag))
                .setCacheKey("IUploadUserPosition")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)
                .isForceRefresh(true)
                .isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {
                    @Override
                    protected void success(Object o) {
                        listener.success(o);
                    }

                    @Override
                    protected void error(int code, String massage) {
                        listener.error(code, massage);
                    }
                })
                .toSubscribe();
    }

}
