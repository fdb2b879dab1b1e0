/*
 * Base screen. The header bar exists only after setContentViewWithTitle, so the header setters do
 * nothing on screens that use plain setContentView. The loading dialog is made once and reused,
 * and every show or hide runs on the UI thread. Services come from the application singleton.
 * Trace statistics run on every resume and pause; page statistics run only for screens that
 * implement Nameable.
 */
package com.mivaro.dreamhome;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mivaro.dreamhome.base.service.DeviceInfo;
import com.mivaro.dreamhome.base.tracking.Nameable;
import com.mivaro.dreamhome.user.account.UserManager;
import com.mivaro.mobile.components.view.header.HeaderBar;
import com.mivaro.mobile.ebuy.snsdk.toast.ToastUtil;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

/**
 * Base of the app's screens: the title bar above the content, a loading dialog, toasts, network
 * state, the account and device services, and page statistics for {@link Nameable} screens.
 */
public class SuningActivity extends FragmentActivity {

    /**
     * Null until setContentViewWithTitle runs. The header methods below check for it and silently
     * skip when it is absent.
     */
    private HeaderBar headerBar;
    /**
     * Created on the first showCancelableLoading and reused after that. It is touched only inside
     * runOnUiThread or lifecycle callbacks, so always on the UI thread.
     */
    private Dialog loadingDialog;

    /**
     * Puts the layout under the title bar; the bar is built and handed to {@link #setupHeaderBack}
     * before this returns, and hidden when showTitle is false.
     */
    public void setContentViewWithTitle(int layoutId, boolean showTitle) {
        LinearLayout frame = new LinearLayout(this);
        frame.setOrientation(LinearLayout.VERTICAL);
        headerBar = new HeaderBar(this);
        // The bar is the first child of the vertical frame, so it sits above the content and takes
        // only its own height.
        frame.addView(headerBar.getRootView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With attachToRoot true the inflated layout becomes the frame's second child, below the
        // bar. That is why the frame, not the layout, is passed to setContentView.
        LayoutInflater.from(this).inflate(layoutId, frame, true);
        setContentView(frame);
        setHeaderVisible(showTitle);
        setupHeaderBack(headerBar);
    }

    /**
     * Subclasses override this to change the bar. The default sends the back button through
     * onBackPressed, so interceptBack covers it too, and takes the title from getTitle().
     */
    protected void setupHeaderBack(HeaderBar headerBar) {
        headerBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerBar.setTitle(getTitle());
    }

    public void setHeaderVisible(boolean visible) {
        if (headerBar != null) {
            headerBar.getRootView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setHeaderTitle(String title) {
        if (headerBar != null) {
            headerBar.setTitle(title);
        }
    }

    public void setHeaderClickListener(View.OnClickListener listener) {
        if (headerBar != null) {
            headerBar.getRootView().setOnClickListener(listener);
        }
    }

    /** When true, back does not leave the screen; the screen handles it itself. */
    protected boolean interceptBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!interceptBack()) {
            super.onBackPressed();
        }
    }

    public void showLoading() {
        showCancelableLoading(true);
    }

    public void showCancelableLoading(final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after finish() has begun. It then returns without showing a
                // dialog over a screen that is going away.
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new Dialog(SuningActivity.this);
                    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loadingDialog.setContentView(new ProgressBar(SuningActivity.this));
                }
                // Set on every call because the dialog is reused. For example, showLoading after
                // showCancelableLoading(false) makes the same dialog cancelable again.
                loadingDialog.setCancelable(cancelable);
                loadingDialog.show();
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding before any show finds a null dialog and does nothing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void showToastText(CharSequence text) {
        // The text must not be null, since toString() would throw on it.
        ToastUtil.show(this, text.toString());
    }

    public void showToastRes(int resId) {
        ToastUtil.show(this, resId);
    }

    public boolean isNetworkAvailable() {
        return SuningApplication.getInstance().getNetConnectService().isConnected();
    }

    public void showNoNetworkToast() {
        showToastRes(R.string.login_network_error);
    }

    /** The app's account service (named apart from the hidden {@code Context.getUser()}). */
    public UserManager getUserService() {
        return SuningApplication.getInstance().getUserService();
    }

    public DeviceInfo getDeviceInfo() {
        return SuningApplication.getInstance().getDeviceInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CloudytraceStatisticsProcessor.onResume(this);
        // Only Nameable screens report pages. Resume passes an empty string, while pause passes
        // the screen's getName().
        if (this instanceof Nameable) {
            StatisticsProcessor.onResume(this, "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CloudytraceStatisticsProcessor.onPause(this);
        if (this instanceof Nameable) {
            StatisticsProcessor.onPause(this, "", "", ((Nameable) this).getName(), "");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the superclass runs, so the dialog's window does not outlive the
        // activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
