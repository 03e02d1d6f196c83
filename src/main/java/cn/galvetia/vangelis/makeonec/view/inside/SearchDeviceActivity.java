/*
 * Scans for nearby Bluetooth devices and lists those whose name contains the
 * R.string.device_scan_filter_name text. Tapping a row opens a bind screen chosen by the "Type"
 * extra and passes it the device MAC. BluetoothSearchPresenter runs the scan and reports back
 * through the IBluetoothSearchView callbacks, which fill or clear SearchDeviceAdapter and slide
 * the top status layout in or out. Each onResume binds the search service and registers a
 * Bluetooth on/off listener. Scanning starts once the service is connected and Bluetooth is on.
 * onPause stops the scan and unregisters the listener, and onDestroy unbinds the service.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.animation.Animator;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.SearchDeviceAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.model.bluetooth.search.IBluetoothSearchView;
import cn.galvetia.vangelis.makeonec.presenter.BluetoothSearchPresenter;
import cn.galvetia.vangelis.makeonec.utils.GpsUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;
import cn.galvetia.vangelis.makeonec.utils.ToastUtil;

import com.clj.fastble.data.ScanResult;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：蓝牙搜索设备界面
 */

public class SearchDeviceActivity extends BaseActivity implements IBluetoothSearchView {

    private static final String TAG = "SearchDeviceActivityLog";

    @BindView(R.id.search_device_back)
    RelativeLayout mSearchDeviceBack;
    @BindView(R.id.search_device_refresh)
    RelativeLayout mSearchDeviceRefresh;
    @BindView(R.id.search_device_avi)
    AVLoadingIndicatorView mSearchDeviceAvi;
    @BindView(R.id.search_device_recycler)
    RecyclerView mSearchDeviceRecycler;
    @BindView(R.id.search_device_top_layout)
    RelativeLayout mSearchDeviceTopLayout;

    /**
     * Backing list handed to the adapter at construction; results are added and cleared through
     * the adapter, not through this field.
     */
    private List<ScanResult> mScanResults;
    private SearchDeviceAdapter mSearchDeviceAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Set from the launch intent on every resume; it decides which bind screen a tapped device
     * opens.
     */
    private int deviceType;

    private BluetoothSearchPresenter mBleControlUtil;
    /**
     * Milliseconds, used by both the slide-in and the slide-out animation.
     */
    private static final int STATUS_ANIM_DURATION = 1000;

