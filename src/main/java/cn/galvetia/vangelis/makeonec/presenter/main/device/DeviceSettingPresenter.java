/*
 * Presenter for the device settings screen. It loads default photo groups from the server, uploads
 * device locations and status, binds a Bluetooth device to a user, sends a server-supplied
 * working-mode command to the device over BLE, and uploads a new device photo. Each method builds
 * an Rx chain from one of the model fields, runs the request off the main thread and delivers
 * results to mView on the Android main thread. Binding has two steps: the BLE bind reply is turned
 * into a server upload, and on success the device is saved locally and its BleService is started.
 * Several error callbacks are empty, so those failures leave the view unchanged.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.device;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.main.device.DeviceSettingContract;
import cn.galvetia.vangelis.makeonec.entity.GlobalVariable;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.BluetoothDeviceWrapper;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceDefaultPhotoGroup;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.UploadImageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.model.common.CommonModel;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.model.main.device.BluetoothDeviceModel;
import cn.galvetia.vangelis.makeonec.model.main.device.DeviceSettingModel;
import cn.galvetia.vangelis.makeonec.model.main.device.SettingModel;
import cn.galvetia.vangelis.makeonec.service.BleService;
import cn.galvetia.vangelis.makeonec.util.Toasts;

import com.amap.api.location.AMapLocation;

import java.io.File;
import java.util.ArrayList;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设备设置逻辑处理
 */
public class DeviceSettingPresenter extends BasePresenter<DeviceSettingContract.View> implements DeviceSettingContract.Presenter {
    private DeviceSettingModel model = new DeviceSettingModel();
    private CommonModel commonModel = new CommonModel();
    private SettingModel settingModel = new SettingModel();
    private BluetoothDeviceModel bluetoothDeviceModel = new BluetoothDeviceModel();
    /**
     * Local device table, built on the application context rather than the view; bindDevice writes
     * each newly bound device into it.
     */
    private DeviceTableOperator deviceTableOperator = new DeviceTableOperator(MainApplication.getContext());


