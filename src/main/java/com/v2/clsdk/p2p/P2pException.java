package com.v2.clsdk.p2p;

/**
 * This is P2P-related exception
 */

public class P2pException extends Exception {
    /**
     * This exception is checked, so callers of P2pPacketHeader.toBytes must catch or declare it.
     */
    public P2pException(String message) {
        super(message);
    }
}
