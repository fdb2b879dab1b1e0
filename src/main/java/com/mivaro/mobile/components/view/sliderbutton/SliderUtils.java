/*
 * Static helpers that gather a device id, the network kind, the maker and model, and an MD5 for
 * slider signing, each taken from a platform call or another utility.
 */
package com.mivaro.mobile.components.view.sliderbutton;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.mivaro.device.util.DeviceIds;
import com.mivaro.dreamhome.base.service.NetConnectService;
import com.mivaro.dreamhome.login.view.sliderbutton.Md5Util;

/**
 * 滑块签名用的设备信息
 */
public final class SliderUtils {

    /**
     * A private constructor, so the class is never instantiated.
     */
    private SliderUtils() {
    }

    public static String getDeviceId(Context context) {
        return DeviceIds.getCombinedDeviceId(context);
    }

    /**
     * "wifi", the mobile generation ("2g".."4g"), or "" with no network.
     */
    public static String getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not available, gives an empty string.
        if (info == null || !info.isAvailable()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // A non-wifi network is named by its generation from the telephony network type; without a
        // TelephonyManager the result is an empty string.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : NetConnectService.getNetworkGeneration(tm.getNetworkType());
    }

    public static String getDeviceInfo(Context context) {
        // The maker and the model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String md5(String text) {
        return Md5Util.md5(text);
    }
}
