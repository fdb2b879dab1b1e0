package com.mivaro.dreamhome;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.service.AppLifecycle;
import com.mivaro.dreamhome.base.service.DeviceInfo;
import com.mivaro.dreamhome.base.service.NetConnectService;
import com.mivaro.dreamhome.user.account.UserManager;
import com.mivaro.device.DeviceBinder;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;
import com.mivaro.sastatistics.StatisticsProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The app: sets up preferences, the environment's URLs, the network layer and statistics, and owns
 * the device, connectivity and account services.
 */
public class SuningApplication extends Application {

    private static SuningApplication instance;

    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final NetConnectService netConnectService = new NetConnectService();
    private final UserManager userManager = new UserManager();
    private final AppLifecycle[] lifecycles = {deviceInfo, netConnectService, userManager};
    private final List<Activity> activities = new ArrayList<Activity>();
    private boolean started;

    public static SuningApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceHelper.init(this);
        AppConfig.init("prd");
        StatisticsProcessor.init(this, "dreamhome", AppConfig.TRACE_URL);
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
        return WebSettings.getDefaultUserAgent(this) + " DreamHome/" + deviceInfo.versionName
                + " channel/" + deviceInfo.channelId + (isDistrict ? " district" : "");
    }

    public boolean isOnlyActivity(Activity activity) {
        return activities.size() == 1 && activities.get(0) == activity;
    }

    /**
     * Keeps the live activities. The services' onStarted runs when the first screen (the splash)
     * is gone, after it has read the first-launch flag that DeviceInfo.onStarted clears.
     */
    private class ActivityStack implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            if (!started) {
                started = true;
                for (AppLifecycle lifecycle : lifecycles) {
                    lifecycle.onStarted(SuningApplication.this);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
