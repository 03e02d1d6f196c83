/*
 * Runs as a sticky foreground Android service that keeps BLE links to devices and raises alerts
 * when a link drops or a device asks for the phone. Connections start in doConnectOneMac, which
 * bound clients reach through BluetoothBinder and a CONNECT_DEVICE start intent also reaches. Each
 * device asked for is kept in mControlDevices, so it can be reconnected when Bluetooth turns back
 * on and disconnected on destroy. Status callbacks drive two paths: on disconnect, a background
 * reconnect runs on a second client and a delayed dialog, ring and notification follow; on
 * connect, the service subscribes to device notifications and writes the current warning mode.
 * Per-MAC Hawk flags, chiefly the reconnect and misjudge flags, are state shared by these paths,
 * and both alert rings share one saved volume level through setAudioMax and resetVolume.
 */
package cn.galvetia.vangelis.makeonec.service.bluetooth;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseLifecycleHandler;
import cn.galvetia.vangelis.makeonec.common.DeviceSettingsCode;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.service.DeviceConnectStatusEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceMisJudgeEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceNotifyValueEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceRssiEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.PhoneStateEvent;
import cn.galvetia.vangelis.makeonec.model.bluetooth.BluetoothControlStatusListener;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.service.LocationService;
import cn.galvetia.vangelis.makeonec.utils.AssetsUtil;
import cn.galvetia.vangelis.makeonec.utils.AudioManagerUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.NotifyUtil;
import cn.galvetia.vangelis.makeonec.utils.PlayResoureMediaUtil;
import cn.galvetia.vangelis.makeonec.utils.Utils;
import cn.galvetia.vangelis.makeonec.view.MainActivity;
import cn.galvetia.vangelis.makeonec.view.fragment.dialog.RxDialogDeviceDisconnect;
import cn.galvetia.vangelis.makeonec.view.fragment.dialog.RxDialogDeviceFindPhone;
import cn.galvetia.vangelis.makeonec.view.inside.DeviceDisturbPositionActivity;

