package cn.galvetia.vangelis.makeonec.http;

import com.orhanobut.hawk.Hawk;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 请求结果缓存: keeps the last result of each cache key in Hawk. With isSave the network's result is
 * stored under the key; with forceRefresh the network answers, otherwise the stored result does
 * when there is one.
 */
public class RetrofitCacheHelper {

    private static final String KEY_PREFIX = "hawk_retrofit_cache_";

    public static <T> Observable<T> load(final String cacheKey, Observable<T> fromNetwork,
                                         boolean isSave, boolean forceRefresh) {
        if (isSave) {
            fromNetwork = fromNetwork.doOnNext(new Action1<T>() {
                @Override
                public void call(T data) {
                    Hawk.put(KEY_PREFIX + cacheKey, data);
                }
            });
        }
        if (forceRefresh) {
            return fromNetwork;
        }
        Observable<T> fromCache = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                T data = Hawk.get(KEY_PREFIX + cacheKey);
                if (data != null) {
                    subscriber.onNext(data);
                }
                subscriber.onCompleted();
            }
        });
        return Observable.concat(fromCache, fromNetwork).first();
    }
}
