/*
 * Frame animation that carries a string key and reports the width and height given to its
 * constructor as both its intrinsic and minimum size, whatever its frames measure. When its bounds
 * change while it is not running, it posts start() to the View acting as its callback, so the
 * animation begins from that view's message queue once the drawable is laid out.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 绑定Key的帧动画AnimationDrawable
 * <br>
 * 尺寸变化时若未在播放，则自动开始播放
 */
public class KeyedAnimationDrawable extends AnimationDrawable implements
		KeyedDrawable {
	private String key;
	
	private int width ;
	private int height ;
	public KeyedAnimationDrawable(int width, int height) {
		super() ;
		this.width = width ;
		this.height = height ;
	}
	
	public void setKey(String key) {
		this.key = key;
	}

    @Override
	public boolean hasFrames() {
		return getNumberOfFrames() > 0;
	}
    
    @Override
    public int getMinimumHeight() {
    	return height ;
    }
    
    @Override
    public int getMinimumWidth() {
    	return width ;
    }

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Without a View as callback nothing is posted and the animation stays stopped until
		// started elsewhere.
		if (!isRunning()) {
			Drawable.Callback call = getCallback();
			if (call != null && call instanceof View) {
				((View) call).post(new Runnable() {
					@Override
					public void run() {
						KeyedAnimationDrawable.this.start();
					}
					
				});
			}
		}
	}
    
    @Override
    public int getIntrinsicHeight() {
    	return height ;
    }
    
    @Override
    public int getIntrinsicWidth() {
    	return width ;
    }
    
    @Override
    public String getKey() {
		return key;
	}
}
