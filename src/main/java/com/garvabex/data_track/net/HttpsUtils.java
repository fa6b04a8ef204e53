/*
 * Builds the SSLSocketFactory and X509TrustManager pair a TLS client needs, returned together in
 * SSLParams. Optional certificates form the trust store, and an optional BKS file supplies key
 * managers. Both feed one TLS SSLContext.
 */
package com.garvabex.data_track.net;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Trusts the given X.509 certificates, or the system's CAs when none are given; a BKS key
     * store (with its password) adds a client certificate.
     */
    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) throws Exception {
        KeyStore trustStore = null;
        if (certificates != null && certificates.length > 0) {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store, so it holds only the supplied certificates. They
            // are stored under cert0, cert1 and so on, and each stream is closed after reading.
            trustStore.load(null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < certificates.length; i++) {
                trustStore.setCertificateEntry("cert" + i, factory.generateCertificate(certificates[i]));
                certificates[i].close();
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        KeyManager[] keyManagers = null;
        if (bksFile != null) {
            KeyStore clientStore = KeyStore.getInstance("BKS");
            // A null password becomes an empty char array, used both to open the BKS file and to
            // unlock its keys.
            char[] pass = password == null ? new char[0] : password.toCharArray();
            clientStore.load(bksFile, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(clientStore, pass);
            keyManagers = kmf.getKeyManagers();
        }
        SSLParams params = new SSLParams();
        // Keeps the last X509TrustManager the factory offers. The same manager goes into the
        // context and into SSLParams, so a client can be given both.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) params.trustManager = (X509TrustManager) tm;
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; the null SecureRandom lets the
        // provider use its default.
        sslContext.init(keyManagers, new TrustManager[]{params.trustManager}, null);
        params.sSLSocketFactory = sslContext.getSocketFactory();
        return params;
    }
}
