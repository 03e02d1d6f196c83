/*
 * Stand-in for the Baidu map SDK (not served by any registry, not rebuilt): a named place of the
 * base map that was tapped. Without a renderer there are no such places, so none is ever made.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
