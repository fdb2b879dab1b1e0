/*
 * Wraps one shared Gson instance to turn JSON into objects, string maps and lists, and objects
 * back into JSON. Failures are logged rather than thrown. Empty input or a parse failure gives
 * null, except in fromJsonToMap, which then gives an empty map. Gson instances are thread-safe, so
 * the single static one can serve callers on any thread.
 */
package com.mivaro.sastatistics.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GsonUtil {

    private final static Gson gson = new Gson();

    /**
     * 解析json 为bean
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        if (TextUtils.isEmpty(json)) {
            Logger.logDebug("fromJson json isEmpty");
        } else {
            try {
                t = gson.fromJson(json, classOfT);
            } catch (Throwable e) {
                Logger.logError("GsonUtil ", e);
            }
        }
        return t;
    }

    /**
     * 转json
     */
    public static String toJson(Object object) {
        String json = null;
        try {
            json = gson.toJson(object);
        } catch (Throwable e) {
            Logger.logError("GsonUtil ", e);
        }
        return json;
    }

    public static Map<String, String> fromJsonToMap(String json) {
        Map<String, String> data = null;
        if (TextUtils.isEmpty(json)) {
            data = new HashMap<String, String>();
        } else {
            try {
                // MapTypeToken keeps the generic Map<String, String> type, which a plain Class
                // argument loses through erasure.
                Type typeOfHashMap = new MapTypeToken().getType();
                data = gson.fromJson(json, typeOfHashMap);
            } catch (Exception e) {
                Logger.logError("GsonUtil ", e);
                data = new HashMap<String, String>();
            }
        }
        return data;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> mList = null;
        if (TextUtils.isEmpty(json)) {
            Logger.logDebug("fromJsonList json isEmpty");
        } else {
            try {
                // If any element fails, or the text is not a JSON array (getAsJsonArray then
                // throws), the partly filled list is thrown away and null is returned.
                mList = new ArrayList<T>();
                JsonParser parser = new JsonParser();
                JsonElement array = parser.parse(new StringReader(json));
                for (final JsonElement elem : array.getAsJsonArray()) {
                    mList.add(gson.fromJson(elem, cls));
                }
            } catch (Throwable e) {
                Logger.logError("GsonUtil ", e);
                mList = null;
            }
        }
        return mList;
    }

}
