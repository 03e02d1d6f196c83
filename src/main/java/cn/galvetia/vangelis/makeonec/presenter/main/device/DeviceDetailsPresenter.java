/*
 * Drives a device details screen: each public method sends one request through DeviceDetailsModel
 * or DeviceSettingModel, runs it off the main thread, and passes the result to mView on the
 * Android main thread. Several paths first ask BleCentralManager whether the device is connected
 * over Bluetooth. Location switching then uses a fixed one-minute wait instead of asking the
 * server, and the two location uploads stop early unless the device is connected. Every
 * subscription made here is added to the compositeSubscription inherited from BasePresenter.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.device;

import android.graphics.Color;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.contract.main.device.DeviceDetailsContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceBatBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.NextUpTimeBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.location.UpLoadData;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;
import cn.galvetia.vangelis.makeonec.model.main.device.DeviceDetailsModel;
import cn.galvetia.vangelis.makeonec.model.main.device.DeviceSettingModel;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;
import cn.galvetia.vangelis.makeonec.util.LogUtil;
import cn.galvetia.vangelis.makeonec.util.Toasts;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceDetailsPresenter extends BasePresenter<DeviceDetailsContract.View> implements DeviceDetailsContract.Presenter {

    /**
     * Serves the latest-location, next-upload-time, emergency, battery and Wi-Fi list requests;
     * settingModel below serves the two uploads and the working-mode query.
     */
    private DeviceDetailsModel model = new DeviceDetailsModel();
    private DeviceSettingModel settingModel = new DeviceSettingModel();

    public void getNewsLocation(final int type, final int isClick, final int isConntent) {
        // The three arguments go to the model unchanged; after the reply, isConntent only chooses
        // which view callback receives the LatestLocationBean.
        Subscription subscription = model.getNewLocation(type, isClick, isConntent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<LatestLocationBean>>() {
                    @Override
                    public void onNext(ResponseEntity<LatestLocationBean> result) {
                        // The flag passed to getNewsisNotConntentLocation starts from isClick, not
                        // isConntent. For example, isClick 1 with any code other than 774 passes
                        // 1, while the same call with code 774 passes 0 after the server's
                        // description is shown as a toast.
                        int isConntents = isClick;
                        LatestLocationBean bean = result.getResponse();

                        if (result.getCode() == 774) {
                            Toasts.showToastConis(result.getDescription());
                            isConntents = 0;
                        }
                        // isConntent 0 calls getNewsisNotConntentLocation with the bean and the
                        // flag; any other value calls getNewsLocation with the bean alone.
                        if (isConntent == 0) {
                            mView.getNewsisNotConntentLocation(bean, isConntents);
                        } else {
                            mView.getNewsLocation(bean);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.showLog("请求失败---------------------" + e.getMessage());
                        super.onError(e);
                    }
                });
        compositeSubscription.add(subscription);
    }


    public void deviceLocationSwitch(final DeviceInfo deviceInfo) {

        String deviceMac = deviceInfo.getMac();
        final String deviceId = deviceInfo.getId();
        final boolean isC1 = deviceInfo.isC1();
        final boolean isC2 = deviceInfo.isC2();
        String color1 = deviceInfo.getResourcesColor();
        // Color.parseColor needs the leading '#', so a stored value like "FF8800" becomes
        // "#FF8800". A string that still isn't a valid color makes parseColor throw
        // IllegalArgumentException before any dialog or request.
        if (!color1.contains("#")) {
            color1 = "#" + color1;
        }
        final int color = Color.parseColor(color1);

        // With a live Bluetooth link the wait is fixed at one minute; otherwise the server is
        // asked for the device's next upload time.
        boolean isConnected = BleCentralManager.getInstance().isConnected(deviceMac);
        if (isConnected) {
            //蓝牙通讯
            int minute = 1;
            showDialogAndUpload(minute, color, isC1, deviceMac, isC2);
        } else {
            //云端通讯
            Subscription subscription = model.getNextUpTime(deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FilterSubscriber<ResponseEntity<NextUpTimeBean>>() {
                        @Override
                        public void onNext(ResponseEntity<NextUpTimeBean> result) {
                            int minute;
                            // nextUpTime arrives as a numeric string of seconds, and integer
                            // division truncates: "300" gives 5 minutes, "90" gives 1 and "59"
                            // gives 0. A non-numeric string makes Integer.valueOf throw
                            // NumberFormatException.
                            String nextUpTime = result.getResponse().getNextUpTime();
                            int value = Integer.valueOf(nextUpTime);
                            minute = value / 60;//单位：s to mm
                            showDialogAndUpload(minute, color, isC1, deviceMac, isC2);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });

            compositeSubscription.add(subscription);
        }

    }

    /**
     * The waiting dialog is always shown with the minutes and device color. Only a device flagged
     * C2 and not C1 also makes the view start a location upload; a C1 device gets the dialog
     * alone.
     */
    private void showDialogAndUpload(int minute, int color, boolean isC1, String deviceMac, boolean isC2) {
        mView.showWaitMinutesDialog(minute, color);
        if (isC1) {
            // C1
        } else {
            if (isC2) {
                // C2
                mView.upLoadLocation();
            }
        }
    }

    public void uploadDeviceLocation(final AMapLocation aMapLocation) {

    }

    /**
     * 获取和设置紧急模式状态
     *
     * @param deviceId
     */
    public void getEmergencyStatus(String deviceId, String type) {
        // type is passed through to the model unchanged. The mode is logged before
        // setEmergencyStatus, so a reply without a response body fails at the log line before the
        // view is updated.
        Subscription subscription = model.getDeviceEmergencyStatus(deviceId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<EmergencyLocationBean>>() {
                    @Override
                    public void onNext(ResponseEntity<EmergencyLocationBean> result) {
                        EmergencyLocationBean response = result.getResponse();
                        Log.e("1111111紧急模式状态", "" + response.getMode());
                        mView.setEmergencyStatus(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        compositeSubscription.add(subscription);
    }

    public void getDeviceContent(AMapLocation aMapLocation, final DeviceInfo info, UpLoadData mUpandroidloadData, String wifiList) {
        String deviceId = info.getId();
        // The upload takes string fields, so the phone's longitude, latitude and speed are
        // converted with String.valueOf.
        final String longitude = String.valueOf(aMapLocation.getLongitude());
        final String latitude = String.valueOf(aMapLocation.getLatitude());
        final String speed = String.valueOf(aMapLocation.getSpeed());


        boolean isConnected = BleCentralManager.getInstance().isConnected(info.getMac());
        // Without a Bluetooth link nothing is sent and no view callback fires.
        if (!isConnected) {
            return;
        }

        // The electric_voltage, chg, log, is_move, move_time and static_time values from
        // mUpandroidloadData go out in the same request as the phone's coordinates and the
        // wifiList string.
        final String electric_voltage = mUpandroidloadData.getElectric_voltage();
        final String chg = mUpandroidloadData.getChg();
        final String log = mUpandroidloadData.getLog();
        String is_move = mUpandroidloadData.getIs_move();
        String move_time = mUpandroidloadData.getMove_time();
        String static_time = mUpandroidloadData.getStatic_time();

        compositeSubscription.add(settingModel
                .uploadDeviceLocation(deviceId, longitude, latitude, speed, electric_voltage, chg, wifiList, is_move, move_time, static_time, log)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Failures are dropped here. The view hears only through
                    // uploadDeviceLocationSuccess, and only when success() holds.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        if (responseEntity.success()) {
                            Log.e("66666666666", "上传设备最新位置成功");
                            Log.e("C2设备上传位置成功", "------------------------" + longitude + "||" + latitude);
                            mView.uploadDeviceLocationSuccess(info);
                        }
                    }
                }));
    }


    /**
     * 上传c1位置
     *
     * @param aMapLocation
     * @param info
     */
    public void getDeviceC1Add(AMapLocation aMapLocation, final DeviceInfo info, String type, String sos) {
        // Unlike getDeviceContent, only the coordinates and the caller's type and sos strings are
        // sent, and speed and the UpLoadData fields are left out.
        String deviceId = info.getId();
        final String longitude = String.valueOf(aMapLocation.getLongitude());
        final String latitude = String.valueOf(aMapLocation.getLatitude());

        boolean isConnected = BleCentralManager.getInstance().isConnected(info.getMac());
        // Same rule as getDeviceContent: an unconnected device means no request and no callback.
        if (!isConnected) {
            return;
        }

        compositeSubscription.add(settingModel
                .uploadDeviceC1Location(deviceId, longitude, latitude, type, sos)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "" + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        if (responseEntity.success()) {
                            Log.e("66666666666", "上传设备最新位置成功");
                            Log.e("C2设备上传位置成功", "------------------------" + longitude + "||" + latitude);
                            // Success reports through the same view callback as getDeviceContent,
                            // so the view can't tell which of the two uploads finished.
                            mView.uploadDeviceLocationSuccess(info);
                        }
                    }
                }));
    }


    public void getDeviceBat(DeviceInfo mDeviceInfo) {
        String id = mDeviceInfo.getId();
        // Only the device id is sent. A successful DeviceBatBean goes to devicInfo unchanged, and
        // errors are ignored.
        compositeSubscription.add(model.getDeviceBat(id)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity<DeviceBatBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseEntity<DeviceBatBean> responseEntity) {
                        if (responseEntity.success()) {
                            mView.devicInfo(responseEntity.getResponse());
                        }
                    }
                }));

    }

    public void postSelectWifi(DeviceInfo info) {
        // Sends the device's MAC and id. The returned list reaches SelectWifiList only on success,
        // and errors are ignored.
        compositeSubscription.add(model.postSelectWifi(info.getMac(), info.getId())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity<ArrayList<SelectWifiBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseEntity<ArrayList<SelectWifiBean>> responseEntity) {
                        if (responseEntity.success()) {
                            mView.SelectWifiList(responseEntity.getResponse());
                        }
                    }
                }));

    }

    public void getDeviceGetModel(String deviceId, String type) {
        // The deviceId argument itself is looked up as the Bluetooth address. The flag is "1" only
        // when the string passed matches an address BleCentralManager reports as connected.
        String mac = deviceId;
        boolean isConnected = BleCentralManager.getInstance().isConnected(mac);
        //状态 0为未连接,1为连接中,
        String type1 = isConnected ? "1" : "0";
        // type and the connection flag are both sent. A successful WorkingModeBean goes to
        // getWorkingModeBean, and errors are only logged.
        compositeSubscription.add(settingModel
                .getDeviceGetModel(deviceId, type, type1)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity<WorkingModeBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "" + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseEntity<WorkingModeBean> responseEntity) {
                        if (responseEntity.success()) {
                            mView.getWorkingModeBean(responseEntity.getResponse());
                        }
                    }
                }));
    }

}
