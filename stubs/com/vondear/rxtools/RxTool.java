/*
 * Stand-in for vondear RxTools (not served by any registry): keeps the application context that
 * the app hands over at start.
 */
package com.vondear.rxtools;

import android.content.Context;

public class RxTool {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
