/*
 * Wraps an optional drawable with its pixel size, both fixed at construction; when a constructor
 * is given nothing usable it falls back to a null drawable sized 0 by 0, so callers can test
 * hasDrawable before drawing.
 */
package com.mivaro.mobile.ebuy.snsdk.b.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapDrawableWrapper;

public class DrawableHolder {

	public final Drawable drawable;

	public final int width;

	public final int height;

	public DrawableHolder() {
		drawable = null;
		width = 0;
		height = 0;
	}

	public DrawableHolder(Resources resources, Bitmap bitmap) {
		// A recycled bitmap is treated like null, so the holder never wraps pixels that can no
		// longer be drawn.
		if (null != bitmap && !bitmap.isRecycled()) {
			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();
			drawable = new BitmapDrawableWrapper(resources, bitmap);
		} else {
			drawable = null;
			width = 0;
			height = 0;
		}
	}

	public DrawableHolder(Drawable drawable) {

		if (null != drawable) {
			this.drawable = drawable;
			// Intrinsic size can be -1 for drawables with no fixed size, such as a plain color
			// fill.
			this.width = drawable.getIntrinsicWidth();
			this.height = drawable.getIntrinsicHeight();
		} else {
			this.drawable = null;
			width = 0;
			height = 0;
		}
	}

	/**
	 * 获得Bitmap，非BitmapDrawable或已回收时返回null
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap;
		if (null != drawable && drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap.isRecycled()) {
				bitmap = null;
			}
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	public boolean hasDrawable() {
		return null != drawable;
	}
}
