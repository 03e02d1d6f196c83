/*
 * Backs the device settings screen: each public method starts an RxJava chain through
 * SettingModel, DeviceSettingModel or CommonModel on an io thread, handles the reply on the main
 * thread and reports to mView. Successful photo or alias edits are also written to the local
 * device table and handed back to the calling screen through setResult, so the view must be an
 * Activity. Unbinding first removes the device on the server, then, by device type and BLE
 * connection, may send the device a command and deletes its local row. Every subscription is
 * stored in compositeSubscription, the RxJava group that unsubscribes its members together.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.main.device.SettingContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.GetWorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.ModifyDeviceBear;
import cn.galvetia.vangelis.makeonec.entity.main.device.NextUpTimeBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.UploadImageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.model.common.CommonModel;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.model.main.device.DeviceSettingModel;
import cn.galvetia.vangelis.makeonec.model.main.device.SettingModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;
import cn.galvetia.vangelis.makeonec.util.ProtocalParser;
import cn.galvetia.vangelis.makeonec.util.Toasts;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SettingPresenter extends BasePresenter<SettingContract.View> implements SettingContract.Presenter {
    /**
     * Server calls for device edits, unbinding, next upload time, emergency status and set mode.
     */
    private SettingModel model;
    /**
     * Used here only for the image upload that comes before a photo change.
     */
    private CommonModel commonModel;
    /**
     * Local table of bound devices, updated by device id for edits and deleted by MAC address on
     * unbind.
     */
    private DeviceTableOperator deviceTableOperator;
    /**
     * BLE manager from BleCentralManager.getInstance(); it writes the unbind commands to connected
     * devices.
     */
    private BleCentralManager manager;
    /**
     * Source of the working-mode query in getDeviceGetModel.
     */
    private DeviceSettingModel settingModel;


    public SettingPresenter() {
        model = new SettingModel();
        commonModel = new CommonModel();
        // The device table is opened with the application context rather than a screen's context.
        deviceTableOperator = new DeviceTableOperator(MainApplication.getContext());
        manager = BleCentralManager.getInstance();
        settingModel = new DeviceSettingModel();
    }

    /**
     * Uploads the image file, saves the returned URL as the device's head image on the server,
     * then copies the server's head image into the local table. Each step runs only after the
     * previous one emits, so a failed upload stops the chain before any device update is sent.
     */
    @Override
    public void modifyDevicePhoto(final DeviceInfo deviceInfo, File file) {
        Subscription subscription = commonModel.uploadImage(file)
                .flatMap(new Func1<ResponseEntity<UploadImageBean>, Observable<String>>() {
                    @Override
                    public Observable<String> call(final ResponseEntity<UploadImageBean> uploadImageBeanResponseEntity) {
                        return Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                // A failed or empty upload reply becomes an
                                // IllegalArgumentException carrying the server's description; it
                                // ends the chain and is shown as a toast in onError below.
                                if (!uploadImageBeanResponseEntity.success() || uploadImageBeanResponseEntity.getResponse() == null) {
                                    subscriber.onError(new IllegalArgumentException(uploadImageBeanResponseEntity.getDescription()));
                                    return;
                                }
                                subscriber.onNext(uploadImageBeanResponseEntity.getResponse().getImgUrl());
                                subscriber.onCompleted();
                            }
                        });
                    }
                }).flatMap(new Func1<String, Observable<ResponseEntity<ModifyDeviceBear>>>() {
                    @Override
                    public Observable<ResponseEntity<ModifyDeviceBear>> call(String imgUrl) {
                        // Both branches send the device's current alias with the new image URL, so
                        // the photo change keeps the alias; the third argument is null in every
                        // modifyDevice call here.
                        if (deviceInfo.getAnotherName().equals("")){
                            return model.modifyDevice(deviceInfo.getId(), "", null, imgUrl);
                        }else {
                            return model.modifyDevice(deviceInfo.getId(), deviceInfo.getAnotherName(), null, imgUrl);
                        }
                    }
                })
                .flatMap(new Func1<ResponseEntity<ModifyDeviceBear>, Observable<ResponseEntity<ModifyDeviceBear>>>() {
                    @Override
                    public Observable<ResponseEntity<ModifyDeviceBear>> call(ResponseEntity<ModifyDeviceBear> modifyDeviceBearResponseEntity) {
                        // The local row takes the head image the server returns, not the uploaded
                        // URL, and only on a successful reply; the reply is passed on either way
                        // so onNext can report a failure.
                        if (modifyDeviceBearResponseEntity.getResponse() != null && modifyDeviceBearResponseEntity.success()) {
                            deviceTableOperator.updateDeviceHeadImg(deviceInfo.getId(), modifyDeviceBearResponseEntity.getResponse().getHeadImg());
                        }
                        return Observable.just(modifyDeviceBearResponseEntity);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<ModifyDeviceBear>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only the upload failure raised above gets a toast here; any other error
                        // gets just the handling in super.onError.
                        if (e instanceof IllegalArgumentException){
                            ToastUtils.showShort(e.getMessage());
                            Log.e("-----------------修改头像失败", String.valueOf(e.getMessage()));
                        }
                    }

                    @Override
                    public void onNext(ResponseEntity<ModifyDeviceBear> modifyDeviceBearResponseEntity) {
                        // On success the view loads the new image and the Activity result carries
                        // a flag plus the updated DeviceInfo for the screen that opened settings.
                        // mView must be an Activity and deviceInfo Parcelable, or the casts throw
                        // ClassCastException.
                        if (modifyDeviceBearResponseEntity.success() && modifyDeviceBearResponseEntity.getResponse() != null) {
                            mView.toast("设备头像修改成功！");
                            String headImg = modifyDeviceBearResponseEntity.getResponse().getHeadImg();
                            mView.loadDevicePhoto(headImg);
                            Intent intent = new Intent();
                            // The head image is set on deviceInfo before it goes into the Intent,
                            // so the extra carries the new value.
                            deviceInfo.setHeadImg(headImg);
                            intent.putExtra("key_modified_device_photo", true);
                            intent.putExtra("device_info", (Parcelable) deviceInfo);
                            ((Activity) mView).setResult(Activity.RESULT_OK, intent);
                        } else {
                            mView.toast(modifyDeviceBearResponseEntity.getDescription());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * 修改设备别名
     *
     * @param deviceInfo 设备信息
     * @param another    新别名
     */
    public void modifyDeviceAnotherName(final DeviceInfo deviceInfo, final String another) {
        // The current head image is resent with the new alias so only the name changes; on a
        // successful reply the alias is written to the local table on the io thread before the
        // result reaches the main thread.
        Subscription subscription = model.modifyDevice(deviceInfo.getId(), another, null, deviceInfo.getHeadImg())
                .flatMap(new Func1<ResponseEntity<ModifyDeviceBear>, Observable<ResponseEntity<ModifyDeviceBear>>>() {
                    @Override
                    public Observable<ResponseEntity<ModifyDeviceBear>> call(ResponseEntity<ModifyDeviceBear> modifyDeviceBearResponseEntity) {
                        if (modifyDeviceBearResponseEntity.getResponse() != null && modifyDeviceBearResponseEntity.success()) {
                            deviceTableOperator.updateDeviceAnotherName(deviceInfo.getId(), another);
                        }
                        return Observable.just(modifyDeviceBearResponseEntity);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<ModifyDeviceBear>>() {
                    @Override
                    public void onNext(ResponseEntity<ModifyDeviceBear> modifyDeviceBearResponseEntity) {
                        if (modifyDeviceBearResponseEntity.success() && modifyDeviceBearResponseEntity.getResponse() != null) {
                            mView.toast("设备名修改成功！");
                            // The alias is applied to deviceInfo only after the server accepts it;
                            // the key_modified_device_name flag lets the caller tell a rename from
                            // a photo change.
                            deviceInfo.setAnotherName(another);
                            Intent intent = new Intent();
                            intent.putExtra("key_modified_device_name", true);
                            intent.putExtra("device_info", (Parcelable) deviceInfo);
                            ((Activity) mView).setResult(Activity.RESULT_OK, intent);
                        } else {
                            mView.toast(modifyDeviceBearResponseEntity.getDescription());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * 解绑设备
     *
     * @param deviceInfo
     */
    public void unbind(final DeviceInfo deviceInfo) {
        // The server unbind runs first; local removal and device commands follow only on its
        // success, so a server failure or error leaves the local row in place and calls
        // mView.onError().
        Subscription subscription = model.unbindDeviceFromServer(deviceInfo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new FilterSubscriber<ResponseEntity>() {
                    @Override
                    public void onNext(ResponseEntity entity) {
                        // The branch below picks by device type; a device that is none of C1, C2
                        // or C3 gets no local change and no view callback after a successful
                        // reply.
                        if (entity.success()) {
                            // 解绑设备分两步
                            final String mac = deviceInfo.getMac();
                            // A connected C1 is sent a command built from the hex string "04"
                            // before its row is deleted, while the link still exists, and its
                            // stored alert text for the MAC is cleared to an empty string.
                            if (deviceInfo.isC1()){    //判断C1是否处于联网状态
                                if (BleCentralManager.getInstance().isConnected(deviceInfo.getMac())){
                                    manager.write(mac, ConvertUtils.hexString2Bytes("04"), null);
                                    // clearGlue on the shared ProtocalParser is called in each
                                    // connected branch and never in the disconnected ones.
                                    ProtocalParser.getInstance().clearGlue();
                                    deviceTableOperator.deleteByMac(mac);
                                    SPUtils.getInstance().put("key_alert_TEXT"+deviceInfo.getMac(), "");
                                    mView.unbindSuccess();
                                    Toasts.showToastConis(MainApplication.getContext().getResources().getString(R.string.device_detail_delete_success));
                                }else {
                                    // A disconnected device gets no command; only its local row is
                                    // deleted.
                                    deviceTableOperator.deleteByMac(mac);
                                    Toasts.showToastConis(MainApplication.getContext().getResources().getString(R.string.device_detail_delete_success));
                                    mView.unbindSuccess();
                                }
                            }else if (deviceInfo.isC2()){    //判断C2是否处于联网状态
                                if (BleCentralManager.getInstance().isConnected(deviceInfo.getMac())){
                                    // A shared device (isShare == 1) is only removed locally with
                                    // no command, while a device bound by this user is sent a text
                                    // command first.
                                    if (deviceInfo.getIsShare() == 1){   //如果是分享过来的设备点击解绑只删除设备
                                        ProtocalParser.getInstance().clearGlue();
                                        deviceTableOperator.deleteByMac(mac);
                                        Toasts.showToastConis(MainApplication.getContext().getResources().getString(R.string.device_detail_delete_success));
                                        mView.unbindSuccess();
                                    }else {     //如果是自己绑定的设备点击解绑解除绑定
                                        // The command goes out as the bytes of this string in the
                                        // platform default charset.
                                        manager.write(mac, "C=1,0\\r\\n".getBytes(), null);
                                        ProtocalParser.getInstance().clearGlue();
                                        deviceTableOperator.deleteByMac(mac);
                                        mView.unbindSuccess();
                                        Toasts.showToastConis(MainApplication.getContext().getResources().getString(R.string.device_detail_delete_success));
                                    }
                                }else {
                                    deviceTableOperator.deleteByMac(mac);
                                    Toasts.showToastConis(MainApplication.getContext().getResources().getString(R.string.device_detail_delete_success));
                                    mView.unbindSuccess();
                                }
                            }else if (deviceInfo.isC3()){    //判断C3是否处于联网状态
                                // A connected C3 is sent its own text command before its row is
                                // deleted.
                                if (BleCentralManager.getInstance().isConnected(deviceInfo.getMac())){
                                    manager.write(mac, "d=04\\r\\n".getBytes(), null);
                                    ProtocalParser.getInstance().clearGlue();
                                    deviceTableOperator.deleteByMac(mac);
                                    mView.unbindSuccess();
                                    Toasts.showToastConis(MainApplication.getContext().getResources().getString(R.string.device_detail_delete_success));
                                }else {
                                    deviceTableOperator.deleteByMac(mac);
                                    Toasts.showToastConis(MainApplication.getContext().getResources().getString(R.string.device_detail_delete_success));
                                    mView.unbindSuccess();
                                }
                            }
                        } else {
                            // A reply without success shows a fixed failure toast and reports
                            // through mView.onError(), the same callback a thrown error reaches
                            // below.
                            Toasts.showToastConis("删除设备失败！");
                            mView.onError();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.onError();
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * type is not sent to the server; it is handed back with the result so the view can tell which
     * request answered.
     */
    public void getNextTime(String sn,final int type) {
        Subscription subscription = model.getNextUpTime(sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<NextUpTimeBean>>() {
                    @Override
                    public void onNext(ResponseEntity<NextUpTimeBean> nextUpTimeBeanResponseEntity) {
                        // The reply's string is parsed as an integer and divided by 60 with
                        // truncation: "3599" gives 59, "3600" gives 60.
                        int nextTimeInt = (Integer.valueOf(nextUpTimeBeanResponseEntity.getResponse().getNextUpTime()))/60;
                        Log.e("1111111请求nextTime", nextTimeInt+"");
                        mView.nextTime(nextTimeInt,type);

                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * Sends the emergency value with its start and end times, then passes the reply's
     * set_over_time, parsed as an integer, to mView.endTime.
     */
    public void putEmergencyStatus(String sn,String value, String start, String end) {
        Log.e("111111111结束时间请求",  sn+value+start+end);
        Subscription subscription = model.putDeviceEmergencyStatus(sn,value,start,end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<EmergencyBean>>() {
                    @Override
                    public void onNext(ResponseEntity<EmergencyBean> emergencyBeanResponseEntity) {
                        mView.endTime(Integer.valueOf(emergencyBeanResponseEntity.getResponse().getSet_over_time()));
                        Log.e("1111111111shijian", emergencyBeanResponseEntity.getCode()+"||"+emergencyBeanResponseEntity.getDescription()+"||"
                        +emergencyBeanResponseEntity.getResponse().getSet_over_time());
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * The connection flag is "1" when BleCentralManager reports a connection for this sn and "0"
     * otherwise, evaluated once when the call is built, not when the request is sent. setMode is
     * echoed to the view with the reply's set_over_time.
     */
    public void setDeviceSetMode(String sn,final String setMode) {
        Subscription subscription = model.setDeviceSetMode(sn,setMode, BleCentralManager.getInstance().isConnected(sn)?"1":"0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<GetWorkingModeBean>>() {
                    @Override
                    public void onNext(ResponseEntity<GetWorkingModeBean> entity) {
                        mView.setUpDataSuccess(setMode,entity.getResponse().getSet_over_time());

                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * Sends the same "1"/"0" connection flag as setDeviceSetMode; workerModel is not sent and only
     * picks the view callback.
     */
    public void getDeviceGetModel(final String sn, final String mode, final  int workerModel) {
        // With two subscribeOn calls, the one nearest the source, io, decides where the request
        // runs. This subscription is added to compositeSubscription.
        Subscription subscription = settingModel.getDeviceGetModel(sn,mode,BleCentralManager.getInstance().isConnected(sn)?"1":"0")
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity<WorkingModeBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(ResponseEntity<WorkingModeBean> entity) {
                        // Replies without success are dropped with no view call. workerModel 1 or
                        // 3 sends the body to getUrgent along with workerModel; any other value,
                        // e.g. 2, goes to getWorkingModeBean.
                        if (entity.success()) {
                            if (workerModel == 1 || workerModel == 3) {
                                mView.getUrgent(entity.getResponse(),workerModel);
                            } else {
                                mView.getWorkingModeBean(entity.getResponse());
                            }

                        }
                    }
                });
        compositeSubscription.add(subscription);
    }
}
