/*
 * Reads the Android ID, IMEI and Wi-Fi MAC address, and replaces any that is missing or empty with
 * a random UUID kept in the device_uuid preferences file, so the substitute stays the same across
 * calls. getCombinedDeviceId joins the three into a string of exactly 48 characters, which binding
 * sends as a request field and later uses as encryption data.
 */
package com.mivaro.device.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 获取各种设备ID。
 * 
 * 结果未做过滤处理，不保证有效。
 * 
 */
public class DeviceIds {

	public static String getAndroidId(Context context) {
		String androidId;
		try {
			androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
		} catch (Exception ex) {
			try {
				androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
			} catch (Exception ignored) {
				androidId = getOrCreateUuid(context, "androidid_uuid");
			}
		}
		// A null or empty ID also falls back to the UUID stored under androidid_uuid.
		if (TextUtils.isEmpty(androidId)) {
			androidId = getOrCreateUuid(context, "androidid_uuid");
		}
		return androidId;
	}

	public static String getImei(Context context) {
		String imei = "";
		try {
			TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId may throw, for example without the phone-state permission, or return
			// null; both lead to the imei_uuid substitute.
			imei = telMgr.getDeviceId();
		} catch (Exception ignored) {
		}
		if (TextUtils.isEmpty(imei)) {
			imei = getOrCreateUuid(context, "imei_uuid");
		}
		return imei;
	}

	public static String getMacAddress(Context context) {
		String macAddress = "";
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiMan.getConnectionInfo();
		// Missing connection info or an empty address both lead to the mac_uuid substitute.
		if (wifiinfo != null) {
			macAddress = wifiinfo.getMacAddress();
			if (TextUtils.isEmpty(macAddress)) {
				macAddress = getOrCreateUuid(context, "mac_uuid");
			}
		} else {
			macAddress = getOrCreateUuid(context, "mac_uuid");
		}

		return macAddress;
	}

	public static String getCombinedDeviceId(Context context) {
		StringBuffer sDevice = new StringBuffer();
		sDevice.append(getAndroidId(context)).append(getImei(context)).append(getMacAddress(context));
		int sDeviceLen = sDevice.length();
		// Example: a 16-character Android ID, a 15-digit IMEI and a 17-character MAC total 48 and
		// pass unchanged; shorter totals are padded with zeros, while three UUID substitutes of 36
		// characters each total 108 and keep only the first 48.
		if (sDeviceLen < 48) {
			String temp = "000000000000000000000000000000000000000000000000";
			temp = temp.substring(0, 48 - sDeviceLen);
			sDevice.append(temp);
		}
		if (sDeviceLen > 48) {
			sDevice.setLength(48);
		}
		return sDevice.toString();
	}

	/**
	 * Mode 0 opens the file privately; commit writes a new UUID synchronously so later calls get
	 * the same value, and only when preferences are null is the UUID left unsaved.
	 */
	private static String getOrCreateUuid(Context context, String key) {
		String retval = "";
		SharedPreferences preferences = context.getSharedPreferences("device_uuid", 0);
		if (preferences != null) {
			retval = preferences.getString(key, "");
			if (TextUtils.isEmpty(retval)) {
				retval = UUID.randomUUID().toString();
				preferences.edit().putString(key, retval).commit();
			}
		} else {
			retval = UUID.randomUUID().toString();
		}

		return retval;
	}

}
