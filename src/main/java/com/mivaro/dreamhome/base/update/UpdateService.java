/*
 * Runs a bound service that asks the server for a newer version, downloads the package into a
 * cache folder and reports the outcome on the main thread. A check goes from checkForUpdate
 * through the UpdateRequest callback to handleUpdateInfo, then to an OkHttp download whose
 * callback saves the file; each path ends in finishUpdate, which validates the file and posts
 * onFinish. The field updateRequest is non-null while a check is running, and the last link
 * downloaded is kept in preferences so that a finished download can be reused.
 */
package com.mivaro.dreamhome.base.update;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.NetProvider;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 版本升级服务
 */
public class UpdateService extends Service {
    private static final String TAG = UpdateService.class.getSimpleName();

    /**
     * Decimal String.hashCode of the fully qualified class name; that hash is fixed by the Java
     * spec, so the folder name is the same on every run.
     */
    private static final String CACHE_DIR_NAME = String.valueOf(UpdateService.class.getName().hashCode());

    /**
     * Every onFinish is posted through this main-looper handler, so listeners run on the UI thread
     * even though download callbacks arrive on OkHttp threads.
     */
    private Handler mainHandler;
    private UpdateRequest updateRequest;
    /**
     * Only one listener is kept; a later checkForUpdate replaces it, so a check that is already
     * running reports to the newest listener.
     */
    private UpdateCallback listener;

    public UpdateService() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // ---------- bind ----------

    public class LocalBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    // ---------- functions ----------

    /**
     * 检测版本升级信息，并可根据返回状态进行后续下载等操作
     *
     * @param listener 版本升级回调接口
     */
    public synchronized void checkForUpdate(UpdateCallback listener) {
        // A call made while a check is running still gets onStart but starts no new request; it
        // receives the running check's result.
        this.listener = listener;
        if (listener != null) {
            listener.onStart();
        }
        if (updateRequest == null) {
            requestVersion();
        }
    }

    /**
     * 执行版本升级请求
     */
    private void requestVersion() {
        updateRequest = new UpdateRequest();
        updateRequest.setResultCallback(new BaseRequest.ResultCallback() {
            @Override
            public <T> void onResult(BaseRequest<T> request, ResultInfo result) {
                // No update and a failed check both end in finishUpdate with a null info and a
                // null file.
                if (result.isSuccess() && result.getPayload() != null) {
                    UpdateInfo info = (UpdateInfo) result.getPayload();
                    if (info.needsUpdate()) {
                        // 下载更新文件
                        handleUpdateInfo(info);
                        return;
                    }
                }
                // 没有版本更新或者失败均异步结束回调
                finishUpdate(null, null);
            }
        });
        // The request runs asynchronously, and updateRequest stays set until finishUpdate clears
        // it.
        updateRequest.execute();
    }

    /**
     * 如果需要升级，处理版本升级逻辑
     *
     * @param info 版本升级信息
     */
    private void handleUpdateInfo(UpdateInfo info) {
        Logger.debug(TAG, "[save] " + info.toString());

        // The preference holds the link of the last download started, so a repeated check for the
        // same link can reuse the cached file.
        String lastUrl = PreferenceHelper.getInstance().getString("last_download_url", "");
        if (lastUrl.equals(info.linkUrl)) {
            // 上次已下载或实时下载
            File file = getCacheFile(getBaseContext(), hashName(lastUrl));
            if (file != null && file.exists()) {
                // 已下载，直接通知
                Logger.infoWithTag(TAG, "has download already.");
                finishUpdate(info, file);
                return;
            }
        }
        // 删除旧文件
        if (!TextUtils.isEmpty(lastUrl)) {
            // Reached when the link changed or its file is missing; the previous link's file is
            // removed so that old packages do not pile up.
            File file = getCacheFile(getBaseContext(), hashName(lastUrl));
            if (file != null && file.delete()) {
                Logger.infoWithTag(TAG, "delete last update file : " + file.getPath());
            }
        }

        // The link is stored before downloading, so a later check for it looks for its file even
        // if this download fails.
        PreferenceHelper.getInstance().putString("last_download_url", info.linkUrl);

        // 开始下载
        startDownload(info);
    }

    /**
     * 开始执行文件下载
     *
     * @param info 文件下载信息
     */
    private void startDownload(UpdateInfo info) {
        Logger.debug(TAG, "[download] " + info.toString());
        // HttpUrl.parse returns null for text that is not an http or https URL, which ends the
        // check with info but no file.
        HttpUrl requestUrl = HttpUrl.parse(info.linkUrl);
        if (requestUrl == null) {
            Logger.errorWithTag(TAG, "Invalid download url.");
            finishUpdate(info, null);
        } else {
            Request request = new Request.Builder().url(requestUrl).build();
            SNInstrumentation.newCall3(NetProvider.getInstance().getHttpClient(), request)
                    .enqueue(new DownloadCallback(info));
        }
    }

