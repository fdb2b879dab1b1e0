package com.mivaro.statistics.tools;

import android.util.Log;

/**
 * The SDK's log: debug and warning lines only while debugEnabled is set, errors always.
 */
public final class Logger {

    private static final String TAG = "Cloudytrace";

    /**
     * This is public and unguarded. StatisticsService.setDebug sets it.
     */
    public static boolean debugEnabled;

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    /** The tracing classes' name for {@link #debug}. */
    public static void log(String msg) {
        debug(msg);
    }

    public static void warn(String msg) {
        if (debugEnabled) {
            Log.w(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
