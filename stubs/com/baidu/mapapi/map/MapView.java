/*
 * Stand-in for the Baidu map SDK (not served by any registry, not rebuilt): the map view is a
 * plain View that holds one BaiduMap. It draws no map (the SDK's renderer and tiles are not
 * here); the BaiduMap keeps the overlays, info window, map status and location layer the app
 * sets, so the app's code runs and tests can read them back.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap mMap = new BaiduMap();
    private boolean mResumed;
    private boolean mDestroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    /** Drops everything the map holds; the view is not used after this. */
    public void onDestroy() {
        mResumed = false;
        mDestroyed = true;
        mMap.clear();
    }

    /** Stand-in hook: true between onResume and onPause. */
    public boolean isResumed() {
        return mResumed;
    }

    /** Stand-in hook: true once onDestroy has run. */
    public boolean isDestroyed() {
        return mDestroyed;
    }
}
