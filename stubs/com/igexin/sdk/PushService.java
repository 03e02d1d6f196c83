/*
 * Stand-in for the Getui push SDK (not served, not rebuilt): the push service the app subclasses
 * and names in PushManager.initialize, which starts it. It keeps no connection of its own; it
 * stays started until stopped.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
