package cn.galvetia.vangelis.makeonec.utils;

import android.content.Context;

/**
 * Keeps the application context for the helpers here that need one (set once at start by the
 * Application) and throttles events that arrive in bursts.
 */
public class Utils {
    /**
     * limitInput lets one call through per this many milliseconds.
     */
    private static final long LIMIT_INPUT_SPAN = 1000;

    private static Context sContext;
    private static long sLastInputTime;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * True at most once per LIMIT_INPUT_SPAN, for every caller together: a call at t passes, one
     * at t+400 ms is turned down and one at t+1001 ms passes again. Safe from any thread.
     */
    public static synchronized boolean limitInput() {
        long now = System.currentTimeMillis();
        if (now - sLastInputTime > LIMIT_INPUT_SPAN) {
            sLastInputTime = now;
            return true;
        }
        return false;
    }
}
