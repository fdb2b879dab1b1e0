/*
 * Loads bitmaps for ImageView targets through a memory, disk and network chain and shows them as
 * drawables keyed by URL. loadBitmap is the synchronous memory lookup, with
 * loadBitmapFromSiblingHost as its fallback. loadAsync queues a LoadTask that tries the disk
 * cache, then fetchEntry and buildResult, and hands the entry to deliverResult. onLoadResult
 * forwards to showResult, which drops a bitmap whose URL no longer matches the view, so a reused
 * view keeps only its latest request. Memory and disk writes happen only for entries that pass
 * isValid.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapDrawableWrapper;
import com.mivaro.mobile.ebuy.snsdk.cache.BitmapEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.CacheExpiry;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageCacheLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.net.FileCache;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageViewBitmapLoader
        extends ImageViewLoader<BitmapEntry, ImageCacheLoader.BitmapCallback> {

    @Override
    public void onLoadResult(String url, ImageView target, ImageCacheLoader.BitmapCallback callback, BitmapEntry result) {
        showResult(url, target, callback, result);
    }

    public ImageViewBitmapLoader(MemoryCache cache, DiskCache diskCache, FileCache fileCache,
                                  ThreadPoolExecutor executor, Handler handler) {
        super(cache, diskCache, fileCache, executor, handler);
    }

    public BitmapEntry loadBitmap(String url, ImageCacheLoader.CacheMode mode) {

        // The memory lookup gets the inherited url field next to the requested url; a hit is
        // stamped CacheExpiry(0), while disk results use -1.
        Bitmap bitmap = loadMemoryBitmap(this.url, url, mode);

        //内存中没有可用图片时的备用加载
        if (bitmap == null || bitmap.isRecycled()) {
            // A recycled bitmap counts as a miss too, because Android cannot draw a recycled
            // bitmap.
            bitmap = loadBitmapFromSiblingHost(url);
        }

        // An entry is built even when both lookups miss, so callers must test it with isValid
        // rather than for null.
        return new BitmapEntry(bitmap, new CacheExpiry(0L));
    }

    public BitmapEntry loadFromDisk(String url, ImageCacheLoader.CacheMode mode) {
        BitmapEntry entry = null;
        // In ONLY_MEMORY mode the disk is not read and null is returned; isValid treats null as
        // invalid, so loadAsync then moves on to fetchEntry.
        if (mode != ImageCacheLoader.CacheMode.ONLY_MEMORY) {
            Bitmap bitmap = diskCache.getBitmap(url);
            entry = new BitmapEntry(bitmap,
                    new CacheExpiry(-1L));
        }
        return entry;
    }

    public BitmapEntry runLoad(CacheEntry entry) {
        return buildResult(entry);
    }

    public boolean isValid(BitmapEntry result) {
        return result != null && result.isValid();
    }

    /**
     * Unlike showResult, an invalid result changes nothing: the drawable stays and the callback is
     * not called. The return value tells the caller whether the result was applied.
     */
    public boolean applyResult(String url, ImageView target, ImageCacheLoader.BitmapCallback callback, BitmapEntry result) {
        boolean valid = isValid(result);
        if (valid) {
            setBitmap(target, result.bitmap, url);
            if (callback != null) {
                callback.onLoaded(result.bitmap, target, url, result.expiry);
            }
        }
        return valid;
    }

    public void showResult(String url, ImageView target, ImageCacheLoader.BitmapCallback callback, BitmapEntry result) {
        if (target != null) {
            if (isValid(result)) {
                // The view now carries another URL, so both the drawable update and the callback
                // are skipped for this older result.
                if (isDifferentUrl(target, url)) {
                    Logger.warn("ImageViewResultLoader", "LoadImage: loading new one, no need set ImageDrawable.");
                    return;
                } else {
                    Logger.debug("ImageViewResultLoader", "show bitmap: " + url);
                }
                setBitmap(target, result.bitmap, url);
            }
        }
        // Reached for a valid current result, and also when the target is null or the result
        // invalid, so the callback learns of failures as well.
        if (callback != null) {
            callback.onLoaded(result.bitmap, target, url, result.expiry);
        }
    }

    public void loadAsync(String url, ImageView target, ImageCacheLoader.BitmapCallback callback, ImageCacheLoader.CacheMode mode) {
        executeTask(target, new LoadTask(url, mode, target, callback) {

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

                // Network path: fetchEntry gets the raw entry and runLoad decodes it through
                // buildResult.
                CacheEntry cacheEntry = fetchEntry(url, policy);
                entry = runLoad(cacheEntry);

                boolean isSuccess = isValid(entry);
                if (isSuccess) {
                    putBitmapToMemory(url, entry.bitmap, policy);
                }
                deliverResult(entry);
                // Raw bytes are written to disk only after delivery, and only when decoding
                // succeeded, so undecodable downloads are not cached.
                if (isSuccess) {
                    putBytesToDisk(cacheEntry.bytes, url, policy);
                }
            }
        });
    }

    protected static void setBitmap(ImageView view, Bitmap bitmap, String url) {
        if (view == null) {
            return;
        }

        // A null or recycled bitmap clears the view instead of leaving the previous image in
        // place; a usable one is wrapped with the URL as its key.
        if (bitmap != null && !bitmap.isRecycled()) {
            BitmapDrawableWrapper wrapper = new BitmapDrawableWrapper(view.getResources(), bitmap);
            wrapper.setKey(url);
            view.setImageDrawable(wrapper);
        } else {
            view.setImageDrawable(null);
        }
    }

}
