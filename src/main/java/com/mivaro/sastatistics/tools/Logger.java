/*
 * Each method writes to logcat under one tag. trace is verbose; debug, log and logDebug are debug;
 * info, logInfo and notice are info; warn is warn; both logError methods and exception are error.
 */
package com.mivaro.sastatistics.tools;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's logcat output under one tag; the several names are the levels its callers use.
 */
final class Logger {

    private static final String TAG = "SAStatistics";

    static void trace(String msg) {
        // Prefixing an empty string turns a null message into the text "null".
        Log.v(TAG, "" + msg);
    }

    static void debug(String msg) {
        Log.d(TAG, "" + msg);
    }

    static void log(String msg) {
        debug(msg);
    }

    static void logDebug(String msg) {
        debug(msg);
    }

    static void info(String msg) {
        Log.i(TAG, "" + msg);
    }

    static void logInfo(String msg) {
        info(msg);
    }

    static void notice(String msg) {
        info(msg);
    }

    static void warn(String msg) {
        Log.w(TAG, "" + msg);
    }

    static void logError(String msg, Throwable t) {
        Log.e(TAG, "" + msg, t);
    }

    static void exception(String msg, Throwable t) {
        logError(msg, t);
    }

    /**
     * The context is not used, and no throwable is logged.
     */
    static void logError(Context context, String msg) {
        Log.e(TAG, "" + msg);
    }
}
