/*
 * Shows a bottom sheet with three buttons, camera, storage and cancel, all wired to the single
 * listener given by the caller, which must tell them apart by view id. The window is anchored to
 * the bottom at content height, and a touch outside dismisses it.
 */
package com.mivaro.dreamhome.base.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.dreamhome.R;

public class SelectPictureDialog extends Dialog {
    private Context context;
    /**
     * Receives clicks from all three buttons; dismissing by an outside touch does not go through
     * it.
     */
    private View.OnClickListener listener;

    public SelectPictureDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ucwv_dialog_select_picture, null, false);
        contentView.findViewById(R.id.btn_picture_selectfrom_camera).setOnClickListener(listener);
        contentView.findViewById(R.id.btn_picture_selectfrom_storage).setOnClickListener(listener);
        contentView.findViewById(R.id.btn_picture_select_cancel).setOnClickListener(listener);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                // Changes the attributes object in place, so the sheet sits at the bottom at its
                // own height.
                window.getAttributes().gravity = Gravity.BOTTOM;
                window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }
        setCanceledOnTouchOutside(true);
    }

}
