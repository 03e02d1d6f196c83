/*
 * Sends a verification-code request for a user name and a request type through the shared request
 * builder, and passes the server's result to a HttpRequestStatusListener. Three flags decide
 * whether getAuthCode saves the response to cache, forces a refresh and shows a progress dialog.
 * The getter and setter pairs read and write these flags, and getAuthCode reads them when it
 * builds each request, so set them before calling it.
 */
package cn.galvetia.vangelis.makeonec.model.other.authcode;

import android.content.Context;

import cn.galvetia.vangelis.makeonec.base.ActivityLifeCycleEvent;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.config.MakeOneService;
import cn.galvetia.vangelis.makeonec.http.AbstractProgressSubscriber;
import cn.galvetia.vangelis.makeonec.http.InitRetrofit;
import cn.galvetia.vangelis.makeonec.http.MakeOneHttpUtil;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;

/**
 * Requests a verification code. By default the request runs with no cache saved, a forced refresh
 * and a progress dialog shown.
 */
public class GetAuthCodeModel implements IGetAuthCodeModel {

    /**
     * Fetched once in the constructor and reused by every getAuthCode call.
     */
    private final MakeOneHttpUtil mApiUtils;
    private final MakeOneService mService;

    /**
     * A change to any of these flags affects only the getAuthCode calls made after it.
     */
    private boolean isSaveCache = false;
    private boolean isForceRefresh = true;
    private boolean isShowDialog = true;

    public GetAuthCodeModel() {
        mApiUtils = MakeOneHttpUtil.getInstance();
        mService = InitRetrofit.getMakeOneService();
    }

    @Override
    public void getAuthCode(Context context, String userName, String type, final HttpRequestStatusListener<Object> listener) {
        // The service takes the type first and the user name second, and toSubscribe ends the
        // chain once every option and the subscriber are set.
        mApiUtils.setObservable(mService.sendVerifyMsg(type, userName))
                .setCacheKey("GetAuthCode")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(isSaveCache)
                .isForceRefresh(isForceRefresh)
                .isShowDialog(isShowDialog)
                .setSubscriber(new AbstractProgressSubscriber<Object>(context) {
                    @Override
                    protected void success(Object sendVerifyEnity) {
                        // Success and error are passed unchanged to the caller's listener, and the
                        // subscriber is built from the Context given to this call.
                        listener.success(sendVerifyEnity);
                    }

                    @Override
                    protected void error(int code, String massage) {
                        listener.error(code, massage);
                    }
                })
                .toSubscribe();
    }

    @Override
    public boolean getIsSaveCache() {
        return isSaveCache;
    }

    @Override
    public void setIsSaveCache(boolean isSaveCache) {
        this.isSaveCache = isSaveCache;
    }

    @Override
    public boolean getIsShowDialog() {
        return isShowDialog;
    }

    @Override
    public void setIsShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    /**
     * This getter and setter, spelled with Fore, read and write isForceRefresh.
     */
    @Override
    public boolean getIsForeRefresh() {
        return isForceRefresh;
    }

    @Override
    public void setIsForeRefresh(boolean isForeRefresh) {
        this.isForceRefresh = isForeRefresh;
    }

}
