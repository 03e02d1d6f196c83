/*
 * Gets the device position from an AMap location client and reports it to a callback. Each good
 * fix is also cached as JSON in SPUtils under "key_last_location". The client and its option
 * object are made once in the constructor and shared by every locate call. Each locate call
 * installs a fresh listener, sets up continuous high-accuracy updates and starts the client. A
 * failed fix falls back to the cached JSON, so the callback can still get the last known place,
 * and stopLocation halts the same shared client.
 */
package cn.galvetia.vangelis.makeonec.model.main.locaion;

import android.content.Context;

import cn.galvetia.vangelis.makeonec.base.BaseModel;
import cn.galvetia.vangelis.makeonec.contract.main.location.LocationContract;
import cn.galvetia.vangelis.makeonec.util.Callback;
import cn.galvetia.vangelis.makeonec.util.L;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

public class LocationModel extends BaseModel implements LocationContract.Model {
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    public LocationModel(Context context) {
        mLocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
    }


    @Override
    public void locate(Callback<AMapLocation> callback) {
        // Each call builds a new listener that replaces the one set before, so only the latest
        // callback is notified.
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // An error code of 0 marks a good fix: it is cached and the client is stopped,
                    // so continuous updates end after the first success.
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析aMapLocation获取相应内容。
                        String location = gson.toJson(aMapLocation);
                        SPUtils.getInstance().put("key_last_location", location);
                        LogUtils.i("AMapLocationListener", location);
                        mLocationClient.stopLocation();
                    } else {
                        //定位失败,使用上次的位置
                        L.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                        // If nothing usable is cached, Gson yields null and the callback receives
                        // null. While fixes keep failing, the client keeps running and calls back
                        // once per interval.
                        String location = SPUtils.getInstance().getString("key_last_location");

                        aMapLocation = gson.fromJson(location, AMapLocation.class);
                    }
                    callback.callback(aMapLocation);
                }
            }
        };

        mLocationClient.setLocationListener(mLocationListener);
        //设置高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔（ms）
        mLocationOption.setInterval(2 * 1000);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //设置连续地址返回
        mLocationOption.setNeedAddress(true);
        //设置仅一次定位
        mLocationOption.setOnceLocation(false);
        //设置Wi-Fi主动扫描
        mLocationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        // 启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void stopLocation() {
        mLocationClient.stopLocation();
    }
}
