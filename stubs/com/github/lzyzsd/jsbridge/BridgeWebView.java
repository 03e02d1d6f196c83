/*
 * Replacement for the lzyzsd JsBridge library (not served): a WebView whose page can send a
 * message to the app with window.bridge.send(data, callbackName). The message goes to the default
 * handler on the main thread, and its answer is passed to the page function callbackName (when
 * given) as a string.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

public class BridgeWebView extends WebView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DefaultHandler defaultHandler;

    public BridgeWebView(Context context) {
        super(context);
        addJavascriptInterface(new Bridge(), "bridge");
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), "bridge");
    }

    public void setDefaultHandler(DefaultHandler handler) {
        defaultHandler = handler;
    }

    /** Object the page reaches as window.bridge (public, so the WebView can call it). */
    public class Bridge {
        @JavascriptInterface
        public void send(final String data, final String callbackName) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (defaultHandler == null) {
                        return;
                    }
                    defaultHandler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackName != null && !callbackName.isEmpty()) {
                                evaluateJavascript(callbackName + "(" + JSONObject.quote(answer) + ")", null);
                            }
                        }
                    });
                }
            });
        }
    }
}
