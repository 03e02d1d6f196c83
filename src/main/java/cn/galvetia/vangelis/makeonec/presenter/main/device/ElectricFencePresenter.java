/*
 * Presenter for a device's geofences and banner ads. It loads ads as banner items, creates, edits,
 * lists and deletes fences, and lists fence log entries, each through ElectricFenceModel. Every
 * chain subscribes on the io scheduler and delivers on the main thread. Each one runs
 * FilterSubscriber's own onError before passing the exception message to the view, and each is
 * added to compositeSubscription. Create and edit send the fence as a string map with keys c_lon,
 * c_lat, name and radius, plus eq_id for a new fence or id for an existing one.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.device;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.device.ElectricFenceContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.AdvertiseBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.FenceBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.FenceLogBean;
import cn.galvetia.vangelis.makeonec.model.main.device.ElectricFenceModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 电子围栏及广告的处理
 */
public class ElectricFencePresenter extends BasePresenter<ElectricFenceContract.View> implements ElectricFenceContract.Presenter {

    private ElectricFenceModel electricFenceModel = new ElectricFenceModel();

    @Override
    public void listBanner(String eqid) {
        // listAdvertise emits one page item per ad. concatMap turns each into a BannerBean in
        // source order, and toList gathers them, so the view gets a single list once the source
        // completes. For example, three items give one list of three, and no items give an empty
        // list.
        Subscription subrx = electricFenceModel.listAdvertise(eqid)
                .concatMap(new Func1<DeviceFragmentPageBean, Observable<BannerBean>>() {
                    @Override
                    public Observable<BannerBean> call(DeviceFragmentPageBean deviceFragmentPageBean) {
                        // Only the ad's face image and link URL are carried into the banner.
                        AdvertiseBean advertiseBean = deviceFragmentPageBean.getAdvertiseBean();
                        BannerBean bannerBean = new BannerBean();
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
                    public void onNext(List<BannerBean> responseEntity) {
                        mView.listAdvertise(responseEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The shared FilterSubscriber handling runs first, then the view gets the
                        // raw exception message, which can be null.
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        compositeSubscription.add(subrx);
    }

    @Override
    public void addfence(String eqid, String lon, String lan, String name, String radius) {
        // The map keys are the request field names. The lan argument is sent as c_lat, and every
        // value, radius included, goes as a string.
        HashMap<String, String> body = new HashMap<>();
        body.put("eq_id", eqid);
        body.put("c_lon", lon);
        body.put("c_lat", lan);
        body.put("name", name);
        body.put("radius", radius);
        Subscription subrx = electricFenceModel.addFence(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        // The response body is not inspected here. Any emitted response is
                        // reported to the view as an added fence.
                        mView.addFenceSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        compositeSubscription.add(subrx);
    }

    @Override
    public void putfence(String id, String lon, String lan, String name, String radius) {
        HashMap<String, String> body = new HashMap<>();
        // Editing identifies the fence by its own id rather than by the device's eq_id.
        body.put("id", id);
        body.put("c_lon", lon);
        body.put("c_lat", lan);
        body.put("name", name);
        body.put("radius", radius);
        Subscription subrx = electricFenceModel.putFence(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        mView.putSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        compositeSubscription.add(subrx);
    }

    @Override
    public void getFenceList(String id) {
        Subscription subrx = electricFenceModel.getFenceList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<ArrayList<FenceBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<ArrayList<FenceBean>> responseEntity) {
                        // Only the payload list is forwarded to the view, without a success check.
                        mView.getListFence(responseEntity.getResponse());                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        compositeSubscription.add(subrx);
    }

    @Override
    public void getFenceLogList(String id){
        Subscription subrx = electricFenceModel.getFenceLogList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<ArrayList<FenceLogBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<ArrayList<FenceLogBean>> responseEntity) {
                        // Same pattern as getFenceList, but for the fence's log entries.
                        mView.getListLogFence(responseEntity.getResponse());                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        compositeSubscription.add(subrx);
    }

    @Override
    public void deleteFence(String id) {
        // Deletion is by fence id, and the view is told on any emitted response.
        Subscription subrx = electricFenceModel.deleteFence(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        mView.deleteSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        compositeSubscription.add(subrx);
    }
}
