/*
 * Singleton wrapper over one private SharedPreferences file that stores booleans, ints and
 * strings. init must run first with the Application. Until then preferences is null, and every get
 * or put throws NullPointerException. Writes use apply, so they show in memory at once and reach
 * disk in the background.
 */
package com.mivaro.mobile.ebuy.snsdk.storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private SharedPreferences preferences;

    private static PreferenceHelper instance;

    /**
     * double check 单例
     */
    public static PreferenceHelper getInstance() {

        if (instance == null) {

            synchronized (PreferenceHelper.class) {

                if (instance == null) {
                    instance = new PreferenceHelper();
                }
            }
        }

        return instance;
    }

    public static void init(Application app) {
        // Each call rebinds preferences to the same "EbuyPreferences" file, readable only by this
        // app.
        getInstance().preferences = app.getSharedPreferences("EbuyPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private PreferenceHelper() {}

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);

        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);

        editor.apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * By SharedPreferences rules, a null value removes the key.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);

        editor.apply();
    }

    /**
     * Returns defValue, which may be null, when the key is absent.
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
