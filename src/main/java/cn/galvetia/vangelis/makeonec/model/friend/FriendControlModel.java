/*
 * Sends friend-related requests for the signed-in user and hands each result back through a
 * HttpRequestStatusListener. Every public method first calls getTimeStamp, which reads the stored
 * token, takes a fresh timestamp and hashes the two. It then passes those three values, plus its
 * own arguments, to a MakeOneService call. The resulting observable goes to the MakeOneHttpUtil
 * builder, which gets a cache key, the PAUSE lifecycle event, BaseActivity's lifecycle subject and
 * cache, refresh and dialog flags before toSubscribe starts it. An anonymous
 * AbstractProgressSubscriber passes the success data, or the error code and message, to the
 * caller's listener unchanged.
 */
package cn.galvetia.vangelis.makeonec.model.friend;

import android.content.Context;

import cn.galvetia.vangelis.makeonec.base.ActivityLifeCycleEvent;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.config.MakeOneService;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendAddEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendAddRequestListEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendDetailsEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendIsPassEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendListEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.MapFriendEnity;
import cn.galvetia.vangelis.makeonec.http.AbstractProgressSubscriber;
import cn.galvetia.vangelis.makeonec.http.InitRetrofit;
import cn.galvetia.vangelis.makeonec.http.MakeOneHttpUtil;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;
import cn.galvetia.vangelis.makeonec.utils.DateUtil;
import cn.galvetia.vangelis.makeonec.utils.EncryptUtils;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;

import com.orhanobut.hawk.Hawk;

import java.util.Date;
import java.util.List;

/**
 * Every method returns void, so callers get data only through the listener callbacks.
 */
public class FriendControlModel implements IFriendControlModel {
    /**
     * Obtained once, when the model is built. Every request method sets the same full list of
     * options on this object before toSubscribe, and a new request method should do the same.
     */
    private final MakeOneHttpUtil mApiUtils = MakeOneHttpUtil.getInstance();
    /**
     * Each service method used here takes token, timestamp and digest as its first three
     * arguments, followed by that request's own values.
     */
    private final MakeOneService mService = InitRetrofit.getMakeOneService();
    /**
     * Passed to every AbstractProgressSubscriber created here and held for the model's lifetime.
     */
    private Context mContext;
    /**
     * getTimeStamp overwrites these on each request, so they hold only the latest call's values;
     * before any request they are null.
     */
    private String mToken, mTimetamp, mMd5;

    /**
     * The context is stored as given, with no null check.
     */
    public FriendControlModel(Context context) {
        this.mContext = context;
    }

    /**
     * 获取时间戳,md5,token
     */
    private void getTimeStamp() {
        // If the stored token is null, the string concatenation below turns it into the text null
        // instead of throwing.
        mToken = Hawk.get("hawk_key_user_token");
        // A new Date on each call signs every request with the time it was built, not the time the
        // model was created.
        mTimetamp = DateUtil.getSecondTimestamp(new Date());
        // The digest input is the timestamp followed by the token, with no separator. For example,
        // timestamp "100" and token "t1" hash the string "100t1"; swapping the order would change
        // the digest.
        mMd5 = EncryptUtils.encryptMD5ToString(mTimetamp + mToken);
        // Only the timestamp is logged; the token and digest stay out of the log.
        MyLogger.i("timetamp:" + mTimetamp);
    }

