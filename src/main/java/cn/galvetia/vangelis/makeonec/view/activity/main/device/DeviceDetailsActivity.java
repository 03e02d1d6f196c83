/*
 * Shows one Bluetooth tracker on a map with its latest server-reported position, the phone's own
 * position, battery, working-mode countdown and controls for calling the device, alert distance,
 * two-way alarm and do-not-disturb. onCreate registers EventBus, a local connection-status
 * receiver and a global upload receiver, and starts a two-minute executor and a one-minute Timer
 * that keep asking for fresh positions; onDestroy tears all of these down. Presenter replies come
 * back through getNewsLocation, getNewsisNotConntentLocation, getWorkingModeBean and devicInfo,
 * which redraw the device marker, the mode banner and the red, yellow or grey theme. Several
 * methods repaint the same widgets, so the last one to run sets what is shown.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.BleManager.BleMessageManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.GreyInfoWinAdapter;
import cn.galvetia.vangelis.makeonec.adapter.InfoWinAdapter;
import cn.galvetia.vangelis.makeonec.adapter.RedInfoWinAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.main.device.DeviceDetailsContract;
import cn.galvetia.vangelis.makeonec.contract.main.location.LocationContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceBatBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.EmergencyLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.main.wifi.SelectWifiBean;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.presenter.main.device.DeviceDetailsPresenter;
import cn.galvetia.vangelis.makeonec.presenter.main.location.LocationPresenter;
import cn.galvetia.vangelis.makeonec.service.BleService;
import cn.galvetia.vangelis.makeonec.util.CacheHelper;
import cn.galvetia.vangelis.makeonec.util.L;
import cn.galvetia.vangelis.makeonec.util.TimeUtils;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.WebActivity;
import cn.galvetia.vangelis.makeonec.view.dialog.LBSDialog;
import cn.galvetia.vangelis.makeonec.widget.AutoFlatImageView;
import cn.galvetia.vangelis.makeonec.widget.NextUpTimeDialogFragment;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;
import cn.galvetia.vangelis.makeonec.widget.dialog.NewDialog;
import cn.galvetia.vangelis.makeonec.widget.dialog.ProgressDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.HexUtil;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the view for both the device-details and location presenters, receives AMap location
 * fixes, and serves as the map's LocationSource so the map calls activate and deactivate on it.
 */
public class DeviceDetailsActivity extends BaseActivity<DeviceDetailsPresenter> implements DeviceDetailsContract.View, LocationContract.View, AMapLocationListener, LocationSource, View.OnClickListener {
    /**
     * Request code for SettingActivity; onActivityResult only handles results that carry this
     * code.
     */
    private final static int REQUEST_MODIFY_DEVICE_INFO = 1;
    private TextureMapView mMapView;
    private AppCompatImageView mapSwitch;
    private LinearLayout noDisturbModeOpen;
    private ImageView wuraoImg;
    private TextView wuraoText;
    /**
     * Stays true until userLocation first places the phone marker; while it is true,
     * onLocationChanged centres the map on the phone.
     */
    private boolean isFirstLoc = true;
    private CircleImageView mDevicePhotoIV;
    private ImageView juliImg;
    private ImageView ld_img;
    private ImageView img_two_way_alarm;
    private TextView tv_two_way_alarm;
    private TextView juliText;
    private ImageView batteryIV;
    private BroadcastReceiver broadcastReceiver;
    private AppCompatImageView callIv;
    private LinearLayout farImage;
    private LinearLayout aciv_two_way_alarm;
    private LinearLayout LyGuiji;
    private LinearLayout LyJiucuo;
    private AutoFlatImageView title2;
    private LinearLayout ll_title;
    private ImageView guijiImg;
    private TextView guijiText;
    private AppCompatImageView jiucuoImg;
    private TextView jiucuoText;
    private Button img_model;
    private TextView emergencyText;
    private LocationPresenter mLocationPresenter;
    private AMapLocationClientOption mLocationOption;
    /**
     * Starts as an empty bean rather than null, so onCorrectionClick relies on its coordinate null
     * checks until a real fix replaces it.
     */
    private LatestLocationBean latestLocationBeans = new LatestLocationBean();
    /**
     * marker1 is the phone marker and marker2 the device marker; each is removed and re-added
     * rather than moved when new data arrives.
     */
    private com.amap.api.maps.model.Marker marker1, marker2;
    private AMap mAmap;
    private AMapLocationClient mLocationClient;
    private AMapLocation aMapLocation = null;
    private OnLocationChangedListener mListener;
    private DeviceInfo mDeviceInfo;
    private CustomDialog customDialog = null;
    private ProgressDialog mProgressDialog = null;
    private String startImg;
    private String startName;
    /**
     * Placeholder shown before the first phone fix; SelectWifiList compares against this exact
     * text and sends an empty address while it is still in place.
     */
    private String locAddress = "\u4f4d\u7f6e\u83b7\u53d6\u4e2d...";
    private long mLastClickTime = 0;
    /**
     * Every point passed to addpointList stays here, and zoomToSpanWithCenter fits the camera
     * around all of them.
     */
    private List<LatLng> pointList = new ArrayList<LatLng>();
    private String motionStatus = "";
    /**
     * Only its parity matters: nextDevice increments it and picks the phone marker on even values
     * and the device marker on odd ones.
     */
    private int currentDevicePos;
    private String upTime;
    /**
     * endTime and openTime are minutes, rounded up by uiChange from the seconds reported in the
     * working-mode bean.
     */
    private int endTime;
    private int openTime;
    private View v_h_div_1;
    private View v_h_div_2;
    private DeviceTableOperator deviceTableOperator;
    private String c1ElectricVoltage = "";
    /**
     * service runs the two-minute upload task, modeService the mode countdowns and timer the
     * one-minute server poll; onDestroy stops all three.
     */
    private ScheduledExecutorService service = null;
    private ScheduledExecutorService modeService = null;
    private Timer timer = null;
    /**
     * When true, the next phone fix with positive coordinates is sent once through getDeviceC1Add
     * and the flag is cleared.
     */
    private Boolean isUpLoadC1 = false;
    /**
     * Null until the first getWorkingModeBean reply, so readers either test it or run only after
     * that reply has arrived.
     */
    private WorkingModeBean mWorkingModeBeans = null;
    /**
     * Base-station accuracy circle; LBSMode removes it at the start of every call before deciding
     * whether to draw a new one.
     */
    private Circle mCircle = null;
    public RelativeLayout disConnectionView;
    /**
     * isLbs is set once the LBS dialog has been answered and is cleared by any non-LBS fix;
     * isLbsIsNo remembers a refusal for as long as the activity lives.
     */
    private boolean isLbs = false;
    private boolean isLbsIsNo = false;
    private ImageView mongolian;
    /**
     * True while the start-countdown task is still counting; getWorkingModeBean reads it when
     * choosing the mode label.
     */
    private boolean isOpening = false;
    private BleCentralManager manager = BleCentralManager.getInstance();
    public static final String ACTION_UPLOAD_BROARD_CAST_RECIEVER = "cn.galvetia.vangelis.makeonec.view.activity.main.device.ACTION_UPLOAD_BROARD_CAST_RECIEVER";
    private BroadcastReceiver localBroadcastReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Reset to 0 whenever a C1 upload starts or a location upload completes.
     */
    int LocaNums = 0;
    ScheduledExecutorService service1 = null;
    /**
     * Minimum gap in milliseconds between two accepted C2 upload clicks in onUploadLocationClick.
     */
    public static final long TIME_INTERVAL = 1000L;
    private LBSDialog mLBSDialog;

