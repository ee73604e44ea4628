package com.arcsoft.fullrelayjni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * Stand-in for the maker's native MP4 muxer client com.arcsoft.fullrelayjni.Mp4MuxProxy (records a
 * live stream to an MP4 file and converts raw recordings), which is not available. No muxer is
 * opened (handle 0) and no stream data reaches it: a recording started after setlibrary ends as
 * an MP4 file holding only its file-type header, named by its start time, in the library folder;
 * without a folder it gives no file (null). Converting answers false.
 */
public class Mp4MuxProxy {
    private static final byte[] FTYP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private TCPBufferCallback callback;
    private String folder;
    private Date started;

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
        folder = path;
    }

    public long AM_mp4mux_proxy_getcb(long handle) {
        return 0;
    }

    public void SetTCPBufferCB(TCPBufferCallback callback) {
        this.callback = callback;
    }

    public void AM_mp4mux_proxy_startrecord(long handle) {
        started = new Date();
    }

    public String AM_mp4mux_proxy_stoprecord(long handle) {
        if (folder == null || folder.isEmpty() || started == null) {
            return null;
        }
        File file = new File(folder, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(started) + ".mp4");
        started = null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(FTYP);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public boolean AM_mp4mux_proxy_startraw2mp4(long handle, String rawFile, String mp4File) {
        return false;
    }

    public void AM_mp4mux_proxy_cancelraw2mp4(long handle) {
    }
}
