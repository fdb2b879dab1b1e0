package com.mivaro.mobile.ucwv;

import android.os.Handler;
import android.os.Looper;

import com.mivaro.mobile.ucwv.plugin.PluginResult;

import org.json.JSONObject;

/**
 * Delivers plugin results to the page: each becomes a call of
 * snapp.callbackFromNative(callbackId, success, status, [message], keepCallback), run in the web
 * view on the main thread.
 */
public class NativeToJsMessageQueue {
    private final SuningWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NativeToJsMessageQueue(SuningWebView webView, WebviewInterface webviewInterface) {
        this.webView = webView;
    }

    public void addPluginResult(PluginResult result, String callbackId) {
        // A result for a call that has no callback id is dropped.
        if (callbackId == null) {
            return;
        }
        // getMessage is already quoted. For example, id "a1", OK and "done" give
        // snapp.callbackFromNative("a1",true,0,["done"],false). keepCallback is always false.
        final String js = "javascript:snapp.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + (result.getStatus() == PluginResult.Status.OK) + "," + result.getStatus().ordinal() + ",["
                + result.getMessage() + "],false);";
        // Results may come from any thread, and the web view must be driven on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrlNow(js);
            }
        });
    }
}
