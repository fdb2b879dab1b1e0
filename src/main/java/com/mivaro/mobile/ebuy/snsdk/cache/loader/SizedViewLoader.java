/*
 * Loads bitmaps for a view from memory or the disk cache only, decoded at the size given through
 * setSize. Its async task never goes to the network: it reads the disk, promotes a hit to memory,
 * and delivers the entry whether or not it is valid.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.CacheExpiry;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageCacheLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.FileCache;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 加载指定大小的图片
 */
public class SizedViewLoader extends ViewBitmapLoader {

    private int width;
    private int height;

    public SizedViewLoader(MemoryCache cache, DiskCache diskCache, FileCache fileCache,
                           ThreadPoolExecutor executor, Handler handler) {
        super(cache, diskCache, fileCache, executor, handler);
    }

    /**
     * width and height are read when each task runs, not when it is queued, so a later setSize
     * call also changes tasks still waiting.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public BitmapEntry loadBitmap(String url, ImageCacheLoader.CacheMode mode) {
        // Memory only, without the sibling-host fallback that ImageViewBitmapLoader uses.
        Bitmap bitmap = loadMemoryBitmap(this.url, url, mode);
        return new BitmapEntry(bitmap, new CacheExpiry(0L));
    }

    @Override
    public BitmapEntry loadFromDisk(String url, ImageCacheLoader.CacheMode mode) {
        Bitmap bitmap;
        // Both sides must be positive to decode at that size; 0 for either, the default before
        // setSize, reads the full bitmap. The mode is not checked, so the disk is read even for
        // ONLY_MEMORY.
        if (width > 0 && height > 0) {
            bitmap = diskCache.getBitmap(url, width, height);
        } else {
            bitmap = diskCache.getBitmap(url);
        }
        return new BitmapEntry(bitmap, new CacheExpiry(-1L));
    }

    @Override
    public void loadAsync(String url, View target, ImageCacheLoader.BitmapCallback callback, ImageCacheLoader.CacheMode mode) {

        executeTask(target, new LoadTask(url, mode, target, callback) {

            @Override
            public void doLoad() throws IOException, OutOfMemoryError {

                BitmapEntry entry = loadFromDisk(url, policy);

                if (isValid(entry)) {
                    putBitmapToMemory(url, entry.bitmap, policy);
                }

                // Delivered even when invalid, so a disk miss ends as a failed result instead of a
                // download.
                deliverResult(entry);
            }
        });

    }
}
