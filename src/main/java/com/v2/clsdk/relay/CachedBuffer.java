package com.v2.clsdk.relay;

/**
 * Cached relay buffer.
 */
abstract class CachedBuffer implements RelayStream {

    // the key to cache tcpbuffer
    final String key;

    /**
     * ProxyCache indexes the entry by this key, which stays fixed for the entry's lifetime.
     */
    CachedBuffer(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    abstract boolean connect(RelayConnector conf);

    abstract void close();
}
