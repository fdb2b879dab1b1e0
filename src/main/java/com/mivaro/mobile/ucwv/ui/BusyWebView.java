/*
 * Extends the web view with a centered progress bar, which is created on the first load and then
 * only shown or hidden. Page titles are forwarded to the plugin interface.
 */
package com.mivaro.mobile.ucwv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.mivaro.mobile.ucwv.SuningWebView;

/**
 * The app's web view: a busy indicator while a page loads, and the page title shown by the host
 * screen.
 */
public class BusyWebView extends SuningWebView {

    private ProgressBar busyView;

    public BusyWebView(Context context) {
        super(context);
    }

    public BusyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void displayLoadView() {
        // The bar is built lazily on the first call and reused, so repeated loads never add a
        // second bar.
        if (busyView == null) {
            busyView = new ProgressBar(getContext());
            addView(busyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        busyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoadView() {
        // A hide before any show finds no bar and does nothing.
        if (busyView != null) {
            busyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleTitle(String title) {
        // Titles that arrive before a plugin interface is set are dropped.
        if (pluginInterface != null) {
            pluginInterface.showTitle(title);
        }
    }
}
