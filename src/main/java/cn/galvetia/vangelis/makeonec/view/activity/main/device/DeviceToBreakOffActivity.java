/*
 * Shows the stored last position of the device named in an incoming SOS entity on a map, with its
 * address and last time listed beside it. onCreate reads the entity from the intent and looks up
 * the saved DeviceInfo by its mac. It then fills the labels, sets up the map and centers it
 * through setMapCenter, which clears the map and drops a default marker. An Rx chain loads the
 * device's head image off the main thread with Glide, crops it to a 40dp circle, and adds it on
 * the main thread as a second marker at the same coordinates. The map view's lifecycle is
 * forwarded in onResume, onPause and onDestroy, and the image subscription is released on destroy.
 */
package cn.galvetia.vangelis.makeonec.view.activity.main.device;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.base.BaseActivity;
import cn.galvetia.vangelis.makeonec.contract.main.SOSInfoContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;
import cn.galvetia.vangelis.makeonec.entity.main.push.SOSEntity;
import cn.galvetia.vangelis.makeonec.model.db.DeviceTableOperator;
import cn.galvetia.vangelis.makeonec.presenter.main.SOSInfoPresenter;
import cn.galvetia.vangelis.makeonec.util.MapCacheHelper;
import cn.galvetia.vangelis.makeonec.util.Toasts;
import cn.galvetia.vangelis.makeonec.widget.TitleView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeviceToBreakOffActivity extends BaseActivity<SOSInfoPresenter>
                        implements SOSInfoContract.View,AMapLocationListener, LocationSource {

    private TextureMapView mMapView;
    /**
     * Obtained once in onCreate; it stays null if no DeviceInfo is found, because onCreate returns
     * before the map is configured.
     */
    private AMap mAmap;
    private TitleView tv_title;
    private TextView tv_adds,tv_time;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private SOSEntity sosEntity;
    private DeviceTableOperator deviceTableOperator;
    /**
     * Kept so onDestroy can unsubscribe; it stays null when onCreate returns early, which is why
     * onDestroy checks for null.
     */
    private Subscription headImgSubscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_to_break_off);

        deviceTableOperator = new DeviceTableOperator(this);


        initView();

        // initView must run first, because mMapView is only assigned there.
        mMapView.onCreate(savedInstanceState);

        sosEntity = getIntent().getParcelableExtra("key_sos_entity");


        //获取设备地址信息
        final DeviceInfo deviceInfo = deviceTableOperator.queryDeviceInfo(sosEntity.getMac());
        // With no stored row the user gets a toast and nothing else is set up: no labels, no map
        // settings, no markers.
        if (deviceInfo == null) {
            Toasts.showToastConis("未获取到位置信息");
            return;
        }

        // Null address or time fields are shown as empty text rather than passed to setText as
        // null.
        tv_adds.setText(deviceInfo.getAddress() == null? "" : deviceInfo.getAddress());
        tv_time.setText(deviceInfo.getLastTime() == null? "" : deviceInfo.getLastTime());


        // Rotation, tilt and zoom gestures and the zoom buttons are all turned off, so the user
        // cannot change the view; the max zoom of 17 equals the zoomTo(17) used in setMapCenter.
        if (this.mAmap == null) {
            this.mAmap = this.mMapView.getMap();
            mAmap.getUiSettings().setRotateGesturesEnabled(false);
            mAmap.getUiSettings().setTiltGesturesEnabled(false);
            mAmap.getUiSettings().setScaleControlsEnabled(true);
            mAmap.getUiSettings().setZoomGesturesEnabled(false);
            mAmap.getUiSettings().setZoomControlsEnabled(false);
            mAmap.setLocationSource(this);
            mAmap.setMaxZoomLevel(17.0F);
        }
        // Coordinates are stored as strings and are parsed here and again in the marker callback.
        setMapCenter( Double.parseDouble(deviceInfo.getLatitude()), Double.parseDouble(deviceInfo.getLongitude()));


        // The head image path from the device row is appended to the fixed service base to form
        // the image URL.
        final String url = "http://api.device-service.example" + deviceInfo.getHeadImg();

        // Wraps one blocking Glide load in an Observable that emits a single Bitmap and then
        // completes, or reports an error.
        headImgSubscription = Observable.just(url)
                .flatMap(new Func1<String, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(final String s) {
                        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
                            @Override
                            public void call(Subscriber<? super Bitmap> subscriber) {
                                try {
                                    // Glide's submit(...).get() blocks until the image is ready,
                                    // so this must run on a background scheduler, never on the
                                    // main thread.
                                    RequestBuilder<Drawable> thumbnail = Glide.with(DeviceToBreakOffActivity.this).load(s);
                                    // Images are cached on disk for every cache type, and a failed
                                    // load falls back to the app icon.
                                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.app_icon);
                                    Drawable drawable = thumbnail.apply(options).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .submit((int) ConvertUtils.dp2px(40f), (int) ConvertUtils.dp2px(40f)).get();
                                    // The result is cast to BitmapDrawable to get the raw Bitmap
                                    // that BitmapDescriptorFactory needs.
                                    subscriber.onNext(((BitmapDrawable) drawable).getBitmap());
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
                }).subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    // Runs on the main thread because of observeOn. setToTop draws this head-image
                    // marker above the default marker placed by setMapCenter, and the device
                    // address becomes the marker's object and info-window snippet.
                    @Override
                    public void call(Bitmap bitmap) {
                        MarkerOptions markerOption = new MarkerOptions();
                        BitmapDescriptor bdd = BitmapDescriptorFactory.fromBitmap(bitmap);
                        LatLng usr = new LatLng( Double.parseDouble(deviceInfo.getLatitude()), Double.parseDouble(deviceInfo.getLongitude()));
                        markerOption.icon(bdd);
                        markerOption.position(usr);

                        Marker m = mAmap.addMarker(markerOption);
                        m.setObject(deviceInfo.getAddress());
                        m.setToTop();
                        m.setInfoWindowEnable(true);
                        m.setSnippet( deviceInfo.getAddress());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });


    }

    private void initView(){
        mMapView = (TextureMapView)findViewById(R.id.tmv_map);
        tv_title = (TitleView)findViewById(R.id.tv_title);
        tv_adds = (TextView) findViewById(R.id.tv_adds);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public void setMapCenter(double latitude, double longitude) {
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(17.0F));
        LatLng mLatlog = new LatLng(latitude,longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(mLatlog);
        mAmap.moveCamera(cameraUpdate);
        mAmap.clear();
        // Passes the map view and 719 to MapCacheHelper for the marker options, then places that
        // marker at the center point.
        MarkerOptions overlay = MapCacheHelper.getInstance().getUserMarkerOption(mMapView, 719);
        overlay.position(mLatlog);
        mAmap.addMarker(overlay);
    }

    /**
     * This contract method and the location callbacks below have empty bodies, so presenter
     * results and location updates change nothing on this screen.
     */
    @Override
    public void setUpDataSuccess(String message, String name) {

    }

    @Override
    public void setEmergencyStatus(boolean isEmergency) {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    /**
     * Starts continuous high-accuracy location with address lookup every 2000 ms and reports
     * updates to this activity's onLocationChanged.
     */
    private void location(){
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否开启WIFI主动扫描
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位请求间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void nextTime(int current, int duration) {

    }

    /**
     * Unsubscribing stops a late bitmap from being added to a map whose view has already been
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headImgSubscription != null) {
            headImgSubscription.unsubscribe();
        }
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }


}
