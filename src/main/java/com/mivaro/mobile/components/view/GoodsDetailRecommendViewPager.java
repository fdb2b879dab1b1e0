/*
 * ViewPager that always lets its own touch handling run first, then adds up absolute x and y
 * movement since the last down event. While total horizontal movement exceeds vertical, it asks
 * its parent not to intercept. Lifting the finger or cancelling hands that control back to the
 * parent.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * @ClassName GoodsDetailRecommendViewPager
 */
public class GoodsDetailRecommendViewPager extends ViewPager {

	private float lastX;
	private float lastY;
	private float totalDx;
	private float totalDy;

	public GoodsDetailRecommendViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:

				final float x = ev.getX();
				final float y = ev.getY();

				// Absolute steps are summed, so jitter back and forth still counts toward the
				// totals.
				float dx = Math.abs(x - lastX);
				float dy = Math.abs(y - lastY);

				totalDx += dx;
				totalDy += dy;

				lastX = x;
				lastY = y;

				if (totalDx > totalDy) {
					getParent().requestDisallowInterceptTouchEvent(true);

					return true;
				}
				break;

			case MotionEvent.ACTION_DOWN:

				// Totals restart at each down event, so every gesture is judged on its own.
				totalDx = totalDy = 0;
				lastX = ev.getX();
				lastY = ev.getY();

				// Returning true on down keeps later events of the gesture coming to this view.
				return true;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Lets the parent intercept again for the next gesture.
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;
		}

		return false;
	}
}
