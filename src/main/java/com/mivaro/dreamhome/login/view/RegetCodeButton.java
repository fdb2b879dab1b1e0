/*
 * A Button that counts seconds down after startCountDown, then re-enables itself with a reget
 * label. countDownTask reposts itself every second through the handler, updates the label and
 * notifies the optional CountDownListener with the frequency value the caller set. Call setTime,
 * setGetAgainColor and setCountDownListener before startCountDown.
 */
package com.mivaro.dreamhome.login.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivaro.dreamhome.R;

public class RegetCodeButton extends Button{
	/**
	 * 倒计时时间
	 */
	private int totalSeconds = 0;
	private int remainingSeconds ;
	private Handler handler = new Handler();
	private int frequency = 1;
	
	private int getAgainColor = 0;
	
	public interface CountDownListener{
		void onResendAvailable(int frequency);
		void onFinished(int frequency);
	}
	private CountDownListener countDownListener;
	
	private Runnable countDownTask = new Runnable() {
		@Override
		public void run() {
			// Zero ends the chain: the task is not reposted, the button is enabled, and the
			// optional colour is applied.
			if(remainingSeconds == 0){
				setText(getResources().getString(R.string.login_reget_checkcode));
				setEnabled(true);
				if(getAgainColor!=0){
					setTextColor(getResources().getColorStateList(getAgainColor));
				}
				if(countDownListener!=null){
					countDownListener.onFinished(frequency);
				}
			}else{
				setText(Integer.toString(remainingSeconds)+getResources().getString(R.string.myebuy_app_time_second));
				if(countDownListener!=null){
					// Fires once, 20 ticks in; with the default 90 that is when the label shows
					// 70. A total below 20 never triggers it.
					if((totalSeconds - remainingSeconds) == 20){
						countDownListener.onResendAvailable(frequency);
					}
				}
				--remainingSeconds;
				// Disabling happens inside the task, so the button stays enabled for the first
				// second after startCountDown.
				setEnabled(false);
				handler.postDelayed(this,1000);
			}
		}
	};
	
	public RegetCodeButton(Context context) {
		super(context);
	}

	public RegetCodeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RegetCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setFrequency(int frequency){
		this.frequency = frequency;
	}
	
	/**
	 * 开始倒数
	 */
	public void startCountDown(){
		// A total of 0 means unset and falls back to 90. The first label appears one second later
		// and counts 90 down to 1 before the reget text shows.
		if(totalSeconds == 0){
			totalSeconds = 90;
		}
		remainingSeconds = totalSeconds;
		handler.postDelayed(countDownTask,1000);
	}

	/**
	 * 
	 * @param time
	 * 设置倒计时时长
	 */
	public void setTime(int time){
		totalSeconds = time;
	}
	/**
	 * 
	 * @param colorResId
	 * 倒数结束后设置的文字颜色
	 */
	public void setGetAgainColor(int colorResId){
		getAgainColor = colorResId;
	}
	
	/**
	 * 
	 * @param countDownListener
	 * 设置倒数监听器
	 */
	public void setCountDownListener(CountDownListener countDownListener){
		this.countDownListener = countDownListener;
	}
}
