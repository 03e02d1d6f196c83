/*
 * Provides the logging methods i, d and e; all three have empty bodies, so calls produce no
 * output.
 */
package cn.galvetia.vangelis.makeonec.util;

public class L {

    public static void i(String TAG, String str) {
    }

    public static void d(String TAG, String str) {
    }

    public static void e(String TAG, String str) {
    }
}
