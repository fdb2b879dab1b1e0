/*
 * Wraps the platform's default X509 trust manager so that every client and server certificate
 * check is logged at debug level and then handed to it. It also builds one shared TLS socket
 * factory around an instance of this wrapper. getSocketFactory creates the trust-manager array and
 * the factory on the first call and caches both in static fields, so later calls return the same
 * factory. If no default trust manager can be found, certificate checks fail with
 * CertificateException and no issuers are accepted.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AppHttpsTrustManager implements X509TrustManager {
    /**
     * Shared zero-length result that getAcceptedIssuers returns when no default trust manager
     * exists, so it never returns null.
     */
    private static final X509Certificate[] emptyCertificates = new X509Certificate[0];
    private static TrustManager[] trustManagers;
    private static SSLSocketFactory socketFactory = null;

    /**
     * Resolved once per instance at construction and null if the lookup fails; each check below
     * tests for null before delegating.
     */
    private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default set of trusted
            // certificate authorities.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.errorWithException("AppHttpsTrustManager", e);
        } catch (KeyStoreException e) {
            Logger.errorWithException("AppHttpsTrustManager", e);
        }
        // Reached after either caught exception, or when none of the factory's managers is an
        // X509TrustManager.
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Logger.debug("AppHttpsTrustManager", "checkClientTrusted: " + authType);
        // Throwing here rather than returning means a chain is never accepted without a default
        // manager to check it.
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Logger.debug("AppHttpsTrustManager", "checkServerTrusted: " + authType);
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (defaultTrustManager == null) {
            return emptyCertificates;
        }
        return defaultTrustManager.getAcceptedIssuers();
    }

    public static SSLSocketFactory getSocketFactory() {

        // The context and factory are built only on the first call and then reused by every later
        // call.
        if (null == socketFactory) {
            if (trustManagers == null) {
                trustManagers = new TrustManager[] { new AppHttpsTrustManager() };
            }

            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLS");
                // No key managers are passed, so the context presents no client certificate, and
                // trust decisions go through the wrapper instance.
                sslContext.init(null, trustManagers, new SecureRandom());
            } catch (NoSuchAlgorithmException e) {
                Logger.errorWithException("AppHttpsTrustManager", e);
            } catch (KeyManagementException e) {
                Logger.errorWithException("AppHttpsTrustManager", e);
            }

            socketFactory = sslContext.getSocketFactory();
        }
        return socketFactory;
    }
}
