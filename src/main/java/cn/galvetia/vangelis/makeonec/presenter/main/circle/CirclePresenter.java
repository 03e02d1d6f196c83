/*
 * Serves the circle screen with three independent loads. The channel list and a page of the feed
 * go through BasePresenter's normalApiCall with a FilterSubscriber. The banner is built here from
 * advertisements: listBanner maps each one to a BannerBean carrying its face image and link,
 * collects them with toList and delivers them on the main thread, then adds the subscription to
 * compositeSubscription. The three calls share no state and can run in any order, and each result
 * goes to its own view method.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.circle;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.circle.CircleContract;
import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleBean;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleNavigationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.AdvertiseBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.model.common.AdvertiseModel;
import cn.galvetia.vangelis.makeonec.model.main.circle.CircleModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 圈子: channel list, banner and the lost-and-found feed.
 */
public class CirclePresenter extends BasePresenter<CircleContract.View> implements CircleContract.Presenter {
    private CircleModel circleModel = new CircleModel();
    private AdvertiseModel advertiseModel = new AdvertiseModel();

    @Override
    public void fetchCircleType() {
        normalApiCall(circleModel.fetchCircleType(), new FilterSubscriber<ArrayList<CircleNavigationBean>>() {
            @Override
            public void onNext(ArrayList<CircleNavigationBean> navigations) {
                mView.addNavigations(navigations);
            }
        });
    }

    /**
     * type is the page number of the feed, starting at 1.
     */
    @Override
    public void listCicleContent(int type) {
        // The page number is sent as text, so page 2 goes out as "2".
        normalApiCall(circleModel.listCircle(type + ""), new FilterSubscriber<ArrayList<CircleBean>>() {
            @Override
            public void onNext(ArrayList<CircleBean> circles) {
                mView.listContent(circles);
            }
        });
    }

    /**
     * Each advertisement of the place becomes one banner, in the server's order; the view gets
     * them as a single list.
     */
    @Override
    public void listBanner(String type) {
        Subscription subscription = advertiseModel.listAdvertise(type)
                .concatMap(new Func1<DeviceFragmentPageBean, Observable<BannerBean>>() {
                    @Override
                    public Observable<BannerBean> call(DeviceFragmentPageBean deviceFragmentPageBean) {
                        AdvertiseBean advertiseBean = deviceFragmentPageBean.getAdvertiseBean();
                        BannerBean bannerBean = new BannerBean();
                        // The advertisement's faceImg becomes the banner picture, and its url
                        // becomes the banner's jump target.
                        bannerBean.setBannerUrl(advertiseBean.getFaceImg());
                        bannerBean.setJumpUrl(advertiseBean.getUrl());
                        return Observable.just(bannerBean);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<List<BannerBean>>() {
                    @Override
                    public void onNext(List<BannerBean> bannerBeans) {
                        mView.listAdvertise(bannerBeans);
                    }
                });
        compositeSubscription.add(subscription);
    }
}
