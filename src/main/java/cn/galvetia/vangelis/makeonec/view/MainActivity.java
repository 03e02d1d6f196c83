/*
 * Hosts the app's main screen: a container that swaps between the device list, map and more
 * fragments, plus the startup work around them. onCreate requests runtime permissions through
 * MainActivityPermissionsDispatcher, adds the device list fragment, builds the presenters and the
 * network receiver, and shows a one-time guide. Each onResume pulls user info and bound devices
 * from the server, asks BleConnectService to connect every locally stored device, starts
 * LocationService and requests app init resources; onPause stops location. The presenters report
 * back through the three view interfaces, whose success callbacks save users and devices with
 * DaoUtils, start Bluetooth connections and store a shop URL.
 */
package cn.galvetia.vangelis.makeonec.view;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.enity.db.User;
import cn.galvetia.vangelis.makeonec.enity.device.BindDeviceEnity;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceFoundEvent;
import cn.galvetia.vangelis.makeonec.enity.user.UserInfoEnity;
import cn.galvetia.vangelis.makeonec.listener.FragmentBackListener;
import cn.galvetia.vangelis.makeonec.listener.NetworkChangeReceiver;
import cn.galvetia.vangelis.makeonec.model.device.IGetBindDeviceView;
import cn.galvetia.vangelis.makeonec.model.other.IAppInitView;
import cn.galvetia.vangelis.makeonec.model.user.IFetchUserInfoView;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.OtherControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.UserControlPresenter;
import cn.galvetia.vangelis.makeonec.service.LocationService;
import cn.galvetia.vangelis.makeonec.service.bluetooth.BleConnectService;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;
import cn.galvetia.vangelis.makeonec.view.fragment.DeviceListFragment;
import cn.galvetia.vangelis.makeonec.view.fragment.MapFragment;
import cn.galvetia.vangelis.makeonec.view.fragment.MoreFragment;
import cn.galvetia.vangelis.makeonec.view.fragment.dialog.DeviceBackgroundGuideDialog;

import com.orhanobut.hawk.Hawk;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 主页面
 */

