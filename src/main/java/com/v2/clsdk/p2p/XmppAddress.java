package com.v2.clsdk.p2p;

/**
 * The XMPP server address
 */

public class XmppAddress {
    /**
     * Read by init for StartP2P and by login before each attempt.
     */
    public String host;
    public int port;
}
