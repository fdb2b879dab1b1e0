/*
 * Sends one "appInfo" statistics request for a business-data record through the shared HTTP
 * client, but only when the tracker's network check succeeds. When the tracker's pendingSend flag
 * is clear, the task first calls onAppVisible and rebuilds the tracker's system data, so the
 * request carries fresh sysData.
 */
package com.mivaro.sastatistics.tools;

import com.mivaro.sastatistics.entity.BizData;
import com.mivaro.sastatistics.http.HttpParam;
import com.mivaro.sastatistics.http.StatisticsHttpClient;

final class AppInfoSendTask implements Runnable {
    final Tracker owner;
    final BizData data;
    final String key;

    AppInfoSendTask(Tracker tracker, BizData data, String key) {
        this.owner = tracker;
        this.data = data;
        this.key = key;
    }

    @Override
    public final void run() {
        // Locking on the task itself serializes only overlapping runs of this same instance, not
        // separate tasks.
        synchronized(this) {
            if(this.owner.refreshNetworkState()) {
                if(!this.owner.pendingSend) {
                    this.owner.onAppVisible();
                    // This must come before sysData is read below, or the request would carry the
                    // old system data.
                    this.owner.buildSysData();
                }

                HttpParam param = new HttpParam();
                param.bizData = this.data;
                param.sysData = this.owner.sysData;
                param.isHttps = this.owner.isHttpsEnabled();
                param.prdOrSit = this.owner.environment;
                param.queryString = "appInfo";
                StatisticsHttpClient.getInstance().sendStatistics(this.key, param, this.owner);
            }

        }
    }
}
