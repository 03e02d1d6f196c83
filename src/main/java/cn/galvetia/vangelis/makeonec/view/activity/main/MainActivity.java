/*
 * Hosts the main screen, where a bottom RadioGroup switches among four tab fragments kept at fixed
 * list positions, and each switch shows one tab and hides the others in a single transaction. On
 * creation it also starts the push SDK, checks location and overlay permissions, resets the
 * launcher badge, starts continuous location updates, starts a BleService for each stored device
 * and prompts to turn on Bluetooth. EventBus messages drive the rest. Unread-count requests go to
 * the presenter, invitation and low-power events go through a main-thread Handler that shows
 * full-screen overlay windows, and SOS events send a mode change to the server and then write to
 * the device over Bluetooth. Presenter callbacks push the unread count to the launcher badge and
 * to each tab fragment found by tag, and they post device-list refresh events.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.base.BaseFragment;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.main.MainContract;
import cn.galvetia.vangelis.makeonec.entity.GlobalVariable;
import cn.galvetia.vangelis.makeonec.entity.OpenSosBean;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.TransmissionResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.GetWorkingModeBean;
import cn.galvetia.vangelis.makeonec.entity.user.AddMemberBean;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.presenter.main.MainPresenter;
import cn.galvetia.vangelis.makeonec.service.BleService;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;
import cn.galvetia.vangelis.makeonec.util.PhoneRom;
import cn.galvetia.vangelis.makeonec.util.Utils;
import cn.galvetia.vangelis.makeonec.util.VersionManager;
import cn.galvetia.vangelis.makeonec.view.activity.main.circle.CircleFragment;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceFragment;
import cn.galvetia.vangelis.makeonec.view.activity.main.location.LocationFragment;
import cn.galvetia.vangelis.makeonec.view.activity.main.mine.MineFragment;
import cn.galvetia.vangelis.makeonec.view.service.EmergencyWindowService;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiIntentService;
import cn.galvetia.vangelis.makeonec.view.service.getui.GetuiPushService;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.igexin.sdk.PushManager;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the MVP view for MainPresenter, the bottom-bar listener, the DeviceFragment callback
 * target and the AMap location listener all at once.
 */
