/*
 * Backs the temperature and humidity setting screen: it loads the advertisement banners for a
 * device and submits new or edited temperature and humidity timers. Each call runs its
 * TemperatureAndHumiditySettingModel request on an io thread, handles the result on the main
 * thread, reports to mView and keeps the subscription in compositeSubscription. Adding and editing
 * share the same reply handling and differ only in which model call they make.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.device;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.device.TemperatureAndHumiditySettingContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.AdvertiseBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.model.main.device.TemperatureAndHumiditySettingModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;
import cn.galvetia.vangelis.makeonec.util.Toasts;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TemperatureAndHumiditySettingPresenter extends BasePresenter<TemperatureAndHumiditySettingContract.View> implements TemperatureAndHumiditySettingContract.Presenter {

    /**
     * Source of every request this presenter makes.
     */
    private TemperatureAndHumiditySettingModel temperatureAndHumiditySettingModel;
    public TemperatureAndHumiditySettingPresenter(){
        temperatureAndHumiditySettingModel=new TemperatureAndHumiditySettingModel();
    }

    /***
     * 广告列表
     * @param sn 设备号
     */
    @Override
    public void listBanner(String sn) {
        // Each DeviceFragmentPageBean from the model becomes one BannerBean holding the
        // advertisement's face image and link; concatMap keeps the source order, and toList emits
        // the whole list once the source completes, or an empty list if it completes with no
        // items.
        Subscription subscription=temperatureAndHumiditySettingModel.listAdvertise(sn)
                .concatMap(new Func1<DeviceFragmentPageBean, Observable<BannerBean>>() {
                    @Override
                    public Observable<BannerBean> call(DeviceFragmentPageBean deviceFragmentPageBean) {
                        // getAdvertiseBean must be non-null for every item, or the mapping throws
                        // and the chain ends in onError.
                        AdvertiseBean bean=deviceFragmentPageBean.getAdvertiseBean();
                        BannerBean bannerBean=new BannerBean();
                        bannerBean.setBannerUrl(bean.getFaceImg());
                        bannerBean.setJumpUrl(bean.getUrl());
                        return Observable.just(bannerBean);
                    }
                }).toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<List<BannerBean>>() {
                    @Override
                    public void onNext(List<BannerBean> bannerBeanList) {
                        mView.listAdvertise(bannerBeanList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors, including one thrown by the mapping above, reach the view as
                        // their message after super.onError.
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**添加温湿度定时器
     * @param sn                设备号
     * @param min_temperature   最低温度
     * @param max_temperature   最高温度
     * @param min_humidity      最低湿度
     * @param max_humidity      最高湿度
     * @param open_time         开启时间
     * @param close_time        关闭时间
     */
    public void postWSDAdd(String sn, String min_temperature, String max_temperature, String min_humidity, String max_humidity, String open_time, String close_time) {
        // All seven values go to the server as given, with no checks here. A reply counts as
        // success only when it is marked successful and carries a body; then addOrEditSuccess is
        // called, otherwise the server's description is shown as a toast.
        Subscription subscription=temperatureAndHumiditySettingModel.postWSDAdd(sn,min_temperature,max_temperature,min_humidity,max_humidity,open_time,close_time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        if (responseEntity.getResponse()==null||!responseEntity.success()){
                            //失败
                            Toasts.showToastConis(responseEntity.getDescription());
                        }else {
                            //成功
                            mView.addOrEditSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing errors get only the handling in super.onError; the
                        // view is not called.
                        super.onError(e);
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**编辑温湿度定时器
     * @param sn                设备号
     * @param min_temperature   最低温度
     * @param max_temperature   最高温度
     * @param min_humidity      最低湿度
     * @param max_humidity      最高湿度
     * @param open_time         开启时间
     * @param close_time        关闭时间
     */
    public void postWSDEdit(String sn, String min_temperature, final String max_temperature, final String min_humidity, final String max_humidity, final String open_time, final String close_time) {
        // Same reply handling as postWSDAdd, with only the model call different, so both reach
        // addOrEditSuccess on success.
        Subscription subscription=temperatureAndHumiditySettingModel.postWSDEdit(sn,min_temperature,max_temperature,min_humidity,max_humidity,open_time,close_time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        if (responseEntity.getResponse()==null||!responseEntity.success()){
                            //失败
                            Toasts.showToastConis(responseEntity.getDescription());
                        }else {
                            //成功
                            mView.addOrEditSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        compositeSubscription.add(subscription);
    }
}
