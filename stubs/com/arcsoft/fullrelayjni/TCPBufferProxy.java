package com.arcsoft.fullrelayjni;

/*
 * Stand-in for the maker's native relay/stream buffer SDK client
 * com.arcsoft.fullrelayjni.TCPBufferProxy, which is not available. There is no relay server or
 * camera to reach, so no buffer is opened (handle 0) and every call that needs one answers
 * failure (-1 / null); callbacks and flags are only kept.
 */
public class TCPBufferProxy {
    private static final int FAILED = -1;

    private TCPBufferCallback callback;
    private boolean printLog;

    public static String AM_Tcp_Buffer_Get_Version() {
        return "stand-in";
    }

    public void SetTCPBufferCB(TCPBufferCallback callback) {
        this.callback = callback;
    }

    public void AM_Tcp_Buffer_Set_Printlog(boolean enabled) {
        printLog = enabled;
    }

    public long AM_P2P_Buffer_Init(long p2pHandle, int flags) {
        return 0;
    }

    public void AM_P2P_Buffer_Uninit(long handle) {
    }

    public void AM_P2P_Buffer_Add_AudioBuffer(long handle, long audioHandle, String fullId) {
    }

    public void AM_P2P_Buffer_Remove_AudioBuffer(long handle) {
    }

    public long AM_Tcp_Buffer_Init_Config(TCPBufferConfig config, int flags) {
        return 0;
    }

    public void AM_Tcp_Buffer_Uninit(long handle) {
    }

    public void AM_Tcp_Buffer_Add_Audiobuffer(long handle, long audioHandle) {
    }

    public void AM_Tcp_Buffer_Remove_Audiobuffer(long handle) {
    }

    public long AM_Tcp_Buffer_Get_IPCameTime(long handle) {
        return 0;
    }

    public void AM_Tcp_Buffer_Set_Callback(long handle, boolean enabled) {
    }

    public int AM_Tcp_Buffer_Start_Playback(long handle, boolean start, int time, String url, String param) {
        return FAILED;
    }

    public byte[] AM_Tcp_Buffer_Get_Thumbnail(long handle, int width, int height, String param) {
        return null;
    }

    public void AM_Tcp_Buffer_Relase_Thumbnail(long handle, byte[] buffer) {
    }

    public int AM_Tcp_Buffer_Uninstall_SDCard(long handle, String param) {
        return FAILED;
    }

    public int AM_Tcp_Buffer_Get_Timeline_Section_List(long handle, String fullId, boolean p2p,
                                                       TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out) {
        return FAILED;
    }

    public int AM_Tcp_Buffer_Query_SDCardInfo(long handle, SDCardInfo.SDCardUsage usage, String param) {
        return FAILED;
    }

    public int AM_Tcp_Buffer_StartFaceRegister(long handle, String code, int step, int a, int b) {
        return FAILED;
    }

    public int AM_Tcp_Buffer_Send_Xmpprelaymsg(long handle, String target, String content, boolean needAck, int timeoutMs,
                                               boolean sync, int sessionId, int channel, boolean offline, int flags,
                                               String extra) {
        return FAILED;
    }
}
