/*
 * Runs location uploads for one paired device at a time: a start intent carries a MAC, which is
 * looked up in the device table, and the device's C2 or C1 kind picks the flow. Each flow starts a
 * repeating AMap location client, and only the first successful fix after a start registers a
 * local-broadcast receiver for BLE data from that MAC. In the C2 flow, pieces starting "A=3",
 * "A=c" or "A=d" are glued into a parser, and each "A=d" triggers a network upload of the parsed
 * values plus the fix. Upload results go to a callback set through the binder, and onDestroy stops
 * the client, pending requests and the receiver.
 */
package cn.galvetia.vangelis.makeonec.view.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.util.ProtocalParser;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ConvertUtils;
import com.clj.fastble.data.BleDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * @desc:设备上传位置服务
 */
public class UploadLocationService extends Service {
    /**
     * Taken from the "key_type" extra and defaulted to "0"; it is sent as the "type" parameter and
     * appended to the "C=e," write after a failed fix.
     */
    private String type;
    /**
     * Read from the field when an upload is built and when it answers, so a later start command
     * for another MAC changes which device a pending response reports.
     */
    private DeviceInfo deviceInfo;
    private DeviceTableOperator mDeviceTableOperator;
    /**
     * At most one receiver is registered at a time; each accepted start command unregisters the
     * previous one before a flow may register a new one.
     */
    private BroadcastReceiver broadcastReceiver;
    protected CompositeSubscription compositeSubscription;
    private LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MainApplication.getContext());
    /**
     * Reset to true on each C2 start so that only the first successful fix of that start queries
     * the device, even though fixes keep arriving every 2000 ms.
     */
    private boolean isFirstLoc = true;
    private boolean isFirstLocC1 = true;
    /**
     * Starts true, so getUpSuccess reports success until a response says otherwise.
     */
    private boolean upSuccess = true;
    /**
     * Kept across broadcasts and across start commands, so pieces glued by an earlier flow remain
     * in it.
     */
    private final ProtocalParser parser = new ProtocalParser();

    public static final String TAG = "UploadLocationService";

    @Override
    public void onCreate() {
        super.onCreate();
        mDeviceTableOperator = new DeviceTableOperator(this);
        compositeSubscription = new CompositeSubscription();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is returned early, and nothing already running is changed.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String stringExtra = intent.getStringExtra("key_mac");
        deviceInfo = mDeviceTableOperator.queryDeviceInfo(stringExtra);
        // A MAC missing from the table stops here, leaving the current receiver and location
        // client running.
        if (deviceInfo == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Unregistering first means broadcasts are no longer handled for the flow of an earlier
        // start command.
        if (broadcastReceiver != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        type = intent.getStringExtra("key_type");
        // startUploadC1Position puts no "key_type" extra, so its starts always get "0" here.
        if (type == null) {
            type = "0";
        }
        // C2 is tested before C1, and a device that is neither only loses its old receiver.
        if (deviceInfo.isC2() && type != null) {
            isFirstLoc = true;
            handleC2(deviceInfo, type);
        } else if (deviceInfo.isC1()) {
            isFirstLocC1 = true;
            handleC1(deviceInfo);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Lets a bound client read the result of the latest answered upload; a failed request
     * (onError) does not change it.
     */
    public boolean getUpSuccess() {
        return upSuccess;
    }

    private void handleC1(final DeviceInfo deviceInfo) {
        // The listener ignores null and failed fixes, and acts once per start because the flag is
        // cleared before the query.
        location(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        if (isFirstLocC1) {
                            isFirstLocC1 = false;
                            justQueryDeviceBattery(deviceInfo, amapLocation);
                        }
                    }
                }
            }
        });
    }

    /**
     * The captured fix is not read here; for every broadcast from this MAC the receiver writes the
     * hex "aa" back to the device.
     */
    private void justQueryDeviceBattery(DeviceInfo deviceInfo, final AMapLocation aMapLocation) {
        final String mac = deviceInfo.getMac();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.make1.BlereceiveBroadcast.dataBroadcastReceiver");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                byte[] byteArrayExtra = intent.getByteArrayExtra("data");
                String s = new String(byteArrayExtra);
                // Carriage returns and line feeds are stripped so the text is a single line.
                String s1 = s.replaceAll("\r", "");
                String data = s1.replaceAll("\n", "");
                BleDevice device = intent.getParcelableExtra("device");
                if (device != null) {
                    String currentMac = device.getMac();
                    // Broadcasts from other devices on the same action are ignored.
                    if (currentMac.equals(mac)) {
                        BleCentralManager.getInstance().write(BleCentralManager.getBleDevice(mac), ConvertUtils.hexString2Bytes("aa"), null);
                    }
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Builds the same form as uploadLocationInfos, except that the string s goes in as "bat"; both
     * "eq_id" and "id" carry the device id.
     */
    private void uploadLocationInfosC1(String s, AMapLocation aMapLocation) {
        Map<String, String> params = new HashMap<>();
        params.put("eq_id", deviceInfo.getId());
        params.put("id", deviceInfo.getId());
        params.put("longitude", "" + aMapLocation.getLongitude());
        params.put("latitude", "" + aMapLocation.getLatitude());
        params.put("speed", "" + aMapLocation.getSpeed());
        params.put("bat", s);
        params.put("type", type);
        params.put("mac", deviceInfo.getMac());
        params.put("address", aMapLocation.getAddress());
        // In RxJava the subscribeOn nearest the source decides the thread, so the request runs on
        // the io scheduler; observeOn delivers onNext on the main thread.
        Subscription subscription = NetWorkHelper.getInstance().getService().uploadDeviceLocation(params).subscribeOn(Schedulers.io())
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
                    public void onNext(ResponseEntity myResponse) {
                        // Any answered response, success or not, reaches the callback; onError
                        // neither changes upSuccess nor calls it.
                        if (myResponse.success()) {
                            upSuccess = true;
                        } else {
                            upSuccess = false;
                        }
                        onUploadSuccess.onUpSuccess(upSuccess, deviceInfo);
                    }
                });
        // Kept in the composite so onDestroy can cancel requests still in flight.
        compositeSubscription.add(subscription);
    }

    /**
     * Carries both extras, so a C2 device runs with the given type.
     */
    public static void startUploadFromDeviceAsk(String mac, String type) {
        Context mContext = MainApplication.getContext();
        Intent intent = new Intent(mContext, UploadLocationService.class);
        intent.putExtra("key_mac", mac);
        intent.putExtra("key_type", type);
        mContext.startService(intent);
    }

    /**
     * Sends only the MAC, so the type becomes "0" in onStartCommand.
     */
    public static void startUploadC1Position(String mac) {
        Context mContext = MainApplication.getContext();
        Intent intent = new Intent(mContext, UploadLocationService.class);
        intent.putExtra("key_mac", mac);
        mContext.startService(intent);
    }

    /**
     * On the first successful fix the device is queried; on every failed fix the "C=e," command is
     * written again to a connected device, about once per 2000 ms interval.
     */
    private void handleC2(final DeviceInfo deviceInfo, final String type) {
        final String mac = deviceInfo.getMac();
        location(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        if (isFirstLoc) {
                            isFirstLoc = false;
                            queryDeviceLog(deviceInfo, aMapLocation);
                        }
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        Log.e("地图错误", "定位失败, 错误码:" + aMapLocation.getErrorCode() + ", 错误信息:"
                                + aMapLocation.getErrorInfo());
                        // The write is skipped when the device is not connected.
                        boolean connected = BleCentralManager.getInstance().isConnected(deviceInfo.getMac());
                        if (connected)
                            BleCentralManager.getInstance().write(BleCentralManager.getBleDevice(deviceInfo.getMac()), ("C=e," + type).getBytes(), null);
                    }

                }
            }
        });
    }

    /**
     * The parsed array must have at least seven entries, or an ArrayIndexOutOfBoundsException is
     * thrown; index 1 is not sent, and indexes 0 and 2 to 6 map to the named fields.
     */
    private void uploadLocationInfos(String[] results, AMapLocation aMapLocation) {
        Map<String, String> params = new HashMap<>();
        params.put("eq_id", deviceInfo.getId());
        params.put("id", deviceInfo.getId());
        params.put("longitude", "" + aMapLocation.getLongitude());
        params.put("latitude", "" + aMapLocation.getLatitude());
        params.put("speed", "" + aMapLocation.getSpeed());
        params.put("electric_voltage", results[0]);//电压
        params.put("chg", results[2]);//充电
        params.put("type", type);
        params.put("is_move", results[3]);//是否移动中
        params.put("move_time", results[4]);//移动时间
        params.put("static_time", results[5]);//静止时间
        params.put("log", results[6]);
        params.put("mac", deviceInfo.getMac());
        params.put("address", aMapLocation.getAddress());
        // Runs on the io scheduler and answers on the main thread, as in the C1 upload.
        Subscription subscription = NetWorkHelper.getInstance().getService().uploadDeviceLocation(params).subscribeOn(Schedulers.io())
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
                    public void onNext(ResponseEntity myResponse) {
                        if (myResponse.success()) {
                            upSuccess = true;
                        } else {
                            upSuccess = false;
                        }
                        onUploadSuccess.onUpSuccess(upSuccess, deviceInfo);
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * When the device is not connected nothing is registered, and because isFirstLoc is already
     * false, no query follows until the next start command.
     */
    private void queryDeviceLog(final DeviceInfo deviceInfo, final AMapLocation aMapLocation) {
        final String mac = deviceInfo.getMac();
        boolean connected = BleCentralManager.getInstance().isConnected(deviceInfo.getMac());
        if (connected) {
            queryC2DeviceBat(aMapLocation, mac);
        }
    }

    private void queryC2DeviceBat(final AMapLocation aMapLocation, final String mac) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.make1.BlereceiveBroadcast.dataBroadcastReceiver");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                byte[] byteArrayExtra = intent.getByteArrayExtra("data");
                String data = new String(byteArrayExtra);
                String replaceAll = data.replaceAll("\r", "");
                data = replaceAll.replaceAll("\n", "");
                BleDevice device = intent.getParcelableExtra("device");
                // Only these prefixes are accepted; for example, "A=c,12,5" splits to "A=c" and
                // passes, while "B=1,7" is dropped.
                String[] results = {"A=3", "A=c", "A=d"};
                ArrayList<String> resultsLists = new ArrayList<>();
                for (String s1 : results) {
                    resultsLists.add(s1);
                }
                if (device != null) {
                    String currentMac = device.getMac();
                    if (currentMac.equals(mac) && resultsLists.contains(data.split(",")[0])) {
                        // Pieces are glued in arrival order, so an "A=d" piece must come after the
                        // pieces it completes.
                        parser.glue(data, "A=3,A=c,A=d");
                        // Every accepted piece is glued into the service's own parser (the shared
                        // one is emptied by BleMessageManager on A=d), but an upload happens only
                        // when an A=d message arrives.
                        if (data.startsWith("A=d")) {
                            String[] parsed = parser.parseResultCeb();
                            // The receiver stays registered, so each later "A=d" uploads again
                            // with the fix captured at the first successful location.
                            uploadLocationInfos(parsed, aMapLocation);
                        }
                    }

                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Formats the current time with the given pattern in the default locale.
     */
    private String getDataTime(String dataFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dataFormat);
        return format.format(new Date());
    }

    /**
     * One client serves both flows, and location() replaces it on each call.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Each call creates a new client that keeps reporting every 2000 ms with address lookup, until
     * the next call or onDestroy stops it.
     */
    private void location(AMapLocationListener listener) {
        //初始化定位
        if (mLocationClient != null) {
            // The previous client is stopped and destroyed so only one listener keeps reporting.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(listener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置不只定位一次
        mLocationOption.setOnceLocation(false);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a service destroyed before any flow started a client.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // Unsubscribing cancels pending uploads so their callbacks do not run after the service is
        // gone.
        compositeSubscription.unsubscribe();
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder's getService returns this same service
        // instance.
        return new MyBinder();
    }

    /**
     * Called from onNext on the main thread and must be set through the binder before an upload
     * answers.
     */
    private OnUploadSuccess onUploadSuccess;

    public class MyBinder extends Binder {
        public UploadLocationService getService() {
            return UploadLocationService.this;
        }
    }

    public void setOnUploadSuccess(OnUploadSuccess onUploadSuccess) {
        this.onUploadSuccess = onUploadSuccess;
    }

    /**
     * Receives whether the server reported success, along with the device read from the field when
     * the response arrived.
     */
    public interface OnUploadSuccess {
        void onUpSuccess(boolean success, DeviceInfo deviceInfo);
    }
}
