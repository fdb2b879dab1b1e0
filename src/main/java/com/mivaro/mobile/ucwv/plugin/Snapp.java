package com.mivaro.mobile.ucwv.plugin;

import android.view.KeyEvent;

import org.json.JSONException;

/**
 * The "App" plugin: the page opens a URL, goes back, clears the history, takes over the volume
 * keys and reads the screen's extras.
 */
public class Snapp extends Plugin {

    @Override
    protected boolean execute(String action, Args args, CallbackContext callbackContext) throws JSONException {
        // Actions with no result answer with an empty string.
        String result = "";
        if ("loadUrl".equals(action)) {
            webView.showWebPage(args.optString(0), args.optBoolean(1), args.optBoolean(2), null);
        } else if ("backHistory".equals(action)) {
            result = String.valueOf(webView.backHistory());
        } else if ("clearHistory".equals(action)) {
            webView.clearHistory();
        } else if ("overrideButton".equals(action)) {
            // Any name other than "volumeup" means volume down.
            int keyCode = "volumeup".equals(args.optString(0)) ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
            webView.setButtonPlumbedToJs(keyCode, args.optBoolean(1));
        } else if ("getProperty".equals(action)) {
            result = webView.getProperty(args.optString(0), args.optString(1));
        } else {
            return false;
        }
        // Every known action answers success exactly once.
        callbackContext.success(result);
        return true;
    }
}
