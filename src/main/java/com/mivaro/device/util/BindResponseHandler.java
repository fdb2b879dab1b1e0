/*
 * Parses the binding server's JSON reply and, when success is true, stores a derived value under
 * com.mivaro.odin in the default shared preferences; getOdin reads it back with an empty-string
 * default.
 */
package com.mivaro.device.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理设备绑定返回结果
 * 
 */
public class BindResponseHandler {

	/**
	 * 保存返回的odin序列号
	 */
	private static void saveOdin(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("com.mivaro.odin", value).commit();
	}

	/**
	 * 获取存储的odin序列号
	 */
	public static String getOdin(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("com.mivaro.odin", "");
	}

	/**
	 * 将返回的json结果存储到本地
	 * 
	 * @throws org.json.JSONException
	 */
	public static void handleBindResponse(Context context, String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		// Logging happens only when BindingManager's tag equals debug; get throws JSONException if
		// success or key is missing.
		if ("debug".equals(BindingManager.getBindingTag())) {
			Log.i("DataUtil", json.get("success").toString());
			Log.i("DataUtil", json.get("key").toString());
		}
		// A reply whose success is anything other than true leaves any stored value untouched.
		if ("true".equals(json.get("success").toString())) {
			String key = json.get("key").toString();
			String[] keys = key.split("_");
			// The key must split into exactly two parts on underscore: a_b is used, while a, a_ or
			// a_b_c store an empty string.
			if (keys.length == 2) {
				String keyInfo = keys[0];
				String deviceSign = keys[1];
				// 用本地密钥后缀替换返回签名的末尾部分
				StringBuffer sb = new StringBuffer(deviceSign.substring(0, deviceSign.length() - "<KEY>".length()));
				sb.append("<KEY>");
				// The stored value keeps keyInfo as it is and replaces the signature with hex of
				// the 48-character combined device ID encrypted under the rebuilt signature as
				// key, so 48 bytes give 96 hex characters; if encryption returns null the result
				// is keyInfo followed by an underscore.
				String odinValue = keyInfo + "_"
						+ DesUtil.desEncryptToHex(sb.toString(), DeviceIds.getCombinedDeviceId(context));
				saveOdin(context, odinValue);
			} else {
				saveOdin(context, "");
			}
		}
	}
}
