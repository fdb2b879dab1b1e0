package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.KeyedDrawable;

/**
 * BitmapDrawable that carries the url it was loaded for.
 */
public class BitmapDrawableWrapper extends BitmapDrawable implements KeyedDrawable {

	/**
	 * Null until setKey is called.
	 */
	private String key;

	public BitmapDrawableWrapper(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}

	/**
	 * Its one frame is the bitmap, while that is not recycled.
	 */
	@Override
	public boolean hasFrames() {
		// Reports false once the bitmap has been recycled, so a recycled drawable counts as having
		// nothing to draw.
		return getBitmap() != null && !getBitmap().isRecycled();
	}
}
