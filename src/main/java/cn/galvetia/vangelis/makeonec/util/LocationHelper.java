/*
 * Gets one high-accuracy position with its address from the AMap SDK. getInstance hands out a
 * single lazily made helper, and each location call builds, configures and starts a fresh client
 * whose listener stops and frees it on the first answer.
 */
package cn.galvetia.vangelis.makeonec.util;

import cn.galvetia.vangelis.makeonec.base.MainApplication;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德单次定位。Each call starts its own AMapLocationClient, which is destroyed after its one fix.
 */
public class LocationHelper {
    private static LocationHelper instance;

    /**
     * synchronized so two threads calling for the first time cannot both create a helper.
     */
    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private LocationHelper() {
    }

    /**
     * Locates once; the listener gets the position only when the fix succeeds (error code 0).
     */
    public void location(final AMapLocationListener listener) {
        final AMapLocationClient client = new AMapLocationClient(MainApplication.getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The client is stopped and destroyed before the caller hears anything, so no
                // second fix reaches this listener.
                client.stopLocation();
                client.onDestroy();
                // A failed or null fix is dropped silently, and the caller gets no callback at all
                // in that case.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    listener.onLocationChanged(aMapLocation);
                }
            }
        });
        client.startLocation();
    }
}
