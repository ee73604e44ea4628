package com.arcsoft.fullrelayjni;

/*
 * Stand-in for the maker's native MP4 muxer client com.arcsoft.fullrelayjni.Mp4MuxProxy (records a
 * live stream to an MP4 file and converts raw recordings), which is not available. No muxer is
 * opened (handle 0), recording gives no file (null) and converting answers false.
 */
public class Mp4MuxProxy {
    private TCPBufferCallback callback;

    public static String AM_mp4mux_Get_Version() {
        return "stand-in";
    }

    public static String AM_mp4mux_proxy_Get_Version() {
        return "stand-in";
    }

    public long AM_Mp4mux_Proxy_Init(int flags) {
        return 0;
    }

    public void AM_mp4mux_proxy_uninit(long handle) {
    }

    public void AM_mp4mux_proxy_setlibrary(long handle, String path) {
    }

    public long AM_mp4mux_proxy_getcb(long handle) {
        return 0;
    }

    public void SetTCPBufferCB(TCPBufferCallback callback) {
        this.callback = callback;
    }

    public void AM_mp4mux_proxy_startrecord(long handle) {
    }

    public String AM_mp4mux_proxy_stoprecord(long handle) {
        return null;
    }

    public boolean AM_mp4mux_proxy_startraw2mp4(long handle, String rawFile, String mp4File) {
        return false;
    }

    public void AM_mp4mux_proxy_cancelraw2mp4(long handle) {
    }
}
