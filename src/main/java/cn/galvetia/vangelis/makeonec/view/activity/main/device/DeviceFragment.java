/*
 * Shows the user's devices in a pull-to-refresh list and handles related work around it. Every
 * reload calls mDeviceFragmentPresenter.listData("0"). Reloads are started by onResume,
 * onLazyLoad, pull-to-refresh, the refresh broadcast, an EventBus event and successful bind or
 * modify results. The contract callback resetData replaces the list with the new page data. For
 * each device it notifies the host's FragmentListener, caches C1 battery, records MACs for BLE
 * reconnection and, at most every ten minutes, uploads a connected C1's position from the AMap
 * client started in getLayoutId. The title's left button checks location permission, Bluetooth and
 * GPS in that order before opening device search.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.BaseRecycleViewAdapter;
import cn.galvetia.vangelis.makeonec.adapter.main.device.DeviceFragmentAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseFragment;
import cn.galvetia.vangelis.makeonec.contract.main.device.DeviceFragmentContract;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.presenter.main.device.DeviceFragmentPresenter;
import cn.galvetia.vangelis.makeonec.util.CacheHelper;
import cn.galvetia.vangelis.makeonec.util.GpsUtil;
import cn.galvetia.vangelis.makeonec.util.PhoneRom;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MessageActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.OpenBleTipActivity;
import cn.galvetia.vangelis.makeonec.widget.TitleView;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The host activity must implement FragmentListener (enforced in onAttach) and must be a
 * MainActivity, because onResume and onClick cast activity to it.
 */
