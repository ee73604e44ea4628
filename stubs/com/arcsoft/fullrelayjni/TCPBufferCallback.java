package com.arcsoft.fullrelayjni;

/*
 * Stand-in for the callback interface of the maker's native relay SDK
 * (com.arcsoft.fullrelayjni.TCPBufferCallback): stream and relay events.
 */
public interface TCPBufferCallback {
    void HandleTCPBufferCB(int type, String message);

    void HandleTCPBufferCBUserData(int type, long userData);

    void HandleTCPBufferCBCommon(String content);

    void HandleTCPBufferCBType(int type, int code, String data);
}
