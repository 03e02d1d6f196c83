/*
 * Keeps one process-wide listener for connect, disconnect and data events from BleCentralManager,
 * and for timed RSSI checks, on devices of type C1, C2 and C3. A disconnect, or a weak signal in
 * 敏捷模式, shows a full-screen overlay with an alarm sound and reports the leave to the server. A
 * call signal from a device opens a call overlay. Battery and status messages start an AMap
 * location request. The device id, mac, payload and a pending flag go into instance fields, and
 * the location listener reads them to upload the fix. start must run once before events are
 * handled, because the callbacks use the table operator, the audio manager and the location client
 * that configBase creates.
 */
package cn.galvetia.vangelis.makeonec.BleManager;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.BleManager.BleCallback.BleDeviceStatusUpdatedCallback;
import cn.galvetia.vangelis.makeonec.BleManager.BleCallback.BleReceiveDataCallback;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.config.Constant;
import cn.galvetia.vangelis.makeonec.entity.GlobalVariable;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.PositionBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.location.UpLoadData;
import cn.galvetia.vangelis.makeonec.entity.main.push.SOSEntity;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.UpLoadDataBean;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.presenter.main.device.DeviceSettingPresenter;
import cn.galvetia.vangelis.makeonec.service.listener.bluetooth.BluetoothControlStatusListener;
import cn.galvetia.vangelis.makeonec.util.AudioManagerUtil;
import cn.galvetia.vangelis.makeonec.util.CacheHelper;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;
import cn.galvetia.vangelis.makeonec.util.LogUtil;
import cn.galvetia.vangelis.makeonec.util.MyLogger;
import cn.galvetia.vangelis.makeonec.util.ProtocalParser;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceToBreakOffActivity;
import cn.galvetia.vangelis.makeonec.view.service.MediaPlayService;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.inuker.bluetooth.library.BluetoothClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Shared state lives in plain instance fields. These are written by BLE callbacks, the Timer
 * thread and the location listener, and read later by whichever of them runs next.
 */
public class BleMessageManager {

    /**
     * The private constructor keeps the holder's instance the only one.
     */
    private BleMessageManager() {
    }

    /**
     * The holder idiom creates the instance when getInstance is first called, and JVM class
     * initialisation makes sure only one is built.
     */
    public static final BleMessageManager getInstance() {
        return BleMessageManagerHolder.INSTANCE;
    }

    /**
     * BleMessageManagerHolder is loaded, and INSTANCE built, only when getInstance first reads it.
     */
    private static class BleMessageManagerHolder {
        private static final BleMessageManager INSTANCE = new BleMessageManager();
    }

    /**
     * Callbacks are registered first and configBase fills in tableOperator, mAudioManager and
     * mlocationClient afterwards. Both must be done before a device event arrives. Each call to
     * start registers the callbacks again, schedules another Timer and builds another location
     * client.
     */
    public void start() {
        configCallback();
        configBase();
    }

    /**
     * TAG is the tag used for MyLogger output in this class.
     */
    private static final String TAG = "BleService";
    private AudioManager mAudioManager;
    private BluetoothControlStatusListener mBluetoothControlStatusListener;
    private ArrayList<DeviceInfo> deviceInfos;
    private BluetoothClient mClient;
    /**
     * mCurrentVolume is -1 while no saved music volume is waiting. setAudioMax stores the level it
     * found, and resetVolume puts it back and sets this to -1 again.
     */
    private int mCurrentVolume = -1;
    private DeviceTableOperator tableOperator;
    private DeviceSettingPresenter mDeviceSettingPresenter;
    private NotificationManager notifyManager;
    private String CHANNEL_ID_STRING = "cn.galvetia.vangelis.makeonec.service.BleService";
    public static final String CONNECT_DEVICE = "Connect";
    public static final String DEVICE_LISTENER = "device_listener";
    public static final String DEVICE_AGAIN_CONNECT = "device_again_connect";
    public static final String  C1_WRITE_AA ="C1_write_aa";
    public static final String C2_WRITE_CB ="C2_write_cb";
    public static final String C3_WRITE_0C ="C3_write_0c";

    /**
     * tableOperator and the presenter are created only when still null. The audio manager, the
     * location client and the RSSI Timer are created on every call.
     */
    public void configBase() {
        if (tableOperator == null) {
            tableOperator = new DeviceTableOperator(getContext());
        }
        if (mDeviceSettingPresenter == null) {
            mDeviceSettingPresenter = new DeviceSettingPresenter();
        }
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        mAudioManagerUitl.init(getContext());
        /*
         *初始化定位
         * */
        initLocation();
        // java.util.Timer runs its task on its own background thread, so checkDeviceRssi and
        // everything it calls start off the main thread.
        Timer timerUpdate = new Timer();
        TimerTask timerTaskUpdate = new TimerTask() {
            @Override
            public void run() {
                // The device table is read again on every tick, so devices added or removed after
                // start are picked up within one period.
                List<DeviceInfo> deviceInfos = tableOperator.queryDevices();
                for (DeviceInfo deviceInfo : deviceInfos) {
                    checkDeviceRssi(deviceInfo);
                }
            }
        };
        // The first check runs 5,000 ms after scheduling and then every 5,000 ms: 5 s, 10 s, 15 s
        // and so on. A fixed rate makes late runs catch up instead of shifting the schedule.
        timerUpdate.scheduleAtFixedRate(timerTaskUpdate, 5000, 5000);
    }

