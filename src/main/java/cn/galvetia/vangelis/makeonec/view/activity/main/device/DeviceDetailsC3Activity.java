/*
 * Shows one Bluetooth tracking device on a map: its latest reported position, the phone's own
 * position, battery level, alert-distance and no-disturb settings, and an emergency-mode
 * countdown. The DeviceInfo passed in the launching intent is the shared state that almost every
 * method reads. DeviceDetailsPresenter answers requests through the View callbacks here
 * (getNewsLocation, getWorkingModeBean, devicInfo and others), which redraw markers, restyle the
 * header and store the new position. Requests start from lifecycle methods, button handlers, a
 * broadcast receiver, EventBus messages and a background task that runs every 120 seconds.
 * Bluetooth commands go either straight through BleCentralManager or as intents to BleService.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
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
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.v3.CustomDialog;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the view for two presenters: DeviceDetailsPresenter as the base-class mPresenter, and a
 * LocationPresenter. It is also the AMap location client's listener and the map's LocationSource.
 * onClick handles only the control that hides disConnectionView.
 */
public class DeviceDetailsC3Activity extends BaseActivity<DeviceDetailsPresenter> implements DeviceDetailsContract.View, LocationContract.View, AMapLocationListener, LocationSource, View.OnClickListener {
    /**
     * Intent action that UploadCurrentDeviceLocationReceiver listens for. Any broadcast with this
     * action makes the screen request a fresh device location.
     */
    public static final String ACTION_UPLOAD_BROARD_CAST_RECIEVER = "cn.galvetia.vangelis.makeonec.view.activity.main.device.ACTION_UPLOAD_BROARD_CAST_RECIEVER";
    /**
     * Debounce window in milliseconds for onUploadLocationClick. A tap within 1000 ms of the last
     * accepted tap is ignored.
     */
    public static final long TIME_INTERVAL = 1000;
    public RelativeLayout disConnectionView;
    private TextView guijiText, jiucuoText;
    private AppCompatImageView jiucuoImg;
    private TextView emergencyText;
    private BroadcastReceiver broadcastReceiver;
    private TextView juliText;
    private TextView wuraoText;
    private ImageView wuraoImg, ld_img, juliImg;
    private View v_h_div_1, v_h_div_2;
    ImageView guijiImg, img_model;
    private ImageView mongolian;
    private LinearLayout ll_title, LyGuiji, LyJiucuo;
    private AutoFlatImageView title2;
    LinearLayout noDisturbModeOpen;
    LinearLayout farImage;
    AppCompatImageView mapSwitch;
    /**
     * Listener supplied by the map that receives phone fixes. deactivate clears it again.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Stays true until userLocation places the phone marker. onLocationChanged acts on a
     * successful fix only while this is true.
     */
    private boolean isFirstLoc = true;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Last location received from the presenter. It starts as an empty bean, so onCorrectionClick
     * checks its coordinates rather than the bean itself.
     */
    private LatestLocationBean latestLocationBeans = new LatestLocationBean();
    /**
     * Holds the first fix from the location client. Later fixes do not replace it.
     */
    private AMapLocation aMapLocation = null;
    private ImageView batteryIV;
    private CircleImageView mDevicePhotoIV;
    private DeviceInfo mDeviceInfo;
    private DeviceTableOperator deviceTableOperator;
    private AMap mAmap;
    /**
     * Counter for nextDevice. Odd values select the device marker and even values select the phone
     * marker.
     */
    private int currentDevicePos;
    private TextureMapView mMapView;
    private CustomDialog customDialog = null;
    private LocationPresenter mLocationPresenter;
    private ProgressDialog mProgressDialog = null;
    /**
     * Latest phone address from onLocationChanged. Until the first fix it holds the loading
     * placeholder, which SelectWifiList replaces with an empty string before passing it on.
     */
    private String locAddress = "位置获取中...";
    private long mLastClickTime = 0;
    /**
     * marker1 is the phone position added by userLocation. marker2 is the device position, which
     * is removed and added again on each location callback.
     */
    private Marker marker1, marker2;
    /**
     * Points the camera must fit. zoomToSpanWithCenter builds bounds over all of them, so the view
     * widens to include both the phone and the device.
     */
    private List<LatLng> pointList = new ArrayList<>();
    /**
     * Motion-status suffix appended to marker titles. A literal "null" from the server becomes an
     * empty string.
     */
    private String motionStatus = "";
    /**
     * Relative-time label for the device marker. The location callbacks and all three styling
     * palettes recompute it.
     */
    private String upTime;
    private String c1ElectricVoltage = "";
    /**
     * service runs the 120-second refresh task. timingService runs the emergency countdown and is
     * replaced on every uiChange.
     */
    private ScheduledExecutorService service = null;
    private ScheduledExecutorService timingService = null;
    /**
     * When true, the next valid phone fix is sent together with c1ElectricVoltage through
     * getDeviceC1Add, and the flag is then cleared.
     */
    private Boolean isUpLoadC1 = false;
    /**
     * Working mode from the server. It stays null until the first getWorkingModeBean, and several
     * styling checks skip or fall back while it is null.
     */
    private WorkingModeBean mWorkingModeBeans = null;
    /**
     * Radius circle drawn for locations of type "2". LBSMode removes the previous circle before
     * deciding again.
     */
    private Circle mCircle = null;
    private LBSDialog mLBSDialog;
    /**
     * isLbs becomes true once the radius prompt has been answered for the current run of type "2"
     * locations. isLbsIsNo records a refusal, which stops later type "2" locations from drawing
     * the circle directly.
     */
    private boolean isLbs = false;
    private boolean isLbsIsNo = false;
    private BleCentralManager manager = BleCentralManager.getInstance();
    private BluetoothStateBroadcastReceive blueReceive;
    int LocaNums = 0;
    /**
     * Request code for SettingActivity. onActivityResult handles only results that carry it.
     */
    private static final int REQUEST_MODIFY_DEVICE_INFO = 0x01;
    private AppCompatImageView callIv;
    /**
     * Fallback name and image from the launching intent. They are used when DeviceInfo has no
     * alias or head image.
     */
    private String startName, startImg;
    /**
     * Minutes until emergency mode starts (openTime) and until it ends (endTime), rounded up from
     * seconds by uiChange.
     */
    private int openTime;
    private int endTime;
    /**
     * Single countdown dialog, created once and reused by showWaitMinutesDialog.
     */
    NextUpTimeDialogFragment dialogFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering first lets event receive messages posted while the rest of setup runs.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_device_details_c3);
        deviceTableOperator = new DeviceTableOperator(MainApplication.getContext());
        // Every later step reads mDeviceInfo, so the launching intent must carry a device_info
        // extra.
        mDeviceInfo = getIntent().getParcelableExtra("device_info");
        startName = getIntent().getStringExtra("device_startName");
        startImg = getIntent().getStringExtra("device_startImg");
        // initWidgets needs mDeviceInfo for the per-device stored labels and for the C1 or C2
        // layout. It must also run before anything touches mAmap, because it obtains the map
        // there.
        initWidgets();
        initData();
        // Prefers the last battery value that devicInfo cached for this mac and falls back to the
        // DeviceInfo value when nothing is cached. Either way the value must be an integer string,
        // because switchBatteryResource parses it.
        String electricVoltage = SPUtils.getInstance().getString(CacheHelper.DISPLAY_DEVICE_VOLTAGE + mDeviceInfo.getMac());
        if (!electricVoltage.equals("")) {
            switchBatteryResource(electricVoltage);
        } else {
            switchBatteryResource(mDeviceInfo.getBat() + "");
        }
        switchColorResource();
        startLocad();
        initDeviceAdd();
        // The map view gets its lifecycle from this activity: onResume, onPause,
        // onSaveInstanceState and onDestroy forward the matching calls.
        mMapView.onCreate(savedInstanceState);
        // Uses the image from the intent when the device has no head image of its own.
        loadPicture(mDevicePhotoIV, mDeviceInfo.getHeadImg() == null ? startImg : mDeviceInfo.getHeadImg(), 0, 0, false);
        // This receiver stays registered until onDestroy, so upload broadcasts are handled even
        // while the screen is paused.
        broadcastReceiver = new UploadCurrentDeviceLocationReceiver();
        IntentFilter filter = new IntentFilter(ACTION_UPLOAD_BROARD_CAST_RECIEVER);
        registerReceiver(broadcastReceiver, filter);
        service = Executors.newScheduledThreadPool(1);
        // Refresh task run on the executor's thread. It does nothing while the app is in the
        // background, when this screen is not the top activity, or when the device is
        // disconnected. Otherwise C1 devices go through initDeviceAdd and C2 devices request a
        // fresh upload; a device flagged as both does both.
        class MyScheduledExecutor implements Runnable {

            @Override
            public void run() {
                if (!DeviceDetailsC3Activity.isBackground(DeviceDetailsC3Activity.this.getApplicationContext()) && DeviceDetailsC3Activity.this.isTopActivity()) {
                    if (!BleCentralManager.isConnected(mDeviceInfo.getMac())) return;
                    boolean isC1 = mDeviceInfo.isC1();
                    boolean isC2 = mDeviceInfo.isC2();
                    if (isC1) {
                        initDeviceAdd();
                    }
                    if (isC2) {
                        getDeviceAndUpLoad();
                    }
                }
            }
        }
        // Initial delay and period are both 120 seconds, so nothing runs in the first two minutes.
        // onDestroy shuts the executor down.
        service.scheduleAtFixedRate(new MyScheduledExecutor(), 120, 120, TimeUnit.SECONDS);
    }

    /**
     * Asks for the working mode, whose answer arrives in getWorkingModeBean. The LBS dialog is
     * created here so it exists before any location callback needs it.
     */
    private void initData() {
        mPresenter.getDeviceGetModel(mDeviceInfo.getMac(), "0");
        mLBSDialog = new LBSDialog(this);

    }

    /**
     * Fits the camera to every point in pointList with zero padding and a zero-length animation,
     * so the change is immediate. Does nothing for an empty list or before the map exists.
     */
    public void zoomToSpanWithCenter() {
        if (pointList != null && pointList.size() > 0) {
            if (mAmap == null) return;
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (int i = 0; i < pointList.size(); i++) {
                b.include(pointList.get(i));
            }
            mAmap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 0), 0, new AMap.CancelableCallback() {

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
     * Records a point for later camera fitting. The first point always goes into an empty list;
     * later points are checked against the entries already stored.
     */
    public void addpointList(LatLng latLng) {
        if (pointList.size() == 0) {
            pointList.add(latLng);
        } else {
            boolean LatNull = false;
            for (int j = 0; j < pointList.size(); j++) {
                if (pointList.get(j) == latLng) {
                    LatNull = true;
                }
            }
            if (!LatNull) {
                pointList.add(latLng);
            }
        }
    }

    /**
     * Refreshes the battery reading, then starts an upload. A connected C1 device gets the
     * C1_write_aa service command with its mac and id. A disconnected C1 device, or any other
     * device, goes to getDeviceAndUpLoad, which itself stops unless the device is connected and
     * this screen is on top.
     */
    private void initDeviceAdd() {
        mPresenter.getDeviceBat(mDeviceInfo);
        if (mDeviceInfo.isC1()) {
            if (!BleCentralManager.isConnected(mDeviceInfo.getMac())) {
                getDeviceAndUpLoad();
                return;
            }
            LocaNums = 0;
            Intent intent = new Intent(DeviceDetailsC3Activity.this, BleService.class);
            intent.setAction("C1_write_aa");
            intent.putExtra("mac", mDeviceInfo.getMac());
            intent.putExtra("id", mDeviceInfo.getId());
            // From Android O on, a service started while the app may be in the background has to
            // go through startForegroundService; older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }

        } else {
            getDeviceAndUpLoad();
        }
    }

    /**
     * Sends the C2_write_cb command for this mac to BleService, but only while this screen is the
     * top activity and the device is connected.
     */
    private void getDeviceAndUpLoad() {
        if (isTopActivity()) {
            if (!BleCentralManager.isConnected(mDeviceInfo.getMac())) return;
            Intent intent = new Intent(DeviceDetailsC3Activity.this, BleService.class);
            intent.setAction("C2_write_cb");
            intent.putExtra("mac", mDeviceInfo.getMac());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    /**
     * Presenter callback with the same effect as getDeviceAndUpLoad: the same checks and the same
     * C2_write_cb intent.
     */
    @Override
    public void upLoadLocation() {
        if (isTopActivity()) {
            if (!BleCentralManager.isConnected(mDeviceInfo.getMac())) return;
            Intent intent = new Intent(DeviceDetailsC3Activity.this, BleService.class);
            intent.setAction("C2_write_cb");
            intent.putExtra("mac", mDeviceInfo.getMac());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    /**
     * Handles the result of postSelectWifi. A non-empty list opens the common-location list; an
     * empty or null list opens the location editor in Add mode. Both screens receive the device,
     * the working mode, the spu id and the phone address.
     */
    @Override
    public void SelectWifiList(ArrayList<SelectWifiBean> wifilist) {
        String address = "";
        if (wifilist != null && wifilist.size() > 0) {
            Intent intent = new Intent(DeviceDetailsC3Activity.this, CommonLocationListActivity.class);
            intent.putExtra("device_info", (Parcelable) mDeviceInfo);
            // The loading placeholder is never passed on; the next screen gets an empty address
            // instead.
            intent.putExtra("position_address", locAddress.equals("位置获取中...") ? address : locAddress);
            intent.putExtra("emergency", (Parcelable) mWorkingModeBeans);
            intent.putExtra("spuid", mDeviceInfo.getSpuId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(DeviceDetailsC3Activity.this, CommonLocationActivity.class);
            intent.putExtra("device_info", (Parcelable) mDeviceInfo);
            intent.putExtra("position_address", locAddress.equals("位置获取中...") ? address : locAddress);
            intent.putExtra("PageType", "Add");
            intent.putExtra("emergency", (Parcelable) mWorkingModeBeans);
            intent.putExtra("spuid", mDeviceInfo.getSpuId());
            startActivity(intent);
        }
    }

    /**
     * Stores the mode for the rest of the screen, shows the normal or emergency badge for C2
     * devices, then rebuilds the countdown in uiChange. A mode other than NORMAL or EMERGENCY
     * leaves the badge image unchanged.
     */
    @Override
    public void getWorkingModeBean(WorkingModeBean bean) {
        mWorkingModeBeans = bean;
        if (mDeviceInfo.isC2()) {
            img_model.setVisibility(View.VISIBLE);
            if (bean.getMode().equals(WorkingModeBean.NORMAL)) {
                img_model.setImageResource(R.mipmap.device_details_pt_model);
            } else if (bean.getMode().equals(WorkingModeBean.EMERGENCY)) {
                img_model.setImageResource(R.mipmap.device_details_jj_model);
            }
        }
        uiChange(bean);
    }

    /**
     * Offers the distance choices only while the device is connected. The chosen label and its
     * numeric value come from two parallel resource arrays at the same index. The value is stored
     * per mac and, for C1 devices, also written to the device as text.
     */
    public void onAlertDistanceClick(View view) {
        final String mac = mDeviceInfo.getMac();
        if (BleCentralManager.isConnected(mac)) {
            OnLvItemClickListener itemClickListener = (adapterView, view1, i, l) -> {
                int index = view1.getResources().getIntArray(R.array.distance_warning_value)[i];
                String itemKey = view1.getResources().getStringArray(R.array.distance_warning)[i];
                juliText.setText("报警模式(" + itemKey + ")");
                if ("102".equals(mDeviceInfo.getSpuId())
                        || "210".equalsIgnoreCase(mDeviceInfo.getSpuId())
                        || "212".equalsIgnoreCase(mDeviceInfo.getSpuId())
                        || "305".equalsIgnoreCase(mDeviceInfo.getSpuId())) {
                    // These four spu ids shift the stored and written value up by 5. For example,
                    // a table value of 3 becomes 8.
                    index = index + 5;
                }
                // Both the number and the label are keyed by mac, so initWidgets can restore the
                // label next time the screen opens.
                SPUtils.getInstance().put("key_alert_distance" + mac, index);
                Log.e("存入时间", "key_alert_distance" + mac + "||" + index);
                SPUtils.getInstance().getInt("key_alert_distance" + mac);
                SPUtils.getInstance().put("key_alert_TEXT" + mDeviceInfo.getMac(), itemKey);
                // Worked example: value 7 is sent as the bytes of "D=07" and 12 as "D=12". The
                // write is issued without a callback.
                if (mDeviceInfo.isC1()) {  //data的格式  大于10 正常写入，小于10补上一个0
                    if (index < 10) {
                        manager.write(mac, ("D=0" + index).getBytes(), null);
                    } else {
                        manager.write(mac, ("D=" + index).getBytes(), null);
                    }
                }
                return true;
            };
            String[] items = getResources().getStringArray(R.array.distance_warning);
            showBottomDialog(items, itemClickListener);
        } else {
            Toasts.showToastConis("当前处于断开状态，无法设置报警模式");
        }

    }


    /**
     * Opens the call dialog. If the device is connected, the single byte from hex "02" is written;
     * otherwise the dialog shows the cannot-call texts. Closing the dialog in any way writes the
     * byte from hex "00" while still connected. The dismiss icon writes it once itself, and
     * onDismiss writes it again.
     */
    public void onCallClick(View view) {
        byte[] bytes = ConvertUtils.hexString2Bytes("02");
        final String mac = mDeviceInfo.getMac();
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.call_device_layout, null);
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Keeping the dialog in customDialog lets the Bluetooth receiver and the dismissDialog
        // event close it from elsewhere.
        customDialog = CustomDialog.show(this, rootView, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View rootView) {
                ImageView dismiss = rootView.findViewById(R.id.call_device_dismiss);
                TextView callDeviceText = rootView.findViewById(R.id.call_device_text);
                ImageView callDeviceGif = rootView.findViewById(R.id.call_device_gif);
                TextView callDeviceContext = rootView.findViewById(R.id.call_device_content);
                Glide.with(DeviceDetailsC3Activity.this.getApplicationContext())
                        .load(R.drawable.call_device)
                        .apply(options)
                        .into(callDeviceGif);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        byte[] bytes = ConvertUtils.hexString2Bytes("00");
                        String mac = mDeviceInfo.getMac();
                        if (BleCentralManager.isConnected(mac)) {
                            manager.write(mac, bytes, null);
                        }

                        dialog.doDismiss();
                    }
                });

                // Closes the dialog 15 seconds after it is bound, even if the user has not closed
                // it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.doDismiss();
                        }
                    }
                }, 15 * 1000);
                if (BleCentralManager.isConnected(mac)) {
                    manager.write(mac, bytes, null);
                } else {
                    callDeviceText.setText("无法呼叫");
                    callDeviceContext.setText("请确认设备是否离您太遥远");
                }
            }
        }).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                byte[] bytes = ConvertUtils.hexString2Bytes("00");
                String mac = mDeviceInfo.getMac();
                if (BleCentralManager.isConnected(mac)) {
                    manager.write(mac, bytes, null);
                }
            }
        }).setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(Dialog dialog) {
                // Touching outside does not close the dialog, so only the icon, the timer or code
                // elsewhere ends the call.
                dialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * Checks whether a running service has exactly this class name, scanning at most 1000 entries
     * from ActivityManager. An empty or null name returns false at once.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {

        if (TextUtils.isEmpty(serviceClassName))
            return false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningServices = (ArrayList<ActivityManager.RunningServiceInfo>) am.getRunningServices(1000);
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).service.getClassName().toString().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up all views and configures the map once. The map gets no rotate or tilt gestures, no
     * zoom buttons, a scale bar, a moved logo, this activity as location source, the default info
     * window and a maximum zoom of 17. Afterwards the no-disturb and alert labels stored for this
     * mac are restored and the C1 or C2 button set is shown.
     */
    private void initWidgets() {
        mMapView = (TextureMapView) findViewById(R.id.map);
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
            mAmap.setMaxZoomLevel(17);
        }
        batteryIV = (ImageView) findViewById(R.id.aciv_battery);
        mDevicePhotoIV = (CircleImageView) findViewById(R.id.aciv_device_photo);
        noDisturbModeOpen = (LinearLayout) findViewById(R.id.aciv_no_disturb);
        farImage = (LinearLayout) findViewById(R.id.aciv_far_distance);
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
        juliImg = (ImageView) findViewById(R.id.juli_img);
        juliText = (TextView) findViewById(R.id.juli_text);
        wuraoImg = (ImageView) findViewById(R.id.wurao_img);
        wuraoText = (TextView) findViewById(R.id.wurao_text);
        v_h_div_1 = (View) findViewById(R.id.v_h_div_1);
        v_h_div_2 = (View) findViewById(R.id.v_h_div_2);
        mapSwitch = (AppCompatImageView) findViewById(R.id.aciv_map_switch);
        mongolian = (ImageView) findViewById(R.id.mongolian);
        img_model = findViewById(R.id.img_model);
        // No-disturb defaults to off when nothing is stored for this mac.
        if (SPUtils.getInstance().getBoolean("key_no_disturb_mode_open" + mDeviceInfo.getMac(), false)) {
            wuraoText.setText("勿扰模式(开)");
        } else {
            wuraoText.setText("勿扰模式(关)");
        }
        String disTxt = SPUtils.getInstance().getString("key_alert_TEXT" + mDeviceInfo.getMac());
        // With no stored label, the medium-distance label is shown.
        if (disTxt != null && !disTxt.equals("")) {
            juliText.setText("报警模式(" + disTxt + ")");
        } else {
            juliText.setText("报警模式(中距离模式)");
        }
        // A device that is neither C1 nor C2 keeps the visibilities from the layout.
        if (mDeviceInfo.isC1()) {
            noDisturbModeOpen.setVisibility(View.GONE);
            farImage.setVisibility(View.VISIBLE);
            LyGuiji.setVisibility(View.GONE);
            LyJiucuo.setVisibility(View.VISIBLE);
            jiucuoImg.setVisibility(View.GONE);
            v_h_div_1.setVisibility(View.GONE);
            v_h_div_2.setVisibility(View.GONE);
        } else if (mDeviceInfo.isC2()) {
            noDisturbModeOpen.setVisibility(View.GONE);
            farImage.setVisibility(View.GONE);
            LyGuiji.setVisibility(View.VISIBLE);
            LyJiucuo.setVisibility(View.VISIBLE);
            jiucuoImg.setVisibility(View.VISIBLE);
            v_h_div_1.setVisibility(View.VISIBLE);
            v_h_div_2.setVisibility(View.VISIBLE);
        }

        mongolian.setVisibility(View.GONE);
    }

    /**
     * startImg, when present, overwrites the device's head image before SettingActivity receives
     * it.
     */
    public void onTitleRightClick(View v) {
        if (startImg != null) {
            mDeviceInfo.setHeadImg(startImg);
        }
        Intent intent = new Intent(MainApplication.getContext(), SettingActivity.class);
        intent.putExtra("device_info", (Parcelable) mDeviceInfo);
        intent.putExtra("emergency", (Parcelable) mWorkingModeBeans);
        startActivityForResult(intent, REQUEST_MODIFY_DEVICE_INFO);
    }

    /**
     * Copies a changed photo or name from SettingActivity back into mDeviceInfo. It then sets this
     * screen's own result to OK so its caller can refresh. data is read only after a matching OK
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_MODIFY_DEVICE_INFO) {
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
     * Releases resources in this order: map view, both location sources, presenter, EventBus,
     * upload receiver, then both executors. service finishes a running task before stopping, while
     * timingService is interrupted at once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mMapView.onDestroy();
        if (mLocationPresenter != null) {
            mLocationPresenter.stopLocation();
        }
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broadcastReceiver);
        if (service != null) {
            service.shutdown();
        }
        if (timingService != null) {
            timingService.shutdownNow();
        }
    }

    /**
     * Runs on every return to the screen. It recolours for the current connection, registers the
     * Bluetooth receiver (removed again in onPause), seeds the alert distance, recentres on the
     * stored position, and fetches the mode and latest location again.
     */
    @Override
    public void onResume() {
        super.onResume();
        switchColorResource();
        mMapView.onResume();
        registerBluetoothReceiver();
        // SPUtils returns -1 for a missing int key. For C1 devices that case is filled with 10, so
        // a default distance exists.
        if (SPUtils.getInstance().getInt("key_alert_distance" + mDeviceInfo.getMac()) == -1) {
            if (mDeviceInfo.isC1()) {
                SPUtils.getInstance().put("key_alert_distance" + mDeviceInfo.getMac(), 10);
            }
        }
        // Coordinates saved by an earlier location callback are shown before the server answers.
        if (mDeviceInfo != null) {
            if (mDeviceInfo.getLatitude() != null && mDeviceInfo.getLongitude() != null) {
                setMapCenter(Double.parseDouble(mDeviceInfo.getLatitude()), Double.parseDouble(mDeviceInfo.getLongitude()));
            }
        }
        mPresenter.getDeviceGetModel(mDeviceInfo.getMac(), "0");
        // Removing the old device marker here leaves the map without one until a location callback
        // draws a new one.
        if (marker2 != null) {
            marker2.remove();

        }
        int posi = Integer.valueOf(mDeviceInfo.getId());
        // The third argument is 1 when the device is connected and 0 otherwise.
        mPresenter.getNewsLocation(posi, 0, BleCentralManager.isConnected(mDeviceInfo.getMac()) ? 1 : 0);
    }

    /**
     * initDeviceAdd runs before super.onRestart, so coming back to the screen refreshes the
     * battery and requests an upload ahead of onStart and onResume.
     */
    @Override
    protected void onRestart() {
        Log.e("----------------restart", "onRestart");
        initDeviceAdd();
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        unregisterBluetoothReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Skips any coordinate at or below zero, so a 0,0 position never moves the camera. Otherwise
     * it zooms to 15, adds the point to pointList, fits all known points, and finally centres on
     * this point while keeping the fitted zoom.
     */
    @Override
    public void setMapCenter(double poiLa, double poiLo) {
        if (poiLa <= 0.0 || poiLo <= 0.0) return;
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(15));
        LatLng positionLatUser = new LatLng(poiLa, poiLo);
        addpointList(positionLatUser);//添加所有要缩放的点
        zoomToSpanWithCenter();//缩放地图以显示所有要显示的位置
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(positionLatUser));
    }


    /**
     * Reads the first element's DeviceInfo and draws nothing. Callers in this class always pass a
     * one-element list.
     */
    @Override
    public void drawDevicePhotoMarker(List<DeviceFragmentPageBean> deviceFragmentPageBeanList) {
        deviceFragmentPageBeanList.get(0).getDeviceInfo();
    }

    /**
     * Each tap changes the zoom by one level, within the maximum of 17 set in initWidgets.
     */
    public void zoomOut(View view) {
        mAmap.moveCamera(CameraUpdateFactory.zoomOut());
    }

    public void zoomIn(View view) {
        mAmap.moveCamera(CameraUpdateFactory.zoomIn());
    }

    /**
     * 视图切换
     */
    public void switchMapType(View view) {

        // Switches between normal and satellite. Any other current map type also switches to
        // normal.
        mAmap.setMapType(mAmap.getMapType() == AMap.MAP_TYPE_NORMAL ? AMap.MAP_TYPE_SATELLITE : AMap.MAP_TYPE_NORMAL);
    }

    /**
     * 发布
     */
    public void publish(View v) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_title", "publish");
        intent.putExtra("mac", mDeviceInfo.getMac());
        startActivity(intent);
    }

    /**
     * 常用位置
     */
    public void commonLocation(View v) {
        // The wifi list comes back in SelectWifiList, which chooses the next screen.
        if (mDeviceInfo != null) {
            mPresenter.postSelectWifi(mDeviceInfo);
        } else {
            Toasts.showToastConis("数据异常");
        }
    }

    /**
     * Parses the string as an integer, so callers must pass digits. A cached charge flag of "2"
     * shows the charging image instead of a level. Otherwise the icon is chosen by range: 70 and
     * up, 50–69, 35–49, 21–34, 6–20, and 5 or less. For example, 49 gives the 50 icon and 20 gives
     * the 10 icon.
     */
    public void switchBatteryResource(String Battery) {  //通过电量更新电量图标
        int battery = Integer.parseInt(Battery);
        Log.e("1111111111111电量", battery + "");
        CacheHelper ch = new CacheHelper();
        String isCharge = ch.getC2Charge(mDeviceInfo.getMac());
        if (isCharge.equals("2")) {
            Glide.with(getApplicationContext())
                    .load(R.mipmap.device_charge)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(batteryIV);
        } else {
            if (battery >= 70) {
                batteryIV.setImageResource(R.drawable.ic_vertical_line_100);
            } else if (battery >= 50) {
                batteryIV.setImageResource(R.drawable.ic_vertical_line_90);
            } else if (battery >= 35 && battery <= 49) {
                batteryIV.setImageResource(R.drawable.ic_vertical_line_50);
            } else if (battery > 20 && battery <= 34) {
                batteryIV.setImageResource(R.drawable.ic_vertical_line_20);
            } else if (battery > 5 && battery <= 20) {
                batteryIV.setImageResource(R.drawable.ic_vertical_line_10);
            } else {
                batteryIV.setImageResource(R.drawable.ic_vertical_line_0);
            }
        }

    }

    /**
     * 根据连接状态更新颜色
     */
    public void switchColorResource() {

        // Connected and disconnected are handled separately. Spu ids 210 and 102 get grey styling
        // in both cases. For all other devices only the call icon changes: yellow when connected,
        // the disconnected icon otherwise.
        final String mac = mDeviceInfo.getMac();
        if (BleCentralManager.isConnected(mac)) {
            if (mDeviceInfo.getSpuId().equals("210") || mDeviceInfo.getSpuId().equals("102")) {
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
            if (!BleCentralManager.isConnected(mac)) {
                if (mDeviceInfo.getSpuId().equals("210") || mDeviceInfo.getSpuId().equals("102")) {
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

    /**
     * 上传
     */
    public void onUploadLocationClick(View v) {
        // C1 devices cycle the camera between the phone and device markers; C2 devices request a
        // location. A device flagged as both does both.
        if (mDeviceInfo.isC1()) {
            nextDevice();
        }
        if (mDeviceInfo.isC2()) {
            long currentTime = System.currentTimeMillis();
            // Example: after a tap accepted at 5000 ms, a tap at 5600 ms is ignored and a tap at
            // 6100 ms is accepted.
            if ((currentTime - mLastClickTime) > TIME_INTERVAL) {
                mLastClickTime = currentTime;
                // A connected device is asked to switch through the presenter. A disconnected one
                // only fetches the latest location, with 1 as the second argument where every
                // other call in this class passes 0.
                if (BleCentralManager.isConnected(mDeviceInfo.getMac())) {
                    mPresenter.deviceLocationSwitch(mDeviceInfo);
                } else {
                    mPresenter.getNewsLocation(Integer.parseInt(mDeviceInfo.getId()), 1, 0);
                }
            }
        }
    }

    /**
     * 勿扰模式
     */
    public void onNoDisturbClick(View v) {
        // The label text holds the state. It is flipped first, and the stored flag is then derived
        // from the new label.
        if (wuraoText.getText().toString().contains("开")) {
            wuraoText.setText("勿扰模式(关)");
        } else {
            wuraoText.setText("勿扰模式(开)");
        }
        boolean isOpen = wuraoText.getText().toString().contains("开");
        SPUtils.getInstance().put("key_no_disturb_mode_open" + mDeviceInfo.getMac(), isOpen);
        // Once the user has chosen not to be reminded, the dialog is skipped and only the flag is
        // saved.
        boolean isCheck = SPUtils.getInstance().getBoolean("key_disturb_not_warning_any_more" + mDeviceInfo.getMac());
        if (isCheck) {
            return;
        }
        String title = "";
        String content = "";
        if (isOpen) {
            title = getString(R.string.misjudge_open_title);
            content = getString(R.string.misjudge_open_content);
        } else {
            title = getString(R.string.misjudge_close_title);
            content = getString(R.string.misjudge_close_content);
        }
        NewDialog dialog = new NewDialog(this);
        // Tag 1 saves the flag again from the label. Tag 2 stores the no-more-reminders choice for
        // this mac.
        dialog.setOnListener(tag -> {
            switch (tag) {
                case 1:
                    SPUtils.getInstance().put("key_no_disturb_mode_open" + mDeviceInfo.getMac(), wuraoText.getText().toString().contains("开"));
                    break;
                case 2:
                    SPUtils.getInstance().put("key_disturb_not_warning_any_more" + mDeviceInfo.getMac(), true);
                    break;
            }
        });

        dialog.setTextView(title, content, "确定", "不再提醒");
    }

    /**
     * Creates the fragment only on the first call. Later calls reuse it, so their time and color
     * are not applied. The fragment is shown only when it is not already visible.
     */
    @Override
    public void showWaitMinutesDialog(int time, int color) {
        if (dialogFragment == null) {
            dialogFragment = NextUpTimeDialogFragment.newInstance(time, color);
        }
        Log.e("dialogFragment", "----------------dialogFragment.isVisible():----------------" + dialogFragment.isVisible());
        if (dialogFragment != null) {
            if (!dialogFragment.isVisible()) {
                dialogFragment.show(getSupportFragmentManager(), "nextUpTime");
            }
        }
    }


    /**
     * Presenter answer with a new device location. It recentres and fits the map, replaces
     * marker2, picks the marker icon and info window from the mode and spu id, and sets the title
     * and address. It then applies the grey rules, writes the position and current time to the
     * local table and mDeviceInfo, and finally decides on the radius circle in LBSMode.
     */
    @Override
    public void getNewsLocation(LatestLocationBean latestLocationBeanList) {
        latestLocationBeans = latestLocationBeanList;
        initLocad(latestLocationBeanList);
        // Coordinates arrive as strings and pass through Float first, so the LatLng carries float
        // precision.
        LatLng pointLatlng = new LatLng(Float.valueOf(latestLocationBeanList.getLatitude()), Float.valueOf(latestLocationBeanList.getLongitude()));
        setMapCenter(pointLatlng.latitude, pointLatlng.longitude);
        addpointList(pointLatlng);
        zoomToSpanWithCenter();

        Log.e("1111111111111", "详情页创建marker" + latestLocationBeanList.getLatitude() + latestLocationBeanList.getLongitude());

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(pointLatlng);
        if (marker2 != null) {
            marker2.remove();
        }
        marker2 = mAmap.addMarker(markerOption);

        marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device)));//设置地图上marker图标
        if (mWorkingModeBeans != null && mWorkingModeBeans.getMode() != null) {
            Log.e("紧急模式状态", "----------------紧急模式状态:" + mWorkingModeBeans.getMode());
            // The red styling applies only when mode is "1" and open_in_time divided by 60 is 0 in
            // integer arithmetic. So 59 seconds still counts as started, while 60 seconds shows
            // the normal or grey styling. Until mWorkingModeBeans is loaded, the default icon is
            // kept.
            if (mWorkingModeBeans.getMode().equals("1") && Integer.valueOf(mWorkingModeBeans.getOpen_in_time()) / 60 == 0) {

                marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_red)));
                AMap.InfoWindowAdapter infoWindowAdapter = new RedInfoWinAdapter();
                mAmap.setInfoWindowAdapter(infoWindowAdapter);
            } else {
                if (mDeviceInfo.getSpuId().equals("210") || mDeviceInfo.getSpuId().equals("102")) {
                    marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_grey)));
                    AMap.InfoWindowAdapter infoWindowAdapter = new GreyInfoWinAdapter();
                    mAmap.setInfoWindowAdapter(infoWindowAdapter);
                } else {
                    marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device)));
                    AMap.InfoWindowAdapter infoWindowAdapter = new InfoWinAdapter();
                    mAmap.setInfoWindowAdapter(infoWindowAdapter);
                }
            }
        }
        marker2.setObject(latestLocationBeanList.getAddress());
        marker2.setToTop();

        // A literal "null" from the server becomes an empty suffix.
        motionStatus = latestLocationBeanList.getSportsStatus().equals("null") ? "" : latestLocationBeanList.getSportsStatus();
        // The seconds timestamp is formatted by timet and turned into an ago label. A zero-minute
        // label is replaced by the just-now label.
        upTime = TimeUtils.timeToAgo(timet(String.valueOf(latestLocationBeanList.getTime()))).equals("0分钟前") ? "刚刚" : TimeUtils.timeToAgo(timet(String.valueOf(latestLocationBeanList.getTime())));
        Log.e("设备最新位置返回的时间", upTime + "|||" + latestLocationBeanList.getTime());
        // Without an alias, the name from the intent heads the title.
        if (mDeviceInfo.getAnotherName() == null) {
            if (upTime.equals("刚刚")) {
                marker2.setTitle(startName + " | " + upTime + motionStatus);
            } else {
                marker2.setTitle(startName + " | " + upTime + motionStatus);
            }
        } else {
            if (upTime.equals("刚刚")) {
                marker2.setTitle(mDeviceInfo.getAnotherName() + " | " + upTime + motionStatus);
            } else {
                marker2.setTitle(mDeviceInfo.getAnotherName() + " | " + upTime + motionStatus);
            }
        }
        marker2.setSnippet(latestLocationBeanList.getAddress());
        // The info window opens only for a non-empty address. Any exception thrown by
        // showInfoWindow is ignored.
        if (!latestLocationBeanList.getAddress().equals("")) {
            marker2.setInfoWindowEnable(true);//显示信息框
            marker2.setVisible(true);
            try {
                marker2.showInfoWindow();
            } catch (Exception ex) {
            }
        }
        // newDeviceMarker may override the icon and info window just set, for spu 210 and 102
        // devices outside mode "1".
        newDeviceMarker();
        Log.e("1111111111最新位置", latestLocationBeanList.getId() + "|" + latestLocationBeanList.getLongitude() + "|" + latestLocationBeanList.getLatitude());
        List<DeviceFragmentPageBean> deviceFragmentPageBeanList = new ArrayList<>();
        DeviceFragmentPageBean deviceFragmentPageBean = new DeviceFragmentPageBean();
        deviceFragmentPageBean.setDeviceInfo(mDeviceInfo);
        deviceFragmentPageBeanList.add(deviceFragmentPageBean);
        drawDevicePhotoMarker(deviceFragmentPageBeanList);

        // Reads the stored row for this mac, replaces its address and coordinates, and sets the
        // local current time as last time. The same values then go into mDeviceInfo, so the
        // styling methods build titles from them.
        DeviceInfo deviceInfo = deviceTableOperator.queryDeviceInfo(mDeviceInfo.getMac());
        deviceInfo.setAddress(latestLocationBeanList.getAddress());
        deviceInfo.setLatitude(latestLocationBeanList.getLatitude());
        deviceInfo.setLongitude(latestLocationBeanList.getLongitude());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateFormat.format(new Date());//获取时间
        deviceInfo.setLastTime(date);
        deviceTableOperator.updateIfExistsElseInsert(deviceInfo);
        mDeviceInfo.setAddress(latestLocationBeanList.getAddress());
        mDeviceInfo.setLatitude(latestLocationBeanList.getLatitude());
        mDeviceInfo.setLongitude(latestLocationBeanList.getLongitude());
        mDeviceInfo.setLastTime(date);
        LBSMode(latestLocationBeanList, pointLatlng, markerOption);
    }

    /**
     * Decides the radius circle for a location of type "2". The first such location opens the LBS
     * dialog: answer "1" draws the circle and swaps the marker icon, and answer "0" records a
     * refusal. Later type "2" locations draw the circle directly unless it was refused. Any other
     * type clears isLbs, so the dialog appears again on the next type "2" location.
     */
    private void LBSMode(LatestLocationBean latestLocationBeanList, LatLng pointLatlng, MarkerOptions markerOption) {

        // The previous circle is removed first, so an old radius never stays beside a new
        // location.
        if (mCircle != null) {
            mCircle.remove();
        }

        // The radius string is parsed as a double and used as the circle radius in metres.
        if (latestLocationBeanList.getLocation_type().equals("2")) {
            if (mLBSDialog != null) {
                if (!isLbs) {
                    mLBSDialog.setOnCommunityDialogListner((tag, content) -> {
                        if (tag.equals("1")) {
                            isLbs = true;
                            mCircle = mAmap.addCircle(new CircleOptions()
                                    .center(pointLatlng)
                                    .radius(Double.parseDouble(latestLocationBeanList.getRadius()))//设置半径
                                    .fillColor(Color.parseColor("#4Dffc000"))//圆形填充色
                                    .strokeColor(Color.parseColor("#4Dffc000"))//边框颜色
                                    .strokeWidth(5));//边框粗细
                            marker2.showInfoWindow();
                            marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tm)));
                        } else if (tag.equals("0")) {
                            isLbsIsNo = true;
                            isLbs = true;
                        }
                    });
                    mLBSDialog.show();
                } else {
                    isLbs = true;
                    if (!isLbsIsNo) {
                        mCircle = mAmap.addCircle(new CircleOptions()
                                .center(pointLatlng)
                                .radius(Double.parseDouble(latestLocationBeanList.getRadius()))//设置半径
                                .fillColor(Color.parseColor("#4Dffc000"))//圆形填充色
                                .strokeColor(Color.parseColor("#4Dffc000"))//边框颜色
                                .strokeWidth(5));//边框粗细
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
     * Follows the same flow as getNewsLocation. In addition, when fromTag is 1 it shows a
     * countdown dialog in the device's resource colour.
     */
    @Override
    public void getNewsisNotConntentLocation(LatestLocationBean latestLocationBeanList, int fromTag) {
        latestLocationBeans = latestLocationBeanList;
        // The colour may arrive with or without a leading #. One is added when missing so that
        // parseColor accepts it.
        String colors = mDeviceInfo.getResourcesColor().contains("#") ? mDeviceInfo.getResourcesColor() : "#" + mDeviceInfo.getResourcesColor();
        int color = Color.parseColor(colors);
        if (fromTag == 1) {
            // The minutes are getSurplusTime divided by 60 and then passed through Math.ceil.
            NextUpTimeDialogFragment.newInstance((int) Math.ceil(latestLocationBeanList.getSurplusTime() / 60), color).show(getSupportFragmentManager(), "nextUpTime");
        }
        initLocad(latestLocationBeanList);
        LatLng pointLatlng = new LatLng(Float.valueOf(latestLocationBeanList.getLatitude()), Float.valueOf(latestLocationBeanList.getLongitude()));
        setMapCenter(pointLatlng.latitude, pointLatlng.longitude);
        addpointList(pointLatlng);
        zoomToSpanWithCenter();

        Log.e("1111111111111", "详情页创建marker" + latestLocationBeanList.getLatitude() + latestLocationBeanList.getLongitude());

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(pointLatlng);
        if (marker2 != null) {
            marker2.remove();
        }
        marker2 = mAmap.addMarker(markerOption);
        marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device)));//设置地图上marker图标
        if (mWorkingModeBeans != null && mWorkingModeBeans.getMode() != null) {
            Log.e("紧急模式状态", "----------------紧急模式状态:" + mWorkingModeBeans.getMode());
            if (mWorkingModeBeans.getMode().equals("1") && Integer.valueOf(mWorkingModeBeans.getOpen_in_time()) / 60 == 0) {

                marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_red)));
                AMap.InfoWindowAdapter infoWindowAdapter = new RedInfoWinAdapter();
                mAmap.setInfoWindowAdapter(infoWindowAdapter);
            } else {
                if (mDeviceInfo.getSpuId().equals("210") || mDeviceInfo.getSpuId().equals("102")) {
                    marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_grey)));
                    AMap.InfoWindowAdapter infoWindowAdapter = new GreyInfoWinAdapter();
                    mAmap.setInfoWindowAdapter(infoWindowAdapter);
                } else {
                    marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device)));
                    AMap.InfoWindowAdapter infoWindowAdapter = new InfoWinAdapter();
                    mAmap.setInfoWindowAdapter(infoWindowAdapter);
                }
            }
        }
        marker2.setObject(latestLocationBeanList.getAddress());
        marker2.setToTop();

        motionStatus = latestLocationBeanList.getSportsStatus().equals("null") ? "" : latestLocationBeanList.getSportsStatus();
        upTime = TimeUtils.timeToAgo(timet(String.valueOf(latestLocationBeanList.getTime()))).equals("0分钟前") ? "刚刚" : TimeUtils.timeToAgo(timet(String.valueOf(latestLocationBeanList.getTime())));
        Log.e("设备最新位置返回的时间", upTime + "|||" + latestLocationBeanList.getTime());
        if (mDeviceInfo.getAnotherName() == null) {
            if (upTime.equals("刚刚")) {
                marker2.setTitle(startName + " | " + upTime + motionStatus);
            } else {
                marker2.setTitle(startName + " | " + upTime + motionStatus);
            }
        } else {
            if (upTime.equals("刚刚")) {
                marker2.setTitle(mDeviceInfo.getAnotherName() + " | " + upTime + motionStatus);
            } else {
                marker2.setTitle(mDeviceInfo.getAnotherName() + " | " + upTime + motionStatus);
            }
        }
        marker2.setSnippet(latestLocationBeanList.getAddress());
        if (!latestLocationBeanList.getAddress().equals("")) {
            marker2.setInfoWindowEnable(true);//显示信息框
            marker2.setVisible(true);
            try {
                marker2.showInfoWindow();
            } catch (Exception ex) {
            }
        }
        newDeviceMarker();
        Log.e("1111111111最新位置", latestLocationBeanList.getId() + "|" + latestLocationBeanList.getLongitude() + "|" + latestLocationBeanList.getLatitude());
        List<DeviceFragmentPageBean> deviceFragmentPageBeanList = new ArrayList<>();
        DeviceFragmentPageBean deviceFragmentPageBean = new DeviceFragmentPageBean();
        deviceFragmentPageBean.setDeviceInfo(mDeviceInfo);
        deviceFragmentPageBeanList.add(deviceFragmentPageBean);
        drawDevicePhotoMarker(deviceFragmentPageBeanList);

        // Same storage step as in getNewsLocation: the local table and mDeviceInfo both receive
        // the new position and the current time.
        DeviceInfo deviceInfo = deviceTableOperator.queryDeviceInfo(mDeviceInfo.getMac());
        deviceInfo.setAddress(latestLocationBeanList.getAddress());
        deviceInfo.setLatitude(latestLocationBeanList.getLatitude());
        deviceInfo.setLongitude(latestLocationBeanList.getLongitude());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateFormat.format(new Date());//获取时间
        deviceInfo.setLastTime(date);
        deviceTableOperator.updateIfExistsElseInsert(deviceInfo);
        mDeviceInfo.setAddress(latestLocationBeanList.getAddress());
        mDeviceInfo.setLatitude(latestLocationBeanList.getLatitude());
        mDeviceInfo.setLongitude(latestLocationBeanList.getLongitude());
        mDeviceInfo.setLastTime(date);
        LBSMode(latestLocationBeanList, pointLatlng, markerOption);
    }


    private void initLocad(LatestLocationBean latestLocationBeans) {
        if (mAmap == null) {
            LatLng latLng = new LatLng(Double.valueOf(latestLocationBeans.getLongitude()), Double.valueOf(latestLocationBeans.getLatitude()));
            mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
    }

    /**
     * Creates and attaches the location presenter, then asks for the location and storage
     * permissions. Above API 28, location starts once they are granted. On 28 and below,
     * READ_PHONE_STATE is requested too; location starts only if it is granted, and otherwise a
     * long toast explains why.
     */
    private void startLocad() {
        mLocationPresenter = new LocationPresenter();
        mLocationPresenter.attachView(this);
        requestPermission("必须打开定位权限，否则无法使用地图定位", new Action() {
            @Override
            public void onAction(Object data) {
                if (Build.VERSION.SDK_INT > 28) {
                    location();
                } else {
                    AndPermission.with(DeviceDetailsC3Activity.this)
                            .runtime()
                            .permission("android.permission.READ_PHONE_STATE")
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    location();
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    Log.e("MAKE311111111", "第二处");
                                    ToastUtils.showLong("需打开手机设备信息权限，否则无法使用地图定位");
                                }
                            })
                            .start();
                }

            }
        }, DeviceDetailsC3Activity.this, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Greys the header, buttons, info window and device marker in one pass, overriding the styling
     * the location callbacks have just applied.
     */
    private void newDeviceMarker() {
        Log.e("设备类型", mDeviceInfo.getSpuId());
        // Grey styling applies only outside mode "1" and only to spu ids 210 and 102.
        // marker2 must be set; nothing is greyed before mWorkingModeBeans is loaded.
        if (mWorkingModeBeans != null && !mWorkingModeBeans.getMode().equals("1") && (mDeviceInfo.getSpuId().equals("210") || mDeviceInfo.getSpuId().equals("102"))) {
            ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
            title2.setBackgroundResource(R.drawable.bg_device_details_title_grey_part2);
            // The call icon is grey only when Bluetooth is on and the device is connected. In
            // every other case it shows the disconnected icon.
            if (BleCentralManager.isBluetoothOpened()) {
                if (BleCentralManager.isConnected(mDeviceInfo.getMac())) {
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
            AMap.InfoWindowAdapter infoWindowAdapter = new GreyInfoWinAdapter();
            mAmap.setInfoWindowAdapter(infoWindowAdapter);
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

    /**
     * 紧急模式
     */
    private void uiChange(WorkingModeBean workingModeBean) {
        // Converts the server's seconds into whole minutes, rounding up. For example, open_in_time
        // 90 gives openTime 2, 60 gives 1 and 0 gives 0.
        endTime = (int) Math.ceil(Double.parseDouble(workingModeBean.getSurplus_time()) / 60);
        openTime = (int) Math.ceil(Double.parseDouble(workingModeBean.getOpen_in_time()) / 60);
        Log.e("紧急模式时间", openTime + "||" + endTime);
        // 创建一个用于周期性执行任务的执行器（10个线程）
        if (timingService != null) {
            // A countdown from an earlier call is interrupted first, so two countdowns never write
            // to the same text.
            timingService.shutdownNow();
        }
        ScheduledExecutorService Timingservice = Executors.newScheduledThreadPool(10);
        timingService = Timingservice;

        // In mode "1", a non-zero openTime counts down to the start, and an openTime of zero
        // counts down to the end. Mode "0" hides the text. Any other mode changes nothing beyond
        // the executor swap.
        if (workingModeBean.getMode().equals("1")) {
            if (emergencyText.getVisibility() == View.INVISIBLE) {
                emergencyText.setVisibility(View.VISIBLE);
            }
            Log.e("紧急模式时间:", "开始时间:" + openTime);
            if (openTime != 0) {
                emergencyText.setText("紧急模式" + openTime + "分钟后开始");
                // Each tick runs on the UI thread through runOnUiThread. While time is left, a
                // tick shows it, applies the yellow palette (grey for 210 and 102) and decrements.
                // Once time reaches 0, each tick fetches the mode again and turns red, until a
                // later uiChange replaces the executor. Example: openTime 2 shows 2 at once, 1 at
                // 60 seconds, and fetches at 120 seconds.
                class MyScheduledExecutor1 implements Runnable {
                    private int time;

                    public MyScheduledExecutor1() {

                    }

                    public MyScheduledExecutor1(int time) {
                        this.time = time;
                    }

                    @Override
                    public void run() {
                        if (this.time > 0) {
                            // The countdown text colour follows the spu id: grey for 210 and 102,
                            // statusBarColor otherwise.
                            if (mDeviceInfo.getSpuId().equals("210") || mDeviceInfo.getSpuId().equals("102")) {
                                emergencyText.setTextColor(getResources().getColor(R.color.grey));
                            } else {
                                emergencyText.setTextColor(getResources().getColor(R.color.statusBarColor));
                            }

                            emergencyText.setText("紧急模式" + this.time + "分钟后开始");
                            yellowEmergency();
                            this.time--;
                        } else {
                            mPresenter.getDeviceGetModel(mDeviceInfo.getMac(), "0");
                            redEmergency();
                        }
                    }
                }
                // 创建任务实例对象
                MyScheduledExecutor1 task = new MyScheduledExecutor1(openTime);
                // 启动后立即执行，之后每隔60秒执行一次
                Timingservice.scheduleAtFixedRate(() -> runOnUiThread(task), 0, 60, TimeUnit.SECONDS);
                // Applied right after scheduling. The first tick is posted to the UI thread, so it
                // runs after this and restyles again.
                if (mDeviceInfo.getSpuId().equals("210") || mDeviceInfo.getSpuId().equals("102")) {
                    greyEmergency();
                } else {
                    yellowEmergency();
                }
            } else {
                emergencyText.setText("紧急模式" + endTime + "分钟后结束");
                // Counts down to the end. While time is left, each tick shows the minutes in red,
                // applies the red palette and decrements. At 0 the text is hidden and yellow
                // styling returns. Example: endTime 3 shows 3, 2 and 1 at 0, 60 and 120 seconds,
                // and hides the text at 180 seconds.
                class MyScheduledExecutor2 implements Runnable {
                    private int time;

                    public MyScheduledExecutor2() {

                    }

                    public MyScheduledExecutor2(int time) {
                        this.time = time;
                    }

                    @Override
                    public void run() {
                        if (this.time > 0) {
                            emergencyText.setTextColor(getResources().getColor(R.color.black_red));
                            emergencyText.setText("紧急模式" + this.time + "分钟后结束");
                            redEmergency();
                            this.time--;
                        } else {
                            emergencyText.setTextColor(getResources().getColor(R.color.statusBarColor));
                            emergencyText.setVisibility(View.INVISIBLE);
                            yellowEmergency();
                        }
                    }
                }

                MyScheduledExecutor2 task = new MyScheduledExecutor2(endTime);
                Timingservice.scheduleAtFixedRate(() -> runOnUiThread(task), 0, 60, TimeUnit.SECONDS);
                redEmergency();
            }
        } else if (workingModeBean.getMode().equals("0")) {
            // Normal mode: no countdown text, and grey or yellow styling depending on the spu id.
            emergencyText.setVisibility(View.INVISIBLE);
            if (mDeviceInfo.getSpuId().equals("210") || mDeviceInfo.getSpuId().equals("102")) {
                greyEmergency();
            } else {
                yellowEmergency();
            }
        }
    }

    /**
     * Red palette for a running emergency. It colours the header and buttons, sets the red info
     * window, gives marker2 a red icon with title and address rebuilt from mDeviceInfo, and makes
     * the phone marker red. The call icon is red only when Bluetooth is on and the device is
     * connected.
     */
    private void redEmergency() {
        final String mac = mDeviceInfo.getMac();
        ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_red);
        title2.setBackgroundResource(R.drawable.bg_device_details_title_red_part2);
        if (BleCentralManager.isBluetoothOpened()) {
            if (BleCentralManager.isConnected(mac)) {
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
        AMap.InfoWindowAdapter infoWindowAdapter = new RedInfoWinAdapter();
        mAmap.setInfoWindowAdapter(infoWindowAdapter);
        mapSwitch.setImageResource(R.drawable.map_type_red);
        jiucuoImg.setImageResource(R.drawable.jc_red);
        ld_img.setImageResource(R.mipmap.ld_red);
        jiucuoText.setTextColor(getResources().getColor(R.color.black_red));
        // marker2 may not exist yet when the countdown first ticks; in that case the marker part
        // is skipped.
        if (marker2 != null) {
            marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_red)));
            marker2.setToTop();
            // The ago label comes from mDeviceInfo's last time, which the location callbacks set
            // in yyyy-MM-dd HH:mm:ss form.
            upTime = TimeUtils.timeToAgo(mDeviceInfo.getLastTime()).equals("0分钟前") ? "刚刚" : TimeUtils.timeToAgo(mDeviceInfo.getLastTime());
            marker2.setTitle(mDeviceInfo.getAnotherName() + " | " + upTime + motionStatus);
            marker2.setSnippet(mDeviceInfo.getAddress());
            marker2.setVisible(true);
            try {
                marker2.showInfoWindow();
            } catch (Exception ex) {
            }
        }
        // marker1 exists only after the first phone fix has reached userLocation.
        if (marker1 != null) {
            marker1.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone_red)));
        }
    }


    /**
     * Yellow palette for devices other than 210 and 102. Those two always go to greyEmergency
     * instead, so every caller gets the palette that matches the spu id.
     */
    private void yellowEmergency() {
        if (!mDeviceInfo.getSpuId().equals("210") && !mDeviceInfo.getSpuId().equals("102")) {
            ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
            title2.setBackgroundResource(R.drawable.bg_device_details_title_yellow_part2);
            AMap.InfoWindowAdapter infoWindowAdapter = new InfoWinAdapter();
            mAmap.setInfoWindowAdapter(infoWindowAdapter);
            if (marker1 != null) {
                marker1.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone_yellow)));
            }
            if (marker2 != null) {
                marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device)));
                upTime = TimeUtils.timeToAgo(mDeviceInfo.getLastTime()).equals("0分钟前") ? "刚刚" : TimeUtils.timeToAgo(mDeviceInfo.getLastTime());
                marker2.setTitle(mDeviceInfo.getAnotherName() + " | " + upTime + motionStatus);
                marker2.setSnippet(mDeviceInfo.getAddress());
                marker2.setVisible(true);
                try {
                    marker2.showInfoWindow();
                } catch (Exception ex) {
                }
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
     * Grey palette. Like the other two palettes, it also rebuilds marker2's title, address and
     * info window from mDeviceInfo.
     */
    private void greyEmergency() {
        ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
        title2.setBackgroundResource(R.drawable.bg_device_details_title_grey_part2);
        AMap.InfoWindowAdapter infoWindowAdapter = new GreyInfoWinAdapter();
        mAmap.setInfoWindowAdapter(infoWindowAdapter);
        if (marker1 != null) {
            marker1.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone_grey)));
        }
        if (marker2 != null) {
            marker2.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_grey)));
            upTime = TimeUtils.timeToAgo(mDeviceInfo.getLastTime()).equals("0分钟前") ? "刚刚" : TimeUtils.timeToAgo(mDeviceInfo.getLastTime());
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
     * Opens the track screen with the device and the current working mode, which may still be
     * null.
     */
    public void onLocationListClick(View view) {
        Intent intent = new Intent(MainApplication.getContext(), TrajectoryActivity.class);
        intent.putExtra("device_info", (Parcelable) mDeviceInfo);
        intent.putExtra("device_status", (Parcelable) mWorkingModeBeans);
        startActivity(intent);
    }


    /**
     * Opens the correction screen only after the working mode has loaded and the latest location
     * has both coordinates. Otherwise a short toast asks the user to try later.
     */
    public void onCorrectionClick(View v) {
        if (latestLocationBeans != null && mWorkingModeBeans != null && latestLocationBeans.getLatitude() != null && latestLocationBeans.getLongitude() != null) {
            Intent intent = new Intent(MainApplication.getContext(), MapCorrectionActivity.class);
            intent.putExtra("device_info", (Parcelable) mDeviceInfo);
            intent.putExtra("emergencyLocationBean", (Parcelable) mWorkingModeBeans);
            intent.putExtra("latestLocationBean", (Parcelable) latestLocationBeans);
            intent.putExtra("upTime", upTime);
            intent.putExtra("motionStatus", motionStatus);
            startActivity(intent);
        } else {
            ToastUtils.showShort("网络不稳定，请稍后尝试");
        }
    }

    /**
     * 雷达搜索
     */
    public void onRadarClick(View view) {
        Intent intent = new Intent(this, RadarSeekActivity.class);
        intent.putExtra("mac", mDeviceInfo.getMac());
        intent.putExtra("emergency", (Parcelable) mWorkingModeBeans);
        intent.putExtra("spuid", mDeviceInfo.getSpuId());
        startActivity(intent);
    }

    /**
     * Presenter callback after a device upload. It refreshes the battery, closes the progress
     * dialog, drops the device marker, fetches the latest location again, and posts
     * updataDeviceList on EventBus. The updataDeviceLocation event runs the same steps.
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
     * Caches the battery level as an integer string for the next onCreate, then chooses the image.
     * When disconnected, the server's charge flag is cached and a value of 2 shows charging. When
     * connected, a cached flag of "2" or a new flag of 2 shows charging, and the cache is not
     * updated. Otherwise the same ranges as in switchBatteryResource apply.
     */
    @Override
    public void devicInfo(DeviceBatBean deviceBat) {
        if (deviceBat == null) {
            return;
        }
        // The int cast drops any fraction, so a reading of 57.9 is stored as "57".
        String t = (int) deviceBat.getBat() + "";
        SPUtils.getInstance().put(CacheHelper.DISPLAY_DEVICE_VOLTAGE + mDeviceInfo.getMac(), t);
        if (!BleCentralManager.isConnected(mDeviceInfo.getMac())) {
            CacheHelper ch = new CacheHelper();
            ch.putC2Charge(mDeviceInfo.getMac(), deviceBat.getChg() + "");
            if (deviceBat.getChg() == 2) {
                Glide.with(getApplicationContext())
                        .load(R.mipmap.device_charge)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(batteryIV);
                return;
            }
        } else {
            CacheHelper ch = new CacheHelper();
            String isCharge = ch.getC2Charge(mDeviceInfo.getMac());
            if (isCharge.equals("2") || deviceBat.getChg() == 2) {
                Glide.with(getApplicationContext())
                        .load(R.mipmap.device_charge)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(batteryIV);
                return;
            }
        }
        int battery = (int) deviceBat.getBat();
        if (battery >= 70) {
            batteryIV.setImageResource(R.drawable.ic_vertical_line_100);
        } else if (battery >= 50) {
            batteryIV.setImageResource(R.drawable.ic_vertical_line_90);
        } else if (battery >= 35 && battery <= 49) {
            batteryIV.setImageResource(R.drawable.ic_vertical_line_50);
        } else if (battery > 20 && battery <= 34) {
            batteryIV.setImageResource(R.drawable.ic_vertical_line_20);
        } else if (battery > 5 && battery <= 20) {
            batteryIV.setImageResource(R.drawable.ic_vertical_line_10);
        } else {
            batteryIV.setImageResource(R.drawable.ic_vertical_line_0);
        }
    }

    /**
     * Closes any progress dialog and shows the message unless it is empty.
     */
    @Override
    public void onError(String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (!msg.equals("")) {
            ToastUtils.showShort(msg);
        }
    }

    @Override
    public void setEmergencyStatus(EmergencyLocationBean locationBean) {
    }

    /**
     * Location client callback, which fires about every 2 seconds per getDefaultOption. The first
     * fix is kept in aMapLocation, locAddress follows every new address, and the first successful
     * fix leads to the phone marker.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (aMapLocation == null) {
            aMapLocation = amapLocation;
        }
        if (isUpLoadC1) {
            // A fix with a zero or negative coordinate is skipped and the flag stays set, so the
            // next fix tries again.
            if (amapLocation.getLatitude() <= 0 || amapLocation.getLongitude() <= 0) {
                return;
            }
            isUpLoadC1 = false;
            mPresenter.getDeviceC1Add(amapLocation, mDeviceInfo, c1ElectricVoltage, "0");
        }
        locAddress = amapLocation.getAddress();
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                if (isFirstLoc) {
                    LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    // The camera jumps to the phone only for an unshared, connected device; the
                    // phone marker is added either way.
                    if (mDeviceInfo.getIsShare() == 0) {
                        if (BleCentralManager.isConnected(mDeviceInfo.getMac())) {
                            mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

                        }
                    }
                    // Adding the marker and fitting the bounds are posted to the UI thread.
                    runOnUiThread(() -> {
                        userLocation(amapLocation);

                        addpointList(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));

                        zoomToSpanWithCenter();
                    });
                }
            } else {
                L.e("地图错误", "定位失败, 错误码:" + amapLocation.getErrorCode()
                        + ", 错误信息:" + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * The phone icon is red when the same red-emergency condition used for marker2 holds, grey for
     * spu 210 and 102, and yellow otherwise. The marker is tagged "user" so nextDevice can tell it
     * apart, is anchored at its centre, and shows a placeholder snippet while the address is
     * empty.
     */
    private void userLocation(AMapLocation amapLocation) {
        LatLng locationLatLong = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        MarkerOptions locationOption = new MarkerOptions();
        if (mWorkingModeBeans != null && (mWorkingModeBeans.getMode().equals("1") && Integer.valueOf(mWorkingModeBeans.getOpen_in_time()) / 60 == 0)) {
            locationOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone_red)));
        } else {
            if (mDeviceInfo.getSpuId().equals("210") || mDeviceInfo.getSpuId().equals("102")) {
                locationOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone_grey)));
            } else {
                locationOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.phone_yellow)));
            }
        }
        locationOption.position(locationLatLong);
        marker1 = mAmap.addMarker(locationOption);
        marker1.setObject("user");
        marker1.setTitle("当前位置");
        marker1.setAnchor(0.5f, 0.5f);

        marker1.setSnippet(amapLocation.getAddress().equals("") ? "正在获取位置..." : amapLocation.getAddress());
        isFirstLoc = false;
        // mListener is set by activate. The call is skipped until the map has activated this
        // LocationSource.
        if (mListener != null) {
            mListener.onLocationChanged(amapLocation);
        }

    }

    /**
     * Starts continuous updates with this activity as the listener. onDestroy destroys the client.
     */
    private void location() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        mLocationOption = getDefaultOption();
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Battery-saving mode with GPS preferred, an 8-second network timeout, and a fix with address
     * every 2 seconds. Updates are continuous, with sensors, wifi scanning and cached locations
     * enabled. The HTTPS protocol is set through a static method, not on mOption.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mOption.setGpsFirst(true);       //设置gps优先
        mOption.setHttpTimeOut(8 * 1000); //设置网络请求超时时间
        mOption.setInterval(2 * 1000);       //设置定位间隔
        mOption.setNeedAddress(true);        //返回逆地理地址信息
        mOption.setOnceLocation(false);   //持续定位
        mOption.setOnceLocationLatest(false); //不等待wifi刷新
        //设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);

        mOption.setSensorEnable(true);       //使用传感器
        mOption.setWifiScan(true);           //开启wifi扫描
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * 在用户位置和设备位置的marker之间循环切换
     */
    private void nextDevice() {
        // Example: starting from 0, the first call moves to 1 and shows the device marker, and the
        // second moves to 2 and shows the phone marker. If a marker is missing, the call returns
        // after the counter has already advanced, so the next call tries the other marker.
        currentDevicePos++;
        Marker curMarker;
        if (currentDevicePos % 2 == 0) {
            curMarker = marker1;
            if (curMarker == null) return;
        } else {
            curMarker = marker2;
            if (curMarker == null) return;
        }

        // Recentres through setMapCenter, so a point at or below zero is ignored, and any other
        // point is added to pointList.
        LatLng markerLatLng = curMarker.getOptions().getPosition();
        setMapCenter(markerLatLng.latitude, markerLatLng.longitude);
        curMarker.setToTop();
        if (curMarker.getObject() == null) return;
        // The phone marker's info window is refreshed with the latest locAddress. The device
        // marker just shows its existing window.
        if (curMarker.getObject().equals("user")) {
            curMarker.setInfoWindowEnable(true);//显示信息框
            curMarker.showInfoWindow();
            curMarker.setTitle("当前位置");
            curMarker.setSnippet(locAddress);
            curMarker.setToTop();
        } else {
            curMarker.showInfoWindow();
            curMarker.setToTop();
        }
    }

    /**
     * Only stores the listener. The AMapLocationClient started in location() delivers fixes on its
     * own, so nothing is started or stopped here.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;

    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * A new filter is built on each call, while the receiver object is created once. onPause
     * unregisters it and nulls the field, so a second unregister call does nothing.
     */
    private void registerBluetoothReceiver() {
        if (blueReceive == null) {
            blueReceive = new DeviceDetailsC3Activity.BluetoothStateBroadcastReceive();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        registerReceiver(blueReceive, filter);
    }

    private void unregisterBluetoothReceiver() {
        if (blueReceive != null) {
            unregisterReceiver(blueReceive);
            blueReceive = null;
        }
    }

    /**
     * 蓝牙连接广播器
     */
    public class BluetoothStateBroadcastReceive extends BroadcastReceiver {
        /**
         * Mostly updates the call icon. Only the link-connected case checks this device's mac.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            switch (action) {
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    String mac = mDeviceInfo.getMac();
                    if (BleCentralManager.isConnected(mac)) {
                        // Returns early when the mode has no value. Otherwise the icon follows the
                        // same red, grey or yellow rule as the markers.
                        if (mWorkingModeBeans.getMode() == null) return;
                        if (mWorkingModeBeans.getMode().equals("1") && Integer.valueOf(mWorkingModeBeans.getOpen_in_time()) / 60 == 0) {

                            callIv.setImageResource(R.drawable.hujiao_red);

                        } else {
                            if (mDeviceInfo.getSpuId().equals("210") || mDeviceInfo.getSpuId().equals("102")) {
                                callIv.setImageResource(R.drawable.hujiao_grey);
                            } else {
                                callIv.setImageResource(R.mipmap.hujiao_yellow);
                            }
                        }
                    } else {
                        callIv.setImageResource(R.drawable.un_conn);
                    }
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    Log.e("测试蓝牙连接情况", "-------------------------------蓝牙断开了:" + mDeviceInfo.getMac());
                    // Closes an open call dialog and shows the disconnected call icon.
                    if (customDialog != null) {
                        customDialog.doDismiss();
                    }
                    callIv.setImageResource(R.drawable.un_conn);
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing state reads as 0. STATE_ON changes nothing visible.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_ON:
                            mDeviceInfo.getMac();
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            callIv.setImageResource(R.drawable.un_conn);
                            break;
                    }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the actv_known control is handled; it hides disConnectionView.
        switch (v.getId()) {
            case R.id.actv_known:
                disConnectionView.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Converts a seconds timestamp string to local yyyy-MM-dd HH:mm:ss text. The string must parse
     * as an int. Multiplying by 1000L makes the millisecond value a long before Date receives it;
     * for example, "90" becomes 90000 ms.
     */
    public static String timet(String time) {//时间戳转换
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Long.valueOf(time);
        int i = Integer.parseInt(time);
        String tStamp = sdr.format(new Date(i * 1000L));
        return tStamp;
    }

    /**
     * EventBus handler for six message types: charge status, finished uploads, BLE connection of
     * this mac, emergency-mode changes, a forced charging image, and closing the call dialog for
     * this mac.
     */
    @MainThread
    @Subscribe
    public void event(MessageEvent event) {
        // A cached charge flag of "2" shows charging at once; otherwise the battery is requested
        // again.
        if (event.getMessage().equals(MessageEvent.updataDeviceChg)) {
            CacheHelper ch = new CacheHelper();
            String isCharge = ch.getC2Charge(mDeviceInfo.getMac());
            if (isCharge.equals("2")) {
                Glide.with(getApplicationContext())
                        .load(R.mipmap.device_charge)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(batteryIV);
                return;
            } else {
                mPresenter.getDeviceBat(mDeviceInfo);
            }
        } else if (event.getMessage().equals(MessageEvent.updataDeviceLocation)) {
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
            // Only a connection event for this device's mac restarts the upload path.
            if (event.getData().equals(mDeviceInfo.getMac())) {
                initDeviceAdd();
            }
        } else if (event.getMessage().equals(MessageEvent.updataEmergencyMode)) {
            // After a mode change, the device marker is dropped and both location and mode are
            // fetched again, so the styling is rebuilt from fresh data.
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
            if (event.getData().toString().equals(mDeviceInfo.getMac())) {
                if (customDialog != null) {
                    customDialog.doDismiss();
                }
            }
        }
    }

    /**
     * Reads the top activity of the first running task and returns true when its class name
     * contains TAG.
     */
    private boolean isTopActivity() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // 获得当前运行的task(任务)
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        // 得到当前界面的activity名字，当前界面的activity名字=包名+activity名字
        String shortClassName = taskInfo.get(0).topActivity.getClassName();
        return shortClassName.contains(TAG);

    }

    /**
     * Finds this app's process by package name and returns true unless its importance is
     * IMPORTANCE_FOREGROUND. If the process is not listed, the result is false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {

                Log.i(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Registered in onCreate for ACTION_UPLOAD_BROARD_CAST_RECIEVER. It drops the device marker,
     * then asks the presenter for a switch when connected, or for the latest location otherwise.
     */
    class UploadCurrentDeviceLocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (marker2 != null) {
                marker2.remove();
            }
            if (BleCentralManager.isConnected(mDeviceInfo.getMac())) {
                mPresenter.deviceLocationSwitch(mDeviceInfo);
            } else {
                mPresenter.getNewsLocation(Integer.parseInt(mDeviceInfo.getId()), 0, 0);
            }
        }
    }
}
