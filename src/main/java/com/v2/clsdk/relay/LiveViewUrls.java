/*
 * Builds an rtpliveview URL that joins the resolved full device id, the native P2P session handle
 * and the stream name parameter.
 */
package com.v2.clsdk.relay;

import android.content.Context;

import com.v2.clsdk.p2p.P2pManager;

class LiveViewUrls {
    public static String buildLiveViewUrl(Context context, String srcId, String playParam) {
        String fullId = P2pManager.getInstance().resolveFullId(srcId);
        long session = P2pManager.getInstance().getNativeHandle();
        return String.format("rtpliveview://%s&%s&param=streamname=%s", fullId, session, playParam);
    }
}
