package com.mivaro.maa;

import java.util.Collection;
import java.util.HashSet;

/**
 * Switches of the acceleration add-on: HTTP calls through its proxy, HTTPS through its fast client,
 * for every host or, with the filters on, for the white-listed ones. All off until set.
 */
public final class MAAGlobal {

    public enum maa_status {
        OPEN, CLOSE
    }

    public static boolean isWebViewFaster, isMAA_START_PROXY, isMAA_START_HTTPS;

    /**
     * The filters are on by default, so only white-listed hosts take a route until these are
     * cleared.
     */
    public static boolean isMAAFilter = true, isMAAFilterHttps = true;

    public static maa_status MAA_STATUS = maa_status.CLOSE, MAA_STATUS_HTTPS = maa_status.CLOSE;

    public static int PROXY_PORT = 80;

    public static final Collection<String> whiteList = new HashSet<String>(), whiteListHttps = new HashSet<String>();

    /** Marks of a traced call: routed through the add-on, or white-listed but not sped up. */
    public static final String WHITE_FAST = "1", WHITE_NFAST = "0";

    private static String proxyHost;

    public static String getProxy() {
        return proxyHost;
    }

    /** The proxy as "host:port" (port 80 when left out). */
    public static void setProxyParameter(String proxy) {
        // With lastIndexOf, only the text after the final colon is the port. Example: "host:8080"
        // gives host "host" and port 8080.
        int colon = proxy.lastIndexOf(':');
        proxyHost = colon < 0 ? proxy : proxy.substring(0, colon);
        // A non-numeric port throws NumberFormatException after proxyHost has already changed.
        PROXY_PORT = colon < 0 ? 80 : Integer.parseInt(proxy.substring(colon + 1));
    }

    /** 0 closes both routes, 1 opens the HTTP proxy, 2 the HTTPS route, 3 both. */
    public static void setProxyOrEncrypt(int mode) {
        // Example: mode 3 opens both routes and 0 closes both. Bits above the lowest two are
        // ignored.
        MAA_STATUS = (mode & 1) != 0 ? maa_status.OPEN : maa_status.CLOSE;
        MAA_STATUS_HTTPS = (mode & 2) != 0 ? maa_status.OPEN : maa_status.CLOSE;
    }
}