    private BluetoothClient mBleClient;                 //核心蓝牙库

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_device_layout);
        ButterKnife.bind(this);

        // Order matters: init creates mScanResults before initRecyclerView builds the adapter from
        // it, and initListener needs that adapter to exist.
        init();
        initRecyclerView();
        initListener();
    }

    private void init() {
        // The presenter gets this activity both as its context and as the listener for the scan
        // callbacks below.
        mBleControlUtil = new BluetoothSearchPresenter(this);
        mBleControlUtil.setSearchBluetoothListener(this);
        mBleClient = new BluetoothClient(this);
        mScanResults = new ArrayList<>();
    }

    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mSearchDeviceAdapter = new SearchDeviceAdapter(mScanResults);
        mSearchDeviceRecycler.setLayoutManager(mLayoutManager);
        mSearchDeviceRecycler.setAdapter(mSearchDeviceAdapter);
    }

    private void initListener() {
        mSearchDeviceAdapter.setOnItemClickListener(new SearchDeviceAdapter.OnItemClickListener() {
            @Override
            public void itemClick(String mac) {
                gotoNextPageByDeviceType(mac);
            }
        });
    }


    //检查GPS权限开关是否打开,6.0及以上需要,否则搜索不到设备
    private void checkGpsPermissionStatus() {
        boolean isOpenGps = GpsUtil.checkGPSIsOpen(this);
        MyLogger.customPrintLog(TAG, "Gps是否开启：" + isOpenGps);
        // The warning appears only when GPS is off on API 23 (M) or later; older versions never
        // see it.
        if (!isOpenGps && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ToastUtil.getInstance().showToast(102, "请开启GPS,否则会搜索不到设备");
        }
    }

    private void gotoNextPageByDeviceType(String mac) {
        // Type 2 opens ChildBindActivity, 3 opens LoveBindActivity and 4 opens
        // ThreeLostBindActivity. Any other value does nothing, so the tap is ignored and this
        // screen stays open.
        switch (deviceType) {
            case 2:
                Intent kidsIntent = new Intent(this, ChildBindActivity.class);
                kidsIntent.putExtra("Mac", mac);
                kidsIntent.putExtra("Type", deviceType);
                startActivity(kidsIntent);
                // Finishing removes the search screen, so pressing back on the bind screen does
                // not return here.
                finish();
                break;
            case 3:
                Intent loveBindIntent = new Intent(this, LoveBindActivity.class);
                loveBindIntent.putExtra("Mac", mac);
                loveBindIntent.putExtra("Type", deviceType);
                startActivity(loveBindIntent);
                finish();
                break;
            case 4:
                Intent threeLostIntent = new Intent(this, ThreeLostBindActivity.class);
                threeLostIntent.putExtra("Mac", mac);
                threeLostIntent.putExtra("Type", deviceType);
                startActivity(threeLostIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mBleControlUtil.bindBleSearchService();     //绑定蓝牙搜索Service
        // Registered here and unregistered in onPause, so on/off changes are only handled while
        // the screen is in the foreground.
        mBleClient.registerBluetoothStateListener(mBluetoothStateListener);     //注册回调
        getInfoForIntent();
        checkGpsPermissionStatus();
    }

    private void getInfoForIntent() {
        Intent intent = getIntent();
        // A missing extra gives 4, which routes taps to ThreeLostBindActivity.
        deviceType = intent.getIntExtra("Type", 4);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops scanning whenever the screen leaves the foreground; scanning restarts on the next
        // service connection, refresh tap or Bluetooth-on event.
        mBleControlUtil.stopScanDevice();
        mBleClient.unregisterBluetoothStateListener(mBluetoothStateListener);   //解绑回调
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mBleControlUtil.unbindBleSearchService();
    }

    @OnClick({R.id.search_device_back, R.id.search_device_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_device_back:
                finish();
                break;
            case R.id.search_device_refresh:
                // Refresh with Bluetooth off only shows a toast. With Bluetooth on, the list is
                // cleared and the scan is stopped before it is started again, so a running scan is
                // restarted rather than stacked.
                if (!mBleClient.isBluetoothOpened()) {
                    ToastUtil.getInstance().showToast(102, getString(R.string.device_scan_ble_close));
                } else {
                    mSearchDeviceAdapter.clearResult();
                    mBleControlUtil.stopScanDevice();
                    mBleControlUtil.startScanDevice();
                    checkGpsPermissionStatus();
                }
                break;
        }
    }

    @Override
    public void onServiceConnected() {
        // Called back by the presenter once the search service is bound; with Bluetooth off, the
        // status bar is hidden and the list emptied instead of scanning.
        if (mBleClient.isBluetoothOpened()) {
            mBleControlUtil.startScanDevice();
        } else {
            setSearchAnimationLayoutGone();
            mSearchDeviceAdapter.clearResult();
        }
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onStartScan() {
        // Clears old results at every scan start, so each scan's list shows only that scan's
        // devices.
        mSearchDeviceAdapter.clearResult();
        setSearchAnimationLayoutVisible();
    }

    @Override
    public void onScanning(ScanResult scanResult) {
        String mDeviceName = scanResult.getDevice().getName();
        // Devices that advertise no name give null and are skipped, as are names without the
        // filter text.
        if (mDeviceName != null) {
            if (mDeviceName.contains(getString(R.string.device_scan_filter_name))) {
                mSearchDeviceAdapter.addResult(scanResult);
            }
        }
    }

    @Override
    public void onScanComplete() {
        setSearchAnimationLayoutGone();
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnected(BluetoothGatt gatt) {
    }

    @Override
    public void onConnectFail() {
    }

    @Override
    public void onDisConnected() {
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt) {
    }

    private void setSearchAnimationLayoutVisible() {
        // VISIBLE is set at the start so a layout left GONE by setSearchAnimationLayoutGone takes
        // part in layout and the slide-in can be seen; it is set again at the end.
        YoYo.with(Techniques.SlideInDown)
                .duration(STATUS_ANIM_DURATION)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        mSearchDeviceTopLayout.setVisibility(View.VISIBLE);
                    }
                })
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        mSearchDeviceTopLayout.setVisibility(View.VISIBLE);
                    }
                }).playOn(mSearchDeviceTopLayout);
    }

    private void setSearchAnimationLayoutGone() {
        // GONE is set only when the slide-out ends, so the animation plays before the layout
        // disappears.
        YoYo.with(Techniques.SlideOutUp)
                .duration(STATUS_ANIM_DURATION)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        mSearchDeviceTopLayout.setVisibility(View.GONE);
                    }
                })
                .playOn(mSearchDeviceTopLayout);
    }

    //监听蓝牙开关状态
    private final BluetoothStateListener mBluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            MyLogger.customPrintLog(TAG, "蓝牙开关监听：" + openOrClosed);
            // true means Bluetooth was switched on, which starts a scan. false hides the status
            // bar, empties the list and warns the user.
            if (openOrClosed) {
                mBleControlUtil.startScanDevice();
            } else {
                setSearchAnimationLayoutGone();
                mSearchDeviceAdapter.clearResult();
                ToastUtil.getInstance().showToast(102, getString(R.string.device_scan_ble_close));
            }
        }
    };
}
