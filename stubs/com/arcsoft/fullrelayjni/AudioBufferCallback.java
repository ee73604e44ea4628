package com.arcsoft.fullrelayjni;

/*
 * Stand-in for the callback interface of the maker's native audio SDK
 * (com.arcsoft.fullrelayjni.AudioBufferCallback): recorded microphone audio.
 */
public interface AudioBufferCallback {
    void HandleAudioBufferCB(byte[] buffer, int length, int offset, int decibel);
}
