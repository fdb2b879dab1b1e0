/*
 * Stand-in for the UC WebView SDK's WebChromeClient (com.uc.webview.export, not served): the
 * browser-chrome callbacks the app overrides, with the platform client's defaults.
 */
package com.uc.webview.export;

import android.view.View;
import android.webkit.JsResult;

public class WebChromeClient {

    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
