package com.arcsoft.p2p;

/*
 * Stand-in for the callback interface of the maker's native P2P/XMPP SDK
 * (com.arcsoft.p2p.P2PWrapperCallback), which is not available. The events the SDK reports.
 */
public interface P2PWrapperCallback {
    void CBHandleConnectionEvent(P2PWrapper wrapper, String fullId, int status);

    TransSessionEvent CBHandleFileEvent(P2PWrapper wrapper, long fileSize, String fullId, long channelId, int opcode,
                                        String result, boolean isRemote);

    void CBHandleFriendEvent(P2PWrapper wrapper, String initiator, int status, String helloMsg);

    void CBHandleRemoteConnect(P2PWrapper wrapper, long channelId);

    void CBHandleRemoteData(P2PWrapper wrapper, long channelId, int result);

    void CBHandleUserEvent(P2PWrapper wrapper, String fullId, int status);

    void CBHandleMessageEvent(P2PWrapper wrapper, String fullId, String result, boolean isOnline, int imType);

    void CBHandleMUCEvent(P2PWrapper wrapper, String mucName, String initId, String mucText, int init);

    void CBHandleLocalEvent(P2PWrapper wrapper, int error, long session);
}
