/*
 * Wraps the platform's default X509 trust manager and, before a server check, reorders the
 * certificate array so that each certificate's issuer, when it appears later in the array, sits
 * right after it. Client checks and accepted issuers go straight to the delegate. The array passed
 * in is reordered in place and then handed to the delegate.
 */
package com.mivaro.device.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书链 排序 TrustManager
 * 
 */
public class ChainOrderingTrustManager implements X509TrustManager {

    private X509TrustManager delegate = null;

    /**
     * A null keystore, as TlsSocketFactory passes, makes the factory use the system trust store;
     * the first manager it returns becomes the delegate.
     */
    public ChainOrderingTrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keystore);
        TrustManager trustmanagers[] = factory.getTrustManagers();
        // An empty result is reported as NoSuchAlgorithmException, so callers see one of the
        // constructor's declared exception types.
        if (trustmanagers.length == 0) {
            throw new NoSuchAlgorithmException("no trust manager found");
        }
        this.delegate = (X509TrustManager) trustmanagers[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        this.delegate.checkClientTrusted(certificates, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        // An empty or one-element array needs no ordering and goes to the delegate as it is.
        if (certificates.length > 1) {
            int i = 0;
            X509Certificate certificate;
            // 将每个证书的签发者排到它的后面
            for (; i < certificates.length; i++) {
                boolean foundNext = false;
                for (int j = i + 1; j < certificates.length; j++) {
                    if (certificates[i].getIssuerDN().equals(certificates[j].getSubjectDN())) {
                        if (j != i + 1) {
                            certificate = certificates[j];
                            certificates[j] = certificates[i + 1];
                            certificates[i + 1] = certificate;
                        }
                        foundNext = true;
                        break;
                    }
                }
                if (!foundNext) {
                    break;
                }
            }

            int j = i + 1;
            certificate = certificates[j - 1];
            Date currentDate = new Date();
            if (certificate.getSubjectDN().equals(certificate.getIssuerDN())
                    && currentDate.after(certificate.getNotAfter())) {
                j--;
            }
        }
        // 排序后交给默认 TrustManager 校验
        this.delegate.checkServerTrusted(certificates, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }
}
