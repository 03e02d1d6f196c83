package cn.galvetia.vangelis.makeonec.util;

import android.os.Build;

/**
 * Tells the phone maker's system by the manufacturer name, for the launcher badge of each.
 */
public class PhoneRom {
    public static boolean isEmui() {
        return is("huawei") || is("honor");
    }

    public static boolean isFlyme() {
        return is("meizu");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    private static boolean is(String maker) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(maker);
    }
}
