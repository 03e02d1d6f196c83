package cn.galvetia.vangelis.makeonec.presenter.main;

import android.util.Log;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.MainContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.MessageUreadCountBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.location.UpLoadData;
import cn.galvetia.vangelis.makeonec.model.main.MainModel;
import cn.galvetia.vangelis.makeonec.model.main.device.DeviceSettingModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import com.amap.api.location.AMapLocation;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for the main screen. Every request runs on the io scheduler and delivers on the
 * Android main thread, so calls on mView happen on the UI thread.
 */
public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

    public static final String TAG = "MainPresenter";

    private MainModel model;

    private DeviceSettingModel settingModel;

    public MainPresenter() {
        this.model = new MainModel();
        this.settingModel = new DeviceSettingModel();
    }

    public void fetchUnreadMessageCount() {
        // The subscription is added to compositeSubscription so BasePresenter can cancel it. There
        // is no onError override, so failures get only FilterSubscriber's own handling.
        Subscription subscription = model.fetchUnreadMessageCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<MessageUreadCountBean>>() {
                    @Override
                    public void onNext(ResponseEntity<MessageUreadCountBean> messageUreadCountBeanResponseEntity) {
                        mView.deliverToFragments(messageUreadCountBeanResponseEntity.getResponse().getCountNum());
                    }
                });
        compositeSubscription.add(subscription);
    }

    //上传设备的位置
    public void getDeviceContent(AMapLocation aMapLocation, final DeviceInfo deviceInfo, UpLoadData upLoadData,String status) {
        // deviceInfo, aMapLocation and upLoadData must be non-null. All values are sent as
        // strings. mode comes from the status argument, not from upLoadData.
        String device_id = deviceInfo.getId();
        // longitude and latitude are final because the callbacks below log them.
        final String longitude = String.valueOf(aMapLocation.getLongitude());
        final String latitude = String.valueOf(aMapLocation.getLatitude());
        String speed = String.valueOf(aMapLocation.getSpeed());
        String electric_voltage = upLoadData.getElectric_voltage();
        String chg = upLoadData.getChg();
        String mode = status;
        String is_move = upLoadData.getIs_move();
        String move_time = upLoadData.getMove_time();
        String static_time = upLoadData.getStatic_time();
        String log = upLoadData.getLog();
        settingModel.uploadDeviceLocation(device_id, longitude, latitude, speed, electric_voltage, chg, mode, is_move, move_time, static_time, log)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("66666666666", "上传设备最新位置失败");
                        Log.e("C2设备上传位置失败", "------------------------" +longitude+"||" + latitude);
                    }

                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        // The view hears only of a successful response. A non-success response
                        // produces no log and no view call.
                        if(responseEntity.success()) {
                            Log.e("66666666666", "上传设备最新位置成功");
                            Log.e("C2设备上传位置成功", "------------------------" + longitude+"||" + latitude);
                            mView.uploadDeviceLocationSuccess(deviceInfo);
                        }
                    }
                });
    }

    @Override
    public void agreeToAdd(String devId, String msgId) {
        Subscription subscription = model.agreeToAdd(devId, msgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        mView.agreeToAddSuccess(responseEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The default handling runs first, then the view gets the message text,
                        // which may be null.
                        super.onError(e);
                        mView.onError(e.getMessage());
                    }
                });
        compositeSubscription.add(subscription);
    }
}
