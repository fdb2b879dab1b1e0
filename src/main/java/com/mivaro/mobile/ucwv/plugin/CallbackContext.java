/*
 * Binds one call's callback id to the web view, so results reach the right JS callback. success
 * and error wrap a string in an OK or ERROR result.
 */
package com.mivaro.mobile.ucwv.plugin;

import com.mivaro.mobile.ucwv.SuningWebView;

/**
 * Sends a plugin's results for one JS call back to the page.
 */
public class CallbackContext {
    private final String callbackId;
    private final SuningWebView webView;

    public CallbackContext(String callbackId, SuningWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    /**
     * Every result leaves through here, always tagged with the stored id.
     */
    public void sendPluginResult(PluginResult pluginResult) {
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
