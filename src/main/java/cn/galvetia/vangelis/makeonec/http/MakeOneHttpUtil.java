/*
 * Holds the settings for one network request in a single shared instance and starts the request.
 * Callers chain the setters and then call toSubscribe. That call checks that the required settings
 * are present, composes the stored observable with the result handling from RxPretreatmentHelper,
 * and adds a hook that can show the subscriber's dialog. It then passes the result through
 * RetrofitCacheHelper.load and subscribes the stored subscriber. Because every field lives on the
 * one instance and is never reset, each value, including the three flags, carries over to the next
 * request unless it is set again.
 */
package cn.galvetia.vangelis.makeonec.http;

import android.text.TextUtils;

import cn.galvetia.vangelis.makeonec.base.ActivityLifeCycleEvent;
import cn.galvetia.vangelis.makeonec.enity.base.HttpResult;

import rx.Observable;
import rx.functions.Action0;
import rx.subjects.PublishSubject;

public class MakeOneHttpUtil {

    private String mCacheKey;
    private ActivityLifeCycleEvent mEvent;
    private PublishSubject<ActivityLifeCycleEvent> mPublishSubject;
    private Observable mObservable;
    private boolean mIsSaveCaceh = false;
    private AbstractProgressSubscriber mSubscriber;
    private boolean mForceRefresh = false;
    private boolean mIsShowDialog = false;

    //静态内部类
    private static class SingleHolder {
        /**
         * Created the first time getInstance reads this holder, with the JVM's class
         * initialisation guarding that single creation.
         */
        private final static MakeOneHttpUtil INSTANCE = new MakeOneHttpUtil();
    }

    //获取唯一实例
    public static MakeOneHttpUtil getInstance() {
        return MakeOneHttpUtil.SingleHolder.INSTANCE;
    }

    public MakeOneHttpUtil toSubscribe() {

        // Exceptions from the check are printed and then rethrown, so the request does not start
        // with missing settings.
        try {
            // Checking first means no observable is built or subscribed while any required setting
            // is missing.
            isTrueInfo();
        } catch (Exception e) {
            e.printStackTrace();
            // The check throws only NullPointerException, which is unchecked, so the rethrow needs
            // no throws clause. It still reaches the caller after the stack trace is printed.
            throw e;
        }

        //数据预处理
        Observable.Transformer<HttpResult<Object>, Object> result = RxPretreatmentHelper.handleResult(mEvent, mPublishSubject);
        // mObservable is a raw type, so the caller must supply an observable of HttpResult for the
        // transformer to apply without a ClassCastException at run time.
        Observable observable = mObservable.compose(result)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when subscription happens, before any item arrives, so the dialog
                        // appears as the request starts. It is skipped entirely when the last
                        // isShowDialog call passed false.
                        if (mIsShowDialog)
                            mSubscriber.showProgressDialog();//显示弹框
                    }
                });

        // The cache key and both cache flags go into RetrofitCacheHelper.load, and the observable
        // it returns is the one the subscriber actually receives results from.
        RetrofitCacheHelper.load(mCacheKey, observable, mIsSaveCaceh, mForceRefresh)
                .subscribe(mSubscriber);

        return this;
    }


    private void isTrueInfo() {
        if (mObservable == null)
            throw new NullPointerException("请设置 Observable!");

        if (mSubscriber == null)
            throw new NullPointerException("请设置 AbstractProgressSubscriber!");

        // isEmpty rejects both null and "", matching the rule enforced in setCacheKey.
        if (TextUtils.isEmpty(mCacheKey))
            throw new NullPointerException("请设置 CatchKey!");

        if (mEvent == null)
            throw new NullPointerException("请设置 ActivityLifeCycleEvent!");

        if (mPublishSubject == null)
            throw new NullPointerException("请设置 PublishSubject!");
    }


    public MakeOneHttpUtil setObservable(Observable ob) {
        if (ob == null)
            throw new NullPointerException("Observable 不能为空");
        this.mObservable = ob;
        return this;
    }

    public MakeOneHttpUtil setSubscriber(AbstractProgressSubscriber ps) {
        if (ps == null)
            throw new NullPointerException("AbstractProgressSubscriber 不能为空");
        mSubscriber = ps;
        return this;
    }

    /**
     * Throws NullPointerException even for a non-null empty key, so callers see the same exception
     * type either way.
     */
    public MakeOneHttpUtil setCacheKey(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey))
            throw new NullPointerException("CacheKey 不能为空");
        mCacheKey = cacheKey;
        return this;
    }

    public MakeOneHttpUtil setCycleEvent(ActivityLifeCycleEvent lifeCycleEvent) {
        if (lifeCycleEvent == null)
            throw new NullPointerException("ActivityLifeCycleEvent 不能为空");
        mEvent = lifeCycleEvent;
        return this;
    }

    public MakeOneHttpUtil setPublishSubject(PublishSubject<ActivityLifeCycleEvent> publishSubject) {
        if (publishSubject == null)
            throw new NullPointerException("PublishSubject 不能为空");
        mPublishSubject = publishSubject;
        return this;
    }

    /**
     * This flag and the two below have no required check and keep their previous value, starting
     * at false, when not set for a new request.
     */
    public MakeOneHttpUtil isSaveCache(boolean isSaveCaceh) {
        mIsSaveCaceh = isSaveCaceh;
        return this;
    }

    public MakeOneHttpUtil isForceRefresh(boolean forcerefresh) {
        mForceRefresh = forcerefresh;
        return this;
    }

    public MakeOneHttpUtil isShowDialog(boolean isShowDialog) {
        mIsShowDialog = isShowDialog;
        return this;
    }


}