public class DeviceFragment extends BaseFragment<DeviceFragmentPresenter> implements
        TitleView.OnLeftElementClickListner, DeviceFragmentContract.View,
        BaseRecycleViewAdapter.OnItemClickListner<DeviceFragmentPageBean>, XRecyclerView.LoadingListener,
        View.OnClickListener, AMapLocationListener {

    public static final String TAG = DeviceFragment.class.getSimpleName();
    /**
     * 刷新设备列表的广播
     */
    public static final String ACTION_DEVICE_LIST_REFRESH = "cn.galvetia.vangelis.makeonec.ACTION_DEVICE_LIST_REFRESH";

    /**
     * onActivityResult treats this request code the same as REQUEST_MODIFY_DEVICE_INFO, so a
     * successful bind result reloads the list.
     */
    public static final int REQUEST_BIND_DEVICE = 0x123;
    private static final int REQUEST_MODIFY_DEVICE_INFO = 0X234;
    /**
     * onActivityResult does not handle this code, so returning from the location settings screen
     * does not reload the list or open device search.
     */
    private static final int GPS_REQUEST_CODE = 1117;

    /**
     * Holds the latest fix delivered to onLocationChanged. It stays null until the first callback,
     * and UpLoadNewWork skips the upload while it is null.
     */
    private AMapLocation aMapLocation = null;

    public TitleView mTitle;
    private DeviceFragmentPresenter mDeviceFragmentPresenter;
    private XRecyclerView mRecyclerView;
    private DeviceFragmentAdapter mAdvertiseAdapter;
    private List<DeviceInfo> deviceInfos;
    private AppCompatImageView devicePhoto;
    //监听刷新设备列表的广播
    private RefreshListReceiver refreshReciever;
    /**
     * 用于设置消息个数
     */
    private TextView countView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;


    /**
     * Set in onAttach from the context and cleared in onDetach; resetData checks it for null
     * before passing each DeviceInfo to process.
     */
    private FragmentListener listener;

    public static DeviceFragment newInstance() {
        Bundle args = new Bundle();
        DeviceFragment fragment = new DeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Besides naming the layout, this registers the fragment with EventBus and starts continuous
     * location updates; onDestroy undoes both.
     */
    @Override
    public int getLayoutId() {
        EventBus.getDefault().register(this);
        location();
        return R.layout.fragment_device;
    }

    public RelativeLayout disConnectionView;

    @Override
    public void afterCreated(Bundle savedInstanceState) {
        mTitle = mRootView.findViewById(R.id.tv_title);
        mTitle.setOnLeftIconClickListner(this);

        mDeviceFragmentPresenter = new DeviceFragmentPresenter();
        mDeviceFragmentPresenter.attachView(this);

        mRecyclerView = mRootView.findViewById(R.id.lv_advertise);
        mAdvertiseAdapter = new DeviceFragmentAdapter(getActivity());
        mAdvertiseAdapter.setOnItemClickListner(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdvertiseAdapter);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(true);

        countView = mRootView.findViewById(R.id.tv_msg_count);
        mRootView.findViewById(R.id.rl_msg).setOnClickListener(this);
    }

    /**
     * Device search opens only when location permission is granted, Bluetooth is enabled and GPS
     * is on. A missing Bluetooth adapter state sends the user to OpenBleTipActivity, and GPS being
     * off shows the initGPSOpenInspect dialog.
     */
    @Override
    public void onLeftElementClick(View view) {
        Log.e("查找设备按钮", "点击了");
        // Only ACCESS_COARSE_LOCATION is checked here, but the dialog's OK button requests the
        // whole location permission group.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
            MessageDialog.build((AppCompatActivity) getContext())
                    .setStyle(DialogSettings.STYLE.STYLE_IOS)
                    .setTitle("提示")
                    .setMessage("请打开定位权限，否则无法搜索到设备")
                    .setOkButton("知道了", new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            AndPermission.with(getActivity())
                                    .runtime()
                                    .permission(Permission.Group.LOCATION)
                                    .onGranted(permissions -> {
                                        // The same Bluetooth-then-GPS checks as in the else branch
                                        // below run only after permission is granted, so the
                                        // search screen never opens without it.
                                        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                                            if (!GpsUtil.isOPen(getContext())) {
                                                initGPSOpenInspect();
                                            } else {
                                                Intent intent=new Intent(getActivity(),SearchDeviceActivity.class);
                                                startActivity(intent);
                                            }
                                        } else {
                                            OpenBleTipActivity.toThis(getContext(), 0);
                                        }
                                    })
                                    .onDenied(permissions -> {
                                        ToastUtils.showLong("需打开手机定位权限");
                                    })
                                    .start();
                            return false;
                        }
                    })
                    .setCancelButton("取消", new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {

                            return false;
                        }
                    })
                    .show();
        } else {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                if (!GpsUtil.isOPen(getContext())) {
                    initGPSOpenInspect();
                } else {
                    startActivity(new Intent(getActivity(), SearchDeviceActivity.class));
                }
            } else {
                OpenBleTipActivity.toThis(getContext(), 0);
            }
        }
    }

    /**
     * The OK button checks GPS again, since the user may have turned it on while the dialog was
     * showing; if it is now on, the search screen opens directly instead of the settings screen.
     */
    private void initGPSOpenInspect() {
        MessageDialog.build((AppCompatActivity) getContext())
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setTitle("提示")
                .setMessage("请开启GPS，否则会搜索不到设备")
                .setOkButton("去授予", new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        if (!GpsUtil.isOPen(getContext())) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, GPS_REQUEST_CODE);
                        } else {
                            Intent intent=new Intent(getActivity(),SearchDeviceActivity.class);
                            startActivity(intent);
                        }
                        return false;
                    }
                })
                .setCancelButton("取消", new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {

                        return false;
                    }
                })
                .show();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }


    /**
     * The AMap client reports every 2000 ms in high-accuracy mode, with mock locations disallowed.
     * Each report only overwrites aMapLocation, so an upload always uses the most recent fix.
     */
    private void location() {
        //高德
        //初始化
        mLocationClient = new AMapLocationClient(getContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置为true，表示返回地址
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔，单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        refreshReciever = new RefreshListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DEVICE_LIST_REFRESH);
        // Registering here pairs with unregisterReceiver in onDestroy, so the receiver stays
        // active between attach and destroy, even while the fragment is paused.
        activity.registerReceiver(refreshReciever, intentFilter);
        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentListener");
        }
    }

    class RefreshListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast reloads the list the same way pull-to-refresh does; the resulting page
            // data reaches resetData.
            mDeviceFragmentPresenter.listData("0");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread count is read from MainActivity on each resume, so a count reset in onClick
        // appears here when the fragment next resumes.
        setMessageNum(((MainActivity) activity).getUnReadMsgCountNum());
        mDeviceFragmentPresenter.listData("0");
    }

    /**
     * For example, n = 3 shows "3" in countView and sends 3 as the launcher badge; n = 0 hides
     * countView and sends 0.
     */
    public void setMessageNum(int n) {
        // A count of 0 hides the in-app view; the launcher badge is set to the same count.
        if (n == 0) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(n));
        }
        {
            // 设置桌面图标角标（华为、vivo）
            if (PhoneRom.isEmui()) {
                Bundle bunlde = new Bundle();
                bunlde.putString("package", "cn.galvetia.vangelis.makeonec");
                bunlde.putString("class", "cn.galvetia.vangelis.makeonec.view.activity.login.SplashActivity");
                bunlde.putInt("badgenumber", n);
                // The badge is set through a content provider call that passes the package name,
                // the launcher class name and the count in a Bundle.
                getActivity().getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, bunlde);
            } else if (PhoneRom.isFlyme()) {

            } else if (PhoneRom.isOppo()) {

            } else if (PhoneRom.isVivo()) {
                Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                intent.putExtra("packageName", "cn.galvetia.vangelis.makeonec");
                intent.putExtra("className", "cn.galvetia.vangelis.makeonec.view.activity.login.SplashActivity");
                intent.putExtra("notificationNum", n);
                // On this ROM the badge is set by a broadcast instead, carrying the same package
                // name, class name and count as intent extras.
                getActivity().sendBroadcast(intent);
            } else {

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_msg:

                ((MainActivity) activity).setUnReadMsgCountNum(0);
                toMessage();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void toMessage() {
        startActivity(new Intent(getActivity(), MessageActivity.class));
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        mDeviceFragmentPresenter.listData("0");
    }

    /**
     * 用新数据替换设备列表 datas
     *
     * @param datas
     */
    @Override
    public void resetData(List<DeviceFragmentPageBean> datas) {
        // The refresh spinner stops even when the result is empty. An empty result clears the
        // previously shown items and returns early.
        mRecyclerView.refreshComplete();
        if (datas.isEmpty()) {
            mAdvertiseAdapter.clearData();
            mAdvertiseAdapter.notifyDataSetChanged();
            return;
        }

        // Set only for a non-empty result; an empty result returns earlier and leaves it
        // unchanged.
        haveLoadedData = true;
        // Each listed device's MAC is added to the set read from BleCentralManager, and the set is
        // stored back after the loop. MACs already in the set are kept, and a duplicate MAC leaves
        // the set unchanged.
        HashSet<String> set = BleCentralManager.getInstance().getRecoverConnectMac();
        for (int i = 0; i < datas.size(); i++) {
            DeviceInfo deviceInfo = datas.get(i).getDeviceInfo();
            if (deviceInfo != null) {
                if (listener != null) {
                    listener.process(deviceInfo);
                }
                if (deviceInfo.isC1()) {
                    // The voltage cache key is CacheHelper.DEVICE_VOLTAGE followed by the MAC, so
                    // each C1 keeps its own last battery value.
                    new CacheHelper().putDeviceVoltage(CacheHelper.DEVICE_VOLTAGE + deviceInfo.getMac(), deviceInfo.getBat() + "");
                }
                // Location upload is limited to once per 10 minutes (1000 * 60 * 10 = 600000 ms)
                // across all devices. The timestamp is stored only for a connected C1, so the
                // first connected C1 that passes this test starts the next window.
                if (Calendar.getInstance().getTimeInMillis() - new CacheHelper().getC1UpDataLocationTime() > (1000 * 60) * 10) {
                    if (deviceInfo.isC1()) {
                        if (BleCentralManager.getInstance().isConnected(deviceInfo.getMac())) {
                            // The timestamp is written before the upload starts, so a failed
                            // upload or a missing location fix still waits the full ten minutes.
                            new CacheHelper().putC1UpDataLocationTime(Calendar.getInstance().getTimeInMillis());
                            UpLoadNewWork(deviceInfo.getBat() + "", deviceInfo);
                        }
                    }
                }
                if (deviceInfo.isC3()) {
                    // This runs once for each C3 device in the result, so two C3 devices post the
                    // request twice in one reset.
                    mPresenter.postWSDList();
                }
                set.add(deviceInfo.getMac());
            }
        }
        BleCentralManager.getInstance().setRecoverConnectMac(set);

        Log.e("设备列表数据", "-----------------dataSize:" + datas.size());

        if (datas.size() > 0) {
            // The adapter's old items are cleared before the new page is added, so the list shows
            // only this result.
            mAdvertiseAdapter.clearData();
            mAdvertiseAdapter.addData(datas);

        }

        // After the first non-empty result while number is -1, the list reloads once more after
        // 500 ms. number then becomes 0, so later results do not reload again until the
        // updataDeviceList event sets it back to -1.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (number == -1) {
                    number++;
                    mDeviceFragmentPresenter.listData("0");
                }
            }
        }, 500);

    }

    /**
     * Because it is static, all instances of this fragment share it; it limits the delayed reload
     * in resetData to one per reset.
     */
    public static int number = -1;

    @Override
    public void onItemClick(final DeviceFragmentPageBean advertise) {
        // Type 1 opens the advertisement URL, type 0 opens device details and type 2 opens
        // PhoneUnLostActivity. Any other type is ignored.
        if (advertise.getType() == 1) {
            toWebViewActivity(advertise.getAdvertiseBean().getUrl(), true);
        } else if (advertise.getType() == 0) {
            // Details open only when the device's address, SPU name and SPU image are all
            // non-null. Otherwise a toast asks the user to refresh and retry.
            if (advertise.getDeviceInfo().getAddress() == null || advertise.getDeviceInfo().getSpuName() == null || advertise.getDeviceInfo().getSpuImg() == null ||
                    (advertise.getDeviceInfo().getSpuImg() == null && advertise.getDeviceInfo().getResourcesUrl() == null)) {
                Toasts.showToastConis("正在获取数据，请刷新后重试！");
                return;
            }
            Intent intent;
            intent = new Intent(getContext(), DeviceDetailsActivity.class);
            intent.putExtra("device_info", (Parcelable) advertise.getDeviceInfo());
            // The result comes back under REQUEST_MODIFY_DEVICE_INFO, and onActivityResult reloads
            // the list when it is RESULT_OK.
            startActivityForResult(intent, REQUEST_MODIFY_DEVICE_INFO);
        } else if (advertise.getType() == 2) {
            startActivity(new Intent(getActivity(), PhoneUnLostActivity.class));
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts. Cancelled results, and any request code other than the two cases
        // below, leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //绑定操作成功后的结果
                case REQUEST_BIND_DEVICE:
                    //修改设备名成功后的结果
                case REQUEST_MODIFY_DEVICE_INFO:
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        mDeviceFragmentPresenter.listData("0");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onAttach and the EventBus registration from
        // getLayoutId, then stops the location client created in location().
        activity.unregisterReceiver(refreshReciever);
        EventBus.getDefault().unregister(this);
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference means a resetData that arrives after detach skips the
        // process call.
        listener = null;
    }

    public interface FragmentListener {
        void process(DeviceInfo info);
    }

    @Subscribe
    public void event(MessageEvent event) {
        // Setting number back to -1 before reloading allows resetData to schedule one more delayed
        // reload.
        if (event.getMessage().equals(MessageEvent.updataDeviceList)) {
            number = -1;
            mDeviceFragmentPresenter.listData("0");
        }
    }
    /**
     * Does nothing until a location fix exists. The dianya argument is sent as electric_voltage,
     * together with the device id, the fix's longitude and latitude, and type 0.
     */
    private void UpLoadNewWork(String dianya, DeviceInfo deviceInfo) {
        if (aMapLocation!=null&&!dianya.equals("")){
        Map<String, String> map = new HashMap<>();
        map.put("eq_id", deviceInfo.getId());
        map.put("longitude", aMapLocation.getLongitude() + "");
        map.put("latitude", aMapLocation.getLatitude() + "");
        map.put("electric_voltage", dianya);
        map.put("type", 0 + "");
        Subscription subscription = NetWorkHelper.getInstance()
                .getService()
                .uploadDeviceLocation(map)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.e("正常定位上报", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        Log.e("正常定位上报", "-----------" + deviceInfo.getMac());
                    }
                });
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }
    }
}
