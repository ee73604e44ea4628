package com.v2.clsdk.relay;

import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.v2.clsdk.utils.StatusCodes;
import com.v2.clsdk.xmpp.XmppMessage;

/**
 * Websoket connect information
 */
public class RelayConnection {

    private long handle;
    private TCPBufferProxy proxy;

    /**
     * Returns -1 while there is no handle. The flag rule matches TcpRelayStream: type 16, category
     * 4097 or an error type set the expedited flag.
     */
    public int sendMessage(String ip, XmppMessage pMsg) {
        if (!isConnected()) {
            return -1;
        }

        boolean expeditedMsg = 16 == pMsg.getMessageType() ||
                4097 == pMsg.getCategory() ||
                StatusCodes.isErrorCode(pMsg.getMessageType());
        return proxy.AM_Tcp_Buffer_Send_Xmpprelaymsg(handle, ip,
                pMsg.getContent(), true, (int) pMsg.getTimeout(),
                expeditedMsg, pMsg.getSessionId(), -1, false, 0, "");
    }

    private boolean isConnected() {
        return handle != 0;
    }
}
