/*
 * Opens a connection on the given proxy; callers treat handle zero as failure.
 */
package com.v2.clsdk.relay;

import com.arcsoft.fullrelayjni.TCPBufferProxy;

public interface RelayConnector {
    long connect(TCPBufferProxy proxy);

    String getSrcId();
}
