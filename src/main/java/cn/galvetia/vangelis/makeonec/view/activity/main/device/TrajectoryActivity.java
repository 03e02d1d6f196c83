/*
 * Shows one day of a device's location history as numbered markers on an AMap map, and lets the
 * user step through the points with a seek bar, arrow buttons or marker taps, or pick another day
 * from a calendar. On creation it asks the presenter for today's track. The reply reaches
 * showBeans, which drops points with an empty address, draws one marker per kept point and wires
 * the bar so that its progress is an index into the parallel lists markerList, markerViewList and
 * trackDataBeans. The field mar holds the marker currently drawn large. Each selection path first
 * restores mar's small look and then renders the new choice large. A separate AMap location
 * client, started once permissions are granted, keeps currentLocation current as the start point
 * when a selected point is handed to an installed navigation app.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.InfoWinAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.main.device.TrajectoryContract;
import cn.galvetia.vangelis.makeonec.contract.main.location.LocationContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.device.TrackQueryBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.WorkingModeBean;
import cn.galvetia.vangelis.makeonec.presenter.main.device.TrajectoryPresenter;
import cn.galvetia.vangelis.makeonec.presenter.main.location.LocationPresenter;
import cn.galvetia.vangelis.makeonec.util.L;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.widget.TitleView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener;
import com.xw.repo.BubbleSeekBar1;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the view for the inherited trajectory presenter and for mLocationPresenter. It is also
 * the map's LocationSource, so the first location update from its own client can be passed on to
 * the map.
 */
