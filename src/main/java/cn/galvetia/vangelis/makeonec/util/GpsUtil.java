package cn.galvetia.vangelis.makeonec.util;

import android.content.Context;

/**
 * GPS 状态。The check itself is utils.GpsUtil.checkGPSIsOpen, shared with the older screens.
 */
public class GpsUtil {

    /**
     * 判断 GPS 定位服务是否开启
     * @return true:已开启
     */
    public static boolean isOPen(Context context) {
        return cn.galvetia.vangelis.makeonec.utils.GpsUtil.checkGPSIsOpen(context);
    }
}
