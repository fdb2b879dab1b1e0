/*
 * Loads images by URL into ImageViews, View backgrounds or callbacks, through a memory cache, a
 * disk cache and a network-backed file cache. Each bitmap display method builds a fresh loader
 * over those caches, the thread pool and a main-thread handler, then asks canLoad. It tries a
 * cache read on the calling thread and applies a hit at once; on a miss it shows the placeholder
 * and starts an asynchronous load. The drawable methods skip that synchronous read. destroy ends
 * the instance by dropping pending main-thread work, shutting the pool and emptying memory.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.net.BaseNetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.FileCache;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.BitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.DrawableLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ViewBitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ImageViewGifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ImageViewBitmapLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.SizedViewLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ThumbnailLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ViewGifLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.VoidLoader;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageCacheLoader {

	private final Handler mainHandler;
	private static final String TAG="ImageCacheLoader";
	
	private MemoryCache memoryCache;
	private DiskCache diskCache;
	/**
	 * Static, so every instance shares one BaseNetConnector as its file source.
	 */
	private static FileCache fileCache = new BaseNetConnector();
	private ThreadPoolExecutor threadPool;
	private static final int cpuCount = Runtime.getRuntime().availableProcessors();

	public ImageCacheLoader(Context context){
		final int cacheMemorySize = computeMemoryCacheSize(context);
		memoryCache = new MemoryCache(cacheMemorySize);
		diskCache = DiskCache.create(context);
		// Core and maximum size are both the processor count, and the queue is unbounded. Extra
		// tasks therefore wait in line and are never rejected for lack of threads.
		threadPool = new ThreadPoolExecutor(cpuCount, cpuCount, 1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		// Bound to the main Looper, so results reach views on the UI thread whichever thread
		// constructs this.
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Returns kilobytes. With no context or no ActivityManager it returns 30720, which is 30 MB.
	 * Otherwise it returns 1/16 of free memory, capped at that same 30720.
	 */
	private static int computeMemoryCacheSize(Context context){
		int kb = 1024;
		int memSize = 30 * kb;
		if (context != null){
			Object obj = context.getSystemService(Context.ACTIVITY_SERVICE);
			if (obj != null && obj instanceof ActivityManager){
				ActivityManager activityManager = (ActivityManager) obj;
				MemoryInfo memoryInfo = new MemoryInfo();
				activityManager.getMemoryInfo(memoryInfo);
				long availableMem = memoryInfo.availMem ;
				// Cache size in KB is 1/16 of the available memory.
				memSize = (int) (availableMem >> 16 - 2);
				Logger.debug(TAG, "available memory 1/16 [KB] : " + memSize);
				if (memSize > 30*kb){
					memSize = 30*kb;
				}
				Logger.debug(TAG, "memory cache size [KB] : " + memSize);
			}
		}
		return memSize;
	}
	
	/**
	 * Each display method passes cacheMode to its loader; how a mode is honoured is decided there.
	 */
	public enum CacheMode{
		/**
		 * Only cache the image in memory.
		 */
		ONLY_MEMORY,
		/**
		 * Only cache the image in sdcard.
		 */
		ONLY_SDCARD,
		/**
		 * Cache the image in memory and sdcard.
		 */
		MEMORY_SDCARD;
	}
	
	/**
	 * Display an image in an ImageView, from memory if cached, otherwise loaded by a thread task.
	 * @param url
	 * @param imageView
	 * @param placeholder	Placeholder will be shown while the image is loaded.
	 * 						If -2, the current image is kept; if zero or below otherwise, the image is cleared.
	 * @param callback
	 */
	public void displayImage(String url, ImageView imageView, int placeholder, BitmapCallback callback){
		// A new loader is made per call. Only the caches, the pool and the handler it receives are
		// shared between calls.
		ImageViewBitmapLoader loader = new ImageViewBitmapLoader(memoryCache, diskCache, fileCache, threadPool, mainHandler);
		if (!loader.canLoad(url, imageView, callback)){
			Logger.warn(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
			return;
		}
		// This lookup runs before any async work. applyResult returns true when it could show the
		// entry, and that case is logged as a memory hit.
		BitmapEntry bmp = loader.loadBitmap(url, cacheMode);
		boolean result = loader.applyResult(url, imageView, callback, bmp);
		if (result){
			Logger.infoWithTag(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
		}else{
			// The placeholder is set on the calling thread before the async load is started.
			setImageSafely(imageView, placeholder);
			loader.loadAsync(url, imageView, callback, cacheMode);
		}
	}
	
	/**
	 * Same flow as displayImage, but it targets a View background, using showResult and
	 * setBackgroundSafely.
	 */
	public void displayView(String url, View view, int placeholder, BitmapCallback callback){
		ViewBitmapLoader loader = new ViewBitmapLoader(memoryCache, diskCache, fileCache, threadPool, mainHandler);
		if (!loader.canLoad(url, view, callback)){
			Logger.warn(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
			return;
		}
		BitmapEntry bmp = loader.loadBitmap(url, cacheMode);
		boolean result = loader.showResult(url, view, callback, bmp);
		if (result){
			Logger.infoWithTag(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
		}else{
			setBackgroundSafely(view, placeholder);
			loader.loadAsync(url, view, callback, cacheMode);
		}
	}
	
	public void displayViewAuto(String url, View view, int placeholder, BitmapCallback callback){
		// Passes -1 for both width and height; SizedViewLoader.setSize decides what that means.
		displayViewSized(url, view, -1, -1, placeholder, callback);
	}
	
	public void displayImageAuto(String url, ImageView view, int placeholder, BitmapCallback callback){
		displayImageSized(url, view, -1, -1, placeholder, callback);
	}
	
	public void displayViewSized(String url, View view, int width, int height, int placeholder, BitmapCallback callback){
		SizedViewLoader loader = new SizedViewLoader(memoryCache, diskCache, fileCache, threadPool, mainHandler);
		// setSize comes before canLoad and loadBitmap so that both calls see the requested size.
		loader.setSize(width, height);
		if (!loader.canLoad(url, view, callback)){
			Logger.warn(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
			return;
		}
		BitmapEntry bmp = loader.loadBitmap(url, cacheMode);
		boolean result = loader.showResult(url, view, callback, bmp);
		if (result){
			Logger.infoWithTag(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
		}else{
			setBackgroundSafely(view, placeholder);
			loader.loadAsync(url, view, callback, cacheMode);
		}
	}
	
	public void displayImageSized(String url, ImageView view, int width, int height, int placeholder, BitmapCallback callback){
		BitmapLoader loader = new BitmapLoader(memoryCache, diskCache, fileCache, threadPool, mainHandler);
		// Same order as displayViewSized, for an ImageView through BitmapLoader.
		loader.setSize(width, height);
		if (!loader.canLoad(url, view, callback)){
			Logger.warn(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
			return;
		}
		BitmapEntry bmp = loader.loadBitmap(url, cacheMode);
		boolean result = loader.applyResult(url, view, callback, bmp);
		if (result){
			Logger.infoWithTag(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
		}else{
			setImageSafely(view, placeholder);
			loader.loadAsync(url, view, callback, cacheMode);
		}
	}
	
	public void displayUrl(String url, BitmapCallback callback){
		// Goes through ThumbnailLoader with size -1, -1, while displayUrlAuto below uses
		// VoidLoader instead.
		displayUrlSized(url, -1, -1, callback);
	}
	
	public void displayUrlAuto(String url, BitmapCallback callback){
		VoidLoader loader = new VoidLoader(memoryCache, diskCache, fileCache, threadPool, mainHandler);
		// No target view. The result is delivered only
		// through the callback.
		if (!loader.canLoad(url, null, callback)){
			Logger.warn(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
			return;
		}
		BitmapEntry bmp = loader.loadBitmap(url, cacheMode);
		boolean result = loader.applyResult(url, null, callback, bmp);
		if (result){
			Logger.infoWithTag(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
		}else{
			loader.loadAsync(url, null, callback, cacheMode);
		}
	}
	
	public void displayUrlSized(String url, int width, int height, BitmapCallback callback){
		ThumbnailLoader loader = new ThumbnailLoader(memoryCache, diskCache, fileCache, threadPool, mainHandler);
		loader.setSize(width, height);
		// With a null view there is no placeholder step, and the callback is the only output.
		if (!loader.canLoad(url, null, callback)){
			Logger.warn(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
			return;
		}
		BitmapEntry bmp = loader.loadBitmap(url, cacheMode);
		boolean result = loader.applyResult(url, null, callback, bmp);
		if (result){
			Logger.infoWithTag(TAG, "Memory hit it : " + (TextUtils.isEmpty(url) ? "" : url));
		}else{
			loader.loadAsync(url, null, callback, cacheMode);
		}
	}
	
	/**
	 * Unlike the bitmap methods, this does no synchronous lookup. After canLoad it sets the
	 * placeholder and leaves the whole request to the loader's load call.
	 */
	public void displayImageDrawable(String url, ImageView imageView, int placeholder, DrawableCallback callback){
		ImageViewGifLoader loader = new ImageViewGifLoader(memoryCache, diskCache, fileCache, threadPool, mainHandler);
		if (!loader.canLoad(url, imageView, callback)){
			Logger.warn(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
			return;
		}
		setImageSafely(imageView, placeholder);
		loader.load(url, imageView, callback, cacheMode);
	}
	
	/**
	 * Same steps as displayImageDrawable but for a background, and the request goes through
	 * loadAsync rather than load.
	 */
	public void displayViewDrawable(String url, View target, int placeholder, DrawableCallback callback){
		ViewGifLoader loader = new ViewGifLoader(memoryCache, diskCache, fileCache, threadPool, mainHandler);
		if (!loader.canLoad(url, target, callback)){
			Logger.warn(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
			return;
		}
		setBackgroundSafely(target, placeholder);
		loader.loadAsync(url, target, callback, cacheMode);
	}
	
	@Deprecated
	public void displayUrlDrawable(String url, DrawableCallback callback){
		DrawableLoader loader = new DrawableLoader(memoryCache, diskCache, fileCache, threadPool, mainHandler);
		if (!loader.canLoad(url, null, callback)){
			Logger.warn(TAG, "No need to load : " + (TextUtils.isEmpty(url) ? "" : url));
			return;
		}
		loader.load(url, null, callback, cacheMode);
	}
	
	/**
	 * Receives a loaded bitmap.
	 */
	public interface BitmapCallback{
		/**
		 * Bitmap result for the url and the view it was requested for.
		 */
		void onLoaded(Bitmap bitmap, View view, String url, CacheExpiry cacheExpiry);
	}
	
	public interface DrawableCallback{
		void onLoaded(String url, Drawable drawable);
	}

	/**
	 * It starts as MEMORY_SDCARD and is read by every display method.
	 */
	private CacheMode cacheMode = CacheMode.MEMORY_SDCARD;
	
	@SuppressWarnings("deprecation")
	private static void setImageSafely(ImageView v, int localResId){
		if (v == null) return;
		try{
			if (localResId > 0){
				v.setImageResource(localResId);
			}else if (localResId == -2){
				// -2 keeps the current image
			}else{
				v.setImageDrawable(null);
			}
		}catch (OutOfMemoryError e){
			Logger.errorWithException(TAG, e);
		}
	}
	
	@SuppressWarnings("deprecation")
	private static void setBackgroundSafely(View v, int localResId){
		if (v == null) return;
		try{
			if (localResId > 0){
				v.setBackgroundResource(localResId);
			}else if (localResId == -2){
				// -2 keeps the current background
			}else{
				v.setBackgroundDrawable(null);
			}
		}catch (Resources.NotFoundException e) {
			Logger.errorWithException(TAG, e);
		}catch (OutOfMemoryError e){
			Logger.errorWithException(TAG, e);
		}
	}
	
	/**
	 * Messages and callbacks already posted to the main thread are removed first. shutdown then
	 * stops the pool from taking new tasks while letting already queued ones run. Last, the memory
	 * cache is emptied; the disk cache is left as it is.
	 */
	public void destroy(){
		mainHandler.removeCallbacksAndMessages(null);
		threadPool.shutdown();
		memoryCache.clearAll();
	}
}
