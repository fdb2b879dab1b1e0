/*
 * Reads a whole file into a String, decoded with the platform default charset. It returns null
 * when the file does not exist or reading fails.
 */
package com.mivaro.dreamhome.crypto;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextFileReader {

	public static String readTextFile(Context context, String filePath) {
		String json = null;
		final File configFile = new File(filePath);
		if (configFile.exists()) {
			ByteArrayOutputStream output = null;
			InputStream inputStream = null;
			try {
	            output = new ByteArrayOutputStream();
	            // Reads in 1 KB chunks into a growing buffer, so files of any length are read in
	            // full.
	            byte buffer[] = new byte[1024];
	            int length = -1;
	            inputStream = new FileInputStream(configFile);
	            while ((length = inputStream.read(buffer)) != -1) {
	                output.write(buffer, 0, length);
	            }
	            // ByteArrayOutputStream.toString decodes with the platform default charset, which
	            // is UTF-8 on Android.
	            json = output.toString();
			} catch (IOException e) {
				Logger.debug("TxtUtils", e.getMessage());
			} finally {
				// Both streams are closed in finally, so they are released after a failure too.
				try {
					if (output != null)
						output.close();
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
					Logger.debug("TxtUtils", e.getMessage());
				}
			}
		}
		return json;
	}

}
