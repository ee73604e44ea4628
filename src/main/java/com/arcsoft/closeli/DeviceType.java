package com.arcsoft.closeli;

/** The product line the app is built for: plain IP cameras or the ChangXing variant. */
public enum DeviceType {
    IPC,
    ChangXing;

    /** The ChangXing screens draw video in the YUV window format. */
    public boolean useAlternatePixelFormat() {
        return this == ChangXing;
    }
}
