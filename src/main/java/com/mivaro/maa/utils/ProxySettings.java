package com.mivaro.maa.utils;

import android.webkit.WebView;

import com.mivaro.maa.MAAGlobal;

/**
 * Points the WebView's plain-HTTP loads at the acceleration proxy (the process proxy the WebView
 * reads).
 */
public final class ProxySettings {

    public static void setProxy(WebView webView, String url) {
        String proxy = MAAGlobal.getProxy();
        // Only plain-HTTP urls with a non-empty proxy set anything. These are process-wide
        // properties, and nothing here clears them, so they stay in effect for later loads.
        if (url != null && url.startsWith("http:") && proxy != null && !proxy.isEmpty()) {
            System.setProperty("http.proxyHost", proxy);
            System.setProperty("http.proxyPort", String.valueOf(MAAGlobal.PROXY_PORT));
        }
    }
}
