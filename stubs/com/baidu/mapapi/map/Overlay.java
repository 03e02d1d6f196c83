/*
 * Stand-in for the Baidu map SDK (not served by any registry, not rebuilt): something placed on
 * a BaiduMap; mMap is the map it is on (null once the map is cleared).
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap mMap;
}
