/*
 * Drives the home screen that lists the saved devices in a horizontal carousel and shows banners
 * for missing system conditions: Bluetooth, network, GPS, notification, location permission and
 * overlay permission. Each onResume re-reads the device table, recomputes each device's connected
 * flag from the Bluetooth presenter, writes it back and refreshes the adapter and the status view.
 * EventBus events for network, device discovery, location and connection changes trigger the same
 * refreshes, while a broadcast receiver and a Bluetooth state listener toggle the GPS and
 * Bluetooth banners. The static mCurrentIndex links the carousel, the status view and the details
 * page.
 */
package cn.galvetia.vangelis.makeonec.view.fragment;

import android.Manifest;
import android.animation.Animator;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.DeviceListAdapter;
import cn.galvetia.vangelis.makeonec.component.DeviceStatusView;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.service.DeviceConnectStatusEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.DeviceFoundEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.LocationInfoEvent;
import cn.galvetia.vangelis.makeonec.enity.eventbus.NetworkStatusEvent;
import cn.galvetia.vangelis.makeonec.model.bluetooth.BluetoothServerConnectStatusListener;
import cn.galvetia.vangelis.makeonec.model.device.IDeviceUploadPostionView;
import cn.galvetia.vangelis.makeonec.presenter.BluetoothControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.DeviceControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.GpsUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.NetUtil;
import cn.galvetia.vangelis.makeonec.utils.NotifyUtil;
import cn.galvetia.vangelis.makeonec.utils.PermissionUtil;
import cn.galvetia.vangelis.makeonec.view.inside.ChooseThreeTypeActivity;
import cn.galvetia.vangelis.makeonec.view.inside.DoubleModeDetailsActivity;
import cn.galvetia.vangelis.makeonec.view.inside.ThreeLostDetailsActivity;

import com.app.hubert.library.HighLight;
import com.app.hubert.library.NewbieGuide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the carousel's item and scroll listener, the Bluetooth service callback and the
 * position-upload callback, so the presenters and the scroll view call straight back into this
 * fragment.
 */
