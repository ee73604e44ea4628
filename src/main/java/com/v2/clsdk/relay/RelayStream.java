/*
 * Operations a client can perform on a camera stream, whether it is carried over peer-to-peer or
 * over the TCP relay; both CachedBuffer streams shown here implement it.
 */
package com.v2.clsdk.relay;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.clsdk.xmpp.XmppMessage;

public interface RelayStream {
    void addAudioBuffer(long handle);

    void removeAudioBuffer();

    void setCallback(TCPBufferCallback callback);

    String getPlayUrl();

    byte[] getThumbnail(int width, int height);

    void releaseThumbnail(byte[] bmpBuf);

    void startPlayback();

    void stopPlayback();

    int uninstallSdCard();

    int getTimelineSectionList(TimelineDef.InTimeLineParam inParam, TimelineDef.OutTimeLineParam outTimeLineParam);

    int getSdCardInfo(SDCardInfo.SDCardUsage sdCardUsage);

    void startFaceRegister(int step);

    /**
     * The P2P stream returns 0, while the TCP stream returns -1 when closed.
     */
    long getIpCameraTime();

    int sendXmppMessage(String msg, XmppMessage relayXmppMsg);
}
