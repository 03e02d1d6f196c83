/*
 * Stand-in for the Baidu map SDK (not served by any registry, not rebuilt): an icon at a point
 * of the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng mPosition;
    private final BitmapDescriptor mIcon;

    Marker(LatLng position, BitmapDescriptor icon) {
        mPosition = position;
        mIcon = icon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    /** Puts the marker above every other overlay of its map. */
    public void setToTop() {
        if (mMap != null) {
            mMap.bringToTop(this);
        }
    }
}
