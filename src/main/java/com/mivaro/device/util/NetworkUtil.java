/*
 * Reads the proxy host Android reports for the current network, and turns an empty host into null
 * so callers test one value for "no proxy".
 */
package com.mivaro.device.util;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

/**
 * 网络代理相关工具。
 * 
 */
public class NetworkUtil {

	/**
	 * 获取当前网络（WAP 接入点或 Wi-Fi）设置的代理主机，未设置时返回 null。
	 */
	public static String getProxyHost(Context context) {
		return Proxy.getHost(context);
	}

	/**
	 * 代理主机为空时返回 null，否则返回该主机。
	 */
	public static String resolveHost(String host) {
		return TextUtils.isEmpty(host) ? null : host;
	}
}
