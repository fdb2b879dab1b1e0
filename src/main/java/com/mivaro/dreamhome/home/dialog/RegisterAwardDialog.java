/*
 * Cancelable dialog that shows a rank line and an award line built from strings passed to the
 * constructor. onCreate sets the layout, widens the window to 88% of the screen width and binds
 * the text. Type "00" selects the user_cs_ph format for the rank, and any other value selects
 * user_ph. One listener serves both the close view and the next text. It is read when onCreate
 * runs on the first show, so setClickListener must be called before then.
 */
package com.mivaro.dreamhome.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningApplication;

public class RegisterAwardDialog extends Dialog{

    private String rank,amount;
    private String type;
    private View.OnClickListener clickListener;

    public RegisterAwardDialog(Context context, String rank, String amount, String type) {
        super(context, R.style.customdialog);
        this.rank = rank;
        this.amount = amount;
        this.type = type;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register_award);

        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The width is truncated to an int; for example, a screen width of 1080 gives 1080 *
            // 0.88 = 950.4, so 950.
            params.width = (int) (SuningApplication.getInstance().getDeviceInfo().getScreenWidth(getContext()) * 0.88);
            getWindow().setAttributes(params);
        }
        bindViews();
    }

    private void bindViews() {
        TextView rankPh = (TextView) findViewById(R.id.tv_rank_ph);
        TextView manaPh = (TextView) findViewById(R.id.tv_mana_ph);
        TextView tvNext = (TextView) findViewById(R.id.tv_next);

        // "00".equals tolerates a null type, which falls through to the user_ph format.
        if("00".equals(type)) {
            rankPh.setText(getContext().getString(R.string.user_cs_ph, rank));
        } else {
            rankPh.setText(getContext().getString(R.string.user_ph, rank));
        }
        manaPh.setText(getContext().getString(R.string.award2, amount));
        // If setClickListener was never called, a null listener is set on both views.
        findViewById(R.id.view_close).setOnClickListener(clickListener);
        tvNext.setOnClickListener(clickListener);
    }
}
