package cn.galvetia.vangelis.makeonec.base;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the view and the subscriptions of its requests; detachView cancels them.
 */
public class BasePresenter<V> {
    protected V mView;
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        compositeSubscription.clear();
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    /**
     * Runs the request on the io scheduler and delivers its result on the main thread.
     */
    protected <T> void normalApiCall(Observable<T> observable, Observer<? super T> observer) {
        compositeSubscription.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer));
    }
}
