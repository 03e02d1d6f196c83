/*
 * Reports whether the GPS location provider is enabled on the device.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {


    /**
     * 判断定位服务是否开启
     * @return true:已开启
     */
    public static boolean checkGPSIsOpen(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

}
