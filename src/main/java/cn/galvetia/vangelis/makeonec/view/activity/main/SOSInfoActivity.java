/*
 * Shows an SOS alert received for a device and lets the user respond to it. The SOSEntity from the
 * intent is matched by MAC against the stored device record; the SOS is answered over Bluetooth
 * when that device is connected, otherwise through the presenter. A gesture-locked map is centred
 * on the reported position, and a background Glide load turns the head image into a 40dp circular
 * marker placed there. After permissions, the AMap client reports the phone's own position every 2
 * seconds; only the first successful fix is kept, as the start point for navigation in an
 * installed map app. The emergency switch either opens a countdown confirmation dialog directly or
 * first asks the presenter for an estimated time.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.BleManager.BleCentralManager;
import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.main.SOSInfoContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.push.SOSEntity;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.presenter.main.SOSInfoPresenter;
import cn.galvetia.vangelis.makeonec.presenter.main.location.LocationPresenter;
import cn.galvetia.vangelis.makeonec.util.L;
import cn.galvetia.vangelis.makeonec.util.MapCacheHelper;
import cn.galvetia.vangelis.makeonec.util.ProtocalParser;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.widget.dialog.ProgressDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.kongzue.dialog.v3.CustomDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * sos信息
 */
public class SOSInfoActivity extends BaseActivity<SOSInfoPresenter> implements SOSInfoContract.View, LocationSource, AMapLocationListener, View.OnClickListener {


