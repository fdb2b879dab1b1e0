/*
 * Turns a button into a countdown. startCountDown disables the button and shows the remaining
 * seconds, and a Runnable reposts itself on a Handler once a second, lowering the count each time.
 * At zero the button is enabled again with the reget text, and the optional listener is told.
 * setTime has to be called before startCountDown for the countdown to be nonzero.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivaro.mobile.components.R;

/**
 * 重新获取倒计时按钮
 */
public class RegetCodeButton extends Button {

    private int countDownTime = 0;
    public int remainingSeconds;
    /**
     * The Handler is created along with the view, so the countdown runs on the thread that built
     * the view.
     */
    private Handler handler = new Handler();
    private CountDownListener countDownListener;

    private Runnable countDownTask = new Runnable() {

        @Override
        public void run() {
            // Trace for a time of 3: the first run shows 3 and posts, the later runs show 2 and
            // then 1, and the fourth run, each one second apart, finds 0 and finishes. A time of 0
            // finishes at once.
            if (remainingSeconds == 0) {
                setText(getResources().getString(R.string.cpt_reget_checkcode));
                setEnabled(true);
                setTextColor(getResources()
                        .getColorStateList(R.color.cpt_color_twenty_one));
                if (countDownListener != null) {
                    countDownListener.onCountDownFinished();
                }
            } else {
                setText(Integer.toString(remainingSeconds)
                        + getResources().getString(
                        R.string.cpt_app_time_second));
                remainingSeconds--;
                setEnabled(false);
                setTextColor(getResources().getColorStateList(
                        R.color.cpt_grey_secound));
                handler.postDelayed(this, 1000);
            }
        }

    };

    public RegetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
    }

    /**
     * 设置倒计时时间
     */

    public void setTime(int time) {
        // Only stores the value; startCountDown copies it into remainingSeconds.
        countDownTime = time;
    }

    /**
     * 开始倒数：立即显示剩余秒数并禁用，归零后恢复可点击
     */
    public void startCountDown() {
        // Drops any pending tick, so restarting does not run two countdowns at once.
        handler.removeCallbacks(countDownTask);
        remainingSeconds = countDownTime;
        countDownTask.run();
    }


    /**
     * 倒计时结束事件.
     */
    public interface CountDownListener {
        public void onCountDownFinished();
    }

    /**
     * 设置倒计时结束事件监听.
     */
    public void setCountDownListener(CountDownListener l) {
        this.countDownListener = l;
    }


}
