package com.mivaro.statistics.tools;

import android.graphics.Bitmap;

import com.mivaro.statistics.beans.WebViewInfo;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * The UC web view's client that {@link SNUcInstrument} attaches: records each page load (URL,
 * title, start, finish, error) for the next upload, as JSWebViewClient does for the platform web
 * view.
 */
public class JSUCWebViewClient extends WebViewClient {

    /**
     * This holds an untitled entry so page callbacks that arrive before init() still have
     * somewhere to write. init() replaces it.
     */
    private WebViewInfo pageData = new WebViewInfo(null);

    public void init(String title) {
        pageData = new WebViewInfo(title);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // This uses JSWebViewClient's static helpers so both web view kinds record the same fields
        // in the same way.
        JSWebViewClient.started(pageData, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        JSWebViewClient.finished(pageData, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        JSWebViewClient.failed(pageData, errorCode, description, failingUrl);
    }
}
