/*
 * Keeps shared caches of map marker icons and marker options, keyed by an integer colour or
 * click-state code. getUserMarker picks a drawable for the code, builds its BitmapDescriptor on
 * the first request and returns that same object on later calls. getUserMarkerOption builds on
 * getUserMarker and caches one MarkerOptions for each combination of owner object and code. The
 * single instance is created lazily behind a class lock.
 */
package cn.galvetia.vangelis.makeonec.util;

import cn.galvetia.vangelis.makeonec.R;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;

import java.util.HashMap;

public class MapCacheHelper {
    /**
     * The THEME_, CLICK_ and UNCLICK_ codes serve only as switch labels and as parts of cache keys
     * in this class.
     */
    public static final int THEME_LIGHT_GREY = 270;

    private MapCacheHelper() {

    }

    private static MapCacheHelper instance;

    //加载之后，采用一份缓存，做本地缓存的优化 切换时候

    public static final int THEME_GREY = 395;
    public static final int THEME_YELLOW = 719;
    public static final int THEME_RED = 476;
    public static final int THEME_BLUE = 401;
    public static final int CLICK_GREY = 600;
    public static final int CLICK_YELLOW = 500;

    public static final int UNCLICK_GREY = 601;
    public static final int UNCLICK_YELLOW = 501;


    /**
     * The outer null check avoids the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static MapCacheHelper getInstance() {
        if (instance == null) {
            synchronized (MapCacheHelper.class) {
                if (instance == null) {
                    instance = new MapCacheHelper();
                }
            }
        }
        return instance;
    }

    //什么样颜色的点
    private HashMap<String, BitmapDescriptor> bitmapDescriptorHashMap = new HashMap<>();

    /**
     * Keyed by the owner's hashCode followed by the code, so two owners with equal hash codes
     * share one MarkerOptions.
     */
    private HashMap<String, MarkerOptions> markerOptionsHashMap = new HashMap<>();

    /**
     * 用户位置
     */
    public BitmapDescriptor getUserMarker(int color) {
        // The key is "userMarker" followed by the code, for example "userMarker401" for
        // THEME_BLUE. If there is no entry under that key, the descriptor is built and cached.
        if (bitmapDescriptorHashMap.get("userMarker" + color) == null) {
            // A code that the switch does not list falls back to the blue user-location icon,
            // which is still cached under that code's own key.
            int resId = R.drawable.ic_user_loc_blue;
            switch (color) {
                case MapCacheHelper.THEME_GREY:
                    resId = R.drawable.phone_grey;
                    break;
                case MapCacheHelper.THEME_LIGHT_GREY:
                    resId = R.drawable.ic_user_loc_light_grey;
                    break;
                case MapCacheHelper.THEME_BLUE:
                    resId = R.drawable.ic_user_loc_blue;
                    break;
                case MapCacheHelper.THEME_RED:
                    resId = R.drawable.phone_red;
                    break;
                case MapCacheHelper.THEME_YELLOW:
                    resId = R.drawable.ic_user_loc_yellow;
                    break;
                case CLICK_GREY:
                    resId = R.drawable.map_click;
                    break;
                case CLICK_YELLOW:
                    resId = R.drawable.map_click_yellow;
                    break;
                case UNCLICK_GREY:
                    resId = R.mipmap.map_unclick;
                    break;
                case UNCLICK_YELLOW:
                    resId = R.mipmap.map_unclick_yellow;
                    break;
            }
            bitmapDescriptorHashMap.put("userMarker" + color, BitmapDescriptorFactory.fromResource(resId));
        }
        return bitmapDescriptorHashMap.get("userMarker" + color);
    }

    public MarkerOptions getUserMarkerOption(Object o, int color) {
        BitmapDescriptor bit = getUserMarker(color);
        // o must not be null because its hashCode is part of the key. The cached MarkerOptions
        // object itself is returned, so changes a caller makes to it persist for later calls with
        // the same key.
        String key = o.hashCode() + "userMarkerOption" + color;

        if (markerOptionsHashMap.get(key) == null) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.icon(bit);
            markerOptionsHashMap.put(key, markerOption);
        }
        return markerOptionsHashMap.get(key);
    }
}
