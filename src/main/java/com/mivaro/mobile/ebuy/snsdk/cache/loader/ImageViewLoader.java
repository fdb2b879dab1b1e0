/*
 * Serves as the base for loaders whose target is an ImageView, using view tags as per-view state:
 * the requested url, the current loading task and the last request time. canLoad records the new
 * url and decides whether a request is needed. executeTask replaces the view's task so that older
 * tasks see they are superseded, and isDifferentUrl lets results check that the view still wants
 * them.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.KeyedDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.net.FileCache;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class ImageViewLoader<Resource, Callback>
    extends BaseLoader<ImageView, Resource, Callback> {

  public ImageViewLoader(MemoryCache memoryCache, DiskCache diskCache, FileCache fileCache,
      ThreadPoolExecutor executor, Handler handler) {
    super(memoryCache, diskCache, fileCache, executor, handler);
  }

  /**
   * A null view or empty url gives false and leaves both the tags and the url field untouched.
   * Otherwise this.url receives the view's previous url, which subclasses then pass to
   * loadMemoryBitmap.
   */
  public boolean canLoad(String url, ImageView imageView, Callback callback) {
    boolean reload = false;
    if (imageView != null && !TextUtils.isEmpty(url)) {
      this.url = swapTagUrl(imageView, url);
      reload = shouldReload(imageView, this.url, url);
    }
    return reload;
  }

  // View tag keys: -16777216 holds the url, -16777215 the loading task, -16777214 the request time.
  protected void executeTask(ImageView imageView, Runnable loadTask) {
    if (!executor.isShutdown() && imageView != null) {
      Runnable loadingTask = getLoadingTask(imageView);
      // remove succeeds only for a task still waiting in the queue. A task already running keeps
      // going, but it fails its getLoadingTask check once the tag set below points at the new
      // task.
      if (loadingTask != null && executor.remove(loadingTask)) {
        Logger.warn("ImageViewLoader",
            SystemClock.elapsedRealtime() + " | cancel last load task .");
      }
      imageView.setTag(-16777215, loadTask);
      executor.execute(loadTask);
    }
  }

  @Override
  protected Runnable getLoadingTask(ImageView imageView) {
    if (imageView == null) {
      return null;
    }

    Object object = imageView.getTag(-16777215);
    if (object != null && object instanceof Runnable) {
      return (Runnable) object;
    }
    return null;
  }

  /**
   * Stores the new url and returns the old one, or an empty string when the tag held no string.
   */
  protected String swapTagUrl(ImageView imageView, String url) {
    Object object = imageView.getTag(-16777216);
    imageView.setTag(-16777216, url);
    if (object != null && object instanceof String) {
      return object.toString();
    }
    return "";
  }

  /**
   * The first request for a view always loads. After that, the same url reloads only if more
   * than 500 ms have passed since the last request, unless the shown KeyedDrawable already matches
   * the url and has frames.
   */
  protected boolean shouldReload(ImageView imageView, String tagUrl, String url) {
    boolean should = true;

    Object time = imageView.getTag(-16777214);
    long currentTime = System.currentTimeMillis();
    // The time tag is refreshed on every call, even when no reload follows. For example, with the
    // same url requested at 1000, 1300 and 1600 ms, each gap is 300 ms, which is not over 500, so
    // neither later call reloads.
    imageView.setTag(-16777214, currentTime);

    if (time != null && time instanceof Long && !isDifferentUrl(tagUrl, url)) {
      Drawable drawable = imageView.getDrawable();
      if (drawable != null && drawable instanceof KeyedDrawable) {
        boolean keyChanged = isDifferentUrl(((KeyedDrawable) drawable).getKey(), url);
        if (!keyChanged && ((KeyedDrawable) drawable).hasFrames()) {
          should = false;
        }
        else {
          should = (currentTime - ((Long) time).longValue()) > 500L;
        }
      } else {
        should = (currentTime - ((Long) time).longValue()) > 500L;
      }
    }
    return should;
  }

  /**
   * A view without a string url tag counts as different, so its result is not shown.
   */
  protected static boolean isDifferentUrl(ImageView imageView, String url) {
    Object object = imageView.getTag(-16777216);
    if (object != null && object instanceof String) {
      return isDifferentUrl(object.toString(), url);
    }
    return true;
  }
}
