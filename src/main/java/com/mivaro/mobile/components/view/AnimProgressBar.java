/*
 * A ProgressBar that also holds a destination progress value set through setDestPro; drawing and
 * progress handling are left to ProgressBar.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 
 * @ClassName AnimProgressBar
 */
public class AnimProgressBar extends ProgressBar {

	public AnimProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AnimProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts at 0 until setDestPro is called.
	 */
	private int destProgress = 0;
	/**
	 * 设置上次的进度
	 * @param destProgress
	 */
	public void setDestPro(int destProgress) {
		this.destProgress = destProgress;
	}

}
