/*
 * Splits a URL at '?' and turns the query into a HashMap or a Bundle of URL-decoded values, and
 * also checks for http or https URLs. Both parsers keep only pairs that split into exactly two
 * parts on '=', so "a=1&flag&b=x=y&c=" yields only a→1. A repeated key keeps its last value.
 */
package com.mivaro.dreamhome.crypto;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class UrlUtils {
    public static Bundle parseUrlBundle(String url) {
        // Only the text between the first and second '?' is used, so "x?a=1?b=2" parses just a=1.
        // A '#' fragment is not stripped, so "x?a=1#top" maps a to "1#top". A URL without '?'
        // returns null.
        String params[] = url.split("\\?");
        return params.length > 1 ? parseQueryBundle(params[1]) : null;
    }

    public static HashMap<String, String> parseUrlParams(String url) {
        String params[] = url.split("\\?");
        return params.length > 1 ? parseQueryMap(params[1]) : null;
    }

    /**
     * A malformed % escape makes URLDecoder throw IllegalArgumentException, which is not caught
     * here and leaves this method. '+' decodes to a space.
     */
    private static HashMap<String, String> parseQueryMap(String query) {
        HashMap<String, String> result = null;
        if (!TextUtils.isEmpty(query)) {
            result = new HashMap<String, String>();
            String querys[] = query.split("&");
            try {
                for (String param : querys) {
                    String temp[] = param.split("=");
                    if (temp.length == 2)
                        result.put(temp[0], URLDecoder.decode(temp[1], "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                Logger.errorWithException("UrlUtil", e);
            }
        }
        return result;
    }

    /**
     * Unlike the map variant, a pair whose value fails to decode is logged and skipped, and the
     * other pairs are still added.
     */
    private static Bundle parseQueryBundle(String query) {
        Bundle result = null;
        if (!TextUtils.isEmpty(query)) {
            result = new Bundle();
            String querys[] = query.split("&");
            for (String param : querys) {
                String temp[] = param.split("=");
                if (temp.length == 2) {
                    String key = temp[0];
                    String value = null;
                    try {
                        value = URLDecoder.decode(temp[1], "UTF-8");
                    } catch (Exception e) {
                        Logger.errorWithException("UrlUtil", e);
                    }
                    // value is null only when decoding threw, so such pairs are dropped.
                    if (!TextUtils.isEmpty(value))
                        result.putString(key, value);
                }
            }
        }
        return result;
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.contains("http://") || url.contains("https://"));
    }

}
