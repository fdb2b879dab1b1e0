/*
 * Loads GIF or other drawable data as raw bytes and sets it as a view's background. The task looks
 * for the bytes in memory first. For URLs that ImageUtils.isRelativeUrl rejects, it then tries the
 * disk cache and, failing that, fetchEntry; relative URLs are read through
 * ImageUtils.readFileBytes instead. The bytes are decoded with the target's resources and
 * delivered, and onLoadResult applies the drawable only if the view's URL tag still matches.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageCacheLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.net.FileCache;
import com.mivaro.mobile.ebuy.snsdk.image.util.ImageUtils;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ViewGifLoader extends ViewLoader<Drawable, ImageCacheLoader.DrawableCallback> {

    public ViewGifLoader(MemoryCache cache, DiskCache diskCache, FileCache fileCache,
                         ThreadPoolExecutor executor, Handler handler) {
        super(cache, diskCache, fileCache, executor, handler);
    }

    public boolean hasDrawable(Drawable drawable) {
        return drawable != null;
    }

    /**
     * 显示gif背景
     */
    @Override
    public void onLoadResult(String url, View target, ImageCacheLoader.DrawableCallback callback, Drawable drawable) {
        // An older result leaves the background unchanged and skips the callback; a null drawable
        // also leaves the background alone but still reaches the callback.
        if(target != null) {
            if (hasDrawable(drawable)) {
                if (isDifferentUrl(target, url)) {
                    Logger.warn("ViewGifLoader", "LoadBackground: loading new one, no need set ImageDrawable.");
                    return;
                } else {
                    Logger.debug("ViewGifLoader", "show back gif: " + url);
                }
                target.setBackgroundDrawable(drawable);
            }
        }
        if (callback != null) {
            callback.onLoaded(url, drawable);
        }
    }

    public void loadAsync(String url, View target, ImageCacheLoader.DrawableCallback callback,
                          ImageCacheLoader.CacheMode mode) {
        executeTask(target, new LoadTask(url, mode, target, callback) {
            @Override
            public void doLoad() throws IOException, OutOfMemoryError {
                // Resources come from the target, or are null when there is no target.
                Resources res = target == null ? null : target.getResources();
                byte[] bytes = getBytesFromMemory(url, policy);
                boolean isRelative = ImageUtils.isRelativeUrl(url);
                // Relative URLs bypass the disk cache entirely, both on this read and on the later
                // write.
                if (!isRelative && bytes == null) {
                    bytes = getBytesFromDisk(url, policy);
                }
                if (bytes == null) {
                    if (isRelative) {
                        // Relative path: the bytes from readFileBytes are cached in memory only,
                        // and decodeDrawable is called even when they are null.
                        bytes = ImageUtils.readFileBytes(url);
                        if (bytes != null) {
                            putBytesToMemory(url, bytes, policy);
                        }
                        deliverResult(ImageUtils.decodeDrawable(res, bytes, url));
                    } else {
                        // An entry that is null or fails isValid leaves bytes null, and null is
                        // still passed to decodeDrawable and deliverResult.
                        CacheEntry entry = fetchEntry(url, policy);
                        if (entry != null && entry.isValid()) {
                            bytes = entry.bytes;
                        }
                        if (bytes != null) {
                            putBytesToMemory(url, bytes, policy);
                        }
                        deliverResult(ImageUtils.decodeDrawable(res, bytes, url));
                        // Downloaded bytes go to disk after delivery; nothing is written when the
                        // fetch failed.
                        if (bytes != null) {
                            putBytesToDisk(bytes, url, policy);
                        }
                    }
                } else {
                    // A memory or disk hit is put into memory again, so a disk hit is promoted for
                    // the next lookup.
                    putBytesToMemory(url, bytes, policy);
                    deliverResult(ImageUtils.decodeDrawable(res, bytes, url));
                }
            }
        });
    }
}
