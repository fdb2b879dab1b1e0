/*
 * Volley HTTP stack that builds each HttpURLConnection through an optional URL rewriter and an
 * optional connection factory. It falls back to SNInstrumentation.openConnection when no factory
 * is set or the factory returns null. Constructing it installs a cookie manager that accepts all
 * cookies as the process-wide default cookie handler, so each new instance replaces the previous
 * one. In Volley debug mode it uses the socket factory from AppHttpsTrustManager and a hostname
 * verifier that logs each host before delegating to the default verifier.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SuningHurlStack extends HurlStack {

    protected ConnectionFactory connectionFactory;

    private CookieManager        cookieManager;

    protected StackDelegate       delegate;

    /**
     * An interface for transforming URLs before use.
     */
    public static interface UrlRewriter extends com.mivaro.mobile.ebuy.snsdk.net.UrlRewriter {
        /**
         * Returns a URL to use instead of the provided one.
         */
        public URL rewrite(URL origUrl);
    }

    protected UrlRewriter urlRewriter;

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {

        if (urlRewriter != null) {
            // The rewritten url is used both to open the connection and for the https check below.
            url = urlRewriter.rewrite(url);
        }

        HttpURLConnection connection = null;
        if (connectionFactory != null) {
            connection = connectionFactory.openConnection(url);
        }
        if (connection == null) {
            connection = (HttpURLConnection) SNInstrumentation.openConnection(url);
        }

        // Redirects are not followed automatically, so a 3xx response reaches Volley unchanged.
        connection.setInstanceFollowRedirects(false);

        if (VolleyLog.DEBUG && "https".equals(url.getProtocol())) {
            ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    Logger.warn("SuningHurlStack.createConnection", "HostnameVerifier : " + hostname);
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }

        return connection;
    }

    /**
     * @param connectionFactory a factory for {@link HttpURLConnection}s
     */
    public void setConnectionFactory(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    /**
     * Creates the stack and installs its cookie manager as the default cookie handler.
     */
    public SuningHurlStack() {
        // Outside debug mode a null socket factory is passed, so HurlStack leaves each
        // connection's default socket factory in place.
        super(null, VolleyLog.DEBUG ? AppHttpsTrustManager.getSocketFactory() : null);
        this.cookieManager = new AppCookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    protected CookieManager getCookieManager() {
        return cookieManager;
    }

    public final UrlRewriter getUrlRewriter() {
        return urlRewriter;
    }
}
