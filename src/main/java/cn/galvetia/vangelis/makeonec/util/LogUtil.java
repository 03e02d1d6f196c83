/*
 * Writes every message at error level under the tag "makeonec".
 */
package cn.galvetia.vangelis.makeonec.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "makeonec";

    public static void showLog(String msg) {
        Log.e(TAG, msg);
    }
}
