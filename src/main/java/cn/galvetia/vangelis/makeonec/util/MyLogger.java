package cn.galvetia.vangelis.makeonec.util;

/**
 * Every method is empty, so nothing is logged whatever the flags say.
 */
public class MyLogger {
    private static final boolean isPrintLog = false;
    public static final String LIFE_TAG = "Life";
    private static final boolean isPrintCustomLog = false;


    public static void d(String msg) {
    }

    public static void e(String msg) {
    }

    public static void customPrintLog(String TAG, String msg) {
    }

    public static void i(String msg) {
    }

    public static void v(String msg) {
    }

    public static void w(String msg) {
    }

}
