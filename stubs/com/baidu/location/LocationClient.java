/*
 * Stand-in for the Baidu location SDK (not served by any registry, not rebuilt): the Baidu
 * positioning service is not here, so the client hands on the fixes Android's LocationManager
 * has. start() passes the newest last known fix of the providers the option names (GPS when
 * opened in Hight_Accuracy, and the network) and then the updates they send, asked for once per
 * scan span (one fix in all under a 1000 ms span), to the registered listeners on the main
 * thread. With setIsNeedAddress the address comes from Android's Geocoder when it has one.
 * Coordinates are passed on as Android gives them, whatever coordinate type is set.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {
    private static final String TAG = "LocationClient";
    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    /** Takes effect at the next start(). */
    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        List<String> providers = providers();
        Location last = null;
        for (String provider : providers) {
            try {
                Location known = mLocationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no location permission: " + e.getMessage());
            }
        }
        long interval = Math.max(mOption.scanSpan, 1000);
        for (String provider : providers) {
            try {
                mLocationManager.requestLocationUpdates(provider, interval, 0, mSystemListener,
                        Looper.getMainLooper());
            } catch (SecurityException e) {
                Log.w(TAG, "no location permission: " + e.getMessage());
            }
        }
        // With no last known fix, or without location permission, the listeners are told nothing
        // until a provider sends an update; the Baidu SDK instead reports such failures to them as
        // a location whose type names the error.
        if (last != null) {
            final Location fix = last;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
        mLocationManager.removeUpdates(mSystemListener);
    }

    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        if (mOption.locationMode == LocationClientOption.LocationMode.Hight_Accuracy && mOption.openGps) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        wanted.add(LocationManager.NETWORK_PROVIDER);
        List<String> all = mLocationManager.getAllProviders();
        List<String> providers = new ArrayList<>();
        for (String provider : wanted) {
            if (all.contains(provider)) {
                providers.add(provider);
            }
        }
        return providers;
    }

    private void deliver(Location location) {
        if (!mStarted) {
            return;
        }
        if (mOption.scanSpan < 1000) {
            mLocationManager.removeUpdates(mSystemListener);
        }
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        bdLocation.setRadius(location.getAccuracy());
        bdLocation.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(location.getTime())));
        if (mOption.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    bdLocation.setAddr(new Address(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null,
                            a.getLocality(), a.getThoroughfare(), a.getSubThoroughfare()));
                }
            } catch (IOException e) {
                Log.w(TAG, "no address: " + e.getMessage());
            }
        }
        for (BDLocationListener listener : mListeners) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
