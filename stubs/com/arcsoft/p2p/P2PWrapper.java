package com.arcsoft.p2p;

import android.content.Context;

/*
 * Stand-in for the maker's native P2P/XMPP SDK client com.arcsoft.p2p.P2PWrapper, which is not
 * available. Starting (which needs an XMPP server address), settings and stopping are kept in
 * memory; there is no XMPP server or camera to reach, so logging in answers failure (-1), no
 * peer is online, messages and data are not delivered (-1 / false / null) and no channel is
 * opened (handle 0).
 */
public class P2PWrapper {
    private static final int FAILED = -1;
    private static P2PWrapper instance;

    private final P2PWrapperCallback callback;
    private boolean started;
    private boolean networkAvailable = true;
    private String xmppHost;
    private int xmppPort;
    private String token;

    private P2PWrapper(P2PWrapperCallback callback) {
        this.callback = callback;
    }

    public static synchronized P2PWrapper getInstance(P2PWrapperCallback callback) {
        if (instance == null) {
            instance = new P2PWrapper(callback);
        }
        return instance;
    }

    public synchronized int StartP2P(String iniPath, String caPath, String appId, Context context, int type,
                                     boolean debug, String host, int port) {
        xmppHost = host;
        xmppPort = port;
        started = host != null && host.length() > 0;
        return started ? 0 : FAILED;
    }

    public synchronized void StopP2P() {
        started = false;
        token = null;
    }

    public void SetLogMode(boolean enabled, boolean toFile) {
    }

    public void HideOtherProductNode(boolean hide) {
    }

    public synchronized void SetXmppServerAddr(String host, int port) {
        xmppHost = host;
        xmppPort = port;
    }

    public synchronized void SetNetworkStatus(boolean available) {
        networkAvailable = available;
    }

    public long GetNativeP2PHandle() {
        return 0;
    }

    public String GetSdkVersion() {
        return "stand-in";
    }

    public int Login(int type, String account, String password, String selfId, String resource, String appId) {
        return FAILED;
    }

    public int AccessToken(int type, String unifiedId, String accessToken, String selfId) {
        return FAILED;
    }

    public synchronized String GetToken() {
        return token;
    }

    public synchronized void Logout(boolean wait) {
        token = null;
    }

    public long CreateAppObjByFullId(String fullId, boolean relay) {
        return 0;
    }

    public void DestroyAppObj(long handle) {
    }

    public int GetP2pConnectType(String fullId) {
        return FAILED;
    }

    public int SendMessage(String fullId, String json, int timeoutMs, boolean needAck, boolean offline) {
        return FAILED;
    }

    public boolean SendData(long handle, byte[] data, boolean block) {
        return false;
    }

    public int SendData(long handle, byte[] data, int timeoutMs, boolean block) {
        return FAILED;
    }

    public byte[] RecvData(long handle, int length, int timeoutMs) {
        return null;
    }

    public boolean RecvDataWithBuf(long handle, byte[] buffer, int length, int timeoutMs) {
        return false;
    }

    public String GetPeerId(long channelId) {
        return null;
    }

    public void FriendAccept(String fullId, boolean accept) {
    }
}
