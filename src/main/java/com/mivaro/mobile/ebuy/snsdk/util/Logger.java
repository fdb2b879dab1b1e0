/*
 * Static logging helpers that write to the Android log only while the enabled flag is true, and
 * that skip null messages or throwables. Tags can be any object, and getTag turns each one into a
 * log tag string.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.util.Log;

public class Logger {
    /**
     * This flag is public and mutable, so any caller can switch off all output at once.
     */
    public static boolean enabled = true;

    public static void verbose(Object tag, String stats) {
        if (enabled && (stats != null)) {
            Log.v(getTag(tag), stats);
        }
    }

    public static void debug(Object tag, String stats) {
        if (enabled && (stats != null)) {
            Log.d(getTag(tag), stats);
        }
    }

    public static void info(String stats) {
        if (enabled && (stats != null)) {
            Log.i("AppLog", stats);
        }
    }
    
    public static void infoWithTag(Object tag,String stats) {
        if (enabled && (stats != null)) {
            Log.i(getTag(tag), stats);
        }
    }
    
    public static void warn(Object tag,String stats) {
        if (enabled && (stats != null)) {
            Log.w(getTag(tag), stats);
        }
    }

    public static void warnWithException(Object tag,Throwable e) {
        if (enabled && (e != null)) {
            Log.w(getTag(tag), e.getMessage(), e);
        }
    }

    public static void error(String stats) {
        if (enabled && (stats != null)) {
            Log.e("AppLog", stats);
        }
    }

    public static void errorWithTag(Object tag, String stats) {
        if (enabled && (stats != null)) {
            Log.e(getTag(tag), stats);
        }
    }

    public static void errorWithException(Object tag, Throwable e) {
        if (enabled && (e != null)) {
            Log.e(getTag(tag), e.getMessage(), e);
        }
    }
    
    /**
     * Both forward to the tagged error methods with a String tag.
     */
    public static void logThrowable(String tag, Throwable e) {
        errorWithException(tag, e);
    }

    public static void logError(String tag, String stats) {
        errorWithTag(tag, stats);
    }

    /**
     * Null gives the default tag, and a String is used as written. Any other object yields its
     * class's simple name, so passing an instance of a class Foo logs under Foo.
     */
    private static String getTag(Object tag) {
        if (tag == null) {
            return ("AppLog");
        } else if ("String".equals(tag.getClass().getSimpleName())) {
            return (tag.toString());
        } else {
            return (tag.getClass().getSimpleName());
        }
    }
}
