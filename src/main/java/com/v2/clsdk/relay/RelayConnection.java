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
     * Returns -1 while there is no handle. The flag rule matches TcpRelayStream: request 16 or 4097
     * or an error type set the expedited flag.
     */
    public int sendMessage(String ip, XmppMessage pMsg) {
        if (!isConnected()) {
            return -1;
        }

        boolean expeditedMsg = 16 == pMsg.getRequest() ||
                4097 == pMsg.getRequest() ||
                StatusCodes.isErrorCode(pMsg.getRequest());
        return proxy.AM_Tcp_Buffer_Send_Xmpprelaymsg(handle, ip,
                pMsg.toJson(), true, (int) pMsg.getTimeout(),
                expeditedMsg, pMsg.getSession(), -1, false, 0, "");
    }

    private boolean isConnected() {
        return handle != 0;
    }
}
