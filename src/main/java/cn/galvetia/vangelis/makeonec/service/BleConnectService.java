/*
 * Keeps BLE links to tracker devices through the inuker BluetoothClient. doConnectOneMac registers
 * one shared status listener for each mac and starts a connect only when the device reports status
 * 0. When that listener hears a drop (status 32) it reconnects through mReConnectClient with its
 * own callback. Connect results and status 16 go to whichever BluetoothControlStatusListener the
 * latest doConnectOneMac call supplied, and status 16 is also posted to EventBus. Writes and
 * disconnects wait one second on the calling thread's Handler, and on destroy the registered
 * listeners are removed and the service starts itself again.
 */
package cn.galvetia.vangelis.makeonec.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceRssiEvent;
import cn.galvetia.vangelis.makeonec.service.listener.bluetooth.BluetoothControlStatusListener;
import cn.galvetia.vangelis.makeonec.util.AudioManagerUtil;
import cn.galvetia.vangelis.makeonec.util.MyLogger;
import cn.galvetia.vangelis.makeonec.util.NotifyUtil;

import com.clj.fastble.utils.HexUtil;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Service that connects one BLE device by MAC, either from a CONNECT_DEVICE start intent or from a
 * caller holding the binder. After a drop it reconnects through a second client. Callers holding the
 * binder also write commands to a device, read its status and signal strength, and end its link.
 */
public class BleConnectService extends Service {

    /**
     * onBind hands this out; getService returns the service object itself, so it serves only
     * callers bound in the same process.
     */
    public BluetoothBinder mBinder = new BluetoothBinder();
    private static final String TAG = "BleConnectServiceLog";
    /**
     * mClient makes first connections, reads and writes; mReConnectClient is used only for
     * reconnects after a drop, each with its own callback.
     */
    private BluetoothClient mClient;
    private BluetoothClient mReConnectClient;
    /**
     * 全局的mac ,记录当前消息是哪个设备返回的
     **/
    private String mGlobalMac;
    private AudioManagerUtil mAudioManagerUitl = AudioManagerUtil.getInstance();
    private NotifyUtil mNotifyUtil = NotifyUtil.getInstance();
    /**
     * Overwritten on every doConnectOneMac call, even with null, so only the most recent caller
     * hears connect results and status-16 callbacks.
     */
    private BluetoothControlStatusListener mBluetoothControlStatusListener;
    /** Macs whose status listener this instance has registered. */
    private final Set<String> mRegisteredMacs = new HashSet<>();

    /**
     * Both option sets are built the same way: no connect retry, a 30000 ms connect timeout, up to
     * 3 service discovery retries and a 20000 ms discovery timeout.
     */
    private BleConnectOptions options;
    private BleConnectOptions mReConnectOptions;

    /**
     * Extra key for the device mac in a start intent; CONNECT_DEVICE is the only action
     * onStartCommand acts on.
     */
    public static final String MAC = "mac";
    public static final String CONNECT_DEVICE = "Connect";
    /** The tracker's service, and its characteristic that takes commands and holds its status. */
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID COMMAND = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    /**
     * Clients and options come first because every public method uses mClient; the audio and
     * notify helpers then get this service as their context.
     */
    private void init() {
        initBluetoothClientAndOptions();
        mAudioManagerUitl.init(this);
        mNotifyUtil.init(this);

    }

