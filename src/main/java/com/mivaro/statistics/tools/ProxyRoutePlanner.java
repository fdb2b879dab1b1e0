/*
 * Chooses the Apache HttpClient route for each request. When MAAGlobal.getProxy() gives a
 * non-empty host and the target scheme is plain http, the request goes through that host and the
 * traced entry is marked. Otherwise a DefaultHttpRoutePlanner built on the same scheme registry
 * decides.
 */
package com.mivaro.statistics.tools;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.statistics.beans.HttpInformationEntry;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.protocol.HttpContext;

/**
 * Routes plain-HTTP Apache HttpClient calls through the acceleration proxy while one is set (marking
 * the traced entry as sped up); other calls go direct.
 */
@SuppressWarnings("deprecation")
public class ProxyRoutePlanner implements HttpRoutePlanner {

    private final DefaultHttpRoutePlanner direct;

    private final HttpInformationEntry entry;

    public ProxyRoutePlanner(SchemeRegistry schemes, HttpInformationEntry entry, HttpRequest request) {
        this.direct = new DefaultHttpRoutePlanner(schemes);
        this.entry = entry;
    }

    @Override
    public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context)
            throws HttpException {
        String proxy = MAAGlobal.getProxy();
        // The proxy is read again on every request, so a change applies from the next call; https
        // targets and an unset proxy fall back to the direct planner.
        if (proxy == null || proxy.isEmpty() || !"http".equals(target.getSchemeName())) {
            return direct.determineRoute(target, request, context);
        }
        // The entry may be null, in which case only the route changes.
        if (entry != null) {
            entry.setMaaFast(MAAGlobal.WHITE_FAST);
        }
        // Not a secure route and no local address: a target on port 80 goes through the proxy host
        // at MAAGlobal.PROXY_PORT.
        return new HttpRoute(target, null, new HttpHost(proxy, MAAGlobal.PROXY_PORT), false);
    }
}
