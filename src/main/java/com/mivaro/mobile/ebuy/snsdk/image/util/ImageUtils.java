/*
 * Static helpers for image URLs and bytes: they turn scheme-relative URLs into http ones, tell GIF
 * URLs apart by their path suffix, decode bytes into a Drawable through GifUtil and read a whole
 * file into memory.
 */
package com.mivaro.mobile.ebuy.snsdk.image.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.GifUtil;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class ImageUtils {


    public static String toAbsoluteUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
            url = "http:" + url;
        }

        return url;
    }

    public static boolean isGifUrl(String url) {
        boolean isGif = false;
        if (!TextUtils.isEmpty(url)) {
            if (isRelativeUrl(url)) {
                isGif = url.toLowerCase(Locale.ENGLISH).endsWith(".gif");
            } else {
                try {
                    URL urlObj = new URL(url);
                    String urlPath = urlObj.getPath();
                    isGif = urlPath.toLowerCase(Locale.ENGLISH).endsWith(".gif");
                } catch (MalformedURLException e) {
                    Logger.errorWithException("LoadUtil : isGif", e);
                }
            }
        }
        return isGif;
    }


    public static boolean isRelativeUrl(String url) {
        boolean isRelative = false;
        if (!TextUtils.isEmpty(url)) {
            isRelative = url.startsWith("/");
        }
        return isRelative;
    }


    public static Drawable decodeDrawable(Resources resources, byte[] bytes) {
        return decodeDrawable(resources, bytes, "");
    }

    public static Drawable decodeDrawable(Resources resources, byte[] bytes, String key) {
        return GifUtil.decodeGif(resources, bytes, key);
    }

    public static byte[] readFileBytes(String fileName) {
        byte[] byteArray = null;

        File file = new File(fileName);
        // A missing file yields null.
        if (file.exists()) {
            FileInputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(file);
                outputStream = new ByteArrayOutputStream();
                // Copies the file in 8192-byte chunks until read returns -1 at end of file.
                byte[] buf = new byte[8192];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.flush();
            } catch (Exception e) {
                Logger.errorWithException("LoadUtil : fileToByteArray", e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e1) {

                }
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {

                }
            }

            // If opening the file throws, outputStream is still null and null is returned. If
            // reading throws later, the bytes copied up to that point are returned.
            if (outputStream != null) {
                byteArray = outputStream.toByteArray();
            }
        }

        return byteArray;
    }
}
