/*
 * Fetches the statistics settings over HTTP, using the tracker's environment, HTTPS flag and app
 * key, then applies them. With no app key, the response is read as an SdkConfig. With a key, it is
 * read as a full AppSetting, and only a non-null result is stored and applied, after the network
 * receiver is unregistered.
 */
package com.mivaro.sastatistics.tools;

import android.text.TextUtils;

import com.mivaro.sastatistics.entity.AppSetting;
import com.mivaro.sastatistics.http.StatisticsHttpClient;

final class SettingFetchTask implements Runnable {
    final Tracker owner;

    SettingFetchTask(Tracker tracker) {
        this.owner = tracker;
    }

    @Override
    public final void run() {
        Logger.log("prdorsit = " + this.owner.environment);
        String response = StatisticsHttpClient.getInstance().fetchSaSetting(this.owner.environment, this.owner.isHttpsEnabled(), this.owner.appKey);
        if(TextUtils.isEmpty(this.owner.appKey)) {
            AppSetting.SdkConfig sdkConfig = GsonUtil.fromJson(response, AppSetting.SdkConfig.class);
            // applySdkConfig receives null here when the response is empty or cannot be parsed.
            this.owner.applySdkConfig(sdkConfig);
        } else {
            AppSetting appSetting = GsonUtil.fromJson(response, AppSetting.class);
            if(appSetting != null) {
                this.owner.unregisterNetworkReceiver();
                this.owner.appSetting = appSetting;
                Logger.log("appstart---get SA setting success = " + appSetting.toString());
                this.owner.applyAppSetting(appSetting);
            } else {
                Logger.logDebug("读取sa设置失败");
            }
        }

    }
}
