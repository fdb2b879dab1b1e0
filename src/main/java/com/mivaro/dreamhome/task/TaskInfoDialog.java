/*
 * Draws a modal dialog with a title, a scrollable body, a confirm button and a close button.
 * Callers must call show() before setTitle or setContent, because the views are looked up in
 * onCreate. Confirming passes the pending index to the listener without closing the dialog, so the
 * listener has to dismiss it, while the close button dismisses without calling the listener.
 */
package com.mivaro.dreamhome.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dreamhome.R;

public class TaskInfoDialog extends Dialog implements View.OnClickListener{
    /**
     * Must be an Activity, since adjustDialogSize casts it to reach the window manager.
     */
    private Context context;
    private TextView titleView, contentText;
    private View confirmButton, contentScroll;
    private View exitButton;
    private ConfirmListener confirmListener;

    /**
     * -1 is what the listener receives when setPendingIndex was never called.
     */
    private int pendingIndex = -1;
    interface ConfirmListener{
        void onConfirm(TaskInfoDialog infoDialog, int index);
    }

    public TaskInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_dialog_info_layout);
        titleView = (TextView) findViewById(R.id.tv_title_task);
        contentScroll = findViewById(R.id.sv_task_content);
        contentText = (TextView) findViewById(R.id.tv_content);

        confirmButton = findViewById(R.id.tv_dialog_btn);
        confirmButton.setOnClickListener(this);

        exitButton = findViewById(R.id.iv_dialog_exit);
        exitButton.setOnClickListener(this);
        // Runs after the views are found, because it posts work on contentScroll.
        adjustDialogSize();
    }

    private void adjustDialogSize() {
        Display dp = ((Activity)context).getWindowManager().getDefaultDisplay();
        // 设置宽度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 80% of the display width; for example, 1080 becomes 864.
        lp.width = (int) (dp.getWidth() * 0.8);
        // Posted so the measurement happens after layout, when the measured height is known.
        contentScroll.post(new Runnable() {
            @Override
            public void run() {
                int height = contentScroll.getMeasuredHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The body is capped at 400 pixels; for example, a measured 650 becomes 400, while
                // 300 keeps WRAP_CONTENT.
                if (height >= 400) {
                    params.height = 400;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                contentScroll.setLayoutParams(params);
            }
        });

    }

    /**
     * Overloads Dialog.setTitle with a String and writes into the layout's own title view.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(CharSequence str) {
        contentText.setText(str);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_dialog_exit:
                this.dismiss();
                break;
            case R.id.tv_dialog_btn:
                if (confirmListener != null) {
                    confirmListener.onConfirm(this, pendingIndex);
                }
                break;
        }
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    public void setPendingIndex(int index) {
        pendingIndex = index;
    }
}
