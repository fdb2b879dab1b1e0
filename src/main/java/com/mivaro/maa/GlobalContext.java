package com.mivaro.maa;

import android.content.Context;

import com.mivaro.maa.http.HttpOptimizer;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

/**
 * Start of the acceleration add-on: which routes are on, and the client fast HTTPS calls go through.
 */
public final class GlobalContext {

    public static OkUrlFactory snMaaOkUrlFactory;

    /**
     * The OkUrlFactory is made only on the first call with httpsFast set. It is kept even if a
     * later call turns httpsFast off.
     */
    public static void setContext(Context ctx, boolean debug, boolean dnsFast, boolean httpFast,
            boolean httpsFast, String maaKey) {
        HttpOptimizer.dnsFastest = dnsFast;
        MAAGlobal.isMAA_START_PROXY = httpFast;
        MAAGlobal.isMAA_START_HTTPS = httpsFast;
        if (httpsFast && snMaaOkUrlFactory == null) {
            snMaaOkUrlFactory = new OkUrlFactory(new OkHttpClient());
        }
    }
}
