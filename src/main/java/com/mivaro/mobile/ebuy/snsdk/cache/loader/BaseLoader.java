/*
 * Provides the shared cache plumbing for image loaders. Subclasses build a LoadTask that reads the
 * memory, disk and network caches through the helpers here, then call deliverResult, which posts a
 * DeliverTask to the handler so that onLoadResult runs on that thread. Each target can have one
 * current loading task, returned by getLoadingTask, and a task that is no longer current skips
 * both its load and its delivery. CacheMode gates the cache helpers: ONLY_SDCARD bypasses memory
 * reads and writes, and ONLY_MEMORY bypasses the disk. Static helpers rewrite request URLs, decode
 * fetched bytes and treat the numbered mirror hosts as interchangeable.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.BitmapEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.CacheExpiry;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageCacheLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheEntry;
import com.mivaro.mobile.ebuy.snsdk.cache.net.FileCache;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.mobile.ebuy.snsdk.util.WebpDecoder;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseLoader<Target, Resource, Callback>
    implements ResultHandler<Target, Resource, Callback> {

  public BaseLoader(MemoryCache memoryCache, DiskCache diskCache, FileCache fileCache,
      ThreadPoolExecutor executor, Handler handler) {
    this.memoryCache = memoryCache;
    this.diskCache = diskCache;
    this.fileCache = fileCache;
    this.executor = executor;
    this.handler = handler;
  }

  protected abstract Runnable getLoadingTask(Target target);

  /**
   * Holds the previous url for the current request; subclasses set it before a memory lookup. One
   * field is shared by every request on this loader, so it holds whatever the latest caller
   * stored. It starts empty.
   */
  protected String url = "";

  protected final MemoryCache memoryCache;

  protected final DiskCache diskCache;

  protected final FileCache fileCache;

  protected final ThreadPoolExecutor executor;

  protected final Handler handler;

  /**
   * Appends the from=mobile parameter before asking the file cache, so the cache sees the
   * rewritten URL; for example, x.jpg becomes x.jpg?from=mobile. IO and out-of-memory failures
   * propagate to LoadTask.run.
   */
  public final CacheEntry fetchEntry(String url, ImageCacheLoader.CacheMode policy)
      throws IOException, OutOfMemoryError {
    url = addFromMobileParam(url);
    return fileCache.fetch(url);
  }

  /**
   * Returns null for an empty key or for ONLY_SDCARD. Otherwise it uses the two-argument lookup
   * when a url is known and the key-only lookup when the url is empty.
   */
  protected Bitmap loadMemoryBitmap(String url, String key, ImageCacheLoader.CacheMode policy) {
    Bitmap bitmap = null;
    if (!TextUtils.isEmpty(key) && policy != ImageCacheLoader.CacheMode.ONLY_SDCARD) {
      if (TextUtils.isEmpty(url)) {
        bitmap = memoryCache.getBitmap(key);
      } else {
        bitmap = memoryCache.getBitmap(url, key);
      }
    }
    return bitmap;
  }

  /**
   * Looks for the same path already cached in memory under another numbered mirror host. For an
   * image3 host the digit at index 5 is 3, so hosts 1, 2, 4 and 5 are tried in that order and the
   * first non-recycled hit is returned. Hosts that do not match the image pattern fall through to
   * the imgservice variant. Non-http URLs give null, and malformed ones are logged and give null.
   */
  protected Bitmap loadBitmapFromSiblingHost(String url) {
    Bitmap bitmap = null;
    if (!TextUtils.isEmpty(url)) {
      try {
        URL ul = new URL(url);
        String protocol = ul.getProtocol();
        if (!protocol.startsWith("http")) {
          return null;
        }

        String host = ul.getHost().toLowerCase(Locale.ENGLISH);
        Pattern p = Pattern.compile("^image[1-5].mall.example");
        Matcher m = p.matcher(host);
        if (m.find()) {
          StringBuffer sb = new StringBuffer(protocol);
          sb.append("://").append(host);
          String base = sb.toString();
          String tmpUrl;
          // The path keeps everything after the scheme and host, including the query, so the
          // rebuilt mirror URLs differ only in the host digit.
          String path = url.substring(base.length());
          int currHost = Integer.valueOf(host.substring(5, 6));

          for (int i = 1; i <= 5; i++) {
            if (i != currHost) {
              sb = new StringBuffer(protocol);
              sb.append("://image").append(i).append(".mall.example").append(path);
              tmpUrl = sb.toString();
              // Peeks with get first so that a recycled bitmap is skipped instead of being
              // returned to the caller.
              Bitmap cached = (Bitmap) memoryCache.get(tmpUrl);
              if (null != cached && !cached.isRecycled()) {
                bitmap = memoryCache.getBitmap(tmpUrl);
                return bitmap;
              }
            }
          }
        } else {
          bitmap = loadBitmapFromImgService(url);
        }
      } catch (MalformedURLException e) {
        Logger.errorWithException("BaseLoader", e);
      }
    }
    return bitmap;
  }

  /**
   * Runs the same mirror probe for imgservice hosts, whose digit sits at index 10; for example,
   * imgservice2 tries hosts 1, 3, 4 and 5. Returns null when the host matches neither pattern.
   */
  private Bitmap loadBitmapFromImgService(String url) {
    Bitmap bitmap = null;
    if (!TextUtils.isEmpty(url)) {
      try {
        URL ul = new URL(url);
        String protocol = ul.getProtocol();
        if (!protocol.startsWith("http")) {
          return null;
        }

        String host = ul.getHost().toLowerCase(Locale.ENGLISH);
        Pattern p = Pattern.compile("^imgservice[1-5].mall.example");
        Matcher m = p.matcher(host);
        if (m.find()) {
          StringBuffer sb = new StringBuffer(protocol);
          sb.append("://").append(host);
          String base = sb.toString();
          String tmpUrl;
          String path = url.substring(base.length());
          int currHost = Integer.valueOf(host.substring(10, 11));

          for (int i = 1; i <= 5; i++) {
            if (i != currHost) {
              sb = new StringBuffer(protocol);
              sb.append("://imgservice").append(i).append(".mall.example").append(path);
              tmpUrl = sb.toString();
              Bitmap cached = (Bitmap) memoryCache.get(tmpUrl);
              if (null != cached && !cached.isRecycled()) {
                bitmap = memoryCache.getBitmap(tmpUrl);
                return bitmap;
              }
            }
          }
        }
      } catch (MalformedURLException e) {
        Logger.errorWithException("BaseLoader", e);
      }
    }
    return bitmap;
  }

  public byte[] getBytesFromMemory(String url, ImageCacheLoader.CacheMode policy) {
    byte[] bytes = null;
    if (!TextUtils.isEmpty(url) && policy != ImageCacheLoader.CacheMode.ONLY_SDCARD) {
      bytes = memoryCache.getBytes(url);
    }
    return bytes;
  }

  /**
   * Unlike the memory read, an empty url still reaches the disk cache; only ONLY_MEMORY skips it.
   */
  public byte[] getBytesFromDisk(String url, ImageCacheLoader.CacheMode policy) {
    byte[] bytes = null;
    if (policy != ImageCacheLoader.CacheMode.ONLY_MEMORY) {
      bytes = diskCache.getBytes(url);
    }
    return bytes;
  }

  /**
   * Does nothing for an empty url, ONLY_SDCARD or a null bitmap, so callers can pass failed
   * decodes without checking them first.
   */
  protected void putBitmapToMemory(String url, Bitmap bitmap, ImageCacheLoader.CacheMode policy) {
    if (TextUtils.isEmpty(url)
        || policy == ImageCacheLoader.CacheMode.ONLY_SDCARD
        || bitmap == null) {
      return;
    }
    memoryCache.putBitmap(url, bitmap);
  }

  protected void putBytesToMemory(String url, byte[] bytes, ImageCacheLoader.CacheMode policy) {
    if (TextUtils.isEmpty(url)
        || policy == ImageCacheLoader.CacheMode.ONLY_SDCARD
        || bytes == null) {
      return;
    }
    memoryCache.putBytes(url, bytes);
  }

  protected void putBytesToDisk(byte[] bytes, String url, ImageCacheLoader.CacheMode policy) {
    if (policy != ImageCacheLoader.CacheMode.ONLY_MEMORY) {
      diskCache.putBytes(bytes, url);
    }
  }

  /**
   * Decodes a fetched entry into a bitmap plus expiry. Because the method is static synchronized
   * it locks on the class, so decodes from every loader run one at a time. The native WebP decoder
   * is used only when it is loaded, the device runs API 17 or lower and the mime type is
   * image/webp; every other case goes through BitmapFactory.
   */
  protected static synchronized BitmapEntry buildResult(CacheEntry entry) {
    Bitmap bitmap = null;
    CacheExpiry expiry;

    if (null != entry && entry.isValid()) {
      if (WebpDecoder.isLoaded()
          && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1
          && isWebpMimeType(entry.mimeType)) {
        bitmap = WebpDecoder.decodeWebp(entry.bytes);
      } else {
        bitmap = BitmapFactory.decodeByteArray(entry.bytes, 0, entry.bytes.length);
      }
      expiry = new CacheExpiry(entry.expiryTime, entry.statusCode, "");
    } else {
      // A null or invalid entry yields a null bitmap with expiry time -2 and the entry's status
      // code, or -1 when there is no entry at all.
      int statusCode = (entry != null ? entry.statusCode : -1);
      expiry = new CacheExpiry(-2L, statusCode, "");
    }

    return new BitmapEntry(bitmap, expiry);
  }

  /**
   * Runs on the handler's thread and passes one finished result to onLoadResult.
   */
  protected class DeliverTask implements Runnable {
    protected final String url;

    protected final Target target;

    protected final Callback callback;

    protected final Resource resource;

    /**
     * Copies url, target and callback from the task so the posted runnable holds its own
     * references.
     */
    protected DeliverTask(LoadTask loadTask, Resource resource) {
      this.url = loadTask.url;
      this.target = loadTask.target;
      this.callback = loadTask.callback;
      this.resource = resource;
    }

    @Override
    public void run() {
      Logger.infoWithTag("BaseLoader", "load completed callback : " + url);

      onLoadResult(url, target, callback, resource);
    }
  }

  /**
   * Represents one load request. Both run and deliverResult compare the target's current loading
   * task with this one, because a newer request for the same target may replace it while it waits
   * in the queue or while it loads.
   */
  protected abstract class LoadTask implements Runnable {
    protected final String url;

    protected final ImageCacheLoader.CacheMode policy;

    protected final Target target;

    protected final Callback callback;

    protected LoadTask(String url, ImageCacheLoader.CacheMode policy, Target target,
        Callback callback) {
      this.url = url;
      this.policy = policy;
      this.target = target;
      this.callback = callback;
    }

    @Override
    public void run() {
      Runnable loadingTask = getLoadingTask(target);
      // If the task was superseded before starting, it skips the work entirely. Targets with no
      // registered task (getLoadingTask returns null) always proceed.
      if (loadingTask != null && loadingTask != this) {
        Logger.warn("BaseLoader",
            SystemClock.elapsedRealtime() + " | load other one, cancel this task.");
        return;
      }

      // Lowers the pool thread's priority so decoding competes less with the UI thread.
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      Logger.infoWithTag("BaseLoader",
          SystemClock.elapsedRealtime() + " | start to load : " + url);

      // IO and out-of-memory failures are only logged. No result is delivered, so onLoadResult
      // never runs for this request.
      try {
        doLoad();
      } catch (IOException e) {
        Logger.warnWithException("BaseLoader", e);
      } catch (OutOfMemoryError oom) {
        Logger.warnWithException("BaseLoader", oom);
      }
    }

    public abstract void doLoad() throws IOException, OutOfMemoryError;

    /**
     * Called by doLoad on the worker thread. Posting instead of calling directly means
     * onLoadResult runs on the handler's thread while the worker carries on with any code after
     * this call.
     */
    protected final void deliverResult(Resource resource) {
      Runnable loadingTask = getLoadingTask(target);
      // Checked again because the target may have been given a new task while doLoad ran.
      if (loadingTask != null && loadingTask != this) {
        Logger.warn("BaseLoader",
            SystemClock.elapsedRealtime() + " | load other one, cancel this callback.");
        return;
      }

      handler.post(new DeliverTask(this, resource));
    }
  }

  /**
   * Returns false when both URLs refer to the same image (also across the numbered mirror
   * hosts), true otherwise.
   */
  public static boolean isDifferentUrl(String oldUrl, String newUrl) {
    // Mirror hosts differ by a single digit, so equal length is a cheap precondition; any length
    // mismatch or an empty URL counts as different.
    if (TextUtils.isEmpty(oldUrl) || TextUtils.isEmpty(newUrl) || oldUrl.length() != newUrl.length()) {
      return true;
    }

    if (oldUrl.equals(newUrl)) {
      return false;
    }

    try {
      URL url1 = new URL(oldUrl);
      URL url2 = new URL(newUrl);
      // Scheme, file (path plus query) and port must match, and then both hosts must fit the same
      // pattern. For example, image2 and image4 with the same file give false, while image2
      // against imgservice2 gives true. These patterns are unanchored, so find matches anywhere in
      // the host. Malformed URLs fall through to true.
      if (url1.getProtocol().equals(url2.getProtocol())
          && url1.getFile().equals(url2.getFile())
          && url1.getPort() == url2.getPort()) {
        String host1 = url1.getHost().toLowerCase(Locale.ENGLISH);
        String host2 = url2.getHost().toLowerCase(Locale.ENGLISH);
        Pattern p1 = Pattern.compile("image[1-5].mall.example");
        Pattern p2 = Pattern.compile("imgservice[1-5].mall.example");
        if (p1.matcher(host1).find() && p1.matcher(host2).find()) {
          return false;
        } else if (p2.matcher(host1).find() && p2.matcher(host2).find()) {
          return false;
        }
      }
    } catch (MalformedURLException e) {
      Logger.warnWithException("BaseLoader", e);
    }

    return true;
  }

  /**
   * Adds from=mobile as the first query parameter unless it already appears anywhere in the query.
   * For example, a.jpg becomes a.jpg?from=mobile, a.jpg? becomes a.jpg?from=mobile, and a.jpg?w=1
   * becomes a.jpg?from=mobile&w=1. URLs ending in .webp come back unchanged, and empty input gives
   * an empty string.
   */
  protected static String addFromMobileParam(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }

    if (url.endsWith(".webp")) {
      return url;
    }
    int i = url.indexOf('?');
    if (i == -1) {
      url = url + "?from=mobile";
    } else {
      String str = url.substring(i + 1);
      if (!str.contains("from=mobile")) {
        i++;
        String prefix = url.substring(0, i);
        if (str.length() == 0) {
          url = prefix + "from=mobile";
        } else {
          url = prefix + "from=mobile&" + str;
        }
      }
    }
    return url;
  }

  protected static boolean isWebpMimeType(String mimeType) {
    return "image/webp".equals(mimeType);
  }
}
