/*
 * Shows the user's own live position next to a bound device's stored position on one Baidu map.
 * Each resume reads the device MAC, type and connection flag from the intent, looks the device up
 * in the local database, fills the device panel and tints the header. It then asks LocationService
 * to start foreground locating, and each pause asks it to stop. While the activity is registered
 * between onStart and onStop, own fixes arrive as LocationInfoEvent posts on the main thread and
 * update the map's my-location layer and the own panel. The two locate buttons recenter the map on
 * the last own fix or on the stored device coordinates.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.enity.eventbus.LocationInfoEvent;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.service.LocationService;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;
import cn.galvetia.vangelis.makeonec.utils.MapUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoubleModeMapActivity extends BaseActivity {

    private static final String TAG = "DoubleModeMapActivityLog";

    @BindView(R.id.double_mode_map_top_back)
    RelativeLayout mDoubleModeMapTopBack;
    @BindView(R.id.double_mode_map_top_layout)
    RelativeLayout mDoubleModeMapTopLayout;
    @BindView(R.id.double_mode_map_view)
    MapView mDoubleModeMapView;
    @BindView(R.id.double_mode_map_myself_head)
    CircleImageView mDoubleModeMapMyselfHead;
    @BindView(R.id.double_mode_map_myself_address)
    TextView mDoubleModeMapMyselfAddress;
    @BindView(R.id.double_mode_map_myself_time)
    TextView mDoubleModeMapMyselfTime;
    @BindView(R.id.double_mode_myself_loc)
    ImageView mDoubleModeMyselfLoc;
    @BindView(R.id.double_mode_map_other_head)
    CircleImageView mDoubleModeMapOtherHead;
    @BindView(R.id.double_mode_map_other_address)
    TextView mDoubleModeMapOtherAddress;
    @BindView(R.id.double_mode_map_other_time)
    TextView mDoubleModeMapOtherTime;
    @BindView(R.id.double_mode_map_other_loc)
    ImageView mDoubleModeMapOtherLoc;

    private DBControlPresenter mDBControlUtil;
    /**
     * Filled from the current intent by updateDeviceInfo. mDevice stays null when no database row
     * matches the MAC, and every device-panel step checks for that.
     */
    private String mDeviceMac;
    private Device mDevice;
    private int mDeviceType;
    private boolean mDeviceIsConnect;

    /**
     * Latest own fix from LocationInfoEvent. It stays null until the first event arrives, and
     * until then the own locate button does nothing.
     */
    private BDLocation mMySelfLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.double_mode_position_layout);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onNewIntent has already loaded the new intent's data, so the resume that follows skips
        // it. onPause clears the flag, so the next plain resume reloads from getIntent(), which
        // onNewIntent replaced.
        if (!isOnNewIntent) {
            updateDeviceInfo(getIntent());
        }
        // Locating restarts on every resume and stops in onPause, so no fixes are requested while
        // the screen is hidden.
        startLocation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration follows onStart/onStop, so events posted while the activity is stopped
        // never reach getLocationInfo.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnNewIntent = false;
        stopLocation();
    }

    /**
     * Static, so one flag is shared by every instance of this activity rather than held per
     * instance.
     */
    private static boolean isOnNewIntent = false;

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent runs first so that a later plain resume, which reads getIntent(), sees this
        // intent and not the one that created the activity.
        setIntent(intent);
        updateDeviceInfo(intent);
        // Set only after the load, so the onResume that follows does not load the same data twice.
        isOnNewIntent = true;
    }

    private void init() {
        mDBControlUtil = new DBControlPresenter();
    }

    @OnClick({R.id.double_mode_map_top_back, R.id.double_mode_myself_loc, R.id.double_mode_map_other_loc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.double_mode_map_top_back:
                finish();
                break;
            case R.id.double_mode_myself_loc:
                reLocationMySelfLocation();
                break;
            case R.id.double_mode_map_other_loc:
                reLocationDeviceLocation();
                break;
            default:
                break;
        }
    }

    private void updateDeviceInfo(Intent intent) {
        // Missing extras fall back to a null MAC, type 0 (no header change) and not connected.
        mDeviceMac = intent.getStringExtra("Mac");
        mDevice = DaoUtils.getDeviceManagerInstance().getDeviceByMac(mDeviceMac);
        mDeviceType = intent.getIntExtra("Type", 0);
        mDeviceIsConnect = intent.getBooleanExtra("IsConnect", false);

        switchDoubleModeView();

        // These placeholders stay until the first LocationInfoEvent overwrites them.
        mDoubleModeMapMyselfAddress.setText("正在获取中...");
        mDoubleModeMapMyselfTime.setText("正在获取中...");

        setMySelfHead();
        if (mDevice != null) {
            // A stored record counts as present when either coordinate string is non-empty. In
            // that case MapUtil.getInfo draws the device on the map, and the connection flag is
            // passed along.
            if (!TextUtils.isEmpty(mDevice.getLatitude()) || !TextUtils.isEmpty(mDevice.getLongitude())) {
                MyLogger.i("有位置记录");
                mDoubleModeMapOtherAddress.setText(mDevice.getAddress());
                mDoubleModeMapOtherTime.setText(mDevice.getLastTime());
                MapUtil.getInfo(this, mDevice, mDoubleModeMapView.getMap(), mDeviceIsConnect);
            } else {
                MyLogger.i("位置未记录到");
                mDoubleModeMapOtherAddress.setText(getString(R.string.map_fragment_no_address));
                mDoubleModeMapOtherTime.setText("未记录到时间");
            }
            // The device avatar loads whether or not coordinates were recorded.
            setDeviceHead();
        }
    }

    private void switchDoubleModeView() {
        // Types 2 and 3 each pick a header background. Any other value, including the default 0,
        // keeps the layout's own background.
        switch (mDeviceType) {
            case 2:
                mDoubleModeMapTopLayout.setBackgroundResource(R.mipmap.child_map_top_bg);
                break;
            case 3:
                mDoubleModeMapTopLayout.setBackgroundResource(R.mipmap.love_map_top_bg);
                break;
            default:
                break;
        }
    }

    private void setMySelfHead() {
        // The placeholder and the error image are the same default head, so a missing URL or a
        // failed load both show that icon.
        GlideUtil.loadImageToView(
                this,
                DaoUtils.getUserManagerInstance().getUserInfo().getHead(),
                R.mipmap.icon_default_head_three_lost,
                R.mipmap.icon_default_head_three_lost,
                mDoubleModeMapMyselfHead);
    }

    private void setDeviceHead() {
        GlideUtil.loadImageToView(
                this,
                mDevice.getHead(),
                R.mipmap.icon_default_head_three_lost,
                R.mipmap.icon_default_head_three_lost,
                mDoubleModeMapOtherHead);
    }

    private void reLocationDeviceLocation() {
        // The device may be missing from the database
        if (mDevice == null) {
            return;
        }
        // Both strings must be non-empty because each is parsed with Double.valueOf. For example,
        // "31.2" and "121.5" center the map at 31.2, 121.5.
        if (!TextUtils.isEmpty(mDevice.getLatitude()) && !TextUtils.isEmpty(mDevice.getLongitude())) {
            MapUtil.freshCenterPoint(mDoubleModeMapView.getMap(), Double.valueOf(mDevice.getLatitude()), Double.valueOf(mDevice.getLongitude()));
        }
    }

    private void reLocationMySelfLocation() {
        // No location has been received yet
        if (mMySelfLocation == null) {
            return;
        }
        if (!TextUtils.isEmpty(String.valueOf(mMySelfLocation.getLatitude())) && !TextUtils.isEmpty(String.valueOf(mMySelfLocation.getLongitude()))) {
            MapUtil.freshCenterPoint(mDoubleModeMapView.getMap(), mMySelfLocation.getLatitude(), mMySelfLocation.getLongitude());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLocationInfo(LocationInfoEvent event) {
        mMySelfLocation = event.getmBdLocation();
        // The my-location layer is enabled on each event. The marker uses the fix's radius as
        // accuracy and a fixed direction of 100.
        mDoubleModeMapView.getMap().setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(mMySelfLocation.getRadius())
                .direction(100).latitude(mMySelfLocation.getLatitude())
                .longitude(mMySelfLocation.getLongitude()).build();
        mDoubleModeMapView.getMap().setMyLocationData(locData);
        // Address and time replace the placeholders set in updateDeviceInfo.
        mDoubleModeMapMyselfAddress.setText(mMySelfLocation.getAddrStr());
        mDoubleModeMapMyselfTime.setText(mMySelfLocation.getTime());
    }

    private void startLocation() {
        Intent intent = new Intent(this, LocationService.class);
        // The action string tells LocationService what to do. Start and stop both go through
        // startService with Location_times_out set to false.
        intent.setAction("ForeLocation");
        intent.putExtra("Location_times_out", false);
        startService(intent);
    }

    private void stopLocation() {
        Intent intent = new Intent(this, LocationService.class);
        intent.setAction("StopLocation");
        intent.putExtra("Location_times_out", false);
        startService(intent);
    }
}
