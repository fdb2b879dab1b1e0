/*
 * Shows a centred confirm dialog with a transparent background and two text buttons. The layout is
 * inflated once in the constructor and attached in onCreate. The left button records a click and
 * closes the dialog. The right button records a click, closes the dialog, opens the home screen
 * and finishes the owning activity. Click tracking reads the four values given to setTrackParams,
 * so if that call is skipped the tracker receives null values.
 */
package com.mivaro.dreamhome.login;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.base.tracking.ClickTracker;

/**
 * 页面返回确认弹窗
 */
public class BackRemindDialog extends Dialog implements View.OnClickListener {
    /**
     * This is the dialog's context, and the right button finishes this activity after opening
     * home.
     */
    private final SuningActivity activity;
    private View contentView;
    private TextView leftTextView, rightTextView;
    private String trackCategory , trackPage, leftTrackCode, rightTrackCode;

    public BackRemindDialog(final SuningActivity activity) {
        super(activity, R.style.commodity_center_dialog);
        this.activity = activity;
        // Because inflation happens here rather than in onCreate, the views and their click
        // listeners exist as soon as the dialog is constructed.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(contentView);

        // The window is centred and its height wraps the inflated content; this method leaves the
        // width unchanged.
        if (this.getWindow() != null) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // Outside touches do not dismiss the dialog, so a tap must reach one of the two buttons;
        // the back-key cancel stays at the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_back_remind, null, false);

        leftTextView = (TextView) contentView.findViewById(R.id.remind_left_tv);
        leftTextView.setOnClickListener(this);

        rightTextView = (TextView) contentView.findViewById(R.id.remind_right_tv);
        rightTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.remind_left_tv) {
            ClickTracker.trackClick(trackCategory, trackPage, leftTrackCode);
            dismiss();

        } else if (id == R.id.remind_right_tv) {
            ClickTracker.trackClick(trackCategory, trackPage, rightTrackCode);
            // The dialog is dismissed before the activity finishes, so it does not outlive the
            // window it belongs to.
            dismiss();
            new Navigator(activity).openHome();
            activity.finish();

        }
    }

    /**
     * This only stores the values, which are read on each click, so a later call still applies to
     * later clicks.
     */
    public void setTrackParams(String category, String page, String leftCode, String rightCode) {
        trackCategory = category;
        trackPage = page;
        leftTrackCode = leftCode;
        rightTrackCode = rightCode;
    }

}