    /**
     * 初始化蓝牙客户端及连接参数
     */
    private void initBluetoothClientAndOptions() {
        if (mClient == null) {
            mClient = new BluetoothClient(this);
        }
        if (null == mReConnectClient) {
            mReConnectClient = new BluetoothClient(this);
        }
        if (!mClient.isBluetoothOpened()) {
            mClient.openBluetooth(); // 自动打开蓝牙
        }
        options = new BleConnectOptions.Builder()
                .setConnectRetry(0)
                .setConnectTimeout(30000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(20000)
                .build();

        mReConnectOptions = new BleConnectOptions.Builder().setConnectRetry(0)
                .setConnectTimeout(30000).setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(20000).build();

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

    @Override
    public void onCreate() {
        super.onCreate();
        // The service only posts to EventBus and has no @Subscribe method, so it does not register
        // (EventBus refuses to register a class without one).
        init();
    }

    @Override
    public int onStartCommand(Intent Intent, int flags, int startId) {
        // A null intent, as when the system recreates this sticky service, skips every action;
        // actions other than CONNECT_DEVICE are ignored.
        if (Intent != null && !TextUtils.isEmpty(Intent.getAction())) {
            String action = Intent.getAction();
            if (action != null) {
                switch (action) {
                    case CONNECT_DEVICE:
                        // Started this way there is no listener, so results show only in the log
                        // and in the EventBus post on status 16.
                        doConnectOneMac(Intent.getStringExtra(MAC), null);
                        break;
                    default:
                        break;
                }
            }
        }
        // START_STICKY asks the system to recreate the service after a kill, and it then calls
        // this method again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes each listener this instance registered, so the destroyed instance gets no more
        // status callbacks, then empties the set.
        for (String mac : mRegisteredMacs) {
            mClient.unregisterConnectStatusListener(mac, mBleConnectStatusListener);
        }
        mRegisteredMacs.clear();
        // startService creates a fresh instance that runs onCreate again; listeners come back only
        // through later doConnectOneMac calls.
        restartMySelf();
    }

    /**
     * 服务被销毁后重启服务用于保活
     */
    private void restartMySelf() {
        Intent BleConnectService = new Intent(getApplicationContext(), BleConnectService.class);
        startService(BleConnectService);
    }

    public class BluetoothBinder extends Binder {
        public BleConnectService getService() {
            return BleConnectService.this;
        }
    }

    /**
     * 连接指定MAC设备
     * 这里只是单纯连接硬件蓝牙，暂无其他操作
     */
    public void doConnectOneMac(String mac, BluetoothControlStatusListener mBluetoothControlStatusListener) {
        this.mBluetoothControlStatusListener = mBluetoothControlStatusListener;
        // The listener is registered on every call, before the status check, so a device that is
        // already linked still has its later drop handled by a reconnect.
        mClient.registerConnectStatusListener(mac, mBleConnectStatusListener);
        mRegisteredMacs.add(mac);
        if (mac != null) {
            // Status 0 starts a connect that reports to connectResponse, 2 calls deviceConnected
            // at once, and 1 and 3 only log, so a connect already under way is not started twice.
            int deviceStatus = mClient.getConnectStatus(mac);

            switch (deviceStatus) {
                case 1: // 连接中
                    Log.e(TAG, "正在连接设备中");
                    break;
                case 3: // 断开中
                    Log.e(TAG, "设备正在断开");
                    break;
                case 2: // 已连接
                    if (null != mBluetoothControlStatusListener) {
                        mBluetoothControlStatusListener.deviceConnected();
                    }
                    break;
                case 0: // 未连接
                    mClient.connect(mac, options, connectResponse);
                    break;
                default:
                    break;
            }
        } else {
            Log.e(TAG, "连接 --- MAC输入有误");
        }
    }

    private final BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(final String mac, int connectStatus) {
            // mGlobalMac holds whichever device reported last. A reconnect uses the mac of its
            // own callback.
            mGlobalMac = mac;
            MyLogger.i("连接设备状态回调:" + connectStatus);
            // 16 tells the listener and posts a DeviceConnectStatusEvent with "true"; 32 starts a
            // reconnect; any other code only logs.
            if (connectStatus == 16) {// 已连接
                if (null != mBluetoothControlStatusListener) {
                    mBluetoothControlStatusListener.deviceStatusConnected(mGlobalMac);
                }
                EventBus.getDefault().post(new DeviceConnectStatusEvent(mGlobalMac,"true"));
            } else if (connectStatus == 32) {// 断开后重连
                // The reconnect uses mReConnectClient and mReConnectOptions with its own response,
                // so the caller's listener hears no connect result for it.
                mReConnectClient.connect(mac, mReConnectOptions, new BleConnectResponse() {
                    @Override
                    public void onResponse(int code, BleGattProfile data) {
                        MyLogger.d("onResponse code:" + code);
                        // On -8 both clients clear their cache for the mac and the same callback
                        // is passed to a new connect, so attempts repeat for as long as -8 comes
                        // back.
                        if (code == -8) { // 刷新缓存后再次回连
                            mClient.refreshCache(mac);
                            mReConnectClient.refreshCache(mac);
                            mReConnectClient.connect(mac, mReConnectOptions, this);
                        } else if (code != 0 && code != -1) {//回连失败
                            MyLogger.d("mReConnectClient.connect 设备 = " + mac + " 回连失败");
                            mClient.refreshCache(mac);
                        }
                    }
                });
            }  else {
                MyLogger.d("未知连接设备回调");
            }
        }
    };

    private BleConnectResponse connectResponse = new BleConnectResponse() {
        @Override
        public void onResponse(int code, BleGattProfile data) {
            // Only REQUEST_SUCCESS counts as success; every other code calls connectDeviceError,
            // and a null listener hears neither.
            if (code == com.inuker.bluetooth.library.Code.REQUEST_SUCCESS) {

                if (null != mBluetoothControlStatusListener) {
                    mBluetoothControlStatusListener.connectDeviceSuccess();
                }

            } else {
                if (null != mBluetoothControlStatusListener) {
                    mBluetoothControlStatusListener.connectDeviceError();
                }
            }
        }
    };

    /**
     * Writes "07" (unbind) to the device, then ends its link as disconnectDeviceOnOffline does.
     */
    public void disconnectDevice(String mac, cn.galvetia.vangelis.makeonec.model.bluetooth.BluetoothControlStatusListener listener) {
        // Both steps wait 1000 ms on the calling thread's queue and the write is queued first, so
        // it is handed to the client before the disconnect runs.
        writeValueToDevice(mac, "07", listener);
        disconnectDeviceOnOffline(mac);
    }

    /**
     * Ends the device's link a second later. The status listener is removed first, so this drop
     * starts no reconnect.
     */
    public void disconnectDeviceOnOffline(final String mac) {
        // Removing the listener before the disconnect keeps the status-32 branch from reconnecting
        // this mac.
        mClient.unregisterConnectStatusListener(mac, mBleConnectStatusListener);
        mRegisteredMacs.remove(mac);
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mClient.disconnect(mac);
            }
        }, 1000);
    }

    /**
     * Reads the signal strength of a connected device and posts it as a DeviceRssiEvent.
     */
    public void readDeviceRssi(String mac) {
        // 2 is the connected status; for any other status nothing is read and no event is posted.
        if (mClient.getConnectStatus(mac) == 2) {
            mClient.readRssi(mac, new BleReadRssiResponse() {
                @Override
                public void onResponse(int code, Integer data) {
                    // A failed read posts nothing, so subscribers see only successful values.
                    if (code == 0) {
                        EventBus.getDefault().post(new DeviceRssiEvent(data));
                    }
                }
            });
        }
    }

    /**
     * Writes value to fff2 without response one second later: as hex ("05" is the byte 0x05), or
     * as its characters when it contains "d" ("d=1"). The listener hears whether it went out.
     */
    public void writeValueToDevice(final String mac, final String value,
                                   final cn.galvetia.vangelis.makeonec.model.bluetooth.BluetoothControlStatusListener listener) {
        // Converted at once from the string as given; any lowercase "d" anywhere in it selects the
        // character path, otherwise the string is parsed as hex.
        final byte[] bytes = value.contains("d") ? value.getBytes() : HexUtil.hexStringToBytes(value);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mClient.writeNoRsp(mac, SERVICE, COMMAND, bytes, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        // A null listener hears nothing; code 0 is success and any other code a
                        // failure, and both callbacks get the original string.
                        if (listener != null && code == 0) {
                            listener.writeValueToDeviceSuccess(value);
                        } else if (listener != null) {
                            listener.writeValueToDeviceFail(value);
                        }
                    }
                });
            }
        }, 1000L);
    }

    /**
     * Reads fff2: its first byte 03 bound / 04 unbound, its second 05 warning / 06 not warning.
     */
    public void readDeviceStatus(String mac, final cn.galvetia.vangelis.makeonec.model.bluetooth.BluetoothControlStatusListener listener) {
        mClient.read(mac, SERVICE, COMMAND, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                // The result code is not checked; a missing or empty payload, or a null listener,
                // gives no callback.
                if (listener == null || data == null || data.length == 0) {
                    return;
                }
                // Example: bytes 03 06 call deviceBindStatus(true) then
                // deviceWarningStatus(false); a single byte 04 gives only deviceBindStatus(false);
                // values not listed are skipped.
                if (data[0] == 3 || data[0] == 4) {
                    listener.deviceBindStatus(data[0] == 3);
                }
                if (data.length > 1 && (data[1] == 5 || data[1] == 6)) {
                    listener.deviceWarningStatus(data[1] == 5);
                }
            }
        });
    }

}
