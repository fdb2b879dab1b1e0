/*
 * Reads thumbnails from memory or the disk cache with no view target, decoded to the setSize
 * dimensions when both are positive. loadAsync queues its task straight on the executor, so there
 * is no per-view tracking and no cancelling of earlier tasks. It never downloads: a disk miss is
 * delivered as the failed entry.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.CacheExpiry;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageCacheLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.FileCache;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ThumbnailLoader extends VoidLoader {

    public ThumbnailLoader(MemoryCache cache, DiskCache diskCache, FileCache fileCache,
                           ThreadPoolExecutor executor, Handler handler) {
        super(cache, diskCache, fileCache, executor, handler);
    }

    private int width;
    private int height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public BitmapEntry loadBitmap(String url, ImageCacheLoader.CacheMode mode) {
        // Passes null where view loaders pass their previous URL, and skips the sibling-host
        // fallback that VoidLoader adds.
        Bitmap bitmap = loadMemoryBitmap(null, url, mode);
        return new BitmapEntry(bitmap, new CacheExpiry(0L));
    }

    @Override
    public BitmapEntry loadFromDisk(String url, ImageCacheLoader.CacheMode mode) {
        Bitmap bitmap;
        // As in SizedViewLoader, the disk is read whatever the mode, and the size fields are read
        // when the task runs.
        if (width > 0 && height > 0) {
            bitmap = diskCache.getBitmap(url, width, height);
        } else {
            bitmap = diskCache.getBitmap(url);
        }
        return new BitmapEntry(bitmap,
                new CacheExpiry(-1L));
    }

    @Override
    public void loadAsync(String url, Void target, ImageCacheLoader.BitmapCallback callback,
                          ImageCacheLoader.CacheMode mode) {
        // A shut-down executor cannot take the task, so the callback is answered at once with a
        // null bitmap and CacheExpiry(-2).
        if (executor.isShutdown()) {
            callback.onLoaded(null, null, url,
                    new CacheExpiry(-2L));
            return;
        }

        LoadTask task = new LoadTask(url, mode, null, callback) {

            @Override
            public void doLoad() throws IOException, OutOfMemoryError {
                BitmapEntry entry = loadFromDisk(url, policy);
                if (isValid(entry)) {
                    putBitmapToMemory(url, entry.bitmap, policy);
                }
                deliverResult(entry);
            }
        };
        // Not passed through executeTask, so repeated calls for one URL each run their own task.
        executor.execute(task);
    }
}