public class DeviceListFragment extends Fragment implements DiscreteScrollView.OnItemChangedListener<DeviceListAdapter.ViewHolder>,
        DiscreteScrollView.ScrollStateChangeListener<DeviceListAdapter.ViewHolder>,
        BluetoothServerConnectStatusListener, IDeviceUploadPostionView {
    private static final String TAG = "DevicesListFragmentLog";
    /**
     * Duration in milliseconds of each banner slide-in or slide-out animation.
     */
    private static final int STATUS_ANIM_DURATION = 1000;
    /**
     * Separate notification ids let the network and GPS notices be posted and cancelled
     * independently of each other.
     */
    private static final int NETWORK_NOTIFY_ID = 111;
    private static final int GPS_NOTIFY_ID = 112;
    private BluetoothClient mBleClient;
    private BluetoothStateListener mBleStateListener;
    private DeviceListAdapter mDeviceAdapter;
    private List<Device> mDevices;
    /**
     * Static, so the selected carousel position is shared by every instance and outlives view
     * recreation; each refresh scrolls back to it, and it must stay a valid index into mDevices.
     */
    public static int mCurrentIndex = 0;
    @BindView(R.id.device_list_hint_layout)
    LinearLayout deviceListHintLayout;
    @BindView(R.id.bluetooth_hint_layout)
    LinearLayout mBluetoothHintLayout;
    @BindView(R.id.network_hint_layout)
    LinearLayout mNetworkHintLayout;
    @BindView(R.id.gps_hint_layout)
    LinearLayout mGpsHintLayout;
    @BindView(R.id.notify_hint_layout)
    LinearLayout mNotifyHintLayout;
    @BindView(R.id.position_permissions_hint_layout)
    LinearLayout mPositionPermissionsHintLayout;
    @BindView(R.id.alert_window_layout)
    LinearLayout mAlertWindowLayout;
    @BindView(R.id.device_list_content_layout)
    LinearLayout mDeviceListContentLayout;
    @BindView(R.id.device_list_picker)
    DiscreteScrollView mDeviceListPicker;
    @BindView(R.id.device_list_bottom_text_1)
    TextView mDeviceListBottomText1;
    @BindView(R.id.device_list_bottom_text_2)
    TextView mDeviceListBottomText2;
    @BindView(R.id.device_list_add)
    ImageView mDeviceListAdd;
    @BindView(R.id.device_list_into_details)
    ImageView mDeviceListIntoDetails;
    @BindView(R.id.device_status_view)
    DeviceStatusView mDeviceStatusView;
    private DeviceControlPresenter mDeviceControlUtil;
    private DBControlPresenter mDBControl;
    private NotifyUtil mNotifyUtil = NotifyUtil.getInstance();
    /**
     * True while gpsStatusReceiver is registered on the activity; it keeps register and unregister
     * paired so the receiver is never added twice.
     */
    private boolean mReceiverTag = false;
    private GpsStatusReceiver gpsStatusReceiver = new GpsStatusReceiver();
    private BluetoothControlPresenter mBleControlUtil;
    private String mAddress;
    private String mLatitude;
    private String mLongitude;
    /**
     * Request code for the Bluetooth settings screen, matched in onActivityResult.
     */
    private final int BLE_REQUEST_CODE = 1112;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is not attached to a parent here; the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.activity_new_device_list_layout, null);
        ButterKnife.bind(this, view);
        // init must run first: it creates mBleClient, which initListener registers on, and
        // initialises DaoUtils before any query.
        init();
        initDeviceListPicker();
        initGuide();
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads mDevices and picks the empty or filled layout; the next call queries again, stores
        // connection flags and pushes the list into the adapter.
        switchNoDeviceLayout();
        updateDeviceStatusToDB();
        checkNetWorkAndBluetoothStatus();
        checkLocationPermissions();
        checkNotifyPermissionPermission();
        checkGpsPermissionStatus();
        checkAlertWindowPermission();
        // Guarded by mReceiverTag, so repeated resumes register the GPS receiver only once; it
        // stays registered until onDestroy.
        registerGpsStatus();
    }

    /**
     * The overlay-permission banner is shown or hidden only on API 21 and above; on older versions
     * it is left as it is.
     */
    private void checkAlertWindowPermission() {
        if (Build.VERSION.SDK_INT >= 21) {
            boolean isOpenAlertWindowPermission = PermissionUtil.checkAlertWindowsPermission(getActivity());
            MyLogger.customPrintLog(TAG, "是否还有悬浮窗权限：" + isOpenAlertWindowPermission);
            if (isOpenAlertWindowPermission) {
                dismissHintLayoutWithAnimation(mAlertWindowLayout);
            } else {
                showHintLayoutWithAnimation(mAlertWindowLayout);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBleControlUtil.unBindBluetoothCotrolService();
        unRegisterGpgStatus();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBleClient.unregisterBluetoothStateListener(mBleStateListener);
    }

    /**
     * Tapping the Bluetooth banner opens the system Bluetooth settings, and the result comes back
     * through onActivityResult with BLE_REQUEST_CODE.
     */
    @OnClick(R.id.bluetooth_hint_layout)
    public void onBluetoothHintClick() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        if (null != getActivity()) {
            startActivityForResult(intent, BLE_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BLE_REQUEST_CODE:
                checkIndispensableStatus();
                break;
        }
    }

    /**
     * Re-runs the network and Bluetooth checks after returning from settings; it only shows
     * banners, while hiding them is left to the Bluetooth state listener and the network event.
     */
    private void checkIndispensableStatus() {
        //网络状态检测
        if (NetUtil.netState(getActivity())) {
            //有网络
        } else {
            //无网络
            showHintLayoutWithAnimation(mNetworkHintLayout);
        }
        //蓝牙状态检测
        boolean bluetoothStatus = mBleClient.isBluetoothOpened();
        if (bluetoothStatus) {
            //蓝牙开启
        } else {
            //蓝牙关闭
            showHintLayoutWithAnimation(mBluetoothHintLayout);
        }
    }

    /**
     * Same GPS test as checkGpsStatusPermission: the banner slides in when GPS is off and slides
     * out when it is on.
     */
    private void checkGpsStatus() {
        boolean isOpenGps = GpsUtil.checkGPSIsOpen(getActivity());
        if (!isOpenGps) {
            showHintLayoutWithAnimation(mGpsHintLayout);
        } else {
            dismissHintLayoutWithAnimation(mGpsHintLayout);
        }
    }

    /**
     * The flag is cleared before unregistering, so a second call does nothing instead of
     * unregistering a receiver that is no longer registered.
     */
    private void unRegisterGpgStatus() {
        if (mReceiverTag) {
            mReceiverTag = false;
            getActivity().unregisterReceiver(gpsStatusReceiver);
        }
    }

    @Override
    public void uploadPositionSuccess() {
        MyLogger.customPrintLog("LocationTestLog", "【设备列表界面】上传成功");
    }

    @Override
    public void uploadPositionFail(String error) {
        MyLogger.customPrintLog("LocationTestLog", "【设备列表界面】上传失败：" + error);
    }

    /**
     * GPS状态改变监听器
     */
    private class GpsStatusReceiver extends BroadcastReceiver {
        /**
         * Fires on PROVIDERS_CHANGED_ACTION, whenever any location provider is switched, and reads
         * the GPS provider state directly from LocationManager.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // Updates both the system notification and the in-screen banner, so the user sees the
            // change even when the screen is not in front.
            installGpsNotify(isEnabled);
            checkGpsPermissionStatus();
        }
    }

    /**
     * 安装GPS状态的通知
     */
    private void installGpsNotify(boolean isEnabled) {
        // When GPS is off, posts a notification under GPS_NOTIFY_ID whose tap opens wireless
        // settings; when it is on, the same id is cancelled, so at most one GPS notice exists.
        if (!isEnabled) {
            PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, new Intent(Settings.ACTION_WIRELESS_SETTINGS), Intent.FLAG_ACTIVITY_NEW_TASK);
            mNotifyUtil.sendNotify(getActivity().getString(R.string.nofitication_gps_title), getActivity().getString(R.string.nofitication_gps_content), getActivity().getString(R.string.nofitication_gps_ticker), GPS_NOTIFY_ID, pendingIntent);
        } else {
            mNotifyUtil.cancelNotify(GPS_NOTIFY_ID);
        }
    }

    private void registerGpsStatus() {
        if (!mReceiverTag) {
            mReceiverTag = true;   //改变boolean标识符的值，使onResume()只能执行一次注册广播操作
            // Registered on the activity, not on the fragment, so unregistering must also go
            // through the same activity, as unRegisterGpgStatus does.
            getActivity().registerReceiver(gpsStatusReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    /**
     * GPS权限检查
     */
    private void checkGpsPermissionStatus() {
        boolean isOpenGps = GpsUtil.checkGPSIsOpen(getActivity());
        if (!isOpenGps) {
            showHintLayoutWithAnimation(mGpsHintLayout);
        } else {
            dismissHintLayoutWithAnimation(mGpsHintLayout);
        }
    }

    /**
     * 通知权限检查
     */
    private void checkNotifyPermissionPermission() {
        boolean isHavePermission = PermissionUtil.isNotificationEnabled(getActivity());
        if (isHavePermission) {
            dismissHintLayoutWithAnimation(mNotifyHintLayout);
        } else {
            showHintLayoutWithAnimation(mNotifyHintLayout);
        }
    }

    /**
     * 权限检查
     */
    private void checkLocationPermissions() {
        // Only ACCESS_FINE_LOCATION is checked; the banner shows while it is not granted and hides
        // once it is.
        boolean ifLocation = PermissionUtil.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (!ifLocation) {
            showHintLayoutWithAnimation(mPositionPermissionsHintLayout);
        } else {
            dismissHintLayoutWithAnimation(mPositionPermissionsHintLayout);
        }
    }

    /**
     * 网络和蓝牙状态检查
     */
    private void checkNetWorkAndBluetoothStatus() {
        //网络状态检测
        if (NetUtil.netState(getActivity())) {
            //有网络
        } else {
            //无网络
            showHintLayoutWithAnimation(mNetworkHintLayout);
        }
        //蓝牙状态检测
        boolean bluetoothStatus = mBleClient.isBluetoothOpened();
        if (bluetoothStatus) {
            //蓝牙开启
        } else {
            //蓝牙关闭
            showHintLayoutWithAnimation(mBluetoothHintLayout);
        }
    }

    /**
     * The view is set VISIBLE only in the end callback, after the slide-in animation has run on
     * it.
     */
    private void showHintLayoutWithAnimation(View view) {
        YoYo.with(Techniques.SlideInDown).duration(STATUS_ANIM_DURATION).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }
        }).playOn(view);
    }

    /**
     * GONE is set only after the slide-out finishes, so the banner animates away before it stops
     * taking layout space.
     */
    private void dismissHintLayoutWithAnimation(View view) {
        YoYo.with(Techniques.SlideOutUp).duration(STATUS_ANIM_DURATION).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                view.setVisibility(View.GONE);
            }
        }).playOn(view);
    }

    /**
     * Two layouts: with no saved devices the details arrow and status view are hidden and a
     * background image with white text is used; otherwise gray text, no background, and the status
     * view is bound to the device at mCurrentIndex.
     */
    private void switchNoDeviceLayout() {
        mDevices = DaoUtils.getDeviceManagerInstance().queryAll(Device.class);
        if (mDevices.size() == 0) {//没有设备
            mDeviceListIntoDetails.setVisibility(View.GONE);
            mDeviceStatusView.setVisibility(View.GONE);
            mDeviceListContentLayout.setBackgroundResource(R.mipmap.main_top_no_device_bg);
            mDeviceListBottomText1.setTextColor(getResources().getColor(R.color.white));
            mDeviceListBottomText2.setTextColor(getResources().getColor(R.color.white));
        } else {//有设备
            mDeviceListBottomText1.setTextColor(getResources().getColor(R.color.deep_gray_2));
            mDeviceListBottomText2.setTextColor(getResources().getColor(R.color.deep_gray_2));
            mDeviceListIntoDetails.setVisibility(View.VISIBLE);
            mDeviceListContentLayout.setBackgroundResource(0);
            mDeviceStatusView.setVisibility(View.VISIBLE);
            // Requires mCurrentIndex to be below the size of the freshly queried list; for example
            // with three devices it must be 0, 1 or 2.
            mDeviceStatusView.setDeviceInfoToView(mDevices.get(mCurrentIndex));
            mDeviceListPicker.scrollToPosition(mCurrentIndex);
        }
    }

    /**
     * Recomputes each stored device's status from the live connection state and writes it back, so
     * the database and the adapter agree after each resume.
     */
    private void updateDeviceStatusToDB() {
        mDevices = DaoUtils.getDeviceManagerInstance().queryAll(Device.class);
        for (int i = 0; i < mDevices.size(); i++) {
            String mac = mDevices.get(i).getMac();
            if (mBleControlUtil.isConnected(mac)) {
                // Status is kept as the strings "true" or "false", not as a boolean;
                // deviceConnectStatusEvent switches on the same two strings.
                mDevices.get(i).setStatus("true");
                MyLogger.customPrintLog("BaseDaoLog", "updateDeviceStatusToDB mDevices:" + mDevices.toString());
                DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDevices.get(i));
            } else {
                mDevices.get(i).setStatus("false");
                MyLogger.customPrintLog("BaseDaoLog", "updateDeviceStatusToDB mDevices:" + mDevices.toString());
                DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDevices.get(i));
            }
        }
        mDeviceAdapter.updateAllDevices(mDevices);
        // Scrolling is skipped for an empty list, because there is no position to move to.
        if (mDevices.size() > 0) {
            mDeviceListPicker.scrollToPosition(mCurrentIndex);
        }
    }

    private void init() {
        mDBControl = new DBControlPresenter();
        // The Bluetooth presenter reports service connect and disconnect through this fragment;
        // the device presenter reports position-upload results through it.
        mBleControlUtil = new BluetoothControlPresenter(getActivity(), null);
        mBleControlUtil.setBluetoothServerListener(this);
        mDeviceControlUtil = new DeviceControlPresenter(getActivity());
        mDeviceControlUtil.setUploadPostionListener(this);
        mBleClient = new BluetoothClient(getActivity());
        mNotifyUtil.init(getActivity());
        // DaoUtils must be initialised here before switchNoDeviceLayout or any other DAO query
        // runs in onResume.
        DaoUtils.init(getActivity());
    }

    private void initListener() {
        // The listener drives only the Bluetooth banner: it hides when the adapter turns on and
        // slides in when it turns off.
        mBleStateListener = new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                if (openOrClosed) {
                    dismissHintLayoutWithAnimation(mBluetoothHintLayout);
                } else {
                    showHintLayoutWithAnimation(mBluetoothHintLayout);
                }
            }
        };
        mBleClient.registerBluetoothStateListener(mBleStateListener);
    }

    private void initGuide() {
        // Highlights the add button with a full-screen guide page; alwaysShow(false) lets the
        // library skip it after it has been shown under this label.
        NewbieGuide.with(this).setLabel("disturbTimePage").alwaysShow(false)
                .addHighLight(mDeviceListAdd, HighLight.Type.RECTANGLE)
                .setLayoutRes(R.layout.view_add_device_guide_layout)
                .fullScreen(true)
                .asPage()
                .show();
    }

    private void initDeviceListPicker() {
        // The adapter is built before onResume has loaded mDevices; the real list arrives later
        // through updateAllDevices.
        mDeviceAdapter = new DeviceListAdapter(mDevices);
        mDeviceListPicker.setSlideOnFling(true);
        mDeviceListPicker.setAdapter(mDeviceAdapter);
        mDeviceListPicker.addOnItemChangedListener(this);
        mDeviceListPicker.addScrollStateChangeListener(this);
        // Items snap within 200 ms, and the transformer shrinks off-centre items down to 80
        // percent of full size.
        mDeviceListPicker.setItemTransitionTimeMillis(200);
        mDeviceListPicker.setItemTransformer(new ScaleTransformer.Builder().setMinScale(0.8f).build());
    }

    @Override
    public void onCurrentItemChanged(@Nullable DeviceListAdapter.ViewHolder viewHolder, int adapterPosition) {
        // A null holder is ignored; otherwise the new position becomes the shared index and the
        // status view shows that device.
        if (viewHolder != null) {
            mCurrentIndex = adapterPosition;
            mDeviceStatusView.setDeviceInfoToView(mDevices.get(adapterPosition));
            // Shows the label again that onScrollStart hid once the carousel settles on an item.
            viewHolder.showText();
        }
    }

    @Override
    public void onScrollStart(@NonNull DeviceListAdapter.ViewHolder currentItemHolder, int adapterPosition) {
        currentItemHolder.hideText();
    }

    @Override
    public void onScrollEnd(@NonNull DeviceListAdapter.ViewHolder currentItemHolder, int adapterPosition) {

    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onServiceDisconnected() {

    }

    /**
     * Fades the status view with swipe progress: 1 minus the absolute scroll position, so a
     * settled item gives 1 and a swipe 30 percent of the way to a neighbour gives 0.7.
     */
    @Override
    public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable DeviceListAdapter.ViewHolder currentHolder, @Nullable DeviceListAdapter.ViewHolder newCurrent) {
        //确定是两台设备之间
        Device device = mDevices.get(currentPosition);
        // At either end of the list newPosition can fall outside the adapter range, such as -1 or
        // the item count, and then the status view is not updated.
        if (newPosition >= 0 && newPosition < mDeviceListPicker.getAdapter().getItemCount()) {
            Device device1 = mDevices.get(newPosition);
            float position = Math.abs(scrollPosition);
            mDeviceStatusView.onScroll(1f - position);
        }
    }

    @OnClick({R.id.device_list_add, R.id.device_list_into_details})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.device_list_add:
                Intent intent = new Intent(getActivity(), ChooseThreeTypeActivity.class);
                startActivity(intent);
                break;
            case R.id.device_list_into_details:
                gotoDeviceDetailsPage();
                break;
        }
    }

    /**
     * 进入设备详情页面
     */
    private void gotoDeviceDetailsPage() {
        // The device type is stored as a numeric string and parsed with Integer.valueOf, which
        // throws NumberFormatException for a non-numeric value.
        String type = mDevices.get(mCurrentIndex).getType();

        Bundle bundle = new Bundle();
        // The details screens receive the device id as a string under "DID" and the parsed type as
        // an int under "Type".
        bundle.putString("DID", String.valueOf(mDevices.get(mCurrentIndex).getDId()));
        bundle.putInt("Type", Integer.valueOf(mDevices.get(mCurrentIndex).getType()));

        // Types 2 and 3 both open DoubleModeDetailsActivity, type 4 opens
        // ThreeLostDetailsActivity, and any other type starts nothing.
        switch (Integer.valueOf(type)) {
            case 2:
                Intent childIntent = new Intent(getActivity(), DoubleModeDetailsActivity.class);
                childIntent.putExtras(bundle);
                startActivity(childIntent);
                break;
            case 3:
                Intent loverIntent = new Intent(getActivity(), DoubleModeDetailsActivity.class);
                loverIntent.putExtras(bundle);
                startActivity(loverIntent);
                break;
            case 4:
                Intent threeLostIntent = new Intent(getActivity(), ThreeLostDetailsActivity.class);
                threeLostIntent.putExtras(bundle);
                startActivity(threeLostIntent);
                break;
        }
        // After leaving for details the selection is reset, so the next onResume scrolls back to
        // the first device.
        mCurrentIndex = 0;
    }

    /**
     * 网络状态改变事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getNetworkStatusEvent(NetworkStatusEvent event) {
        if (null != getActivity()) {
            getActivity().runOnUiThread(new Runnable() {
                // The status is read when the Runnable is built, on the background thread, before
                // run executes on the UI thread.
                int status = event.getStatus();

                @Override
                public void run() {
                    switch (status) {
                        // Status -1 means no network: the banner and a notification are shown; 0
                        // and 1 both count as connected and clear them, and other values change
                        // nothing.
                        case -1:
                            showHintLayoutWithAnimation(mNetworkHintLayout);
                            installNetworkNotify(false);
                            break;
                        case 0:
                        case 1:
                            dismissHintLayoutWithAnimation(mNetworkHintLayout);
                            installNetworkNotify(true);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 安装网络状态通知
     */
    private void installNetworkNotify(boolean isEnable) {
        // Connected cancels the network notice, and disconnected posts one that opens wireless
        // settings when tapped, always under the same NETWORK_NOTIFY_ID.
        if (isEnable) {
            mNotifyUtil.cancelNotify(NETWORK_NOTIFY_ID);
        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, new Intent(Settings.ACTION_WIRELESS_SETTINGS), Intent.FLAG_ACTIVITY_NEW_TASK);
            mNotifyUtil.sendNotify(getActivity().getString(R.string.nofitication_network_title), getActivity().getString(R.string.nofitication_network_content), getActivity().getString(R.string.nofitication_network_ticker), NETWORK_NOTIFY_ID, pendingIntent);
        }
    }

    /**
     * 发现设备事件，刷新设备列表布局
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceFoundEvent(DeviceFoundEvent event) {
        switchNoDeviceLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocationInfo(LocationInfoEvent event) {
        MyLogger.customPrintLog("LocationServiceLog", "【设备列表界面】收到定位消息 更新界面显示");
        updateDeviceInfoToView();
        for (int i = 0; i < mDevices.size(); i++) {
            if (i == mCurrentIndex) {
                mDeviceStatusView.setDeviceInfoToView(mDevices.get(i));
            }
        }
    }

    /**
     * Same query and status write-back as updateDeviceStatusToDB, without the logging and without
     * scrolling the carousel.
     */
    private void updateDeviceInfoToView() {
        mDevices = DaoUtils.getDeviceManagerInstance().queryAll(Device.class);
        for (int i = 0; i < mDevices.size(); i++) {
            String mac = mDevices.get(i).getMac();
            if (mBleControlUtil.isConnected(mac)) {
                mDevices.get(i).setStatus("true");
                DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDevices.get(i));
            } else {
                mDevices.get(i).setStatus("false");
                DaoUtils.getDeviceManagerInstance().insertOrReplaceObject(mDevices.get(i));
            }
        }
        mDeviceAdapter.updateAllDevices(mDevices);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceConnectStatusEvent(DeviceConnectStatusEvent event) {
        String status = event.getStatus();
        Device device = DaoUtils.getDeviceManagerInstance().getDeviceByMac(event.getMac());
        if (device != null) {
            switch (status) {
                case "true":
                    device.setStatus("true");
                    updateDeviceInfoToView();
                    break;
                case "false":
                    device.setStatus("false");
                    updateDeviceInfoToView();
                    break;
            }
        }
    }
}
