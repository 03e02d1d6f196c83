/*
 * Runs the love-mode operations, anniversaries and the lover relationship, as signed
 * MakeOneService calls executed through the MakeOneHttpUtil builder. Every public method first
 * calls getTimeStamp, which overwrites the shared mToken, mTimeTamp and mMd5 fields, and then
 * passes those fields as the first three service arguments, followed by APP_TYPE and the method's
 * own parameters. Each request is configured with its own cache key, the PAUSE life-cycle event on
 * BaseActivity.LIFE_CYCLE_SUBJECT and a dialog flag, then subscribed with an
 * AbstractProgressSubscriber. That subscriber passes success values, and error codes with their
 * messages, unchanged to the caller's HttpRequestStatusListener.
 */
package cn.galvetia.vangelis.makeonec.model.love;

import android.content.Context;

import cn.galvetia.vangelis.makeonec.base.ActivityLifeCycleEvent;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.config.MakeOneService;
import cn.galvetia.vangelis.makeonec.enity.lovemode.AnniversaryEntity;
import cn.galvetia.vangelis.makeonec.enity.lovemode.LoverEntity;
import cn.galvetia.vangelis.makeonec.http.AbstractProgressSubscriber;
import cn.galvetia.vangelis.makeonec.http.InitRetrofit;
import cn.galvetia.vangelis.makeonec.http.MakeOneHttpUtil;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;
import cn.galvetia.vangelis.makeonec.utils.DateUtil;
import cn.galvetia.vangelis.makeonec.utils.EncryptUtils;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;