@RuntimePermissions
public class MainActivity extends BaseActivity
        implements IFetchUserInfoView, IGetBindDeviceView, IAppInitView {


    @BindView(R.id.main_item_position)
    ImageView mMainItemPosition;
    @BindView(R.id.main_item_more)
    ImageView mMainItemMore;
    @BindView(R.id.main_item_devices)
    CircleImageView mMainItemDevices;


    private DBControlPresenter mDBControl;
    private UserControlPresenter mUserControl;
    private OtherControlPresenter mOtherControl;
    private DeviceControlPresenter mDeviceControl;

    private MapFragment mMapFragment;
    private MoreFragment mMoreFragment;
    private DeviceListFragment mDeviceListFragment1;


    /**
     * Set by fragments through setShowBottomInfo. When true, back presses go to mBackListener
     * instead of sending the task to the background.
     */
    private boolean isShowBottomInfo;
    private FragmentBackListener mBackListener;

    private NotificationManager mNotificationManager;
    private SharedPreferences mFirstSP;

    //广播相关
    private IntentFilter mIntentFilter;
    private NetworkChangeReceiver mNetWorkReceiver;
    private List<Device> mDevices;
    /**
     * Shown only on the first launch, by initBgGuide.
     */
    private DeviceBackgroundGuideDialog mGuideDialog;
    private static final String TAG = "MainActivityLog";
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance created before the old one is destroyed keeps its reference.
     */
    private static MainActivity instance = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main_layout);
        ButterKnife.bind(this);

        // Runs before the fragments and presenters are built. The result arrives later in
        // onRequestPermissionsResult, and a denial finishes the activity.
        MainActivityPermissionsDispatcher.getMultiPermissionsWithPermissionCheck(this);

        initFragment();
        init();
        initBgGuide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the server data, device connections and location start are
        // renewed each time the screen returns.
        fetchDataFromBG();
        reconnectDevices();
        startLocation();

        //初始化App等基础信息
        mOtherControl.getAppInitResource();
    }


    @Override
    protected void onPause() {
        super.onPause();
        stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call at the end of init.
        unregisterReceiver(mNetWorkReceiver);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Fragment 加载
     */
    private void initFragment() {
        mMapFragment = new MapFragment();
        mMoreFragment = new MoreFragment();

        mDeviceListFragment1 = new DeviceListFragment();

        // The device list is the first screen. It uses add, not replace, and only when the
        // container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.main_container) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_container, mDeviceListFragment1)
                    .commit();
        }
    }

    /**
     * Presenter实例化
     */
    private void init() {
        mDBControl = new DBControlPresenter();

        mUserControl = new UserControlPresenter(this);
        mUserControl.setFetchUserInfoListener(this);

        mDeviceControl = new DeviceControlPresenter(this);
        mDeviceControl.setGetBindDevicesView(this);


        mOtherControl = new OtherControlPresenter(this);
        mOtherControl.setAppInitView(this);

        // Private preferences file that holds the first-run guide flag.
        mFirstSP = getSharedPreferences("FirstApp", MODE_PRIVATE);
        mGuideDialog = new DeviceBackgroundGuideDialog();

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //网络状态监听广播
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetWorkReceiver = new NetworkChangeReceiver();


        // Database helpers are set up here, before onResume reads devices through DaoUtils.
        DaoUtils.init(this);

        registerReceiver(mNetWorkReceiver, mIntentFilter);
    }

    /***************** 自定义方法区 *******************/

    /**
     * 第一次进入App显示后台运行引导
     */
    private void initBgGuide() {
        // Defaults to true, so a fresh install shows the guide. The flag is written false before
        // the dialog is shown, so the guide appears once per install even if it is dismissed
        // early.
        boolean isFirstGuide = mFirstSP.getBoolean("IsFirstGuide", true);
        if (isFirstGuide) {
            mFirstSP.edit().putBoolean("IsFirstGuide", false).apply();
            mGuideDialog.setContext(this);
            // Uses the platform fragment manager, not the support manager that drives the main
            // container.
            mGuideDialog.show(getFragmentManager(), "GuideDialog");
            mGuideDialog.setGif(R.drawable.intro_gif_1, R.drawable.intro_gif_2, R.drawable.intro_gif_3);
        }
    }

    @OnClick({R.id.main_item_position, R.id.main_item_more, R.id.main_item_devices})
    public void onViewClicked(View view) {
        // Each tab replaces the container's fragment with one of the instances built in
        // initFragment, so the same objects are reused on every switch.
        switch (view.getId()) {
            case R.id.main_item_position:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_container, mMapFragment)
                        .commit();
                changeTextColor(0);


                break;
            case R.id.main_item_more:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_container, mMoreFragment)
                        .commit();
                changeTextColor(1);


                break;
            case R.id.main_item_devices:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_container, mDeviceListFragment1)
                        .commit();
                // Tag 3 matches no case in changeTextColor, so both the map and more icons end up
                // unselected.
                changeTextColor(3);

                break;
        }
    }



    /************** 申请权限 *****************/

    @NeedsPermission(value = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA})
    public void getMultiPermissions() {
    }

    @OnShowRationale(value = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA})
    public void showMultiPermissions(PermissionRequest request) {
        // Requests the permissions at once, without showing an explanation first.
        request.proceed();
    }

    @OnPermissionDenied(value = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA})
    public void deniedMultiPermissions() {
        ToastUtil.getInstance().showToast(105,
                getString(R.string.permission_denied_hint));
        // Without the permissions the main screen closes.
        finish();
    }

    @OnNeverAskAgain(value = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA})
    public void neverAskAgainMultiPermissions() {
        // Only a toast is shown; unlike the denied case, the activity stays open.
        ToastUtil.getInstance().showToast(105,
                getString(R.string.permission_never_ask_again_hint));
    }

    protected String getDialogTipsPart() {
        return "必要";
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the grant results so the dispatcher can call the granted, denied or
        // never-ask-again method.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /*************************** 从后台拉取数据 *****************************/

    /**
     * 从后台拉去需要的数据
     */
    private void fetchDataFromBG() {
        mUserControl.fetchUserInfo();
        mDeviceControl.getBindDevices("1", "1000");

    }

    /**
     * 从后台拉取用户信息成功
     *
     * @param userInfoEnity
     */
    @Override
    public void fetchUserInfoSuccess(final UserInfoEnity userInfoEnity) {
        // Only this success path writes the user to the database; the failure callback does
        // nothing.
        saveUserInfoIntoDB(userInfoEnity);
    }

    /**
     * 从后台拉取用户信息失败
     *
     * @param error
     */
    @Override
    public void fetchUserInfoFail(String error) {

    }

    /**
     * 从后台获取绑定设备成功
     *
     * @param bindDevicesEnity
     */
    @Override
    public void getBindDevicesSuccess(List<BindDeviceEnity> bindDevicesEnity) {

        // Each bound device is merged locally and then connected. For example, a device whose
        // local row has double-bind status off keeps off, while a new device or one with an empty
        // status is saved as on.
        for (int i = 0; i < bindDevicesEnity.size(); i++) {

            // 获取设备的双向绑定配置，本地数据库优先，否则为 on
            String deviceDoubleBindStatus = "on";
            Device myDevice = DaoUtils.getDeviceManagerInstance().getDeviceByMac(bindDevicesEnity.get(i).getMac());

            if (myDevice != null) {
                if (!TextUtils.isEmpty(myDevice.getDoubleBindStatus())) {
                    deviceDoubleBindStatus = myDevice.getDoubleBindStatus();
                }
            }

            // 同步数据到本地数据库
            saveDeviceIntoDB(bindDevicesEnity, i, deviceDoubleBindStatus);

            //开启蓝牙 Service 去连接设备
            startBluetoothService(bindDevicesEnity, i);
        }

        /*
         * 通知发现绑定设备
         */
        EventBus.getDefault().post(new DeviceFoundEvent());

    }

    /**
     * 从后台获取绑定设备失败
     *
     * @param error
     */
    @Override
    public void getBindDevicesFail(String error) {


    }

    /**
     * 服务器返回空数据
     */
    @Override
    public void bindDevicesEmpty() {

    }


    /**
     * 监听按返回键
     */
    @Override
    public void onBackPressed() {
        // When true, the back press goes to the registered fragment listener; otherwise the task
        // moves to the background instead of finishing, so the activity stays alive.
        if (isShowBottomInfo) {
            mBackListener.onbackForward();
        } else {
            moveTaskToBack(true);
        }
    }



    public static MainActivity getInstance() {
        return instance == null ? new MainActivity() : instance;
    }

    public void finishActivity(){
        finish();
    }

    /************* 启动服务 *********************/
    private void startLocation() {
        // Sends the ForeLocation action with Location_times_out false; stopLocation sends
        // StopLocation with the same extra.
        Intent intent = new Intent(this, LocationService.class);
        intent.setAction("ForeLocation");
        intent.putExtra("Location_times_out",false);
        startService(intent);
    }

    private void reconnectDevices() {

        // Connects to every device in the local table, including rows saved by earlier
        // getBindDevicesSuccess calls. A null list skips the loop.
        mDevices = DaoUtils.getDeviceManagerInstance().queryAll(Device.class);

        if (mDevices != null) {
            for (int i = 0; i < mDevices.size(); i++) {
                // Builds one Connect intent per stored MAC address, each delivered to
                // BleConnectService through startService.
                Intent intent = new Intent(this, BleConnectService.class);
                intent.setAction("Connect");
                intent.putExtra("mac", mDevices.get(i).getMac());
                startService(intent);
            }
        }
    }

    private void stopLocation() {
        Intent intent = new Intent(this, LocationService.class);
        intent.setAction("StopLocation");
        intent.putExtra("Location_times_out",false);
        startService(intent);
    }


    private void changeTextColor(int tag) {
        // Both icons are cleared first, so at most the chosen tab ends up selected; the devices
        // icon is never changed here.
        mMainItemMore.setSelected(false);
        mMainItemPosition.setSelected(false);

        switch (tag) {
            case 0:
                mMainItemPosition.setSelected(true);
                break;
            case 1:
                mMainItemMore.setSelected(true);
                break;
        }
    }

    /**
     * Fragments register here, and onBackPressed calls this listener while isShowBottomInfo is
     * true.
     */
    public void setBackListener(FragmentBackListener listener) {
        mBackListener = listener;
    }

    /**
     * 判断 fragment 回退事件，是否显示底部栏
     *
     * @param showBottomInfo
     */
    public void setShowBottomInfo(boolean showBottomInfo) {
        isShowBottomInfo = showBottomInfo;
    }

    /**
     * Copies the i-th server entry field by field into a Device, along with the merged double-bind
     * status, and hands it to the device manager's insertOrReplaceObject. Location data comes from
     * the entry's nested position object.
     */
    private void saveDeviceIntoDB(List<BindDeviceEnity> bindDevicesEnity, int i, String deviceDoubleBindStatus) {
        //数据落地
        MyLogger.customPrintLog("BaseDaoLog", "saveDeviceIntoDB");

        DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(new Device(
                Long.valueOf(bindDevicesEnity.get(i).getId()),
                bindDevicesEnity.get(i).getAnother_name(),
                bindDevicesEnity.get(i).getMac(),
                bindDevicesEnity.get(i).getType(),
                bindDevicesEnity.get(i).getStatus(),
                bindDevicesEnity.get(i).getCreate_time(),
                deviceDoubleBindStatus,
                bindDevicesEnity.get(i).getHead_img(),
                bindDevicesEnity.get(i).getPosition().getLongitude(),
                bindDevicesEnity.get(i).getPosition().getLatitude(),
                bindDevicesEnity.get(i).getPosition().getAddress(),
                bindDevicesEnity.get(i).getPosition().getLast_time()));
    }

    private void startBluetoothService(List<BindDeviceEnity> bindDevicesEnity, int i) {

        Intent intent = new Intent(this, BleConnectService.class);
        intent.setAction("Connect");
        intent.putExtra("mac", bindDevicesEnity.get(i).getMac());
        startService(intent);
    }

    /**
     * 保存用户信息到数据库
     * @param userInfoEnity
     */
    private void saveUserInfoIntoDB(UserInfoEnity userInfoEnity) {
        // Copies each server field of the user into a User and passes it to the user manager's
        // insertOrReplaceObject.
        DaoUtils.getUserManagerInstance().insertOrReplaceObject(new User(
                Long.valueOf(userInfoEnity.getId()),
                userInfoEnity.getUsername(),
                userInfoEnity.getNickname(),
                userInfoEnity.getFigureurl(),
                userInfoEnity.getGender(),
                userInfoEnity.getCreate_time(),
                userInfoEnity.getClien_id(),
                userInfoEnity.getStatus(),
                userInfoEnity.getPosition_display()));
    }


    @Override
    public void appInitSuccess(String shopUrl) {
        MyLogger.customPrintLog(TAG, "appInitSuccess shopUrl:" + shopUrl);

        // An empty or null URL leaves any value stored earlier under hawk_our_shop_url in place.
        if (!TextUtils.isEmpty(shopUrl)) {
            Hawk.put("hawk_our_shop_url", shopUrl);
        }
    }

    @Override
    public void appInitError(int code, String error) {
        MyLogger.customPrintLog(TAG, "appInitError:" + error + ",code:" + code);
    }

}
