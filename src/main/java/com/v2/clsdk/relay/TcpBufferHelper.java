/*
 * Opens a native relay buffer with flags chosen per camera and returns its handle.
 */
package com.v2.clsdk.relay;

import android.text.TextUtils;

import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.model.CameraInfo;

public class TcpBufferHelper {
    // init relay connection
    public static long initTcpBuffer(TCPBufferProxy proxy, TCPBufferConfig config, CameraInfo info) {
        int flags = getRelayFlags(info);
        // The native handle is returned unchanged, with no check here.
        long handle = proxy.AM_Tcp_Buffer_Init_Config(config, flags);
        ClLogger.logDebug("SDKWrapper", "initTcpBuffer " + info.getSrcId() + " ---> " + handle);
        return handle;
    }

    public static int getRelayFlags(CameraInfo info) {
        int flags = 0x226;
        // Doorbell devices, matched by model name or by camera model 9, get extra bits: 0x226 |
        // 0xA22 gives 0xA26. A null info keeps 0x226.
        if (info != null && (!TextUtils.isEmpty(info.getModel()) && info.getModel().contains("Doorbell") || info.getCameraModel() == 9)) {
            // need extra PRE_CONNECT flag for doorbell devices
            flags |= 0xA22;
            ClLogger.logDebug("SDKWrapper", "Doorbell device adds PRE_CONNECT flag for relay: " + info.getSrcId());
        }
        return flags;
    }
}