import com.orhanobut.hawk.Hawk;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoveModeModel implements ILoveModeModel {
    /**
     * Log tag used only by getTimeStamp when it prints the generated timestamp.
     */
    private static final String TAG = "LoveModeModelLog";
    /**
     * Request builder: each method sets an observable, options and a subscriber on it, then calls
     * toSubscribe to start the request.
     */
    private final MakeOneHttpUtil mApiUtils;
    /**
     * Service whose methods produce the observables handed to mApiUtils; fetched once in the
     * constructor.
     */
    private final MakeOneService mService;
    /**
     * Client type string sent as the fourth argument of every service call, right after the three
     * signing values.
     */
    private static final String APP_TYPE = "android";
    /**
     * Handed to each AbstractProgressSubscriber the model creates; set only in the constructor.
     */
    private Context mContext;
    /**
     * Signing state rewritten by getTimeStamp before each request; these fields hold the values of
     * the most recent call, not per-request copies, so they must be refreshed immediately before
     * being read.
     */
    private String mToken;
    private String mTimeTamp;
    private String mMd5;

    /**
     * Fetches the HTTP helper and the service from their static accessors once; the context is
     * kept for the progress subscribers created on each request.
     */
    public LoveModeModel(Context context) {
        this.mApiUtils = MakeOneHttpUtil.getInstance();
        this.mService = InitRetrofit.getMakeOneService();
        this.mContext = context;
    }

    /**
     * 读取用户token，生成秒级时间戳及 MD5(时间戳 + token) 签名
     */
    private void getTimeStamp() {
        // The token is reread from Hawk storage on every call, so a token saved later is used by
        // the next request without recreating the model.
        mToken = Hawk.get("hawk_key_user_token");
        mTimeTamp = DateUtil.getSecondTimestamp(new Date());
        // The signature input is the timestamp text followed directly by the token, e.g. timestamp
        // 100 and token abc give the MD5 of 100abc; Java concatenation turns a null token into the
        // text null.
        mMd5 = EncryptUtils.encryptMD5ToString(mTimeTamp + mToken);
        MyLogger.customPrintLog(TAG, "mTimeTamp:" + mTimeTamp);
    }

    @Override
    public void addAnniversary(String title, String remarks, int remindTime, final HttpRequestStatusListener<AnniversaryEntity> httpRequestStatus) {
        // Must run before the builder call: the service arguments read mToken, mTimeTamp and mMd5,
        // which would otherwise be null on a first call or stale from the previous request.
        getTimeStamp();
        // Title, remarks and remindTime go to the service as given, with no checks here; this is
        // one of five methods passing isShowDialog(true), with updateAnniversary, addLover,
        // updateLover and sendMissToLover.
        mApiUtils.setObservable(mService.addAnniversary(mToken, mTimeTamp, mMd5, APP_TYPE, title, remarks, remindTime))
                .setCacheKey("AddAnniversary")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true).isForceRefresh(true).isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<AnniversaryEntity>(mContext) {
                    @Override
                    protected void success(AnniversaryEntity anniversaryEntity) {
                        // The listener parameter is final so this anonymous subscriber can capture
                        // it; a null listener throws NullPointerException only here, when the
                        // result arrives, not when the method is called.
                        httpRequestStatus.success(anniversaryEntity);
                    }

                    @Override
                    protected void error(int code, String message) {
                        // The code and message pass through as received; this model neither
                        // retries nor maps errors.
                        httpRequestStatus.error(code, message);
                    }
                }).toSubscribe();
    }

    @Override
    public void getAnniversaryID(int id, final HttpRequestStatusListener<AnniversaryEntity> httpRequestStatus) {
        getTimeStamp();
        // The query map holds the anniversary id plus submit=1, so id 7 gives {id=7, submit=1};
        // the capacity argument only sizes the initial table and does not limit entries.
        Map<String, Integer> map = new HashMap<>(2);
        map.put("id", id);
        map.put("submit", 1);
        // Unlike addAnniversary, this read passes isShowDialog(false).
        mApiUtils.setObservable(mService.getAnniversaryByID(mToken, mTimeTamp, mMd5, APP_TYPE, map))
                .setCacheKey("getAnniversaryID")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true).isForceRefresh(true).isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<AnniversaryEntity>(mContext) {
                    @Override
                    protected void success(AnniversaryEntity anniversaryEntity) {
                        httpRequestStatus.success(anniversaryEntity);
                    }

                    @Override
                    protected void error(int code, String message) {
                        httpRequestStatus.error(code, message);
                    }
                }).toSubscribe();
    }

    @Override
    public void getAllAnniversary(int pageNo, int pageSize, final HttpRequestStatusListener<List<AnniversaryEntity>> listHttpRequestStatusListener) {
        getTimeStamp();
        // Paging values are sent unchecked, so pageNo 1 and pageSize 10 yield {pageNo=1,
        // pageSize=10, submit=1}; zero or negative values reach the service unchanged.
        Map<String, Integer> map = new HashMap<>(3);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("submit", 1);
        mApiUtils.setObservable(mService.getAllAnniversary(mToken, mTimeTamp, mMd5, APP_TYPE, map))
                .setCacheKey("getAllAnniversary")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true).isForceRefresh(true).isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<List<AnniversaryEntity>>(mContext) {
                    @Override
                    protected void success(List<AnniversaryEntity> anniversaryEntity) {
                        // The list is handed over exactly as the subscriber delivered it; this
                        // model does not test for an empty list.
                        listHttpRequestStatusListener.success(anniversaryEntity);
                    }

                    @Override
                    protected void error(int code, String message) {
                        listHttpRequestStatusListener.error(code, message);
                    }
                }).toSubscribe();
    }

    @Override
    public void updateAnniversary(int id, String title, String remarks, int remindTime, final HttpRequestStatusListener<AnniversaryEntity> httpRequestStatus) {
        getTimeStamp();
        // The id travels in the query map while title, remarks and remindTime are separate service
        // arguments, the same fields addAnniversary sends plus the id.
        Map<String, Integer> map = new HashMap<>(2);
        map.put("id", id);
        map.put("submit", 1);
        mApiUtils.setObservable(mService.updateAnniversary(mToken, mTimeTamp, mMd5, APP_TYPE, map, title, remarks, remindTime))
                .setCacheKey("updateAnniversary")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true).isForceRefresh(true).isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<AnniversaryEntity>(mContext) {
                    @Override
                    protected void success(AnniversaryEntity anniversaryEntity) {
                        httpRequestStatus.success(anniversaryEntity);
                    }

                    @Override
                    protected void error(int code, String message) {
                        httpRequestStatus.error(code, message);
                    }
                }).toSubscribe();
    }

    @Override
    public void deleteAnniversaryByID(int id, final HttpRequestStatusListener<Object> httpRequestStatus) {
        getTimeStamp();
        // Only the id identifies what to delete; the listener is typed Object because the success
        // payload is forwarded without being read.
        Map<String, Integer> map = new HashMap<>(2);
        map.put("id", id);
        map.put("submit", 1);
        mApiUtils.setObservable(mService.deleteAnniversaryByID(mToken, mTimeTamp, mMd5, APP_TYPE, map))
                .setCacheKey("deleteAnniversaryByID")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true).isForceRefresh(true).isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {
                    @Override
                    protected void success(Object o) {
                        httpRequestStatus.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        httpRequestStatus.error(code, message);
                    }
                }).toSubscribe();
    }

    @Override
    public void addLover(String loverName, int birthDay, String loverAccount, final HttpRequestStatusListener<LoverEntity> httpRequestStatus) {
        // The account of the other person is the last service argument; birthDay is an int that
        // this model neither converts nor checks.
        getTimeStamp();
        mApiUtils.setObservable(mService.addLover(mToken, mTimeTamp, mMd5, APP_TYPE, loverName, birthDay, loverAccount))
                .setCacheKey("addLover")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true).isForceRefresh(true).isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<LoverEntity>(mContext) {
                    @Override
                    protected void success(LoverEntity o) {
                        httpRequestStatus.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        httpRequestStatus.error(code, message);
                    }
                }).toSubscribe();
    }

    @Override
    public void acceptLoverRequest(int recordID, String loverName, int birthDay, final HttpRequestStatusListener<LoverEntity> httpRequestStatus) {
        getTimeStamp();
        // The request record id is sent under the key id, the same key the anniversary calls use
        // for their own ids.
        Map<String, Integer> map = new HashMap<>(2);
        map.put("id", recordID);
        map.put("submit", 1);
        // loverName and birthDay go with the acceptance as separate arguments, and the dialog flag
        // is false here, unlike addLover.
        mApiUtils.setObservable(mService.acceptLoverRequest(mToken, mTimeTamp, mMd5, APP_TYPE, map, loverName, birthDay))
                .setCacheKey("acceptLoverRequest")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true).isForceRefresh(true).isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<LoverEntity>(mContext) {
                    @Override
                    protected void success(LoverEntity o) {
                        httpRequestStatus.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        httpRequestStatus.error(code, message);
                    }
                }).toSubscribe();
    }

    @Override
    public void getLoverProfile(final HttpRequestStatusListener<LoverEntity> httpRequestStatus) {
        getTimeStamp();
        // Sends only the signing values and APP_TYPE; the stored token is the only per-user input
        // this model supplies.
        mApiUtils.setObservable(mService.getLoverProfile(mToken, mTimeTamp, mMd5, APP_TYPE))
                .setCacheKey("getLoverProfile")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true).isForceRefresh(true).isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<LoverEntity>(mContext) {
                    @Override
                    protected void success(LoverEntity o) {
                        httpRequestStatus.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        httpRequestStatus.error(code, message);
                    }
                }).toSubscribe();
    }

    @Override
    public void deleteLover(final HttpRequestStatusListener<Object> httpRequestStatus) {
        getTimeStamp();
        // A constant 1 is passed as the final service argument in place of a query map.
        mApiUtils.setObservable(mService.deleteLover(mToken, mTimeTamp, mMd5, APP_TYPE, 1))
                .setCacheKey("deleteLover")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true).isForceRefresh(true).isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {
                    @Override
                    protected void success(Object o) {
                        httpRequestStatus.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        httpRequestStatus.error(code, message);
                    }
                }).toSubscribe();
    }

    @Override
    public void updateLover(String loverName, int birthDay, final HttpRequestStatusListener<LoverEntity> httpRequestStatus) {
        getTimeStamp();
        // Sends the new name and birthday without any record id, unlike updateAnniversary, which
        // puts one in its map.
        mApiUtils.setObservable(mService.updateLover(mToken, mTimeTamp, mMd5, APP_TYPE, loverName, birthDay))
                .setCacheKey("updateLover")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true).isForceRefresh(true).isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<LoverEntity>(mContext) {
                    @Override
                    protected void success(LoverEntity o) {
                        httpRequestStatus.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        httpRequestStatus.error(code, message);
                    }
                }).toSubscribe();
    }

    @Override
    public void sendMissToLover(final HttpRequestStatusListener<Object> httpRequestStatus) {
        getTimeStamp();
        // Carries no payload beyond the signing values; a success result is forwarded as a plain
        // Object.
        mApiUtils.setObservable(mService.sendMissToLover(mToken, mTimeTamp, mMd5, APP_TYPE))
                .setCacheKey("sendMissToLover")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true).isForceRefresh(true).isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {
                    @Override
                    protected void success(Object o) {
                        httpRequestStatus.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        // Failures are forwarded the same way as in every other method, so within
                        // this model callers see errors only through the listener's error
                        // callback.
                        httpRequestStatus.error(code, message);
                    }
                }).toSubscribe();
    }
}
