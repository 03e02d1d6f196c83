/*
 * Connects a BLE device by mac through the inuker BluetoothClient when the service is started with
 * the Connect action, and after a drop reconnects it through a second client. onStartCommand maps
 * each action string to a small state code, but only the Connect code 0 leads to doConnectOneMac.
 * A single status listener, registered for each mac, posts a DeviceConnectStatusEvent on status 16
 * and starts a reconnect on status 32. Connect results go to whichever
 * BluetoothControlStatusListener was passed in last. onBind returns null, so binding gives callers
 * no interface.
 */
package cn.galvetia.vangelis.makeonec.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.service.listener.bluetooth.BluetoothControlStatusListener;
import cn.galvetia.vangelis.makeonec.util.MyLogger;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import org.greenrobot.eventbus.EventBus;

public class BluetoothService extends Service {

    private static final String TAG = "BluetoothService";
    /**
     * mClient makes first connections; mReConnectClient is used only to reconnect after a drop.
     */
    private BluetoothClient mClient;
    private BluetoothClient mReConnectClient;

    /**
     * 全局的mac ,记录当前消息是哪个设备返回的
     **/
    private String mGlobalMac;

    private DeviceTableOperator tableOperator;

    /**
     * Replaced on every doConnectOneMac call, and start intents pass null, so only a direct caller
     * that supplies a listener gets connect results.
     */
    private BluetoothControlStatusListener mBluetoothControlStatusListener;

    /**
     * Both option sets are the same: no connect retry, a 30000 ms connect timeout, up to 3 service
     * discovery retries and a 20000 ms discovery timeout.
     */
    private BleConnectOptions options;
    private BleConnectOptions mReConnectOptions;
    /**
     * Extra key for the mac; the four action strings below are the ones onStartCommand matches.
     */
    public static final String MAC = "mac";
    public static final String BLUETOOTH_SCANNING = "Scanning";
    public static final String BLUETOOTH_RECONNECTION = "Reconnection";
    public static final String BLUETOOTH_CONNECT = "Connect";
    public static final String BLUETOOTH_INTERACTIVE = "Interactive";


    private void init() {
        initBluetoothClientAndOptions();
    }

    /**
     * 初始化蓝牙客户端及连接参数
     */
    private void initBluetoothClientAndOptions() {
        if (mClient == null)
            mClient = new BluetoothClient(this);
        // Each client is created only once, while both option sets are rebuilt on every call.
        if (null == mReConnectClient) mReConnectClient = new BluetoothClient(this);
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

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        if (tableOperator == null) {
            tableOperator = new DeviceTableOperator(this);
        }
    }

    @Override
    public int onStartCommand(Intent Intent, int flags, int startId) {
        if (Intent != null && !TextUtils.isEmpty(Intent.getAction())) {
            String action = Intent.getAction();

            // Stays -1 for an unmatched action. For example "Reconnection" sets 1, which the
            // second switch ignores, so only "Connect" leads to a connect.
            int connectState = -1;
            if (action != null) {
                switch (action) {
                    case BLUETOOTH_RECONNECTION:
                        connectState = 1;
                        break;
                    case BLUETOOTH_SCANNING:
                        connectState = 3;
                        break;
                    case BLUETOOTH_CONNECT:
                        connectState = 0;
                        break;
                    case BLUETOOTH_INTERACTIVE:
                        connectState = 2;
                        break;
                }
                switch (connectState) {
                    case 0:
                        doConnectOneMac(Intent.getStringExtra(MAC), null);
                        break;
                    default:
                        break;
                }
            }
        }
        // START_STICKY lets the system recreate the service after a kill, with a null intent that
        // skips the branch above.
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means the service is driven only by start intents.
        return null;
    }


    /**
     * 连接指定MAC设备
     */
    public void doConnectOneMac(final String mac, BluetoothControlStatusListener mBluetoothControlStatusListener) {
        this.mBluetoothControlStatusListener = mBluetoothControlStatusListener;
        // Registered on every call, before the mac check, so a device that was already linked
        // still gets reconnected after its next drop.
        mClient.registerConnectStatusListener(mac, mBleConnectStatusListener);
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
        public void onConnectStatusChanged(String mac, int connectStatus) {
            // The last reporting device overwrites mGlobalMac. The reconnect response uses the mac
            // of its own callback.
            mGlobalMac = mac;
            MyLogger.i("连接设备状态回调:" + connectStatus);
            // 16 tells the listener and posts a DeviceConnectStatusEvent with "true"; 32 starts a
            // reconnect; any other code only logs.
            if (connectStatus == 16) {// 已连接
                if (null != mBluetoothControlStatusListener) {
                    mBluetoothControlStatusListener.deviceStatusConnected(mGlobalMac);
                }
                EventBus.getDefault().post(new DeviceConnectStatusEvent(mGlobalMac, "true"));
            } else if (connectStatus == 32) {// 断开后重连
                final String reconnectMac = mac;
                mReConnectClient.connect(reconnectMac, mReConnectOptions, new BleConnectResponse() {
                    @Override
                    public void onResponse(int code, BleGattProfile data) {
                        MyLogger.d("onResponse code:" + code);
                        // On -8 both clients clear their cache for the mac and reconnect with this
                        // same callback, so a new attempt follows each further -8.
                        if (code == -8) { // 刷新缓存后再次回连
                            mClient.refreshCache(reconnectMac);
                            mReConnectClient.refreshCache(reconnectMac);
                            mReConnectClient.connect(reconnectMac, mReConnectOptions, this);
                        } else if (code != 0 && code != -1) {//回连失败
                            MyLogger.d("mReConnectClient.connect 设备 = " + reconnectMac + " 回连失败");
                            mClient.refreshCache(reconnectMac);
                        }
                    }
                });
            } else {
                MyLogger.d("未知连接设备回调");
            }
        }
    };

    private BleConnectResponse connectResponse = new BleConnectResponse() {
        @Override
        public void onResponse(int code, BleGattProfile data) {
            // Only REQUEST_SUCCESS reports success; every other code calls connectDeviceError, and
            // with a null listener nothing is reported.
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


}
