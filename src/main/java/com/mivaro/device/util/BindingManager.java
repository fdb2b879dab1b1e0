/*
 * Collects device identifiers, posts them to the binding URL through HttpPoster and hands a
 * successful reply to BindResponseHandler. The URL comes from the dreamhome.server system property
 * when it is non-empty, otherwise from the environment stored by setEnvironment. The static
 * bindingTag is read by BindResponseHandler to decide whether to log reply fields.
 */
package com.mivaro.device.util;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.device.net.HttpPoster;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 处理设备的绑定业务
 * 
 */
public class BindingManager {

	private static String environment;
	private static String bindingTag;

	/**
	 * The whole request runs on the calling thread, because HttpPoster.post returns only after the
	 * response is handled; reply JSON errors are dropped and a non-200 status has no effect.
	 */
	public static void bindDevice(final Context context) {
		final HttpPoster httpPoster = new HttpPoster(context);

		BasicNameValuePair typePair = new BasicNameValuePair("type", "Android");
		// The odin field carries the 48-character combined ID, the same string BindResponseHandler
		// later encrypts.
		BasicNameValuePair odinpair = new BasicNameValuePair("odin", DeviceIds.getCombinedDeviceId(context));
		BasicNameValuePair androidIdpair = new BasicNameValuePair("androidId", DeviceIds.getAndroidId(context));
		BasicNameValuePair macPair = new BasicNameValuePair("mac", DeviceIds.getMacAddress(context));
		BasicNameValuePair imeiPair = new BasicNameValuePair("imei", DeviceIds.getImei(context));

		final String bindingUrl = getBindingUrl();

		httpPoster.post(bindingUrl, new HttpPoster.Callback() {

			@Override
			public void onSuccess(String response) {
				try {
					BindResponseHandler.handleBindResponse(context, response);
				} catch (JSONException e) {
				}

			}

			@Override
			public void onFailure() {

			}
		}, typePair, odinpair, androidIdpair, macPair, imeiPair);
	}

	public static void setEnvironment(String environment) {
		BindingManager.environment = environment;
	}

	public static String getBindingTag() {
		return bindingTag;
	}

	/**
	 * Example: a property of x/app or x/app/ both give x/app/sslserver/device/binding.do, since
	 * replaceFirst turns an optional trailing slash into exactly one.
	 */
	private static String getBindingUrl() {
		String bindingUrl;
		// 应用设置 dreamhome.server（一个基础地址）存在时，绑定地址指向该服务器
		String server = System.getProperty("dreamhome.server");
		if (!TextUtils.isEmpty(server)) {
			bindingUrl = server.replaceFirst("/?$", "/") + "sslserver/device/binding.do";
		} else if (TextUtils.isEmpty(environment)) {
			bindingUrl = "https://sset.example/sslserver/device/binding.do";
		} else {
			// Names are case-sensitive; sit and pre share one host, and any other name falls back
			// to the default host.
			if (environment.equals("sit") || environment.equals("pre")) {
				bindingUrl = "https://ssetsit.example/sslserver/device/binding.do";
			} else if (environment.equals("prexg")) {
				bindingUrl = "https://ssetxgpre.example/sslserver/device/binding.do";
			} else {
				bindingUrl = "https://sset.example/sslserver/device/binding.do";
			}
		}
		return bindingUrl;
	}
}
