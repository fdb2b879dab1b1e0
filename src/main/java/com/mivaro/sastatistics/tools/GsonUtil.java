package com.mivaro.sastatistics.tools;

import android.text.TextUtils;

import com.mivaro.c.ae;
import com.mivaro.c.z;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps a shared JSON converter instance. Every method logs parse failures instead of throwing.
 */
public final class GsonUtil {

    private final static com.mivaro.c.q gson = new com.mivaro.c.q();

    /**
     * 解析json 为bean
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        if (TextUtils.isEmpty(json)) {
            Logger.logDebug("fromJson json isEmpty");
        } else {
            try {
                t = gson.a(json, classOfT);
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
            json = gson.a(object);
        } catch (Throwable e) {
            Logger.logError("GsonUtil ", e);
        }
        return json;
    }

    /**
     * Never returns null; both empty input and a parse exception give an empty mutable map.
     */
    public static Map<String, String> fromJsonToMap(String json) {
        Map<String, String> data = null;
        if (TextUtils.isEmpty(json)) {
            data = new HashMap<String, String>();
        } else {
            try {
                // A type token is used because the generic map type cannot be expressed as a
                // Class.
                Type typeOfHashMap = new MapTypeToken().b();
                data = gson.a(json, typeOfHashMap);
            } catch (Exception e) {
                Logger.logError("GsonUtil ", e);
                data = new HashMap<String, String>();
            }
        }
        return data;
    }

    /**
     * Returns null for empty input or any failure, including a top-level value that is not an
     * array. A partially filled list is never returned.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> mList = null;
        if (TextUtils.isEmpty(json)) {
            Logger.logDebug("fromJsonList json isEmpty");
        } else {
            try {
                mList = new ArrayList<T>();
                ae parser = new ae();
                z array = parser.a(new StringReader(json));
                for (final z elem : array.l()) {
                    mList.add(gson.a(elem, cls));
                }
            } catch (Throwable e) {
                Logger.logError("GsonUtil ", e);
                mList = null;
            }
        }
        return mList;
    }

}
