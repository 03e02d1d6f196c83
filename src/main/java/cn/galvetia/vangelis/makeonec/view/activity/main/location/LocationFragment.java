/*
 * Shows a map with a photo marker for each of the user's devices plus a marker for the phone's own
 * position, and lets the user cycle through them, zoom, switch map type and open device details.
 * afterCreated sets up the map and asks the presenter for device locations, and the presenter
 * calls back drawDevicePhotoMarker. That method clears the map and restarts the location client,
 * so onLocationChanged later redraws the user marker. Both paths append to the shared pointList
 * and listMarker, then call zoomToSpanWithCenter to fit the camera. onResume checks the location
 * permission before location() starts the client, and EventBus messages or a RESULT_OK from the
 * details screen trigger a fresh fetch.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.adapter.InfoWinAdapter;
import cn.galvetia.vangelis.makeonec.base.BaseFragment;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.main.location.LocationContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.presenter.main.location.LocationPresenter;
import cn.galvetia.vangelis.makeonec.util.L;
import cn.galvetia.vangelis.makeonec.util.TimeUtils;
import cn.galvetia.vangelis.makeonec.view.activity.main.MainActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.MessageActivity;
import cn.galvetia.vangelis.makeonec.view.activity.main.device.DeviceDetailsActivity;
import cn.galvetia.vangelis.makeonec.widget.dialog.MessageEvent;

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
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LocationFragment extends BaseFragment<LocationPresenter> implements LocationContract.View,
        LocationSource, AMapLocationListener, View.OnClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {
    public static final String TAG = "LocationFragment";
    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mLocationClient;
    /**
     * Reset to true by drawDevicePhotoMarker, so only the first fix after each redraw recenters
     * the camera.
     */
    private boolean isFirstLoc = true;//定位一次
    /**
     * Last successful fix; nextDevice centers here when no markers exist, which is 0,0 before any
     * fix arrives.
     */
    private double longitude;
    private double latitude;
    /**
     * Shown as the user marker's snippet; replaced by each fix's address, and an empty address
     * falls back to this placeholder text.
     */
    private String locAddress = "正在获取位置";
    private LatLng userLatLng;
    /**
     * Points the camera should fit; filled by addpointList and emptied after each
     * zoomToSpanWithCenter.
     */
    private List<LatLng> pointList = new ArrayList<LatLng>();
    private AMap mAmap;
    /**
     * Callback handed in by the map through activate and cleared by deactivate; onLocationChanged
     * feeds each fix to it to draw the map's own location dot.
     */
    private LocationSource.OnLocationChangedListener mListener;

    private TextureMapView mMapView = null;

    private TextView countView;

    /**
     * Incremented before use by nextDevice and taken modulo the marker count, so it can grow past
     * the list size.
     */
    private int currentDevicePos;
    private ArrayList<DeviceInfo> allDeviceInfos;

    /**
     * Arguments are an empty bundle; the fragment reads no arguments.
     */
    public static LocationFragment newInstance() {
        Bundle bundle = new Bundle();
        LocationFragment fragment = new LocationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void afterCreated(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        allDeviceInfos = new DeviceTableOperator(MainApplication.getContext()).queryDevices();
        // Must run before mMapView.onCreate because mMapView is only assigned inside initWidget.
        initWidget();
        // The TextureMapView lifecycle calls here, in onResume, onPause, onSaveInstanceState and
        // onDestroy, mirror the fragment's own lifecycle; getMap is used only after onCreate.
        mMapView.onCreate(savedInstanceState);// 必须要写
        // The null check makes the map configuration run once even if afterCreated is called again
        // on the same instance.
        if (mAmap == null) {
            mAmap = mMapView.getMap();
            mAmap.getUiSettings().setRotateGesturesEnabled(false);
            mAmap.getUiSettings().setTiltGesturesEnabled(false);
            mAmap.getUiSettings().setZoomControlsEnabled(false);
            mAmap.getUiSettings().setScaleControlsEnabled(true);
            // Enabling my-location with this fragment as LocationSource makes the map call
            // activate, which supplies mListener used later in onLocationChanged.
            mAmap.setLocationSource(this);// 设置定位监听
            mAmap.setMyLocationEnabled(true);
            mAmap.setInfoWindowAdapter(new InfoWinAdapter());
            mAmap.setMaxZoomLevel(17f);
        }
        // Result arrives through drawDevicePhotoMarker.
        mPresenter.fetchDeviceLocationInfos();

    }

    private void initWidget() {
        // Looks up views in mRootView, which must already be inflated from getLayoutId's layout.
        mMapView = mRootView.findViewById(R.id.map);
        countView = mRootView.findViewById(R.id.tv_msg_count);
        mRootView.findViewById(R.id.rl_msg).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_loc_switch).setOnClickListener(this);
        mRootView.findViewById(R.id.ic_zoom_out).setOnClickListener(this);
        mRootView.findViewById(R.id.aciv_zoom_in).setOnClickListener(this);
        mRootView.findViewById(R.id.aciv_map_switch).setOnClickListener(this);
        mRootView.findViewById(R.id.aciv_msg_logo).setOnClickListener(this);
        mMapView.getMap().setOnMarkerClickListener(this);
        mMapView.getMap().setOnInfoWindowClickListener(this);
    }

    /**
     * Builds bounds over every queued point and animates the camera to fit them with 100 pixels of
     * padding, then empties the list. A later call therefore fits only points added since, and a
     * single queued point gives bounds of zero size around it.
     */
    public void zoomToSpanWithCenter() {

        if (null != pointList && pointList.size() > 0) {
            if (mAmap == null) {
                return;
            }
            LatLngBounds bounds;
            LatLngBounds.Builder b = new LatLngBounds.Builder();

            for (int i = 0; i < pointList.size(); i++) {
                Log.e("pointList", "latitude:" + pointList.get(i).latitude + "-----------longitude:" + pointList.get(i).longitude);
                b.include(pointList.get(i));
            }
            bounds = b.build();
            mAmap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            // Clearing here means each fit is based only on the batch collected since the previous
            // fit.
            pointList.clear();
        }
    }

    //当往地图添加标注的时候
    public void addpointList(LatLng p) {
        if (pointList.size() == 0) {
            pointList.add(p);
        } else {
            boolean isHave = false;
            for (int i = 0; i < pointList.size(); i++) {
                if (pointList.get(i) == p) {
                    isHave = true;
                }
            }
            if (!isHave) {
                pointList.add(p);
            }
        }
    }


    /**
     * Any previous client is destroyed before a new one is made, so repeated calls from onResume
     * or the permission callback replace the client rather than adding a second.
     */
    private void location() {
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(MainApplication.getContext());
        mLocationClient.setLocationListener(this);
        //声明AmapLocationClientoption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Battery_Saving低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2 * 1000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // Continuous mode every 2000 ms; onLocationChanged stops it once a non-empty address is
        // returned.
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops presenter-side location, then releases the map view and the client, and finally
        // unregisters the EventBus subscription made in afterCreated.
        mPresenter.stopLocation();
        //销毁地图
        mMapView.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新绘制加载地图
        mMapView.onResume();
        // Casts the host to MainActivity, so this fragment must be hosted there; the badge is
        // refreshed on every resume.
        setMessageNum(((MainActivity) activity).getUnReadMsgCountNum());
        // Only the coarse permission is checked; if it is already granted, location starts at once
        // in the else branch.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //没有授予该权限，弹出一个对话框申请权限
            MessageDialog.build((AppCompatActivity) getContext())
                    .setStyle(DialogSettings.STYLE.STYLE_IOS)
                    .setTitle("提示")
                    .setMessage("请打开定位权限，否则无法使用地图定位")
                    .setOkButton("知道了", new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            // Asks for coarse and fine location plus storage read and write; the
                            // client is only started from the granted paths.
                            AndPermission.with(LocationFragment.this.getActivity())
                                    .runtime()
                                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                                            , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .onGranted(permissions -> {
                                        // On API 29 and above location starts straight away; on 28
                                        // and below READ_PHONE_STATE must also be granted before
                                        // location() runs, otherwise a toast explains the need.
                                        if (Build.VERSION.SDK_INT > 28) {
                                            location();
                                        } else {
                                            AndPermission.with(LocationFragment.this.getContext())
                                                    .runtime()
                                                    .permission(Manifest.permission.READ_PHONE_STATE)
                                                    .onGranted(str -> {
                                                        location();
                                                    })
                                                    .onDenied(str -> {
                                                        Log.e("MAKE311111111", "第一处");
                                                        ToastUtils.showLong("需打开手机设备信息权限，否则无法使用地图定位");
                                                    }).start();
                                        }
                                    })
                                    .onDenied(data -> {
                                        ToastUtils.showLong("需打开手机定位权限");
                                    }).start();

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
            // Runs on every resume while permission is held, recreating the client each time
            // through location().
            location();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停地图的绘制
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }


    @Override
    public void setMapCenter(double latitude, double longitude) {
        LatLng target = new LatLng(latitude, longitude);
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(target));
    }

    /**
     * Holds device markers and the single user marker together; nextDevice cycles over it and
     * onLocationChanged searches it for the marker tagged "user".
     */
    private List<Marker> listMarker = new ArrayList<Marker>();
    Marker marker1 = null;
    /**
     * Request code for the details screen, matched in onActivityResult.
     */
    private static final int REQUEST_MODIFY_DEVICE_INFO = 0x234;

    @Override
    public void drawDevicePhotoMarker(List<DeviceFragmentPageBean> deviceList) {
        if (mAmap != null) mAmap.clear();
        if (listMarker != null) listMarker.clear();
        if (mLocationClient != null) {
            isFirstLoc = true;
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }

        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfo deviceInfo = deviceList.get(i).getDeviceInfo();
            String latStr = deviceInfo.getLatitude();
            String lngStr = deviceInfo.getLongitude();
            // Double.valueOf throws on null or non-numeric text, which aborts drawing for this and
            // every later device.
            final LatLng latLng = new LatLng(Double.valueOf(latStr), Double.valueOf(lngStr));
            addpointList(latLng);
            MarkerOptions markerOption = new MarkerOptions();
            // Each device gets its own stream that loads the avatar into a 30 dp circular bitmap
            // off the main thread, then adds the marker on the main thread.
            Observable.just(deviceInfo.getHeadImg())
                    .flatMap(new Func1<String, Observable<Bitmap>>() {
                        @Override
                        public Observable<Bitmap> call(String s) {
                            return Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                @Override
                                public void call(Subscriber<? super Bitmap> subscriber) {
                                    try {
                                        // The head image path is appended to a fixed base address
                                        // before loading.
                                        RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity()).load("http://api.app.example" + s);
                                        RequestOptions options = new RequestOptions();
                                        options.diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .error(R.mipmap.app_icon);
                                        // submit(...).get() blocks until Glide finishes, which is
                                        // why this runs on a background scheduler rather than the
                                        // main thread.
                                        Bitmap bitmap = ((BitmapDrawable) requestBuilder.apply(RequestOptions.bitmapTransform(new CircleCrop())).
                                                submit(ConvertUtils.dp2px(30), ConvertUtils.dp2px(30)).get()).getBitmap();
                                        subscriber.onNext(bitmap);
                                        subscriber.onCompleted();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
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
                        public void call(Bitmap headImg) {
                            BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(headImg);
                            markerOption.icon(des);
                            markerOption.position(latLng);
                            Marker marker = mAmap.addMarker(markerOption);
                            listMarker.add(marker);
                            // The DeviceInfo stored here is what onInfoWindowClick passes to the
                            // details screen and what distinguishes device markers from the string
                            // "user".
                            marker.setObject(deviceInfo);
                            marker.setToTop();
                            marker.setInfoWindowEnable(true);
                            String time;
                            // When timeToAgo reports the zero-minute label, the title shows the
                            // "just now" text instead, e.g. alias "Car" becomes "Car | 刚刚";
                            // otherwise the relative time from timeToAgo is used.
                            if (TimeUtils.timeToAgo(deviceInfo.getLastTime()).equals("0分钟前")) {
                                time = "刚刚";
                            } else {
                                time = TimeUtils.timeToAgo(deviceInfo.getLastTime());
                            }
                            Log.e("设备最新位置返回的时间", time + "|||" + deviceInfo.getLastTime());
                            if (time.equals("刚刚")) {
                                marker.setTitle(deviceInfo.getAnotherName() + " | " + time);
                            } else {
                                marker.setTitle(deviceInfo.getAnotherName() + " | " + time);
                            }
                            // The snippet is the device's stored address, shown under the title in
                            // the info window.
                            marker.setSnippet(deviceInfo.getAddress());
                        }
                    });


        }
        // Runs before any avatar has loaded, so it fits the device coordinates already queued by
        // addpointList rather than the markers themselves.
        zoomToSpanWithCenter();
    }

    @Override
    public void onLocationChanged(final AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Centers only on the first fix after a start or redraw, so later fixes
                        // don't pull the camera away from the user's panning.
                        if (isFirstLoc) {
                            setMapCenter(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            isFirstLoc = false;
                        }
                        locAddress = aMapLocation.getAddress();
                        Log.e("当前位置", "---------------locAddress:" + aMapLocation.getAddress());
                        // Updates continue every two seconds until a non-empty address arrives,
                        // after which the client is stopped until the next restart.
                        if (!locAddress.equals("")) {
                            mLocationClient.stopLocation();
                        }
                        //地图上的 圖標位置
                        userLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        //人所在的位置放進點集
                        addpointList(userLatLng);
                        // Searches the markers drawn on the map for one tagged
                        // "user" to decide whether to move it or draw a new one.
                        List<Marker> locationMarkerLists = listMarker;
                        // If a "user" marker exists it is moved in place; otherwise a new one is
                        // drawn with the yellow user icon and appended to listMarker.
                        if (alreadyDrawMarker("user", locationMarkerLists)) {
                            for (Marker locationMarker : locationMarkerLists) {
                                if (locationMarker.getObject().equals("user")) {
                                    //更新标注位置
                                    locationMarker.setPosition(userLatLng);
                                    mMapView.invalidate();
                                    break;
                                }
                            }
                        } else {
                            MarkerOptions markerOption = new MarkerOptions();
                            BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_user_loc_yellow));
                            markerOption.icon(des);
                            markerOption.position(userLatLng);
                            marker1 = mAmap.addMarker(markerOption);
                            marker1.setObject("user");
                            marker1.setTitle("当前位置");
                            marker1.setSnippet(locAddress.equals("") ? "正在获取位置" : locAddress);
                            marker1.setInfoWindowEnable(true);
                            // Scans listMarker again for a "user" tag and moves any found; marker1
                            // is appended only when none is found, keeping at most one user entry
                            // in the list.
                            boolean isUpdate = false;
                            if (listMarker != null && listMarker.size() > 0) {
                                for (int i = 0; i < listMarker.size(); i++) {
                                    if (listMarker.get(i).getObject().equals("user")) {
                                        listMarker.get(i).setPosition(userLatLng);
                                        isUpdate = true;
                                    }
                                }
                            }
                            if (!isUpdate) {
                                listMarker.add(marker1);
                            }
                        }
                        // mListener is non-null only between activate and deactivate.
                        mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                        zoomToSpanWithCenter();
                    }
                });
            } else {
                L.e("地图错误", "定位失败, 错误码:" + aMapLocation.getErrorCode() + ", 错误信息:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Returns true as soon as any marker's tag object equals "user", and false for an empty list.
     */
    private boolean alreadyDrawMarker(String id, List<Marker> locationMarkerList) {
        boolean need = false;
        for (Marker locationMarker : locationMarkerList) {
            if (locationMarker.getObject().equals("user")) {
                need = true;
                break;
            }
        }
        return need;
    }

    @Override // 激活定位
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;

    }

    @Override// 停止定位
    public void deactivate() {
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aciv_map_switch:
                // Toggles between type 1 and type 2 (normal and satellite in AMap); any other
                // current type switches to 1.
                mAmap.setMapType(mAmap.getMapType() == 1 ? 2 : 1);
                break;
            case R.id.aciv_zoom_in:
                //放大一级
                mAmap.moveCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.rl_loc_switch:
                //切换定位点
                nextDevice();
                break;
            case R.id.ic_zoom_out:
                mAmap.moveCamera(CameraUpdateFactory.zoomOut());
                break;
            // 前往消息页
            case R.id.rl_msg:
                ((MainActivity) activity).setUnReadMsgCountNum(0);
                toMessage();
                break;
            default:
                break;
        }
    }

    private void toMessage() {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        startActivity(intent);
    }

    /**
     * Advances to the next marker and centers on it. With 3 markers and currentDevicePos 0,
     * presses pick indices 1, 2, 0, 1 in turn. With no markers it centers on the last fix instead.
     */
    private void nextDevice() {
        currentDevicePos++;
        if (listMarker == null || listMarker.size() == 0) {
            setMapCenter(latitude, longitude);
        } else {
            Marker m = listMarker.get(currentDevicePos % listMarker.size());
            LatLng latLng = m.getOptions().getPosition();
            setMapCenter(latLng.latitude, latLng.longitude);
            // The user marker's title and snippet are refreshed from locAddress before its info
            // window is shown; device markers keep the text set when they were drawn.
            if (m.getObject().equals("user")) {
                m.setInfoWindowEnable(true);
                m.showInfoWindow();
                m.setTitle("当前位置");
                m.setSnippet(locAddress.equals("") ? "正在获取位置" : locAddress);
                m.setToTop();
            } else {
                m.showInfoWindow();
                m.setToTop();
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_location;
    }

    /**
     * Zero hides the badge; any other value, including negative, is shown as text.
     */
    public void setMessageNum(int num) {
        if (num == 0) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(num));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map still apply its default click handling after the marker is
        // raised.
        marker.setToTop();
        return false;
    }

    @Subscribe
    public void event(MessageEvent event) {
        if (event.getMessage().equals(MessageEvent.updataLocationDeviceList)) {
            mPresenter.fetchDeviceLocationInfos();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // 用户位置标注没有设备信息
        if (!(marker.getObject() instanceof Parcelable)) {
            return;
        }
        Intent intent = new Intent(getContext(), DeviceDetailsActivity.class);
        intent.putExtra("device_info", (Parcelable) marker.getObject());
        startActivityForResult(intent, REQUEST_MODIFY_DEVICE_INFO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the details request refetches, which redraws all markers through
        // drawDevicePhotoMarker.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MODIFY_DEVICE_INFO:
                    // 刷新
                    mPresenter.fetchDeviceLocationInfos();
                    break;
            }
        }
    }
}
