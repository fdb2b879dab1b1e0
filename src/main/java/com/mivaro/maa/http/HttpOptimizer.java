package com.mivaro.maa.http;

import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;

import java.net.URL;

/**
 * Whether a call can take the fast route: fast DNS on, and the route there (proxy or fast client).
 */
public final class HttpOptimizer {

    public static boolean dnsFastest;

    /**
     * For HTTP, fast DNS counts only once a non-empty proxy host is set.
     */
    public static boolean isFastestDNSOpen(URL url) {
        String proxy = MAAGlobal.getProxy();
        return dnsFastest && proxy != null && !proxy.isEmpty();
    }

    /**
     * For HTTPS, it counts only once GlobalContext has made the fast client.
     */
    public static boolean isFastestDNSOpenHttps(URL url) {
        return dnsFastest && GlobalContext.snMaaOkUrlFactory != null;
    }
}
