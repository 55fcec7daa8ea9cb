/*
 * Process-wide holder of the CA choice for the HTTP client: setClientCA records whether only
 * custom CAs are trusted and the stream that holds them. trustManagerForCertificates turns such a
 * stream into an X509TrustManager whose trust store contains those certificates and nothing else.
 */
package com.valtetix.remotebank.sdk.config;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Whether the SDK's HTTP client trusts only the given CA certificates, and where they are read from.
 */
public final class ClientCAConfig {
    private static final ClientCAConfig INSTANCE = new ClientCAConfig();

    private boolean useCA;
    private InputStream inputStream;

    public static ClientCAConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores the flag and the stream; nothing is read here, so the stream must stay open
     * until trustManagerForCertificates reads it.
     */
    public void setClientCA(boolean useCA, InputStream inputStream) {
        this.useCA = useCA;
        this.inputStream = inputStream;
    }

    public boolean isUseCA() {
        return useCA;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /** A trust manager that trusts exactly the X.509 certificates read from in. */
    public X509TrustManager trustManagerForCertificates(InputStream in) throws GeneralSecurityException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(in);
        // An empty set would give a trust manager that accepts no server, so the method fails here
        // instead.
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty key store, so no I/O takes place and an
            // IOException is treated as impossible.
            keyStore.load(null, null);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        int index = 0;
        for (Certificate certificate : certificates) {
            // Aliases "0", "1" and onward give each certificate its own entry, so duplicates of
            // the same certificate do not overwrite one another.
            keyStore.setCertificateEntry(Integer.toString(index++), certificate);
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Exactly one trust manager of the X.509 kind is accepted; any other result from the
        // factory is rejected before the cast below.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers");
        }
        return (X509TrustManager) trustManagers[0];
    }
}
