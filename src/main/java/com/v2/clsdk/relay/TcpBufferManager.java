package com.v2.clsdk.relay;

import android.content.Context;

import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.p2p.P2pManager;

/**
 * The native tcp buffer manager, which maintain and cache all opened tcp buffer connections.
 */
public class TcpBufferManager {

    static {
        // Loads once at class init, before any stream exists. Crypto loads before ssl, and
        // audiobuffer before tcpbuffer.
        try {
            System.loadLibrary("mv3_platform");
            System.loadLibrary("mv3_common");
            System.loadLibrary("crypto");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("protobuf");
            System.loadLibrary("ssl");
            System.loadLibrary("audiobuffer");
            System.loadLibrary("tcpbuffer");

            ClLogger.logDebug("TCPBUFFERMANAGER", "TCPBUFFER version: " + TCPBufferProxy.AM_Tcp_Buffer_Get_Version());
        } catch (Exception ex) {
            ClLogger.logWarnWithException("TCPBUFFERMANAGER", ex, "load libs for tcpbuffer error");
        }
    }

    // synchronize all operations for thread safe
    private static Object lock = new Object();

    // caches for per server info
    private static ProxyCache<P2pRelayStream> p2pCache = new ProxyCache<P2pRelayStream>();
    /**
     * Each connection kind has its own cache, all keyed by srcId, so one camera can hold a P2P, a
     * relay and a four-channel stream at once.
     */
    private static ProxyCache<TcpRelayStream> relayCache = new ProxyCache<TcpRelayStream>();
    private static ProxyCache<TcpRelayStream> fourChannelCache = new ProxyCache<TcpRelayStream>();

    /**
     * Clear all caches
     */
    public static void clearAll() {
        ClLogger.logDebug("TCPBUFFERMANAGER", "begin tcpbuffer clear");
        // Fresh caches are swapped in under the lock. The old ones are closed on a new thread, so
        // the caller does not wait on native teardown.
        synchronized (lock) {
            // release all proxies on background thread
            new Thread(new RelayReleaseTask(p2pCache, relayCache, fourChannelCache), "StopFullRelayThread").start();
            // now clear all cached data
            p2pCache = new ProxyCache<P2pRelayStream>();
            relayCache = new ProxyCache<TcpRelayStream>();
            fourChannelCache = new ProxyCache<TcpRelayStream>();
        }
    }

    /**
     * Get p2p stream from cache or create a new buffer stream.
     *
     * @param context the context
     * @param info the camera info
     * @return a p2p stream
     */
    public static RelayStream getP2pBuffer(final Context context, final CameraInfo info) {
        // The P2P buffer is built from P2pManager's native handle when the stream connects.
        RelayConnector conf = new RelayConnector() {
            @Override
            public long connect(TCPBufferProxy proxy) {
                return proxy.AM_P2P_Buffer_Init(P2pManager.getInstance().getNativeHandle(), 0);
            }

            @Override
            public String getSrcId() {
                return info.getSrcId();
            }
        };

        // Lookup and connect share the lock, so two callers for one camera cannot open two
        // streams. The new stream is given the cache rather than being put into it here.
        synchronized (lock) {
            String key = conf.getSrcId();
            RelayStream tcpBuffer = p2pCache.get(key);
            if (tcpBuffer == null) {
                P2pRelayStream p2pStream = new P2pRelayStream(context, info, p2pCache);
                tcpBuffer = p2pStream;
                p2pStream.connect(conf);
            }

            return tcpBuffer;
        }
    }

    /**
     * Get relay stream from cache or create a new relay stream.
     *
     * @param context the context
     * @param info the camera info
     * @return a relay stream
     */
    public static RelayStream getRelayBuffer(final Context context, final CameraInfo info) {
        synchronized (lock) {
            // On a cache hit the connector is built but never connects; only a new stream
            // connects.
            RelayConnector conf = TcpBufferFactory.createConfig(context, info);

            // try existing buffer in cache
            String key = conf.getSrcId();
            RelayStream tcpBuffer = relayCache.get(key);
            if (tcpBuffer != null) {
                ClLogger.logDebug("TCPBUFFERMANAGER", "get tcpbuffer from exist " + key);
            } else {
                ClLogger.logDebug("TCPBUFFERMANAGER", "get tcpbuffer from new " + key);
                TcpRelayStream relayStream = new TcpRelayStream(key, relayCache);
                tcpBuffer = relayStream;
                relayStream.connect(conf);
            }

            return tcpBuffer;
        }
    }

    /**
     * Get relay stream from cache or create a new relay stream for four channel viewing.
     *
     * @param context the context
     * @param info the camera info
     * @return a relay stream for four channel
     */
    public static RelayStream getFourChannelBuffer(final Context context, final CameraInfo info) {
        synchronized (lock) {
            RelayStream tcpBuffer;
            // Low-res cameras get their own four-channel cache at qvga; other cameras share the
            // single-view relay stream. The nested getRelayBuffer takes the same lock again, which
            // Java's reentrant monitors allow.
            if (TcpBufferFactory.isLowResCamera(info)) {
                // low resolution camera, use lower resolution for four channel view
                RelayConnector conf = TcpBufferFactory.createLowResConfig(context, info);
                String key = conf.getSrcId();
                tcpBuffer = fourChannelCache.get(key);
                if (tcpBuffer != null) {
                    ClLogger.logDebug("TCPBUFFERMANAGER", "get tcpbuffer for 4 channel from exist " + key);
                } else {
                    ClLogger.logDebug("TCPBUFFERMANAGER", "get tcpbuffer for 4 channel from new " + key);
                    TcpRelayStream relayStream = new TcpRelayStream(key, fourChannelCache);
                    tcpBuffer = relayStream;
                    relayStream.connect(conf);
                }
            } else {
                // normal resolution camera, reuse relay buffer
                ClLogger.logDebug("TCPBUFFERMANAGER", "get tcpbuffer for 4 channels but reusing getTcpProxy");
                tcpBuffer = getRelayBuffer(context, info);
            }

            return tcpBuffer;
        }
    }

}
