/*
 * Downloads bitmaps with no target object and reports only through a BitmapCallback. canLoad
 * admits a request only when it has a callback and a non-empty URL. loadAsync then queues a task
 * that tries the disk cache, then fetchEntry and buildResult; good bitmaps are promoted to memory,
 * and downloaded bytes are written to disk after delivery. Tasks are queued directly on the
 * executor, so earlier requests are not cancelled.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.CacheExpiry;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageCacheLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.net.FileCache;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 仅用于下载图片<br>
 * 不需要Target相关信息
 */
public class VoidLoader extends BaseLoader<Void, BitmapEntry, ImageCacheLoader.BitmapCallback> {

    @Override
    public void onLoadResult(String url, Void target, ImageCacheLoader.BitmapCallback callback, BitmapEntry result) {
        showResult(url, target, callback, result);
    }

    public VoidLoader(MemoryCache cache, DiskCache diskCache, FileCache fileCache,
                      ThreadPoolExecutor executor, Handler handler) {
        super(cache, diskCache, fileCache, executor, handler);
    }

    @Override
    protected Runnable getLoadingTask(Void target) {
        // There is no target to tag, so there is never a pending task to look up.
        return null;
    }

    public BitmapEntry runLoad(CacheEntry entry) {
        return buildResult(entry);
    }

    public boolean canLoad(String url, Void target, ImageCacheLoader.BitmapCallback callback) {
        // A null callback is rejected without notice, since a result could reach no one.
        if(callback != null) {
            if(TextUtils.isEmpty(url)) {
                // An empty URL is answered at once with a null bitmap and CacheExpiry(-2), the
                // same value loadAsync uses for a shut-down executor.
                callback.onLoaded(null, null, url,
                        new CacheExpiry(-2L));
                return  false;
            } else {
                return true;
            }
        }
        return false;
    }

    public BitmapEntry loadBitmap(String url, ImageCacheLoader.CacheMode mode) {
        // null takes the place of the previous-URL argument that view loaders pass.
        Bitmap bitmap = loadMemoryBitmap(null, url, mode);

        //内存中没有可用图片时的备用加载
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = loadBitmapFromSiblingHost(url);
        }

        return new BitmapEntry(bitmap, new CacheExpiry(0L));
    }

    public BitmapEntry loadFromDisk(String url, ImageCacheLoader.CacheMode mode) {
        BitmapEntry entry = null;
        // ONLY_MEMORY returns null, which isValid rejects, so loadAsync goes straight to
        // fetchEntry.
        if (mode != ImageCacheLoader.CacheMode.ONLY_MEMORY) {
            Bitmap bitmap = diskCache.getBitmap(url);
            entry = new BitmapEntry(bitmap,
                    new CacheExpiry(-1L));
        }
        return entry;
    }

    public boolean isValid(BitmapEntry result) {
        return result != null && result.isValid();
    }

    /**
     * callback is called without a null check and must be set. canLoad only passes when it is.
     */
    public boolean applyResult(String url, Void target, ImageCacheLoader.BitmapCallback callback, BitmapEntry result) {
        boolean valid = isValid(result);
        if (valid) {
            callback.onLoaded(result.bitmap, null, url, result.expiry);
        }
        return valid;
    }

    public void showResult(String url, Void target, ImageCacheLoader.BitmapCallback callback, BitmapEntry result) {
        if(callback != null) {
            // Called for valid and invalid results alike, so failures reach the callback too; the
            // target is always passed as null.
            callback.onLoaded(result.bitmap, null, url, result.expiry);
        }
    }

    public void loadAsync(final String url, final Void imageView, final ImageCacheLoader.BitmapCallback callback,
                          final ImageCacheLoader.CacheMode mode) {

        // No task can run on a shut-down executor, so the callback gets the -2 failure result at
        // once.
        if (executor.isShutdown()) {
            callback.onLoaded(null, null, url,
                    new CacheExpiry(-2L));
            return;
        }

        LoadTask task = new LoadTask(url, mode, null, callback) {

            @Override
            public void doLoad() throws IOException, OutOfMemoryError {

                // Disk hit: the bitmap is promoted to memory and delivered with no network
                // request.
                BitmapEntry entry = loadFromDisk(url, policy);
                if (isValid(entry)) {
                    putBitmapToMemory(url, entry.bitmap, policy);
                    deliverResult(entry);
                    return;
                }

                CacheEntry cacheEntry = fetchEntry(url, policy);
                entry = runLoad(cacheEntry);

                // Only a valid decoded bitmap is put into memory; an invalid one is still
                // delivered as the failure result.
                boolean isSuccess = isValid(entry);
                if (isSuccess) {
                    putBitmapToMemory(url, entry.bitmap, policy);
                }
                deliverResult(entry);
                // Bytes reach the disk after delivery, and only when decoding succeeded.
                if (isSuccess) {
                    putBytesToDisk(cacheEntry.bytes, url, policy);
                }
            }
        };
        // Queued directly rather than through executeTask, so no earlier task is removed.
        executor.execute(task);
    }
}
