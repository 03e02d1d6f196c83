/*
 * Lets the user correct a device's last reported position by panning a map under a marker that
 * stays at the map centre, then submitting the marker's coordinates. Device info, the latest
 * location, the working-mode data, the upload time and the motion status all arrive as intent
 * extras in onCreate. initWidgets binds views, onCreate configures the map, and only then does
 * initView draw the marker, so initView depends on both the views and mAmap. A camera listener
 * moves the marker while the zoom stays the same, and the right title icon sends the marker's
 * position through the presenter and closes the screen. Location permissions and a separate AMap
 * location client are set up when the GPS check passes.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.InfoWinAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.main.device.MapCorrectionContract;
import cn.galvetia.vangelis.makeonec.contract.main.location.LocationContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.LatestLocationBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.presenter.main.device.MapCorrectionPresenter;
import cn.galvetia.vangelis.makeonec.presenter.main.location.LocationPresenter;
import cn.galvetia.vangelis.makeonec.widget.TitleView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MapCorrectionActivity extends BaseActivity<MapCorrectionPresenter> implements MapCorrectionContract.View, LocationContract.View, AMapLocationListener, LocationSource {

    private TitleView titleView;
    private TextureMapView mapView;
    private AMap mAmap;
    private Marker marker;
    private TextView mDeviceName;
    private TextView mDeviceTime;
    private TextView mDeviceLocation;
    private TextView mDeviceStatus;
    private ImageView locIcon;
    private View bar;
    private LatestLocationBean  latestLocationBean;
    private WorkingModeBean     mWorkingModeBean;     //防走失数据
    private DeviceInfo deviceInfo;
    /**
     * Zoom level recorded when the last camera change finished; the camera listener compares
     * against it to tell a pan from a zoom.
     */
    private double mapZoom;
    private LocationPresenter            mLocationPresenter;
    private LocationSource.OnLocationChangedListener    mListener;
    private AMapLocationClient           mLocationClient;
    private AMapLocationClientOption     mLocationOption;
    private MarkerOptions markerOption;
    private String                       upTime;
    private String                       motionStatus;   //设备运动或静止状态
    private AMap.OnMarkerDragListener    markerDragListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_correction);
        deviceInfo          = getIntent().getParcelableExtra("device_info");
        latestLocationBean  = getIntent().getParcelableExtra("latestLocationBean");
        mWorkingModeBean    = getIntent().getParcelableExtra("emergencyLocationBean");
        upTime              = getIntent().getStringExtra("upTime");
        motionStatus        = getIntent().getStringExtra("motionStatus");

        initWidgets();

        mapView.onCreate(savedInstanceState);
        // The maximum zoom of 17 matches the zoom that initView and setMapCenter apply, so the
        // camera starts at the closest level allowed.
        if (mAmap == null) {
            mAmap = mapView.getMap();
            UiSettings uiSettings = mAmap.getUiSettings();
            uiSettings.setRotateGesturesEnabled(false);   //禁止旋转手势
            uiSettings.setZoomControlsEnabled(false);     //隐藏缩放按钮
            uiSettings.setScaleControlsEnabled(true);     //显示比例尺
            mAmap.setLocationSource(this);                //设置当前为定位源
            mAmap.setInfoWindowAdapter(new InfoWinAdapter());
            mAmap.setMaxZoomLevel(17);
        }
        mLocationPresenter = new LocationPresenter();
        mLocationPresenter.attachView(this);
        // The permission request and the location client depend on this check; when it returns
        // false neither happens, but initView still draws the device marker.
        boolean b = mLocationPresenter.gpsCheck(this);
        if (b) {
            requestPermission("必须打开定位权限，否则无法使用地图定位", new Action() {
                @Override
                public void onAction(Object data) {
                    int androidVersion = Build.VERSION.SDK_INT;
                    Log.e("地图", "安卓系统版本：" + androidVersion);
                    // On API level 29 and above, location starts directly after the location and
                    // storage permissions are granted; on lower levels the phone-state permission
                    // must also be granted first, and a refusal only shows a toast.
                    if (androidVersion > 28) {
                        location();
                    } else {
                        AndPermission.with(MapCorrectionActivity.this)
                                .runtime()
                                .permission("android.permission.READ_PHONE_STATE")
                                .onGranted(perms -> location())
                                .onDenied(perms -> ToastUtils.showLong("需打开手机设备信息权限，否则无法使用地图定位"))
                                .start();
                    }
                }
            }, MapCorrectionActivity.this, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        }
        // Must stay after initWidgets and the map setup above, because initView writes to the
        // bound views and adds the marker to mAmap.
        initView();
    }

    private void initView() {
        //初始化标题、时间、定位
        mDeviceName.setText(deviceInfo.getAnotherName());
        mDeviceLocation.setText(deviceInfo.getAddress());
        mDeviceTime.setText(upTime);
        mDeviceStatus.setText(motionStatus);

        titleView.setOnRightIconClickListner(new TitleView.OnRightElementClickListner() {
            @Override
            public void onRightElementClick(View element) {
                // The marker sits at the camera target after each pan, so its position is the
                // corrected coordinate; it is sent together with the id of the latest location
                // record. The screen closes right after the call, without waiting for a result.
                String lp_id = String.valueOf(latestLocationBean.getId());
                String lon = String.valueOf(marker.getPosition().longitude);
                String lat = String.valueOf(marker.getPosition().latitude);
                mPresenter.upMapCorrection(lp_id, lon, lat);
                Log.e("11111111111纠偏位置信息", lon +"||"+ lat);
                Log.e("11111111111设备ID", latestLocationBean.getId() + "");
                finish();
            }
        });

        markerDragListener = new AMap.OnMarkerDragListener() {
            // 当marker开始被拖动时回调此方法
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            // 在marker拖动过程中回调此方法
            @Override
            public void onMarkerDrag(Marker marker) {
            }

            // 当marker拖动结束时回调此方法
            @Override
            public void onMarkerDragEnd(Marker marker) {
            }
        };


        // Pet devices get a grey status bar, title, address text and icon; the working-mode check
        // below can still turn the bar and title red.
        if (deviceInfo.isPet()) {
            bar.setBackgroundResource(R.color.grey);
            titleView.setBackgroundResource(R.color.grey);
            mDeviceLocation.setTextColor(getResources().getColor(R.color.grey));
            locIcon.setImageResource(R.drawable.ic_loc_grey);
        }

        //工作模式为"1"且开启时长不足60时显示红色
        if (mWorkingModeBean != null) {
            if (mWorkingModeBean.getMode() != null && mWorkingModeBean.getMode().equals("1")) {
                // Integer division by 60 yields 0 for any value from 0 to 59, so for example 45
                // turns the bar and title red, while 120 gives 2 and leaves them unchanged.
                int mInterval = Integer.valueOf(mWorkingModeBean.getOpen_in_time()) / 60;
                if (mInterval == 0) {
                    bar.setBackgroundResource(R.color.red);
                    titleView.setBackgroundResource(R.color.red);
                }
            }
        }

        // The camera is zoomed to 17 and centred on the latest reported position, and mapZoom is
        // set to the same 17 so that the first pan counts as an unchanged zoom.
        LatLng latLng = new LatLng(Double.valueOf(latestLocationBean.getLatitude()), Double.valueOf(latestLocationBean.getLongitude()));
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        mapZoom = 17;
        //绘制marker图标
        Log.e("1111111111111", "纠错页创建marker" + latestLocationBean.getLatitude() + latestLocationBean.getLongitude());
        markerOption = new MarkerOptions();
        markerOption.position(latLng);
        marker = mAmap.addMarker(markerOption);
        // The tag "user" is what alreadyDrawMarker looks for when checking a marker list.
        marker.setObject("user");
        if (deviceInfo.isPet()) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device_grey)));
        }else {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_device)));
        }
        // With dragging off, the marker moves only through the camera listener below, by panning
        // the map.
        marker.setDraggable(false);     //禁止marker拖动
        marker.setInfoWindowEnable(false);

        //缩放级别不变时，marker跟随地图中心移动
        mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                LatLng latLng = cameraPosition.target;
                // Exact equality separates a pan from a zoom: while panning at 17 the zoom stays
                // 17 and the marker follows the centre, but during a pinch to 15 the values differ
                // and the marker stays put.
                if (mapZoom == cameraPosition.zoom) {
                    marker.setPosition(latLng);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLng latLng = cameraPosition.target;
                if (mapZoom == cameraPosition.zoom) {
                    marker.setPosition(latLng);
                }
                // Recording the new zoom only when a change finishes means the next pan at that
                // level moves the marker again; after a pinch to 15, mapZoom becomes 15.
                mapZoom = cameraPosition.zoom;
            }
        });
    }

    private void initWidgets() {
        titleView = findViewById(R.id.tv_map_title);
        mapView = findViewById(R.id.correction_map);
        mDeviceName = findViewById(R.id.map_device_name);
        mDeviceTime = findViewById(R.id.map_device_time);
        mDeviceLocation = findViewById(R.id.map_device_location_tv);
        locIcon = findViewById(R.id.map_device_locate_im);
        bar = findViewById(R.id.v_status_bar);
        mDeviceStatus = findViewById(R.id.map_device_locate);

        // The left icon closes the screen without sending anything to the presenter.
        titleView.setOnLeftIconClickListner(new TitleView.OnLeftElementClickListner() {
            @Override
            public void onLeftElementClick(View element) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The location client exists only after location() has run, which needs the GPS check and
        // the granted permissions, so it may still be null here.
        if (mLocationPresenter != null) {
            mLocationPresenter.stopLocation();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    //开始定位
    private void location() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址描述信息
        mLocationOption.setNeedAddress(true);
        //持续定位
        mLocationOption.setOnceLocation(false);
        //强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔2000ms
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    //定位结果回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        return;
    }


    @Override
    public void setMapCenter(double latitude, double longitude) {
        // The zoom is reset to 17 before centring so the camera ends at the same level initView
        // uses.
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
        LatLng latLng = new LatLng(latitude, longitude);
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    @Override
    public void drawDevicePhotoMarker(List<DeviceFragmentPageBean> data) {

    }

    /**
     * 判断列表中是否已有设备marker
     */
    private boolean alreadyDrawMarker(String key, List<Marker> list) {
        // Returns true as soon as any marker in the list carries the "user" tag set in initView,
        // and false for an empty list.
        for (Marker item : list) {
            if (item.getObject().equals("user")) {
                return true;
            }
        }
        return false;
    }

    //实现定位接口的两个方法
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls activate and deactivate because onCreate registered this activity as its
        // location source; the listener it hands over is stored here and cleared on deactivate.
        mListener = listener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }
    public static String timet(String timestamp) {
        SimpleDateFormat sd=new SimpleDateFormat("HH:mm");
        Long.valueOf(timestamp).longValue();
        //秒乘以1000转为毫秒，根据时间戳生成时间对象
        int t= Integer.parseInt(timestamp);
        String time=sd.format(new Date(t * 1000L));
        return time;
    }

}
