/*
 * Serves a camera stream through a native TCP relay buffer. connect builds a proxy, takes its
 * handle from a RelayConnector and caches this stream in the shared ProxyCache when the handle is
 * nonzero, and close releases the handle and drops the proxy. The remaining methods mostly forward
 * to the proxy with that handle and, once closed, do nothing, return -1 or return an empty array.
 * Playback is driven by pairing setCallback, startPlayback and stopPlayback, and XMPP messages
 * leave through the same handle.
 */
package com.v2.clsdk.relay;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.utils.StatusCodes;
import com.v2.clsdk.xmpp.XmppMessage;

class TcpRelayStream extends CachedBuffer {
    private static final String TAG = "TCPBUFFERMANAGER";

    private final ProxyCache<TcpRelayStream> listener;

    public TcpRelayStream(String key, ProxyCache<TcpRelayStream> listener) {
        super(key);
        this.listener = listener;
    }

    @Override
    boolean connect(RelayConnector connector) {
        // Unlike the P2P stream, any nonzero handle, negative included, is cached.
        proxy = new TCPBufferProxy();
        handle = connector.connect(proxy);
        proxy.AM_Tcp_Buffer_Set_Printlog(ClLogger.getLogLevel() >= 2);
        ClLogger.logDebug(TAG, "init tcpbuffer " + getKey() + " handle = " + handle);
        if (handle != 0) {
            listener.put(this);
        }
        return handle != 0;
    }

    @Override
    void close() {
        ClLogger.logDebug(TAG, "uninit tcpbuffer " + getKey());
        if (handle != 0) {
            // The handle is cleared first, so a repeated close is skipped and isOpen turns false
            // before the native release.
            long handleSaved = handle;
            handle = 0;
            ClLogger.logDebug(TAG, "real Uninit srcID = " + getKey() + " handle = " + handleSaved);
            proxy.AM_Tcp_Buffer_Uninit(handleSaved);
            proxy = null;
        }
    }

    /**
     * Zero means not connected; connect sets it and close clears it.
     */
    private long handle;
    /**
     * Null before connect and after close; most methods test it before any native call.
     */
    private TCPBufferProxy proxy;

    @Override
    public void addAudioBuffer(long audioBuffer) {
        if (proxy != null) {
            proxy.AM_Tcp_Buffer_Add_Audiobuffer(handle, audioBuffer);
        }
    }

    @Override
    public void removeAudioBuffer() {
        if (proxy != null) {
            proxy.AM_Tcp_Buffer_Remove_Audiobuffer(handle);
        }
    }

    @Override
    public long getIpCameraTime() {
        if (proxy != null) {
            // Returns -1 when closed.
            return proxy.AM_Tcp_Buffer_Get_IPCameTime(handle);
        }
        return -1;
    }

    @Override
    public void setCallback(TCPBufferCallback listener) {
        if (proxy != null) {
            // Registers the Java callback, then switches on callback delivery for this handle;
            // stopPlayback switches it off again.
            proxy.SetTCPBufferCB(listener);
            proxy.AM_Tcp_Buffer_Set_Callback(handle, true);
        }
    }

    @Override
    public String getPlayUrl() {
        return "tcpliveview://tcphandle=" + handle;
    }

    @Override
    public void startPlayback() {
        if (proxy != null) {
            proxy.AM_Tcp_Buffer_Start_Playback(handle, true, 0, null, null);
        }
    }

    @Override
    public void stopPlayback() {
        if (proxy != null) {
            // Callback delivery is disabled before playback stops.
            proxy.AM_Tcp_Buffer_Set_Callback(handle, false);
            proxy.AM_Tcp_Buffer_Start_Playback(handle, false, 0, null, null);
        }
    }

    @Override
    public byte[] getThumbnail(int pixelwidth, int pixelheight) {
        if (proxy == null) {
            // An empty array, not null, when closed.
            return new byte[0];
        }
        ClLogger.logDebug(TAG, "getThumbnail tcpbuffer " + getKey() + " handle = " + handle);
        return proxy.AM_Tcp_Buffer_Get_Thumbnail(handle, pixelwidth, pixelheight, null);
    }

    public boolean isOpen() {
        return handle != 0;
    }

    @Override
    public void releaseThumbnail(byte[] bmpBuf) {
        // A null buffer is ignored.
        if (proxy != null && bmpBuf != null) {
            proxy.AM_Tcp_Buffer_Relase_Thumbnail(handle, bmpBuf);
        }
    }

    @Override
    public int uninstallSdCard() {
        if (proxy == null) {
            return -1;
        }
        ClLogger.logDebug(TAG, "unInstallSDCard tcpbuffer " + getKey() + " handle = " + handle);
        return proxy.AM_Tcp_Buffer_Uninstall_SDCard(handle, null);
    }

    @Override
    public int getTimelineSectionList(TimelineDef.InTimeLineParam inParam, TimelineDef.OutTimeLineParam outTimeLineParam) {
        ClLogger.logDebug(TAG, "getTimeLineSectionList via relay");
        if (proxy == null) {
            return -1;
        }
        // The relay path sends no device id and a false flag, unlike the P2P stream.
        return proxy.AM_Tcp_Buffer_Get_Timeline_Section_List(handle, null, false, inParam, outTimeLineParam);
    }

    @Override
    public int getSdCardInfo(SDCardInfo.SDCardUsage sdCardUsage) {
        if (proxy == null) {
            return -1;
        }
        ClLogger.logDebug(TAG, "getSDCardInfo tcpbuffer " + getKey() + " handle = " + handle);
        return proxy.AM_Tcp_Buffer_Query_SDCardInfo(handle, sdCardUsage, null);
    }

    @Override
    public void startFaceRegister(int cancel) {
        ClLogger.logInfo(TAG, String.format("start face register, step=[%s]", cancel));
        if (proxy != null) {
            // The step value is passed through along with a fixed string and two zeros.
            proxy.AM_Tcp_Buffer_StartFaceRegister(handle, "123456", cancel, 0, 0);
        }
    }

    @Override
    public int sendXmppMessage(String msg, XmppMessage relayXmppMsg) {
        // Guarded by the handle rather than the proxy and returns -1 when closed; msg fills the
        // argument that RelayConnection fills with an ip.
        if (isOpen()) {
            // Messages of request 16 or 4097 or an error type are sent with the sync flag set;
            // all others have it cleared. The long timeout is narrowed to int.
            boolean syncmsg = (relayXmppMsg.getRequest() == 16 ||
                    relayXmppMsg.getRequest() == 4097 ||
                    StatusCodes.isErrorCode(relayXmppMsg.getRequest()));
            return proxy.AM_Tcp_Buffer_Send_Xmpprelaymsg(handle, msg,
                    relayXmppMsg.toJson(), true, (int) relayXmppMsg.getTimeout(),
                    syncmsg, relayXmppMsg.getSession(), -1, false, 0, "");
        }
        return -1;
    }

}
