/*
 * Shows a harvest countdown as hours and minutes in one inflated TextView, driven by a
 * CountDownTimer started from a CountdownInfo. startCountdown replaces any running timer and ticks
 * every 10 seconds. While remaining time is below two thirds of the total it reports onProgress to
 * the listener, and at zero it reports onFinished. Detaching from the window cancels the timer.
 */
package com.mivaro.dreamhome.home.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.home.model.CountdownInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:TimeView(收获时间的倒计时)
 */
public class TimeView extends LinearLayout {

    private TextView timeTextView;
    private CountDownTimer countDownTimer;
    private CountdownInfo countdownInfo;
    private TimeViewCallback listener;

    public TimeView(Context context) {
        super(context);
        addView(View.inflate(context, R.layout.textview_time, null));
        bindViews();
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(View.inflate(context, R.layout.textview_time, null));
        bindViews();
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(View.inflate(context, R.layout.textview_time, null));
        bindViews();
    }

    private void bindViews() {
        timeTextView = (TextView) findViewById(R.id.tv_time);
    }

    public void startCountdown(final CountdownInfo info) {
        this.countdownInfo = info;
        // Cancelling first keeps just one timer updating the text and calling the listener.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // 毫秒
        final long time = info.getRemainderTime() * 1000L;
        setTimeTextView(time);
        // Ticks every 10 s, while the text shows whole minutes only.
        countDownTimer = new CountDownTimer(time, 10000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setTimeTextView(millisUntilFinished);
                // 剩余时间少于总时长的2/3时回调
                if (millisUntilFinished < ((info.getTimeTotal() * 1000L) * 2L) / 3L) {
                    if (listener != null) {
                        listener.onProgress();
                    }
                }
            }

            @Override
            public void onFinish() {
                setTimeTextView(0);
                // 通知倒计时结束
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }.start();
    }

    private void setTimeTextView(long time) {
        List<String> values = formatCountdown(time);
        if (values != null && values.size() > 0) {
            // Format arguments are hours (index 1) then minutes (index 0).
            String timeText = getContext().getString(R.string.harvest_time_ph, values.get(1), values.get(0));
            timeTextView.setText(timeText);
        } else {
            timeTextView.setText(getContext().getString(R.string.harvest_time_ph, "00", "00"));
        }
    }

    private List<String> formatCountdown(long countdown) {
        List<String> values = new ArrayList<String>();
        // Zero returns an empty list, which setTimeTextView shows as 00 and 00.
        if (countdown != 0) {
            int seconds = (int) (countdown / 1000);
            int second = 0;
            int minutes = 0;
            int hours = 0;
            second = seconds % 60;
            minutes = (seconds / 60) % 60;
            // Whole days are dropped by the modulo 24.
            hours = (seconds / 3600) % 24;

            // 多余的秒数，进一分钟
            if (second > 0) {
                // Example: 3725000 ms is 3725 s, giving second 5, minutes 2, hours 1; rounding up
                // shows 01 and 03.
                minutes += 1;
            }
            // Rounding can reach 60: 3570 s gives minutes 59 plus one, which becomes hours 1,
            // minutes 00.
            if (minutes == 60) {
                hours += 1;
                minutes = 0;
            }
            values.add(minutes < 10 ? "0" + minutes : minutes + "");
            values.add(hours < 10 ? "0" + hours : hours + "");
        }
        return values;
    }

    public void setTimeViewListener(TimeViewCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks and listener calls once the view leaves the window; a later startCountdown
        // creates a fresh timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public interface TimeViewCallback {
        void onProgress();

        void onFinished();
    }

}
