/*
 * Loads drawables for callbacks that have no view. Each request runs on the executor and tries
 * memory bytes, then disk bytes, then a network fetch, and hands the decoded drawable to the
 * callback on the handler thread. Because getLoadingTask always returns null, no request is ever
 * treated as superseded, so every queued request runs and delivers its result.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageCacheLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.net.FileCache;
import com.mivaro.mobile.ebuy.snsdk.image.util.ImageUtils;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class DrawableLoader extends BaseLoader<Void, Drawable, ImageCacheLoader.DrawableCallback> {

  public DrawableLoader(MemoryCache memoryCache, DiskCache diskCache, FileCache fileCache,
      ThreadPoolExecutor executor, Handler handler) {
    super(memoryCache, diskCache, fileCache, executor, handler);
  }

  @Override
  protected Runnable getLoadingTask(Void target) {
    return null;
  }

  /**
   * Requires a callback and a non-empty url; the target is ignored.
   */
  public boolean canLoad(String url, Void target, ImageCacheLoader.DrawableCallback callback) {
    return callback != null && !TextUtils.isEmpty(url);
  }

  @Override
  public void onLoadResult(String url, Void target, ImageCacheLoader.DrawableCallback callback,
      Drawable drawable) {
    if (callback != null) {
      callback.onLoaded(url, drawable);
    }
  }

  public void load(String url, Void target, ImageCacheLoader.DrawableCallback callback,
      ImageCacheLoader.CacheMode policy) {
    // Requests made after the executor is shut down are dropped without any callback.
    if (!executor.isShutdown()) {
      LoadTask loadTask = new LoadTask(url, policy, null, callback) {

        @Override
        public void doLoad() throws IOException, OutOfMemoryError {
          byte[] bytes = getBytesFromMemory(url, policy);
          if (bytes == null) {
            bytes = getBytesFromDisk(url, policy);
          }

          // On the network path, fetched bytes go to memory before decoding and to disk only after
          // the result is posted, so the disk write does not delay delivery. A failed or invalid
          // fetch still decodes and delivers with null bytes.
          if (bytes == null) {
            CacheEntry entry = fetchEntry(url, policy);
            if (entry != null && entry.isValid()) {
              bytes = entry.bytes;
            }
            if (bytes != null) {
              putBytesToMemory(url, bytes, policy);
            }
            Drawable drawable = ImageUtils.decodeDrawable(null, bytes, url);
            deliverResult(drawable);

            if (bytes != null) {
              putBytesToDisk(bytes, url, policy);
            }
          } else {
            // Disk hits are copied into memory too; a memory hit is simply written back.
            putBytesToMemory(url, bytes, policy);
            Drawable drawable = ImageUtils.decodeDrawable(null, bytes, url);
            deliverResult(drawable);
          }
        }
      };
      executor.execute(loadTask);
    }
  }
}