public class TrajectoryActivity extends BaseActivity<TrajectoryPresenter> implements TrajectoryContract.View,
        LocationContract.View, AMapLocationListener, LocationSource {

    private TitleView titleView;

    private TextureMapView mapView;
    private TextView deviceName;
    private TextView deviceTime;
    private TextView device_locate;
    private TextView deviceAddress;
    private ImageView deviceLocation;
    private ImageView deviceMap;
    private ImageView chooseBg;
    private ImageView toLeft;
    private ImageView toRight;
    private LinearLayout ll_title;
    private CalendarView calendarView;

    /**
     * Its progress is the index of the selected kept point. Touches are consumed, freezing the
     * bar, whenever the shown day has no points.
     */
    private BubbleSeekBar1 chooseBar; //历史轨迹的拖动条

    private DeviceInfo deviceInfo;
    private WorkingModeBean mWorkingModeBean;

    private AMap mAmap;
    private LocationPresenter mLocationPresenter;
    private InfoWinAdapter infoWinAdapter;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Last update from the location client, stored even when null, and replayed through
     * onLocationChanged on every calendar pick.
     */
    private AMapLocation aMapLocation;
    /**
     * Start point for navigation; stays null until a successful location update arrives.
     */
    private LatLng currentLocation;

    /**
     * Cleared by the first successful update, so only that update is forwarded to the map's
     * location listener.
     */
    private boolean isFirstLoc = true;


    /**
     * Set only by requestDate. Calendar queries compute their own start and update endTime alone.
     */
    private int startTime, endTime;//查询时间段
    private int eqId;
    /**
     * Selected calendar day as zero-padded yyyy-MM-dd, compared against the presenter's list of
     * days that have data.
     */
    private String nowTime;

    /**
     * Kept points in display order. Index i here matches index i in markerList and markerViewList
     * and bar progress i.
     */
    private List<TrackQueryBean.TrackPositionBean.TrackDataBean> trackDataBeans = new ArrayList<>();
    private List<TrackQueryBean.TrackPositionBean> trackPositionBeans;
    private List<Marker> markerList = new ArrayList<>();
    /**
     * One inflated layout per marker. A marker's icon is re-rendered from its own view whenever it
     * is highlighted or restored.
     */
    private List<View> markerViewList = new ArrayList<>();
    private HashMap dataMap = new HashMap();
    /**
     * Coordinates of kept points, used only to fit the camera around them.
     */
    private List<LatLng> pointList = new ArrayList();

    private AMap.OnMarkerClickListener markerClickListener;

    /**
     * Repeats arrow steps while an arrow is held. It is non-null only between ACTION_DOWN and
     * ACTION_UP/ACTION_CANCEL, or until onDestroy.
     */
    private ScheduledExecutorService scheduledExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trajectory);

        // Both extras are read before initWidgets, which dereferences deviceInfo and checks
        // mWorkingModeBean for null.
        deviceInfo = getIntent().getParcelableExtra("device_info");
        mWorkingModeBean = getIntent().getParcelableExtra("device_status");

        initWidgets();
        // The map view gets its onCreate before getMap is used below. The lifecycle overrides
        // further down forward the remaining calls.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (mAmap == null) {
            mAmap = mapView.getMap();
            mAmap.getUiSettings().setRotateGesturesEnabled(false); //禁止地图旋转
            mAmap.getUiSettings().setScaleControlsEnabled(true); //地图上显示比例尺
            mAmap.getUiSettings().setZoomControlsEnabled(false); // 隐藏高德地图上的缩放按钮
            mAmap.setLocationSource(this);// 设置定位监听
            mAmap.setInfoWindowAdapter(new InfoWinAdapter());
            // A max zoom of 17 also caps how close zoomToSpanWithCenter gets when all points sit
            // together.
            mAmap.setMaxZoomLevel(17);
        }
        mLocationPresenter = new LocationPresenter();
        mLocationPresenter.attachView(this);

        // 判断手机GPS是否打开
        if (mLocationPresenter.gpsCheck(this)) {

            // If the GPS check fails, no location client is started and currentLocation stays
            // null.
            requestPermission("必须打开定位权限，否则无法使用地图定位", new Action() {
                @Override
                public void onAction(Object data) {
                    int sdkInt = Build.VERSION.SDK_INT; //android版本
                    Log.e("地图", "安卓系统版本：" + sdkInt);
                    // Above API 28, location starts as soon as the location and storage
                    // permissions are granted. On 28 and below, READ_PHONE_STATE must also be
                    // granted first, and denying it only shows a toast.
                    if (sdkInt > 28) {
                        location();
                    } else {
                        AndPermission.with(TrajectoryActivity.this)
                                .runtime()
                                .permission("android.permission.READ_PHONE_STATE")
                                .onGranted(p -> {
                                    location();
                                })
                                .onDenied(p -> {
                                    ToastUtils.showLong("需打开手机设备信息权限，否则无法使用地图定位");
                                })
                                .start();
                    }
                }
            }, this, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        }
        // initView runs whether or not location started, so the history query does not wait for
        // permissions.
        initView();
    }

    private void initWidgets() {
        titleView = findViewById(R.id.tv_title);
        titleView.setOnLeftIconClickListner(new TitleView.OnLeftElementClickListner() {
            @Override
            public void onLeftElementClick(View v) {
                finish();
            }
        });

        ll_title = findViewById(R.id.ll_title);

        calendarView = findViewById(R.id.calendar_view);
        mapView = findViewById(R.id.trajectory_map);
        deviceName = findViewById(R.id.device_name);
        deviceTime = findViewById(R.id.device_time);
        deviceAddress = findViewById(R.id.device_location_tv);
        deviceMap = findViewById(R.id.device_map);
        toLeft = findViewById(R.id.to_left);
        toRight = findViewById(R.id.to_right);
        chooseBar = findViewById(R.id.choose_bar);
        chooseBg = findViewById(R.id.choose_bar_bg);
        deviceLocation = findViewById(R.id.device_locate_im);

        device_locate = findViewById(R.id.device_locate);

        // Pet devices switch the header, icons, text and bar background to the grey theme. Other
        // devices keep the layout's defaults.
        if (deviceInfo.isPet()) {
            ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_grey);
            deviceLocation.setImageResource(R.drawable.ic_loc_grey);
            deviceAddress.setTextColor(getResources().getColor(R.color.grey));
            deviceMap.setImageResource(R.drawable.guiji_grey);
            chooseBg.setImageResource(R.drawable.bar_bg_grey);

        }

        //紧急模式
        if (mWorkingModeBean != null) {
            if (mWorkingModeBean.getMode() != null) {
                // Mode "1" with open_in_time below 60 turns the header red. Integer division makes
                // "45" give 0 (red) and "120" give 2 (unchanged). A non-numeric value throws here.
                if (mWorkingModeBean.getMode().equals("1")) {
                    int inWorking = Integer.valueOf(mWorkingModeBean.getOpen_in_time()) / 60;
                    if (inWorking == 0) {
                        ll_title.setBackgroundResource(R.drawable.bg_device_details_title_top_red);
                    }
                }
            }

        }

    }


    //网络获取历史数据
    private void requestDate() {
        // Formats today in the default time zone and appends -00-00-00, so dataOne returns local
        // midnight in seconds. endTime then adds 86400 seconds, one full day.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
        String date = time.format(new Date());
        String beforeStartTime = dataOne(date + "-00-00-00");
        startTime = Integer.parseInt(beforeStartTime);
        endTime = startTime + 24 * 60 * 60;
        Log.e("111111111111参数", deviceInfo.getId() + "///" + startTime + "///" + endTime);
        // The device id is parsed as an int, so a non-numeric id throws before any query is sent.
        mPresenter.searchTract(Integer.parseInt(deviceInfo.getId()), "", startTime, endTime);
    }

    private void initView() {
        // The title shows the calendar's current month followed by 月. The calendar listener later
        // changes it to the selected month.
        int month = calendarView.getCurMonth();
        titleView.setRightText(month + "月");
        deviceName.setText(deviceInfo.getAnotherName());
        // The time text stays hidden until showTrajectory builds a marker for a point.
        deviceTime.setVisibility(View.GONE);

        // The query is sent before showSeekbar wires the marker-tap and arrow listeners. Those
        // listeners read the shared lists only when they fire, so their order here does not
        // matter.
        requestDate();
        showSeekbar(trackDataBeans);

    }

    @Override
    public void drawDevicePhotoMarker(List<DeviceFragmentPageBean> beans) {
    }

    /**
     * Adds one marker for a kept point and returns its inflated layout, so the caller can store it
     * at the same index as the marker. The label is j + 1, where j is the index in the raw bean
     * list. When points are skipped the label can therefore differ from the bar position: raw
     * beans [empty, B, C] label B as 2 and C as 3, while they sit at bar positions 0 and 1.
     */
    @SuppressLint("SetTextI18n")
    public View showTrajectory(TrackQueryBean.TrackPositionBean.TrackDataBean trackData, final int j, int drawableId) {
        View view = LayoutInflater.from(this).inflate(R.layout.marker_click, null);
        TextView markerTx = view.findViewById(R.id.marker_text);
        ImageView markerImageView = view.findViewById(R.id.marker_image);
        MarkerOptions markerOption = new MarkerOptions();
        markerTx.setVisibility(View.VISIBLE);
        deviceTime.setVisibility(View.VISIBLE);
        LatLng latLng = new LatLng(trackData.getLatitude(), trackData.getLongitude());

        if (deviceInfo.isPet()) {
            markerTx.setTextColor(getResources().getColor(R.color.grey));
            markerTx.setTextSize(8);
            markerImageView.setImageResource(R.mipmap.map_unclick);
        } else {
            markerTx.setTextColor(getResources().getColor(R.color.statusBarColor));
            markerTx.setTextSize(8);
            markerImageView.setImageResource(R.mipmap.map_unclick_yellow);
        }

        // The icon decoded from drawableId is replaced a few lines below by the rendered view,
        // which is what the map ends up showing.
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), drawableId)));//获取图标图案
        markerOption.position(latLng); //设置坐标
        markerTx.setText(j + 1 + "");
        Log.e("点击marker", "---------------" + (j + 1));

        Marker marker = mAmap.addMarker(markerOption);
        // The marker carries its address, which the navigation dialog passes to two of the apps as
        // the destination name. Info windows are turned off for it.
        marker.setObject(trackData.getAddress());
        marker.setInfoWindowEnable(false);
        // Appending here keeps markerList in step with trackDataBeans, which the caller appended
        // to just before this call.
        markerList.add(marker);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(view)));

        // This runs once per kept point, so after the loop the address and time belong to the last
        // kept point, until showBeans overwrites them with the first.
        deviceAddress.setText(trackDataBeans.get(trackDataBeans.size() - 1).getAddress());

        // The locate icon is hidden whenever the no-location text is shown.
        if (deviceAddress.getText().toString().equals("暂无位置信息")) {
            device_locate.setVisibility(View.INVISIBLE);
        } else {
            device_locate.setVisibility(View.VISIBLE);
        }

        // getTime holds epoch seconds, since timet multiplies by 1000 before formatting.
        deviceTime.setText(timet(trackDataBeans.get(trackDataBeans.size() - 1).getTime() + ""));
        return view;


    }

    /**
     * Receives one day's points and the list of days that have data. It rebuilds markers, bar and
     * bar listener, then installs the calendar listener used to choose another day.
     */
    @Override
    public void showBeans(List<TrackQueryBean.TrackPositionBean> beans, List<String> timesStamp) {
        // Returning true consumes bar touches, which freezes the bar when the day has no points.
        // Each calendar pick later replaces this listener.
        chooseBar.setOnTouchListener((v, event) -> beans.size() <= 0 || beans == null);
        trackDataBeans.clear();
        int drawableId = 0;
        if (deviceInfo.isPet()) {
            drawableId = R.mipmap.map_unclick;
        } else {
            drawableId = R.mipmap.map_unclick_yellow;
        }

        // Everything drawn for the previous day is removed. mar is dropped as well because its
        // marker is no longer on the map.
        this.mAmap.clear();
        markerList.clear();
        pointList.clear();
        markerViewList.clear();
        mar = null;// 点击的marker

        for (int j = 0; j < beans.size(); j++) {
            // A point with an empty address is skipped entirely: it gets no marker, no bar
            // position and no place in the zoom bounds.
            if (!beans.get(j).getData().getAddress().equals("")) {
                Log.e("历史位置", "----------------------j:" + j);
                LatLng latLng = new LatLng(beans.get(j).getData().getLatitude(), beans.get(j).getData().getLongitude());
                pointList.add(latLng);
                TrackQueryBean.TrackPositionBean.TrackDataBean bean = beans.get(j).getData();
                trackDataBeans.add(bean);

                markerViewList.add(showTrajectory(bean, j, drawableId));

                // The bar is rebuilt for every kept point, so only the build for the last kept
                // point has a lasting effect. Its max, progress and section count all equal that
                // point's index among the kept points.
                chooseBar.getConfigBuilder()
                        .min(0)
                        .max(trackDataBeans.size() - 1)
                        .progress(trackDataBeans.size() - 1)
                        .sectionCount(trackDataBeans.size() - 1)
                        .seekBySection()
                        .autoAdjustSectionMark()
                        .build();


            }
        }

        // Runs after the loop so the bounds include every kept point.
        zoomToSpanWithCenter();//移动地图到所有的点显示且中间显示

        // Selecting progress p does several things in turn. It restores the previous highlight,
        // enlarges markerList[p] and centres the map on it. It also shows that point's address and
        // time and points the navigate button at it.
        BubbleSeekBar1.OnProgressChangedListener progressListener = new BubbleSeekBar1.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar1 bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                Log.e("历史位置选择", "---------------------------progress:" + progress);
                // Progress at or beyond the marker count is ignored, and so is any call while the
                // list is empty, because 0 >= 0. The bar's max must therefore stay at size - 1.
                if (progress >= markerList.size()) {
                    return;
                }
                if (markerList.size() <= 0) {
                    return;
                }

                if (mar != null) {

                    // Picks the layout at mar's index in markerList (0 when not found) and
                    // re-renders it in the small style.
                    View view = markerViewList.get(findMatchIndex(mar) - 1 < 0 ? 0 : findMatchIndex(mar));

                    TextView markerTx = view.findViewById(R.id.marker_text);
                    ImageView markerImageView = view.findViewById(R.id.marker_image);
                    ImageView markerImageViewBig = view.findViewById(R.id.marker_image_big);

                    markerImageViewBig.setVisibility(View.GONE);
                    markerImageView.setVisibility(View.VISIBLE);

                    if (deviceInfo.isPet()) {
                        markerImageView.setImageResource(R.mipmap.map_unclick);
                        markerTx.setTextSize(8);
                    } else {
                        markerImageView.setImageResource(R.mipmap.map_unclick_yellow);
                        markerTx.setTextSize(8);
                    }

                    mar.setIcon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(view)));
                }

                // Looking the marker up by id returns progress itself, because markers were
                // appended in bar order.
                final View views = markerViewList.get(findMatchIndex(markerList.get(progress)));
                ImageView markerImageView2 = views.findViewById(R.id.marker_image);
                TextView markerTx2 = views.findViewById(R.id.marker_text);
                ImageView markerImageViewBig2 = views.findViewById(R.id.marker_image_big);
                markerImageView2.setVisibility(View.GONE);
                markerImageViewBig2.setVisibility(View.VISIBLE);

                if (deviceInfo.isPet()) {
                    markerImageView2.setImageResource(R.drawable.map_click);
                    markerImageViewBig2.setImageResource(R.drawable.map_click);
                    markerTx2.setTextSize(12);

                } else {
                    markerImageView2.setImageResource(R.drawable.map_click_yellow);
                    markerImageViewBig2.setImageResource(R.drawable.map_click_yellow);
                    markerTx2.setTextSize(12);

                }
                // The same view object is reused, so its large state stays on it until a later
                // selection restores it.
                markerList.get(progress).setIcon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(views)));

                mar = markerList.get(progress);
                // Draws the highlighted marker above overlapping neighbours.
                mar.setToTop();

                // changeLatLng recentres the map without changing the zoom level.
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(markerList.get(progress).getPosition()));

                deviceAddress.setText(trackDataBeans.get(progress).getAddress().equals("") ? "暂无位置信息" : trackDataBeans.get(progress).getAddress());


                if (deviceAddress.getText().toString().equals("暂无位置信息")) {
                    device_locate.setVisibility(View.INVISIBLE);
                } else {
                    device_locate.setVisibility(View.VISIBLE);
                }


                deviceTime.setText(timet(trackDataBeans.get(progress).getTime() + ""));

                // 跳转地图
                deviceMap.setOnClickListener(v -> {
                    List<String> list = getDaoHangStrings();
                    // A null list means no supported map app is installed. getDaoHangStrings has
                    // already shown a toast in that case.
                    if (list == null) return;
                    String[] array = list.toArray(new String[list.size()]);
                    OnLvItemClickListener itemClickListener = (parent, view1, position, id) -> {
                        LatLng latLng = markerList.get(progress).getPosition();

                        // Dispatch matches substrings of the labels built in getDaoHangStrings.
                        // currentLocation is whatever the latest successful update set, or null
                        // before any.
                        if (list.get(position).contains("高德")) {
                            mPresenter.navigate(getApplicationContext(), currentLocation, latLng);
                        } else if (list.get(position).contains("百度")) {
                            mPresenter.BaiDu(getApplicationContext(), currentLocation, latLng, markerList.get(progress).getObject().toString());
                        } else if (list.get(position).contains("腾讯")) {
                            mPresenter.TenXun(getApplicationContext(), currentLocation, latLng, markerList.get(progress).getObject().toString());
                        }
                        return true;
                    };
                    showBottomDialog(array, itemClickListener);
                });
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar1 bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar1 bubbleSeekBar, int progress, float progressFloat,
                                             boolean fromUser) {

            }

        };
        chooseBar.setOnProgressChangedListener(progressListener);
        // Calls the listener directly for index 0, so the first kept point is highlighted and its
        // details shown before any user input. With no points, the call returns at the size check.
        chooseBar.getOnProgressChangedListener().onProgressChanged(chooseBar, 0, 1.0f, true);
        chooseBar.setProgress(0);

        CalendarView.OnCalendarSelectListener listener = new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {

                // Zero-pads month and day so nowTime matches the yyyy-MM-dd entries in timesStamp;
                // month 3, day 5 becomes <year>-03-05.
                if (calendar.getMonth() >= 10 && calendar.getDay() >= 10) {
                    nowTime = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
                } else if (calendar.getMonth() < 10 && calendar.getDay() >= 10) {
                    nowTime = calendar.getYear() + "-0" + calendar.getMonth() + "-" + calendar.getDay();
                } else if (calendar.getMonth() >= 10 && calendar.getDay() < 10) {
                    nowTime = calendar.getYear() + "-" + calendar.getMonth() + "-0" + calendar.getDay();
                } else {
                    nowTime = calendar.getYear() + "-0" + calendar.getMonth() + "-0" + calendar.getDay();
                }

                Log.e("点击的时间",nowTime);

                // Replays the last stored update to refresh currentLocation. After the first
                // update it no longer reaches the map's listener, because isFirstLoc is false.
                onLocationChanged(aMapLocation);
                titleView.setRightText(calendar.getMonth() + "月");

                //天数差
                long selectTimeLine_s = calendar.getTimeInMillis() / 1000; //s
                long sysTimeLine_S = System.currentTimeMillis() / 1000; //s
                boolean isRequest = true;
                // For 208 devices, only days whose timestamp lies at most 604800 seconds (7 days)
                // before now are queried. A later day gives a negative difference and passes.
                if (deviceInfo.is208()) {
                    isRequest = (sysTimeLine_S - selectTimeLine_s <= 7 * 24 * 60 * 60) ? true : false;
                }

                // A query is sent only when the day is listed as having data and passes the age
                // check. Otherwise the screen is reset to an empty state.
                if (timesStamp.contains(nowTime) && isRequest) {
                    chooseBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });


                    // Cleared before the reply arrives so the old day's markers disappear at once.
                    // showBeans clears them again when the new data comes in.
                    trackDataBeans.clear();
                    markerList.clear();
                    mAmap.clear();
                    // Month and day go in unpadded, which SimpleDateFormat still parses by numeric
                    // value. startTime keeps its earlier value and only endTime is updated.
                    String beforeStartTime = dataOne(calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay() + "-00-00-00");
                    endTime = Integer.parseInt(beforeStartTime) + 24 * 60 * 60;
                    Log.e("查询的时间", "--------------beforeStartTime:" + beforeStartTime + "--------------endTime:" + endTime);
                    mPresenter.searchTract(Integer.parseInt(deviceInfo.getId()), "", Integer.parseInt(beforeStartTime), endTime);

                } else {
                    chooseBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    deviceTime.setVisibility(View.GONE);
                    mAmap.clear();
                    deviceAddress.setText("暂无位置信息");
                    device_locate.setVisibility(View.INVISIBLE);
                    // With no points, the navigate button only shows a toast.
                    deviceMap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toasts.showToastConis("没有位置点，不能进行导航");
                        }
                    });

                    // Removing the listener also stops held arrows from moving anything, since
                    // handler returns early when the listener is null.
                    chooseBar.setOnProgressChangedListener(null);
                    chooseBar.setProgress(0);

                }


            }

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }
        };
        // Each reply re-registers the listener so that it captures the latest timesStamp list. A
        // null list leaves any earlier listener in place.
        if (timesStamp != null) {
            calendarView.setOnCalendarSelectListener(listener);
        }

        // Shows the first kept point, matching the index-0 selection made above.
        if (trackDataBeans != null && !trackDataBeans.isEmpty()) {
            deviceAddress.setText(trackDataBeans.get(0).getAddress());

            if (deviceAddress.getText().toString().equals("暂无位置信息")) {
                device_locate.setVisibility(View.INVISIBLE);
            } else {
                device_locate.setVisibility(View.VISIBLE);
            }
            deviceTime.setText(timet(trackDataBeans.get(0).getTime() + ""));

        }

    }


    // 返回导航的字符集
    private List<String> getDaoHangStrings() {
        // Checks three map apps by package name. Labels are added in this fixed order and only for
        // apps that are installed.
        boolean installedGaoDe = AppUtils.isAppInstalled("com.autonavi.minimap");
        boolean installedBaiDu = AppUtils.isAppInstalled("com.baidu.BaiduMap");
        boolean installedTenXun = AppUtils.isAppInstalled("com.tencent.map");

        List<String> list = new ArrayList<>();

        if (installedGaoDe) {
            list.add("高德地图");
        }
        if (installedBaiDu) {
            list.add("百度地图");
        }
        if (installedTenXun) {
            list.add("腾讯地图");
        }

        // Returns null rather than an empty list, after showing a toast, so callers must check for
        // null.
        if (list.size() == 0) {
            Toasts.showToastConis("没有地图，不能进行导航");
            list = null;
        }

        return list;

    }

    //缩放地图使当前所有点都可见
    public void zoomToSpanWithCenter() {
        // Returns without moving the camera when there are no points or no map yet.
        if (pointList == null || pointList.size() <= 0) {
            return;
        }
        if (mAmap == null) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < pointList.size(); i++) {
            // Only points with positive latitude and longitude enter the bounds, which keeps zero
            // coordinates out of the fit.
            if (pointList.get(i).latitude > 0 && pointList.get(i).longitude > 0)
                builder.include(pointList.get(i));
        }
        // The 50 is padding in pixels around the bounds. The camera move is animated.
        mAmap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }


    // 根据中心点和点的集合获取以中心点对称的范围
    private LatLngBounds getLatLngBounds(LatLng center, List<LatLng> latLngList) {
        // Adds each point together with its mirror image through center, so center ends up in the
        // middle of the bounds. For example, center (30, 120) with point (31, 121) also adds (29,
        // 119). With a null center no point is included.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (center != null) {
            for (int i = 0; i < latLngList.size(); i++) {
                LatLng latlng = latLngList.get(i);
                LatLng southwestCoordinate = new LatLng(center.latitude * 2 - latlng.latitude,
                        center.longitude * 2 - latlng.longitude);
                builder.include(latlng);
                builder.include(southwestCoordinate);
            }
        }
        return builder.build();
    }


    /**
     * Registers the marker-tap and arrow listeners once. They read the shared lists and mar at the
     * moment they fire, so they keep working after showBeans rebuilds the lists.
     */
    private void showSeekbar(List<TrackQueryBean.TrackPositionBean.TrackDataBean> trackDataBeans) {

        markerClickListener = new AMap.OnMarkerClickListener() {
            // A tap restores the old highlight, enlarges the tapped marker and moves the bar to
            // its index.
            public boolean onMarkerClick(Marker marker) {

                if (mar != null) {

                    View view = markerViewList.get(findMatchIndex(mar));

                    ImageView markerImageView = view.findViewById(R.id.marker_image);
                    ImageView markerImageViewBig = view.findViewById(R.id.marker_image_big);

                    TextView markerTx = view.findViewById(R.id.marker_text);

                    markerImageViewBig.setVisibility(View.GONE);
                    markerImageView.setVisibility(View.VISIBLE);

                    if (deviceInfo.isPet()) {
                        markerImageView.setImageResource(R.mipmap.map_unclick);
                        markerTx.setTextSize(8);
                    } else {
                        markerImageView.setImageResource(R.mipmap.map_unclick_yellow);
                        markerTx.setTextSize(8);
                    }

                    mar.setIcon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(view)));
                }


                final View view = markerViewList.get(findMatchIndex(marker));

                ImageView markerImageView = view.findViewById(R.id.marker_image);
                ImageView markerImageViewBig = view.findViewById(R.id.marker_image_big);

                TextView markerTx = view.findViewById(R.id.marker_text);

                markerImageViewBig.setVisibility(View.VISIBLE);
                markerImageView.setVisibility(View.GONE);

                if (deviceInfo.isPet()) {
                    markerImageViewBig.setImageResource(R.drawable.map_click);
                    markerTx.setTextSize(12);
                } else {
                    markerImageViewBig.setImageResource(R.drawable.map_click_yellow);
                    markerTx.setTextSize(12);
                }

                marker.setIcon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(view)));

                mar = marker;


                // Keeps the bar in step with the tap, so the arrows continue from the tapped
                // point.
                chooseBar.setProgress(findMatchIndex(mar));

                // Returning false leaves AMap's default marker-tap handling in place. Info windows
                // are already disabled on each marker.
                return false;
            }

        };
        mAmap.setOnMarkerClickListener(markerClickListener);

        toLeft.setOnClickListener((View v) -> {
            {
                // toLeft steps to the next higher index and toRight to the next lower. For
                // example, with 5 markers and progress 4, toLeft is refused.
                int pi = chooseBar.getProgress();

                if (pi >= markerList.size() - 1) {
                    return;
                }

                // The listener is called before setProgress, so the marker and details change
                // together with the bar.
                chooseBar.getOnProgressChangedListener().onProgressChanged(chooseBar, pi + 1, 1.0f, true);
                chooseBar.setProgress(pi + 1);
            }
        });

        toRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pi = chooseBar.getProgress();

                if (pi - 1 < 0) {
                    return;
                }

                chooseBar.getOnProgressChangedListener().onProgressChanged(chooseBar, pi - 1, 1.0f, true);

                chooseBar.setProgress(pi - 1);

            }
        });


        // Returning true consumes the touch, so the click listener set above never fires for this
        // view. Stepping is driven only by the repeat scheduled on ACTION_DOWN and stopped on
        // ACTION_UP or ACTION_CANCEL.
        toLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    updateAddOrSubtract(v.getId());
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopAddOrSubtract();
                }
                return true;
            }
        });

        toRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    updateAddOrSubtract(v.getId());
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopAddOrSubtract();
                }
                return true;
            }
        });

    }


    /**
     * The marker currently drawn large, or null. It is shared by the bar listener and the
     * marker-tap listener, and reset whenever showBeans rebuilds.
     */
    Marker mar = null;

    /**
     * Searches markerList linearly by marker id. It returns 0 when no marker matches, so a miss
     * reads the same as the first point.
     */
    private int findMatchIndex(Marker marker) {
        int i = 0;
        for (int j = 0; j < markerList.size(); j++) {
            if (markerList.get(j).getId() == marker.getId()) {
                i = j;
                break;
            }
        }
        return i;
    }

    /**
     * Renders a view off-screen into a bitmap. Measuring with UNSPECIFIED lets the view take its
     * natural size. The returned drawing cache belongs to the view, and each change to a marker's
     * look is rendered again from that view.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 测量完成后，并不会主动给View设置位置 需要手动调用layout方法对View进行位置设置
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // 利用图片在内存中完成绘制
        return view.getDrawingCache();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first successful update is passed to the map's LocationSource
                        // listener, and only if the map has activated it by then.
                        if (isFirstLoc && mListener != null) {
                            isFirstLoc = false;
                            mListener.onLocationChanged(aMapLocation);
                        }
                        currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    }
                });
            } else {
                L.e("地图错误", "定位失败, 错误码:" + aMapLocation.getErrorCode() + ", 错误信息:" + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Returns true as soon as one marker in the given list has the object "user" attached, and
     * false for an empty list.
     */
    private boolean alreadyDrawMarker(String name, List<Marker> markerList) {
        boolean bool = false;
        for (Marker marker : markerList) {
            if (marker.getObject().equals("user")) {
                bool = true;
                break;
            }
        }
        return bool;
    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map hands its listener in here. onLocationChanged forwards to it only while it is
        // set, and deactivate clears it.
        this.mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // Tears down the map view, the presenter's location, the location client and the repeat
        // executor, so no further arrow steps get scheduled.
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
        if (mLocationPresenter != null)
            mLocationPresenter.stopLocation();
        if (mLocationClient != null)
            mLocationClient.onDestroy();
        stopAddOrSubtract();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view must receive each activity lifecycle call. onResume and onPause pair up
        // here, and onSaveInstanceState stores its state in the same bundle onCreate later hands
        // it.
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


    /**
     * 定位初始化
     **/
    private void location() {
        // 初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位回调监听
        mLocationClient.setLocationListener(this);
        // 初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置返回地址信息
        mLocationOption.setNeedAddress(true);
        // 设置为连续定位
        mLocationOption.setOnceLocation(false);
        mLocationOption.setMockEnable(false);// 不允许模拟位置
        mLocationOption.setInterval(1000); //设置定位间隔,单位毫秒
        mLocationClient.setLocationOption(mLocationOption);
        // Continuous mode keeps calling onLocationChanged every 1000 ms until onDestroy destroys
        // the client.
        mLocationClient.startLocation();
    }

    /**
     * 设置地图中心
     **/
    @Override
    public void setMapCenter(double latitude, double longitude) {
        // Zooms to 17, the map's max, and then recentres as a separate camera update.
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
        LatLng latLng = new LatLng(latitude, longitude);//创建一个坐标点latLng
        //  移动地图到当前位置
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    /**
     * 把日期字符串转换为秒级时间戳
     **/
    public static String dataOne(String time) {
        // Parses in the default time zone, then keeps the first 10 digits of the millisecond
        // value, which equals dividing by 1000 for any 13-digit value. On a parse failure it
        // prints the stack trace and returns null.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        Date date;
        String times = null;
        try {
            date = sdr.parse(time);
            long l = date.getTime();
            String stf = String.valueOf(l);
            times = stf.substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    /**
     * Formats epoch seconds as HH:mm in the default time zone; in UTC+8, "3600" gives "09:00". The
     * text must fit in an int, because Integer.parseInt is used.
     */
    public static String timet(String timet) {
        SimpleDateFormat sdr = new SimpleDateFormat("HH:mm");
        @SuppressWarnings("unused")
        long lcc = Long.valueOf(timet);
        int i = Integer.parseInt(timet);
        String times = sdr.format(new Date(i * 1000L));
        return times;
    }

    /**
     * Same conversion as timet, but formats the date as yyyy-MM-dd.
     */
    public static String timed(String timed) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        @SuppressWarnings("unused")
        long lc = Long.valueOf(timed);
        int i = Integer.parseInt(timed);
        String times = sdr.format(new Date(i * 1000L));
        return times;
    }

    /**
     * Starts a fresh single-thread executor that posts the view id to handler at once and then
     * every 100 ms. The background thread only sends messages; handler makes the UI changes.
     */
    private void updateAddOrSubtract(int vid) {
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = vid;
                handler.sendMessage(message);
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Does nothing when no executor exists. shutdownNow stops further posts, but messages already
     * queued still reach handler.
     */
    private void stopAddOrSubtract() {
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from the executor
     * are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentProgress;
            switch (msg.what) {
                // to_left moves up one index per message and to_right down one, each stopping at
                // its end. With 5 markers, a held to_left stops once progress reaches 4.
                case R.id.to_left: {
                    currentProgress = chooseBar.getProgress();//获取bar当前的进度

                    if (markerList == null || markerList.size() == 0) {
                        return;
                    }

                    if (currentProgress >= markerList.size() - 1) {
                        return;
                    }
                    // The listener is null after a calendar pick with no data, which stops held
                    // arrows from acting.
                    if (chooseBar.getOnProgressChangedListener() == null) {
                        return;
                    }
                    chooseBar.getOnProgressChangedListener().onProgressChanged(chooseBar, currentProgress + 1, 1.0f, true);
                    chooseBar.setProgress(currentProgress + 1);
                    break;
                }
                case R.id.to_right: {
                    currentProgress = chooseBar.getProgress(); //获取bar当前的进度

                    if (markerList == null || markerList.size() == 0) {
                        return;
                    }
                    if (currentProgress - 1 < 0) {
                        return;
                    }


                    // Same guard as above: no listener means the current day has no selectable
                    // points.
                    if (chooseBar.getOnProgressChangedListener() == null) {
                        return;
                    }

                    chooseBar.getOnProgressChangedListener().onProgressChanged(chooseBar, currentProgress - 1, 1.0f, true);

                    chooseBar.setProgress(currentProgress - 1);
                    break;
                }


            }
        }
    };
}
