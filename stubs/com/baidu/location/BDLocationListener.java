/*
 * Stand-in for the Baidu location SDK (not served by any registry, not rebuilt): told each fix a
 * LocationClient gets.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
