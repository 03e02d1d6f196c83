/*
 * Shows on a Baidu MapView where a device was last recorded, with its address and time. The device
 * is looked up by the "Mac" extra, and the "IsConnect" extra chooses the screen title and is
 * passed to MapUtil. MapView lifecycle calls are forwarded from onResume, onPause and onDestroy. A
 * static isOnNewIntent flag stops onResume from reloading data that onNewIntent just loaded, and
 * onPause resets it.
 */
package cn.galvetia.vangelis.makeonec.view.inside;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.db.DaoUtils;
import cn.galvetia.vangelis.makeonec.enity.db.Device;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.MapUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;

import com.baidu.mapapi.map.MapView;

public class DeviceDisturbPositionActivity extends BaseActivity {
    private static final String TAG = "DeviceDisturbPositionActivity";
    private DBControlPresenter mDBContorlUtil;
    private String mMac;
    private Device mDevice;
    /**
     * Taken from the intent, not from a live Bluetooth check; defaults to false.
     */
    private boolean isConnect;


    @BindView(R.id.mMapView)
    MapView mMapView;
    @BindView(R.id.tv_addr)
    TextView tvAddr;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.back_my_position)
    ImageView mBackMyPosition;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.device_position_title)
    TextView mDevicePositionTitle;
    /**
     * Static, so every instance of this activity shares the one flag.
     */
    private static boolean isOnNewIntent=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_disturb_position_layout);
        ButterKnife.bind(this);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // When onNewIntent has just run, the screen is already updated from the new intent, so
        // this skips a second update.
        if(!isOnNewIntent){
            updateDisconnectedInfo(getIntent());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Cleared on pause so a later plain resume reloads from the current intent.
        isOnNewIntent=false;

    }

    private void init() {
        mDBContorlUtil = new DBControlPresenter();
        DaoUtils.init(this);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity's own teardown.
        mMapView.onDestroy();
        super.onDestroy();
    }


    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keeps getIntent returning this intent, so the next non-skipped onResume uses the newest
        // extras.
        setIntent(intent);
        updateDisconnectedInfo(intent);
        // Set after the update; onResume follows onNewIntent and sees true.
        isOnNewIntent=true;
    }


    private void updateDisconnectedInfo(Intent intent) {
        mMac = intent.getStringExtra("Mac");
        // May be null for an unknown MAC; then only the title changes and the address, time and
        // map keep their previous content.
        mDevice = DaoUtils.getDeviceManagerInstance().getDeviceByMac(mMac);
        isConnect = intent.getBooleanExtra("IsConnect", false);
        MyLogger.customPrintLog(TAG, "当前设备是否连接：" + isConnect);

        if(isConnect){
            mDevicePositionTitle.setText(R.string.device_details_location);
        }else {
            mDevicePositionTitle.setText(R.string.device_disturb_position);
        }
        if (mDevice != null) {
            // The no-address text shows only when both coordinates are empty; if just one is empty
            // the else branch runs.
            if (TextUtils.isEmpty(mDevice.getLatitude()) && TextUtils.isEmpty(mDevice.getLongitude())) {
                MyLogger.i("位置未记录到");
                tvAddr.setText(getString(R.string.map_fragment_no_address));
                tvTime.setText("");
            } else {
                MyLogger.i("有位置记录");
                tvAddr.setText(mDevice.getAddress());
                tvTime.setText(mDevice.getLastTime());
                // Drawing the marker and centring are left to MapUtil, using the connection state
                // from the intent.
                MapUtil.getInfo(this,mDevice,mMapView.getMap(),isConnect);
            }

        }
    }

    @OnClick(R.id.back_my_position)
    public void backPosition() {
        // Recentres only when both coordinates are present; Double.valueOf throws
        // NumberFormatException if either is not numeric text.
        if(mDevice != null && !TextUtils.isEmpty(mDevice.getLatitude())&& !TextUtils.isEmpty(mDevice.getLongitude())){
            MapUtil.freshCenterPoint(mMapView.getMap(),Double.valueOf(mDevice.getLatitude()),Double.valueOf(mDevice.getLongitude()));
        }
    }




}