import com.clj.fastble.utils.HexUtil;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleConnectService extends Service {
    private static final String TAG = "BleConnectServiceLog";
    /**
     * Delay in milliseconds (15 s) after which the find-phone dialog is closed and either ring is
     * stopped by its timer.
     */
    private static final int DISMISS_TIME = 15 * 1000;
    /**
     * Intent action handled by onStartCommand; the device address is read from the extra named by
     * MAC.
     */
    public static final String CONNECT_DEVICE = "Connect";
    public static final String MAC = "mac";
    private NotificationManager notifyManager;
    private Handler threadHandler = new Handler(Looper.getMainLooper());
    /**
     * Handed out by onBind, so in-process clients can call the public methods of this service
     * directly.
     */
    public BluetoothBinder mBinder = new BluetoothBinder();
    // 蓝牙连接
    private BluetoothClient mClient; // 连接客户端
    private BleConnectOptions options; // 连接配置
    /**
     * Options used only by mReConnectClient for automatic reconnects after a disconnect; they hold
     * the same settings as options.
     */
    private BleConnectOptions mReConnectOptions;
    /**
     * Second client used only for reconnect attempts after a disconnect, so those attempts use
     * their own callback and not connectResponse.
     */
    private BluetoothClient mReConnectClient;


    /**
     * Single listener shared by all devices; every doConnectOneMac call replaces it, including
     * with null, so callbacks go to the caller that connected most recently.
     */
    private BluetoothControlStatusListener mBluetoothControlStatusListener;
    private DBControlPresenter mDBControlUtil;

    private String mGlobalMac;
    /**
     * Set to false only when the value "04" is written to a device; while false,
     * displayDisconnectDialog shows no dialog and starts no location request.
     */
    private boolean isCancelBind = true;
    /**
     * Keyed by Device, so one dialog object is created per device and reused; lookups depend on
     * the equality the Device type defines.
     */
    private Map<Device, RxDialogDeviceDisconnect> mDeviceDisconnectDialogs;  //每个设备的断开连接弹窗
    private Map<Device, RxDialogDeviceDisconnect> mDeviceDisconnectDialogsMisJudge;

    private Map<Device, RxDialogDeviceFindPhone> mDeviceFindPHoneDialogs;
    private RxDialogDeviceDisconnect mDeviceDisconnectDialog;
    private RxDialogDeviceDisconnect mDeviceDisconnectDialogMisJudge;
    private RxDialogDeviceFindPhone mFindPhoneDialog;

    /**
     * May hold null when doConnectOneMac is given a MAC with no stored Device; every loop over it
     * skips null entries.
     */
    private List<Device> mControlDevices;

    /**
     * File names of the ring assets; the per-device Hawk ring index is used directly as an index
     * into this array.
     */
    private String[] mRings;
    private Timer mFindPhoneTimer;
    private Timer mDisconnectTimer;

    /**
     * Volume saved by setAudioMax before raising the music stream to its maximum; -1 means there
     * is nothing to restore.
     */
    private int mCurrentUID;
    private MediaPlayer mFindPhoneRing;
    private MediaPlayer mDeviceDisconnectRing;
    boolean isMisJudge;
    private AudioManager mAudioManager;
    private int mCurrentVolume = -1;

    private AudioManagerUtil mAudioManagerUitl = AudioManagerUtil.getInstance();
    private Handler deliver = new Handler(Looper.getMainLooper());
    private NotifyUtil mNotifyUtil = NotifyUtil.getInstance();
    /**
     * Compiled once and reused by stringIsHaveAZ so that each call does not recompile the pattern.
     */
    private Pattern letterPattern = Pattern.compile("[a-zA-z]");

    /**
     * Called once from onCreate. The client must exist before the state listener is registered on
     * it, and mRings must be loaded before any ring can play.
     */
    private void init() {
        initBluetoothClientAndOptions();                        // 初始化蓝牙连接客户端
        mRings = AssetsUtil.getAssetsRings(this);            // 获取到asset目录下的铃声列表
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mDeviceDisconnectDialogs = new HashMap<>();
        mDeviceFindPHoneDialogs = new HashMap<>();
        mDeviceDisconnectDialogsMisJudge = new HashMap<>();
        mControlDevices = new ArrayList<>();
        notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mDBControlUtil = new DBControlPresenter();
        // From here on, every Bluetooth on/off change goes to mBluetoothStateListener, which posts
        // or cancels the notification from sendNotification.
        mClient.registerBluetoothStateListener(mBluetoothStateListener);
        mAudioManagerUitl.init(this);
        mNotifyUtil.init(this);
        DaoUtils.init(this);
    }

    // 蓝牙客户端初始化
    private void initBluetoothClientAndOptions() {
        // Guards keep existing clients if this method runs again, so listeners already registered
        // on mClient are not lost.
        if (mClient == null)
            mClient = new BluetoothClient(this);
        if (mReConnectClient == null)
            mReConnectClient = new BluetoothClient(this);
        // Asks the system to turn Bluetooth on when it is off; the result arrives later through
        // mBluetoothStateListener.
        if (!mClient.isBluetoothOpened()) {
            mClient.openBluetooth(); // 打开蓝牙
        }
        // 连接配置
        options = new BleConnectOptions.Builder().setConnectRetry(0).setConnectTimeout(30000).setServiceDiscoverRetry(3).setServiceDiscoverTimeout(20000).build(); // 设置连接超时时长

        mReConnectOptions = new BleConnectOptions.Builder().setConnectRetry(0).setConnectTimeout(30000).setServiceDiscoverRetry(3).setServiceDiscoverTimeout(20000).build(); // 设置连接超时时长
    }

    /**
     * Posts notification id 1, which opens the system Bluetooth settings when tapped; the state
     * listener cancels the same id once Bluetooth is on again.
     */
    private void sendNotification() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        // NEW_TASK is needed because the activity is started from a service context, which has no
        // task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(BleConnectService.this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BleConnectService.this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("温馨提醒")
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText("蓝牙未开启，不能正常使用MakeOneC应用。点击去打开蓝牙")
                .setContentIntent(mainPendingIntent);
        notifyManager.notify(1, builder.build());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Registers on EventBus first so that phone-state events are received from the start, then
     * initialises clients, and then enters the foreground.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        init();
        setForeGroundService(true);
    }

    /**
     * Only the true branch does anything: it shows an ongoing notification, id 1423, that opens
     * MainActivity, and puts the service in the foreground.
     */
    private void setForeGroundService(boolean isFore) {
        if (isFore) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            Notification.Builder builer = new Notification.Builder(this);
            builer.setContentTitle("美客玩三丢宝");
            builer.setContentText("美客玩三丢宝正在为您守护!");
            //设置小图标
            builer.setSmallIcon(R.mipmap.ic_launcher);
            builer.setContentIntent(pendingIntent);
            Notification notification = builer.getNotification();
            startForeground(1423, notification);


        }
    }

    /**
     * 处理连接设备的启动指令
     *
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, which this
        // check skips, so nothing is connected automatically in that case.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (intent.getAction()) {
                    case CONNECT_DEVICE:
                        // Passing a null listener clears mBluetoothControlStatusListener for every
                        // device, because doConnectOneMac always overwrites it.
                        doConnectOneMac(intent.getStringExtra(MAC), null);
                        break;
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Unregisters from EventBus, then disconnects each tracked device, then clears the list and
     * starts the service again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        for (int i = 0; i < mControlDevices.size(); i++) {
            Device device = mControlDevices.get(i);
            if (device != null) {
                // Each call writes "07" to the device and disconnects it one second later, so the
                // disconnect itself happens after onDestroy has returned.
                disconnectDevice(device.getMac());
            }
        }
        mControlDevices.clear();
        restartMySelf();
    }

    /**
     * Sends a plain start intent with no action; onStartCommand then does nothing except return
     * START_STICKY.
     */
    private void restartMySelf() {
        Intent intent = new Intent(getApplicationContext(),
                BleConnectService.class);
        startService(intent);
    }

    /**
     * True while the phone is in a call; set by getPhoneStateEvent. While true, neither ring is
     * started.
     */
    boolean isCall = false;

    /**
     * Delivered on the main thread, the same thread the ring timers post to, so ring fields are
     * only changed on one thread here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPhoneStateEvent(PhoneStateEvent event) {
        isCall = event.isCall();
        MyLogger.e("获取手机当前的通话状态：" + isCall);
        // Stops the disconnect ring only while it is playing; releaseDisconnectRing needs a
        // non-null player, which this check ensures.
        if (mDeviceDisconnectRing != null && mDeviceDisconnectRing.isPlaying() && isCall) {
            resetVolume();
            releaseDisconnectRing();
            MyLogger.e("断开连接提示音播放时，若手机进入当前通话状态则停止播放提示音");
        }
        if (isCall) {
            // Volume is restored only when a find-phone ring exists; releaseFindPhoneRing checks
            // for null on its own, so it runs unconditionally.
            if (mFindPhoneRing != null) {
                resetVolume();
            }
            releaseFindPhoneRing();
            MyLogger.e("呼叫手机提示音播放时，若手机进入当前通话状态则停止播放提示音");
        }
    }


    // ============================================= 存储的设备连接状态 ===================================== //
    private final BluetoothStateListener mBluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            // Bluetooth off posts the notification. Bluetooth on cancels it and calls
            // doConnectOneMac with a null listener for each tracked device, which clears the
            // shared listener.
            if (!openOrClosed) {
                sendNotification();
            } else {
                notifyManager.cancel(1);
                if (mControlDevices != null) {
                    for (int i = 0; i < mControlDevices.size(); i++) {
                        Device device = mControlDevices.get(i);
                        if (device != null) {
                            doConnectOneMac(device.getMac(), null);
                        }
                    }
                }
            }
        }
    };
    /**
     * 设备连接状态变化的回调，断开时自动重连
     */
    private final BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(final String mac, int status) {
            // This is overwritten by every status callback from any device. Code that reads
            // mGlobalMac later, such as connectResponse, acts on whichever device reported last.
            mGlobalMac = mac;
            MyLogger.i("连接设备状态回调:" + status);
            switch (status) {
                // On connect, the per-MAC flags are cleared and the device is subscribed and sent
                // its warning mode, then the shared listener and EventBus subscribers are told.
                case 16:// 设备已连接
                    resetReconnectStatus(mac);
                    if (mBluetoothControlStatusListener != null)
                        mBluetoothControlStatusListener.deviceStatusConnected(mGlobalMac);
                    EventBus.getDefault().post(new DeviceConnectStatusEvent(mGlobalMac, "true"));
                    break;
                case 32: // 设备已断开
                    // Reconnect runs on the separate client. The response is handled per MAC
                    // through the captured mac, not through mGlobalMac.
                    mReConnectClient.connect(mGlobalMac, mReConnectOptions, new BleConnectResponse() {
                        @Override
                        public void onResponse(int code, BleGattProfile data) {
                            MyLogger.d("onResponse code:" + code);
                            switch (code) {
                                // Both clients' caches for this MAC are cleared and the same
                                // response object is used to connect again, so each -8 result
                                // starts one more attempt.
                                case -8:
                                    mClient.refreshCache(mac);
                                    mReConnectClient.refreshCache(mac);
                                    mReConnectClient.connect(mac, mReConnectOptions, this);
                                    break;
                                case -1: // 第一次重连失败，手机端打开重连标记
                                    // This flag makes later disconnect events for this MAC skip
                                    // the dialog in displayDisconnectDialog, until
                                    // resetReconnectStatus clears it.
                                    Hawk.put("hawk_device_is_reconnect" + mac, true);
                                    break;
                                case 0: //重连成功
                                    // A successful background reconnect clears the flags,
                                    // re-subscribes, rewrites the warning mode, and closes any
                                    // disconnect dialog for the device.
                                    resetReconnectStatus(mac);
                                    reconnectedDismissDisconnectDialog(mac);
                                    break;
                                default:
                                    MyLogger.d("mReConnectClient.connect 设备 = " + mac + " 回连失败");
                                    mClient.refreshCache(mac);
                            }
                        }
                    });
                    // Runs right after the reconnect request is queued and does not wait for its
                    // result; the dialog itself is delayed and checked again in
                    // showDeviceDisconnect.
                    displayDisconnectDialog(mac);
                    break;
                default:
                    MyLogger.d("未知连接设备回调");
                    break;
            }
        }
    };

    /**
     * Shared by every connection started from doConnectOneMac. On success it acts on mGlobalMac,
     * not on the MAC that was connected.
     */
    private BleConnectResponse connectResponse = new BleConnectResponse() {
        @Override
        public void onResponse(int code, BleGattProfile data) {
            switch (code) {
                case 0:
                    if (mBluetoothControlStatusListener != null)
                        mBluetoothControlStatusListener.connectDeviceSuccess();
                    // Writes the warning mode and subscribes to notifications for mGlobalMac; the
                    // status-16 callback does the same through resetReconnectStatus.
                    updateDeviceDisconnectRingStatus(mGlobalMac);
                    reconnectedDismissDisconnectDialog(mGlobalMac);
                    notifyDeviceValue(mGlobalMac, mBluetoothControlStatusListener);
                    break;
                default:
                    if (mBluetoothControlStatusListener != null)
                        mBluetoothControlStatusListener.connectDeviceError();
                    break;
            }
        }
    };

    /**
     * Asks LocationService for a position with action "StartLocation" and the extra
     * "Location_times_out" set to true.
     */
    private void startLocation() {
        Intent intent = new Intent(this, LocationService.class);
        intent.setAction("StartLocation");
        intent.putExtra("Location_times_out", true);
        startService(intent);
    }

    /**
     * The dialog needs all three conditions: no reconnect flag for the MAC, isCancelBind still
     * true, and Bluetooth on. For example, after the device was sent "04", isCancelBind is false,
     * so no dialog appears, yet listeners and EventBus still get the disconnected status.
     */
    private void displayDisconnectDialog(String mac) {
        boolean isHandleReconnect = Hawk.get("hawk_device_is_reconnect" + mac, false);
        boolean isOpenBle = mClient.isBluetoothOpened();
        if (!isHandleReconnect && isCancelBind && isOpenBle) {
            startLocation();  //开始获取手机当前的定位信息
            showDeviceDisconnect(mac);
        }
        if (mBluetoothControlStatusListener != null)
            mBluetoothControlStatusListener.deviceStatusDisConnected(mac);
        EventBus.getDefault().post(new DeviceConnectStatusEvent(mac, "false"));
    }

    /**
     * Finds the Device for the MAC and closes both its normal and misjudge dialogs and their
     * notifications. Only the normal dialog also stops the disconnect ring and restores volume.
     */
    private void reconnectedDismissDisconnectDialog(String mac) {
        Device device = DaoUtils.getDeviceManagerInstance().getDeviceByMac(mac);
        if (device != null) {
            // The loop runs once per map entry but looks up the same device each time; after the
            // first pass dismisses the dialog, isShowing is false, so later passes do nothing.
            for (int i = 0; i < mDeviceDisconnectDialogs.size(); i++) {
                RxDialogDeviceDisconnect disconnectDialog = mDeviceDisconnectDialogs.get(device);
                if (disconnectDialog != null && disconnectDialog.isShowing()) {
                    mNotifyUtil.cancelNotify(device.getDId().intValue());
                    disconnectDialog.dismiss();
                    resetVolume();
                    if (mDeviceDisconnectRing != null) {
                        // The ring is released inline here instead of through
                        // releaseDisconnectRing; this branch only runs when a dialog was showing.
                        mDeviceDisconnectRing.stop();
                        mDeviceDisconnectRing.release();
                        mDeviceDisconnectRing = null;
                    }
                }
            }

            for (int i = 0; i < mDeviceDisconnectDialogsMisJudge.size(); i++) {
                RxDialogDeviceDisconnect disconnectDialogMisJudge = mDeviceDisconnectDialogsMisJudge.get(device);
                if (disconnectDialogMisJudge != null && disconnectDialogMisJudge.isShowing()) {
                    disconnectDialogMisJudge.dismiss();
                    mNotifyUtil.cancelNotify(device.getDId().intValue());
                }
            }
        }
    }

    /**
     * Clears both per-MAC flags, then subscribes to notifications and rewrites the warning state
     * again for the same MAC.
     */
    private void resetReconnectStatus(String mac) {
        // Clearing the reconnect flag lets the next disconnect of this MAC show a dialog again.
        Hawk.put("hawk_is_upload_position_success" + mac, false);
        Hawk.put("hawk_device_is_reconnect" + mac, false);
        notifyDeviceValue(mac, mBluetoothControlStatusListener);
        updateDeviceDisconnectRingStatus(mac);
    }

    private void printDeviceDisconnectLog(String text) {
    }

    /**
     * 读取设备的信号强度
     *
     * @param mac 设备mac地址
     */
    public void readDeviceRssi(String mac) {
        // RSSI is read only for a connected device, so for a device that is not connected,
        // subscribers get no event at all.
        if (isConnected(mac)) {
            mClient.readRssi(mac, new BleReadRssiResponse() {

                @Override
                public void onResponse(int code, Integer data) {
                    if (code == 0) {
                        EventBus.getDefault().post(new DeviceRssiEvent(data));
                    }
                }
            });
        }
    }

    /**
     * 初始化手机和设备的连接，并且监听设备的连接状态
     *
     * @param mac      连接设备的mac地址
     * @param listener 连接状态
     */
    public void doConnectOneMac(String mac, BluetoothControlStatusListener listener) {
        mBluetoothControlStatusListener = listener;
        // Registration happens on every call, even when the MAC is null or the device is already
        // connected.
        mClient.registerConnectStatusListener(mac, mBleConnectStatusListener);
        Device device = DaoUtils.getDeviceManagerInstance().getDeviceByMac(mac);
        // A MAC with no stored Device adds a null entry. Loops over this list guard against null.
        if (!mControlDevices.contains(device)) {
            mControlDevices.add(device);
        }
        if (mac != null) {
            int status = mClient.getConnectStatus(mac);
            switch (status) {
                case 0: // 未连接
                    mClient.connect(mac, this.options, connectResponse);
                    break;
                case 1: // 连接中
                    if (listener != null) {
                        listener.deviceConnecting();
                    }
                    break;
                case 2: // 已连接
                    if (listener != null) {
                        listener.deviceConnected();
                    }
                    break;
                case 3: // 断开连接中
                    if (listener != null) {
                        listener.deviceDisconnecting();
                    }
                    break;
            }
        } else {
            if (listener != null) {
                listener.deviceMacError();
            }
        }
    }

    /**
     * 根据勿扰模式和双向绑定设置，向设备写入断开提醒的状态
     *
     * @param mac 设备mac地址
     */
    private void updateDeviceDisconnectRingStatus(String mac) {
        Device device = DaoUtils.getDeviceManagerInstance().getDeviceByMac(mac);
        if (device != null) {
            isMisJudge = Hawk.get("hawk_device_is_misjudge" + mac, false);
            if (isMisJudge) {
                writeValueToDevice(mac, "06", mBluetoothControlStatusListener);
            } else {
                String isDisonnectRing = device.getDoubleBindStatus();
                if (isDisonnectRing != null)
                    switch (isDisonnectRing) {
                        case "on":
                            writeValueToDevice(mac, "05", mBluetoothControlStatusListener);
                            break;
                        case "off":
                            writeValueToDevice(mac, "06", mBluetoothControlStatusListener);
                            break;
                    }
            }
        }
    }

    /**
     * @param mac      收到值的设备
     * @param value    需要的收到的值，以16进制字符串传递；含有"d"时按原始字符写入
     * @param listener 写入结果回调
     */
    public void writeValueToDevice(String mac, final String value, final BluetoothControlStatusListener listener) {
        // Any write, not only one that succeeds, changes isCancelBind: "04" sets it false and
        // every other value sets it back to true.
        isCancelBind = !value.equals("04");
        // Values containing "d" are sent as their character bytes, and the rest are parsed as hex.
        // For example, "05" becomes the single byte 0x05, while "1d" becomes two bytes, '1' and
        // 'd'.
        final byte[] valueBytes = value.contains("d") ? value.getBytes() : HexUtil.hexStringToBytes(value);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mClient.writeNoRsp(mac, UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                        UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"), valueBytes, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        // Code 0 is the library's success code; any other code is reported as a
                        // failure with the value that was written.
                        if (code == 0) {
                            MyLogger.customPrintLog(TAG, "写入值 = " + value + ",成功");
                            if (listener != null) {
                                listener.writeValueToDeviceSuccess(value);
                            }
                        } else {
                            MyLogger.customPrintLog(TAG, "写入值 = " + value + ",失败");
                            if (listener != null) {
                                listener.writeValueToDeviceFail(value);
                            }
                        }
                    }
                });
            }
        }, 1000L);
    }

    /**
     * @return 判断取出字符训种是否带有大小写字母
     */
    private boolean stringIsHaveAZ(String s) {
        return letterPattern.matcher(s).find();
    }

    /**
     * @param value 打印从Notify队列读出的信息
     * @param mac   设备mac地址，给设置弹窗传递设备信息
     */
    private void printReadValueLog(String value, String mac) {
        // Every value is posted, including unknown ones, before the switch decides whether to act
        // on it.
        EventBus.getDefault().post(new DeviceNotifyValueEvent("0" + value));
        switch ("0" + value) {
            case "02":
                showDeviceFindPhone(mac);
                break;
            case "03":
                MyLogger.customPrintLog(TAG, "FROM_SEND_LOVE");
                break;
            case "04":
                // The device cancelled its warning, so the stored per-MAC call flag is cleared and
                // the shared listener is told.
                Hawk.put("hawk_device_is_now_call_flag" + mac, false);
                if (mBluetoothControlStatusListener != null)
                    mBluetoothControlStatusListener.deviceActiveCancelWarning();
                break;
            default:
                MyLogger.i("未知读出信息");
                break;
        }
    }

    /**
     * @param mac      notify接听的设备，mac地址
     * @param listener 设备信息返回回调函数
     */
    private void notifyDeviceValue(final String mac, final BluetoothControlStatusListener listener) {
        mClient.notify(mac, UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                if (value == null || value.length == 0) {
                    return;
                }
                // Runs for every non-empty payload, even when Utils.limitInput() then returns
                // false and the byte is not handled further.
                saveDeviceInnerVersion(mac, value);
                if (Utils.limitInput()) {
                    // The byte is signed, so values above 0x7F become negative text, such as "-1",
                    // and match none of the cases in printReadValueLog.
                    final String result = "" + value[0];
                    MyLogger.customPrintLog(TAG, "接收通知 = " + result + ",listener:" + listener);
                    printReadValueLog(result, mac);
                    if (listener != null) {
                        listener.readValueFromDeviceSuccess(result);
                    }
                }
            }

            @Override
            public void onResponse(int code) {
                switch (code) {
                    case 0:
                        MyLogger.i("Notify REQUEST_SUCCESS");
                        break;
                    case -1:
                        // Only the library's -1 code is reported as a failure; any other non-zero
                        // code is ignored.
                        if (listener != null)
                            listener.readValueFromDeviceFail(code);
                        break;
                }
            }
        });
    }

    /**
     * @param mac        收到值的设备
     * @param readBuffer 收到值的设备发来的值
     *                    保存设备的版本和电池信息，V为设备内部版本号的标识，B为电池电量的标识
     */
    private void saveDeviceInnerVersion(String mac, byte[] readBuffer) {
        String stringResult = new String(readBuffer);
        // V is checked before B, so a payload containing both letters is stored as a version.
        if (stringResult.contains("V") && stringResult.length() >= 2) {
            String innerVersion = stringResult.substring(2, stringResult.length());
            MyLogger.customPrintLog(TAG, "接收通知 设备内部版本号： " + innerVersion);
            Hawk.put("hawk_device_inner_version_code" + mac, innerVersion);
        } else if (stringResult.contains("B") && stringResult.length() >= 2) {
            String deviceBattery = stringResult.substring(2, stringResult.length());
            MyLogger.customPrintLog(TAG, "接收通知 设备内部电量值： " + deviceBattery);
            // A payload of exactly two characters leaves an empty string, which Integer.valueOf
            // rejects; that case is caught and logged, and nothing is stored.
            try {
                Hawk.put("hawk_device_inner_battery" + mac, Integer.valueOf(deviceBattery));
            } catch (NumberFormatException e) {
                MyLogger.customPrintLog(TAG, "接收通知 电量值无法解析： " + deviceBattery);
            }
        } else {
            MyLogger.customPrintLog(TAG, "接收通知 stringResult= " + stringResult);
        }
    }

    /**
     * @param mac      读状态的设备
     * @param listener 状态回调
     *                  第一字节：03 绑定   04 取消绑定
     *                  第二字节：05 预警   06 取消预警
     */
    public void readDeviceStatus(String mac, final BluetoothControlStatusListener listener) {
        mClient.read(mac, UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"), new BleReadResponse() {

            @Override
            public void onResponse(int code, byte[] data) {
                // An empty or null response triggers no callback at all, whatever the response
                // code, because the code is not checked.
                if (data != null && data.length > 0) { //不进行格式化，直接判断第一和第二个字节码
                    int bindStatus = data[0];
                    // A one-byte response uses 0 as the warning byte, which matches neither case,
                    // so only the bind status is reported.
                    int warningStatus = data.length > 1 ? data[1] : 0;
                    switch (bindStatus) {
                        case 3: //主动绑定
                            if (listener != null)
                                listener.deviceBindStatus(true);
                            break;
                        case 4: // 主动取消绑定
                            if (listener != null)
                                listener.deviceBindStatus(false);
                            break;
                        default:
                            MyLogger.d("未知读出消息");
                            break;
                    }

                    switch (warningStatus) {
                        case 5: //主动预警
                            if (listener != null)
                                listener.deviceWarningStatus(true);
                            break;
                        case 6: //主动取消预警
                            if (listener != null)
                                listener.deviceWarningStatus(false);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Saves the current music volume, then raises it to the maximum 500 ms later on the main
     * looper. resetVolume restores the saved level.
     */
    private void setAudioMax() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                final int cutMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The saved level is taken when this runnable runs, not when setAudioMax was
                // called.
                mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                MyLogger.d("最大音量为：" + cutMax + ",当前音量：" + mCurrentVolume);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cutMax, 0);
                    }
                }, 500);
            }
        });
    }

    private void resetVolume() {
        // mCurrentVolume is -1 while no saved level is waiting to be restored. Flag 0 changes the
        // volume without showing any system UI.
        if (mCurrentVolume < 0) {
            return;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
        mCurrentVolume = -1;
    }

    /**
     * @param device 给弹出找手机的对话框填充设备信息
     */
    private void createOrDisplayFindPhoneDialog(Device device) {
        if (!mDeviceFindPHoneDialogs.containsKey(device)) {
            // mFindPhoneDialog holds only the dialog created most recently, and that is the one
            // the auto-dismiss timer closes.
            mFindPhoneDialog = createFindPhoneDialog(device, getApplicationContext().getString(R.string.dialog_call_phone_hint, device.getOtherName()));
            notifyFindPhone(device);
            mFindPhoneDialog.show();
            mDeviceFindPHoneDialogs.put(device, mFindPhoneDialog);
        } else {
            RxDialogDeviceFindPhone findPhoneDialog = mDeviceFindPHoneDialogs.get(device);
            if (findPhoneDialog != null) {
                if (!findPhoneDialog.isShowing()) {
                    notifyFindPhone(device);
                    findPhoneDialog.show();
                } else {
                    findPhoneDialog.dismiss();
                    mNotifyUtil.cancelNotify(device.getDId().intValue());
                    resetVolume();
                }
            }
        }
    }

    /**
     * Notifies only while the app is in the background; the notification id is the device's DId,
     * so the dialog's dismiss listener can cancel that same notification.
     */
    private void notifyFindPhone(Device device) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (!BaseLifecycleHandler.isApplicationInForeground()) {
            mNotifyUtil.sendNotify(getString(R.string.app_name), getApplicationContext().getString(R.string.dialog_call_phone_hint,
                    device.getOtherName()), getApplicationContext().getString(R.string.dialog_call_phone_hint, device.getOtherName()), device.getDId().intValue(), pendingIntent);
        }
    }

    /**
     * @param mac 设备mac
     *            读取当前铃声名称，播放铃声
     */
    private void createAndPlayFindPhoneRing(String mac) {
        if (!isCall) {
            int index = Hawk.get("hawk_save_find_ring_index" + mac, 1);
            if (mFindPhoneRing != null) {
                releaseFindPhoneRing();
            } else {
                mFindPhoneRing = PlayResoureMediaUtil.playAssetsMp3(getApplicationContext(), "rings/" + mRings[index], true);
                // In silent mode the player is created but never started, and the volume is left
                // as it is.
                if (!mAudioManagerUitl.isInSilentMode()) {
                    setAudioMax();
                    mFindPhoneRing.start();
                }
            }
        } else {
            MyLogger.e("BleConnectService 当前处于通话状态，不播放提示音");
        }
    }

    /**
     * MediaPlayer.stop throws IllegalStateException when the player is in a state that does not
     * allow stop; the exception is logged and the player is still released.
     */
    private void releaseFindPhoneRing() {
        if (mFindPhoneRing != null) {
            try {
                mFindPhoneRing.stop();
            } catch (IllegalStateException e) {
                MyLogger.e("BleConnectService 找手机铃声停止异常");
            }
            if (mFindPhoneRing != null) {
                mFindPhoneRing.release();
                mFindPhoneRing = null;
            }
        }
    }

    /**
     * Expects mDeviceDisconnectRing to be non-null; each caller checks that before calling.
     */
    private void releaseDisconnectRing() {
        mDeviceDisconnectRing.stop();
        mDeviceDisconnectRing.release();
        mDeviceDisconnectRing = null;
    }

    /**
     * The dialog and ring need a stored Device, but the auto-dismiss timer is restarted even when
     * none is found.
     */
    private void showDeviceFindPhone(String mac) {
        Device device = DaoUtils.getDeviceManagerInstance().getDeviceByMac(mac);
        if (device != null) {
            createOrDisplayFindPhoneDialog(device);
            createAndPlayFindPhoneRing(mac);
        }
        autoDismissFindPhoneDialog();
    }

    /**
     * 设置找手机弹窗在15秒后自动关闭
     */
    private void autoDismissFindPhoneDialog() {
        if (mFindPhoneTimer == null) {
            mFindPhoneTimer = new Timer();
        } else {
            mFindPhoneTimer.cancel();
            mFindPhoneTimer = new Timer();
        }
        // The ring is captured so that a timer only stops the ring that existed when it was
        // scheduled, and a newer ring started later is left alone.
        final MediaPlayer ring = mFindPhoneRing;
        mFindPhoneTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread posts to the main looper, so dialog and player changes happen
                // on the same thread as the EventBus callbacks.
                deliver.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mFindPhoneDialog != null && mFindPhoneDialog.isShowing()) {
                            mFindPhoneDialog.dismiss();
                        }
                        if (mFindPhoneRing != null && mFindPhoneRing == ring) {
                            resetVolume();
                            releaseFindPhoneRing();
                        }
                    }
                });
            }
        }, DISMISS_TIME);
    }

    /**
     * Same timer scheme as the find-phone timer. After 15 s, if the same ring is still playing,
     * volume is restored, the ring is released, and reconnect flags are set for every unconnected
     * device.
     */
    private void autoPauseDisconnectRing() {
        if (mDisconnectTimer == null) {
            mDisconnectTimer = new Timer();
        } else {
            mDisconnectTimer.cancel();
            mDisconnectTimer = new Timer();
        }
        final MediaPlayer ring = mDeviceDisconnectRing;
        mDisconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                deliver.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDeviceDisconnectRing != null && mDeviceDisconnectRing == ring && mDeviceDisconnectRing.isPlaying()) {
                            resetVolume();
                            releaseDisconnectRing();
                            fetchAllDeviceToSetHandlerReconnectValue();
                        }
                    }
                });
            }
        }, DISMISS_TIME);
    }

    /**
     * Uses device.getOtherName() as the title and DId as the notification id, and posts only while
     * the app is in the background.
     */
    private void notifyDisconnect(Device device) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (!BaseLifecycleHandler.isApplicationInForeground())
            mNotifyUtil.sendNotify(device.getOtherName(), getApplicationContext().getString(R.string.dialog_disconnect_hint,
                    device.getOtherName()), getApplicationContext().getString(R.string.dialog_disconnect_hint, device.getOtherName()), device.getDId().intValue(), pendingIntent);
    }

    /**
     * @param device 对之前的对话框进行填充信息
     */
    private void createOrDisplayDisconnectDialog(Device device) {
        if (!mDeviceDisconnectDialogs.containsKey(device)) {
            mDeviceDisconnectDialog = createDisconnectDialog(device, getApplicationContext().getString(R.string.dialog_disconnect_hint, device.getOtherName()), DeviceSettingsCode.DEVICE_NOT_MISJUDGE);
            mDeviceDisconnectDialog.show();
            notifyDisconnect(device);
            mDeviceDisconnectDialogs.put(device, mDeviceDisconnectDialog);
        } else {
            RxDialogDeviceDisconnect disconnectDialog = mDeviceDisconnectDialogs.get(device);
            if (disconnectDialog != null && !disconnectDialog.isShowing()) {
                disconnectDialog.show();
                disconnectDialog.setCheckboxStatus(false);
                notifyDisconnect(device);
            }
        }
    }

    /**
     * Misjudge counterpart: a separate cached dialog per device whose checkbox is shown checked,
     * and which never starts a ring here.
     */
    private void createOrDisplayDisconnectDialogMisJudge(Device device) {
        if (!mDeviceDisconnectDialogsMisJudge.containsKey(device)) {
            mDeviceDisconnectDialogMisJudge = createDisconnectDialog(device, getApplicationContext().getString(R.string.dialog_disconnect_hint, device.getOtherName()), DeviceSettingsCode.DEVICE_IS_MISJUDGE);
            notifyDisconnect(device);
            mDeviceDisconnectDialogMisJudge.show();
            mDeviceDisconnectDialogsMisJudge.put(device, mDeviceDisconnectDialogMisJudge);
        } else {
            RxDialogDeviceDisconnect disconnectDialogMisJudge = mDeviceDisconnectDialogsMisJudge.get(device);
            if (disconnectDialogMisJudge != null && !disconnectDialogMisJudge.isShowing()) {
                notifyDisconnect(device);
                disconnectDialogMisJudge.show();
                disconnectDialogMisJudge.setCheckboxStatus(true);
            }
        }
    }

    /**
     * 读取设备的铃声设置，并播放
     */
    private void createAndPlayDisconnectRing(String mac) {
        // Any stopped player is released and a new one created, but a ring that is already playing
        // is kept as it is. The default ring index is 0.
        if (!isCall) {
            int index = Hawk.get("hawk_save_disconnect_ring_index" + mac, 0);
            if (mDeviceDisconnectRing != null && !mDeviceDisconnectRing.isPlaying()) {
                releaseDisconnectRing();
            }
            if (mDeviceDisconnectRing == null) {
                mDeviceDisconnectRing = PlayResoureMediaUtil.playAssetsMp3(getApplicationContext(), "rings/" + mRings[index], true);
            }
            isMisJudge = Hawk.get("hawk_device_is_misjudge" + mac, false);
            // In misjudge mode, silent mode, or when already playing, nothing starts, so no volume
            // change and no 15 s timer either.
            if (!isMisJudge && mDeviceDisconnectRing != null && !mDeviceDisconnectRing.isPlaying() && !mAudioManagerUitl.isInSilentMode()) {
                setAudioMax();
                mDeviceDisconnectRing.start();
                autoPauseDisconnectRing();
            }
        }
    }

    /**
     * @param mac 按设备保存的预警延时，延时后若仍未连接则显示断开弹窗
     */
    private void showDeviceDisconnect(final String mac) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Device device = DaoUtils.getDeviceManagerInstance().getDeviceByMac(mac);
                if (device != null && !isConnected(mac)) {
                    // The mode is read when the delay ends, so a change made during the wait
                    // decides which dialog appears.
                    boolean misJude = Hawk.get("hawk_device_is_misjudge" + mac, false);
                    if (misJude) {
                        MyLogger.customPrintLog(TAG, "显示勾选勿扰模式的弹出框，且不响铃");
                        createOrDisplayDisconnectDialogMisJudge(device);
                    } else {
                        MyLogger.customPrintLog(TAG, "显示没有勾选勿扰模式的弹出框，且响铃");
                        createOrDisplayDisconnectDialog(device);
                        createAndPlayDisconnectRing(mac);
                    }
                }
            }
        }, Hawk.get("hawk_device_distance_warning" + mac, 8000).intValue());
    }

    /**
     * @param mac 向设备写入解绑指令，并断开连接
     */
    public void disconnectDevice(final String mac) {
        mClient.unregisterConnectStatusListener(mac, mBleConnectStatusListener);
        // Both this write and the disconnect below are queued with a 1000 ms delay on the caller's
        // looper, with the write queued first, so the write is sent before the link is closed.
        writeValueToDevice(mac, "07", mBluetoothControlStatusListener);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mClient.disconnect(mac);
                mReConnectClient.disconnect(mac);
            }
        }, 1000);
    }

    /**
     * @param mac 设备mac地址
     *            当手机不在线时，断开与设备的连接
     */
    public void disconnectDeviceOnOffline(final String mac) {
        mClient.unregisterConnectStatusListener(mac, mBleConnectStatusListener);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mClient.disconnect(mac);
                mReConnectClient.disconnect(mac);
            }
        }, 1000);
    }

    public boolean isConnected(String mac) {
        // Status 2 is the connected state in the doConnectOneMac switch; a null client counts as
        // not connected.
        return mClient != null && mClient.getConnectStatus(mac) == 2;
    }

    /**
     * @param device  设备对象
     * @param content 弹框显示的提示文字
     * @param state   显示弹框时，验证当前设备保存的状态是否为勾选中状态
     * @return 当连接断开时，弹出提示框
     */
    private RxDialogDeviceDisconnect createDisconnectDialog(final Device device, String content, String state) {
        return new RxDialogDeviceDisconnect(this)
                .setDeviceImage(device.getHead())
                .setDialogContent(content)
                .setCheckboxStatus(DeviceSettingsCode.DEVICE_IS_MISJUDGE.equals(state))
                .setDisconnectPositionClickListener(new RxDialogDeviceDisconnect.DisconnectPositionClickListener() {
                    @Override
                    public void click(RxDialogDeviceDisconnect dialogDisconnect) {
                        // Sets reconnect flags for unconnected devices before dismissing, so the
                        // dismiss listener and later disconnect events do not raise the alert
                        // again.
                        gotoDisconnectPositionPage(device.getMac());
                        fetchAllDeviceToSetHandlerReconnectValue();
                        dialogDisconnect.dismiss();
                    }
                })
                .setCheckBoxClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View checkBox) {
                        clickDisconnectDialogConfirmButton(device.getMac());
                    }
                })
                .setDialogDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mNotifyUtil.cancelNotify(device.getDId().intValue());
                        // Dismissal stops the disconnect ring only while it is playing; a ring
                        // already stopped by its timer is left alone.
                        if (mDeviceDisconnectRing != null && mDeviceDisconnectRing.isPlaying()) {
                            fetchAllDeviceToSetHandlerReconnectValue();
                            resetVolume();
                            releaseDisconnectRing();
                        }
                    }
                });
    }

    /**
     * The dismiss listener cancels the device's notification and, when a ring exists, restores
     * volume and releases it.
     */
    public RxDialogDeviceFindPhone createFindPhoneDialog(final Device device, String content) {
        return new RxDialogDeviceFindPhone(this)
                .setDialogContent(content)
                .setDeviceImage(device.getHead())
                .setDialogDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mNotifyUtil.cancelNotify(device.getDId().intValue());
                        if (mFindPhoneRing != null) {
                            resetVolume();
                            releaseFindPhoneRing();
                        }
                    }
                });
    }


    /**
     * Flips the stored misjudge flag for the MAC and posts the same event either way, so
     * subscribers must read the flag to learn the new state.
     */
    private void clickDisconnectDialogConfirmButton(String mac) {
        fetchAllDeviceToSetHandlerReconnectValue();
        boolean misJude = Hawk.get("hawk_device_is_misjudge" + mac, false);
        if (misJude) {
            MyLogger.customPrintLog(TAG, "关闭了勿扰模式");
            Hawk.put("hawk_device_is_misjudge" + mac, false);
            EventBus.getDefault().post(new DeviceMisJudgeEvent("MisJudge"));
        } else {
            MyLogger.customPrintLog(TAG, "打开了勿扰模式");
            Hawk.put("hawk_device_is_misjudge" + mac, true);
            EventBus.getDefault().post(new DeviceMisJudgeEvent("MisJudge"));
        }
    }

    private void gotoDisconnectPositionPage(String mac) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), DeviceDisturbPositionActivity.class);
        intent.putExtra("Mac", mac);
        intent.putExtra("IsConnect", isConnected(mac));
        // NEW_TASK is needed to start an activity from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 遍历当前控制的设备，把所有未连接的设备都置为需要重连的标记。
     */
    private void fetchAllDeviceToSetHandlerReconnectValue() {
        for (int i = 0; i < mControlDevices.size(); i++) {
            Device device = mControlDevices.get(i);
            if (device != null) {
                String mac = device.getMac();
                if (!isConnected(mac))
                    Hawk.put("hawk_device_is_reconnect" + mac, true);
            }
        }
    }

    /**
     * Valid only for in-process binding, since getService hands back the service object itself.
     */
    public class BluetoothBinder extends Binder {
        public BleConnectService getService() {
            return BleConnectService.this;
        }
    }
}
