/*
 * Two independent entry points. setupConnection swaps an HTTPS connection's socket factory for one
 * that trusts the single certificate read from the configured file. createHttpClient builds an
 * Apache client with fixed connect and socket time-outs. setupConnection sets no time-outs, so
 * callers set those themselves, as ImageUploader does.
 */
package com.arcsoft.closeli.utils;

import com.arcsoft.closeli.StoragePaths;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Sets up the app's HTTP connections: 30 s time-outs, and for HTTPS the test servers' CA
 * certificate when one is configured (StoragePaths.getCaCertPath), else the system's.
 */
public class HttpHelper {
    private static final int TIMEOUT = 30 * 1000;

    public static void setupConnection(HttpsURLConnection connection) {
        String caPath = StoragePaths.getCaCertPath();
        // No path, or a path naming no file, leaves the connection with its default socket
        // factory.
        if (caPath == null || !new File(caPath).exists()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(caPath);
            Certificate ca;
            try {
                ca = CertificateFactory.getInstance("X.509").generateCertificate(in);
            } finally {
                in.close();
            }
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory store, so the one entry added next is
            // the only certificate the trust managers accept.
            store.load(null, null);
            store.setCertificateEntry("ca", ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            // Only this connection gets the new factory; other connections keep the default one.
            connection.setSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            // the certificate is unreadable: the system's trust stays in place
        }
    }

    public static DefaultHttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        return new DefaultHttpClient(params);
    }
}
