/*
 * SSLSocketFactory wrapper that forwards every call to a delegate factory and limits each socket
 * it creates to TLSv1.2. HttpClient.enableTls12 installs it on older Android versions. Cipher
 * suites are reported from the delegate unchanged, and only the protocol list is altered.
 */
package com.v2.clsdk.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 只启用 TLSv1.2 协议的 SSLSocketFactory
 */
public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * Creates the actual sockets; this class only adjusts the result.
     */
    final SSLSocketFactory delegate;
    //这里并没有设置enabledCipherSuites
    private static final String[] TLS_PROTOCOLS = new String[]{"TLSv1.2"};

    public Tls12SocketFactory(SSLSocketFactory ssf) {
        this.delegate = ssf;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The layered variant wraps an existing socket s. The socket it returns gets the same
        // protocol limit as the other variants.
        return applyProtocols(this.delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return applyProtocols(this.delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return applyProtocols(this.delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applyProtocols(this.delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return applyProtocols(this.delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Plain non-SSL sockets pass through unchanged. If the platform rejects the TLSv1.2 protocol
     * name, setEnabledProtocols throws IllegalArgumentException, which propagates out of
     * createSocket.
     */
    private Socket applyProtocols(Socket socket) {
        //如果是SSLSocket的实例
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return socket;
    }
}
