package com.arcsoft.closeli.iot.result;

/**
 * What the core SDK client returns for an IoT request, as JSON: its own code and the server's
 * answer text (sdkData).
 */
public class IOTSDKResult {
    private int sdkCode;
    private String sdkData;

    public int getSdkCode() {
        return sdkCode;
    }

    public void setSdkCode(int sdkCode) {
        this.sdkCode = sdkCode;
    }

    public String getSdkData() {
        return sdkData;
    }
}
