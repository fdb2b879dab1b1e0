package com.mivaro.mobile.ucwv;

import android.webkit.JavascriptInterface;

/**
 * The object the page's script calls as _snappNative: a plugin action with its callback id and
 * JSON arguments; the result comes back through the message queue.
 */
public class ExposedJsApi {
    private final WebviewBridge bridge;

    public ExposedJsApi(WebviewBridge bridge) {
        this.bridge = bridge;
    }

    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String arguments) {
        bridge.jsExec(service, action, callbackId, arguments);
    }
}
