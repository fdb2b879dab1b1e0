/*
 * Loads bitmaps for image views in two ways: a synchronous memory lookup, and an asynchronous disk
 * read that caches valid results in memory and delivers the entry through the inherited task and
 * delivery path.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.CacheExpiry;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageCacheLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.FileCache;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class BitmapLoader extends ImageViewBitmapLoader {

  private int width;

  private int height;

  public BitmapLoader(MemoryCache memoryCache, DiskCache diskCache, FileCache fileCache,
      ThreadPoolExecutor executor, Handler handler) {
    super(memoryCache, diskCache, fileCache, executor, handler);
  }

  /**
   * Both values must be positive for disk reads to use the sized getBitmap. They stay on the
   * loader and apply to every later loadFromDisk call.
   */
  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public BitmapEntry loadBitmap(String key, ImageCacheLoader.CacheMode policy) {
    // Uses the loader's url field, which canLoad sets from the view's previous tag url.
    Bitmap bitmap = loadMemoryBitmap(url, key, policy);
    CacheExpiry expiry = new CacheExpiry(0L);
    return new BitmapEntry(bitmap, expiry);
  }

  /**
   * Reads only the disk cache; this loader's async path never fetches from the network.
   */
  @Override
  public BitmapEntry loadFromDisk(String key, ImageCacheLoader.CacheMode policy) {
    Bitmap bitmap;
    if (width > 0 && height > 0) {
      bitmap = diskCache.getBitmap(key, width, height);
    } else {
      bitmap = diskCache.getBitmap(key);
    }
    CacheExpiry expiry = new CacheExpiry(-1L);
    return new BitmapEntry(bitmap, expiry);
  }

  @Override
  public void loadAsync(String url, ImageView imageView, ImageCacheLoader.BitmapCallback callback,
      ImageCacheLoader.CacheMode policy) {
    LoadTask loadTask = new LoadTask(url, policy, imageView, callback) {

      @Override
      public void doLoad() throws IOException, OutOfMemoryError {
        BitmapEntry entry = loadFromDisk(url, policy);

        // Only valid entries go into memory, but the entry is delivered either way, so the
        // callback also sees failures.
        if (isValid(entry)) {
          putBitmapToMemory(url, entry.bitmap, policy);
        }

        deliverResult(entry);
      }
    };

    executeTask(imageView, loadTask);
  }
}