    @Override
    public void getDefaultImg() {
        // The server returns photo groups in no fixed order; onNext puts them in a fixed tab order
        // before handing them to the view.
        normalApiCall(model.getDefaultDeviceImg(), new Observer<ResponseEntity<ArrayList<DeviceDefaultPhotoGroup>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseEntity<ArrayList<DeviceDefaultPhotoGroup>> arrayListResponseEntity) {
                ArrayList<DeviceDefaultPhotoGroup> responsearrayList = new ArrayList<DeviceDefaultPhotoGroup>();
                ArrayList<DeviceDefaultPhotoGroup> response = arrayListResponseEntity.getResponse();
                // Three fixed slots set the order: 物品 (items) first, 家人 (family) second, 宠物 (pets)
                // third. Groups with any other type name are dropped, and a later group with the
                // same name overwrites an earlier one.
                DeviceDefaultPhotoGroup[] ordered = new DeviceDefaultPhotoGroup[3];
                for (DeviceDefaultPhotoGroup obj : response) {
                    if ("物品".equals(obj.getTypeName())) {
                        ordered[0] = obj;
                    } else if ("家人".equals(obj.getTypeName())) {
                        ordered[1] = obj;
                    } else if ("宠物".equals(obj.getTypeName())) {
                        ordered[2] = obj;
                    }
                }
                // Missing categories leave null slots, which are skipped. For example, a reply of
                // [宠物, 物品] gives the view [物品, 宠物], so the view gets zero to three groups.
                for (DeviceDefaultPhotoGroup obj : ordered) {
                    if (obj != null) {
                        responsearrayList.add(obj);
                    }
                }
                mView.initFragments(responsearrayList);
            }
        });
    }


    @Override
    public void getDeviceContent(AMapLocation aMapLocation, DeviceInfo deviceBean, String d, String lon) {
        String eqId = deviceBean.getId();
        String longitude = String.valueOf(aMapLocation.getLongitude());
        String latitude = String.valueOf(aMapLocation.getLatitude());
        // lo holds the location's speed, not a longitude. It is passed as the fourth upload
        // argument, while lon is the separate string from the caller.
        String lo = String.valueOf(aMapLocation.getSpeed());
        String gf = d.replace("A=3", "");
        String re = gf.replace("A=c", "");
        String rex = re.replace("A=d", "");

        if (rex.startsWith(",")) {
            rex = rex.substring(1);
        }
        String[] split = rex.split(",");
        // With fewer than seven fields nothing is uploaded and the view is not told, so a short or
        // garbled status line is dropped silently.
        if (split.length >= 7) {
            String sta = split[0];
            String powerl = split[2];
            String batv = split[3];
            String csq = split[4];
            String temp = split[5];
            String curt = split[6];
            Log.e("返回的设备状态信息", sta + "  " + powerl + "  " + batv + "  " + csq + "  " + temp + "  " + curt);

            // In RxJava 1 the subscribeOn nearest the source picks the thread, so this request
            // runs on Schedulers.io().
            model.uploadDeviceLocation(eqId, longitude, latitude, lo, sta, powerl, lon, batv, csq, temp, curt)
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseEntity>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ResponseEntity responseEntity) {
                            // Only a success response reaches the view. Non-success replies and
                            // errors produce nothing.
                            if (responseEntity.success()) {

                                Log.e("66666666666", "上传设备最新位置成功");
                                Log.e("C2设备上传位置成功", "------------------------" + longitude + "||" + latitude);
                                mView.uploadDeviceLocationSuccess(deviceBean);
                            }
                        }
                    });
        }
    }


    @Override
    public void getDeviceC1Add(AMapLocation aMapLocation, DeviceInfo deviceBean, String add, String lon) {
        String eqId = deviceBean.getId();
        String longitude = String.valueOf(aMapLocation.getLongitude());
        String latitude = String.valueOf(aMapLocation.getLatitude());
        model.uploadDeviceC1Location(eqId, longitude, latitude, add, lon)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onError("上传");
                    }

                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        if (responseEntity.success()) {

                            Log.e("66666666666", "上传设备最新位置成功");
                            Log.e("C1设备上传位置成功", "------------------------" + longitude + "||" + latitude);
                            mView.uploadDeviceLocationSuccess(deviceBean);
                        }
                    }
                });
    }


    @Override
    public void bindDevice(DeviceInfo deviceBaseInfo, BluetoothDeviceWrapper bluetoothDeviceWrapper, String user_id, String nickname) {
        // A nickname made only of space characters is rejected. Only ' ' is stripped for this
        // check, so tabs or other whitespace pass.
        if (nickname.replace(" ", "").isEmpty()) {
            mView.onError("请输入有效字符！");
            return;
        }

        // length() counts UTF-16 units, so six Chinese characters pass and seven fail.
        if (nickname.length() > 6) {
            mView.onError("设备别名不能超过6位");
            return;
        }
        final String mid = deviceBaseInfo.getMId();

        // The device is asked over BLE for its bind data first, because the server upload needs
        // values that only the device reply supplies.
        bluetoothDeviceModel.bindDeviceNew(deviceBaseInfo, bluetoothDeviceWrapper)
                .flatMap(arrayListResponseEntity -> {
                    // A null BLE reply ends the chain with empty(). No server call is made and the
                    // subscriber gets only onCompleted, which does nothing, so the toast and the
                    // view error are raised here instead.
                    if (arrayListResponseEntity == null) {
                        Toasts.showToastConis("设备异常，请重新扫描添加设备！");
                        mView.onError("");
                        return rx.Observable.empty();
                    }
                    // Device kinds upload different fields. C1 and the fallback branch send
                    // version and battery (bat). C2 sends ICCID and IMEI instead of battery. Each
                    // device string goes through StringReplace to drop carriage returns.
                    if (deviceBaseInfo.isC1()) {
                        String deviceVersion = arrayListResponseEntity.get("deviceVersion");
                        String version = StringReplace(deviceVersion);
                        String bat = arrayListResponseEntity.get("bat");
                        return model.uploadBindResultToServer(mid, user_id, nickname, null, null, version, bat, deviceBaseInfo.getMac());
                    } else if (deviceBaseInfo.isC2()) {
                        String Imei = arrayListResponseEntity.get("deviceImei");
                        String Iccids = arrayListResponseEntity.get("deviceIccid");
                        String iccid = StringReplace(Iccids);
                        String deviceImei = StringReplace(Imei);

                        String deviceVersion = arrayListResponseEntity.get("deviceVersion");
                        String version = StringReplace(deviceVersion);
                        return model.uploadBindResultToServer(mid, user_id, nickname, iccid, deviceImei, version, null, deviceBaseInfo.getMac());
                    } else {
                        String deviceVersion = arrayListResponseEntity.get("deviceVersion");
                        String version = StringReplace(deviceVersion);
                        String bat = arrayListResponseEntity.get("bat");
                        return model.uploadBindResultToServer(mid, user_id, nickname, null, null, version, bat, deviceBaseInfo.getMac());
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<ResponseEntity<DeviceInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view call is wrapped so that an exception thrown by mView.onError
                        // does not escape this onError.
                        Toasts.showToastConis(e.getMessage());
                        Log.e("verifyAndBindC2:", "-----------------------" + e.getMessage());
                        try {
                            mView.onError("");
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onNext(ResponseEntity<DeviceInfo> entity) {
                        if (entity.success()) {// 绑定成功
                            if (deviceBaseInfo == null) {
                                return;
                            }
                            // The id assigned by the server is copied onto the local object before
                            // storing, so the device table row carries that id.
                            deviceBaseInfo.setId(entity.getResponse().getId());
                            deviceTableOperator.updateIfExistsElseInsert(deviceBaseInfo);

                            // GlobalVariable.startDeviceService records the MACs whose listener
                            // service has been started here. A MAC already recorded triggers no
                            // further start request.
                            if (!GlobalVariable.startDeviceService.contains(deviceBaseInfo.getMac())) {
                                Intent intent = new Intent(MainApplication.getContext(), BleService.class);
                                intent.setAction("device_listener");
                                intent.putExtra("mac", deviceBaseInfo.getMac());
                                // From Android 8.0 (API 26) a background app may not start a plain
                                // service, so startForegroundService is used there. This requires
                                // the service to call startForeground shortly after it starts.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    MainApplication.getContext().startForegroundService(intent);
                                } else {
                                    MainApplication.getContext().startService(intent);
                                }
                                GlobalVariable.startDeviceService.add(deviceBaseInfo.getMac());
                            }
                            Toasts.showToastConis("设备绑定成功！");
                            mView.notifyBindSuccess(deviceBaseInfo);
                        } else {
                            // On a non-success reply the view is reset first, then the server's
                            // description is shown as a toast.
                            mView.onError("");
                            Toasts.showToastConis(entity.getDescription());
                        }
                    }

                });
    }

    /* 从服务器获取工作模式指令并写入设备 */
    @Override
    public void getDeviceMode(String mac, String user_id, String token) {
        // On success, the server's device_command text is written as raw bytes to the device with
        // this MAC. getBytes() uses the platform default charset, which is UTF-8 on Android.
        model.getDeviceGetModel(mac, user_id, token)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity<WorkingModeBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseEntity<WorkingModeBean> workingModeBeanResponseEntity) {
                        if (workingModeBeanResponseEntity.success()) {
                            String device_command = workingModeBeanResponseEntity.getResponse().getDevice_command();
                            BleCentralManager.getInstance().write(mac, device_command.getBytes(), null);
                        }

                    }
                });
    }

    /**
     * 字符串去掉\r
     */
    public String StringReplace(String regex) {
        // Removes every carriage return; the contains check only skips the replace call and gives
        // the same result. For example, "1.0.3\r" becomes "1.0.3". A null argument throws
        // NullPointerException.
        return regex.contains("\r") ? regex.replace("\r", "") : regex;
    }


    /* 修改设备图片*/

    @Override
    public void modifyDevicePhoto(File file) {
        Subscription subscription = commonModel.uploadImage(file).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity<UploadImageBean>>() {
                    @Override
                    public void onCompleted() {
                        Log.e("completed", "completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("errorcuowu", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(ResponseEntity<UploadImageBean> image) {
                        Log.e("zhaungtai", image.getDescription());
                        // The uploaded image's URL goes to the view for display. The device record
                        // is not changed here.
                        String imgUrl = image.getResponse().getImgUrl();
                        mView.loadDevicePhoto(imgUrl);
                    }
                });

        // Of the chains in this class, only this one is added to compositeSubscription.
        compositeSubscription.add(subscription);
    }
}
