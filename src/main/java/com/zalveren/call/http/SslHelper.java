/*
 * Builds the TLS socket factory and X.509 trust manager that OkHttp needs, optionally from a BKS
 * client key store and extra certificates. create loads the key managers and, if certificates were
 * given, a trust manager over just those. It wraps that manager in ChainTrustManager so the
 * platform store is tried first; with no certificates it uses the platform trust manager directly.
 * The trust manager is returned beside the factory because OkHttp's sslSocketFactory takes both.
 * Key or certificate loading failures are logged and treated as absent, while algorithm,
 * key-management and key-store errors in create become an AssertionError.
 */
package com.zalveren.call.http;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {

    /**
     * Pairs the socket factory with the trust manager it was built on; create fills both fields.
     */
    public static class SslSettings {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static SslSettings createDefault() {
        return create(null, null, null);
    }

    /**
     * keyStore and keyPass must both be non-null to add a client key. A null or empty certificates
     * array selects the platform trust store.
     */
    public static SslSettings create(InputStream keyStore, String keyPass, InputStream[] certificates) {
        SslSettings sslSettings = new SslSettings();
        X509TrustManager trustManager;
        try {
            KeyManager[] keyManagers = buildKeyManagers(keyStore, keyPass);
            TrustManager[] trustManagers = buildTrustManagers(certificates);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            if (trustManagers != null)
                trustManager = new ChainTrustManager(findX509TrustManager(trustManagers));
            else {
                // Without custom certificates, use the platform's trust store
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                trustManager = findX509TrustManager(factory.getTrustManagers());
            }
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the platform choose its default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslSettings.socketFactory = sslContext.getSocketFactory();
            sslSettings.trustManager = trustManager;
            return sslSettings;
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Loads each stream as one X.509 certificate into an empty in-memory key store, under aliases
     * "0", "1" and so on in array order. It returns the trust managers for that store. Any failure
     * is logged and yields null, after every stream has been closed.
     */
    private static TrustManager[] buildTrustManagers(InputStream... certInStreamList) {
        if (certInStreamList == null || certInStreamList.length <= 0) return null;
        try {
            int index = 0;
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store; a key store must be loaded before entries
            // can be set.
            keyStore.load(null);
            for (InputStream inputStream : certInStreamList) {
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(inputStream));
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("HttpsVerification", "prepareTrustManager: " + e.getMessage());
                    }
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            Log.e("HttpsVerification", "prepareTrustManager: " + e.getMessage());
            // Closing an already closed stream has no effect, so every stream can be closed here.
            for (InputStream inputStream : certInStreamList) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ioe) {
                        Log.e("HttpsVerification", "prepareTrustManager: " + ioe.getMessage());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads a BKS key store and uses keyPass both to open the store and to unlock its keys.
     * Missing input or any failure returns null, so no client key is offered.
     */
    private static KeyManager[] buildKeyManagers(InputStream keyInStream, String keyPass) {
        if (keyInStream == null || keyPass == null) return null;
        try {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(keyInStream, keyPass.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, keyPass.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            Log.e("HttpsVerification", "prepareKeyManager: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the first X509TrustManager in array order, or null if the array holds none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Checks the server chain against the system trust store first, then against the custom certificates.
     */
    private static class ChainTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager, customTrustManager;

        /**
         * The platform trust manager is looked up once here, when create runs, rather than on each
         * handshake.
         */
        public ChainTrustManager(X509TrustManager customTrustManager) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            defaultTrustManager = findX509TrustManager(factory.getTrustManagers());
            this.customTrustManager = customTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // A chain the platform rejects is retried against the custom certificates. Only the
            // custom manager's CertificateException propagates, so the handshake fails only when
            // both reject the chain.
            try {
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                customTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


}
