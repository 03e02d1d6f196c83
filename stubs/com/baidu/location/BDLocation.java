/*
 * Stand-in for the Baidu location SDK (not served by any registry, not rebuilt): one fix, its
 * time as "yyyy-MM-dd HH:mm:ss" and its address (never null; its parts are null when unknown).
 */
package com.baidu.location;

public class BDLocation {
    private double mLatitude;
    private double mLongitude;
    private float mRadius;
    private String mTime;
    private Address mAddress = new Address(null, null, null, null);

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /** Accuracy of the fix, in metres. */
    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public Address getAddress() {
        return mAddress;
    }

    public void setAddr(Address address) {
        mAddress = address;
    }

    /** The whole address in one line, or null. */
    public String getAddrStr() {
        return mAddress.address;
    }
}
