/*
 * Base for loaders that target a View, keeping per-view state in three view tags: the last
 * requested URL, the last request time and the pending load task. canLoad must run before a load.
 * It records the new URL tag, which later lets isDifferentUrl reject results for an older request,
 * and it asks shouldReload whether the request repeats one made within 500 ms. executeTask
 * replaces a view's queued task with the new one.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.R;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.KeyedDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.net.FileCache;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class ViewLoader<Resource, Callback> extends
		BaseLoader<View, Resource, Callback> {

	public ViewLoader(MemoryCache cache, DiskCache diskCache,
			FileCache fileCache, ThreadPoolExecutor executor, Handler handler) {
		super(cache, diskCache, fileCache, executor, handler);
	}

	public boolean canLoad(String url, View target, Callback callback) {
		if (target == null || TextUtils.isEmpty(url)) {
			return false;
		}
		// this.url gets the previous URL. For example, a view tagged a that is asked for b ends
		// with this.url a and tag b, so shouldReload sees a different URL and returns true.
		this.url = swapUrlTag(target, url);
		return shouldReload(target, this.url, url);
	}

	protected final void executeTask(View target, Runnable task) {
		// On a shut-down executor the task is dropped with no callback.
		if (!executor.isShutdown()) {
			Runnable currentTask = getLoadingTask(target);
			if (currentTask != null) {
				// ThreadPoolExecutor.remove only takes tasks still waiting in the queue; a task
				// already running is not stopped.
				if (executor.remove(currentTask)) {
					Logger.warn("ImageViewLoader", SystemClock.elapsedRealtime()
							+ " | cancel last load task .");
				}
			}
			// The tag is set before execute so that the next request for this view finds and
			// removes this task.
			target.setTag(R.id.tag_load_task_0xff000000, task);

			executor.execute(task);
		}
	}

	@Override
	protected Runnable getLoadingTask(View view) {
		if (view == null) {
			return null;
		}
		Object obj = view.getTag(R.id.tag_load_task_0xff000000);
		if (obj != null && obj instanceof Runnable) {
			return (Runnable) obj;
		}
		return null;
	}

	/**
	 * 返回上一次加载的URL
	 */
	protected String swapUrlTag(View view, String url) {
		Object obj = view.getTag(R.id.tag_load_url_0xff000000);
		view.setTag(R.id.tag_load_url_0xff000000, url);
		if (obj != null && obj instanceof String) {
			return obj.toString();
		}
		// An empty string stands for no earlier URL.
		return "";
	}

	/**
	 * 判断是否需要重新加载图片<br>
	 * Url不同需要重新加载;<br>
	 * Url相同，距上次加载超过500毫秒才需要重新加载
	 * <p/>
	 * 背景为同一Url的Gif时不重新加载
	 */
	protected boolean shouldReload(View view, String oldUrl, String newUrl) {
		Object obj = view.getTag(R.id.tag_load_time_0xff000001);
		long current = System.currentTimeMillis();
		// The time is stored before any check, so every call restarts the window. Same-URL calls
		// at 0, 300 and 600 ms give true, then false twice, because each gap is only 300 ms.
		view.setTag(R.id.tag_load_time_0xff000001, current);

		if (obj != null && obj instanceof Long) {
			if (!isDifferentUrl(oldUrl, newUrl)) {
				// 如果为Gif，不进行时间判断
				Drawable drawable = view.getBackground();
				if (drawable != null && drawable instanceof KeyedDrawable) {
					// A background GIF with frames for the same URL blocks a reload regardless of
					// time.
					if (!isDifferentUrl(((KeyedDrawable) drawable).getKey(), newUrl)
							&& ((KeyedDrawable) drawable).hasFrames()) {
						return false;
					}
				}
				// For the same URL, for example, a check 300 ms after the last one returns false,
				// and one 600 ms after returns true.
				return (current - ((Long) obj).longValue()) > 500L;
			} else {
				// A different URL always reloads, whatever the time.
				return true;
			}
		}
		// No earlier time tag means a first load, which always proceeds.
		return true;
	}

	protected static boolean isDifferentUrl(View view, String url) {
		// Compared with the URL tag set by canLoad, so after a newer request an older result
		// counts as different.
		Object obj = view.getTag(R.id.tag_load_url_0xff000000);
		if (obj != null && obj instanceof String) {
			return isDifferentUrl((String) obj, url);
		}
		// A view with no URL tag counts as a different URL.
		return true;
	}
}
