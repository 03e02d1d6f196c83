/*
 * Lets the user create or edit a circular fence on an AMap map and sends it through the presenter.
 * The static toThis overloads start it; a "type" extra of "1" means add (needs deviceId), any
 * other value means edit (needs id, coordinates, name and radius). onCreate sets up the map, then
 * reads the extras and draws the starting circle, then may start location updates. The first
 * location fix, map pans and the seek bar move or resize the circle. The title's right action
 * checks the input and calls addfence or putfence. Success closes the screen and posts an
 * updataFence event.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.main.device.ElectricFenceContract;
import cn.galvetia.vangelis.makeonec.entity.main.circle.BannerBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.FenceBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.FenceLogBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.presenter.main.device.ElectricFencePresenter;
import cn.galvetia.vangelis.makeonec.presenter.main.location.LocationPresenter;
import cn.galvetia.vangelis.makeonec.util.EditTextView;
import cn.galvetia.vangelis.makeonec.util.L;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.widget.TitleView;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;
import cn.galvetia.vangelis.makeonec.widget.dialog.ProgressDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddElectricFenceActivity extends BaseActivity<ElectricFencePresenter> implements View.OnClickListener, ElectricFenceContract.View, AMapLocationListener, LocationSource {
    private TextureMapView mMapView;
    private AMapLocationClient mLocationClient;
    private LocationSource.OnLocationChangedListener mListener;
    private AMap mAmap;
    /**
     * Set to false by the first successful fix or by loading an existing fence, so that later
     * fixes never move the fence centre.
     */
    private boolean isFirstLoc = true;//是否第一次定位成功
    /**
     * Centre used to redraw the circle; while it is null, seek bar changes only store the radius.
     */
    private LatLng latLng = null;
    /**
     * Circle radius passed to CircleOptions and sent as the fence radius; the seek bar progress
     * replaces it.
     */
    private int radius = 300;//默认圆半径
    private String mDeviceId = "";//设备id
    private TitleView tv_title;
    /**
     * Centre that gets submitted; while it is null the submit action is refused.
     */
    private LatLng currentLocation;//围栏中心位置
    private String type = "1";
    private String id = "";//围栏id
    private String c_lon = "";//经度
    private String c_lat = "";//纬度
    private String name = "";//围栏名
    private String spuid = "";
    private ProgressDialog mProgressDialog;
    private AMapLocationClientOption mLocationOption;//定位参数
    private LocationPresenter mLocationPresenter;//检查GPS信号状态
    private WorkingModeBean mWorkingModeBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_electric_fence);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mMapView = findViewById(R.id.tmv_map);
        // The TextureMapView must get its onCreate before getMap is used in initmAmap.
        mMapView.onCreate(savedInstanceState);
        // Must run before initView, because edit mode draws on mAmap at once.
        initmAmap();
        initView();
        mLocationPresenter = new LocationPresenter();//GPS信号检测
        // Location updates start only when this check passes; otherwise add mode gets a centre
        // only after the user pans the map.
        if (mLocationPresenter.gpsCheck(this)){//GPS信号良好时
            requestPermission("必须打开定位权限，否则无法使用地图定位", new Action() {
                @Override
                public void onAction(Object data) {
                    int i = android.os.Build.VERSION.SDK_INT; //获取版本号
                    Log.e("地图","安卓系统版本："+i);
                    // Above API 28 location starts as soon as the listed permissions are granted;
                    // on 28 and below READ_PHONE_STATE must also be granted first.
                    if (i>28){//如果你是9.0以上版本
                        location();
                    }else {
                        AndPermission.with(AddElectricFenceActivity.this)//单独请求手机设备信息权限
                                .runtime()
                                .permission(Manifest.permission.READ_PHONE_STATE)
                                .onGranted(permissions -> location())
                                .onDenied(permissions -> ToastUtils.showLong("需打开手机设备信息权限，否则无法使用地图定位"))
                                .start();
                    }
                }
            }, AddElectricFenceActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }
    private void initmAmap() {
        if (mAmap == null) {
            mAmap = mMapView.getMap();
            mAmap.getUiSettings().setZoomControlsEnabled(false);
            mAmap.getUiSettings().setRotateGesturesEnabled(false);//设置禁用双指旋转功能
            mAmap.getUiSettings().setTiltGesturesEnabled(false);//设置禁用倾斜手势
            mAmap.getUiSettings().setScaleControlsEnabled(true);//是否显示比例尺
            // Makes the map call activate and deactivate on this activity.
            mAmap.setLocationSource(this);// 设置定位监听
            mAmap.setMaxZoomLevel(17);//设置最大放大级别
            mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {//地图移动监听事件
                    // The first finished camera move records the zoom as a baseline and draws
                    // nothing different from any later equal-zoom move.
                    if (number == 0){
                        currentZoomLevel = mAmap.getCameraPosition().zoom;
                        number++;
                    }
                    // Only a move at the same zoom counts as a pan that moves the circle; a zoom
                    // change just resets the baseline. Example: baseline 12, drag ends at 12, so
                    // the circle goes to the target; a pinch to 13 sets the baseline to 13 with no
                    // redraw; the next drag at 13 redraws.
                    if (mAmap.getCameraPosition().zoom == currentZoomLevel){
                        latLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                        currentLocation = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                        if (mAmap != null){
                            // clear removes every overlay, so exactly one circle stays on the map.
                            mAmap.clear();
                        }
                        // Fill and stroke use the same half-transparent colour (alpha 0x80) with
                        // stroke width 5; each redraw in this class repeats these options.
                        mAmap.addCircle(new CircleOptions().center(latLng).radius(radius).fillColor(Color.parseColor("#80A9A8F1")).strokeColor(Color.parseColor("#80A9A8F1")).strokeWidth(5));
                    }else {
                        currentZoomLevel = mAmap.getCameraPosition().zoom;
                    }
                }

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {//移动开始前

                }
            });
        }
    }
    /**
     * Stays -1 until the first finished camera move replaces it.
     */
    private float currentZoomLevel = -1;
    private SeekBar choose_bar;
    private RelativeLayout ll_title;
    private ScrollView sl_list;
    private EditTextView et_electric;
    /**
     * Only counts up to 1, marking that the zoom baseline has been recorded.
     */
    private int number = 0;
    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        // Replaces the default "1" with whatever the launching intent passed.
        type = getIntent().getStringExtra("type");
        choose_bar = findViewById(R.id.choose_bar);
        ll_title = findViewById(R.id.ll_title);
        sl_list = findViewById(R.id.sl_list);
        et_electric = findViewById(R.id.et_electric);
        if (type.equals("1")) {//新增
            mDeviceId = getIntent().getStringExtra("deviceId");
        } else {//编辑
            id = getIntent().getStringExtra("id");
            c_lon = getIntent().getStringExtra("c_lon");
            c_lat = getIntent().getStringExtra("c_lat");
            name = getIntent().getStringExtra("name");
            // The radius arrives as a decimal string and is cut to an int, e.g. "300.7" becomes
            // 300.
            radius = (int) Double.parseDouble(getIntent().getStringExtra("radius"));
            tv_title.setTitle(name);
            // Runs before the listener is attached below, so it does not trigger a redraw; the
            // circle is drawn explicitly further down.
            choose_bar.setProgress(radius);
            et_electric.setText(name);
            currentLocation = new LatLng(Double.parseDouble(c_lat), Double.parseDouble(c_lon));
            setMapCenter(Double.parseDouble(c_lat), Double.parseDouble(c_lon));
            // Fixes that arrive later keep the stored centre instead of the device position.
            isFirstLoc = false;
            latLng = new LatLng(Double.parseDouble(c_lat), Double.parseDouble(c_lon));
            mAmap.addCircle(new CircleOptions().center(latLng).radius(radius).fillColor(Color.parseColor("#80A9A8F1")).strokeColor(Color.parseColor("#80A9A8F1")).strokeWidth(5));
        }
        choose_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //跟踪手势SeekBar进度的变化
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("fence-1","滑动值："+progress);
                // The radius is stored even when no centre exists yet, so it is used by the next
                // draw and by the submit.
                radius = progress;
                if (latLng != null) {
                    if (mAmap != null){//移动或滑动圆之前,需要将之前画的所有覆盖物等清除掉才可
                        mAmap.clear();
                    }
                    mAmap.addCircle(new CircleOptions().center(latLng).radius(radius).fillColor(Color.parseColor("#80A9A8F1")).strokeColor(Color.parseColor("#80A9A8F1")).strokeWidth(5));
                }
            }

            //初始手势触摸SeekBar
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //跟踪手势脱离SeekBar
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        initLLTitle();
    }
    private void initLLTitle() {
        // The "emergency" bean decides which colour theme the title and status bar use.
        mWorkingModeBean = getIntent().getParcelableExtra("emergency");
        // With no mode, the title keeps its layout background and the status bar is not themed.
        if (mWorkingModeBean.getMode() == null) {
            return;
        }
        // Mode "1" with open_in_time "0" gives red. Every other case gives grey for the spuid
        // values isCW accepts and yellow for the rest.
        if (mWorkingModeBean.getMode().equals("1")) {//急停
            if (mWorkingModeBean.getOpen_in_time().equals("0")) {//紧急模式已开启
                tv_title.setBackgroundResource(R.drawable.bg_device_details_title_top_red);
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_red);
                initTitle(R.color.red);
            } else{
                if (isCW()) {//CW常工作
                    tv_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                    initTitle(R.color.grey);
                } else {//CA正常模式
                    tv_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                    ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                    initTitle(R.color.choose_type_top_color);
                }
            }
        } else {//非急停
            if (isCW()) {//CW常工作
                tv_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
                initTitle(R.color.grey);
            } else {//CA正常模式
                tv_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_yellow);
                initTitle(R.color.choose_type_top_color);
            }
        }
    }
    private void initTitle(int colorId) {
        // Status bar takes the given colour with dark icons, and the content fits the system
        // windows.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(colorId).statusBarDarkFont(true).init();
    }
    /**
     * True only when the spuid extra is "102", "210", "212" or "305"; the spuid field is also set
     * as a side effect.
     */
    private boolean isCW() {
        spuid = getIntent().getStringExtra("spuid");
        return "102".equals(getIntent().getStringExtra("spuid")) || "210".equalsIgnoreCase(getIntent().getStringExtra("spuid")) || "212".equalsIgnoreCase(getIntent().getStringExtra("spuid")) || "305".equalsIgnoreCase(getIntent().getStringExtra("spuid"));
    }
    /**
     * Checks in order: a known centre, then a non-blank name. The first failure shows a toast and
     * stops before any request is made.
     */
    public void onTitleRightClick(View view) {
        if (currentLocation == null) {
            Toasts.showToastConis("未获取到经纬度信息");
            return;
        }
        if (et_electric.getText().toString().trim().length() == 0) {
            Toasts.showToastConis("请输入电子围栏名字");
            return;
        }
        if (type.equals("1")){//新增
            // The dialog is built once and reused by both branches and by later submits.
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.initGrayDialog(this);
                mProgressDialog.setMessage("");
            }
            mProgressDialog.show();
            // Longitude comes before latitude, and all numbers are sent as strings; the radius is
            // the int value, e.g. "300".
            mPresenter.addfence(mDeviceId,currentLocation.longitude+"",currentLocation.latitude+"",et_electric.getText().toString().trim(),radius+"");
        }else {//编辑
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.initGrayDialog(this);
                mProgressDialog.setMessage("");
            }
            mProgressDialog.show();
            // Edit sends the fence id in place of the device id; the other arguments match the add
            // call.
            mPresenter.putfence(id,currentLocation.longitude+"",currentLocation.latitude+"",et_electric.getText().toString().trim(),radius+"");
        }
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void addFenceSuccess() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // Closes the screen, then posts updataFence so that updataFence subscribers can reload.
        finish();
        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataFence));
    }

    @Override
    public void deleteSuccess() {

    }

    @Override
    public void putSuccess() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        finish();
        EventBus.getDefault().post(new MessageEvent(MessageEvent.updataFence));
    }

    @Override
    public void getListFence(List<FenceBean> fenceBeans) {

    }

    @Override
    public void getListLogFence(List<FenceLogBean> fenceLogBeans) {

    }

    @Override
    public void listAdvertise(List<BannerBean> advertiseBeans) {

    }

    /**
     * The screen stays open with its input kept, so the user can submit again.
     */
    @Override
    public void onError(String string) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        Toasts.showToastConis(string);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result is ignored. A non-zero error code is only logged and changes nothing on
        // the map.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // Updates keep arriving every 2 seconds, but only the first successful one sets
                // the centre and draws the circle.
                if (isFirstLoc) {
                    currentLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    setMapCenter(amapLocation.getLatitude(), amapLocation.getLongitude());
                    isFirstLoc = false;
                    latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    mAmap.addCircle(new CircleOptions().center(latLng).radius(radius).fillColor(Color.parseColor("#80A9A8F1")).strokeColor(Color.parseColor("#80A9A8F1")).strokeWidth(5));
                }
            } else {
                L.e("地图错误", "定位失败, 错误码:" + amapLocation.getErrorCode()
                        + ", 错误信息:" + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Runs only after the permission callbacks grant access. It starts continuous high-accuracy
     * updates every 2000 ms with address lookup and mock locations turned off. The client is
     * released only in onDestroy.
     */
    private void location(){
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        // 初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    /**
     * Zooms to level 12 first, then centres the camera on the given point, so the target is shown
     * at that fixed zoom.
     */
    public void setMapCenter(double mLatitude, double mLongitude) {
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(12));
        //高德给转换后的类叫做LatLng
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        //移动地图中心
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map supplies its listener here; it is kept until deactivate clears it.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }
    //    允许进入的方式为 1.添加 2.编辑
    public static void toThis(Context activity, String deviceId, String type, WorkingModeBean mWorkingModeBean, String spuid) {
        // Add-mode launch: the callers pass type "1" and the device the new fence belongs to.
        Intent fence = new Intent(activity, AddElectricFenceActivity.class);
        fence.putExtra("deviceId", deviceId);
        fence.putExtra("type", type);
        fence.putExtra("emergency", (Parcelable) mWorkingModeBean);
        fence.putExtra("spuid", spuid);
        activity.startActivity(fence);
    }
    /**
     * Edit-mode launch. c_lat and c_lon must parse as doubles, and radius must parse as a double,
     * because initView converts them.
     */
    public static void toThis(Context activity, String type, String id, String c_lon, String c_lat, String name, String radius, WorkingModeBean mWorkingModeBean, String spuid) {
        Intent fence = new Intent(activity, AddElectricFenceActivity.class);
        fence.putExtra("type", type);
        fence.putExtra("id", id);
        fence.putExtra("c_lon", c_lon);
        fence.putExtra("c_lat", c_lat);
        fence.putExtra("name", name);
        fence.putExtra("radius", radius);
        fence.putExtra("emergency", (Parcelable) mWorkingModeBean);
        fence.putExtra("spuid", spuid);
        activity.startActivity(fence);
    }
    @Override
    protected void onDestroy() {
        // Releases the map view and stops the location client that location() started, if one was
        // created.
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
