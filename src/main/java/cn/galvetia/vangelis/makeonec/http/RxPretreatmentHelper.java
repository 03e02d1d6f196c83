package cn.galvetia.vangelis.makeonec.http;

import cn.galvetia.vangelis.makeonec.base.ActivityLifeCycleEvent;
import cn.galvetia.vangelis.makeonec.enity.base.HttpResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 请求结果预处理: turns each HttpResult into its response, or into a MakeOneApiException of its
 * code when the code is not 100; the request runs on the IO scheduler, its result comes on the main
 * thread, and it ends (unsubscribed) when the lifecycle subject emits the given event.
 */
public class RxPretreatmentHelper {

    /** The code of a successful answer. */
    private static final int CODE_SUCCESS = 100;

    public static <T> Observable.Transformer<HttpResult<T>, T> handleResult(final ActivityLifeCycleEvent event,
                                                                            final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject) {
        return new Observable.Transformer<HttpResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<HttpResult<T>> results) {
                Observable<ActivityLifeCycleEvent> lifecycleEvent = lifecycleSubject.takeFirst(
                        new Func1<ActivityLifeCycleEvent, Boolean>() {
                            @Override
                            public Boolean call(ActivityLifeCycleEvent activityLifeCycleEvent) {
                                return activityLifeCycleEvent == event;
                            }
                        });
                return results.flatMap(new Func1<HttpResult<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(HttpResult<T> result) {
                        if (result.getCode() == CODE_SUCCESS) {
                            return Observable.just(result.getResponse());
                        }
                        return Observable.error(new MakeOneApiException(result.getCode()));
                    }
                })
                        .takeUntil(lifecycleEvent)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
