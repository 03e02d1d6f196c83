/*
 * Runs as a foreground service that starts an AMap location fix on creation and ties that location
 * client's background mode to the same notification. onCreate builds the database operator and
 * presenter, then runs initLocation, then setForeGroundService, which needs the location client to
 * exist. Bound callers get an AIDL stub whose getServiceName returns this class's name. On destroy
 * the location client is stopped and released, and restartMySelf starts the service again with
 * CONNECT_DEVICE and currentMac only when currentMac is not empty. The static isServiceRunning
 * checks the system's list of running services by class name.
 */
package cn.galvetia.vangelis.makeonec.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.IMyAidlInterface;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.entity.GlobalVariable;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.presenter.main.device.DeviceSettingPresenter;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;

/**
 * Implements AMapLocationListener so mlocationClient delivers its fixes to onLocationChanged.
 */
public class BleService extends Service implements AMapLocationListener {


    public BluetoothBinder mBinder = new BluetoothBinder();
    private static final String TAG = "BleService";
    /**
     * Channel id used on API 26 and up, where a notification must belong to a channel.
     */
    private String CHANNEL_ID_STRING = "cn.galvetia.vangelis.makeonec.service.BleService";
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    public static final String CONNECT_DEVICE = "Connect";

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new stub, which replaces the earlier instance held in the field.
        mBinder = new BluetoothBinder();
        return mBinder;
    }

    /**
     * An AIDL stub, so unlike a plain Binder it can serve clients in other processes.
     */
    public class BluetoothBinder extends IMyAidlInterface.Stub {

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
            // Only logs; none of the arguments is read.
            Log.e("在BleService里面上传位置", "");
        }

        @Override
        public String getServiceName() throws RemoteException {
            // Returns the fully qualified class name, the same form isServiceRunning compares
            // against.
            return BleService.class.getName();
        }
    }


    BleCentralManager manager = BleCentralManager.getInstance();

    public static final String C1_WRITE_AA = "C1_write_aa"; //往C1中加指令的KEY值
    public static final String C2_WRITE_CB = "C2_write_cb"; //往C2中加指令的KEY值
    public static final String C3_WRITE_0C = "C3_write_0c"; //往C3中加指令的KEY值

    public static final String DEVICE_AGAIN_CONNECT = "device_again_connect";
    public static final String DEVICE_LISTENER = "device_listener";
    private static final int C1UploadTypeNormal = 1;
    private static final int C1UploadTypeCall = 2;
    private static final int C3UploadTypeCall = 2;
    private DeviceSettingPresenter mDeviceSettingPresenter;
    private DeviceTableOperator tableOperator;

    /**
     * Callbacks for a binding to an IMyAidlInterface service; onServiceConnected wraps the raw
     * binder as an interface proxy with asInterface.
     */
    private ServiceConnection connection = new ServiceConnection() {
        /**
         * 连接成功
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IMyAidlInterface mCount = IMyAidlInterface.Stub.asInterface(service);
        }

        /**
         * 连接断开
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected: 链接断开，重新启动 RemoteService");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (tableOperator == null) {
            tableOperator = new DeviceTableOperator(this);
        }
        if (null == mDeviceSettingPresenter) {
            mDeviceSettingPresenter = new DeviceSettingPresenter();
        }
        // Order matters: setForeGroundService calls methods on mlocationClient, so initLocation
        // has to run first.
        initLocation();
        setForeGroundService();
    }

    private void setForeGroundService() {
        // API 26 and up need the channel created before posting; below 26 no channel is used, and
        // tapping the notification opens MainActivity.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_STRING, "欢乐号", NotificationManager.IMPORTANCE_HIGH);
            mNM.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID_STRING);
            builder.setContentTitle("欢乐号");
            builder.setContentText("欢乐号正在为您守护!");
            builder.setSmallIcon(R.drawable.push);
            Notification notification = builder.getNotification();
            // 1423 is the notification id, and the same id and notification go to
            // enableBackgroundLocation so the location client uses this foreground notification.
            startForeground(1423, notification);
            mlocationClient.enableBackgroundLocation(1423, notification);
        } else {
            Intent nfIntent = new Intent(this, MainActivity.class);
            // Request code 0 and flags 0; the intent opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfIntent, 0);
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle("欢乐号");
            builder.setContentText("欢乐号正在为您守护!");
            builder.setSmallIcon(R.drawable.push);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.getNotification();
            startForeground(1423, notification);
            mlocationClient.enableBackgroundLocation(1423, notification);
        }
    }


    private void initLocation() {
        mlocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = getDefaultOption();
        mlocationClient.setLocationListener(this);
        mlocationClient.setLocationOption(mLocationOption);
        // getDefaultOption sets setOnceLocation(true), so this start asks for a single fix.
        mlocationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//可选，设置定位模式
        mOption.setGpsFirst(true);//可选，设置是否gps优先
        mOption.setHttpTimeOut(8000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // A static call, so the protocol is set on the option class and not on mOption alone.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//可选， 设置网络请求的协议
        mOption.setSensorEnable(true);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        return mOption;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
    }

    /**
     * 获取当前wifi热点的bssid号码
     *
     * @return 当前连接wifi热点的bssid
     */
    private String getConnectWifiBssid() {
        // Returns the BSSID from the connection info of the WifiManager taken from the application
        // context.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getBSSID();
    }

    /**
     * 判断type的Service是否处于运行状态
     *
     * @param mContext mContext
     * @param type     类名
     * @return 是否正在运行
     */
    public static boolean isServiceRunning(Context mContext, String type) {
        boolean isWork = false;
        // A null or empty type returns false without asking the system.
        if (TextUtils.isEmpty(type)) {
            return isWork;
        }
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks at most 1000 running services and stops at the first whose class name equals type
        // exactly, for example BleService.class.getName(); on API 26 and up the system lists only
        // the caller's own services.
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(1000);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(type)) {
                isWork = true;
                break;
            }
        }

        return isWork;
    }

    /**
     * 服务被销毁就再次重启
     */
    @Override
    public void onDestroy() {
        // The location client is stopped and released before super.onDestroy and the restart, so a
        // new instance builds its own client in onCreate.
        mlocationClient.stopLocation();
        mlocationClient.disableBackgroundLocation(true);
        mlocationClient.onDestroy();
        super.onDestroy();
        restartMySelf();
    }

    /**
     * The mac this instance passes to the restart intent; restartMySelf does nothing while it is
     * empty.
     */
    private String currentMac = ""; //记录当前服务所管理设备的mac地址

    /**
     * 重启服务的方法
     */
    private void restartMySelf() {
        // With an empty mac it returns here, so there is no restart and startDeviceService is left
        // unchanged.
        if (currentMac.equals("")) {
            return;
        }

        Intent Intent = new Intent(getApplicationContext(), BleService.class);
        Intent.setAction(BleService.CONNECT_DEVICE);
        Intent.putExtra("mac", currentMac);
        // On API 26 and up startForegroundService is used, and the startForeground call in
        // onCreate meets its requirement to go foreground promptly.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(Intent);
        } else {
            startService(Intent);
        }
        // Adds the mac to the global startDeviceService collection once the start has been
        // requested.
        GlobalVariable.startDeviceService.add(currentMac);

    }
}
