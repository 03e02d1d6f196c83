/*
 * Logging helper: only customPrintLog writes anything, sending the message at info level under the
 * caller's tag while isPrintCustomLog is true.
 */
package cn.galvetia.vangelis.makeonec.utils;

import android.util.Log;

public class MyLogger {
    private static final boolean isPrintLog = false;//true 开启日志打印

    private static final boolean isPrintCustomLog = true;//true 开启自定义TAG日志打印
    public static final String LIFE_TAG = "Life";

    public static void e(String message) {
    }

    public static void i( String message) {
    }

    public static void d(String message) {
    }

    public static void v(String message) {
    }

    public static void w(String message) {
    }

    /**
     * 传入TAG打印
     *
     * @param TAG
     * @param msg
     */
    public static void customPrintLog(String TAG, String msg) {
        if (!isPrintCustomLog) {
            return;
        }
        // Info level is used for every message, whatever the tag.
        Log.i(TAG, msg);
    }

}
