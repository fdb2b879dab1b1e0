package com.mivaro.sastatistics.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's preferences. A put is visible to get at once; commit (or save) writes it to disk before
 * returning. Record lists are kept as JSON arrays under their "info_*" keys.
 */
final class PreferenceStore {

    private static PreferenceStore instance;

    private final SharedPreferences prefs;
    /**
     * One editor is shared by all callers: puts accumulate in it, and commit writes whatever is
     * pending.
     */
    private final SharedPreferences.Editor editor;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("sa_statistics", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The first context passed wins; later calls return the same store whatever context they give.
     */
    static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    /** The stored value when it has the default's type, else the default. */
    @SuppressWarnings("unchecked")
    <T> T get(String key, T def) {
        // A type mismatch returns the default. For example, a stored Integer 5 read with default
        // 0L gives 0L, because an Integer is not a Long.
        Object value = prefs.getAll().get(key);
        // def must be non-null because its class decides the type. An absent key also gives def.
        return def.getClass().isInstance(value) ? (T) value : def;
    }

    void put(String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other value must be a String or null, or the cast throws. A null string removes
            // the key.
            editor.putString(key, (String) value);
        }
        // apply makes the value readable at once and writes it to disk in the background.
        editor.apply();
    }

    void save(String key, Object value) {
        put(key, value);
        commit();
    }

    void commit() {
        editor.commit();
    }

    void remove(String key) {
        editor.remove(key).apply();
    }

    <T> void appendJson(String key, T item, Class<T> cls) {
        appendJson(key, Collections.singletonList(item), cls);
    }

    /**
     * Synchronized so two appends to one key cannot each read the old list and lose the other's
     * items.
     */
    synchronized <T> void appendJson(String key, List<T> items, Class<T> cls) {
        List<T> list = GsonUtil.fromJsonList(get(key, ""), cls);
        // When nothing usable is parsed from the stored text, appending starts from an empty list.
        if (list == null) {
            list = new ArrayList<T>();
        }
        list.addAll(items);
        // save commits, so the grown list is on disk before this returns.
        save(key, GsonUtil.toJson(list));
    }
}
