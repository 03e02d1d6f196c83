/*
 * Runs a Baidu LocationClient inside a started service and reacts to each location fix. A fix is
 * published as a LocationInfoEvent and used to store, and sometimes upload, the position of every
 * saved device, depending on that device's Bluetooth connection status. Intent actions start or
 * stop the client and switch it between high-accuracy and battery-saving modes. The static
 * limitInput throttle lets a fix through at most once per SCAN_SPAN. When a "Location_times_out"
 * request is active and the app is in the background, fixes are only counted until one publish is
 * made, and then the client stops. getCurrentPosition fills the shared mLongitude, mLatitude and
 * mAddress fields, so it must run before any database write that reads them.
 */
package cn.galvetia.vangelis.makeonec.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.galvetia.vangelis.makeonec.base.BaseLifecycleHandler;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.enity.eventbus.LocationInfoEvent;
import cn.galvetia.vangelis.makeonec.model.device.IDeviceUploadPostionView;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.NetUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.inuker.bluetooth.library.BluetoothClient;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationService extends Service implements IDeviceUploadPostionView {
    public static final String STOP_LOCATION = "StopLocation";
    public static final String START_LOCATION = "StartLocation";
    public static final String LOW_MODE = "Low_Mode";
    public static final String HIGH_MODE = "High_Mode";
    public static final String FORE_LOCATION = "ForeLocation";
    private final static String TAG = "LocationServiceLog";
    private final static boolean isPrint = false;
    /**
     * Milliseconds. The same value sets both the client's scan interval and the limitInput window.
     */
    private static final int SCAN_SPAN = 6000;
    private static final String COOR_TYPE = "bd09ll";
    private static final int MAX_LOCATION_TIMES = 5;
    /**
     * Static, so the throttle time and the fix counter are shared by every instance and survive
     * the client being recreated.
     */
    private static long firstTime = 0;
    private static int locationTimes = 0;
    /**
     * Written by getCurrentPosition and read by the upload and database writers for the device
     * being processed.
     */
    private String mAddress;
    private String mLongitude;
    private String mLatitude;
    private DeviceControlPresenter mDeviceControlUtil;
    private BluetoothClient mBleClient;
    private LocationClient mLocationClient;
    /**
     * A single option object that steupLocation mutates in place. It must be applied again with
     * setLocOption after each change.
     */
    private LocationClientOption option = new LocationClientOption();
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Set from the "Location_times_out" extra. It selects the count-then-stop path in
     * MyLocationListener.
     */
    private boolean isLocationTimesOut = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The service begins high-accuracy location with GPS as soon as it is created.
        startLocation();


        DaoUtils.init(this);
        mBleClient = new BluetoothClient(this);
        mDeviceControlUtil = new DeviceControlPresenter(this);
        mDeviceControlUtil.setUploadPostionListener(this);
    }

    /**
     * Only fills the shared option object. Callers must stop the client, call setLocOption and
     * start it again for the change to take effect.
     */
    private void steupLocation(LocationClientOption.LocationMode locationMode, boolean isOpenGps) {
        option.setCoorType(COOR_TYPE);
        option.setScanSpan(SCAN_SPAN);
        option.setIsNeedAddress(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        option.setLocationMode(locationMode);
        option.setOpenGps(isOpenGps);
        option.setPriority(1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a null action only produces a log line, and the client is left as it
        // is.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case START_LOCATION:
                        // Resumes an existing client if it is stopped, and otherwise builds a new
                        // one.
                        isLocationTimesOut = intent.getBooleanExtra("Location_times_out", false);
                        if (mLocationClient != null) {
                            if (!mLocationClient.isStarted()) {
                                mLocationClient.start();
                            }

                        } else {
                            startLocation();
                        }
                        break;
                    case STOP_LOCATION:
                        stopLocation();
                        break;
                    case LOW_MODE:
                        changeLocationToLowPowerMode();
                        break;
                    case HIGH_MODE:
                        changeLocationToHighMode();
                        break;
                    case FORE_LOCATION:
                        // startLocation does nothing when a client already exists, so in that case
                        // this action only updates the flag.
                        isLocationTimesOut = intent.getBooleanExtra("Location_times_out", false);
                        startLocation();
                        break;
                }

            } else {
                printLog("Action == null");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        printLog("Stop");

        stopLocation();
    }

    /**
     * Nulls the client so that the next start builds a new one. Calling it again with no client
     * does nothing.
     */
    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            mLocationClient = null;

            MyLogger.customPrintLog(TAG, "【定位服务】 停止定位");
        }
    }

    /**
     * Creates and starts a client only when none exists, so repeated calls do not register the
     * listener twice.
     */
    private void startLocation() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(this);
            steupLocation(LocationClientOption.LocationMode.Hight_Accuracy, true);
            //设置连接位置回调监听
            mLocationClient.registerLocationListener(myListener);
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        }
    }

    /**
     * Does nothing without a client. Otherwise it restarts the client in battery-saving mode with
     * GPS off.
     */
    private void changeLocationToLowPowerMode() {
        if (mLocationClient == null) {
            return;
        }
        mLocationClient.stop();
        steupLocation(LocationClientOption.LocationMode.Battery_Saving, false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * The mirror of the low-power switch: it restarts the client in high-accuracy mode with GPS
     * on.
     */
    private void changeLocationToHighMode() {
        if (mLocationClient == null) {
            return;
        }
        mLocationClient.stop();
        steupLocation(LocationClientOption.LocationMode.Hight_Accuracy, true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Checks every stored device against its BLE connection status for this fix. Status 0 leads to
     * a single upload, status 2 leads to a database-only update, and any other status skips the
     * device.
     */
    private void uploadDevicePositionByStatus(BDLocation location) {
        List<Device> devices = DaoUtils.getDeviceManagerInstance().queryAll(Device.class);
        int status;
        for (int i = 0; i < devices.size(); i++) {
            status = mBleClient.getConnectStatus(devices.get(i).getMac());
            switch (status) {
                case 0:
                    uploadDevicePositionAndUpdateOnceDB(location, devices.get(i));
                    break;
                case 2:
                    updateDeviceInfoToDB(location, devices.get(i));
                    break;
            }
        }
    }

    /**
     * Called back by DeviceControlPresenter after uploadPosition. Both callbacks only log, and
     * neither one touches the Hawk flag.
     */
    @Override
    public void uploadPositionSuccess() {
        MyLogger.customPrintLog(TAG, "【定位服务】有网络 上传成功");

    }

    @Override
    public void uploadPositionFail(String error) {
        MyLogger.customPrintLog(TAG, "【定位服务 上传失败：" + error);
    }

    /**
     * Uploads at most once per device until updateDeviceInfoToDB clears its flag. The flag key is
     * "hawk_is_upload_position_success" followed by the MAC. When online, the flag is set right
     * after the upload call, without waiting for the upload callbacks.
     */
    private void uploadDevicePositionAndUpdateOnceDB(BDLocation location, Device device) {
        //获取当前位置
        getCurrentPosition(location);

        boolean isUpLoad = (boolean) Hawk.get("hawk_is_upload_position_success" + device.getMac(), false);
        if (!isUpLoad) {
            MyLogger.customPrintLog(TAG, "【定位服务】【一次】上传设备【" + device.getOtherName() + "】的位置");
            if (NetUtil.isNetworkAvalible(this)) {
                MyLogger.customPrintLog(TAG, "【定位服务】" + "有网络 正在上传");
                //先上传
                mDeviceControlUtil.uploadPosition(device.getMac(), mLongitude
                        , mLatitude, mAddress, "normal", String.valueOf(device.getDId()));
                //然后更新数据库
                updateCurrentPostionToDB(device);
                //表示更新该设备成功了
                Hawk.put("hawk_is_upload_position_success" + device.getMac(), true);
            } else {
                // Offline, the coordinates are stored with a placeholder address. The flag stays
                // clear, so a later fix retries the upload.
                MyLogger.customPrintLog(TAG, "【定位服务】" + "没有网络 直接写入为记录位置");
                // Local time in "yyyy-MM-dd HH:mm:ss" format, which is the same format
                // updateCurrentPostionToDB uses.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String lastTime = df.format(new Date());
                device.setLastTime(lastTime);
                device.setAddress("未记录到位置");
                device.setLatitude(mLatitude);
                device.setLongitude(mLongitude);
                //如果没有网络的话就先不更新上传位置信息
                DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(device);
            }
        }
    }

    /**
     * Clearing the flag re-arms the single upload. For example, a device seen with status 2 gets
     * its flag set to false. On the next fix with status 0 it is uploaded once and the flag
     * becomes true. Later fixes with status 0 skip it until status 2 is seen again.
     */
    private void updateDeviceInfoToDB(BDLocation location, Device device) {
        MyLogger.customPrintLog(TAG, "【定位服务】【持续】上传设备【" + device.getOtherName() + "】的位置");
        Hawk.put("hawk_is_upload_position_success" + device.getMac(), false);

        //获取当前位置
        getCurrentPosition(location);

        //更新数据库
        updateCurrentPostionToDB(device);
    }

    /**
     * Reads the shared coordinate and address fields, so getCurrentPosition must already have run
     * for the current fix.
     */
    private void updateCurrentPostionToDB(Device device) {
        MyLogger.customPrintLog(TAG, "【定位服务】 更新设备【" + device.getOtherName() + "】的数据库为最新数据");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String lastTime = df.format(new Date());
        device.setLastTime(lastTime);
        device.setAddress(mAddress);
        device.setLatitude(mLatitude);
        device.setLongitude(mLongitude);
        //更新数据库数据
        DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(device);
    }

    /**
     * An empty city gives the placeholder address. Otherwise city, street and streetNumber are
     * joined without separators, so "A", "B" and "12" become "AB12".
     */
    private void getCurrentPosition(BDLocation location) {
        mLongitude = String.valueOf(location.getLongitude());
        mLatitude = String.valueOf(location.getLatitude());
        if (TextUtils.isEmpty(location.getAddress().city)) {
            mAddress = "未记录到位置信息";
        } else {
            mAddress = location.getAddress().city + location.getAddress().street + location.getAddress().streetNumber;
        }
    }

    /**
     * Returns true at most once per 6000 ms. The first call always passes, because firstTime
     * starts at 0. For example, a call at 10000 passes and stores 10000, a call at 14000 fails,
     * and a call at 16001 passes. The comparison is strict, so a call exactly 6000 ms later fails.
     */
    public static boolean limitInput() {
        //防止重复进入
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > SCAN_SPAN) {
            firstTime = secondTime;
            return true;
        }
        return false;
    }

    private void printLog(String msg) {
        // isPrint is a constant false, so printLog writes nothing.
        if (isPrint) Log.e(TAG, TAG + msg);
    }

    private final class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                // Fixes rejected by the throttle are dropped before any counting or publishing.
                if (!limitInput()) {
                    return;
                }

                // This local variable shadows the field and is used only in the log lines below.
                String mAddress = location.getAddress().city + location.getAddress().street + location.getAddress().streetNumber;
                boolean isForeground = BaseLifecycleHandler.isApplicationInForeground();
                MyLogger.customPrintLog(TAG, "【定位服务】 是否在前台：" + isForeground);

                // In the background with the flag set, fixes 1 through 5 only increment the
                // counter. The sixth one that passes the throttle publishes, uploads, resets the
                // counter, stops the client and clears the flag.
                if (isLocationTimesOut && !isForeground) {
                    locationTimes++;
                    MyLogger.customPrintLog(TAG, "【定位服务】 locationTimes：" + locationTimes);
                    if (locationTimes > MAX_LOCATION_TIMES) {
                        MyLogger.customPrintLog(TAG, "【定位服务】全局发送位置信息 位置信息：" + mAddress);
                        EventBus.getDefault().post(new LocationInfoEvent(location));
                        uploadDevicePositionByStatus(location);
                        locationTimes = 0;
                        stopLocation();

                        isLocationTimesOut = false;
                        //如果在前台的话再启动定位
                        if (isForeground) {
                            startLocation();
                        }
                    }
                } else {
                    MyLogger.customPrintLog(TAG, "【定位服务】 全局发送位置信息：" + mAddress);
                    // On the normal path, every throttled fix is written and uploaded first and
                    // then published.
                    uploadDevicePositionByStatus(location);
                    EventBus.getDefault().post(new LocationInfoEvent(location));
                }
            }

        }
    }
}
