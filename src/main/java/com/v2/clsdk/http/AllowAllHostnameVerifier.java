/*
 * Hostname verifier that accepts every host name for any TLS session; HttpClient installs it only
 * on the staging client.
 */
package com.v2.clsdk.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * 默认允许所有的主机
 */
class AllowAllHostnameVerifier implements HostnameVerifier {

    final HttpClient client;

    AllowAllHostnameVerifier(HttpClient httpClient) {
        client = httpClient;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return true;
    }
}
