/*
 * Stand-in for the UC WebView SDK's WebSettings (com.uc.webview.export, not served): the settings
 * the app reads and writes, kept on the platform web view's android.webkit.WebSettings.
 */
package com.uc.webview.export;

public class WebSettings {

    private final android.webkit.WebSettings core;

    WebSettings(android.webkit.WebSettings core) {
        this.core = core;
    }

    public boolean getLoadsImagesAutomatically() {
        return core.getLoadsImagesAutomatically();
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        core.setLoadsImagesAutomatically(flag);
    }

    public boolean getBlockNetworkImage() {
        return core.getBlockNetworkImage();
    }

    public void setBlockNetworkImage(boolean flag) {
        core.setBlockNetworkImage(flag);
    }

    public String getUserAgentString() {
        return core.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        core.setUserAgentString(ua);
    }

    public void setSavePassword(boolean save) {
        core.setSavePassword(save);
    }

    public void setJavaScriptEnabled(boolean flag) {
        core.setJavaScriptEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        core.setDomStorageEnabled(flag);
    }
}
