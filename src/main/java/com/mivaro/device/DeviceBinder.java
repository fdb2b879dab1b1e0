/*
 * Public entry point that forwards to BindingManager; call setEnvironment before bind, since the
 * stored environment chooses the binding URL when bind runs.
 */
package com.mivaro.device;

import android.content.Context;

import com.mivaro.device.util.BindingManager;

/**
 * 执行设备绑定外部入口类。
 * 
 */
public class DeviceBinder {

	/**
	 * 执行绑定操作。
	 * 
	 * @param context
	 *            context
	 */
	public static void bind(Context context) {
		BindingManager.bindDevice(context);
	}

	/**
	 * 设置环境（sit、pre 或 prexg），未设置或其他值时使用默认环境。
	 */
	public static void setEnvironment(String env) {
		BindingManager.setEnvironment(env);
	}

}
