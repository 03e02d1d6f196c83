/*
 * Stand-in for the Baidu map SDK (not served by any registry, not rebuilt): an image shown above
 * a point of the map, yOffset pixels up, with a listener for taps on it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    private final BitmapDescriptor mBitmapDescriptor;
    private final LatLng mPosition;
    private final int mYOffset;
    private final OnInfoWindowClickListener mListener;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
                      OnInfoWindowClickListener listener) {
        mBitmapDescriptor = bitmapDescriptor;
        mPosition = position;
        mYOffset = yOffset;
        mListener = listener;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return mBitmapDescriptor;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public int getYOffset() {
        return mYOffset;
    }

    /** Stand-in hook: a tap on the window, as the renderer would report it. */
    public void click() {
        if (mListener != null) {
            mListener.onInfoWindowClick();
        }
    }
}
