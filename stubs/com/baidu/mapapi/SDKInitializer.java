/*
 * Stand-in for the Baidu map SDK (not served by any registry, not rebuilt): the SDK's start-up
 * call. It only records that the app made it, and with which context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Stand-in hook: whether initialize has run in this process. */
    public static boolean isInitialized() {
        return sContext != null;
    }
}
