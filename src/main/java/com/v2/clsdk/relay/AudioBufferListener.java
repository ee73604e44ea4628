/*
 * Receives recorded audio buffers with their length, offset and decibel reading.
 */
package com.v2.clsdk.relay;

public interface AudioBufferListener {
    public void onAudioBuffer(byte[] buffer, int len, int nOffset, int nDecibel);
}