public class MainActivity extends BaseActivity<MainPresenter> implements RadioGroup.OnCheckedChangeListener,
        MainContract.View, DeviceFragment.FragmentListener, AMapLocationListener {

    private FragmentManager fragMgr;
    private LocationFragment locationFragment;
    private DeviceFragment deviceFragment;
    private CircleFragment circleFragment;
    private MineFragment mineFragment;
    private RadioGroup mRadioGroup;

    /**
     * Positions are fixed: 0 location, 1 device, 2 circle, 3 mine. The indices used by
     * showFragment and onCheckedChanged depend on this order.
     */
    private List<BaseFragment> fragments = new ArrayList<>(4);

    /**
     * Holds the last count given to deliverToFragments, or one set through the setter, so
     * fragments can read it back later.
     */
    private int unReadMsgCountNum;

    IntentFilter intentFilter = new IntentFilter();

    private List<DeviceInfo> deviceInfoList = new ArrayList<>();

    //定位需要的声明
    private AMapLocation aMapLocation;
    /**
     * Created in initLocation and stopped and destroyed in onDestroy. It stays null until onCreate
     * reaches initLocation.
     */
    public AMapLocationClient mlocationClient;//定位发起端
    public AMapLocationClientOption mLocationOption = null;//定位参数

    /**
     * The no-argument constructor binds to the Looper of the thread that builds the activity,
     * which is the main thread. Events that arrive on other threads are handed here so that
     * overlay windows are built on the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on arg1 rather than what. 1 shows the family invitation window and 2
            // shows the low-power window; any other value is ignored.
            switch (msg.arg1) {
                case 1:

                    // Expects the Parcelable that event() stored under this key. The response and
                    // its user_info must be non-null, or the getter chain throws a
                    // NullPointerException.
                    TransmissionResponseEntity<AddMemberBean> addMemberBeanEntity = (TransmissionResponseEntity<AddMemberBean>) msg.getData().getParcelable("addMemberBeanEntity");
                    String user_name = addMemberBeanEntity.getResponse().getUser_info().getUsername();
                    String device_name = addMemberBeanEntity.getResponse().getAnother_name();
                    String userDeviceLinkId = addMemberBeanEntity.getResponse().getUser_info().getUser_device_link_id();

                    String userName = "欢乐号用户(" +user_name+")添加您";
                    String deviceName = "为设备(" + device_name + ")的家庭成员,";
                    //开启窗口提醒
                    AddFamilyInvitationWindow(userName, deviceName, userDeviceLinkId);
                    break;
                case 2:
                    // Text that event() copied from the low-power event's data.
                    String msgs = msg.getData().getString("msgs");
                    UpdataLowPower(msgs);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registered before any other setup so that event() receives messages posted during
        // startup. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        //初始化PushSDK
        PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);

        // Gives other code a static handle to this activity instance.
        MainApplication.setMainActivity(this);

        fragMgr = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the added fragments, so they
        // are looked up by tag instead of being created again. A tab that was never added comes
        // back null, and showFragment replaces it later.
        if (savedInstanceState != null) {
            locationFragment = (LocationFragment) fragMgr.findFragmentByTag(LocationFragment.TAG);
            deviceFragment = (DeviceFragment) fragMgr.findFragmentByTag(DeviceFragment.TAG);
            circleFragment = (CircleFragment) fragMgr.findFragmentByTag(CircleFragment.TAG);
            mineFragment = (MineFragment) fragMgr.findFragmentByTag(MineFragment.TAG);
        } else {
            locationFragment = LocationFragment.newInstance();
            deviceFragment = DeviceFragment.newInstance();
            circleFragment = CircleFragment.newInstance();
            mineFragment = MineFragment.newInstance();
        }
        // Adding at explicit indices to the empty list fills positions 0 through 3 in tab order.
        fragments.add(0, locationFragment);
        fragments.add(1, deviceFragment);
        fragments.add(2, circleFragment);
        fragments.add(3, mineFragment);

        this.mRadioGroup = (RadioGroup) findViewById(R.id.rg_bottom);
        this.mRadioGroup.setOnCheckedChangeListener(this);
        // The tag always holds the previously checked button so onCheckedChanged can grey it out.
        // It starts at child 1 to match the device tab shown on the next line. showFragment does
        // not fire the change listener, so no button colors are set here.
        this.mRadioGroup.setTag(this.mRadioGroup.getChildAt(1));
        this.showFragment(1);

        // The result arrives asynchronously in deliverToFragments.
        mPresenter.fetchUnreadMessageCount();//请求服务器获取换新信息，以设置小角标

        initAlertWindow();
        initTZ();
        initLocation();
        initBleService();
        initOpenBle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isshouldUseImmersionBar = true;
        // Runs on every onStart, so the update check repeats each time the activity comes back to
        // the foreground, not only on first launch.
        updateVersionCheck();
    }


    private void initOpenBle() {
        // Only opens the tip screen when Bluetooth is off; nothing happens if it is already on.
        boolean bluetoothEnabled = BleCentralManager.isBluetoothOpened();
        if (!bluetoothEnabled) {
            int index = 0;
            OpenBleTipActivity.toThis(MainActivity.this, index);
        }
    }

    /**
     * Requests high-accuracy fixes every 2000 ms. Each fix is delivered to onLocationChanged until
     * onDestroy stops the client.
     */
    private void initLocation() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mLocationOption.setInterval(2000);//设置定位间隔为2秒
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Resets the stored count "TZNumber" in the "Number" preferences to 0 and then clears the
     * launcher badge. The PhoneRom.isEmui() branch calls a launcher content provider with
     * badgenumber 0, the isVivo() branch sends a broadcast, and the isFlyme() and isOppo()
     * branches do nothing.
     */
    private void initTZ() {
        SharedPreferences preferences = getSharedPreferences("Number", Context.MODE_PRIVATE);
        preferences.edit();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("TZNumber", 0);
        // commit() writes synchronously, so the getInt read in the isVivo() branch below already
        // sees the 0.
        editor.commit();
        if (PhoneRom.isEmui()) {
            Bundle bundle = new Bundle();
            bundle.putString("package", "cn.galvetia.vangelis.makeonec");
            bundle.putString("class", "cn.galvetia.vangelis.makeonec.view.activity.login.SplashActivity");
            bundle.putInt("badgenumber", 0);
            getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } else if (PhoneRom.isFlyme()) {


        } else if (PhoneRom.isOppo()) {


        } else if (PhoneRom.isVivo()) {
            Intent localIntent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            localIntent.putExtra("packageName", "cn.galvetia.vangelis.makeonec");
            localIntent.putExtra("className", "cn.galvetia.vangelis.makeonec.view.activity.login.SplashActivity");
            localIntent.putExtra("notificationNum", preferences.getInt("TZNumber", 0));
            sendBroadcast(localIntent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Starts one BleService per device stored in the local table, passing action "Connect" and the
     * device mac. An empty or null result starts nothing.
     */
    private void initBleService() {
        ArrayList<DeviceInfo> devicesList = new DeviceTableOperator(this).queryDevices();
        if (devicesList != null && devicesList.size() > 0) {
            for (int i = 0; i < devicesList.size(); i++) {
                Intent intent = new Intent(this, BleService.class);
                intent.setAction("Connect");
                intent.putExtra("mac", devicesList.get(i).getMac());
                // From Android O, a service that may start while the app is in the background must
                // be started with startForegroundService, and the service then has to call
                // startForeground itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                // Records the mac so that process() will not start a second connection for the
                // same device.
                GlobalVariable.startDeviceService.add(devicesList.get(i).getMac());
            }
        }
    }


    private void initAlertWindow() {
        // 注册个推消息接收service
        PushManager.getInstance().registerPushIntentService(this, GetuiIntentService.class);

        // Asks only when the fine location permission is not yet granted; requestPermission is
        // inherited from BaseActivity.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermission("必须打开定位权限与设备信息权限，否则无法使用", MainActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // The overlay permission is needed by AddFamilyInvitationWindow and UpdataLowPower. Below
        // Android M there is no runtime check, so no dialog is shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {

                MessageDialog.build(this)
                        .setStyle(DialogSettings.STYLE.STYLE_IOS)
                        .setTitle("提示")
                        .setMessage("需打开悬浮框权限")
                        .setOkButton("知道了", (baseDialog, v) -> {

                            // Checks again inside the click handler because the permission may
                            // have been granted while the dialog was open. It opens the overlay
                            // settings page for this package only if the permission is still
                            // missing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!Settings.canDrawOverlays(MainActivity.this)) {
                                    ToastUtils.showShort("请打开悬浮窗权限！");
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MainActivity.this.startActivity(intent);
                                }
                            }
                            return false;
                        })
                        .setCancelButton("取消"
                                , (baseDialog, v) -> {
                                    ToastUtils.showShort("部分功能将无法正常使用");
                                    return false;
                                })
                        .show();
            }
        }
    }

    /**
     * DeviceFragment callback. It starts a connection service for the device only when its mac is
     * not already in the shared startDeviceService set, so devices started in initBleService or in
     * an earlier call are skipped.
     */
    @Override
    public void process(DeviceInfo deviceInfo) {
        if (!GlobalVariable.startDeviceService.contains(deviceInfo.getMac())) {
            Intent intent = new Intent(this, BleService.class);
            intent.setAction("Connect");
            intent.putExtra("mac", deviceInfo.getMac());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            GlobalVariable.startDeviceService.add(deviceInfo.getMac());
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * The VersionManager gets the support FragmentManager so it can show its own UI. The query
     * path carries submit=1.
     */
    private void updateVersionCheck() {
        VersionManager versionManager = new VersionManager(this, getSupportFragmentManager());
        versionManager.checkVersionFromServer("/v2/app/checkupdate?submit=1");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every back press and leaves it to Utils.doubleClickQuit, so back never reaches
        // the default handling that would finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.doubleClickQuit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tag holds the button checked before this change. It is null only if the tag was
        // never set, in which case no button is greyed out.
        RadioButton rb = (RadioButton) group.getTag();
        if (rb != null) {
            rb.setTextColor(ContextCompat.getColor(this, R.color.mainNavGrey));
        }
        ((RadioButton) this.findViewById(checkedId)).setTextColor(ContextCompat.getColor(this, R.color.statusBarColor));
        // An id outside the four tabs changes the colors and the tag but leaves the shown fragment
        // as it was.
        switch (checkedId) {
            case R.id.rb_location:
                this.showFragment(0);
                break;
            case R.id.rb_device:
                this.showFragment(1);
                break;
            case R.id.rb_circle:
                this.showFragment(2);
                break;
            case R.id.rb_mine:
                this.showFragment(3);
                break;
        }
        group.setTag(this.findViewById(checkedId));

    }

    /**
     * Builds one transaction over all four slots. A null slot gets a new instance, every added
     * fragment other than the target is hidden, and the target is added to fl_container if needed
     * and then shown. For example, index 2 with all four already added hides 0, 1 and 3 and shows
     * 2; on the first call only slot 1 gets added.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int len = this.fragments.size();
        for (int i = 0; i < len; i++) {
            BaseFragment fragment = fragments.get(i);
            if (fragment == null) {
                switch (i) {
                    case 0:
                        fragment = LocationFragment.newInstance();
                        break;
                    case 1:
                        fragment = DeviceFragment.newInstance();
                        break;
                    case 2:
                        fragment = CircleFragment.newInstance();
                        break;
                    case 3:
                        fragment = MineFragment.newInstance();
                        break;
                    default:
                        fragment = DeviceFragment.newInstance();
                }
                // Stores the new instance back so later calls reuse it instead of creating another
                // one.
                this.fragments.set(i, fragment);
            }
            if (index != i) {
                if (fragment != null && fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            } else {
                if (!fragment.isAdded()) {
                    // The fragment is added under the tag from getTAG(). onCreate and
                    // deliverToFragments look fragments up by each class's TAG constant, so the
                    // two values must match for those lookups to succeed.
                    String fragmentTAG = fragment.getTAG();
                    LogUtils.d(fragmentTAG);
                    transaction.add(R.id.fl_container, fragment, fragmentTAG);
                }
                transaction.show(fragment);
            }
        }
        // commit() schedules the transaction to run later on the main thread rather than right
        // away. Committing after the activity state is saved throws IllegalStateException.
        transaction.commit();
        // Switching to the location tab also asks its device list to refresh.
        if (index == 0) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataLocationDeviceList));
        }
    }

    /**
     * Scans up to 1000 running services for an exact class name match. An empty name or an empty
     * service list returns false. On Android O and later the platform reports only the caller's
     * own services.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(className)) return false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(1000);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


    /**
     * MainPresenter.fetchUnreadMessageCount 结果处理
     */
    @Override
    public void deliverToFragments(int countNum) {
        // Caches the count, shows it on the launcher badge through the same ROM branches as
        // initTZ, and then passes it to each tab fragment found by its tag.
        unReadMsgCountNum = countNum;

        if (PhoneRom.isEmui()) {
            Bundle bundle = new Bundle();
            bundle.putString("package", "cn.galvetia.vangelis.makeonec");
            bundle.putString("class", "cn.galvetia.vangelis.makeonec.view.activity.login.SplashActivity");
            bundle.putInt("badgenumber", countNum);
            getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } else if (PhoneRom.isFlyme()) {


        } else if (PhoneRom.isOppo()) {


        } else if (PhoneRom.isVivo()) {
            Intent localIntent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            localIntent.putExtra("packageName", "cn.galvetia.vangelis.makeonec");
            localIntent.putExtra("className", "cn.galvetia.vangelis.makeonec.view.activity.login.SplashActivity");
            localIntent.putExtra("notificationNum", countNum);
            sendBroadcast(localIntent);
        }


        // Each field is overwritten with the lookup result, which may be null. A tab that has
        // never been added is skipped and does not receive this count, while the fragments list
        // keeps its own references.
        locationFragment = (LocationFragment) this.getSupportFragmentManager().findFragmentByTag(LocationFragment.TAG);
        if (locationFragment != null) {
            locationFragment.setMessageNum(countNum);
        }

        deviceFragment = (DeviceFragment) this.getSupportFragmentManager().findFragmentByTag(DeviceFragment.TAG);
        if (deviceFragment != null) {
            deviceFragment.setMessageNum(countNum);
        }
        circleFragment = (CircleFragment) this.getSupportFragmentManager().findFragmentByTag(CircleFragment.TAG);
        if (circleFragment != null) {
            circleFragment.setMessageNum(countNum);
        }

        mineFragment = (MineFragment) this.getSupportFragmentManager().findFragmentByTag(MineFragment.TAG);
        if (mineFragment != null) {
            mineFragment.setMessageNum(countNum);
        }
    }


    /**
     * MainPresenter.upLoadDeviceLocation 结果处理
     */
    @Override
    public void uploadDeviceLocationSuccess(DeviceInfo deviceInfo) {
        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
    }

    @Override
    public void agreeToAddSuccess(ResponseEntity responseEntity) {

        // Code 100 is the success case, which refreshes the device list; any other code is only
        // logged.
        if (responseEntity.getCode() == 100) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
        } else {
            Log.e("被动添加家庭成员", "-------------" + "失败");
        }
    }

    /**
     * 网络访问异常处理
     */
    @Override
    public void onError(String e) {
        Log.e("MainActivity 网络访问异常", "-------------" + e);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. The location client is stopped before it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }


    public int getUnReadMsgCountNum() {
        return unReadMsgCountNum;
    }

    public void setUnReadMsgCountNum(int unReadMsgCountNum) {
        this.unReadMsgCountNum = unReadMsgCountNum;
    }


    /*******************************************
     * 邀请加入家庭窗
     * *************************************************/
    private void AddFamilyInvitationWindow(String user_name, String device_name, String userDeviceLinkId) {

        // Builds a full-screen overlay that is not focusable, so it does not take key input while
        // it still receives touches. TYPE_APPLICATION_OVERLAY is the required type from Android O,
        // and older versions use TYPE_SYSTEM_ALERT.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final WindowManager windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        params.format = PixelFormat.RGBA_8888;// 设置图片格式，效果为背景透明
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Inflated with the application context and no parent, because the view is attached to the
        // WindowManager instead of to this activity's layout.
        final LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.add_family_invitation_layout, null);
        TextView userName = contentLayout.findViewById(R.id.tv_user_name);
        TextView deviceName = contentLayout.findViewById(R.id.tv_device_name);
        userName.setText(user_name);
        deviceName.setText(device_name);
        //同意
        contentLayout.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取通知管理器
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Clears all of this app's notifications, then sends the answer ("1" here to
                // accept, "0" in the reject handler) through the presenter, whose result comes
                // back in agreeToAddSuccess, and then removes the overlay.
                mNotificationManager.cancelAll();
                mPresenter.agreeToAdd(userDeviceLinkId, "1");
                windowManager.removeView(contentLayout);
            }
        });
        //拒绝
        contentLayout.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取通知管理器
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();
                mPresenter.agreeToAdd(userDeviceLinkId, "0");
                windowManager.removeView(contentLayout);
            }
        });
        // Without the overlay permission the views are built but never added, so the invitation is
        // not shown and no answer is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        windowManager.addView(contentLayout, params);

    }

    /*******************************************
     * 低电量提示窗
     * *************************************************/
    private void UpdataLowPower(String msgs) {

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final WindowManager windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        params.format = PixelFormat.RGBA_8888;// 设置图片格式，效果为背景透明
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Reuses a two-button layout, hiding the second button and its divider so only a single
        // confirm button remains.
        final LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.updata_low_power, null);
        TextView title = contentLayout.findViewById(R.id.tv_title);
        TextView tip = contentLayout.findViewById(R.id.tv_tip);
        TextView sure = contentLayout.findViewById(R.id.tv_sure);
        TextView no_sure = contentLayout.findViewById(R.id.tv_no_sure);
        View v_line = contentLayout.findViewById(R.id.v_line);
        title.setText("提示");
        tip.setText(msgs);
        sure.setText("确定");
        no_sure.setVisibility(View.GONE);
        v_line.setVisibility(View.GONE);
        //确定
        contentLayout.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
            windowManager.removeView(contentLayout);
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        windowManager.addView(contentLayout, params);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each time the activity comes back from the stopped state it asks for a device-list
        // refresh.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataDeviceList));
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the poster's thread. That is why overlay
     * work is passed to mHandler instead of being done here. getMessage() must be non-null for
     * these equals checks.
     */
    @Subscribe
    public void event(MessageEvent event) {
        if (event.getMessage().equals(MessageEvent.updatamsgnumber)) {
            mPresenter.fetchUnreadMessageCount();
        } else if (event.getMessage().equals(MessageEvent.invitationToBecomeAFamilyMember)) {
            // The event data must be a TransmissionResponseEntity, and it must be Parcelable to go
            // into the Bundle.
            TransmissionResponseEntity<AddMemberBean> addMemberBeanEntity = (TransmissionResponseEntity<AddMemberBean>) event.getData();
            Message msg = mHandler.obtainMessage();

            Bundle bundle = new Bundle();
            bundle.putParcelable("addMemberBeanEntity", addMemberBeanEntity);
            msg.setData(bundle);

            msg.arg1 = 1;
            mHandler.sendMessage(msg);
        } else if (event.getMessage().equals(MessageEvent.updataLowPower)) {
            // Null data would throw here, because toString is called without a check.
            String back = event.getData().toString();
            Message msg = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("msgs", back);
            msg.setData(bundle);
            msg.arg1 = 2;
            mHandler.sendMessage(msg);
        } else if (event.getMessage().equals(MessageEvent.openSOS)) {
            // The event data must be an OpenSosBean. Its mode, mac and connection flag pass
            // straight into the network call.
            OpenSosBean back = (OpenSosBean) event.getData();
            NetWork(back.getMode(), back.getMac(), back.getIsConnected());
        }
    }

    /**
     * Sends the mode change to the server on the io scheduler and handles the result on the main
     * thread. Every outcome posts updataEmergencyMode and stops EmergencyWindowService. A failed
     * response or an error also clears all notifications.
     */
    private void NetWork(String mode, String mac, String isConnected) {
        Subscription subscription = NetWorkHelper.getInstance().getService().setDeviceSetMode(mac, mode, isConnected).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<ResponseEntity<GetWorkingModeBean>>() {
                    @Override
                    public void onNext(ResponseEntity<GetWorkingModeBean> back) {
                        if (back.success()) {
                            Log.e("继续开启网络访问", "--------------网络访问成功");
                            // The command is written to the device only when isConnected is
                            // exactly "1"; any other value, including null, skips the write.
                            if (TextUtils.equals("1", isConnected)) {
                                // The payload is "c=4,<mode>,<server timestamp>". For example,
                                // mode "2" with timestamp 12345 writes the bytes of "c=4,2,12345"
                                // to that mac, and null is passed as the third write argument.
                                BleCentralManager.getInstance().write(mac, ("c=4," + mode + "," + back.getTimestamp()).getBytes(), null);
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.updataEmergencyMode));
                                stopService(new Intent(MainActivity.this, EmergencyWindowService.class));
                            } else {
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.updataEmergencyMode));
                                stopService(new Intent(MainActivity.this, EmergencyWindowService.class));
                            }
                        } else {
                            Log.e("继续开启网络访问", "--------------网络访问成功");
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.updataEmergencyMode));
                            // 获取通知管理器
                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.cancelAll();
                            stopService(new Intent(MainActivity.this, EmergencyWindowService.class));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs FilterSubscriber's own error handling before the local cleanup
                        // below.
                        super.onError(e);
                        Log.e("继续开启网络访问", "--------------网络访问成功");
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataEmergencyMode));
                        // 获取通知管理器
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancelAll();
                        stopService(new Intent(MainActivity.this, EmergencyWindowService.class));
                    }
                });
        CompositeSubscription mcs = new CompositeSubscription();
        mcs.add(subscription);
    }

    /**
     * Reads the class name of the top activity in the most recent task and reports whether it
     * contains "RadarSeekActivity". getRunningTasks returns a list, and get(0) throws if that list
     * is empty.
     */
    private boolean isTopOPenBleActivity() {

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String cName = am.getRunningTasks(1).get(0).topActivity.getClassName();
        return cName.contains("RadarSeekActivity");
    }


}
