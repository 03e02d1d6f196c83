/*
 * Replacement for the lzyzsd JsBridge library (not served): the way a handler answers a message
 * from the page.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
