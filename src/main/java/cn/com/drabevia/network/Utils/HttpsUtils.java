/*
 * Builds pinned TLS objects from the .cer files at the root of the app's assets. getTrustManager
 * loads each such certificate into a fresh in-memory key store, throws an IOException when none
 * was found, and returns the platform's default trust manager built over that store.
 * getSSLSocketFactory puts the trust manager from its own getTrustManager call into a TLS context
 * and returns that context's socket factory.
 */
package cn.com.drabevia.network.Utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL pinning: the pinned certificates are the .cer files in the app's assets, and only servers
 * that show one of them are trusted. With none shipped, no pinned factory can be built.
 */
public class HttpsUtils {

    public static X509TrustManager getTrustManager() throws GeneralSecurityException, IOException {
        AssetManager assets = LauncherApplicationAgent.getInstance().getApplicationContext().getAssets();
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream and password makes an empty, usable store; without a load
        // call, setCertificateEntry throws.
        keyStore.load(null, null);
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // Only the asset root is listed. Each certificate is stored under its file name as its
        // alias, so two files can't overwrite each other.
        for (String name : assets.list("")) {
            if (name.endsWith(".cer")) {
                InputStream in = assets.open(name);
                try {
                    keyStore.setCertificateEntry(name, certificateFactory.generateCertificate(in));
                } finally {
                    in.close();
                }
            }
        }
        // A missing .cer file is reported here as an IOException, so callers catch a single
        // exception type.
        if (keyStore.size() == 0) {
            throw new IOException("no pinned certificate");
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        // The first manager that the default-algorithm factory returns is taken to be the X.509
        // one.
        return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
    }

    public static SSLSocketFactory getSSLSocketFactory() throws GeneralSecurityException, IOException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered. Each call reads the assets
        // again, so this trust manager is a different object from any returned by an earlier
        // getTrustManager call.
        sslContext.init(null, new TrustManager[]{getTrustManager()}, null);
        return sslContext.getSocketFactory();
    }
}