    private TextureMapView mMapView;
    private AMap mAmap;
    /**
     * Gates onLocationChanged so that only the first successful fix is stored in currentLocation
     * and passed to the map's listener.
     */
    private boolean isFirstLoc = true;
    /**
     * Start point handed to the navigation calls; it stays null until the first successful fix
     * arrives.
     */
    private LatLng currentLocation;
    private CircleImageView mDevicePhotoIV;
    private TextView locationTV;
    private SOSEntity sosEntity;
    private Switch aSwitch;
    /**
     * Callback the map supplies through activate and clears in deactivate.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private TextView actvTitleTV;
    private DeviceTableOperator deviceTableOperator;
    private RelativeLayout rlSosView;
    private LocationPresenter mLocationPresenter;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Overwritten by every successful fix, unlike currentLocation, which keeps only the first.
     */
    private AMapLocation maMapLocation;
    private ProgressDialog mProgressDialog;
    private String deviceName = "";
    /**
     * True when the stored device record says is208; onCreate then hides the SOS view row.
     */
    private boolean is208 = false;
    /**
     * Unsubscribed in onDestroy so a late head bitmap is not delivered to the map after the
     * activity is gone.
     */
    private Subscription mHeadSubscription;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_info);
        // Must exist before the device lookup below.
        deviceTableOperator = new DeviceTableOperator(this);
        initWidgets();
        // Runs after initWidgets because mMapView is only assigned there.
        mMapView.onCreate(savedInstanceState);
        sosEntity = getIntent().getParcelableExtra("key_sos_entity");
        // A null result leaves deviceName as "" and is208 false, so the title then starts with
        // "|".
        DeviceInfo deviceInfo = deviceTableOperator.queryDeviceInfo(sosEntity.getMac());
        if (deviceInfo != null) {
            deviceName = deviceInfo.getAnotherName();
            is208 = deviceInfo.is208();
            if (is208) {
                rlSosView.setVisibility(View.GONE);
            }
        }
        mPresenter.getDeviceLocation(deviceInfo);
        // Connected: the reply "C=c\r\n" goes straight to the device; not connected: the presenter
        // replies using the SOS id.
        if (BleCentralManager.getInstance().isConnected(sosEntity.getMac())) {
            sosSuccess(sosEntity);
        } else {
            mPresenter.sosReply(sosEntity.getId());
        }
        locationTV.setText(sosEntity.getPosition().getAddress());
        // Title is "<name>|<last time>", e.g. a device named Bike gives "Bike|" followed by the
        // position's last time.
        actvTitleTV.setText(deviceName + "|" + sosEntity.getPosition().getLastTime());
        mLocationPresenter = new LocationPresenter();
        loadPicture(mDevicePhotoIV, sosEntity.getHeadImg(), 0, 0, false);
        //初始化设置地图设置
        if (mAmap == null) {
            //禁用手势
            mAmap = mMapView.getMap();
            mAmap.getUiSettings().setRotateGesturesEnabled(false);
            mAmap.getUiSettings().setZoomGesturesEnabled(false);
            mAmap.getUiSettings().setTiltGesturesEnabled(false);
            mAmap.getUiSettings().setZoomControlsEnabled(false);
            mAmap.getUiSettings().setScaleControlsEnabled(true);
            mAmap.setLocationSource(this);
            mAmap.setMyLocationEnabled(true);
            // Matches the zoomTo(17) in setMapCenter, so the view starts at the closest allowed
            // zoom.
            mAmap.setMaxZoomLevel(17);
        }
        // Latitude and longitude arrive as strings; a non-numeric value makes parseDouble throw
        // NumberFormatException and aborts onCreate.
        setMapCenter(Double.parseDouble(sosEntity.getPosition().getLatitude()), Double.parseDouble(sosEntity.getPosition().getLongitude()));
        if (mLocationPresenter.gpsCheck(this)) {
            // Location updates only start when gpsCheck passes and this permission request reaches
            // the Action below.
            requestPermission(
                    "必须打开定位权限，否则无法使用地图定位",
                    new Action() {
                        @Override
                        public void onAction(Object data) {
                            int currentapiVersion = Build.VERSION.SDK_INT;
                            Log.e("地图", "安卓系统版本：" + currentapiVersion);
                            // Above API 28 location starts at once; at 28 or lower
                            // READ_PHONE_STATE must also be granted, and a denial only shows a
                            // toast, so no fixes arrive.
                            if (currentapiVersion > 28){
                                // 定位监听  在onLocationChanged中回调
                                location();
                            }else {
                                AndPermission.with(SOSInfoActivity.this)
                                        .runtime()
                                        .permission(Manifest.permission.READ_PHONE_STATE)
                                        .onGranted(perms -> location())
                                        .onDenied(data1 -> ToastUtils.showLong("需打开手机设备信息权限，否则无法使用地图定位"))
                                        .start();
                            }
                        }
                    },
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Loads the head image off the main thread and adds it as a marker. The first subscribeOn
        // (io) is the one that takes effect, the blocking Glide get() runs there, and the marker
        // is added on the main thread.
        mHeadSubscription = Observable
                .just(sosEntity.getHeadImg())
                .flatMap(new Func1<String, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(String url) {
                        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
                            @Override
                            public void call(Subscriber<? super Bitmap> subscriber) {
                                try {
                                    // Caches both source and result on disk and falls back to the
                                    // app icon when the load fails.
                                    RequestBuilder<Drawable> mRequestBuilder = Glide.with(SOSInfoActivity.this).load(url);
                                    mRequestBuilder = mRequestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.app_icon));
                                    // submit().get() blocks until Glide finishes; CircleCrop plus
                                    // a 40dp by 40dp target gives the round marker icon.
                                    BitmapDrawable bitmapDrawable = (BitmapDrawable) mRequestBuilder
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .submit(ConvertUtils.dp2px(40), ConvertUtils.dp2px(40))
                                            .get();//同步执行，获取Bitmap，必须在非UI线程
                                    subscriber.onNext(bitmapDrawable.getBitmap());
                                    subscriber.onCompleted();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        MarkerOptions option = new MarkerOptions();
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                        // The head marker goes at the SOS position, not at the user's own
                        // location.
                        LatLng position = new LatLng(Double.parseDouble(sosEntity.getPosition().getLatitude()),
                                Double.parseDouble(sosEntity.getPosition().getLongitude()));
                        option.icon(bitmapDescriptor);
                        option.position(position);
                        // When a device record exists, the marker carries the device address as its object and as its snippet.
                        Marker marker = mAmap.addMarker(option);
                        if (deviceInfo != null) {
                            marker.setObject(deviceInfo.getAddress());
                        }
                        // 置顶显示
                        marker.setToTop();
                        // 允许显示信息窗口
                        marker.setInfoWindowEnable(true);
                        // 设置 snippet
                        if (deviceInfo != null) {
                            marker.setSnippet(deviceInfo.getAddress());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        // Created last; onClick shows it while waiting for getNextTime, and nextTime and
        // setUpDataSuccess dismiss it, each with a null check.
        mProgressDialog = ProgressDialog.initGrayDialog(this);
        mProgressDialog.setMessage("");
    }

    /**
     * 定位监听  在onLocationChanged中回调
     */
    private void location() {
        // Uses the application context so the location client does not hold this activity.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks AMap to fill in address details on each fix.
        mLocationOption.setNeedAddress(true);
        //持续定位
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        //关闭模拟定位信息
        mLocationOption.setMockEnable(false);
        //定位间隔，单位：毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Must run before mMapView.onCreate in onCreate; the switch's clicks are handled in onClick.
     */
    private void initWidgets() {
        mMapView = findViewById(R.id.tmv_map);
        mDevicePhotoIV = findViewById(R.id.aciv_device_photo);
        locationTV = findViewById(R.id.tv_location);
        actvTitleTV = findViewById(R.id.actv_title);
        aSwitch = findViewById(R.id.sw_emergency_alert);
        rlSosView = findViewById(R.id.ll_sos_view);
        aSwitch.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the head-image pipeline before the map it would draw on is destroyed.
        if (mHeadSubscription != null) {
            mHeadSubscription.unsubscribe();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view saves its own state into the same bundle.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void setMapCenter(double latitude, double longitude) {
        // Zoom is set first, then the centre moves to the given point.
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
        LatLng lng = new LatLng(latitude, longitude);
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(lng));
        // Removes every marker already on the map, so the user marker below is the only one left
        // from this call.
        mAmap.clear();
        //设置自己位置
        MarkerOptions options = MapCacheHelper.getInstance().getUserMarkerOption(mMapView, 719);
        options.position(lng);
        mAmap.addMarker(options);
    }

    @Override
    public void setEmergencyStatus(boolean isOpen) {
        aSwitch.setChecked(isOpen);
    }

    //得到开启紧急模式的预计时间后弹出确认框
    @Override
    public void nextTime(int part, int status) {
        // The part value from the presenter becomes the minute count in the dialog; status is not
        // read.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        String mac = sosEntity.getMac();
        dialogView(part, sosEntity.getId(), mac, "0");
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The map registers its listener here; onLocationChanged forwards the first fix to it.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // AMap reports success with error code 0; any other code is only logged.
            if (aMapLocation.getErrorCode() == 0) {
                maMapLocation = aMapLocation;
                if (isFirstLoc) {
                    currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    isFirstLoc = false;
                    // Only the first fix reaches the map listener; later fixes update
                    // maMapLocation alone.
                    mListener.onLocationChanged(aMapLocation);
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                L.e("地图错误", "定位失败, 错误码:" + aMapLocation.getErrorCode() + ", 错误信息:" + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void setUpDataSuccess(String success, String deviceNumber) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // Only "1" counts as success; otherwise the dialog is just dismissed.
        if (success.equals("1")) {
            //请求成功
            if (BleCentralManager.getInstance().isConnected(sosEntity.getMac())) {
                // With deviceNumber "5" the command is "C=4,1,5\r\n"; it is sent only while the
                // device is connected.
                String data = "C=4,1," + deviceNumber + "\r\n";
                BleCentralManager.getInstance().write(sosEntity.getMac(), data.getBytes(), null);
                // Called after the write, and only on the connected path.
                ProtocalParser.getInstance().clearGlue();
            }
        }
    }

    public void toThisPlaceClick(View view) {
        String lat, log;
        lat = sosEntity.getPosition().getLatitude();
        log = sosEntity.getPosition().getLongitude();
        List<String> strings = getDaoHangStrings();
        // Null means no map app is installed; getDaoHangStrings has already shown the toast.
        if (strings == null) {
            return;
        }
        showBottomDialog(strings.toArray(new String[strings.size()]), (parent, view1, position, id) -> {
            // Parsed only when an item is tapped, from the SOS position captured above.
            LatLng endLatLng = new LatLng(Float.valueOf(lat), Float.valueOf(log));
            // The chosen item is matched by its label text, so the labels here must match those
            // built in getDaoHangStrings.
            if (strings.get(position).contains("高德")) {
                mPresenter.navigate(getApplicationContext(), currentLocation, endLatLng);
            } else if (strings.get(position).contains("百度")) {
                mPresenter.BaiDu(getApplicationContext(), currentLocation, endLatLng, sosEntity.getPosition().getAddress());
            } else if (strings.get(position).contains("腾讯")) {
                mPresenter.TenXun(getApplicationContext(), currentLocation, endLatLng, sosEntity.getPosition().getAddress());
            }
            // Returning true marks the item click as handled.
            return true;
        });
    }

    /**
     * Checks three navigation apps in a fixed order, so the list order follows it. For example, if
     * only the Baidu and Tencent apps are installed, the list holds those two labels in that
     * order.
     */
    private List<String> getDaoHangStrings() {
        List<String> packageNames = new ArrayList<>();
        if (AppUtils.isAppInstalled("com.autonavi.minimap")) {
            packageNames.add("高德地图");
        }
        if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
            packageNames.add("百度地图");
        }
        if (AppUtils.isAppInstalled("com.tencent.map")) {
            packageNames.add("腾讯地图");
        }
        // An empty list is turned into null after a toast, and callers must check for it.
        if (packageNames.size() == 0) {
            Toasts.showToastConis("没有地图，不能进行导航");
            packageNames = null;
        }
        return packageNames;
    }

    //设备已连接时直接通过蓝牙回复SOS
    private void sosSuccess(SOSEntity sosEntity) {
        String mac = sosEntity.getMac();
        // Reply command written directly to the connected device; no completion callback is
        // passed.
        byte[] dataBytes = "C=c\r\n".getBytes();
        BleCentralManager.getInstance().write(mac, dataBytes, null);
    }

    @Override
    public void onClick(View v) {
        // The switch has already toggled when onClick runs, so isChecked gives the state the user
        // just chose.
        if (v.getId() == R.id.sw_emergency_alert) {
            String mac = sosEntity.getMac();
            String id = sosEntity.getId();
            boolean isConnected = BleCentralManager.getInstance().isConnected(mac);
            String flag = isConnected ? "1" : "0";
            if (aSwitch.isChecked()) {
                // Connected devices get the dialog with a fixed 2 minutes; otherwise the estimate
                // is fetched first and arrives in nextTime.
                if (isConnected) {
                    dialogView(2, id, mac, flag);
                } else {
                    if (mProgressDialog != null) {
                        mProgressDialog.show();
                    }
                    mPresenter.getNextTime(id, 1);
                }
            } else {
                //关闭
                mPresenter.changeDeviceEmergencyStatus(sosEntity.getMac(), aSwitch.isChecked());
            }
        }
    }

    private void dialogView(int count, String id, String mac, String flag) {
        // One-element arrays let the anonymous OnBindView write these views.
        final AppCompatTextView[] cancel = new AppCompatTextView[1];
        final AppCompatTextView[] confirm = new AppCompatTextView[1];
        CustomDialog.show(this, (LayoutInflater.from(this)).inflate(R.layout.sos_dilog, null), new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                cancel[0] = v.findViewById(R.id.dialog_cancel);
                confirm[0] = v.findViewById(R.id.dialog_confirm);
                TextView countTimeTV = v.findViewById(R.id.dialog_three_count);
                // Example: count 2 shows an estimate of 2 minutes.
                countTimeTV.setText("预计" + count + "分钟内开启紧急模式");
                cancel[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                        // Cancelling undoes the user's toggle so the switch matches the device
                        // state.
                        aSwitch.setChecked(false);
                    }
                });
                confirm[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends "1" when the switch is on, which it is whenever this dialog was
                        // opened from onClick.
                        mPresenter.setDeviceSetMode(sosEntity.getMac(), aSwitch.isChecked() ? "1" : "0");
                        dialog.doDismiss();
                    }
                });
            }
        });
    }


}
