/*
 * Loads drawables, used here for GIFs, into image views. load builds a task that resolves bytes
 * from memory, then from a local file for relative URLs or from the disk cache and network for
 * remote ones. It decodes the bytes with the view's resources and posts the result. onLoadResult
 * then sets the drawable only if the view still asks for the same url. Local files are cached in
 * memory but are never written to disk.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageCacheLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.net.FileCache;
import com.mivaro.mobile.ebuy.snsdk.image.util.ImageUtils;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageViewGifLoader
    extends ImageViewLoader<Drawable, ImageCacheLoader.DrawableCallback> {

  public ImageViewGifLoader(MemoryCache memoryCache, DiskCache diskCache, FileCache fileCache,
      ThreadPoolExecutor executor, Handler handler) {
    super(memoryCache, diskCache, fileCache, executor, handler);
  }

  /**
   * Hook that decides whether a decoded result is shown; subclasses can override it.
   */
  public boolean hasDrawable(Drawable drawable) {
    return drawable != null;
  }

  @Override
  public void onLoadResult(String url, ImageView imageView, ImageCacheLoader.DrawableCallback callback,
      Drawable drawable) {
    // If the view's tag url no longer matches (mirror hosts count as the same), the method returns
    // early and the callback is not called either. A null drawable skips the view but still
    // reaches the callback.
    if (imageView != null && hasDrawable(drawable)) {
      if (isDifferentUrl(imageView, url)) {
        Logger.warn("ImageViewResultLoader",
            "Load Gif Image: loading new one, no need set ImageDrawable.");
        return;
      }

      Logger.debug("ImageViewResultLoader", "show gif image: " + url);
      imageView.setImageDrawable(drawable);
    }

    if (callback != null) {
      callback.onLoaded(url, drawable);
    }
  }

  public void load(String url, ImageView imageView, ImageCacheLoader.DrawableCallback callback,
      ImageCacheLoader.CacheMode policy) {
    LoadTask loadTask = new LoadTask(url, policy, imageView, callback) {

      @Override
      public void doLoad() throws IOException, OutOfMemoryError {
        // Resources come from the target view so decodeDrawable gets the view's resources; they
        // are null when no view was given.
        Resources resources = (target != null ? target.getResources() : null);

        byte[] bytes = getBytesFromMemory(url, policy);
        boolean isInternal = ImageUtils.isRelativeUrl(url);
        // Relative urls skip the disk cache, so they are read from their file each time they miss
        // memory.
        if (!isInternal && bytes == null) {
          bytes = getBytesFromDisk(url, policy);
        }

        if (bytes == null) {
          if (isInternal) {
            bytes = ImageUtils.readFileBytes(url);
            if (bytes != null) {
              putBytesToMemory(url, bytes, policy);
            }
            Drawable drawable = ImageUtils.decodeDrawable(resources, bytes, url);
            deliverResult(drawable);
          } else {
            // The remote path follows DrawableLoader: bytes go to memory before decoding and to
            // disk after the result is posted.
            CacheEntry entry = fetchEntry(url, policy);
            if (entry != null && entry.isValid()) {
              bytes = entry.bytes;
            }
            if (bytes != null) {
              putBytesToMemory(url, bytes, policy);
            }
            Drawable drawable = ImageUtils.decodeDrawable(resources, bytes, url);
            deliverResult(drawable);

            if (bytes != null) {
              putBytesToDisk(bytes, url, policy);
            }
          }
        } else {
          putBytesToMemory(url, bytes, policy);
          Drawable drawable = ImageUtils.decodeDrawable(resources, bytes, url);
          deliverResult(drawable);
        }
      }
    };

    // executeTask drops the request when the executor is shut down or the view is null.
    executeTask(imageView, loadTask);
  }
}
