package com.mivaro.mobile.ucwv.plugin;

import android.content.Intent;

import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.SuningWebView;
import com.mivaro.mobile.ucwv.WebviewInterface;

import org.json.JSONException;

/**
 * A native service the page calls by name; the plugin manager creates it, hands it the web view
 * and relays the web view's events to it.
 */
public abstract class Plugin {
    /**
     * Set by the plugin manager after construction and before pluginInitialize, so they are null
     * in the constructor.
     */
    protected SuningWebView webView;
    protected WebviewInterface mWebviewInterface;
    /**
     * Replaced on every existing plugin when the host interface changes; may be null.
     */
    protected SNPluginInterface pluginInterface;

    /**
     * Called once the web view and its interface are set.
     */
    protected void pluginInitialize() {
    }

    /**
     * Runs a JS action; false if the action is unknown.
     */
    protected boolean execute(String action, Args args, CallbackContext callbackContext) throws JSONException {
        // With the default of false, the manager answers INVALID_ACTION.
        return false;
    }

    /**
     * @return true if the plugin took over the URL, so the web view does not load it
     */
    public boolean onOverrideUrlLoading(String url) {
        // The manager asks plugins in registration order, and the first true ends the search.
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onMessage(String id, Object data) {
    }

    public void onDestroy() {
    }
}
