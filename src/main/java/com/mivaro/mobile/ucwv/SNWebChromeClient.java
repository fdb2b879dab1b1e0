/*
 * Forwards page events to the SuningWebView it is built with: titles go to its title handling,
 * load progress to its plugin interface, and custom views to its show and hide methods. JS alerts
 * can be turned off, in which case each one is cancelled and reported as handled.
 */
package com.mivaro.mobile.ucwv;

import android.content.Context;
import android.view.View;
import android.webkit.JsResult;

import com.mivaro.statistics.tools.JSUCWebChromeClient;
import com.uc.webview.export.WebView;

public class SNWebChromeClient extends JSUCWebChromeClient {

    private Context mContext;
    protected SuningWebView mWebview;
    private boolean jsAlertEnable = true;

    public SNWebChromeClient(Context context, SuningWebView webview) {
        super();
        this.mContext = context;
        this.mWebview = webview;
    }

    public void setJSAlertEnable(boolean enable) {
        this.jsAlertEnable = enable;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (!jsAlertEnable) {
            // Cancelling releases the page's waiting alert call, and returning true tells the web
            // view that no dialog is needed.
            result.cancel();
            return true;
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Marks a title as received before the web view handles it.
        mWebview.isFreshedTitle = true;
        mWebview.handleTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        SNPluginInterface pluginInterface = mWebview.getPluginInterface();
        // Null until a host screen is set, and then progress is dropped.
        if (pluginInterface != null) {
            pluginInterface.setLoadingProgress(newProgress);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        mWebview.showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        mWebview.hideCustomView();
    }

    /**
     * Drops only the context reference; mWebview is kept.
     */
    public void destroy() {
        if (mContext != null) {
            mContext = null;
        }
    }
}
