/*
 * Drains cached statistics entries from the tracker's preference store and sends them again. The
 * keys field is a comma-separated list of store keys. Each non-empty entry is blanked, split into
 * system and business JSON, and turned into a "cache" request. Every key is read and cleared, and
 * the pending-queue entry is blanked, before the first request goes out.
 */
package com.mivaro.sastatistics.tools;

import android.text.TextUtils;

import com.mivaro.sastatistics.entity.BizData;
import com.mivaro.sastatistics.entity.SysData;
import com.mivaro.sastatistics.http.HttpParam;
import com.mivaro.sastatistics.http.StatisticsHttpClient;

import java.util.ArrayList;
import java.util.List;

final class CacheSendTask implements Runnable {
    final Tracker owner;
    final String keys;

    CacheSendTask(Tracker tracker, String keys) {
        this.owner = tracker;
        this.keys = keys;
    }

    @Override
    public final void run() {
        BizData bizData = null;
        // For example, "k1,k2" gives two lookups, k1 first and then k2.
        String[] keyArray = this.keys.split(",");
        List<HttpParam> params = new ArrayList<HttpParam>();
        SysData sysData = null;

        for(int i = 0; i < keyArray.length; ++i) {
            String cached = this.owner.preferenceStore.get(keyArray[i], "");
            if(!TextUtils.isEmpty(cached)) {
                // The entry is blanked as soon as it is read, so its stored value becomes empty
                // and this check skips it on a later drain.
                this.owner.preferenceStore.put(keyArray[i], "");
                // cached entry format: sysData json + "!@!" + bizData json
                String[] parts = cached.split("!@!");
                if(parts.length > 0) {
                    sysData = GsonUtil.fromJson(parts[0], SysData.class);
                }
                // An entry with no separator, or one whose bizData fails to parse, sends null.
                if(parts.length > 1) {
                    bizData = GsonUtil.fromJson(parts[1], BizData.class);
                } else {
                    bizData = null;
                }

                HttpParam param = new HttpParam();
                param.prdOrSit = this.owner.environment;
                param.isHttps = this.owner.isHttpsEnabled();
                param.sysData = sysData;
                param.bizData = bizData;
                param.queryString = "cache";
                params.add(param);
                Logger.logInfo("sendQueueData..." + keyArray[i]);
            }
        }

        // The queue entry is cleared once, after every listed key has been read and before any
        // send.
        this.owner.preferenceStore.put("wait_send_queue", "");

        for(HttpParam param : params) {
            // Cached requests go out with an empty key, where AppInfoSendTask passes its own key.
            StatisticsHttpClient.getInstance().sendStatistics("", param, this.owner);
        }

    }
}
