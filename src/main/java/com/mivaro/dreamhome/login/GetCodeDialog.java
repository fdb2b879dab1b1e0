/*
 * Shows a centered dialog that displays a note passed in by the caller. The constructor inflates
 * the layout and fills the note, so the views exist before onCreate runs. onCreate then installs
 * that prepared view with a transparent window background and keyboard settings. A tap on know_tv,
 * or a touch outside the dialog, dismisses it.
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
import com.mivaro.dreamhome.SuningActivity;

/**
 * 显示说明文字的提示对话框，点击 know_tv 关闭
 */
public class GetCodeDialog extends Dialog implements
        android.view.View.OnClickListener {
    /**
     * Inflated from dialog_get_code in initView and set as the content in onCreate, so initView
     * must have run before the dialog is created.
     */
    private View contentView;

    private TextView knowView;

    private String note;

    private TextView noteView;

    /**
     * Used as the context for inflating the layout, so it has to be assigned before initView is
     * called.
     */
    private final SuningActivity activity;

    public GetCodeDialog(SuningActivity activity, String note) {
        super(activity, R.style.commodity_center_dialog);
        this.activity = activity;
        this.note = note;
        // Runs after activity and note are stored because initView reads both of them.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(contentView);
        if (getWindow() != null) {
            // Centers the window and sizes its height to the content instead of the theme's
            // height.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        setCanceledOnTouchOutside(true);

    }

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_get_code, null, false);
        knowView = (TextView) contentView.findViewById(R.id.know_tv);
        knowView.setOnClickListener(this);

        noteView= (TextView) contentView.findViewById(R.id.invNoteTv);
        noteView.setText(note);
    }

    @Override
    public void onClick(View v) {
        // Only know_tv closes the dialog; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.know_tv:
                dismiss();
                break;
            default:
                break;
        }

    }
}
