/*
 * Caches the channel id and name in public static fields. They are loaded through ChannelUtils on
 * first request, and fixed defaults are used when the configuration yields nothing.
 * clearChannelFile only deletes the extracted file. Values already cached stay in the statics
 * until the process restarts or the fields are reset.
 */
package com.mivaro.dreamhome.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.io.File;

public final class FunctionUtils {

	public static String channelId = null;
	
	public static String channelName = null;
	
	public static void clearChannelFile(Context context) {
		String channelFilePath = ChannelUtils.getChannelFilePath(context);
		File channelFile = new File(channelFilePath);
		if (channelFile.exists())
			channelFile.delete();
	}
	
	public static String getChannelId(Context context) {
		Logger.infoWithTag("Corvin", "----FunctionUtils---getChannelId---111");
		// A failed load stores the non-empty default "11000", so the configuration is not read
		// again in this process.
		if (TextUtils.isEmpty(channelId)) {
			Logger.infoWithTag("Corvin", "----FunctionUtils---getChannelId---222");
			final String json = ChannelUtils.loadChannelConfig(context);
			String value = ChannelUtils.parseChannelId(json);
			Logger.infoWithTag("Corvin", "----FunctionUtils---channelId---:" + value);
			if (!TextUtils.isEmpty(value)) {
				channelId = value;
			} else {
				channelId = "11000";
			}
		}
		return channelId;
	}

	public static String getChannelName(Context context) {
		// As with the id, a fixed default name is cached when loading fails, so the file is read
		// at most once per process.
		if (TextUtils.isEmpty(channelName)) {
			final String json = ChannelUtils.loadChannelConfig(context);
			String value = ChannelUtils.parseChannelName(json);
			if (!TextUtils.isEmpty(value)) {
				channelName = value;
			} else {
				channelName = "android 苏宁应用商店";
			}
		}
		return channelName;
	}
}
