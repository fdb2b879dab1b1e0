/*
 * Fetches the direct-mail list once per service run, stores it in preferences under "dm_list", and
 * downloads each item's image into a cache directory. The request callback fills pendingItems.
 * Each download outcome (already cached, bad URL, failure or response) removes its item, and
 * removeItem calls stopSelf once the list is empty. pickCachedImage is static and reads only the
 * stored list and the cache files, so callers can choose an image without the service running.
 */
package com.mivaro.dreamhome.index.download;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.mivaro.dreamhome.index.ad.CachedMailImage;
import com.mivaro.dreamhome.index.ad.DirectMailItem;
import com.mivaro.dreamhome.index.request.DirectMailRequest;
import com.mivaro.mobile.ebuy.snsdk.net.NetProvider;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DirectMailService extends Service {

    private static final String LOG_TAG = DirectMailService.class.getSimpleName();
    private static final String CACHE_DIR_NAME =
            String.valueOf(DirectMailService.class.getName().hashCode());

    /**
     * Items still waiting for a download outcome. Entries are removed through the synchronized
     * removeItem, which matches them by Object equality, so the same instances that were added
     * here must be passed back.
     */
    private List<DirectMailItem> pendingItems = new ArrayList<DirectMailItem>();

    private DirectMailRequest request;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The request field is set on the first start and is not cleared here, so later start
        // commands do not issue another fetch.
        if (request == null) {
            requestItems();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void requestItems() {
        request = new DirectMailRequest();
        request.setResultCallback(new BaseRequest.ResultCallback() {
            @Override
            public <T> void onResult(BaseRequest<T> request, ResultInfo resultInfo) {
                // A failed result or a missing payload stops the service and keeps the previously
                // stored list; only a successful empty list clears it.
                if (resultInfo.isSuccess() && resultInfo.getPayload() != null) {
                    List<DirectMailItem> items = (List<DirectMailItem>) resultInfo.getPayload();
                    if (!items.isEmpty()) {
                        // Items are added before any download starts, so an early removeItem
                        // cannot find the list empty and stop the service while other downloads
                        // are still due.
                        pendingItems.addAll(items);
                        saveAndDownload(items);
                        return;
                    } else {
                        clearSavedItems();
                    }
                }

                stopSelf();
            }
        });
        request.execute();
    }

    private void saveAndDownload(List<DirectMailItem> items) {
        // The stored list is replaced before downloads finish, so pickCachedImage can meet entries
        // whose files do not exist yet; it skips them.
        PreferenceHelper.getInstance().putString("dm_list", DirectMailItem.joinItems(items));
        for (DirectMailItem item : items) {
            downloadItem(item);
        }
    }

    private void clearSavedItems() {
        PreferenceHelper.getInstance().putString("dm_list", "");
    }

    private void downloadItem(DirectMailItem item) {

        Logger.debug(LOG_TAG, "[download] " + item.toString());

        // A file already present for this URL counts as done, so an image at an unchanged URL is
        // not fetched again.
        if (isItemDownloaded(item)) {
            Logger.infoWithTag(LOG_TAG, "has download already.");
            removeItem(item);
            return;
        }

        Logger.debug(LOG_TAG, "start download : " + item.imageUrl);

        HttpUrl url = HttpUrl.parse(item.imageUrl);
        if (url == null) {
            Logger.errorWithTag(LOG_TAG, "Invalid download url.");
            removeItem(item);
            return;
        }

        Request request = new Request.Builder().url(url).build();
        // OkHttp runs enqueued callbacks on its own threads, which is why removeItem is
        // synchronized.
        SNInstrumentation.newCall3(NetProvider.getInstance().getHttpClient(), request).enqueue(new DownloadCallback(item));
    }

    private synchronized void removeItem(DirectMailItem item) {
        pendingItems.remove(item);
        if (pendingItems.isEmpty()) {
            stopSelf();
        }
    }

    private boolean isItemDownloaded(DirectMailItem item) {
        File file = getCacheFile(getBaseContext(), fileNameOf(item));
        return file != null && file.exists();
    }

    private static String fileNameOf(DirectMailItem item) {
        // Files are named by the decimal hash of the image URL, so items that share a URL share
        // one file.
        return String.valueOf(item.imageUrl.hashCode());
    }

    private static File getCacheFile(Context context, String fileName) {
        // Returns null when no cache root is available or the directory cannot be created; callers
        // treat null as not cached.
        File cacheDir = getDiskCacheDir(context, CACHE_DIR_NAME);

        if (cacheDir != null) {
            if (cacheDir.exists()) {
                return new File(cacheDir, fileName);

            } else if (cacheDir.mkdirs()) {
                return new File(cacheDir, fileName);
            }
        }

        return null;
    }

    private static File getDiskCacheDir(Context context, String uniqueName) {

        final File cacheDir;

        // The internal cache is used only when external storage is not mounted and is removable;
        // otherwise the external cache dir is used, and it may be null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                Environment.isExternalStorageRemovable()) {
            cacheDir = context.getCacheDir();
        } else {
            cacheDir = context.getExternalCacheDir();
        }

        File dir = null;

        if (cacheDir != null) {
            dir = new File(cacheDir, uniqueName);
        } else {
            Logger.errorWithTag(LOG_TAG, "get disk cache dir fail.");
        }

        return dir;
    }

    public static CachedMailImage pickCachedImage(Context context) {

        String data = PreferenceHelper.getInstance().getString("dm_list", "");

        List<DirectMailItem> items = DirectMailItem.splitItems(data);

        long currentTime = System.currentTimeMillis();

        // Returns the first stored item, in saved order, that is valid, whose window strictly
        // contains the current time and whose file exists. Example: start 1000 and end 2000 is
        // picked at 1500 but not at 1000 or 2000.
        for (DirectMailItem item : items) {
            if (!item.isValid()) {
                continue;
            }

            Logger.debug(LOG_TAG, "[DM] " + item.toString());

            if (currentTime > item.startTime && currentTime < item.endTime) {
                File file = getCacheFile(context, fileNameOf(item));

                if (file != null && file.exists()) {
                    Logger.debug(LOG_TAG, "[pick] " + file.getPath());
                    return new CachedMailImage(item, file);
                }
            }
        }

        return null;
    }

    class DownloadCallback implements Callback {

        private final DirectMailItem item;

        private DownloadCallback(DirectMailItem item) {
            this.item = item;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Logger.errorWithTag(LOG_TAG, "[download fail] " + item.imageUrl);
            removeItem(item);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Logger.debug(LOG_TAG, "[download success] " + item.imageUrl);

            // A file is written only for a successful HTTP response; any old file is deleted
            // first, and a partly written one is removed on error.
            File file = getCacheFile(getBaseContext(), fileNameOf(item));

            if (file != null && response.isSuccessful()) {
                Logger.debug(LOG_TAG, "start save : " + file.getPath());

                if (file.exists()) {
                    file.delete();
                }

                try {
                    byte[] bytes = response.body().bytes();

                    OutputStream output = new FileOutputStream(file);

                    output.write(bytes);
                    output.flush();
                    output.close();

                    Logger.debug(LOG_TAG, "save success : " + file.getPath());
                } catch (Exception e) {
                    Logger.errorWithTag(LOG_TAG, "save fail : " + e.getMessage());
                    file.delete();
                }
            }

            // The body is closed and the item removed after the save attempt whether or not a file
            // was written.
            response.body().close();
            removeItem(item);
        }
    }
}
