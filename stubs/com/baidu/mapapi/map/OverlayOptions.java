/*
 * Stand-in for the Baidu map SDK (not served by any registry, not rebuilt): the description from
 * which BaiduMap.addOverlay makes an overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
