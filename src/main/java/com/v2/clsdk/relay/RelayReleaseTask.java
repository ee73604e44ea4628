/*
 * Releases the three stream caches in turn (P2P, relay, TCP) when run, typically on a background
 * thread.
 */
package com.v2.clsdk.relay;

class RelayReleaseTask implements Runnable {
    private ProxyCache<P2pRelayStream> p2pHolder;
    private ProxyCache<TcpRelayStream> relayHolder;
    private ProxyCache<TcpRelayStream> tcpHolder;

    public RelayReleaseTask(ProxyCache<P2pRelayStream> p2pHolder, ProxyCache<TcpRelayStream> relayHolder, ProxyCache<TcpRelayStream> tcpHolder) {
        this.p2pHolder = p2pHolder;
        this.relayHolder = relayHolder;
        this.tcpHolder = tcpHolder;
    }

    @Override
    public void run() {
        // Each field is nulled after its release, so the task can run only once; a second run
        // would throw NullPointerException.
        p2pHolder.releaseAll();
        p2pHolder = null;
        relayHolder.releaseAll();
        relayHolder = null;
        tcpHolder.releaseAll();
        tcpHolder = null;

    }
}
