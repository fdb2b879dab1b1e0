/*
 * Starts the app in a fixed order. The singleton is set first, then preferences and
 * AppConfig.init, whose URLs (TRACE_URL, ENV) the statistics and device binding read right after.
 * The network layer is set up next, so every connection ConnectionManager opens goes through
 * SNInstrumentation. Device binding runs on its own thread. The three services are registered in
 * array order, and an activity tracker is installed. Their onStarted calls and the update check
 * wait for the first activity to be destroyed.
 */
package com.mivaro.dreamhome;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.webkit.WebSettings;

import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.service.AppLifecycle;
import com.mivaro.dreamhome.base.service.DeviceInfo;
import com.mivaro.dreamhome.base.service.NetConnectService;
import com.mivaro.dreamhome.base.update.UpdateInfo;
import com.mivaro.dreamhome.base.update.UpdateService;
import com.mivaro.dreamhome.user.account.UserManager;
import com.mivaro.device.DeviceBinder;
import com.mivaro.mobile.ebuy.snsdk.connection.ConnectionManager;
import com.mivaro.mobile.ebuy.snsdk.connection.ConnectionProvider;
import com.mivaro.mobile.ebuy.snsdk.net.NetProvider;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The app: sets up preferences, the environment's URLs, the network layer and statistics, and owns
 * the device, connectivity and account services.
 */
public class SuningApplication extends Application {

    /**
     * Null until onCreate runs. Content providers are created before Application.onCreate, so
     * getInstance() returns null there.
     */
    private static SuningApplication instance;

    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final NetConnectService netConnectService = new NetConnectService();
    private final UserManager userManager = new UserManager();
    /**
     * The array order fixes the order of both register and onStarted: device info, then
     * connectivity, then account.
     */
    private final AppLifecycle[] lifecycles = {deviceInfo, netConnectService, userManager};
    /**
     * Live activities in creation order. Each is added on create and removed on destroy.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    /**
     * Flips to true once and is never reset, so the start-up work in ActivityStack runs a single
     * time per process.
     */
    private boolean started;

    public static SuningApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceHelper.init(this);
        // Must run before the statistics and DeviceBinder lines, which read TRACE_URL and ENV as
        // init fills them.
        AppConfig.init("prd");
        NetProvider.getInstance().init(this);
        ConnectionManager.getInstance().setProvider(new ConnectionProvider() {
            @Override
            public HttpURLConnection openConnection(URL url) throws IOException {
                // The cast assumes an http or https URL. A URL of another scheme would make it
                // throw ClassCastException.
                return (HttpURLConnection) SNInstrumentation.openConnection(url);
            }
        });
        StatisticsProcessor.init(this, "dreamhome", AppConfig.TRACE_URL);
        CloudytraceStatisticsProcessor.setAppKey(getPackageName()).setServerUrl(AppConfig.TRACE_URL).start(this);
        DeviceBinder.setEnvironment(AppConfig.ENV);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // a synchronous POST: kept off the main thread
                DeviceBinder.bind(SuningApplication.this);
            }
        }).start();
        for (AppLifecycle lifecycle : lifecycles) {
            lifecycle.register(this);
        }
        // Registered inside onCreate, so the first activity, created after the application, is
        // already counted.
        registerActivityLifecycleCallbacks(new ActivityStack());
    }

    public UserManager getUserService() {
        return userManager;
    }

    public NetConnectService getNetConnectService() {
        return netConnectService;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /** The web view's user agent: the system's, then the app's version and channel. */
    public String buildUserAgent(boolean isDistrict) {
        // The system agent comes first, then the version and channel tokens. With isDistrict true,
        // " district" follows the channel, for example "... channel/store district".
        return WebSettings.getDefaultUserAgent(this) + " DreamHome/" + deviceInfo.versionName
                + " channel/" + deviceInfo.channelName + (isDistrict ? " district" : "");
    }

    /**
     * True only when exactly this activity is alive. With two live screens it is false for either
     * of them.
     */
    public boolean isOnlyActivity(Activity activity) {
        return activities.size() == 1 && activities.get(0) == activity;
    }

    /** Checks for a newer version once bound, and hands a downloaded package to the installer. */
    private class UpdateConnection implements ServiceConnection, UpdateService.UpdateCallback {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type is ignored, and no update check runs.
            if (service instanceof UpdateService.LocalBinder) {
                ((UpdateService.LocalBinder) service).getService().checkForUpdate(this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish(UpdateInfo info, File file) {
            // A null file means nothing was downloaded. NEW_TASK is needed to start an activity
            // from the application context, and the read grant lets the installer open the content
            // URI.
            if (file != null) {
                Uri uri = FileProvider.getUriForFile(SuningApplication.this, "com.mivaro.dreamhome.fileprovider", file);
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        }
    }

    /**
     * Keeps the live activities. The services' onStarted and the update check run when the first
     * screen (the splash) is gone, after it has read the first-launch flag that DeviceInfo.onStarted
     * clears. When the last started screen stops, the app has gone to the background.
     */
    private class ActivityStack implements ActivityLifecycleCallbacks {
        /**
         * Activities started and not yet stopped. It reaches zero only when no screen is visible.
         */
        private int startedCount;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The first destroy of any activity, normally the splash, triggers the start-up work.
            // Later destroys skip it because started stays true.
            activities.remove(activity);
            if (!started) {
                started = true;
                for (AppLifecycle lifecycle : lifecycles) {
                    lifecycle.onStarted(SuningApplication.this);
                }
                bindService(new Intent(SuningApplication.this, UpdateService.class), new UpdateConnection(),
                        BIND_AUTO_CREATE);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The count still drops on a configuration change. That stop is not reported, though,
            // so a rotation is not counted as going to the background.
            if (--startedCount == 0 && !activity.isChangingConfigurations()) {
                StatisticsProcessor.onAppBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
