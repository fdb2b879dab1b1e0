package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;

public class BitmapEntry {
	public Bitmap bitmap;
	public CacheExpiry expiry;
	
	/**
	 * The expiry is handed back alongside the bitmap.
	 */
	public BitmapEntry(Bitmap bmp, CacheExpiry cacheExpiry){
		bitmap = bmp;
		expiry = cacheExpiry;
	}
	
	/**
	 * A recycled bitmap counts as invalid even if it is not null.
	 */
	public boolean isValid(){
		return bitmap != null && !bitmap.isRecycled();
	}
}
