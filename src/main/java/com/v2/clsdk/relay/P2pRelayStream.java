/*
 * Serves a camera stream over a peer-to-peer buffer. connect builds a native buffer proxy and
 * takes its handle from a RelayConnector; on success it registers the stream in the shared
 * ProxyCache, and close releases the handle and drops the proxy. The handle and proxy are the
 * state the other methods share, and the methods that reach the proxy test it first, doing nothing
 * or returning -1 once it is gone. Live view is an rtpliveview URL built once from the camera key
 * and patched with the resolved full id, while the SD-card, thumbnail, playback and XMPP methods
 * return fixed values here.
 */
package com.v2.clsdk.relay;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.XmppMessage;

class P2pRelayStream extends CachedBuffer {
    private static final String TAG = "TCPBUFFERMANAGER";

    private final ProxyCache<P2pRelayStream> listener;
    private final Context appContext;

    private long handle;
    private TCPBufferProxy proxy;
    private String playUrl;

    /**
     * Keys the stream by the camera's source id and keeps the application context for building the
     * play URL later.
     */
    public P2pRelayStream(Context context, CameraInfo cam, ProxyCache<P2pRelayStream> listener) {
        super(cam.getSrcId());
        appContext = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    boolean connect(RelayConnector connector) {
        // A new proxy is made on every connect and the connector returns the handle. Only a
        // positive handle puts this stream in the cache, while any nonzero handle is reported as
        // success.
        proxy = new TCPBufferProxy();
        handle = connector.connect(proxy);
        // Native logging is on only when the logger level is 2 or higher.
        proxy.AM_Tcp_Buffer_Set_Printlog(ClLogger.getLogLevel() >= 2);
        if (handle > 0) {
            listener.put(this);
        }
        return handle != 0;
    }

    @Override
    void close() {
        if (handle != 0) {
            // Clearing the field before the native release makes a second close skip this block;
            // afterwards the proxy is null, so proxy-guarded methods do nothing.
            long handleSaved = handle;
            handle = 0;
            proxy.AM_P2P_Buffer_Uninit(handleSaved);
            proxy = null;
        }
    }

    @Override
    public void addAudioBuffer(long audioHandle) {
        if (proxy != null) {
            // The full id is resolved from the camera key on every call.
            String fullId = P2pManager.getInstance().resolveFullId(key);
            proxy.AM_P2P_Buffer_Add_AudioBuffer(handle, audioHandle, fullId);
        }
    }

    @Override
    public void removeAudioBuffer() {
        if (proxy != null) {
            proxy.AM_P2P_Buffer_Remove_AudioBuffer(handle);
        }
    }

    @Override
    public long getIpCameraTime() {
        // Constant 0 here, whereas the TCP stream asks the proxy and returns -1 only when closed.
        return 0;
    }

    @Override
    public void setCallback(TCPBufferCallback callback) {
        if (proxy != null) {
            proxy.SetTCPBufferCB(callback);
        }
    }

    @Override
    public String getPlayUrl() {
        // The URL is built once at the default sub resolution and cached; later calls only
        // re-check its first parameter.
        if (TextUtils.isEmpty(playUrl)) {
            playUrl = LiveViewUrls.buildLiveViewUrl(appContext, key, ServerConfig.getDefaultSubResolution());
        }
        String prefix = "rtpliveview://";
        // the first parameter may be missing; fill it in with the resolved id
        try {
            String paramStr = playUrl.substring(prefix.length());
            String[] pairs = paramStr.split("&");
            if (TextUtils.isEmpty(pairs[0]) || "null".equalsIgnoreCase(pairs[0])) {
                // An unknown key leaves the URL as it is.
                if (P2pManager.isKnownId(key)) {
                    pairs[0] = P2pManager.getInstance().resolveFullId(key);
                    StringBuilder sb = new StringBuilder();
                    sb.append(prefix);
                    for (String pair : pairs) {
                        // An ampersand goes before every pair except the first, which follows the
                        // prefix directly.
                        if (sb.length() > prefix.length()) {
                            sb.append("&");
                        }
                        sb.append(pair);
                    }
                    playUrl = sb.toString();
                }
            }
        } catch (Exception e) {
            ClLogger.logWarnWithException(TAG, e, "formatPlayUrl error");
        }
        return playUrl;
    }

    @Override
    public void startPlayback() {
        // NO-OP
    }

    @Override
    public void stopPlayback() {
        // NO-OP
    }


    @Override
    public byte[] getThumbnail(int pixelwidth, int pixelheight) {
        return new byte[0];
    }

    @Override
    public void releaseThumbnail(byte[] bmpBuf) {
        // NO-OP
    }

    @Override
    public int uninstallSdCard() {
        return -1;
    }

    @Override
    public int getTimelineSectionList(TimelineDef.InTimeLineParam inParam, TimelineDef.OutTimeLineParam outTimeLineParam) {
        ClLogger.logDebug(TAG, "getTimeLineSectionList via p2p");
        // Returns -1 when closed or when the camera key is not a known id.
        if (proxy == null || !P2pManager.isKnownId(key)) {
            return -1;
        }
        // The id sent is resolved from the request's device id, not from this stream's key, and is
        // sent with a true flag, where the relay stream passes null and false.
        String fullId = P2pManager.getInstance().resolveFullId(inParam.szDeviveID);
        return proxy.AM_Tcp_Buffer_Get_Timeline_Section_List(handle, fullId, true, inParam, outTimeLineParam);
    }

    @Override
    public int getSdCardInfo(SDCardInfo.SDCardUsage sdCardUsage) {
        return -1;
    }

    @Override
    public void startFaceRegister(int cancel) {
        // Only logs the step; nothing reaches the proxy.
        ClLogger.logInfo(TAG, String.format("start face register via p2p, step=[%s], it may be an api usage error", cancel));
    }

    @Override
    public int sendXmppMessage(String msg, XmppMessage relayXmppMsg) {
        // Returns -1 without sending anything.
        return -1;
    }
}