    /**
     * 设备监听服务
     *
     */
    public void configCallback() {
        /**
         * 全局蓝牙连接成功和断开的回调
         */
        BleCentralManager.getInstance().bleDeviceConnected(new BleDeviceStatusUpdatedCallback() {
            @Override
            public void connectedCallback(BleDevice bleDevice) {
                // The mac is removed from deviceDism on reconnect so that the next disconnect of
                // this device is handled again and not taken as a repeat.
                String tempmac = bleDevice.getMac();
                if (deviceDism.contains(tempmac)) {
                    deviceDism.remove(tempmac);
                }
                try {
                    Log.e("断连框", "--------------------size:" + Constant.dialogLayoutList.size());

                    // Leave-alert overlays are matched by the tag initTipWindow sets to the device
                    // mac. A match removes the overlay, stops the alarm and restores the volume.
                    for (int j = 0; j < Constant.dialogLayoutList.size(); j++) {
                        if (Constant.dialogLayoutList.get(j).getTag().equals(tempmac)) {
                            // Clearing the dialogList entry lets a later disconnect or weak-RSSI
                            // check open a new overlay for this mac.
                            dialogList.remove(tempmac);
                            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                            windowManager.removeView(Constant.dialogLayoutList.get(j));
                            Constant.dialogLayoutList.remove(Constant.dialogLayoutList.get(j));
                            getContext().stopService(new Intent(getContext(), MediaPlayService.class));
                            resetVolume();
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the overlay cleanup is logged and dropped, so a failed
                    // removeView does not stop the connect handling.
                    Log.e("设备回连", "---------------------异常");
                } finally {
                    // The refresh event is posted in finally, so the device list updates after
                    // every reconnect, whether or not an overlay was closed.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
                }
            }

            @Override
            public void disconnectedCallback(BleDevice bleDevice) {
                // deviceDism holds macs whose disconnect has already been handled. Repeated
                // disconnect callbacks for the same mac do nothing until connectedCallback removes
                // it.
                String tempmac = bleDevice.getMac();
                DeviceInfo deviceInfo = tableOperator.queryDeviceInfo(tempmac);
                if (!deviceDism.contains(tempmac)) {
                    deviceDism.add(tempmac);
                    // A mac that is not in the device table is still marked in deviceDism, but it
                    // returns before the refresh event is posted.
                    if (deviceInfo == null) return;
                    // For C1 and C3, stopping and then starting location asks for a fresh fix. The
                    // isUpLoadC1 or isUpLoadC3 flag set here makes the location listener upload
                    // that fix with an empty battery value.
                    if (deviceInfo.isC1() ||
                            deviceInfo.isC3()) {
                        DisconnectionPositiondeviceInfo = deviceInfo;
                        new CacheHelper().getLastUpLoadTimeData();
                        if (mlocationClient != null) {
                            mlocationClient.stopLocation();
                            if (deviceInfo.isC1()) {
                                c1Id = deviceInfo.getId();
                                c1Mac = deviceInfo.getMac();
                                c1ElectricVoltage = "";
                                c3UploadType = 10000;
                                isUpLoadC1 = true;
                            } else if (deviceInfo.isC3()) {
                                c3Id = deviceInfo.getId();
                                c3Mac = deviceInfo.getMac();
                                isUpLoadC3 = true;
                                c3ElectricVoltage = "";
                                c3UploadType = 10000;

                            }
                            mlocationClient.startLocation();
                        }
                    }
                    // DEVICE_FLAG is 1, the default, while alerts are armed. It is 0 after an
                    // alert was shown, at the delayed task below or in checkDeviceRssi, with the
                    // time of that alert stored under DEVICE_FLAG_LONG.
                    int flag = SPUtils.getInstance().getInt(CacheHelper.DEVICE_FLAG + deviceInfo.getMac(), 1);
                    if (flag == 0) {
                        // The flag re-arms after 30 × 60 × 1000 = 1,800,000 ms. If the alert fired
                        // at time t, a disconnect at t+29 min keeps the flag at 0 and shows
                        // nothing, and one at t+30 min sets it back to 1.
                        Long timeUtil = new CacheHelper().getFlagLong(CacheHelper.DEVICE_FLAG_LONG + deviceInfo.getMac());
                        Long curentTimeutl = Calendar.getInstance().getTimeInMillis();
                        Log.e("", "时间差" + (curentTimeutl - timeUtil));
                        if (curentTimeutl - timeUtil >= 30 * 60 * 1000) {
                            flag = 1;
                            SPUtils.getInstance().put(CacheHelper.DEVICE_FLAG + deviceInfo.getMac(), 1);
                        }
                    }
                    // SPUtils.getInt without a default gives -1 for a missing key. A C1 with no
                    // stored value gets 10 and it is saved. Other types keep -1.
                    int key_alert_distance = SPUtils.getInstance().getInt("key_alert_distance" + deviceInfo.getMac());
                    if (key_alert_distance == -1) {
                        if (deviceInfo.isC1()) {
                            key_alert_distance = 10;
                            SPUtils.getInstance().put("key_alert_distance" + deviceInfo.getMac(), 10);
                        }
                    }
                    //flag启动且蓝牙处于未连接状态下 则将设备连接状态置为0
                    final int falgs = flag;
                    // time is the delay in seconds before the connection is checked again. The
                    // value 10 gives postDelayed 10,000 ms, and -1 gives a negative delay, which
                    // the Handler runs as soon as it can.
                    final int time = key_alert_distance;
                    // With flag 0 no delayed check is scheduled, but the refresh event below is
                    // still posted.
                    if (flag == 1)
                        new Handler().postDelayed(() -> {
                            // The connection is checked again after the delay. A device that
                            // reconnects within those seconds gets no overlay, sound or leave
                            // report.
                            if (!BleCentralManager.getInstance().isConnected(deviceInfo.getMac())) {
                                Log.e("蓝牙断开了", "mDeviceInfo  mac:" + deviceInfo.getMac());

                                // A C2 with no stored alert distance (-1) gets no alert after the
                                // delay.
                                if (deviceInfo.isC2()) {
                                    if (time == -1) {
                                        return;
                                    }
                                }
                                if (falgs == 1) {
                                    // The flag goes to 0 and the time is stored before the overlay
                                    // opens, so further disconnects within 30 minutes stay silent.
                                    SPUtils.getInstance().put(CacheHelper.DEVICE_FLAG + deviceInfo.getMac(), 0);
                                    new CacheHelper().putFlagLong(CacheHelper.DEVICE_FLAG_LONG + deviceInfo.getMac(), Calendar.getInstance().getTimeInMillis());
                                }

                                String alertText = SPUtils.getInstance().getString("key_alert_TEXT" + deviceInfo.getMac());
                                // dialogList keeps a second overlay from opening for a mac that
                                // already has one. Devices in 敏捷模式 are skipped here because
                                // checkDeviceRssi raises their alert from signal strength.
                                if (!dialogList.contains(deviceInfo.getMac())) {
                                    if (!alertText.contentEquals("敏捷模式")) {
                                        dialogList.add(deviceInfo.getMac());
                                        initTipWindow(deviceInfo, falgs);
                                    }
                                }
                            }
                        }, time * 1000);
                    // The refresh event is posted once for each first disconnect of a known
                    // device, whether or not an alert follows.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
                }
            }
        });


        /**
         * 设备数据接收回调
         */
        BleCentralManager.getInstance().bleReceiveDataCallback(new BleReceiveDataCallback() {
            @Override
            public void BleReceiveDataCallback(BleDevice bleDevice, byte[] bytes) {
                String tempMac = bleDevice.getMac();
                String response;
                // A payload of fewer than two bytes becomes hex text, so the single byte 0x04
                // gives "04". Longer payloads are decoded as text in the platform charset, so
                // "B=85" stays "B=85".
                if (bytes.length < 2) {
                    response = HexUtil.formatHexString(bytes);
                } else {
                    response = new String(bytes);
                }
                Log.e("设备发送的数据\u00a0 >  ", response + "  " + String.valueOf(bytes.length) + "  " + HexUtil.formatHexString(bytes) + "  " + new String(bytes));
                // The device type comes from the stored row for this mac. Macs not in the table,
                // or of no known type, fall through every branch without effect.
                DeviceInfo deviceInfo = tableOperator.queryDeviceInfo(tempMac);
                if (deviceInfo != null && deviceInfo.isC1()) {
                    //收到C1的设备数据
                    if (response.contains("02") && !response.contains("B=")) {
                        ProtocalParser.getInstance().clearGlue();
                        showC1CallWindow(tempMac);
                    } else if (response.equals("04")) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.dismissDialog, tempMac));
                    } else if (response.contains("B=")) {
                        // A "B=" message carries the C1 battery. "B=85" gives "85", which is kept
                        // as the latest C1 value and cached under DEVICE_VOLTAGE plus the mac for
                        // later leave uploads.
                        String upLoadC1Data = response;
                        /**
                         * C1定位上传
                         *
                         * 收到C1电量,返回C1当前电量,上传至服务器
                         */
                        ProtocalParser.getInstance().clearGlue();
                        upLoadC1Data = upLoadC1Data.replace("B=", "");

                        c1ElectricVoltage = upLoadC1Data; // C1最近电量
                        new CacheHelper().putDeviceVoltage(CacheHelper.DEVICE_VOLTAGE + tempMac, upLoadC1Data);

                        // If a fix was saved less than 60,000 ms ago it is reused and no new
                        // request is made. A fix saved at t is reused for a battery message at
                        // t+45 s, and at t+61 s a new fix is requested.
                        UpLoadDataBean upLoadDataBean = new CacheHelper().getLastUpLoadTimeData();
                        if (upLoadDataBean != null && Calendar.getInstance().getTimeInMillis() - upLoadDataBean.getLastUpLoadTime() <= 60000) {
                            AMapLocation aMapLocation = upLoadDataBean.getaMapLocation();
                            if (aMapLocation.getLongitude() <= 0 || aMapLocation.getLongitude() <= 0) {
                                return;
                            }
                            // c1Id and c1Mac stay empty until a disconnect, a call window or
                            // uploadLocation fills them. Until then a reused fix is not uploaded.
                            if (!c1Id.equals("") && !c1Mac.equals("")) {
                                getDeviceC1Add(aMapLocation, c1Id, c1Mac, upLoadC1Data, "0", c1UploadType);
                            }
                        } else {
                            // A new fix is requested only while the C1 is connected. The
                            // isUpLoadC1 flag makes the location listener upload it with the
                            // latest battery value.
                            if (BleCentralManager.getInstance().isConnected(tempMac)) {
                                if (mlocationClient != null) {
                                    isUpLoadC1 = true;
                                    mlocationClient.stopLocation();
                                    mlocationClient.startLocation();
                                }
                            }
                        }
                    }
                } else if (deviceInfo != null && deviceInfo.isC2()) {
                    // An "A=9" message has a four-character prefix, "A=9" plus one separator, so
                    // substring(4) takes the rest: "A=9,1" gives "1". With location services off,
                    // the device gets "C=e," plus that text. Otherwise the text is kept as the C2
                    // upload type and the device gets the "C=b" command.
                    if (response.contains("A=9")) {
                        ProtocalParser.getInstance().clearGlue();
                        if (!isLocServiceEnable(getContext())) {
                            Log.e("未打开定位服务", "---------------------");
                            String command = "C=e," + response.substring(4);
                            manager.write(tempMac, command.getBytes(), null);
                            return;
                        }
                        upLoadC2type = response.substring(4);
                        manager.write(tempMac, "C=b\\r\\n".getBytes(), null);
                    } else if (response.equals("04")) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.dismissDialog, tempMac));
                    } else if (response.startsWith("A=3") || response.startsWith("A=c") || response.startsWith("A=d")) {
                        // "A=3", "A=c" and "A=d" are pieces of one report that ProtocalParser
                        // joins. Only the "A=d" piece ends it and leads to parsing. A result
                        // without exactly 7 fields is dropped with no reply.
                        ProtocalParser.getInstance().glue(response, "A=3;A=c;A=d");

                        if (response.startsWith("A=d")) {
                            String[] results = ProtocalParser.getInstance().parseResultCeb();

                            if (results.length != 7) {
                                return;
                            }
                            UpLoadData upLoadData = new UpLoadData();

                            // Field order in the parsed report: 0 is voltage, 2 is charge state, 3
                            // is the moving flag, 4 is move time, 5 is static time and 6 is log.
                            // Field 1 is not used. StringReplace removes carriage returns from
                            // each one.
                            upLoadData.setChg(StringReplace(results[2]));
                            upLoadData.setElectric_voltage(StringReplace(results[0]));
                            upLoadData.setIs_move(StringReplace(results[3]));

                            upLoadData.setLog(StringReplace(results[6]));
                            upLoadData.setMove_time(StringReplace(results[4]));
                            upLoadData.setStatic_time(StringReplace(results[5]));


                            // Charge states "2", "0" and "3" are cached by mac. Only "2" also
                            // posts the detail battery event. Any other value leaves the cache as
                            // it was.
                            if (StringReplace(results[2]).equals("2")) {
                                new CacheHelper().putC2Charge(new DeviceTableOperator(getContext()).queryDeviceInfo(tempMac).getMac(), "2");
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceDetailsBatStatus));
                            } else if (StringReplace(results[2]).equals("0")) {
                                new CacheHelper().putC2Charge(new DeviceTableOperator(getContext()).queryDeviceInfo(tempMac).getMac(), "0");
                            } else if (StringReplace(results[2]).equals("3")) {
                                new CacheHelper().putC2Charge(new DeviceTableOperator(getContext()).queryDeviceInfo(tempMac).getMac(), "3");
                            }
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceChg));
                            // upLoadMac, mUpLoadDatas and upLoadC2type hold the C2 report until
                            // the location listener uploads it. An empty type becomes "0", so an
                            // "A=d" with no "A=9" before it uploads with type 0.
                            if (mlocationClient != null) {
                                mlocationClient.stopLocation();
                                upLoadMac = tempMac;
                                mUpLoadDatas = upLoadData;
                                upLoadC2type = upLoadC2type.isEmpty() ? "0" : upLoadC2type;
                                // With location services off, no fix is requested and the device
                                // gets "C=e," plus the type in place of an upload.
                                if (!isLocServiceEnable(getContext())) {
                                    String command = "C=e," + StringReplace(upLoadC2type);
                                    manager.write(upLoadMac, command.getBytes(), null);
                                    return;
                                }
                                isUpLoad = true;
                                mlocationClient.startLocation();
                            }
                        }
                    }
                } else if (deviceInfo != null && deviceInfo.isC3()) {
                    // C3 messages are told apart by prefix: "u=0c" carries battery, "u=04" closes
                    // dialogs, "u=02" opens the call overlay and "u=01" is ignored.
                    Log.e("收到C3", "response:" + response);
                    /**
                     * C3定位上传
                     *
                     * 收到C3电量/心跳包,返回C3当前电量,上传至服务器
                     * */
                    if (response.startsWith("u=0c")) {
                        ProtocalParser.getInstance().clearGlue();
                        // "u=0c,a,b" gives the parts ["a","b"], and part 1 is the C3 battery
                        // value. A remainder with no comma throws ArrayIndexOutOfBoundsException.
                        // The whole remainder is cached as the voltage text.
                        String upLoadDatas = response.replace("u=0c,", "");
                        String[] upLoadData = upLoadDatas.split(",");
                        c3ElectricVoltage = upLoadData[1];
                        new CacheHelper().putDeviceVoltage(CacheHelper.DEVICE_VOLTAGE + tempMac, upLoadDatas);
                        new CacheHelper().getLastUpLoadTimeData();
                        // Unlike the C1 path, there is no 60-second reuse of a saved fix. A
                        // connected C3 always gets a new location request.
                        if (BleCentralManager.getInstance().isConnected(tempMac)) {
                            if (mlocationClient != null) {
                                mlocationClient.stopLocation();
                                mlocationClient.startLocation();
                                isUpLoadC3 = true;
                            }
                        }
                    } else if (response.startsWith("u=04")) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.dismissDialog, tempMac));
                    } else if (response.startsWith("u=02")) {
                        ProtocalParser.getInstance().clearGlue();
                        showC1CallWindow(tempMac);
                    } else if (response.startsWith("u=01")) {
                        // u=01 不做处理
                    }
                }
            }
        });
    }

    /**
     * The application context is used for every system service, inflater and service start here,
     * so none of them is tied to an Activity.
     */
    private MainApplication getContext() {
        return MainApplication.getContext();
    }

    /**
     * This cancels a raise that setAudioMax has not made yet, gives up the audio focus and
     * restores the volume saved by setAudioMax. mCurrentVolume is -1 while no saved level is
     * waiting to be restored, and then the volume is left alone.
     */
    private void resetVolume() {
        deliver.removeCallbacksAndMessages(null);
        mAudioManager.abandonAudioFocus(changeListener);
        // setSpeakerphoneOn(false) also puts the audio mode back to MODE_NORMAL.
        setSpeakerphoneOn(false);
        Log.e("恢复音量", "---------------mCurrentVolume:" + mCurrentVolume);
        if (mCurrentVolume < 0) {
            return;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, AudioManager.FLAG_PLAY_SOUND);
        mCurrentVolume = -1;
    }

    /**
     * 将音频设置为扬声器模式
     *
     * @param isSpeakerphoneOn
     */
    public void setSpeakerphoneOn(boolean isSpeakerphoneOn) {
        // The mode is switched to MODE_IN_COMMUNICATION before the speaker is toggled. Turning the
        // speaker off then sets MODE_NORMAL, so after a false call the mode is always MODE_NORMAL,
        // whatever it was before.
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(isSpeakerphoneOn);
        MyLogger.customPrintLog(TAG, "isSpeakerphoneOn:" + isSpeakerphoneOn);
        if (!isSpeakerphoneOn) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    //当前是否为拨打电话状态
    int audioManagerMode = AudioManager.MODE_IN_COMMUNICATION;
    private void initAudioManager(boolean isCall) {
        Log.e("当前模式", "----------------mode:" + mAudioManager.getMode());
        if (isCall) {
            audioManagerMode = mAudioManager.getMode();
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            mAudioManager.setMode(audioManagerMode);
        }
    }

    /**
     * deliver posts to the main Looper, so setAudioMax runs its audio steps on the main thread
     * from any caller. resetVolume clears every task still queued on it.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());

    /**
     * The current music volume is saved and the maximum is set 500 ms later. With a maximum of 15
     * and a current level of 7, mCurrentVolume becomes 7 and the volume becomes 15, and
     * resetVolume brings it back to 7. A reset within those 500 ms cancels the raise.
     */
    private void setAudioMax() {
        deliver.post(() -> {
            //获取焦点
            requestFocus();
            //开启扬声器模式
            setSpeakerphoneOn(true);

            //获取最大音量
            int streamMaxVolume = mAudioManager.getStreamMaxVolume(
                    AudioManager.STREAM_MUSIC);
            //获取当前音量
            mCurrentVolume = mAudioManager.getStreamVolume(
                    AudioManager.STREAM_MUSIC);
            MyLogger.d("最大音量为：" + streamMaxVolume + ",当前音量：" + mCurrentVolume);
            Log.e("恢复音量", "最大音量为：" + streamMaxVolume + ",当前音量：" + mCurrentVolume);
            //设置最大音量
            int index = streamMaxVolume;
            deliver.postDelayed(() ->
                            mAudioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    index, AudioManager.FLAG_PLAY_SOUND)
                    , 500);
        });
    }

    /**
     * AudioManagerUtil is a shared instance that configBase initialises with the application
     * context.
     */
    private AudioManagerUtil mAudioManagerUitl = AudioManagerUtil.getInstance();

    @SuppressLint("NewApi")
    private void requestFocus() {
        // Full audio focus is requested on the music stream, the stream the alarm volume is raised
        // on.
        if (changeListener != null) {
            mAudioManager.requestAudioFocus(changeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * The focus listener only logs. Losing or regaining focus does not pause, stop or change the
     * alarm.
     */
    AudioManager.OnAudioFocusChangeListener changeListener = i -> {

        switch (i) {
            case AudioManager.AUDIOFOCUS_LOSS:
                MyLogger.customPrintLog(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                MyLogger.customPrintLog(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                MyLogger.customPrintLog(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            default:
                MyLogger.customPrintLog(TAG, "i:" + i);
        }
    };

    /**
     * timer holds the countdown of the most recently opened call overlay. Opening another overlay
     * replaces it.
     */
    CountDownTimer timer;
    /**
     * manager is the shared BLE central used here for writes and RSSI reads.
     */
    BleCentralManager manager = BleCentralManager.getInstance();

    // 声明一个AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * One location client serves the C1, C2 and C3 uploads. Callers stop and start it to force a
     * fresh request, and the pending flags decide which upload the next fix goes to.
     */
    public AMapLocationClient mlocationClient;

    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(getContext());

        mLocationOption = getDefaultOption();
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocationbest) {
                // A fix passes two filters before any upload. Fixes within 5 s of the first
                // recorded callback are ignored. A fix more than 30 s after it stops the client
                // and is accepted whatever its accuracy.
                Log.e("111111111高德回调-1：", "经纬度" + aMapLocationbest.getLongitude() + "," + aMapLocationbest.getLatitude());
                if (bestLocation == null || bestLocation.getAccuracy() < aMapLocationbest.getAccuracy()) {
                    bestLocation = aMapLocationbest;
                }
                long curentTime = System.currentTimeMillis() / 1000;
                float aMapLocationAccuracy = aMapLocationbest.getAccuracy();

                int errorFlag = 0;
                // receiveOnChangedTime is set only on the first callback and never moved, so both
                // time windows are measured from the first fix the client ever delivered.
                if (receiveOnChangedTime == 0) {
                    receiveOnChangedTime = curentTime;
                } else {
                    if (curentTime - receiveOnChangedTime < 5) {
                        return;
                    } else if (curentTime - receiveOnChangedTime > 30) {
                        //超过半分钟没更新位置 且精度较低 则返回数据
                        mlocationClient.stopLocation();
                        errorFlag = 1;
                    }
                }
                // Accuracy is in metres. Before the 30-second mark, a fix of 80 m is ignored and
                // one of 40 m goes on. After the mark, both go on.
                if (aMapLocationAccuracy > 65 && errorFlag == 0) {
                    return;
                }

                Log.e("111111111高德回调-2：", "经纬度" + aMapLocationbest.getLongitude() + "," + aMapLocationbest.getLatitude());
                // isUpLoad is cleared before the error check, so each C2 request gets one attempt.
                // A failed fix sends the device "C=e," with the type.
                if (isUpLoad) {
                    /**
                     * 设备定位上传
                     */
                    isUpLoad = false;
                    if (aMapLocationbest.getErrorCode() == 0) {
                        // A fix with non-positive longitude ends the callback with no upload and
                        // no reply to the device.
                        if (aMapLocationbest.getLongitude() <= 0 || aMapLocationbest.getLongitude() <= 0) {
                            return;
                        }
                        mlocationClient.stopLocation();
                        Log.e("111111111高德回调-3：", "经纬度" + aMapLocationbest.getLongitude() + "," + aMapLocationbest.getLatitude());

                        // The C2 upload is sent, and the fix is saved for the C1 60-second reuse
                        // and for leave uploads.
                        upDataLocationNetWork(aMapLocationbest, new DeviceTableOperator(getContext()).queryDeviceInfo(upLoadMac), mUpLoadDatas, StringReplace(upLoadC2type));

                        saveLocationInformation(aMapLocationbest);
                    } else {
                        Log.e("未打开定位服务", "---------------------手机定位失败---其他原因");
                        String command = "C=e," + StringReplace(upLoadC2type);
                        manager.write(upLoadMac, command.getBytes(), null);
                    }
                }
                // isUpLoadC1 is cleared only when the fix has error code 0, so a failed fix leaves
                // the request pending for the next callback.
                if (isUpLoadC1) {
                    Log.e("C1定位", "-------------------Code:" + aMapLocationbest.getErrorCode());

                    if (aMapLocationbest.getErrorCode() == 0) {
                        isUpLoadC1 = false;
                        if (aMapLocationbest.getLongitude() <= 0 || aMapLocationbest.getLongitude() <= 0) {
                            return;
                        }
                        if (!c1Id.equals("") && !c1Mac.equals("")) {
                            getDeviceC1Add(aMapLocationbest, c1Id, c1Mac, c1ElectricVoltage, "0", c1UploadType);
                        }
                        saveLocationInformation(aMapLocationbest);
                    }
                }
                // The C3 upload follows the same pattern. The flag clears only on error code 0,
                // and the fix is saved only when its longitude is positive.
                if (isUpLoadC3) {
                    Log.e("C3定位", "-------------------Code:" + aMapLocationbest.getErrorCode());

                    if (aMapLocationbest.getErrorCode() == 0) {
                        isUpLoadC3 = false;
                        if (aMapLocationbest.getLongitude() > 0 && aMapLocationbest.getLongitude() > 0) {
                            if (!c3Id.equals("") && !c3Mac.equals("")) {
                                getDeviceC3Add(aMapLocationbest, c3Id, c3Mac, c3ElectricVoltage, "0", c3UploadType);
                            }

                            saveLocationInformation(aMapLocationbest);
                        }
                    }
                }
            }
        };
        mlocationClient.setLocationListener(mAMapLocationListener);

    }

    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mOption.setGpsFirst(true);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(8000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        // A 2,000 ms interval gives several callbacks inside the listener's 5-second window, and
        // all of them are ignored.
        mOption.setInterval(2000);//可选，设置定位间隔。默认为10秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(true);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }


    AMapLocation bestLocation;

    /**
     * The stored row is loaded again by mac, and its address and coordinates are replaced with the
     * server's latest position. The last time is set to local time in yyyy-MM-dd HH:mm:ss.
     * Precondition: the row for this mac exists.
     */
    private void updateC1DB(LatestLocationBean latestLocationBean, DeviceInfo deviceInfo) {


        DeviceInfo info = new DeviceTableOperator(getContext()).queryDeviceInfo(deviceInfo.getMac());

        info.setAddress(latestLocationBean.getAddress());
        info.setLatitude(latestLocationBean.getLatitude());
        info.setLongitude(latestLocationBean.getLongitude());
        info.setLastTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        new DeviceTableOperator(getContext()).updateIfExistsElseInsert(info);

    }

    /**
     * A device that is connected again returns here unless its mode is 敏捷模式. That lets the RSSI
     * path alert on a connected device and stops the disconnect path once the device is back.
     */
    private void initTipWindow(DeviceInfo deviceInfo, int flag) {

        String alertText = SPUtils.getInstance().getString("key_alert_TEXT" + deviceInfo.getMac());
        if (BleCentralManager.getInstance().isConnected(deviceInfo.getMac())) {
            if (!alertText.contentEquals("敏捷模式")) {
                return;

            }
        }


        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Android O and later need TYPE_APPLICATION_OVERLAY for windows drawn over other apps.
        // Both types need the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input with the window underneath, while the overlay fills
        // the screen.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.CENTER;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;


        final RelativeLayout contentLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_device_leave_away, null);
        // The mac tag and the entry in Constant.dialogLayoutList let connectedCallback find and
        // remove this overlay when the device returns.
        contentLayout.setTag(deviceInfo.getMac());
        Constant.dialogLayoutList.add(contentLayout);
        AppCompatTextView actvKnown = contentLayout.findViewById(R.id.actv_known);
        // Dismissing removes the overlay and its dialogList entry, stops the alarm service and
        // restores the volume. The DEVICE_FLAG stays 0.
        actvKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.dialogLayoutList.remove(contentLayout);
                dialogList.remove(deviceInfo.getMac());
                windowManager.removeView(contentLayout);
                getContext().stopService(new Intent(getContext(), MediaPlayService.class));
                resetVolume();
            }
        });
        AppCompatTextView actvLeaveLocation = contentLayout.findViewById(R.id.actv_leave_location);
        // This button closes the alert and opens DeviceToBreakOffActivity with an SOSEntity of
        // type "6" and status "off", built from the stored device row. FLAG_ACTIVITY_NEW_TASK is
        // needed because the start comes from the application context.
        actvLeaveLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.dialogLayoutList.remove(contentLayout);
                dialogList.remove(deviceInfo.getMac());
                getContext().stopService(new Intent(getContext(), MediaPlayService.class));
                resetVolume();
                Intent intent = new Intent(getContext(), DeviceToBreakOffActivity.class);
                SOSEntity sosEntity = new SOSEntity();
                sosEntity.setAnotherName(deviceInfo.getAnotherName());
                sosEntity.setCreateTime(deviceInfo.getCreateTime());
                sosEntity.setHeadImg("http://api.tracker.example" + deviceInfo.getHeadImg());
                sosEntity.setId(deviceInfo.getId());
                sosEntity.setMac(deviceInfo.getMac());
                PositionBean positionBean = new PositionBean();
                positionBean.setAddress(deviceInfo.getAddress());
                positionBean.setLastTime(deviceInfo.getLastTime());
                positionBean.setLatitude(deviceInfo.getLatitude());
                positionBean.setLongitude(deviceInfo.getLongitude());
                sosEntity.setPosition(positionBean);
                sosEntity.setStatus("off");
                sosEntity.setType("6");
                intent.putExtra("key_sos_entity", (Parcelable) sosEntity);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                windowManager.removeView(contentLayout);
            }
        });
        AppCompatImageView deviceImg = contentLayout.findViewById(R.id.aciv_device_photo);
        AppCompatTextView appCompatTextView = contentLayout.findViewById(R.id.tv_msg);
        appCompatTextView.setText(deviceInfo.getAnotherName() + " 已经离您而去");
        // The stored head-image path is joined to the server prefix. Glide caches it on disk,
        // crops it to a circle and shows the app icon while loading or on error.
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).load("http://api.tracker.example" + deviceInfo.getHeadImg());
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.app_icon)
                .placeholder(R.mipmap.app_icon);
        drawableRequestBuilder.apply(requestOptions).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(deviceImg);
        windowManager.addView(contentLayout, wmParams);
        // The sound plays only when the flag is 1, no-disturb is off, the ringer is not silent and
        // no call is active. The stop after 15,000 ms runs only when the sound was started.
        if (flag == 1) {
            if (!SPUtils.getInstance().getBoolean("key_no_disturb_mode_open" + deviceInfo.getMac(), false)) {
                if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    if (!GlobalVariable.isCall) {
                        MediaPlayService.executeCommand(getContext(), 1, R.raw.dis_audio, true);
                        setAudioMax();
                        new Handler().postDelayed(() -> {
                            getContext().stopService(new Intent(getContext(), MediaPlayService.class));
                            resetVolume();
                        }, 15000);
                    }
                }
            }
        }

        // The leave report is sent whether or not the sound played. C1 and C3 also upload their
        // cached voltage with the last saved fix.
        NetWork(deviceInfo);
        if (deviceInfo.isC1() || deviceInfo.isC3()) {


            String voltage = new CacheHelper().getDeviceVoltage(CacheHelper.DEVICE_VOLTAGE + deviceInfo.getMac());
            UpLoadNewWork(voltage, deviceInfo);


        }
    }


    /**
     * The leave is reported with code "1021" and the mac. A response posts the event that
     * refreshes the message count, and an error is only logged.
     */
    private void NetWork(DeviceInfo info) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", 1021);
        map.put("mac", info.getMac());

        // When subscribeOn is given twice, the one nearest the source, io, decides where the
        // request runs. Results come back on the main thread.
        Subscription subscription = NetWorkHelper.getInstance()
                .getService()
                .uploadDeviceLeave("1021", info.getMac())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("上传设备断开信息", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        Log.e("上传设备断开信息", "" + responseEntity.getCode());
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.updatamsgnumber));
                    }
                });
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }


    /**
     * Nothing is sent until a fix has been saved by saveLocationInformation and a voltage has been
     * cached. The upload uses type "0", and a response leads to a fetch of the server's latest
     * position.
     */
    private void UpLoadNewWork(String voltage, DeviceInfo info) {
        if (aMapLocation == null) {
            return;
        }
        if (voltage.equals("")) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("eq_id", info.getId());
        map.put("longitude", "" + aMapLocation.getLongitude());
        map.put("latitude", "" + aMapLocation.getLatitude());
        map.put("electric_voltage", voltage);
        map.put("type", "0");

        Subscription subscription = NetWorkHelper.getInstance()
                .getService().
                        uploadDeviceLocation(map)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("上传设备断开信息", String.valueOf(e.getMessage()));

                    }

                    @Override
                    public void onNext(ResponseEntity response) {
                        getNewLocation(info);


                    }
                });
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }

    /**
     * The device id must be a numeric string, since Integer.parseInt throws NumberFormatException
     * otherwise. The server's latest position is written into the local device row.
     */
    private void getNewLocation(DeviceInfo info) {
        Subscription subscription = NetWorkHelper.getInstance()
                .getService().getNewLocation(Integer.parseInt(info.getId()), 0, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<LatestLocationBean>>() {

                    @Override
                    public void onNext(ResponseEntity<LatestLocationBean> responseEntity) {
                        LatestLocationBean latestLocationBean = responseEntity.getResponse();
                        updateC1DB(latestLocationBean, info);
                    }


                    @Override
                    public void onError(Throwable e) {
                        LogUtil.showLog("请求失败---------------------" + e.getMessage());
                        super.onError(e);


                    }
                });
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }


    /**
     * dialogList holds macs with an open leave-alert overlay. deviceDism holds macs whose
     * disconnect was handled and which have not reconnected since.
     */
    List<String> dialogList = new ArrayList<>();
    List<String> deviceDism = new ArrayList<>();

    /**
     * This runs on the Timer thread for every stored device. A device with spuId "103" and no
     * stored mode gets 敏捷模式, and the mode is written back on every tick. Devices in any other mode
     * return without reading RSSI.
     */
    void checkDeviceRssi(DeviceInfo deviceInfo) {
        String tempmac = deviceInfo.getMac();
        String alertText = SPUtils.getInstance().getString("key_alert_TEXT" + deviceInfo.getMac());
        //userdefaluts中没有记录设备对应的模式 且当前为C6设备 则 改为敏捷模式
        boolean isc6 = deviceInfo.getSpuId().contentEquals("103");
        if (alertText.contentEquals("") && isc6) {
            alertText = "敏捷模式";
        }
        SPUtils.getInstance().put("key_alert_TEXT" + deviceInfo.getMac(), alertText);

        if (!alertText.contentEquals("敏捷模式")) {
            return;
        }
        // A mac with no BleDevice known to BleCentralManager is skipped for this tick.
        final BleDevice device = BleCentralManager.getBleDevice(tempmac);
        if (device == null) {
            return;
        }
        manager.readRssi(device, new BleRssiCallback() {
            @Override
            public void onRssiFailure(BleException exception) {

            }

            @Override
            public void onRssiSuccess(int rssi) {
                // Signal strength uses two limits. An alert fires below -75 dBm while armed, and
                // the flag re-arms above -60 dBm or after 30 minutes. So -80 alerts, -70 changes
                // nothing, -55 re-arms and -78 alerts again. No check runs while the mac still has
                // an open overlay.
                if (!dialogList.contains(tempmac)) {
                    int flag = SPUtils.getInstance().getInt(CacheHelper.DEVICE_FLAG + tempmac, 1);
                    if (flag == 0) {
                        Long timeUtil = new CacheHelper().getFlagLong(CacheHelper.DEVICE_FLAG_LONG + tempmac);
                        Long curentTimeutl = Calendar.getInstance().getTimeInMillis();
                        Log.e("", "时间差" + (curentTimeutl - timeUtil));
                        if (curentTimeutl - timeUtil >= 30 * 60 * 1000 || rssi > -60) {
                            flag = 1;
                            SPUtils.getInstance().put(CacheHelper.DEVICE_FLAG + tempmac, 1);
                        }
                    }
                    if (rssi < -75 && flag == 1) {
                        SPUtils.getInstance().put(CacheHelper.DEVICE_FLAG + tempmac, 0);
                        new CacheHelper().putFlagLong(CacheHelper.DEVICE_FLAG_LONG + tempmac, Calendar.getInstance().getTimeInMillis());
                        dialogList.add(tempmac);

                        initTipWindow(deviceInfo, 1);
                        // With key_unbind_alert set, the device is also sent a signal: a C1 gets
                        // the single byte from hex "02" and a C3 gets the "d=02" command.
                        if (SPUtils.getInstance().getBoolean("key_unbind_alert" + tempmac)) {
                            if (deviceInfo.isC1()) {
                                BleCentralManager.getInstance().write(tempmac, ConvertUtils.hexString2Bytes("02"), null);
                            } else if (deviceInfo.isC3()) {
                                manager.write(tempmac, "d=02\\r\\n".getBytes(), null);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * The fix and the current time go into the cache, which the C1 battery handler reads for its
     * 60-second reuse. The fix is also kept in the aMapLocation field for leave uploads.
     */
    private void saveLocationInformation(AMapLocation aMapLocation) {
        UpLoadDataBean upLoadDataBean = new UpLoadDataBean();
        upLoadDataBean.setLastUpLoadTime(Calendar.getInstance().getTimeInMillis());
        upLoadDataBean.setaMapLocation(aMapLocation);
        new CacheHelper().putLastUpLoadTimeData(upLoadDataBean);
        this.aMapLocation = aMapLocation;
    }




    /**
     * The C2 upload sends id, coordinates and speed from the fix, plus the parsed report fields
     * and the type. A response posts three events that refresh the location and device views.
     */
    private void upDataLocationNetWork(AMapLocation aMapLocation, DeviceInfo deviceInfo, UpLoadData upLoadData, String type) {
        String uid = deviceInfo.getId();
        String lng = String.valueOf(aMapLocation.getLongitude());
        String lat = String.valueOf(aMapLocation.getLatitude());
        String speed = String.valueOf(aMapLocation.getSpeed());
        HashMap apmes = new HashMap<>();
        apmes.put("eq_id", uid);
        apmes.put("longitude", lng);
        apmes.put("latitude", lat);
        apmes.put("speed", speed);
        apmes.put("electric_voltage", upLoadData.getElectric_voltage());
        apmes.put("chg", upLoadData.getChg());

  apmes.put("type", type);
        apmes.put("is_move", upLoadData.getIs_move());
        apmes.put("move_time", upLoadData.getMove_time());
        apmes.put("static_time", upLoadData.getStatic_time());
        apmes.put("log", upLoadData.getLog());
        Log.e("1111111111111上传定位", "定位：" + lng + "，" + lat + " is_move" + upLoadData.getIs_move());

        Subscription subscription = NetWorkHelper.getInstance().getService().uploadDeviceLocation(apmes)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("上传位置信息失败", String.valueOf(e.getMessage()));

                    }

                    @Override
                    public void onNext(ResponseEntity response) {
                        Log.e("上传位置信息成功", "" + response.getCode());
                        Log.e("C2设备上传位置成功", "服务------------------------" + lng + "||" + lat);
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceLocation));
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataLocationDeviceList));
                    }
                });
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);

    }




    /**
     * Upload types: 1 is a plain position upload and 2 is an upload that also reports a call. A
     * successful type-2 upload sets the field back to 1.
     */
    private static final int C1UploadTypeNormal = 1;
    private static final int C1UploadTypeCall = 2;
    private String c1Id = "";
    private String c1Mac = "";
    private String c1ElectricVoltage = "";
    /**
     * c1UploadType starts at 0. Only the value 2 adds the call report after an upload.
     */
    private int c1UploadType;
    private static final int C3UploadTypeNormal = 1;
    private static final int C3UploadTypeCall = 2;
    /**
     * The three pending flags are set by the data and disconnect handlers and cleared by the
     * location listener once it has taken a fix for that device type.
     */
    private Boolean isUpLoad = false;
    private Boolean isUpLoadC1 = false;
    private Boolean isUpLoadC3 = false;
    private Boolean isDisconnectionPosition = false;
    /**
     * upLoadMac, mUpLoadDatas and upLoadC2type carry one C2 report from the data callback to the
     * location listener. A newer report overwrites an older one that was never uploaded.
     */
    String upLoadMac = "";
    UpLoadData mUpLoadDatas = null;
    String upLoadC2type = "";
    Boolean isCall = false;
    private String c3Id = "";
    private String c3Mac = "";
    private String c3ElectricVoltage = "";
    private int c3UploadType;
    DeviceInfo DisconnectionPositiondeviceInfo=null;
    /**
     * aMapLocation is the last saved fix, and UpLoadNewWork skips its upload while it is still
     * null.
     */
    private AMapLocation aMapLocation;
    /**
     * StringReplace removes every carriage return, so "85\r" becomes "85". Input without one is
     * returned as it is. A null argument throws NullPointerException.
     */
    public String StringReplace(String data) {
        if (data.contains("\r")) {
            data = data.replace("\r", "");
        }
        return data;
    }


    /**
     * receiveOnChangedTime holds seconds since the epoch and is 0 until the first location
     * callback.
     */
    long receiveOnChangedTime =0;
    /**
     * 上传C1设备位置
     *
     * @param aMapLocation 经纬度
     * @param c1Id 设备id
     * @param c1Mac 设备mac
     * @param c1ElectricVoltage 电量
     * @param type 上传类型
     * @param uploadType 为 {@link #C1UploadTypeCall} 时上传成功后再上传呼叫信息
     */
    public void getDeviceC1Add(AMapLocation aMapLocation, String c1Id, String c1Mac, String c1ElectricVoltage, String type, int uploadType) {
        String lng = String.valueOf(aMapLocation.getLongitude());
        String lat = String.valueOf(aMapLocation.getLatitude());
        // The upload goes ahead only while the C1 is connected. No uploadType value changes this
        // check.
        if (!BleCentralManager.getInstance().isConnected(c1Mac)) {
            return;
        }

        HashMap apmes = new HashMap<>();
        apmes.put("eq_id", c1Id);
        apmes.put("longitude", lng);
        apmes.put("latitude", lat);
        apmes.put("electric_voltage", c1ElectricVoltage);
        apmes.put("type", type);

        Subscription subscription = NetWorkHelper.getInstance().getService().uploadDeviceLocation(apmes)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("上传位置信息失败", String.valueOf(e.getMessage()));

                    }

                    @Override
                    public void onNext(ResponseEntity response) {
                        // The call is reported only after the position upload succeeds. Setting
                        // the type back to normal keeps later battery uploads from reporting the
                        // call again.
                        if (uploadType == C1UploadTypeCall) {
                            //调用上传呼叫信息的接口
                            callNetWork(c1Mac);
                            c1UploadType = C1UploadTypeNormal;
                        }
                        Log.e("上传位置信息成功", "" + response.getCode());
                        Log.e("C1设备上传位置成功", "服务------------------------" + lng + "||" + lat);
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceLocation));
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataLocationDeviceList));
                    }
                });
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }

    /**
     * 上传C3设备位置
     *
     * @param aMapLocation 经纬度
     * @param c3Id 设备id
     * @param c3Mac 设备mac
     * @param c3ElectricVoltage 电压
     * @param type 上传类型
     * @param uploadType 为 {@link #C3UploadTypeCall} 时上传成功后再上传呼叫信息；为 10000 时设备未连接也上传
     */
    public void getDeviceC3Add(AMapLocation aMapLocation, String c3Id, String c3Mac, String c3ElectricVoltage, String type, int uploadType) {
        String lng = String.valueOf(aMapLocation.getLongitude());
        String lat = String.valueOf(aMapLocation.getLatitude());
        // A C3 that is not connected is still uploaded when uploadType is 10000, the value the
        // disconnect handler sets.
        if (!BleCentralManager.getInstance().isConnected(c3Mac)) {
            if (uploadType != 10000) {
                return;
            }
        }

        HashMap apmes = new HashMap<>();
        apmes.put("eq_id", c3Id);
        apmes.put("longitude", lng);
        apmes.put("latitude", lat);
        apmes.put("electric_voltage", c3ElectricVoltage);
        apmes.put("type", type);


        Subscription subscription = NetWorkHelper.getInstance().getService().uploadDeviceLocation(apmes)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("上传位置信息失败", String.valueOf(e.getMessage()));

                    }

                    @Override
                    public void onNext(ResponseEntity response) {
                        // As for C1, a successful type-2 upload reports the call and sets the C3
                        // type back to normal.
                        if (uploadType == C3UploadTypeCall) {
                            //调用上传呼叫信息的接口
                            callNetWork(c3Mac);
                            c3UploadType = C3UploadTypeNormal;
                        }
                        Log.e("上传位置信息成功", "" + response.getCode());
                        Log.e("C3设备上传位置成功", "服务------------------------" + lng + "||" + lat);
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceLocation));
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataLocationDeviceList));
                    }
                });
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }


    /**
     * The call is reported through the same endpoint as the leave, but with code "1022", and a
     * response refreshes the message count.
     */
    private void callNetWork(String mac) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", 1022);
        map.put("mac", mac);

        Subscription subscription = NetWorkHelper.getInstance()
                .getService()
                .uploadDeviceLeave("1022", mac)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("上传设备呼叫信息", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(ResponseEntity response) {
                        Log.e("上传设备呼叫信息", "" + response.getCode());
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.updatamsgnumber));
                    }
                });
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }

    /**
     * The call overlay is opened for C1 and C3 call signals and is never shown for a C2. Its
     * SOSEntity is built from the stored device row.
     */
    private void showC1CallWindow(String mac) {
        DeviceInfo deviceInfo = new DeviceTableOperator(getContext()).queryDeviceInfo(mac);
        if (deviceInfo.isC2()) {
            return;
        }
        SOSEntity sosEntity = new SOSEntity();
        sosEntity.setAnotherName(deviceInfo.getAnotherName());
        sosEntity.setCreateTime(deviceInfo.getCreateTime());
        sosEntity.setHeadImg("http://api.tracker.example" + deviceInfo.getHeadImg());
        sosEntity.setId(deviceInfo.getId());
        sosEntity.setMac(deviceInfo.getMac());
        PositionBean positionBean = new PositionBean();
        positionBean.setAddress(deviceInfo.getAddress());
        positionBean.setLastTime(deviceInfo.getLastTime());
        positionBean.setLatitude(deviceInfo.getLatitude());
        positionBean.setLongitude(deviceInfo.getLongitude());
        sosEntity.setPosition(positionBean);
        sosEntity.setStatus("off");
        sosEntity.setType("6");
        initHJPhoneWindow(sosEntity);
    }

    /**
     * list holds one map per open call overlay, with the mac under "mac" and the root view under
     * "view".
     */
    List<Map> list = new ArrayList<>();

    /**
     * A second call signal for a mac whose overlay is already open closes it. The alarm is
     * stopped, the volume restored, the countdown cancelled and the view removed, so the signal
     * acts as a toggle.
     */
    private void initHJPhoneWindow(SOSEntity sosEntity) {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        if (Constant.listHJMac.contains(sosEntity.getMac())) {
            getContext().stopService(new Intent(getContext(), MediaPlayService.class));
            resetVolume();
            Constant.listHJMac.remove(sosEntity.getMac());
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("mac").equals(sosEntity.getMac())) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    windowManager.removeView((RelativeLayout) list.get(i).get("view"));
                    list.remove(i);
                    return;
                }
            }
            return;
        }

        // This stores the id and mac with upload type 2 and asks for the battery: a C1 gets the
        // byte aa, a C3 gets d=0c. The next upload from the B= or u=0c handler then also reports
        // the call.
        if (tableOperator.queryDeviceInfo(sosEntity.getMac()).isC3()) {
            c3Id = sosEntity.getId();
            c3Mac = sosEntity.getMac();
            c3UploadType = C3UploadTypeCall;
            manager.write(c3Mac, "d=0c\\r\\n".getBytes(), null);
        } else {
            C1GetDeviceInfo(sosEntity.getMac(), sosEntity.getId(), 2);
        }

        // The mac is marked open in Constant.listHJMac before the countdown starts, so onFinish
        // and a repeated signal both see the overlay as open.
        Constant.listHJMac.add(sosEntity.getMac());
        // The overlay closes itself after 15,000 ms unless OK or a repeated signal closed it
        // first. The 1,000 ms ticks do nothing.
        CountDownTimer windowTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long l) {


            }

            @Override
            public void onFinish() {
                if (Constant.listHJMac.contains(sosEntity.getMac())) {
                    getContext().stopService(new Intent(getContext(), MediaPlayService.class));
                    resetVolume();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).get("mac").equals(sosEntity.getMac())) {
                            windowManager.removeView((RelativeLayout) list.get(i).get("view"));
                            Constant.listHJMac.remove(sosEntity.getMac());
                            list.remove(i);
                            return;
                        }
                    }
                }
            }
        }.start();
        timer = windowTimer;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            // Before Android O this overlay uses TYPE_SYSTEM_ERROR and is laid out full screen,
            // over the status bar.
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.CENTER;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        final RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_hj, null);
        // The mac-to-view entry is added before the view is shown, so the OK button, the countdown
        // and a repeated signal can find and remove it.
        Map map = new HashMap();
        map.put("mac", sosEntity.getMac());
        map.put("view", relativeLayout);
        list.add(map);
        ImageView imageView = relativeLayout.findViewById(R.id.img_head);
        TextView textView = relativeLayout.findViewById(R.id.tv_name);
        textView.setText(sosEntity.getAnotherName());
        String head = sosEntity.getHeadImg();

        // Only a relative head path gets the server prefix, so an entity that already holds a full
        // URL is loaded as it is.
        if (!head.startsWith("http")) {
            head = "http://api.tracker.example" + head;
        }
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).load(head);
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.app_icon)
                .placeholder(R.mipmap.app_icon);
        drawableRequestBuilder.apply(requestOptions).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
        // OK stops the alarm, restores the volume, cancels this overlay's own countdown and
        // removes its view and list entries.
        relativeLayout.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            getContext().stopService(new Intent(getContext(), MediaPlayService.class));
            resetVolume();
            if (windowTimer != null) {
                windowTimer.cancel();
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("mac").equals(sosEntity.getMac())) {
                    windowManager.removeView((RelativeLayout) list.get(i).get("view"));
                    Constant.listHJMac.remove(sosEntity.getMac());
                    list.remove(i);
                    return;
                }
            }

        });
        windowManager.addView(relativeLayout, wmParams);
        relativeLayout.measure(0, 0);

        // During a phone call the overlay still shows, but the volume is not raised and no sound
        // is played.
        if (!GlobalVariable.isCall) {
            setAudioMax();
            MediaPlayService.executeCommand(getContext(), 1, R.raw.call_audio, true);
        }

    }


    /**
     * The result is true when either the GPS or the network provider is on, so GPS off and network
     * on still counts as enabled.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return (gps || network);
    }

    /**
     * 发送代码,上传数据
     * @param c1Mac
     * @param c1Id
     * @param type
     */
    private void C1GetDeviceInfo(String c1Mac, String c1Id, int type) {
        //C1手机呼叫第一步
        this.c1Id = c1Id;
        // The id, mac and upload type are stored, and the byte from hex "aa" is written. The C1's
        // later "B=" reply is uploaded using these fields, and with type 2 the call is reported
        // after the upload.
        this.c1Mac = c1Mac;
        c1UploadType = type;
        manager.write(c1Mac, ConvertUtils.hexString2Bytes("aa"), null);
    }

    /**
     * Only fields are set here and no fix is requested. Id 1 fills the C1 id and mac, 2 sets the
     * C2 mac with type "0", and 3 fills the C3 id and mac. parentName is stored as the device id,
     * and any other id changes nothing.
     */
    public static void uploadLocation(int id,String mac,String parentName){

        BleMessageManager bleService =getInstance();
        switch (id){
            case 1:
                bleService.c1Id =parentName;
                bleService.c1Mac =mac;

                break;
            case 2:
                bleService.upLoadMac =mac;
                bleService.upLoadC2type ="0";
                break;
            case 3:
                bleService.c3Id =parentName;
                bleService.c3Mac =mac;
                break;
        }
    }
}
