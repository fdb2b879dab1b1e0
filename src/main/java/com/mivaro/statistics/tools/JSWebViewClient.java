/*
 * Tracks page loads with one reusable WebViewInfo: a start resets it, an error marks it, and each
 * finish stores a copy in the shared upload list. While JS collection is on, each finished page
 * also gets the error-reporting script.
 */
package com.mivaro.statistics.tools;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.statistics.beans.WebViewInfo;

/**
 * WebView client that records each page load (URL, title, start, finish, error) for the next
 * upload and, while JS collection is on, injects the script that reports script and XHR errors
 * to JSWebChromeClient.
 */
public class JSWebViewClient extends WebViewClient {

    /** Reports window errors and failed XHRs as console errors; quitWebView() stops the reports. */
    static final String SCRIPT = "javascript:(function(){if(window.cloudytrace)return;window.cloudytrace=1;"
            + "window.onerror=function(m,s,l){console.error('cloudytrace:js:'+m+' @'+s+':'+l)};"
            + "var p=XMLHttpRequest.prototype,o=p.open,n=p.send;"
            + "p.open=function(m,u){this.ctUrl=u;return o.apply(this,arguments)};"
            + "p.send=function(){var x=this;x.addEventListener('loadend',function(){"
            + "if(window.cloudytrace&&(x.status==0||x.status>=400))"
            + "console.error('cloudytrace:ajax:'+x.status+' '+x.ctUrl)});return n.apply(this,arguments)};"
            + "window.quitWebView=function(){window.cloudytrace=0;window.onerror=null}})()";

    /**
     * Handed out by getPageData(), so holders see it change with every load.
     */
    private WebViewInfo pageData;

    private boolean jsInjected;

    public void init(WebView webView, String title) {
        pageData = new WebViewInfo(title);
    }

    public WebViewInfo getPageData() {
        return pageData;
    }

    public boolean isJsInjected() {
        return jsInjected;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        started(pageData, url);
        // Cleared on each start so isJsInjected() reports only the page now loading.
        jsInjected = false;
    }

    /**
     * Wipes the previous load's end and error, since the same object carries every load.
     */
    static void started(WebViewInfo pageData, String url) {
        pageData.url = url;
        pageData.startTime = TimeUtils.now();
        pageData.endTime = 0;
        pageData.errorCode = 0;
        pageData.errorInfo = null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        finished(pageData, url);
        if (TimeUtils.isJsCollectEnabled()) {
            // Re-sent after each finish because a new page starts without the hooks; the script's
            // own window flag makes a second run on the same page do nothing.
            view.loadUrl(SCRIPT);
            jsInjected = true;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        failed(pageData, errorCode, description, failingUrl);
    }

    /** Keeps the finished load for the next upload. */
    static void finished(WebViewInfo pageData, String url) {
        pageData.url = url;
        pageData.endTime = TimeUtils.now();
        // The copy keeps the stored record fixed while the next load reuses pageData; the list is
        // locked on itself.
        synchronized (SNInstrumentation.mWebViewInfoList) {
            SNInstrumentation.mWebViewInfoList.add(pageData.copy());
        }
    }

    static void failed(WebViewInfo pageData, int errorCode, String description, String failingUrl) {
        // Marks the live object, so the error reaches the upload only if finished() copies it
        // before the next start clears it.
        pageData.errorCode = errorCode;
        pageData.errorInfo = description + " " + failingUrl;
    }
}
