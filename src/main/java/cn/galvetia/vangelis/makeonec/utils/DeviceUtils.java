package cn.galvetia.vangelis.makeonec.utils;

import android.provider.Settings;

/**
 * Facts about the phone. Needs Utils.init to have run.
 */
public class DeviceUtils {

    /**
     * The phone's ANDROID_ID, which the server takes as its "mac"; "" when the phone has none.
     */
    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
