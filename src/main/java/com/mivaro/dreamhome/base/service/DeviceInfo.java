/*
 * Collects device and app facts once in register: display metrics, package version, preferences
 * read through PreferenceHelper and channel values from FunctionUtils. It also decides whether
 * this launch is the first since the version code changed; that flag stays true until onStarted or
 * clearNewVersion resets it. The screen getters refresh the cached size from a Context when the
 * cached pair looks unset or landscape.
 */
package com.mivaro.dreamhome.base.service;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.mivaro.dreamhome.crypto.FunctionUtils;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

public class DeviceInfo implements AppLifecycle {

    public static final String model = Build.MODEL; // 型号
    public static final String osVersion = android.os.Build.VERSION.RELEASE;


    public String channelId = "";
    public String channelName = "";

    /*** 屏幕宽度 */
    private int screenWidth;
    /*** 屏幕高度 */
    private int screenHeight;
    /*** 屏幕密度, 120(DENSITY_LOW), 160(DENSITY_MEDIUM), or 240(DENSITY_HIGH) */
    public int densityDpi;
    /*** 屏幕密度  0.75(DENSITY_LOW), 1.0(DENSITY_MEDIUM), or 1.5(DENSITY_HI) */
    public float density;
    /*** versionCode */
    public int versionCode;
    /*** versionName */
    public String versionName;

    public String versionDigits; // 去掉点的versionName
    private int imageMode; // 图片模式
    private boolean voiceEnabled; // 语音提示
    private boolean vibrateEnabled; // 振动提示
    private boolean newVersion; // 新版本

    private int lastStatus = -1;
    private String lastMessage = "";


    @Override
    public void register(Application application) {
        // Metrics stay 0 when resources or metrics are null; the screen getters then re-read them
        // on first use with a Context.
        if (application.getResources() != null) {
            DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
            if (displayMetrics != null) {
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;
                densityDpi = displayMetrics.densityDpi;
                density = displayMetrics.density;
            }
        }

        try {
            versionCode = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
            versionName = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            // The dot is escaped because replaceAll takes a regex, e.g. 5.3.1 becomes 531; an
            // unescaped dot would remove every character.
            versionDigits = versionName.replaceAll("\\.", "");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorWithException(this, e);
            versionCode = -1;
            versionName = "0.00";
        }

        imageMode = PreferenceHelper.getInstance().getInt("image_mode", 3);
        voiceEnabled = PreferenceHelper.getInstance().getBoolean("is_voice_enabled", true);
        vibrateEnabled = PreferenceHelper.getInstance().getBoolean("is_vibrate_enabled", true);

        int oldVersionCode = PreferenceHelper.getInstance().getInt("latest_version_code", -1);
        // Worked case: stored 41 and current 42 gives true and stores 42; the next launch reads 42
        // and gives false. A first install reads -1 and also gives true.
        newVersion = oldVersionCode == -1 || oldVersionCode != versionCode;
        if (newVersion) {
            PreferenceHelper.getInstance().putInt("latest_version_code", versionCode);
        }

        // Must follow the newVersion check, since a new version clears the channel file before the
        // ids are read.
        loadDeviceIds(application);
    }

    private void loadDeviceIds(Context context) {
        if (newVersion) {
            FunctionUtils.clearChannelFile(context);
        }
        this.channelId = FunctionUtils.getChannelId(context);
        this.channelName = FunctionUtils.getChannelName(context);
    }

    @Override
    public void onStarted(Application application) {
        // Ends the window in which isNewVersion reports true, so callers must check it between
        // register and this call.
        newVersion = false;
    }

    @Override
    public void unregister(Application application) {

    }

    public int getScreenWidth(Context context) {
        if (context == null) {
            return this.screenWidth;
        } else {
            // The cached width is trusted only when positive and not wider than the height; e.g. a
            // cached 1920 by 1080 pair is re-read from the Context, which also updates the height.
            if (this.screenWidth <= this.screenHeight && this.screenWidth > 0) {
                return this.screenWidth;
            } else {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                this.screenWidth = displayMetrics.widthPixels;
                this.screenHeight = displayMetrics.heightPixels;
                return this.screenWidth;
            }
        }
    }

    public int getScreenHeight(Context context) {
        // A null Context returns the cached value, which may be 0 if register found no metrics.
        if (context == null) {
            return this.screenHeight;
        } else {
            // Mirrors getScreenWidth: a cached height smaller than the width, or 0, triggers a
            // re-read of both values.
            if (this.screenHeight >= this.screenWidth && this.screenHeight > 0) {
                return this.screenHeight;
            } else {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                this.screenWidth = displayMetrics.widthPixels;
                this.screenHeight = displayMetrics.heightPixels;
                return this.screenHeight;
            }
        }
    }

    public int getContentHeight(Context context) {
        // Looks up the platform status_bar_height dimension; if absent, identifier is 0 and the
        // full screen height is returned.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
        return getScreenHeight(context) - statusBarHeight;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public void clearNewVersion() {
        this.newVersion = false;
    }
}