    /**
     * 异步回调检测版本升级结束接口
     *
     * @param info | null：无升级内容（异常）或下载失败
     */
    private synchronized void finishUpdate(final UpdateInfo info, final File file) {

        // Clearing the field lets the next checkForUpdate start a new check; both methods are
        // synchronized, so the clear cannot interleave with that test.
        updateRequest = null;

        if (file != null && file.exists()) {
            // getPackageArchiveInfo returns null when the file cannot be read as a package, so a
            // broken download is caught and deleted here.
            PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            if (packageInfo == null) {
                // 删除错误升级文件
                if (file.delete()) {
                    Logger.infoWithTag(TAG, "delete error update file : " + file.getPath());
                }
            } else if (packageInfo.versionCode > 1) {
                // A readable package with versionCode above 1 is reported with its file; one with
                // a lower code falls through and is reported without a file.
                Logger.infoWithTag(TAG, "[new version] " + packageInfo.versionName);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListener(info, file);
                    }
                });
                return;
            }
        }

        Logger.infoWithTag(TAG, "no need update or file download error.");

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListener(info, null);
            }
        });
    }

    /**
     * 主线程回调监听
     *
     * @param info 版本升级信息
     * @param file 升级文件
     */
    private void notifyListener(UpdateInfo info, File file) {
        if (listener != null) {
            listener.onFinish(info, file);
        }
    }

    // ---------- callback & listener ----------

    /**
     * 版本升级回调接口
     */
    public interface UpdateCallback {
        /**
         * 开始检测版本升级
         */
        void onStart();

        /**
         * 异步版本升级检测结束<br/>
         * 版本升级可能的异常情况：升级检测异常、无升级、升级内容下载失败
         *
         * @param info | null
         * @param file | null
         */
        void onFinish(UpdateInfo info, File file);
    }

    /**
     * 版本升级文件下载回调
     */
    class DownloadCallback implements Callback {
        private final UpdateInfo info;

        private DownloadCallback(UpdateInfo info) {
            this.info = info;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Logger.errorWithTag(TAG, "[download fail] " + info.linkUrl);
            finishUpdate(info, null);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Logger.debug(TAG, "[download success] " + info.linkUrl);
            // Named by the hash of the link, the same name handleUpdateInfo looks for, which makes
            // the download reusable.
            File file = getCacheFile(getBaseContext(), hashName(info.linkUrl));
            if (file != null) {
                boolean success = response.isSuccessful();
                if (success) {
                    Logger.debug(TAG, "start save : " + file.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        InputStream input = response.body().byteStream();
                        OutputStream output = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = input.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                        }
                        output.flush();
                        output.close();
                        input.close();
                        Logger.debug(TAG, "save success : " + file.getPath());
                    } catch (Exception e) {
                        Logger.errorWithTag(TAG, "save fail : " + e.getMessage());
                        // The partial file is deleted, so finishUpdate finds no file and reports
                        // info without one.
                        file.delete();
                    }
                }
            }
            // Also reached on a non-success status or a null cache file; finishUpdate then checks
            // what exists under the name and reports no file if nothing usable is there.
            finishUpdate(info, file);
        }
    }

    // ---------- utils ----------

    /**
     * 简单哈希
     */
    private static String hashName(String name) {
        // String.hashCode can be negative, so a name may start with a minus sign; the same link
        // always maps to the same name.
        return String.valueOf(name.hashCode());
    }

    /**
     * Creates the cache folder on first use, and returns null when no cache root exists or the
     * folder cannot be made.
     */
    private static File getCacheFile(Context context, String uniqueName) {
        File root = getDiskCacheFile(context, CACHE_DIR_NAME);
        if (root != null) {
            if (root.exists()) {
                return new File(root, uniqueName);
            } else if (root.mkdirs()) {
                return new File(root, uniqueName);
            }
        }
        return null;
    }

    private static File getDiskCacheFile(Context context, String uniqueName) {
        final File cacheDir;
        // External cache is used when storage is mounted or built in, otherwise the internal
        // cache; getExternalCacheDir may still return null, which is logged below.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }

        File f;
        if (cacheDir == null) {
            Logger.errorWithTag(TAG, "get disk cache dir fail.");
            f = null;
        } else {
            f = new File(cacheDir, uniqueName);
        }
        return f;
    }
}
