/*
 * X509TrustManager whose client and server checks do nothing and return normally, so every
 * certificate chain is accepted. It reports no accepted issuers. HttpClient uses it only for the
 * staging client.
 */
package com.v2.clsdk.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 默认信任所有的证书
 */
class TrustAllManager implements X509TrustManager {

    final HttpClient client;

    TrustAllManager(HttpClient httpClient) {
        client = httpClient;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array rather than null, so callers can iterate over the result without
        // a null check.
        return new X509Certificate[0];
    }
}