    /**
     * 同屏/好友信息列表
     */
    @Override
    public void getMapFriends(String pageNo, String pageSize, final HttpRequestStatusListener<List<MapFriendEnity>> listener) {
        // Must run before the service call below, because that call reads the three fields as its
        // arguments at that moment.
        getTimeStamp();
        // This is the only request that passes true to isSaveCache. pageNo and pageSize go to the
        // service unchecked.
        mApiUtils.setObservable(mService.friendListMap(mToken, mTimetamp, mMd5, pageNo, pageSize))
                .setCacheKey("GetMapFriends")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(true)
                .isForceRefresh(true)
                .isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<List<MapFriendEnity>>(mContext) {
                    @Override
                    protected void success(List<MapFriendEnity> mapFriendEnities) {
                        // The list goes to the caller unchanged. A null listener would throw
                        // NullPointerException here, when the response arrives, not when
                        // getMapFriends is called.
                        listener.success(mapFriendEnities);
                    }

                    @Override
                    protected void error(int code, String message) {
                        // Code and message pass straight through; the listener decides how to show
                        // the failure.
                        listener.error(code, message);
                    }
                }).toSubscribe();
    }

    /**
     * 添加好友
     */
    @Override
    public void addFriend(String phone, final HttpRequestStatusListener<FriendAddEnity> listener) {
        getTimeStamp();
        // The phone string is sent as given, with no empty or format check in this method, and no
        // dialog is shown.
        mApiUtils.setObservable(mService.friendAdd(mToken, mTimetamp, mMd5, phone))
                .setCacheKey("AddFriend")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(false)
                .isForceRefresh(true)
                .isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<FriendAddEnity>(mContext) {

                    @Override
                    protected void success(FriendAddEnity friendAdd) {
                        // The response entity is forwarded without being inspected.
                        listener.success(friendAdd);
                    }

                    @Override
                    protected void error(int code, String message) {
                        listener.error(code, message);
                    }
                }).toSubscribe();
    }

    /**
     * 转让
     */
    @Override
    public void transferLove(final HttpRequestStatusListener<Object> listener) {
        getTimeStamp();
        // Sends only the signing values. Like deleteFriend, bindLover and modifyFriendRemark, it
        // passes true to isShowDialog; the other six methods pass false.
        mApiUtils.setObservable(mService.loveOSPF(mToken, mTimetamp, mMd5))
                .setCacheKey("TransferLove")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(false)
                .isForceRefresh(true)
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {
                    @Override
                    protected void success(Object o) {
                        // The result is typed Object, so a caller that needs fields must cast it.
                        listener.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        listener.error(code, message);
                    }
                }).toSubscribe();
    }

    /**
     * 删除好友
     */
    @Override
    public void deleteFriend(int FID, final HttpRequestStatusListener<Object> listener) {
        getTimeStamp();
        // FID is sent as the given int, with no range check.
        mApiUtils.setObservable(mService.friendDelete(mToken, mTimetamp, mMd5, FID))
                .setCacheKey("DeleteFriend")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(false)
                .isForceRefresh(true)
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {
                    @Override
                    protected void success(Object o) {
                        // The success value is forwarded as Object, just as in transferLove.
                        listener.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        listener.error(code, message);
                    }
                }).toSubscribe();
    }

    /**
     * 绑定伴侣
     */
    @Override
    public void bindLover(int FID, final HttpRequestStatusListener<Object> listener) {
        getTimeStamp();
        // Takes the same FID shape as deleteFriend but calls loveBound instead.
        mApiUtils.setObservable(mService.loveBound(mToken, mTimetamp, mMd5, FID))
                .setCacheKey("BindLover")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(false)
                .isForceRefresh(true)
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {
                    @Override
                    protected void success(Object o) {
                        // The listener receives whatever object the subscriber delivers.
                        listener.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        listener.error(code, message);
                    }
                }).toSubscribe();
    }

    /**
     * 修改好友备注
     */
    @Override
    public void modifyFriendRemark(int FID, String remark, final HttpRequestStatusListener<Object> listener) {
        getTimeStamp();
        // The remark is sent unchanged; null or empty values are not filtered here.
        mApiUtils.setObservable(mService.friendRemarkModify(mToken, mTimetamp, mMd5, FID, remark))
                .setCacheKey("modifyFriendRemark")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(false)
                .isForceRefresh(true)
                .isShowDialog(true)
                .setSubscriber(new AbstractProgressSubscriber<Object>(mContext) {
                    @Override
                    protected void success(Object o) {
                        // The success result is forwarded unchanged.
                        listener.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        listener.error(code, message);
                    }
                }).toSubscribe();
    }


    /**
     * 好友是否通过
     */
    @Override
    public void friendIsPass(String recordID, String friendID, String status, final HttpRequestStatusListener<FriendIsPassEnity> listener) {
        getTimeStamp();
        // recordID, friendID and status are passed as strings in that order, and status is not
        // checked here.
        mApiUtils.setObservable(mService.friendRequestResponse(mToken, mTimetamp, mMd5, recordID, friendID, status))
                .setCacheKey("FriendIsPass")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(false)
                .isForceRefresh(true)
                .isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<FriendIsPassEnity>(mContext) {
                    @Override
                    protected void success(FriendIsPassEnity o) {
                        // The FriendIsPassEnity goes to the listener as received.
                        listener.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        listener.error(code, message);
                    }
                }).toSubscribe();
    }

    /**
     * 好友信息查看
     */
    @Override
    public void getMapFriendDetail(int FID, final HttpRequestStatusListener<FriendDetailsEnity> listener) {
        getTimeStamp();
        // Looks up a single friend by FID, with isSaveCache(false) and no dialog.
        mApiUtils.setObservable(mService.friendDetails(mToken, mTimetamp, mMd5, FID))
                .setCacheKey("MapFriendDetail")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(false)
                .isForceRefresh(true)
                .isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<FriendDetailsEnity>(mContext) {
                    @Override
                    protected void success(FriendDetailsEnity o) {
                        // The details entity is forwarded without inspection.
                        listener.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        listener.error(code, message);
                    }
                }).toSubscribe();
    }

    /**
     * 好友申请列表
     */
    @Override
    public void getRequestFriends(final HttpRequestStatusListener<List<FriendAddRequestListEnity>> listener) {
        getTimeStamp();
        // Sends only the signing values; unlike getFriends and getMapFriends, it has no paging
        // arguments.
        mApiUtils.setObservable(mService.friendAddRequestList(mToken, mTimetamp, mMd5))
                .setCacheKey("getRequestFriends")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(false)
                .isForceRefresh(true)
                .isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<List<FriendAddRequestListEnity>>(mContext) {

                    @Override
                    protected void success(List<FriendAddRequestListEnity> o) {
                        // The list is forwarded as received, so an empty list reaches the listener
                        // as success.
                        listener.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        listener.error(code, message);
                    }
                }).toSubscribe();
    }

    /**
     * 普通好友列表
     */
    @Override
    public void getFriends(String pageNo, String pageSize, final HttpRequestStatusListener<List<FriendListEnity>> listener) {
        getTimeStamp();
        // Uses the same paging pair as getMapFriends, but this call passes false to isSaveCache.
        mApiUtils.setObservable(mService.friendList(mToken, mTimetamp, mMd5, pageNo, pageSize))
                .setCacheKey("getFriends")
                .setCycleEvent(ActivityLifeCycleEvent.PAUSE)
                .setPublishSubject(BaseActivity.LIFE_CYCLE_SUBJECT)
                .isSaveCache(false)
                .isForceRefresh(true)
                .isShowDialog(false)
                .setSubscriber(new AbstractProgressSubscriber<List<FriendListEnity>>(mContext) {

                    @Override
                    protected void success(List<FriendListEnity> o) {
                        // The list is handed over as received; any empty-list handling belongs to
                        // the caller.
                        listener.success(o);
                    }

                    @Override
                    protected void error(int code, String message) {
                        // Like all ten request methods here, the error is forwarded without any
                        // change.
                        listener.error(code, message);
                    }
                }).toSubscribe();
    }
}
