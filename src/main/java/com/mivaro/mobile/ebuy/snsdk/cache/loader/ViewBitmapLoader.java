/*
 * Loads bitmaps for a View and shows them as its background, using the memory, disk and file
 * layers, executor and main handler passed to the ViewLoader base. loadAsync queues a task that
 * tries the disk cache first and otherwise fetches through the file layer. It puts any valid
 * bitmap in memory, delivers it, and only afterwards writes the fetched bytes to disk. Delivered
 * results reach onLoadResult, which skips views now bound to another URL, applies the bitmap and
 * then notifies the listener. Each applied background is a BitmapDrawableWrapper keyed with its
 * URL.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapDrawableWrapper;
import com.mivaro.mobile.ebuy.snsdk.cache.BitmapEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.CacheExpiry;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageCacheLoader.BitmapCallback;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageCacheLoader.CacheMode;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.net.FileCache;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 加载器类<br>
 * 加载图片并设置为View的背景<br>
 */
public class ViewBitmapLoader extends ViewLoader<BitmapEntry, BitmapCallback> {

	public ViewBitmapLoader(MemoryCache memory, DiskCache disk,
			FileCache file, ThreadPoolExecutor executor, Handler mainHandler) {
		super(memory, disk, file, executor, mainHandler);
	}

	public BitmapEntry loadFromRequest(CacheEntry cache) {
		return buildResult(cache);
	}

	/**
	 * Reads the memory cache first and falls back to the sibling host; the expiry is always 0.
	 */
	public BitmapEntry loadBitmap(String url, CacheMode policy) {
		Bitmap bitmap = loadMemoryBitmap(this.url, url, policy);

		// 重新尝试备用host
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = loadBitmapFromSiblingHost(url);
		}
		// The entry is built even when both lookups miss, so callers have to check it with
		// isValid.
		return new BitmapEntry(bitmap, new CacheExpiry(0));
	}

	/**
	 * Reads diskCache, and returns null under ONLY_MEMORY so isValid treats it as a miss.
	 */
	public BitmapEntry loadFromDisk(String url, CacheMode policy) {
		BitmapEntry bitmapResult = null;
		if (policy != CacheMode.ONLY_MEMORY) {
			Bitmap bitmap = diskCache.getBitmap(url);
			// Disk entries carry expiry -1, while loadBitmap's memory entries carry 0.
			bitmapResult = new BitmapEntry(bitmap, new CacheExpiry(-1));
		}
		return bitmapResult;
	}

	public boolean isValid(BitmapEntry data) {
		return data != null && data.isValid();
	}

	/**
	 * Applies and notifies only on a valid result and returns whether it did, without the
	 * URL-mismatch check that onLoadResult makes.
	 */
	public boolean showResult(String key, View view, BitmapCallback listener,
			BitmapEntry result) {
		boolean success = isValid(result);
		if (success) {
			applyBitmap(view, result.bitmap, key);
			if (listener != null) {
				listener.onLoaded(result.bitmap, view, key, result.expiry);
			}
		}
		return success;
	}

	@Override
	public void onLoadResult(String key, View view, BitmapCallback listener,
			BitmapEntry result) {
		// The listener below still runs when view or result is invalid, so callers are told
		// loading finished either way.
		if (view != null && isValid(result)) {
			// 避免闪烁现象：如果不是同一个URL，返回 
			if (isDifferentUrl(view , key)) {
				Logger.warn("ImageViewResultLoader", "LoadBackground: loading new one, no need set ImageDrawable.");
				return ;
			}
			Logger.debug("ImageViewResultLoader", "show back bitmap: "+key);
	    	applyBitmap(view, result.bitmap, key);
	       
		}
		// 无论是否加载有结果，第一时间通知结果加载完毕
		if(listener != null){
			// A null result is reported as no bitmap and no expiry.
			listener.onLoaded(result != null ? result.bitmap : null, view, key, result != null ? result.expiry : null) ;
		}
	}

	public
	void loadAsync(String url, View view, BitmapCallback listener, CacheMode policy) {
		
		executeTask(view, new LoadTask(url, policy, view, listener) {
			
			@Override
			public void doLoad() throws IOException, OutOfMemoryError {
				BitmapEntry fromCache = loadFromDisk(url, policy);
				if (isValid(fromCache)) { // 第一次读取缓存，成功
					// A disk hit is copied into memory before delivery so later memory lookups can
					// find it.
					putBitmapToMemory(url, fromCache.bitmap, policy);
					deliverResult(fromCache);
				} else { // 需要连接服务器         		
					CacheEntry cache = fetchEntry(url, policy);
					BitmapEntry bitmap = loadFromRequest(cache);
					boolean hasValidBitmap = isValid(bitmap);
					if (hasValidBitmap) {// 放入缓存
						putBitmapToMemory(url, bitmap.bitmap, policy);
					}
					// Delivered even when invalid, so onLoadResult still notifies the listener.
					deliverResult(bitmap);
					if (hasValidBitmap) {// 放入缓存
						// The disk write comes after delivery, so the view is updated without
						// waiting for it.
						putBytesToDisk(cache.bytes, url, policy);
					}
				}
			}
		});
	}
	
    private static void applyBitmap(View view, Bitmap bitmap, String url) {
    	if (view != null && bitmap != null) {
    		// A recycled bitmap cannot be drawn, so the background is cleared instead.
    		if (bitmap.isRecycled()) {
    			view.setBackgroundDrawable( null);
    		} else {
    			BitmapDrawableWrapper drawable = new BitmapDrawableWrapper(view.getResources(), bitmap);
    			// The key lets onLoadResult's isDifferentUrl check tell which URL the view currently
    			// shows.
    			drawable.setKey(url);
    			view.setBackgroundDrawable(drawable);
    		}
    	}
    }
}
