/*
 * Replacement for the lzyzsd JsBridge library (not served): handler for the messages a page sends
 * through BridgeWebView. It takes no action and answers each message with empty data.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler {

    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
