/*
 * Reports page-title changes coming from page scripts to StatisticsProcessor. setNewPageTitle
 * closes the previous titled page with onPause, opens a new one with onResume and remembers the
 * new title. flushPendingTitle, called from the activity's onPause, closes the last page and
 * clears the title so the same page is not closed twice.
 */
package com.mivaro.dreamhome.base.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.sastatistics.StatisticsProcessor;

public class WebNativeBridge {

    private SuningWebActivity activity;
    private BusyWebView webView;
    private String pendingTitle;

    WebNativeBridge(SuningWebActivity activity, BusyWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void setNewPageTitle(String value) {
        // A null or empty value is ignored, and the current pending title is kept.
        if (!TextUtils.isEmpty(value)) {
            if (!TextUtils.isEmpty(pendingTitle)) {
                StatisticsProcessor.onPause(activity, "", "", pendingTitle, "");
            }
            StatisticsProcessor.onResume(activity, "");
            pendingTitle = value;
        }
    }

    void flushPendingTitle() {
        if (!TextUtils.isEmpty(pendingTitle)) {
            StatisticsProcessor.onPause(activity, "", "", pendingTitle, "");
            pendingTitle = "";
        }
    }
}
