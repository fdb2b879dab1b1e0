package com.mivaro.mobile.ucwv.config;

import com.mivaro.mobile.ucwv.SuningWebView;
import com.uc.webview.export.WebSettings;

/**
 * The web view's settings.
 */
public class ConfigManager {

    /**
     * Scripts and DOM storage on; the user agent names the app's version code.
     */
    public static void initWebViewSettings(SuningWebView webView, int appVersionCode) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Appended to the existing agent, so each call adds another suffix; call it once per web
        // view. Code 120 ends the agent with " versionCode/120".
        settings.setUserAgentString(settings.getUserAgentString() + " versionCode/" + appVersionCode);
    }

    public static void resetImageSetting(SuningWebView webView) {
        webView.resetImageSetting();
    }
}
