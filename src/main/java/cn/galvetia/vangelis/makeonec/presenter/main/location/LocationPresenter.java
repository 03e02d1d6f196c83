/*
 * Centers the location screen's map on the user and places device markers on it.
 * locateToCurrentPosition first recenters on a last location stored as Gson JSON under
 * "key_last_location". If the GPS provider is on, it then asks LocationModel for a fresh fix,
 * which recenters the map again. gpsCheck asks the user to turn GPS on, while startLocation and
 * stopLocation go straight to the same LocationModel. fetchDeviceLocationInfos gathers the device
 * list into one List, hands it to drawDevicePhotoMarker on the main thread, and records the
 * subscription in the compositeSubscription from BasePresenter.
 */
package cn.galvetia.vangelis.makeonec.presenter.main.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.galvetia.vangelis.makeonec.base.BasePresenter;
import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.contract.main.location.LocationContract;
import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceFragmentPageBean;
import cn.galvetia.vangelis.makeonec.model.main.device.DeviceFragmentModel;
import cn.galvetia.vangelis.makeonec.model.main.locaion.LocationModel;
import cn.galvetia.vangelis.makeonec.util.Callback;
import cn.galvetia.vangelis.makeonec.util.FilterSubscriber;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationPresenter extends BasePresenter<LocationContract.View> implements LocationContract.Presenter {
    private LocationModel locationModel;
    /**
     * Fetched once from the application context and used only by locateToCurrentPosition; gpsCheck
     * looks up its own manager from the activity it is given.
     */
    private final LocationManager locationManager;
    private DeviceFragmentModel deviceFragmentModel;
    public LocationPresenter(){
        locationModel = new LocationModel(MainApplication.getContext());
        locationManager = (LocationManager) MainApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        deviceFragmentModel = new DeviceFragmentModel();
    }

    @Override
    public void locateToCurrentPosition(Context context) {
        String s = SPUtils.getInstance().getString("key_last_location");
        // When nothing usable is stored, the parse yields null and the early recenter is skipped.
        AMapLocation aMapLocation = new Gson().fromJson(s, AMapLocation.class);
        if(aMapLocation != null){
            // Shows the cached position at once; a fresh fix further down may move the map again.
            mView.setMapCenter(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        }
        // With GPS off, the method opens the system location settings and returns without asking
        // for a fix, so the map stays on the cached position, or unmoved if there was none.
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mView.toast("请打开gps");
            context.startActivity(intent);
            return;
        }
        // Every location this callback receives recenters the map; stopLocation stops the same
        // model.
        locationModel.locate(new Callback<AMapLocation>() {
            @Override
            public void callback(AMapLocation aMapLocation) {
                mView.setMapCenter(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            }
        });
    }

    public void stopLocation(){
        locationModel.stopLocation();
    }
    /**
     * Returns true when GPS is on. Otherwise it shows the dialog and returns false at once, before
     * the user answers. The context must be an AppCompatActivity because of the cast passed to
     * build.
     */
    public boolean gpsCheck(final Activity context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            MessageDialog.build((AppCompatActivity) context)
                    .setStyle(DialogSettings.STYLE.STYLE_IOS)
                    .setTitle("提示")
                    .setMessage("请打开gps否则无法使用定位！")
                    .setOkButton("知道了", new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(intent);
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
            return false;
        }
        return true;
    }
    public void startLocation(Callback<AMapLocation> callback){
        locationModel.locate(callback);
    }

    public void fetchDeviceLocationInfos(){
        // toList emits only after listDevice completes, so the markers are drawn once with every
        // device. Of the two subscribeOn calls, the one nearer the source, Schedulers.io(),
        // decides where the subscription runs.
        Subscription subscribe = deviceFragmentModel.listDevice().subscribeOn(Schedulers.io())
                .toList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FilterSubscriber<List<DeviceFragmentPageBean>>() {
                    @Override
                    public void onNext(List<DeviceFragmentPageBean> deviceFragmentPageBeen) {
                        mView.drawDevicePhotoMarker(deviceFragmentPageBeen);
                    }
                });
        // Registered with the presenter's shared compositeSubscription together with its other
        // requests.
        compositeSubscription.add(subscribe);
    }
}
