/*
 * Page-load and redirect callbacks, each given the WebView and URL, each returning a boolean.
 */
package com.mivaro.mobile.ucwv;

public interface OnPageLoadListener {

    boolean onBeforePageLoad(com.uc.webview.export.WebView view, String url);

    boolean onAfterPageLoad(com.uc.webview.export.WebView view, String url);

    boolean handleRedirect(com.uc.webview.export.WebView view, String url);
}
