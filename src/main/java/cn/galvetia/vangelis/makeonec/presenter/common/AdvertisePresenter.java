/*
 * Fetches the advertisements for one place through AdvertiseModel and unwraps each
 * DeviceFragmentPageBean to its AdvertiseBean. It gathers them into a single list and hands that
 * list to the view on the main thread. The subscription is kept in compositeSubscription from
 * BasePresenter.
 */
package cn.galvetia.vangelis.makeonec.presenter.common;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.common.AdvertiseContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.AdvertiseBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.model.common.AdvertiseModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Lists the advertisements of one place for the advertise pages.
 */
public class AdvertisePresenter extends BasePresenter<AdvertiseContract.View> implements AdvertiseContract.Presenter {
    private AdvertiseModel model = new AdvertiseModel();

    /**
     * The view gets every advertisement of the place at once, in the server's order. A failed
     * request gives it an empty list, the same as a place without advertisements.
     */
    @Override
    public void listAdvertise(String type) {
        // Each emitted page bean is one advertisement. toList emits only after the model's
        // Observable completes, so the view is called once with the full set.
        Subscription subscription = model.listAdvertise(type)
                .map(new Func1<DeviceFragmentPageBean, AdvertiseBean>() {
                    @Override
                    public AdvertiseBean call(DeviceFragmentPageBean deviceFragmentPageBean) {
                        return deviceFragmentPageBean.getAdvertiseBean();
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<List<AdvertiseBean>>() {
                    @Override
                    public void onNext(List<AdvertiseBean> advertiseBeans) {
                        mView.listAdvertise(new ArrayList<>(advertiseBeans));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base error handling, the view still gets an empty list, so it
                        // is called exactly once on both the success and the failure path.
                        mView.listAdvertise(new ArrayList<AdvertiseBean>());
                    }
                });
        // Held with the presenter's other subscriptions rather than dropped.
        compositeSubscription.add(subscription);
    }
}