    /**
     * Order matters: broadcastManager has to exist before registerBluetoothReceiver uses it, and
     * mDeviceInfo has to be read from the Intent before any widget or data setup dereferences it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        broadcastManager = LocalBroadcastManager.getInstance(MainApplication.getContext());
        registerBluetoothReceiver();
        setContentView(R.layout.activity_device_details);
        deviceTableOperator = new DeviceTableOperator(MainApplication.getContext());
        // Everything below dereferences mDeviceInfo, so the launching Intent has to carry a
        // "device_info" extra.
        mDeviceInfo = getIntent().getParcelableExtra("device_info");
        startName = getIntent().getStringExtra("device_startName");
        startImg = getIntent().getStringExtra("device_startImg");
        initWidgets();
        initData();
        // devicInfo caches the last battery value under this key; an empty string means nothing is
        // cached yet, so the value from the Intent is used instead. Both paths go through
        // Integer.parseInt, so the value has to be numeric.
        String deviceChg = SPUtils.getInstance().getString(CacheHelper.DISPLAY_DEVICE_VOLTAGE + mDeviceInfo.getMac());
        if (!deviceChg.equals("")) {
            switchBatteryResource(deviceChg);
        } else {
            switchBatteryResource("" + mDeviceInfo.getBat());
        }
        switchColorResource();
        startLocad();
        initDeviceAdd();
        // The map object was already obtained in initWidgets; this forwards the lifecycle call
        // that the TextureMapView needs, and onResume, onPause, onSaveInstanceState and onDestroy
        // forward the others.
        mMapView.onCreate(savedInstanceState);
        // Prefers the head image stored on the device and falls back to the image passed in the
        // Intent.
        loadPicture(mDevicePhotoIV, mDeviceInfo.getHeadImg() == null ? startImg : mDeviceInfo.getHeadImg(), 0, 0, false);
        // A global (not local) receiver for ACTION_UPLOAD_BROARD_CAST_RECIEVER; onDestroy
        // unregisters it.
        broadcastReceiver = new UploadCurrentDeviceLocationReceiver();
        IntentFilter filter = new IntentFilter(ACTION_UPLOAD_BROARD_CAST_RECIEVER);
        registerReceiver(broadcastReceiver, filter);
        service = Executors.newScheduledThreadPool(1);
        // Re-requests the device position every 2 minutes while this screen is in front and connected
        class MyScheduledExecutor implements Runnable {
            /**
             * Runs on the executor thread, so it only reaches initDeviceAdd or getDeviceAndUpLoad
             * while the app process is foreground and this activity is on top of its task.
             */
            @Override
            public void run() {
                if (!isBackground(getApplicationContext()) && isTopActivity()) {
                    if (BleCentralManager.getInstance().isConnected(mDeviceInfo.getMac())) {
                        boolean isc1 = mDeviceInfo.isC1();
                        boolean isc2 = mDeviceInfo.isC2();
                        boolean isc3 = mDeviceInfo.isC3();
                        if (isc1 || isc3) {
                            initDeviceAdd();
                        }
                        if (isc2){
                            getDeviceAndUpLoad();
                        }
                    }
                }
            }
        }

        // The first run waits the full 120 seconds, because onCreate has already called
        // initDeviceAdd directly.
        service.scheduleAtFixedRate(new MyScheduledExecutor(), 120, 120, TimeUnit.SECONDS);
        // Polls the latest device location from the server once a minute
        timer = new Timer();
        // Fires first after 5 seconds and then every 60 seconds on the Timer's own thread; the
        // last argument tells the presenter whether the device is connected right now (1) or not
        // (0).
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mPresenter.getNewsLocation(Integer.valueOf(mDeviceInfo.getId()), 0, BleCentralManager.getInstance().isConnected(mDeviceInfo.getMac())?1:0);
            }
        }, 5000, 60000);
    }

    /**
     * Requests the working mode, which comes back through getWorkingModeBean, and creates the LBS
     * dialog that LBSMode checks for null.
     */
    private void initData() {
        mPresenter.getDeviceGetModel(mDeviceInfo.getMac(), "0");
        mLBSDialog = new LBSDialog(this);
    }

    /**
     * Builds bounds that contain every stored point and moves the camera to fit them with no
     * padding and no animation time. With a single point the bounds collapse onto it, and the zoom
     * is then limited by the maximum of 17 set in initWidgets.
     */
    public void zoomToSpanWithCenter() {
        if (pointList != null && pointList.size() > 0) {
            if (mAmap == null) {
                return;
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < pointList.size(); i++) {
                builder.include(pointList.get(i));
            }
            mAmap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0), 0, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Duplicates are detected by object identity, not by coordinates: a LatLng rebuilt from the
     * same numbers counts as new and is added again, while passing the same object twice adds it
     * only once.
     */
    public void addpointList(LatLng latLng) {
        if (pointList.size() == 0) {
            pointList.add(latLng);
        } else {
            boolean isType = false;
            for (int i = 0; i < pointList.size(); i++) {
                if (pointList.get(i) == latLng) {
                    isType = true;
                }
            }
            if (!isType) {
                pointList.add(latLng);
            }
        }
    }

    /**
     * Requests battery first, then triggers a position upload suited to the device type. A
     * connected C1 starts BleService with action C1_write_aa, marks a type-1 upload, writes the
     * single byte 0xaa and returns; a C1 that is not connected falls through to the C2 and C3
     * branches.
     */
    private void initDeviceAdd() {
        mPresenter.getDeviceBat(mDeviceInfo);
        if (mDeviceInfo.isC1()) {
            if (BleCentralManager.getInstance().isConnected(mDeviceInfo.getMac())) {
                LocaNums = 0;
                Intent intent = new Intent(this, BleService.class);
                intent.setAction("C1_write_aa");
                intent.putExtra("mac", mDeviceInfo.getMac());
                intent.putExtra("id", mDeviceInfo.getId());
                // From Android 8 (API 26) on, a service started from here has to be started as a
                // foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                BleMessageManager.uploadLocation(1, mDeviceInfo.getMac(), mDeviceInfo.getId());
                manager.write(mDeviceInfo.getMac(), HexUtil.hexStringToBytes("aa"), null);
                return;
            }
        }
        if (mDeviceInfo.isC2()){
            getDeviceAndUpLoad();
        } else if (mDeviceInfo.isC3()) {
            getC3DeviceAndUpLoad();
        }
    }
    /**
     * Runs only when this activity is on top and the device is connected. It starts BleService
     * with action C2_write_cb, marks a type-2 upload and writes the command text. The doubled
     * backslashes in the Java literal mean the bytes sent end with the four characters backslash,
     * r, backslash, n rather than carriage return and line feed.
     */
    private void getDeviceAndUpLoad() {
        if (isTopActivity()){
            if (BleCentralManager.getInstance().isConnected(mDeviceInfo.getMac())) {
                Intent intent = new Intent(this, BleService.class);
                intent.setAction("C2_write_cb");
                intent.putExtra("mac", mDeviceInfo.getMac());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                BleMessageManager.uploadLocation(2, mDeviceInfo.getMac(), mDeviceInfo.getId());
                manager.write(mDeviceInfo.getMac(), "C=b\\r\\n".getBytes(), null);
            }
        }

    }

    /**
     * Same pattern as getDeviceAndUpLoad for C3, but the service Intent carries no action or
     * extras, and the upload is marked as type 3.
     */
    private void getC3DeviceAndUpLoad() {
        if (isTopActivity()){
            if (BleCentralManager.getInstance().isConnected(mDeviceInfo.getMac())) {
                Intent intent = new Intent(this, BleService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                BleMessageManager.uploadLocation(3, mDeviceInfo.getMac(), mDeviceInfo.getId());
                manager.write(mDeviceInfo.getMac(), "d=0c\\r\\n".getBytes(), null);
            }
        }
    }


    /**
     * Presenter callback that only restarts BleService with the C2 action; unlike
     * getDeviceAndUpLoad it marks no upload and writes nothing to the device.
     */
    @Override
    public void upLoadLocation() {
        if (isTopActivity()){
            if (BleCentralManager.getInstance().isConnected(mDeviceInfo.getMac())) {
                Intent intent = new Intent(this, BleService.class);
                intent.setAction("C2_write_cb");
                intent.putExtra("mac", mDeviceInfo.getMac());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        }

    }

    /**
     * Reply to postSelectWifi from commonLocation. A non-empty list opens the list screen; a null
     * or empty list opens CommonLocationActivity in "Add" mode. Both pass the phone address, or ""
     * while it is still the placeholder.
     */
    @Override
    public void SelectWifiList(ArrayList<SelectWifiBean> listWifi) {
        if (listWifi != null && listWifi.size() > 0) {
            Intent intent = new Intent(this, CommonLocationListActivity.class);
            intent.putExtra("device_info", (Parcelable) mDeviceInfo);
            intent.putExtra("position_address", locAddress.equals("\u4f4d\u7f6e\u83b7\u53d6\u4e2d...") ? "" : locAddress);
            intent.putExtra("emergency", (Parcelable) mWorkingModeBeans);
            intent.putExtra("spuid", mDeviceInfo.getSpuId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CommonLocationActivity.class);
            intent.putExtra("device_info", (Parcelable) mDeviceInfo);
            intent.putExtra("position_address", locAddress.equals("\u4f4d\u7f6e\u83b7\u53d6\u4e2d...") ? "" : locAddress);
            intent.putExtra("PageType", "Add");
            intent.putExtra("emergency", (Parcelable) mWorkingModeBeans);
            intent.putExtra("spuid", mDeviceInfo.getSpuId());
            startActivity(intent);
        }
    }

    /**
     * Stores the bean for later readers and, for C2 only, sets the mode button label. Inside each
     * isOpening branch the mode is already fixed, so the inner chain picks the same label as the
     * outer one. The exception is CONTINUOUS_POSITIONING, where none of the inner tests match and
     * the label falls back to the 200 or 300 text depending on is208.
     */
    @Override
    public void getWorkingModeBean(WorkingModeBean mWorkingModeBeans) {
        this.mWorkingModeBeans = mWorkingModeBeans;
        if (mDeviceInfo.isC2()) {
            img_model.setVisibility(View.VISIBLE);
            if (mWorkingModeBeans.getMode().equals(WorkingModeBean.NORMAL)) {
                img_model.setText("Mlasting\u00ae 300");
            } else if (mWorkingModeBeans.getMode().equals(WorkingModeBean.EMERGENCY)) {
                if (isOpening) {
                    String modeText = mDeviceInfo.is208()?"Mlasting\u00ae 200":"Mlasting\u00ae 300";
                    if (mWorkingModeBeans.getMode().equals(WorkingModeBean.EMERGENCY)) {
                        modeText = "\u7d27\u6025\u8ffd\u8e2a\u6a21\u5f0f";
                    } else if (mWorkingModeBeans.getMode().equals(WorkingModeBean.STANDARD)) {
                        modeText = "Mlasting\u00ae 200";
                    } else if (mWorkingModeBeans.getMode().equals(WorkingModeBean.POWERSAVING)) {
                        modeText = "ECO\u7701\u7535\u6a21\u5f0f";
                    }
                    img_model.setText(modeText);
                } else {
                    img_model.setText("\u7d27\u6025\u8ffd\u8e2a\u6a21\u5f0f");
                }
            } else if (mWorkingModeBeans.getMode().equals(WorkingModeBean.STANDARD)) {
                if (isOpening) {
                    String modeText = mDeviceInfo.is208()?"Mlasting\u00ae 200":"Mlasting\u00ae 300";
                    if (mWorkingModeBeans.getMode().equals(WorkingModeBean.EMERGENCY)) {
                        modeText = "\u7d27\u6025\u8ffd\u8e2a\u6a21\u5f0f";
                    } else if (mWorkingModeBeans.getMode().equals(WorkingModeBean.STANDARD)) {
                        modeText = "Mlasting\u00ae 200";
                    } else if (mWorkingModeBeans.getMode().equals(WorkingModeBean.POWERSAVING)) {
                        modeText = "ECO\u7701\u7535\u6a21\u5f0f";
                    }
                    img_model.setText(modeText);
                } else {
                    img_model.setText("Mlasting\u00ae 200");
                }
            } else if (mWorkingModeBeans.getMode().equals(WorkingModeBean.POWERSAVING)) {
                img_model.setText("ECO\u7701\u7535\u6a21\u5f0f");
            } else if (mWorkingModeBeans.getMode().equals(WorkingModeBean.CONTINUOUS_POSITIONING)) {
                if (isOpening) {
                    String modeText = mDeviceInfo.is208()?"Mlasting\u00ae 200":"Mlasting\u00ae 300";
                    if (mWorkingModeBeans.getMode().equals(WorkingModeBean.EMERGENCY)) {
                        modeText = "\u7d27\u6025\u8ffd\u8e2a\u6a21\u5f0f";
                    } else if (mWorkingModeBeans.getMode().equals(WorkingModeBean.STANDARD)) {
                        modeText = "Mlasting\u00ae 200";
                    } else if (mWorkingModeBeans.getMode().equals(WorkingModeBean.POWERSAVING)) {
                        modeText = "ECO\u7701\u7535\u6a21\u5f0f";
                    }
                    img_model.setText(modeText);
                } else {
                    img_model.setText("Mlasting\u00ae 200");
                }
            }
        }
        // Runs for every device type, including non-C2, so the banner and theme follow each new
        // bean.
        uiChange(mWorkingModeBeans);
    }

    /**
     * Alert distance can only be changed while connected. Device type 103 uses its own pair of
     * title and value arrays, and the chosen list position indexes both arrays in parallel.
     */
    public void onAlertDistanceClick(View view) {
        String mac = mDeviceInfo.getMac();
        if (BleCentralManager.getInstance().isConnected(mac)) {
            String spuId = mDeviceInfo.getSpuId();
            int distanceValues = spuId.contentEquals("103") ? R.array.distance_warning_value_mj : R.array.distance_warning_value;
            int titleValues = spuId.contentEquals("103") ? R.array.distance_warning_mj : R.array.distance_warning;
            OnLvItemClickListener listener = (parent, itemView, position, id) -> {
                int[] distances = itemView.getResources().getIntArray(distanceValues);
                int distance = distances[position];
                String text = itemView.getResources().getStringArray(titleValues)[position];
                juliText.setText("\u62a5\u8b66\u6a21\u5f0f(" + text + ")");
                // The same four SPU ids that isCW treats as grey get 5 added to the distance; for
                // example a listed value of 10 is stored and sent as 15.
                if ("102".equals(mDeviceInfo.getSpuId()) || "210".equalsIgnoreCase(mDeviceInfo.getSpuId())
                        || "212".equalsIgnoreCase(mDeviceInfo.getSpuId()) || "305".equalsIgnoreCase(mDeviceInfo.getSpuId())) {
                    distance = distance + 5;
                }
                // The stored text is what initWidgets shows next time; the stored number is what
                // onResume checks for -1.
                SPUtils.getInstance().put("key_alert_distance" + mac, distance);
                Log.e("\u5b58\u5165\u65f6\u95f4", "key_alert_distance" + mac + "||" + distance);
                SPUtils.getInstance().getInt("key_alert_distance" + mac);
                SPUtils.getInstance().put("key_alert_TEXT" + mDeviceInfo.getMac(), text);
                // Only C1 devices receive the command. Values under 10 are zero-padded, so 5
                // becomes "D=05" and 15 becomes "D=15". Type 103 with the same mode title that
                // initWidgets uses as its default sends a separate fixed command instead.
                if (mDeviceInfo.isC1()) {
                    if (distance < 10) {
                        if (mDeviceInfo.getSpuId().contentEquals("103") && text.contentEquals("\u654f\u6377\u6a21\u5f0f")) {
                            manager.write(mac, "d=0d,a".getBytes(), null);
                        } else {
                            manager.write(mac, ("D=0" + distance).getBytes(), null);
                        }
                    } else {
                        manager.write(mac, ("D=" + distance).getBytes(), null);
                    }
                }
                return true;
            };

            showBottomDialog(getResources().getStringArray(titleValues), listener);
        } else {
            Toasts.showToastConis("\u5f53\u524d\u5904\u4e8e\u65ad\u5f00\u72b6\u6001\uff0c\u65e0\u6cd5\u8bbe\u7f6e\u62a5\u8b66\u6a21\u5f0f");
        }
    }

    /**
     * unbindAlert is the new state, the inverse of the stored one, so a missing or false
     * preference turns the alarm on. The "no more tips" flag is the same one onNoDisturbClick
     * uses, so setting it from either screen skips both explanation dialogs.
     */
    public void onTwoWayAlarm(View view) {
        String mac = mDeviceInfo.getMac();
        if (BleCentralManager.getInstance().isConnected(mac)) {
            boolean unbindAlert = !SPUtils.getInstance().getBoolean("key_unbind_alert" + mac);
            Log.e("unbindAlert", "--------------unbindAlert:" + unbindAlert);
            String title = unbindAlert ? "\u5f00\u542f\u53cc\u5411\u62a5\u8b66" : "\u5173\u95ed\u53cc\u5411\u62a5\u8b66";
            String content = unbindAlert ? "\u8bbe\u5907\u4e0e\u624b\u673a\u8fdc\u79bb\u540e\uff0c\u8bbe\u5907\u4e0e\u624b\u673a\u540c\u65f6\u54cd\u94c3" : "\u8bbe\u5907\u4e0e\u624b\u673a\u8fdc\u79bb\u540e\uff0c\u624b\u673a\u54cd\u94c3\uff0c\u8bbe\u5907\u4e0d\u54cd\u94c3";
            boolean noLongerTip = SPUtils.getInstance().getBoolean("key_disturb_not_warning_any_more" + mac);
            if (noLongerTip) {
                if (unbindAlert) {
                    if (isCW()) {
                        img_two_way_alarm.setImageResource(R.mipmap.two_way_alarm_open_grey);
                        tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5f00)");
                    } else {
                        img_two_way_alarm.setImageResource(R.mipmap.two_way_alarm_open);
                        tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5f00)");
                    }
                    // C3 devices take text commands ("d=05" on, "d=06" off); the other types take
                    // the single bytes 0x05 and 0x06.
                    if (mDeviceInfo.isC3()) {
                        manager.write(mac, "d=05\\r\\n".getBytes(), null);
                    } else {
                        manager.write(mac, ConvertUtils.hexString2Bytes("05"), null);
                    }

                } else {
                    if (isCW()) {
                        img_two_way_alarm.setImageResource(R.mipmap.two_way_alarm_close_grey);
                        tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5173)");
                    } else {
                        img_two_way_alarm.setImageResource(R.mipmap.two_way_alarm_close);
                        tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5173)");
                    }
                    if (mDeviceInfo.isC3()) {
                        manager.write(mac, "d=06\\r\\n".getBytes(), null);
                    } else {
                        manager.write(mac, ConvertUtils.hexString2Bytes("06"), null);
                    }
                }
                // Persisted only after the command is written, and only in this no-dialog path; in
                // the dialog path each button persists on its own.
                SPUtils.getInstance().put("key_unbind_alert" + mac, unbindAlert);
            } else {
                // Both buttons apply the change. The OK button only applies it; the cancel button
                // also sets the no-more-tips flag, so later toggles skip this dialog.
                MessageDialog.build(this).setStyle(DialogSettings.STYLE.STYLE_IOS).setTitle(title).setMessage(content).setOkButton("\u77e5\u9053\u4e86", new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        if (unbindAlert) {
                            if (isCW()) {
                                img_two_way_alarm.setImageResource(R.mipmap.two_way_alarm_open_grey);
                                tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5f00)");
                            } else {
                                img_two_way_alarm.setImageResource(R.mipmap.two_way_alarm_open);
                                tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5f00)");
                            }
                            if (mDeviceInfo.isC3()) {
                                manager.write(mac, "d=05\\r\\n".getBytes(), null);
                            } else {
                                manager.write(mac, ConvertUtils.hexString2Bytes("05"), null);
                            }

                        } else {
                            if (isCW()) {
                                img_two_way_alarm.setImageResource(R.mipmap.two_way_alarm_close_grey);
                                tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5173)");
                            } else {
                                img_two_way_alarm.setImageResource(R.mipmap.two_way_alarm_close);
                                tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5173)");
                            }
                            if (mDeviceInfo.isC3()) {
                                manager.write(mac, "d=06\\r\\n".getBytes(), null);
                            } else {
                                manager.write(mac, ConvertUtils.hexString2Bytes("06"), null);
                            }
                        }
                        SPUtils.getInstance().put("key_unbind_alert" + mac, unbindAlert);
                        return false;
                    }
                }).setCancelButton("\u4e0d\u518d\u63d0\u793a", new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        SPUtils.getInstance().put("key_disturb_not_warning_any_more" + mac, true);
                        SPUtils.getInstance().put("key_unbind_alert" + mac, unbindAlert);
                        if (unbindAlert) {
                            if (isCW()) {
                                img_two_way_alarm.setImageResource(R.mipmap.two_way_alarm_open_grey);
                                tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5f00)");
                            } else {
                                img_two_way_alarm.setImageResource(R.mipmap.two_way_alarm_open);
                                tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5f00)");
                            }
                            if (mDeviceInfo.isC3()) {
                                manager.write(mac, "d=05\\r\\n".getBytes(), null);
                            } else {
                                manager.write(mac, ConvertUtils.hexString2Bytes("05"), null);
                            }
                        } else {
                            if (isCW()) {
                                img_two_way_alarm.setImageResource(R.mipmap.two_way_alarm_close_grey);
                                tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5173)");
                            } else {
                                img_two_way_alarm.setImageResource(R.mipmap.two_way_alarm_close);
                                tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5173)");
                            }
                            if (mDeviceInfo.isC3()) {
                                manager.write(mac, "d=06\\r\\n".getBytes(), null);
                            } else {
                                manager.write(mac, ConvertUtils.hexString2Bytes("06"), null);
                            }
                        }
                        return false;
                    }
                }).show();
            }
        } else {
            Toasts.showToastConis("\u5f53\u524d\u5904\u4e8e\u65ad\u5f00\u72b6\u6001\uff0c\u65e0\u6cd5\u8bbe\u7f6e\u53cc\u5411\u62a5\u8b66");
        }

    }

    /**
     * Shows the calling dialog and sends the start command (0x02, or "d=02" text for C3) if
     * connected. The stop command (0x00 or "d=00") is sent from the close button and again from
     * the dismiss listener, so any dismissal, including the 15 second timeout or a disconnect
     * broadcast, tells the device to stop.
     */
    public void onCallClick(View view) {
        byte[] C1 = ConvertUtils.hexString2Bytes("02");
        if (mDeviceInfo.isC3()) {
            C1 = "d=02\\r\\n".getBytes();
        }

        // A final copy is needed so the anonymous binder class can capture the command chosen
        // above.
        byte[] finalC1 = C1;

        String mac = mDeviceInfo.getMac();
        View view1 = LayoutInflater.from(this).inflate(R.layout.call_device_layout, null);
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        customDialog = CustomDialog.show(this, view1, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ImageView callDeviceDismiss = v.findViewById(R.id.call_device_dismiss);
                TextView callDeviceText = v.findViewById(R.id.call_device_text);
                ImageView callDeviceGif = v.findViewById(R.id.call_device_gif);
                TextView callDeviceContent = v.findViewById(R.id.call_device_content);
                Glide.with(getApplicationContext()).load(R.drawable.call_device).apply(options).into(callDeviceGif);
                callDeviceDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        byte[] C1 = ConvertUtils.hexString2Bytes("00");
                        if (mDeviceInfo.isC3()) {
                            C1 = "d=00\\r\\n".getBytes();
                        }
                        String mac = mDeviceInfo.getMac();
                        if (BleCentralManager.getInstance().isConnected(mac)) {
                            manager.write(mac, C1, null);
                        }
                        dialog.doDismiss();
                    }
                });
                // Stop calling after 15 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The captured dialog is not cleared after a manual close, so this may run
                        // doDismiss on a dialog that is already closed.
                        if (dialog != null) {
                            dialog.doDismiss();
                        }
                    }
                }, 15000);
                if (BleCentralManager.getInstance().isConnected(mac)) {
                    manager.write(mac, finalC1, null);
                } else {
                    // When not connected, no start command is written; the dialog only changes its
                    // texts.
                    callDeviceText.setText("\u65e0\u6cd5\u547c\u53eb");
                    callDeviceContent.setText("\u8bf7\u786e\u8ba4\u8bbe\u5907\u662f\u5426\u79bb\u60a8\u592a\u9065\u8fdc");
                }
            }
        }).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                byte[] C1 = ConvertUtils.hexString2Bytes("00");
                if (mDeviceInfo.isC3()) {
                    C1 = "d=00\\r\\n".getBytes();
                }
                String mac = mDeviceInfo.getMac();
                if (BleCentralManager.getInstance().isConnected(mac)) {
                    manager.write(mac, C1, null);
                }
            }
        }).setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(Dialog dialog) {
                // Touches outside the dialog are ignored, so only the close button, the timeout or
                // an event can end the call.
                dialog.setCanceledOnTouchOutside(false);
            }
        });

    }

    /**
     * Returns true when a running service's class name exactly equals the given name, checking up
     * to 1000 services; an empty or null name returns false at once.
     */
    public static boolean isServiceRunning(Context context, String ServicePackage) {
        if (TextUtils.isEmpty(ServicePackage)) return false;
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(1000);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(ServicePackage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Configures the map once (no rotate or tilt, scale bar shown, maximum zoom 17, this activity
     * as location source), binds all views, then restores the do-not-disturb, alert-mode and
     * two-way-alarm labels from per-MAC preferences.
     */
    private void initWidgets() {
        mMapView = findViewById(R.id.map);
        if (mAmap == null) {
            mAmap = mMapView.getMap();
            mAmap.getUiSettings().setRotateGesturesEnabled(false);
            mAmap.getUiSettings().setTiltGesturesEnabled(false);
            mAmap.getUiSettings().setZoomControlsEnabled(false);
            mAmap.getUiSettings().setScaleControlsEnabled(true);
            mAmap.getUiSettings().setLogoBottomMargin(-35);
            mAmap.getUiSettings().setLogoLeftMargin(80);
            mAmap.setLocationSource(this);
            mAmap.setInfoWindowAdapter(new InfoWinAdapter());
            mAmap.setMaxZoomLevel(17f);
        }
        batteryIV = findViewById(R.id.aciv_battery);
        mDevicePhotoIV = findViewById(R.id.aciv_device_photo);
        noDisturbModeOpen = findViewById(R.id.aciv_no_disturb);
        farImage = findViewById(R.id.aciv_far_distance);
        aciv_two_way_alarm = findViewById(R.id.aciv_two_way_alarm);
        callIv = findViewById(R.id.aciv_call);
        ll_title = findViewById(R.id.ll_title);
        title2 = findViewById(R.id.iv_title_top_part2);
        guijiImg = findViewById(R.id.gj_img);
        guijiText = findViewById(R.id.gj_text);
        jiucuoImg = findViewById(R.id.jc_img);
        ld_img = findViewById(R.id.ld_img);
        jiucuoText = findViewById(R.id.jc_text);
        emergencyText = findViewById(R.id.emergency_text);
        LyGuiji = findViewById(R.id.ly_guiji);
        LyJiucuo = findViewById(R.id.ly_jiucuo);
        juliImg = findViewById(R.id.juli_img);
        juliText = findViewById(R.id.juli_text);
        wuraoImg = findViewById(R.id.wurao_img);
        wuraoText = findViewById(R.id.wurao_text);
        v_h_div_1 = findViewById(R.id.v_h_div_1);
        v_h_div_2 = findViewById(R.id.v_h_div_2);
        mapSwitch = findViewById(R.id.aciv_map_switch);
        mongolian = findViewById(R.id.mongolian);
        img_model = findViewById(R.id.img_model);
        img_two_way_alarm = findViewById(R.id.img_two_way_alarm);
        tv_two_way_alarm = findViewById(R.id.tv_two_way_alarm);
        // is208 devices hide the map-type switch.
        if (mDeviceInfo.is208()) {
            mapSwitch.setVisibility(View.GONE);
        }
        Boolean noDisturbModeOpenData = Boolean.valueOf(SPUtils.getInstance().getBoolean("key_no_disturb_mode_open" + mDeviceInfo.getMac(), false));
        if (noDisturbModeOpenData) {
            wuraoText.setText("\u52ff\u6270\u6a21\u5f0f(\u5f00)");
        } else {
            wuraoText.setText("\u52ff\u6270\u6a21\u5f0f(\u5173)");
        }
        // If no alert text was saved yet, the default depends on type: 103 stores distance -2, C2
        // stores -1 and every other type stores 10. Those numbers are stored directly, without the
        // +5 that onAlertDistanceClick adds.
        String modeName = SPUtils.getInstance().getString("key_alert_TEXT" + mDeviceInfo.getMac());
        if (modeName != null && !modeName.equals("")) {
            juliText.setText("\u62a5\u8b66\u6a21\u5f0f(" + modeName + ")");
        } else {
            int distance;
            if (mDeviceInfo.getSpuId().contentEquals("103")) {
                modeName = "\u654f\u6377\u6a21\u5f0f";
                distance = -2;
            } else if (mDeviceInfo.isC2()) {
                modeName = "\u5173";
                distance = -1;
            } else {
                modeName = "\u4e2d\u8ddd\u79bb\u6a21\u5f0f";
                distance = 10;
            }

            juliText.setText("\u62a5\u8b66\u6a21\u5f0f(" + modeName + ")");
            SPUtils.getInstance().put("key_alert_distance" + mDeviceInfo.getMac(), distance);
        }
        // Written in both cases, so after the first visit the saved-text branch above always
        // applies.
        SPUtils.getInstance().put("key_alert_TEXT" + mDeviceInfo.getMac(), modeName);
        // C1 and C3 show the two-way alarm and hide the track and dividers; C2 shows the track,
        // correction image and dividers instead. Types that are neither keep the layout defaults.
        if (mDeviceInfo.isC1() || mDeviceInfo.isC3()) {
            noDisturbModeOpen.setVisibility(View.GONE);
            farImage.setVisibility(View.GONE);
            aciv_two_way_alarm.setVisibility(View.VISIBLE);
            LyGuiji.setVisibility(View.GONE);
            LyJiucuo.setVisibility(View.VISIBLE);
            jiucuoImg.setVisibility(View.GONE);
            v_h_div_1.setVisibility(View.GONE);
            v_h_div_2.setVisibility(View.GONE);
        } else if (mDeviceInfo.isC2()) {
            noDisturbModeOpen.setVisibility(View.GONE);
            farImage.setVisibility(View.GONE);
            aciv_two_way_alarm.setVisibility(View.GONE);
            LyGuiji.setVisibility(View.VISIBLE);
            LyJiucuo.setVisibility(View.VISIBLE);
            jiucuoImg.setVisibility(View.VISIBLE);
            v_h_div_1.setVisibility(View.VISIBLE);
            v_h_div_2.setVisibility(View.VISIBLE);
        }
        mongolian.setVisibility(View.GONE);

        // Label and icon follow the stored state; isCW devices get the grey icon and grey text
        // colour.
        boolean unbindAlert = SPUtils.getInstance().getBoolean("key_unbind_alert" + mDeviceInfo.getMac());
        tv_two_way_alarm.setTextColor(getResources().getColor(isCW() ? R.color.grey : R.color.statusBarColor));
        if (unbindAlert) {
            img_two_way_alarm.setImageResource(isCW() ? R.mipmap.two_way_alarm_open_grey : R.mipmap.two_way_alarm_open);
            tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5f00)");
        } else {
            img_two_way_alarm.setImageResource(isCW() ? R.mipmap.two_way_alarm_close_grey : R.mipmap.two_way_alarm_close);
            tv_two_way_alarm.setText("\u53cc\u5411\u62a5\u8b66(\u5173)");
        }
    }

    /**
     * Writes the "d=08" text every 15 seconds, starting at once, while connected; onDestroy shuts
     * service1 down.
     */
    private void cyclicQueryWSD() {
        service1 = Executors.newScheduledThreadPool(1);
        class MyScheduledExecutor1 implements Runnable {
            @Override
            public void run() {
                if (BleCentralManager.getInstance().isConnected(mDeviceInfo.getMac())) {
                    manager.write(mDeviceInfo.getMac(), "d=08\\r\\n".getBytes(), null);
                }
            }
        }
        service1.scheduleAtFixedRate(new MyScheduledExecutor1(), 0, 15, TimeUnit.SECONDS);
    }

    /**
     * startImg overrides the stored head image before the device is handed to SettingActivity,
     * whose result is handled in onActivityResult.
     */
    public void onTitleRightClick(View view) {
        Intent intent;
        if (startImg != null) {
            mDeviceInfo.setHeadImg(startImg);
        }
        intent = new Intent(MainApplication.getContext(), SettingActivity.class);
        intent.putExtra("device_info", (Parcelable) mDeviceInfo);
        intent.putExtra("emergency", (Parcelable) mWorkingModeBeans);
        startActivityForResult(intent, REQUEST_MODIFY_DEVICE_INFO);
    }

    /**
     * Only OK results with this request code are handled. A changed photo is reloaded and a
     * changed name only updated in memory; either one sets RESULT_OK so the screen that opened
     * this one knows to refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (REQUEST_MODIFY_DEVICE_INFO == requestCode) {

            DeviceInfo deviceInfo = data.getParcelableExtra("device_info");

            if (data.getBooleanExtra("key_modified_device_photo", false)) {
                mDeviceInfo.setHeadImg(deviceInfo.getHeadImg());
                loadPicture(mDevicePhotoIV, mDeviceInfo.getHeadImg(), 0, 0, false);
                setResult(RESULT_OK);
            }
            if (data.getBooleanExtra("key_modified_device_name", false)) {
                mDeviceInfo.setAnotherName(deviceInfo.getAnotherName());
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * Mirrors onCreate: the map, location client, presenter, EventBus, both receivers, both
     * executors and the Timer are released. modeService uses shutdownNow so a running countdown
     * task is interrupted rather than allowed to finish.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mLocationPresenter != null) {
            mLocationPresenter.stopLocation();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        EventBus.getDefault().unregister(this);
        unregisterBluetoothReceiver();
        unregisterReceiver(broadcastReceiver);
        if (service != null) {
            service.shutdown();
        }
        if (service1 != null) {
            service1.shutdown();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (modeService != null) {
            modeService.shutdownNow();
        }
    }

    /**
     * Runs on every return to the screen: it recolours for the current connection, replaces a
     * stored -1 distance with 10 for C1, recentres on the stored coordinates, re-requests the
     * mode, removes the device marker so the next reply redraws it, and asks for an upload and a
     * fresh server position. After onRestart this means initDeviceAdd runs twice in a row.
     */
    @Override
    public void onResume() {
        super.onResume();
        switchColorResource();
        mMapView.onResume();
        int anInt = SPUtils.getInstance().getInt("key_alert_distance" + mDeviceInfo.getMac());
        if (anInt == -1) {
            if (mDeviceInfo.isC1()) {
                SPUtils.getInstance().put("key_alert_distance" + mDeviceInfo.getMac(), 10);
            }
        }
        // The stored coordinates are strings, parsed here with Double.parseDouble.
        if (mDeviceInfo != null && mDeviceInfo.getLatitude() != null && mDeviceInfo.getLongitude() != null) {
            setMapCenter(Double.parseDouble(mDeviceInfo.getLatitude()), Double.parseDouble(mDeviceInfo.getLongitude()));
        }
        mPresenter.getDeviceGetModel(mDeviceInfo.getMac(), "0");
        if (marker2 != null) {
            marker2.remove();
        }
        initDeviceAdd();

        int id = Integer.valueOf(mDeviceInfo.getId());
        mPresenter.getNewsLocation(id, 0, BleCentralManager.getInstance().isConnected(mDeviceInfo.getMac())?1:0);
    }


    @Override
    protected void onRestart() {
        // Android calls onRestart before onStart and onResume when the activity returns from being
        // stopped.
        Log.e("----------------restart", "onRestart");
        initDeviceAdd();
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * Zero or negative coordinates are ignored, so a lat of 0 returns at once. The point is added
     * to pointList, the camera is fitted around all points, and then moved back to this point, so
     * the final view is centred here at the zoom the fit produced.
     */
    @Override
    public void setMapCenter(double lat, double lng) {
        if (lat <= 0 || lng <= 0) return;
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(15.0F));
        LatLng latLng = new LatLng(lat, lng);
        addpointList(latLng);
        zoomToSpanWithCenter();
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }


    @Override
    public void drawDevicePhotoMarker(List<DeviceFragmentPageBean> list) {
        DeviceInfo device = list.get(0).getDeviceInfo();
    }

    public void zoomOut(View view) {
        mAmap.moveCamera(CameraUpdateFactory.zoomOut());
    }

    public void zoomIn(View view) {
        mAmap.moveCamera(CameraUpdateFactory.zoomIn());
    }

    /**
     * Toggles between normal and satellite; any other map type also switches to normal.
     */
    public void switchMapType(View view) {
        mAmap.setMapType(mAmap.getMapType() == AMap.MAP_TYPE_NORMAL ? AMap.MAP_TYPE_SATELLITE : AMap.MAP_TYPE_NORMAL);
    }

    public void publish(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_title", "publish");
        intent.putExtra("mac", mDeviceInfo.getMac());
        startActivity(intent);
    }

    /**
     * The presenter's reply arrives in SelectWifiList.
     */
    public void commonLocation(View view) {
        if (mDeviceInfo != null) mPresenter.postSelectWifi(mDeviceInfo);
        else Toasts.showToastConis("\u6570\u636e\u5f02\u5e38");
    }

    /**
     * A stored C2 charge flag of "2" shows the charging image whatever the percentage. Otherwise
     * the percentage picks a bar icon, for example 60 gives the 90 icon, 35 the 50 icon, 21 the 20
     * icon, 20 the 10 icon and 5 the empty icon. devicInfo uses the same thresholds.
     */
    public void switchBatteryResource(String percent) {
        int battery = Integer.parseInt(percent);
        Log.e("1111111111111\u7535\u91cf", "" + battery);
        String s = (new CacheHelper().getC2Charge(mDeviceInfo.getMac()));
        if (s.equals("2")) {
            Glide.with(getApplicationContext())
                    .load(R.mipmap.device_charge)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(batteryIV);
        } else {
            if (battery >= 70) {
                batteryIV.setImageResource(R.drawable.ic_vertical_line_100);
            } else if (battery >= 50) {
                batteryIV.setImageResource(R.drawable.ic_vertical_line_90);
            } else if (battery >= 35) {
                batteryIV.setImageResource(R.drawable.ic_vertical_line_50);
            } else if (battery > 20) {
                batteryIV.setImageResource(R.drawable.ic_vertical_line_20);
            } else if (battery > 5) {
                batteryIV.setImageResource(R.drawable.ic_vertical_line_10);
            } else {
                batteryIV.setImageResource(R.drawable.ic_vertical_line_0);
            }
        }


    }

    /**
     * Connected: isCW devices get the full grey set and others only get the yellow call icon.
     * Disconnected: isCW devices get the same grey set, and every device gets the unconnected call
     * icon.
     */
    public void switchColorResource() {
        String mac = mDeviceInfo.getMac();
        if (BleCentralManager.getInstance().isConnected(mac)) {
            if (isCW()) {
                callIv.setImageResource(R.drawable.hujiao_grey);
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                title2.setBackgroundResource(R.drawable.bg_device_details_title_grey_part2);
                guijiImg.setImageResource(R.drawable.list_grey);
                guijiText.setTextColor(getResources().getColor(R.color.grey));
                jiucuoImg.setImageResource(R.drawable.jc_grey);
                ld_img.setImageResource(R.mipmap.ld_grey);
                jiucuoText.setTextColor(getResources().getColor(R.color.grey));
                mapSwitch.setImageResource(R.drawable.map_type_grey);
                juliText.setTextColor(getResources().getColor(R.color.grey));
                juliImg.setImageResource(R.drawable.juli);
                wuraoText.setTextColor(getResources().getColor(R.color.grey));
                wuraoImg.setImageResource(R.drawable.wurao);
            } else {
                callIv.setImageResource(R.drawable.ic_call_device_yellow);
            }
        } else {
            if (!BleCentralManager.getInstance().isConnected(mac)) {
                if (isCW()) {
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                    title2.setBackgroundResource(R.drawable.bg_device_details_title_grey_part2);
                    guijiImg.setImageResource(R.drawable.list_grey);
                    guijiText.setTextColor(getResources().getColor(R.color.grey));
                    jiucuoImg.setImageResource(R.drawable.jc_grey);
                    ld_img.setImageResource(R.mipmap.ld_grey);
                    jiucuoText.setTextColor(getResources().getColor(R.color.grey));
                    mapSwitch.setImageResource(R.drawable.map_type_grey);
                    juliText.setTextColor(getResources().getColor(R.color.grey));
                    juliImg.setImageResource(R.drawable.juli);
                    wuraoText.setTextColor(getResources().getColor(R.color.grey));
                    wuraoImg.setImageResource(R.drawable.wurao);
                }
                callIv.setImageResource(R.drawable.un_conn);
            }
        }
    }

    // Devices of these SPU ids use the grey theme
    public boolean isCW() {
        // These are the same four ids that get 5 added to the alert distance in
        // onAlertDistanceClick.
        return "102".equals(mDeviceInfo.getSpuId()) || "210".equalsIgnoreCase(mDeviceInfo.getSpuId())
                || "212".equalsIgnoreCase(mDeviceInfo.getSpuId()) || "305".equalsIgnoreCase(mDeviceInfo.getSpuId());
    }

    /**
     * For C1 the button only moves the map between the phone and device markers. For C2 a click
     * within one second of the last accepted one is dropped: mLastClickTime starts at 0, so the
     * first click always passes, one 800 ms later is ignored and one 1200 ms later passes.
     */
    public void onUploadLocationClick(View view) {

        if (mDeviceInfo.isC1()) {
            nextDevice();
        }
        if (mDeviceInfo.isC2()) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastClickTime > TIME_INTERVAL) {
                mLastClickTime = currentTime;
                if (BleCentralManager.getInstance().isConnected(mDeviceInfo.getMac())){
                    // Connected devices switch location through the presenter; otherwise the
                    // server is asked for the latest position with second argument 1, where the
                    // other callers pass 0.
                    mPresenter.deviceLocationSwitch(mDeviceInfo);

                }else {
                    mPresenter.getNewsLocation(Integer.parseInt(mDeviceInfo.getId()),1,0);
                }
            }
        }

    }

    public void onVedioWebClick(View view) {
        // Opens the instruction video page for this SPU id with an empty title.
        Intent intent = new Intent(MainApplication.getContext(), WebActivity.class);
        intent.putExtra("msg_url", "http://api.vendor.example/v2/Instructions/video?spu_id=" + mDeviceInfo.getSpuId());

        intent.putExtra("web_title", "");
        startActivity(intent);
    }

    /**
     * The on/off state is read from the label text, not from preferences: the label is flipped,
     * then its text decides the stored value. When the no-more-tips flag is set, the change is
     * saved and no dialog appears.
     */
    public void onNoDisturbClick(View view) {
        if (wuraoText.getText().toString().contains("\u5f00")) {
            wuraoText.setText("\u52ff\u6270\u6a21\u5f0f(\u5173)");
        } else {
            wuraoText.setText("\u52ff\u6270\u6a21\u5f0f(\u5f00)");
        }
        boolean openMode = wuraoText.getText().toString().contains("\u5f00");
        SPUtils.getInstance().put("key_no_disturb_mode_open" + mDeviceInfo.getMac(), openMode);

        Boolean notWarningAnymore = SPUtils.getInstance().getBoolean("key_disturb_not_warning_any_more" + mDeviceInfo.getMac());

        if (notWarningAnymore) return;

        String title = openMode ? getString(R.string.misjudge_open_title) : getString(R.string.misjudge_close_title);
        String content = openMode ? getString(R.string.misjudge_open_content) : getString(R.string.misjudge_close_content);
        NewDialog dialog = new NewDialog(this);

        // State 1 saves the current label state again; state 2 sets the no-more-tips flag that
        // onTwoWayAlarm also reads.
        dialog.setOnListener(state -> {
            switch (state) {
                case 1:
                    boolean openModeList = wuraoText.getText().toString().contains("\u5f00");
                    SPUtils.getInstance().put("key_no_disturb_mode_open" + mDeviceInfo.getMac(), openModeList);
                    break;
                case 2:
                    SPUtils.getInstance().put("key_disturb_not_warning_any_more" + mDeviceInfo.getMac(), true);
                    break;

            }
        });
        dialog.setTextView(title, content, "\u786e\u5b9a", "\u4e0d\u518d\u63d0\u9192");

    }

    /**
     * Created on the first call only; later calls reuse it, so the minutes and colour from that
     * first call stay in place.
     */
    NextUpTimeDialogFragment dialogFragment = null;

    @Override
    public void showWaitMinutesDialog(int minutes, int colorPrimary) {
        if (dialogFragment == null) {
            dialogFragment = NextUpTimeDialogFragment.newInstance(minutes, colorPrimary);
        }
        Log.e("dialogFragment", "----------------dialogFragment.isVisible():" + "----------------" + dialogFragment.isVisible());
        if (dialogFragment != null && !dialogFragment.isVisible()) {
            dialogFragment.show(getSupportFragmentManager(), "nextUpTime");
        }
    }

    @Override
    public void getNewsLocation(LatestLocationBean latestLocationBean) {
        // mWorkingModeBeans may still be unset when this runs, so it is checked before use below.
        latestLocationBeans = latestLocationBean;
        // Also draws the device marker, stores the position in the database and in mDeviceInfo,
        // and hands over to LBSMode. Coordinates pass through Float.valueOf, which keeps about
        // seven significant digits.
        initLocad(latestLocationBean);
        LatLng latLng = new LatLng(Float.valueOf(latestLocationBean.getLatitude()), Float.valueOf(latestLocationBean.getLongitude()));
        setMapCenter(latLng.latitude, latLng.longitude);
        // setMapCenter has already added this same object, so the identity check in addpointList
        // skips it here.
        addpointList(latLng);
        zoomToSpanWithCenter();
        latestLocationBean.getTime();
        Log.e("1111111111111", "\u8be6\u60c5\u9875\u521b\u5efamarker" + latestLocationBean.getLatitude() + latestLocationBean.getLongitude() + "\uff0c" + latestLocationBean.getAddress());
        MarkerOptions otMarkerOptions = new MarkerOptions();

        otMarkerOptions.position(latLng);
        if (marker2 != null) {
            marker2.remove();
        }
        marker2 = mAmap.addMarker(otMarkerOptions);
        // Starts from the grey or yellow icon; when the mode is known, red replaces it if the mode
        // is "1" and open_in_time is under 60 seconds. For example "45" / 60 = 0 gives red, while
        // "120" / 60 = 2 does not.
        int iconRes = isCW() ? R.drawable.ic_device_grey : R.drawable.ic_device;
        marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), iconRes)));
        if (mWorkingModeBeans != null && mWorkingModeBeans.getMode() != null) {
            Log.e("\u7d27\u6025\u6a21\u5f0f\u72b6\u6001", "----------------\u7d27\u6025\u6a21\u5f0f\u72b6\u6001:" + mWorkingModeBeans.getMode());
            if (mWorkingModeBeans.getMode().equals("1") && Integer.valueOf(mWorkingModeBeans.getOpen_in_time()) / 60 == 0) {
                marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_red)));
                mAmap.setInfoWindowAdapter(new RedInfoWinAdapter());
            } else if (isCW()) {
                marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_grey)));
                mAmap.setInfoWindowAdapter(new GreyInfoWinAdapter());
            } else {
                marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device)));
                mAmap.setInfoWindowAdapter(new InfoWinAdapter());
            }
        }
        marker2.setObject(latestLocationBean.getAddress());
        marker2.setToTop();
        // The server can send the text "null" for the sports status; it is shown as nothing.
        motionStatus = latestLocationBean.getSportsStatus().equals("null") ? "" : latestLocationBean.getSportsStatus();
        // timet turns the second-based timestamp into a formatted string for timeToAgo. One fixed
        // result of timeToAgo is swapped for a shorter fixed label, and the title branches below
        // test for that label.
        upTime = TimeUtils.timeToAgo(timet(String.valueOf(latestLocationBean.getTime()))).equals("0\u5206\u949f\u524d") ? "\u521a\u521a" : TimeUtils.timeToAgo(timet(String.valueOf(latestLocationBean.getTime())));
        mDeviceInfo.setLastTime(timet(String.valueOf(latestLocationBean.getTime())));
        Log.e("\u8bbe\u5907\u6700\u65b0\u4f4d\u7f6e\u8fd4\u56de\u7684\u65f6\u95f4", upTime + "|||" + latestLocationBean.getTime());
        // The title uses the alias when one is set, otherwise the name passed in the Intent; both
        // branches of the upTime test build the same text.
        if (mDeviceInfo.getAnotherName() != null) {
            if (upTime.equals("\u521a\u521a")) {
                marker2.setTitle(mDeviceInfo.getAnotherName() + " | " + upTime + motionStatus);
            } else {
                marker2.setTitle(mDeviceInfo.getAnotherName() + " | " + upTime + motionStatus);
            }

        } else {
            if (upTime.equals("\u521a\u521a")) {
                marker2.setTitle(startName + " | " + upTime + motionStatus);
            } else {
                marker2.setTitle(startName + " | " + upTime + motionStatus);
            }
        }

        marker2.setSnippet(latestLocationBean.getAddress());
        // The info window is enabled only for a non-empty address; exceptions from showing it are
        // ignored.
        if (!latestLocationBean.getAddress().equals("")) {
            marker2.setInfoWindowEnable(true);
            marker2.setVisible(true);
            try {
                marker2.showInfoWindow();
            } catch (Exception ex) {
            }
        }
        // newDeviceMarker runs after marker2 exists because it dereferences marker2.
        newDeviceMarker();
        Log.e("1111111111\u6700\u65b0\u4f4d\u7f6e", latestLocationBean.getId() + "|" + latestLocationBean.getLongitude() + "|" + latestLocationBean.getLatitude() + "|" + latestLocationBean.getAddress());
        List<DeviceFragmentPageBean> deviceFragmentPageBeans = new ArrayList<>();
        DeviceFragmentPageBean deviceFragmentPageBean = new DeviceFragmentPageBean();
        deviceFragmentPageBean.setDeviceInfo(mDeviceInfo);
        deviceFragmentPageBeans.add(deviceFragmentPageBean);
        drawDevicePhotoMarker(deviceFragmentPageBeans);
        // The queried row is used without a null check, so the device has to be in the local table
        // already; the database and the in-memory device both get the new address and coordinates.
        DeviceInfo deviceInfo0 = deviceTableOperator.queryDeviceInfo(mDeviceInfo.getMac());
        deviceInfo0.setAddress(latestLocationBean.getAddress());
        deviceInfo0.setLatitude(latestLocationBean.getLatitude());
        deviceInfo0.setLongitude(latestLocationBean.getLongitude());
        SimpleDateFormat fdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        deviceTableOperator.updateIfExistsElseInsert(deviceInfo0);
        mDeviceInfo.setAddress(latestLocationBean.getAddress());
        mDeviceInfo.setLatitude(latestLocationBean.getLatitude());
        mDeviceInfo.setLongitude(latestLocationBean.getLongitude());
        LBSMode(latestLocationBean, latLng, otMarkerOptions);
    }

    // Base-station (LBS) fixes are shown with an accuracy circle once the user agrees in the dialog
    private void LBSMode(LatestLocationBean latestLocationBean, LatLng latLng, MarkerOptions otMarkerOptions) {
        // A location_type of "2" is a base-station fix. The first such fix shows the dialog:
        // answer "1" draws the radius circle and swaps the marker icon, answer "0" records a
        // refusal. Later fixes draw the circle unless a refusal was recorded. A non-"2" fix clears
        // isLbs, so the dialog appears again next time, but a recorded refusal still blocks
        // circles on later fixes.
        if (mCircle != null) {
            mCircle.remove();
        }
        if (latestLocationBean.getLocation_type().equals("2")) {
            if (mLBSDialog != null) {
                if (!isLbs) {
                    mLBSDialog.setOnCommunityDialogListner((isDismiss, type) -> {
                        if (isDismiss.equals("1")) {
                            isLbs = true;
                            mCircle = mAmap.addCircle(new CircleOptions().center(latLng)
                                    .radius(Double.parseDouble(latestLocationBean.getRadius())).fillColor(Color.parseColor("#4Dffc000"))
                                    .strokeColor(Color.parseColor("#4Dffc000"))
                                    .strokeWidth(5));
                            marker2.showInfoWindow();
                            marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tm)));
                        } else if (isDismiss.equals("0")) {
                            isLbsIsNo = true;
                            isLbs = true;
                        }
                    });
                    mLBSDialog.show();
                } else {
                    isLbs = true;
                    if (!isLbsIsNo) {
                        mCircle = mAmap.addCircle(new CircleOptions().center(latLng)
                                .radius(Double.parseDouble(latestLocationBean.getRadius())).fillColor(Color.parseColor("#4Dffc000"))
                                .strokeColor(Color.parseColor("#4Dffc000"))
                                .strokeWidth(5));
                        marker2.showInfoWindow();
                        marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tm)));
                    }
                }
            }
        } else {
            isLbs = false;
        }
    }


    /**
     * Same drawing and storage flow as getNewsLocation. In addition, it parses the device colour,
     * accepting it with or without a leading "#" (for example "ffc000" becomes "#ffc000"), and for
     * type 1 shows the wait dialog with the surplus time divided by 60 and passed through
     * Math.ceil.
     */
    @Override
    public void getNewsisNotConntentLocation(LatestLocationBean latestLocationBean, int type) {
        latestLocationBeans = latestLocationBean;

        String colorPrimary = mDeviceInfo.getResourcesColor();
        String primary = "#" + colorPrimary;
        if (colorPrimary.contains("#")) {
            primary = colorPrimary;
        }
        int colorPrimary2 = Color.parseColor(primary);
        if (type == 1)
            NextUpTimeDialogFragment.newInstance((int) Math.ceil(latestLocationBean.getSurplusTime() / 60), colorPrimary2).show(getSupportFragmentManager(), "nextUpTime");
        initLocad(latestLocationBean);
        LatLng latLng = new LatLng(Float.valueOf(latestLocationBean.getLatitude()), Float.valueOf(latestLocationBean.getLongitude()));
        setMapCenter(latLng.latitude, latLng.longitude);
        addpointList(latLng);
        zoomToSpanWithCenter();
        Log.e("1111111111111", "\u8be6\u60c5\u9875\u521b\u5efamarker" + latestLocationBean.getLatitude() + latestLocationBean.getLongitude() + "\uff0c" + latestLocationBean.getAddress());
        MarkerOptions otMarkerOptions = new MarkerOptions();
        otMarkerOptions.position(latLng);

        // As in getNewsLocation, any earlier device marker is removed first.
        if (marker2 != null) {
            marker2.remove();
        }
        marker2 = mAmap.addMarker(otMarkerOptions);
        int iconRes = isCW() ? R.drawable.ic_device_grey : R.drawable.ic_device;
        marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), iconRes)));
        if (mWorkingModeBeans != null && mWorkingModeBeans.getMode() != null) {
            Log.e("\u7d27\u6025\u6a21\u5f0f\u72b6\u6001", "----------------\u7d27\u6025\u6a21\u5f0f\u72b6\u6001:" + mWorkingModeBeans.getMode());
            if (mWorkingModeBeans.getMode().equals("1") && Integer.valueOf(mWorkingModeBeans.getOpen_in_time()) / 60 == 0) {
                marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_red)));
                mAmap.setInfoWindowAdapter(new RedInfoWinAdapter());
            } else if (isCW()) {
                marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_grey)));
                mAmap.setInfoWindowAdapter(new GreyInfoWinAdapter());
            } else {
                marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device)));
                mAmap.setInfoWindowAdapter(new InfoWinAdapter());
            }
        }
        marker2.setObject(latestLocationBean.getAddress());
        marker2.setToTop();
        motionStatus = latestLocationBean.getSportsStatus().equals("null") ? "" : latestLocationBean.getSportsStatus();
        upTime = TimeUtils.timeToAgo(timet(String.valueOf(latestLocationBean.getTime()))).equals("0\u5206\u949f\u524d") ? "\u521a\u521a" : TimeUtils.timeToAgo(timet(String.valueOf(latestLocationBean.getTime())));
        mDeviceInfo.setLastTime(timet(String.valueOf(latestLocationBean.getTime())));
        Log.e("\u8bbe\u5907\u6700\u65b0\u4f4d\u7f6e\u8fd4\u56de\u7684\u65f6\u95f4", upTime + "|||" + latestLocationBean.getTime());
        if (mDeviceInfo.getAnotherName() != null) {
            if (upTime.equals("\u521a\u521a")) {
                marker2.setTitle(mDeviceInfo.getAnotherName() + " | " + upTime + motionStatus);
            } else {
                marker2.setTitle(mDeviceInfo.getAnotherName() + " | " + upTime + motionStatus);
            }

        } else {
            if (upTime.equals("\u521a\u521a")) {
                marker2.setTitle(startName + " | " + upTime + motionStatus);
            } else {
                marker2.setTitle(startName + " | " + upTime + motionStatus);
            }
        }

        marker2.setSnippet(latestLocationBean.getAddress());
        if (!latestLocationBean.getAddress().equals("")) {
            marker2.setInfoWindowEnable(true);
            marker2.setVisible(true);
            try {
                marker2.showInfoWindow();
            } catch (Exception ex) {
            }
        }
        newDeviceMarker();
        Log.e("1111111111\u6700\u65b0\u4f4d\u7f6e", latestLocationBean.getId() + "|" + latestLocationBean.getLongitude() + "|" + latestLocationBean.getLatitude() + "|" + latestLocationBean.getAddress());
        List<DeviceFragmentPageBean> deviceFragmentPageBeans = new ArrayList<>();
        DeviceFragmentPageBean deviceFragmentPageBean = new DeviceFragmentPageBean();
        deviceFragmentPageBean.setDeviceInfo(mDeviceInfo);
        deviceFragmentPageBeans.add(deviceFragmentPageBean);
        drawDevicePhotoMarker(deviceFragmentPageBeans);
        DeviceInfo deviceInfo0 = deviceTableOperator.queryDeviceInfo(mDeviceInfo.getMac());
        deviceInfo0.setAddress(latestLocationBean.getAddress());
        deviceInfo0.setLatitude(latestLocationBean.getLatitude());
        deviceInfo0.setLongitude(latestLocationBean.getLongitude());
        SimpleDateFormat fdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        deviceTableOperator.updateIfExistsElseInsert(deviceInfo0);
        mDeviceInfo.setAddress(latestLocationBean.getAddress());
        mDeviceInfo.setLatitude(latestLocationBean.getLatitude());
        mDeviceInfo.setLongitude(latestLocationBean.getLongitude());
        LBSMode(latestLocationBean, latLng, otMarkerOptions);
    }

    private void initLocad(LatestLocationBean latestLocationBean) {
        if (mAmap == null) {
            LatLng latLng = new LatLng(Double.valueOf(latestLocationBean.getLongitude()), Double.valueOf(latestLocationBean.getLatitude()));
            mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
    }

    /**
     * Attaches the location presenter, which onDestroy stops, and asks for location and storage
     * permissions through the base activity. Map location only starts inside the grant callback,
     * so a denial leaves the phone marker undrawn.
     */
    private void startLocad() {
        String mandatory = "\u5fc5\u987b\u6253\u5f00\u5b9a\u4f4d\u6743\u9650\uff0c\u5426\u5219\u65e0\u6cd5\u4f7f\u7528\u5730\u56fe\u5b9a\u4f4d";
        mLocationPresenter = new LocationPresenter();
        mLocationPresenter.attachView(this);
        requestPermission(mandatory, new Action() {
            @Override
            public void onAction(Object data) {
                int sdkInt = Build.VERSION.SDK_INT;
                Log.e("MAKE311111111", "\u5b89\u5353\u7cfb\u7edf\u7248\u672c\uff1a" + sdkInt);
                // Up to Android 9 the phone state permission is needed for map location as well
                if (sdkInt > 28) {
                    // For Android 9 and below, a denial of the phone state permission only shows a
                    // toast, and location() is never called.
                    location();
                } else {
                    AndPermission.with(DeviceDetailsActivity.this)
                            .runtime()
                            .permission("android.permission.READ_PHONE_STATE")
                            .onGranted(permissions -> {
                                location();
                            })
                            .onDenied(permissions -> {
                                ToastUtils.showLong("\u9700\u6253\u5f00\u624b\u673a\u8bbe\u5907\u4fe1\u606f\u6743\u9650\uff0c\u5426\u5219\u65e0\u6cd5\u4f7f\u7528\u5730\u56fe\u5b9a\u4f4d");
                            })
                            .start();
                }

            }
        }, this, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");


    }

    /**
     * Does something only when the mode is known and not "1" and the device is an isCW type: it
     * then applies the full grey theme, including marker2, and sets the call icon from whether
     * Bluetooth is on and the device is connected. getMode is assumed non-null here.
     */
    private void newDeviceMarker() {
        Log.e("\u8bbe\u5907\u7c7b\u578b", mDeviceInfo.getSpuId());
        if (mWorkingModeBeans != null && !mWorkingModeBeans.getMode().equals("1")) {
            if (isCW()) {
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                title2.setBackgroundResource(R.drawable.bg_device_details_title_grey_part2);
                BleCentralManager mBleCentralManager = BleCentralManager.getInstance();
                if (BleCentralManager.isBluetoothOpened()) {
                    if (mBleCentralManager.isConnected(mDeviceInfo.getMac())) {
                        callIv.setImageResource(R.drawable.hujiao_grey);
                    } else {
                        callIv.setImageResource(R.drawable.un_conn);
                    }
                } else {
                    callIv.setImageResource(R.drawable.un_conn);
                }
                guijiImg.setImageResource(R.drawable.list_grey);
                guijiText.setTextColor(getResources().getColor(R.color.grey));
                jiucuoImg.setImageResource(R.drawable.jc_grey);
                ld_img.setImageResource(R.mipmap.ld_grey);
                jiucuoText.setTextColor(getResources().getColor(R.color.grey));
                mapSwitch.setImageResource(R.drawable.map_type_grey);
                mAmap.setInfoWindowAdapter(new GreyInfoWinAdapter());
                marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_grey)));
                marker2.setToTop();
                marker2.setVisible(true);
                try {
                    marker2.showInfoWindow();
                } catch (Exception ex) {
                }
                juliText.setTextColor(getResources().getColor(R.color.grey));
                juliImg.setImageResource(R.drawable.juli);
                wuraoText.setTextColor(getResources().getColor(R.color.grey));
                wuraoImg.setImageResource(R.drawable.wurao);
            }

        }
    }

    /**
     * Surplus and start times arrive as second strings and become minutes rounded up, so "150"
     * gives 3 and "0" gives 0. Any earlier countdown executor is killed first, so only the latest
     * bean drives the banner. A tmp_mode of "0" means nothing is pending, so openTime is forced to
     * 0 and the end countdown is used.
     */
    private void uiChange(WorkingModeBean mWorkingModeBeans) {
        endTime = (int) Math.ceil(Double.parseDouble(mWorkingModeBeans.getSurplus_time()) / 60);
        openTime = (int) Math.ceil(Double.parseDouble(mWorkingModeBeans.getOpen_in_time()) / 60);
        Log.e("\u7d27\u6025\u6a21\u5f0f\u65f6\u95f4", openTime + "||" + endTime);
        if (modeService != null) {
            modeService.shutdownNow();
        }
        modeService = Executors.newScheduledThreadPool(10);
        ScheduledExecutorService service = modeService;
        Boolean isOpenEmergency = !mWorkingModeBeans.getTmp_mode().equals("0");
        Boolean isOpenCW = mWorkingModeBeans.getTmp_mode().equals("3") || mWorkingModeBeans.getTmp_mode().equals("7");
        Boolean isconstantlyOpen = mWorkingModeBeans.getMode().equals("3") || mWorkingModeBeans.getMode().equals("7");
        Boolean isOpenEmergency1 = false;
        if (!isOpenEmergency) {
            openTime = 0;
        }
        // The banner prefix is the 200 label when the pending mode (or, with nothing pending, the
        // current mode) is "3" or "7", and the emergency label otherwise.
        String modes;
        if (isOpenEmergency) {
            isOpenEmergency1 = isOpenCW;
        } else {
            isOpenEmergency1 = isconstantlyOpen;
        }
        if (isOpenEmergency1) {
            modes = "200\u6a21\u5f0f";
        } else {
            modes = "\u7d27\u6025\u6a21\u5f0f";
        }
        // The banner is shown when either tmp_mode or mode is "1", "3" or "7"; otherwise it is
        // hidden and the theme goes back to grey or yellow.
        if (mWorkingModeBeans.getTmp_mode().equals("1") || mWorkingModeBeans.getTmp_mode().equals("3") || mWorkingModeBeans.getTmp_mode().equals("7") || mWorkingModeBeans.getMode().equals("1") || mWorkingModeBeans.getMode().equals("3") || mWorkingModeBeans.getMode().equals("7")) {
            if (emergencyText.getVisibility() == View.INVISIBLE) {
                emergencyText.setVisibility(View.VISIBLE);
            }
            Log.e("\u7d27\u6025\u6a21\u5f0f\u65f6\u95f4:", "\u5f00\u59cb\u65f6\u95f4:" + openTime);
            if (openTime != 0) {
                emergencyText.setText(modes + openTime + "\u5206\u949f\u540e\u5f00\u59cb");

                // Counts down the minutes until the mode starts
                class MyScheduledExecutor1 implements Runnable {
                    /**
                     * Counts down from the start minutes. The bean it reads is the uiChange
                     * parameter this class captured, not a later value of the field.
                     */
                    private int time;

                    MyScheduledExecutor1() {
                    }

                    MyScheduledExecutor1(int time) {
                        this.time = time;
                    }

                    @Override
                    public void run() {
                        // The task runs immediately and then once a minute, showing time, time−1,
                        // … down to 1. For openTime 2 the ticks at 0 s and 60 s show 2 and 1, and
                        // the tick at 120 s asks the presenter for the mode again. Later ticks
                        // repeat that request until its reply restarts the countdowns in uiChange.
                        if (time > 0) {
                            isOpening = true;
                            if (!isCW()) {
                                emergencyText.setTextColor(getResources().getColor(R.color.statusBarColor));
                            } else {
                                emergencyText.setTextColor(getResources().getColor(R.color.grey));
                            }
                            emergencyText.setText(modes + time + "\u5206\u949f\u540e\u5f00\u59cb");
                            yellowEmergency();
                            time--;
                        } else {
                            // The presenter's reply calls uiChange again, which shuts this
                            // executor down and starts a new countdown.
                            mPresenter.getDeviceGetModel(mDeviceInfo.getMac(), "0");
                            if (mWorkingModeBeans.getMode().equals("1")) {
                                redEmergency();
                            } else {
                                yellowEmergency();
                            }
                            isOpening = false;
                        }
                    }
                }
                MyScheduledExecutor1 startTask = new MyScheduledExecutor1(openTime);
                // The executor thread cannot touch views, so each tick is posted to the UI thread;
                // the first tick is queued at once and the next ones follow every 60 seconds.
                service.scheduleAtFixedRate(() -> runOnUiThread(startTask), 0, 60, TimeUnit.SECONDS);
                // Applied right away so the theme is correct before the first posted tick runs.
                if (isCW()) {
                    greyEmergency();
                } else {
                    yellowEmergency();
                }
            } else {
                // With nothing pending, the banner counts down to the end instead.
                emergencyText.setText(modes + endTime + "\u5206\u949f\u540e\u7ed3\u675f");

                // Counts down the minutes until the mode ends
                class MyScheduledExecutor2 implements Runnable {
                    /**
                     * Counts down from the end minutes. For endTime 2 the ticks at 0 s and 60 s
                     * show 2 and 1, and from 120 s on each tick hides the banner and resets the
                     * theme.
                     */
                    private int time;

                    MyScheduledExecutor2() {
                    }

                    MyScheduledExecutor2(int time) {
                        this.time = time;
                    }

                    @Override
                    public void run() {
                        isOpening = false;
                        if (time > 0) {
                            emergencyText.setText(modes + time + "\u5206\u949f\u540e\u7ed3\u675f");
                            if (mWorkingModeBeans.getMode().equals("1")) {
                                redEmergency();
                                emergencyText.setTextColor(getResources().getColor(R.color.black_red));
                            } else {
                                yellowEmergency();
                                emergencyText.setTextColor(getResources().getColor(R.color.statusBarColor));
                            }
                            time--;
                        } else {
                            emergencyText.setTextColor(getResources().getColor(R.color.statusBarColor));
                            emergencyText.setVisibility(View.INVISIBLE);
                            yellowEmergency();
                        }
                    }
                }
                MyScheduledExecutor2 endTask = new MyScheduledExecutor2(endTime);
                service.scheduleAtFixedRate(() -> runOnUiThread(endTask), 0, 60, TimeUnit.SECONDS);
                if (mWorkingModeBeans.getMode().equals("1")) {
                    redEmergency();
                } else {
                    yellowEmergency();
                }
            }
        } else {
            emergencyText.setVisibility(View.INVISIBLE);
            if (isCW()) {
                greyEmergency();
            } else {
                yellowEmergency();
            }
        }
    }

    /**
     * Applies the red theme to the title, call icon, track, correction, map-type button and both
     * markers. The device marker title is rebuilt from mDeviceInfo's alias, last time and address,
     * with no fallback to the Intent name.
     */
    private void redEmergency() {
        String mac = mDeviceInfo.getMac();
        ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_red);
        title2.setBackgroundResource(R.drawable.bg_device_details_title_red_part2);
        BleCentralManager mBleCentralManager = BleCentralManager.getInstance();
        if (BleCentralManager.isBluetoothOpened()) {
            if (mBleCentralManager.isConnected(mac)) {
                callIv.setImageResource(R.drawable.hujiao_red);
            } else {
                callIv.setImageResource(R.drawable.un_conn);
            }
        } else {
            callIv.setImageResource(R.drawable.un_conn);
        }
        guijiImg.setImageResource(R.drawable.list_red);
        emergencyText.setTextColor(getResources().getColor(R.color.black_red));
        guijiText.setTextColor(getResources().getColor(R.color.black_red));
        mAmap.setInfoWindowAdapter(new RedInfoWinAdapter());
        mapSwitch.setImageResource(R.drawable.map_type_red);
        jiucuoImg.setImageResource(R.drawable.jc_red);
        ld_img.setImageResource(R.mipmap.ld_red);
        jiucuoText.setTextColor(getResources().getColor(R.color.black_red));
        if (marker2 != null) {
            marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_red)));
            marker2.setToTop();
            upTime = TimeUtils.timeToAgo(mDeviceInfo.getLastTime()).equals("0\u5206\u949f\u524d") ? "\u521a\u521a" : TimeUtils.timeToAgo(mDeviceInfo.getLastTime());
            marker2.setTitle(mDeviceInfo.getAnotherName() + " | " + upTime + motionStatus);
            marker2.setSnippet(mDeviceInfo.getAddress());
            marker2.setVisible(true);
            try {
                marker2.showInfoWindow();
            } catch (Exception ex) {
            }
        }
        if (marker1 != null) {
            marker1.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone_red)));
        }

    }

    /**
     * Non-grey devices get the yellow theme; isCW devices go to greyEmergency instead. The call
     * icon is left as it is.
     */
    private void yellowEmergency() {
        if (!isCW()) {
            ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
            title2.setBackgroundResource(R.drawable.bg_device_details_title_yellow_part2);
            mAmap.setInfoWindowAdapter(new InfoWinAdapter());
            if (marker1 != null) {
                marker1.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone_yellow)));
            }
            if (marker2 != null) {
                marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device)));
                upTime = TimeUtils.timeToAgo(mDeviceInfo.getLastTime()).equals("0\u5206\u949f\u524d") ? "\u521a\u521a" : TimeUtils.timeToAgo(mDeviceInfo.getLastTime());
                marker2.setTitle(mDeviceInfo.getAnotherName() + " | " + upTime + motionStatus);
                marker2.setSnippet(mDeviceInfo.getAddress());
                marker2.setVisible(true);
                marker2.setToTop();
            }
            mapSwitch.setImageResource(R.drawable.ic_map_switch);
            emergencyText.setTextColor(getResources().getColor(R.color.statusBarColor));
            guijiImg.setImageResource(R.drawable.liebiao_yellow);
            guijiText.setTextColor(getResources().getColor(R.color.statusBarColor));
            jiucuoText.setTextColor(getResources().getColor(R.color.statusBarColor));
            jiucuoImg.setImageResource(R.drawable.jc);
            ld_img.setImageResource(R.mipmap.ld);
        } else {
            greyEmergency();

        }
    }

    /**
     * Grey counterpart of redEmergency; it also leaves the call icon as it is.
     */
    private void greyEmergency() {
        ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
        title2.setBackgroundResource(R.drawable.bg_device_details_title_grey_part2);
        mAmap.setInfoWindowAdapter(new GreyInfoWinAdapter());
        if (marker1 != null) {
            marker1.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone_grey)));
        }
        if (marker2 != null) {
            marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_grey)));
            upTime = TimeUtils.timeToAgo(mDeviceInfo.getLastTime()).equals("0\u5206\u949f\u524d") ? "\u521a\u521a" : TimeUtils.timeToAgo(mDeviceInfo.getLastTime());
            marker2.setTitle(mDeviceInfo.getAnotherName() + " | " + upTime + motionStatus);
            marker2.setSnippet(mDeviceInfo.getAddress());
            marker2.setVisible(true);
            try {
                marker2.showInfoWindow();
            } catch (Exception ex) {
            }
            marker2.setToTop();
        }
        mapSwitch.setImageResource(R.drawable.map_type_grey);
        emergencyText.setTextColor(getResources().getColor(R.color.grey));
        guijiImg.setImageResource(R.drawable.list_grey);
        guijiText.setTextColor(getResources().getColor(R.color.grey));
        jiucuoText.setTextColor(getResources().getColor(R.color.grey));
        jiucuoImg.setImageResource(R.drawable.jc_grey);
        ld_img.setImageResource(R.mipmap.ld_grey);
    }

    /**
     * Passes the mode bean even when it is still null.
     */
    public void onLocationListClick(View view) {
        Intent intent = new Intent(MainApplication.getContext(), TrajectoryActivity.class);
        intent.putExtra("device_info", (Parcelable) mDeviceInfo);
        intent.putExtra("device_status", (Parcelable) mWorkingModeBeans);
        startActivity(intent);
    }

    /**
     * Needs both a mode bean and coordinates from a server position; before the first replies
     * arrive only a toast is shown.
     */
    public void onCorrectionClick(View view) {
        if (latestLocationBeans != null && mWorkingModeBeans != null) {
            if (latestLocationBeans.getLatitude() != null && latestLocationBeans.getLongitude() != null) {
                Intent intent = new Intent(MainApplication.getContext(), MapCorrectionActivity.class);
                intent.putExtra("device_info", (Parcelable) mDeviceInfo);
                intent.putExtra("emergencyLocationBean", (Parcelable) mWorkingModeBeans);
                intent.putExtra("latestLocationBean", (Parcelable) latestLocationBeans);
                intent.putExtra("upTime", upTime);
                intent.putExtra("motionStatus", motionStatus);
                startActivity(intent);
            } else {
                ToastUtils.showShort("\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5");
            }
        } else {
            ToastUtils.showShort("\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5");
        }

    }

    public void onRadarClick(View view) {
        Intent intent = new Intent(this, RadarSeekActivity.class);
        intent.putExtra("mac", mDeviceInfo.getMac());
        intent.putExtra("emergency", (Parcelable) mWorkingModeBeans);
        intent.putExtra("spuid", mDeviceInfo.getSpuId());
        intent.putExtra("deviceInfo", (Parcelable) mDeviceInfo);
        startActivity(intent);
    }

    /**
     * Reacts the same way as the updataDeviceLocation event: it refreshes battery, clears the
     * progress state and device marker, fetches the position as connected, and tells the device
     * list to update.
     */
    @Override
    public void uploadDeviceLocationSuccess(DeviceInfo deviceInfo) {
        mPresenter.getDeviceBat(mDeviceInfo);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        LocaNums = 0;
        if (marker2 != null) {
            marker2.remove();
        }
        mPresenter.getNewsLocation(Integer.valueOf(mDeviceInfo.getId()), 0, 1);

        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
    }
	

    /**
     * Handles the global upload broadcast: it clears the device marker, then either switches
     * location through the presenter while connected or just asks the server for the last
     * position.
     */
    class UploadCurrentDeviceLocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (marker2 != null) {
                marker2.remove();
            }
            if (BleCentralManager.getInstance().isConnected(mDeviceInfo.getMac())) {
                mPresenter.deviceLocationSwitch(mDeviceInfo);
            } else {
                mPresenter.getNewsLocation(Integer.parseInt(mDeviceInfo.getId()), 0, 0);
            }
        }
    }

    @Override
    public void setEmergencyStatus(EmergencyLocationBean data) {

    }

    @Override
    public void devicInfo(DeviceBatBean data) {
        if (data == null) {
            return;
        }
        int battery = (int) data.getBat();
        String s3 = battery + "";
        SPUtils.getInstance().put(CacheHelper.DISPLAY_DEVICE_VOLTAGE + mDeviceInfo.getMac(), s3);
        BleCentralManager mBleCentralManager = BleCentralManager.getInstance();
        if (mBleCentralManager.isConnected(mDeviceInfo.getMac())) {
            Boolean c2Charge = (new CacheHelper().getC2Charge(mDeviceInfo.getMac())).equals("2");
            if (c2Charge || data.getChg() == 2) {
                Glide.with(getApplicationContext()).load(R.mipmap.device_charge).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(batteryIV);
                return;
            }
        } else {
            new CacheHelper().putC2Charge(mDeviceInfo.getMac(), data.getChg() + "");
            if (data.getChg() == 2) {
                Glide.with(getApplicationContext()).load(R.mipmap.device_charge).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(batteryIV);
                return;
            }
        }
        if (battery >= 70) {
            batteryIV.setImageResource(R.drawable.ic_vertical_line_100);
        } else if (battery >= 50) {
            batteryIV.setImageResource(R.drawable.ic_vertical_line_90);
        } else if (battery >= 35) {
            batteryIV.setImageResource(R.drawable.ic_vertical_line_50);
        } else if (battery > 20) {
            batteryIV.setImageResource(R.drawable.ic_vertical_line_20);
        } else if (battery > 5) {
            batteryIV.setImageResource(R.drawable.ic_vertical_line_10);
        } else {
            batteryIV.setImageResource(R.drawable.ic_vertical_line_0);
        }
    }
	

    /**
     * Clears any progress dialog, and shows a toast only for a non-empty message.
     */
    @Override
    public void onError(String message) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (!message.equals("")) {
            ToastUtils.showShort(message);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (aMapLocation == null) {
            aMapLocation = aLocation;
        }
        if (isUpLoadC1) {
            if (aLocation.getLatitude() <= 0 || aLocation.getLongitude() <= 0) {
                return;
            }
            isUpLoadC1 = false;
            mPresenter.getDeviceC1Add(aLocation, mDeviceInfo,c1ElectricVoltage,"0");
        }
        locAddress = aLocation.getAddress();
        if (aLocation != null) {
            if (aLocation.getErrorCode() == 0) {
                if (aLocation.getAccuracy() <= 65) {
                    userLocation(aLocation);
                }
                if (isFirstLoc) {
                    LatLng lat = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
                    // The camera only jumps to the phone for devices that are not shared and are
                    // currently connected.
                    if (mDeviceInfo.getIsShare() == 0){
                        if (BleCentralManager.getInstance().isConnected(mDeviceInfo.getMac())) {
                            mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(lat, 15));
                        }
                    }
                    runOnUiThread(() -> {
                        userLocation(aLocation);
                        addpointList(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
                        zoomToSpanWithCenter();
                    });
                }
            } else {
                L.e("\u5730\u56fe\u9519\u8bef", "\u5b9a\u4f4d\u5931\u8d25, \u9519\u8bef\u7801:"
                        + aLocation.getErrorCode() + ", \u9519\u8bef\u4fe1\u606f:"
                        + aLocation.getErrorInfo());
            }
        }
    }

    /**
     * The phone icon is red in the same emergency case as the device marker, otherwise grey or
     * yellow. The "user" object tag is what nextDevice checks. An empty address shows a
     * placeholder snippet, and the fix is also forwarded to the map's own location layer once
     * activate has supplied a listener.
     */
    private void userLocation(AMapLocation aLocation) {
        Log.e("1111111111111\u624b\u673a\u5b9a\u4f4d", "\u5f00\u59cb\u79fb\u52a8\u624b\u673a\u5b9a\u4f4d");
        LatLng latLng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
        MarkerOptions otMarkerOptions = new MarkerOptions();
        if (mWorkingModeBeans != null && mWorkingModeBeans.getMode().equals("1")
                && Integer.valueOf(mWorkingModeBeans.getOpen_in_time()) / 60 == 0) {
            otMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone_red)));
        } else if (isCW()) {
            otMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone_grey)));
        } else {
            otMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone_yellow)));
        }

        otMarkerOptions.position(latLng);
        if (marker1 != null) {
            marker1.remove();
        }
        marker1 = mAmap.addMarker(otMarkerOptions);
        marker1.setObject("user");
        marker1.setTitle("\u5f53\u524d\u4f4d\u7f6e");
        marker1.setAnchor(0.5f, 0.5f);
        marker1.setSnippet(aLocation.getAddress().equals("") ? "\u6b63\u5728\u83b7\u53d6\u4f4d\u7f6e..." : aLocation.getAddress());
        isFirstLoc = false;
        if (mListener != null) {
            mListener.onLocationChanged(aLocation);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }


    /**
     * Called only after permissions are granted; the client reports to onLocationChanged and is
     * destroyed in onDestroy.
     */
    private void location() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = getDefaultOption();
        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Continuous fixes every 2000 ms with addresses and an 8 second HTTP timeout. The HTTPS
     * protocol setting is static, so it applies to every AMap location client in the process.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mOption.setGpsFirst(true);
        mOption.setHttpTimeOut(8000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        mOption.setSensorEnable(true);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    // Alternates the map center between the phone marker and the device marker
    private void nextDevice() {
        // The counter advances before the null check: the first click picks the device marker (1
        // is odd) and the second the phone marker (2 is even), even if one of them is missing.
        currentDevicePos++;
        Marker marker;
        if (currentDevicePos % 2 == 0) {
            marker = marker1;
        } else {
            marker = marker2;
        }
        if (marker == null) {
            return;
        }
        LatLng mCenterLatLng = marker.getOptions().getPosition();
        setMapCenter(mCenterLatLng.latitude, mCenterLatLng.longitude);
        marker.setToTop();
        if (marker.getObject() == null) {
            return;
        }

        // The phone marker's snippet is refreshed from the latest phone address before it is
        // shown.
        if (marker.getObject().equals("user")) {
            marker.setInfoWindowEnable(true);
            marker.showInfoWindow();
            marker.setTitle("\u5f53\u524d\u4f4d\u7f6e");
            marker.setSnippet(locAddress);
            marker.setToTop();
        } else {
            marker.showInfoWindow();
            marker.setToTop();
        }
    }

    /**
     * Compares the top activity of the first running task with TAG, which comes from the base
     * class, by substring. Since Android 5 getRunningTasks only reports the caller's own tasks.
     */
    private boolean isTopActivity() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        String cmpNameTemp = null;
        if (null != runningTaskInfos) {
            cmpNameTemp = (runningTaskInfos.get(0).topActivity).getClassName();
        }
        return cmpNameTemp.contains(TAG);
    }

    /**
     * Finds this app's process by package name and returns true unless its importance is
     * foreground; if the process is not listed it returns false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "\u6b64appimportace =" + appProcess.importance
                        + ",context.getClass().getName()=" + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "\u5904\u4e8e\u540e\u53f0" + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "\u5904\u4e8e\u524d\u53f0" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Listens on the local broadcast manager for connection changes and ignores other MACs. A
     * connection sets the call icon for the current theme; a disconnection closes any open call
     * dialog and shows the unconnected icon.
     */
    private void registerBluetoothReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.make1.BlereceiveBroadcast.statusBroadcastReceiver");
        localBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean status = intent.getBooleanExtra("status", false);
                BleDevice device = intent.getParcelableExtra("device");
                String mac = device.getMac();
                if (!mac.equals(mDeviceInfo.getMac())) return;
                if (status) {
                    if (mWorkingModeBeans != null && mWorkingModeBeans.getMode() != null
                            && mWorkingModeBeans.getMode().equals("1")
                            && Integer.valueOf(mWorkingModeBeans.getOpen_in_time()) / 60 == 0) {
                        callIv.setImageResource(R.drawable.hujiao_red);
                    } else if (!isCW()) {
                        callIv.setImageResource(R.mipmap.hujiao_yellow);
                    } else {
                        callIv.setImageResource(R.drawable.hujiao_grey);
                    }
                } else {
                    if (customDialog != null) {
                        customDialog.doDismiss();
                    }
                    callIv.setImageResource(R.drawable.un_conn);
                }
            }
        };
        broadcastManager.registerReceiver(localBroadcastReceiver, intentFilter);
    }

    private void unregisterBluetoothReceiver() {
        broadcastManager.unregisterReceiver(localBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actv_known:
                disConnectionView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The timestamp is in seconds and is multiplied by 1000 for Date, then formatted in the
     * default time zone, so "60" means 60000 ms after the epoch. Integer.parseInt limits the input
     * to int range; larger values throw NumberFormatException.
     */
    public static String timet(String timestamp) {
        String formater = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(formater);
        Long l = Long.valueOf(timestamp);
        Integer value = Integer.parseInt(timestamp);
        String time = sdf.format(new Date(value * 1000L));
        return time;
    }

    @Subscribe
    @MainThread
    public void event(MessageEvent event) {
        if (event.getMessage().equals(MessageEvent.updataDeviceChg)) {
            String s1 = (new CacheHelper().getC2Charge(mDeviceInfo.getMac()));
            if (s1.equals("2")) {
                Glide.with(getApplicationContext())
                        .load(R.mipmap.device_charge)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(batteryIV);
            } else {
                mPresenter.getDeviceBat(mDeviceInfo);
            }
        } else if (event.getMessage().equals(MessageEvent.updataDeviceLocation)) {
            // The same steps as uploadDeviceLocationSuccess, for uploads that finish through
            // BleService.
            mPresenter.getDeviceBat(mDeviceInfo);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            LocaNums = 0;
            if (marker2 != null) {
                marker2.remove();
            }
            mPresenter.getNewsLocation(Integer.valueOf(mDeviceInfo.getId()), 0, 1);
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
        } else if (event.getMessage().equals(MessageEvent.BLEConntent)) {
            if (event.getData().equals(mDeviceInfo.getMac())) {
                initDeviceAdd();
            }
        } else if (event.getMessage().equals(MessageEvent.updataEmergencyMode)) {
            if (marker2 != null) {
                marker2.remove();
            }
            mPresenter.getNewsLocation(Integer.valueOf(mDeviceInfo.getId()), 0, 0);
            mPresenter.getDeviceGetModel(mDeviceInfo.getMac(), "0");
        } else if (event.getMessage().equals(MessageEvent.updataDeviceDetailsBatStatus)) {
            Glide.with(getApplicationContext())
                    .load(R.mipmap.device_charge)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(batteryIV);
        } else if (event.getMessage().equals(MessageEvent.dismissDialog)) {
            // Closing the call dialog here also sends the stop command through its dismiss
            // listener.
            String mac = event.getData().toString();
            if (mac.equals(mDeviceInfo.getMac())) {
                if (customDialog != null)
                    customDialog.doDismiss();
            }
        } else if (event.getMessage().equals(MessageEvent.updataTemperatureHumidity)) {
        }
    }
}
