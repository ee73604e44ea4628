package com.arcsoft.fullrelayjni;

/*
 * Stand-in for the maker's native audio capture SDK client com.arcsoft.fullrelayjni.AudioBufferProxy
 * (microphone capture and echo cancelling for two-way talk), which is not available. No buffer is
 * opened (handle 0) and starting answers failure (-1).
 */
public class AudioBufferProxy {
    private static final int FAILED = -1;

    private AudioBufferCallback callback;

    public static String AM_Audio_Buffer_Get_Version() {
        return "stand-in";
    }

    public long AM_Audio_Buffer_Init(String iniPath, int sampleRate, int fourcc) {
        return 0;
    }

    public void AM_Audio_Buffer_Uninit(long handle) {
    }

    public void SetAudioBufferCB(AudioBufferCallback callback) {
        this.callback = callback;
    }

    public void AM_Audio_Buffer_Add_Recorder_Callback(long handle, boolean enabled) {
    }

    public int AM_Audio_Buffer_Start(long handle, String param, long outputPointer) {
        return FAILED;
    }

    public void AM_Audio_Buffer_Stop(long handle) {
    }

    public long AM_Audio_Buffer_Get_Recorder_Audio_Sessionid(long handle) {
        return 0;
    }

    public long AM_Audio_Buffer_Get_Recorder_Audio_Decibel(long handle) {
        return 0;
    }
}
