/*
 * Loads a JSON channel configuration and reads its CHANNEL_ID or CHANNEL_NAME field. The
 * configuration lives in a file in the app's private "chanel" directory. If that file is missing,
 * loadChannelConfig first copies META-INF/config_channel.txt out of the installed APK into it, so
 * after one successful extraction later loads only read the private copy. The parse methods take
 * the loaded text and return one field, or null when the text is empty, is not JSON, or lacks the
 * field.
 */
package com.mivaro.dreamhome.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtils {

	/**
	 * JSONObject.getString throws JSONException for a missing key, which lands in the catch and
	 * returns null. A non-string value is coerced, so {"CHANNEL_ID":123} yields "123".
	 */
	public static String parseChannelId(String json) {
		String value = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				value = object.getString("CHANNEL_ID");
			} catch (JSONException e) {
				Logger.errorWithException("ChannelUtils", e);
			}
		}
		return value;
	}

	/**
	 * Same rules as parseChannelId, applied to CHANNEL_NAME.
	 */
	public static String parseChannelName(String json) {
		String value = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				value = object.getString("CHANNEL_NAME");
			} catch (JSONException e) {
				Logger.errorWithException("ChannelUtils", e);
			}
		}
		return value;
	}

	/**
	 * Returns null when the file is absent and extraction fails, or when the file reads as empty
	 * or unreadable.
	 */
	public static String loadChannelConfig(Context context) {
		String result = null;
		String filePath = getChannelFilePath(context);
		File configFile = new File(filePath);
		if (configFile.exists()) {
			String json = TextFileReader.readTextFile(context, filePath);
			Logger.debug("ChannelUtils", "json==" + json);
			if (!TextUtils.isEmpty(json)) {
				try {
					// Re-encodes with the platform default charset and decodes as UTF-8. With
					// Android's UTF-8 default the text comes back unchanged, and the catch keeps
					// the raw text.
					result = new String(json.getBytes(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					Logger.warnWithException("ChannelUtils", e);
					result = json;
				}
			}
		} else {
			// Reached only on a missing file. After a successful copy, the same path is read
			// exactly as in the branch above.
			boolean extracted = extractChannelFile(context);
			if (extracted) {
				String json = TextFileReader.readTextFile(context, filePath);
				Logger.debug("ChannelUtils", "json==" + json);
				if (!TextUtils.isEmpty(json)) {
					try {
						result = new String(json.getBytes(), "utf-8");
					} catch (UnsupportedEncodingException e) {
						Logger.warnWithException("ChannelUtils", e);
						result = json;
					}
				}
			}
		}
		return result;
	}

	// Copies META-INF/config_channel.txt out of the installed APK into the private channel file.
	private static boolean extractChannelFile(Context context) {
		try {
			// Path of the installed base APK, which is a zip archive, so its META-INF entries can
			// be read with ZipFile.
			String sourceDir = context.getApplicationInfo().sourceDir;
			Logger.infoWithTag("Corvin", "--UpZipOnlyFile---sourceDir----:" + sourceDir);
			@SuppressWarnings("resource")
			ZipFile zipFile = new ZipFile(sourceDir);
			InputStream inputStream = null;
			// An APK without this entry returns false and leaves no cached file, so every later
			// call retries extraction; the APK is closed again either way.
			ZipEntry zipEntry = zipFile.getEntry("META-INF/config_channel.txt");
			if(zipEntry != null)
				inputStream = zipFile.getInputStream(zipEntry);
			if (inputStream != null) {
				Logger.infoWithTag("Corvin", "--UpZipOnlyFile---inStream----:" + inputStream);
				String channelFilePath = getChannelFilePath(context);
				File channelFile = new File(channelFilePath);
				// Removes any old copy before the new bytes are written.
				if (channelFile.exists())
					channelFile.delete();
				Logger.infoWithTag("Corvin", "--chanelFilePath-------:" + channelFilePath);
				FileOutputStream fileOutputStream = new FileOutputStream(channelFilePath);
				// Copies the entry in 1 KB chunks, so entries of any size work without loading
				// them fully into memory.
				byte[] bf = new byte[1024];
				int length = -1;
				while ((length = inputStream.read(bf)) != -1)
					fileOutputStream.write(bf, 0, length);
				fileOutputStream.flush();
				inputStream.close();
				fileOutputStream.close();
				zipFile.close();
				return true;
			}
			zipFile.close();
		} catch (Exception e) {
			Logger.errorWithTag("Corvin", "--UpZipOnlyFile---复制单个文件操作出错----:");
			Logger.warnWithException("ChannelUtils", e);
		}
		return false;
	}

	public static String getChannelFilePath(Context context) {
		// getDir creates the directory on first use, with Android's "app_" prefix, so the file
		// sits at <data dir>/app_chanel/config_channel.txt.
		return context.getDir("chanel", Context.MODE_PRIVATE).getAbsolutePath() + "/config_channel.txt";
	}

}
