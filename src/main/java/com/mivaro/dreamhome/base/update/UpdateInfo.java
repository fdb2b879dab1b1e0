/*
 * Holds the update fields read from a server JSON object, and decides whether an update applies by
 * turning a dotted three-part version into one integer and comparing it with the fixed version
 * 1.0.0.
 */
package com.mivaro.dreamhome.base.update;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import org.json.JSONObject;

/**
 * 版本升级信息
 */
public class UpdateInfo {

    /**
     * 目标版本<br/>
     * 格式为 1.0.0
     */
    public final String version;

    /**
     * 升级内容信息
     */
    public final String versionMsg;

    /**
     * apk下载地址
     */
    public final String linkUrl;

    /**
     * 是否为强制更新版本
     */
    public final boolean forceUpdate;

    /**
     * @param json json
     */
    public UpdateInfo(JSONObject json) {
        version = json.optString("version");
        versionMsg = json.optString("versionMsg");
        linkUrl = json.optString("linkUrl");
        // optString gives an empty string for a missing key, so the flag is true only for the
        // exact text 1.
        forceUpdate = json.optString("forceUpdate").equals("1");
    }

    /**
     * 是否需要更新
     *
     * @return true | false
     */
    public boolean needsUpdate() {
        // With no download link there is nothing to fetch, so no versions are compared.
        if (TextUtils.isEmpty(linkUrl)) {
            return false;
        }
        // Example: 1.2.3 gives 1002003 and 1.0.0 gives 1000000, so an update is needed; an equal
        // or lower version returns false.
        int now = parseVersion(version);
        int last = parseVersion("1.0.0");
        Logger.debug("UpdateService", "[ " + now + " ? " + last + " ]");
        return now > last;
    }

    private static int parseVersion(String version) {
        int result = 0;
        if (!TextUtils.isEmpty(version)) {
            String[] s = version.split("\\.");
            if (s.length == 3) {
                int[] u = {1000000, 1000, 1};
                try {
                    int sum = 0;
                    for (int i = 0; i < s.length; i++) {
                        sum += Integer.valueOf(s[i]) * u[i];
                    }
                    result = sum;
                } catch (Exception e) {
                    // 版本号格式错误时按 0 处理
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return new StringBuffer(version).append(" | ").append(forceUpdate).append("\n")
                .append(versionMsg).append("\n")
                .append(linkUrl).toString();
    }
}
