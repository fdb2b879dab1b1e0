/*
 * Inflates a lion image above a message text and moves the lion as the header is pulled. The host
 * calls updateWalking while the user pulls, startWalking once the refresh begins and resetWalking
 * when it ends. The lion's drawable must be an AnimationDrawable, or the casts in the last two
 * methods throw ClassCastException.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.components.ResourceIds;

/**
 * 下拉刷新的走路狮子：下拉时按比例从左边走到中间，刷新时原地迈步，下方显示提示文字。
 */
public class LionWalkRefreshView extends FrameLayout {

	private ImageView lionView;

	private TextView messageView;

	public LionWalkRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.cpt_layout_walking_lion, this, true);
		lionView = (ImageView) findViewById(ResourceIds.IdRes.iv_lion);
		messageView = (TextView) findViewById(ResourceIds.IdRes.tv_msg);
	}

	/**
	 * 拉出整个视图的高度即可刷新
	 */
	public int getShowHeight() {
		return getHeight();
	}

	/**
	 * @param rate 下拉比例，1.0为可刷新：狮子走到中间
	 */
	public void updateWalking(float rate) {
		// Clamps the rate to 0..1. With width 400 and lion width 100, a rate of 1 (or 1.5) gives
		// (400 - 100) / 2 = 150, which centers the lion.
		float walked = Math.max(0f, Math.min(rate, 1f));
		lionView.setTranslationX(walked * (getWidth() - lionView.getWidth()) / 2f);
	}

	public void startWalking() {
		((AnimationDrawable) lionView.getDrawable()).start();
	}

	public void resetWalking() {
		AnimationDrawable steps = (AnimationDrawable) lionView.getDrawable();
		steps.stop();
		// Frame 0 and a zero translation send the lion back to its left standing pose for the next
		// pull.
		steps.selectDrawable(0);
		lionView.setTranslationX(0f);
	}

	public void setRefreshMessage(CharSequence message) {
		messageView.setText(message);
	}
}
