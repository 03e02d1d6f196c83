/*
 * Loads the native library firstndk when the class is initialized, and exposes getHelloString from
 * it.
 */
package cn.galvetia.vangelis.makeonec.util;

public class JniLoader {
    static {
        System.loadLibrary("firstndk");
    }

    public native String getHelloString();
}
