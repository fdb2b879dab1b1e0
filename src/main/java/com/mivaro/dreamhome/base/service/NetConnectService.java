/*
 * Tracks network state for the app: register takes a first snapshot, listens for connectivity
 * broadcasts and subscribes to signal-strength changes, and unregister removes both. Each
 * broadcast reruns updateNetworkInfo, which rewrites the connection state, the mobile generation
 * label and the Wi-Fi details in place. The signal listener updates signalStrength separately from
 * the other fields.
 */
package com.mivaro.dreamhome.base.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;

public class NetConnectService extends BroadcastReceiver implements AppLifecycle {

    /**
     * connectionState starts at 0 before register, so this reports connected until the first
     * update sets it.
     */
    public boolean isConnected() {
        return this.connectionState != 1;
    }

    @Override
    public void register(Application application) {
        // The snapshot is taken before the receiver is registered, so fields are filled even if no
        // broadcast arrives.
        updateNetworkInfo(application);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        application.registerReceiver(this, filter); // 注册网络状态变化监听


        // 2G, 3G, 4G 信号监听
        TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // signalListener is created with the instance, so it exists before this call; the same
        // object is passed with LISTEN_NONE in unregister to stop it.
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    public void onStarted(Application application) {

    }

    @Override
    public void unregister(Application application) {
        // Must pair with register; unregistering a receiver that was never registered throws.
        application.unregisterReceiver(this);

        TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        updateNetworkInfo(context);
    }

    private String networkType = ""; // 网络类型
    private int connectionState; // 连接状态: 1-无网络, 2-移动网络, 3-wifi
    private String ipAddress = "";
    private String macAddress = "";
    private String ssid = "";
    private int linkSpeed = -1;
    private int signalStrength = -1;

    private PhoneStateListener signalListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // Stores the GSM reading from each callback, overwriting the last one.
            NetConnectService.this.signalStrength = signalStrength.getGsmSignalStrength();
        }
    };

    private void updateNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); // 当前活动网络的状态信息
        // Reset first so a mobile network whose type is unknown, or a lost connection, leaves an
        // empty label rather than a stale one.
        networkType = "";
        // An active network that is not available counts as no network, state 1.
        if (networkInfo != null && networkInfo.isAvailable()) {
            Logger.debug(this, "NetworkInfo:" + networkInfo.toString());
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                connectionState = 3;
                networkType = "wifi";
            } else {
                // Any non-Wi-Fi network counts as mobile, state 2, and its generation comes from
                // the telephony network type.
                connectionState = 2;
                resolveNetworkType(context);
            }
        } else {
            connectionState = 1;
        }

        // Wi-Fi details are read on every update regardless of the active network type.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo(); // 得到连接的wifi的具体信息
        if (wifiInfo != null) {
            ipAddress = formatIp(wifiInfo.getIpAddress()); // 得到ip地址
            macAddress = wifiInfo.getMacAddress(); // 获得MAC地址
            ssid = wifiInfo.getSSID(); // 得到WI-FI的SSID
            // Strips one pair of surrounding double quotes, e.g. a value of "abc" becomes abc;
            // unquoted names are kept.
            if (!TextUtils.isEmpty(ssid) && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            linkSpeed = wifiInfo.getLinkSpeed(); // 得到连接速度
        } else {
            ipAddress = "";
            macAddress = "";
            ssid = "";
            linkSpeed = -1;
        }
    }

    private void resolveNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            networkType = getNetworkGeneration(tm.getNetworkType());
        }
    }

    /**
     * Maps a TelephonyManager network type to 2g, 3g or 4g; IWLAN is grouped with LTE, and any
     * other value, including unknown, gives an empty string.
     */
    public static String getNetworkGeneration(int networkType) {
        String generation = "";
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                generation = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                generation = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                generation = "4g";
                break;
            default:
                generation = "";
        }
        return generation;
    }

    // 将WifiInfo中的int型ip地址转换成字符串
    private String formatIp(int ip) {
        // Reads the int low byte first, e.g. 0x0100A8C0 gives 192.168.0.1.
        int ip0 = ip & 0xff;
        int ip1 = (ip >> 8) & 0xff;
        int ip2 = (ip >> 16) & 0xff;
        // Shift binds tighter than &, and the mask drops sign-extended bits, so a top byte of 0xC0
        // gives 192 rather than a negative number.
        int ip3 = ip >> 24 & 0xff;
        return ip0 + "." + ip1 + "." + ip2 + "." + ip3;
    }
}
