/*
 * Maps each Wi-Fi security mode to the integer that QrCodeConfig stores as its encryption type.
 */
package com.v2.clsdk.qrcode;

public enum WifiEncryption {
    Visible(-1),    
    OpenNetwork(0),
    WPA(1),
    WPA2(2),
    WEP(3),
    ;
    
    private final int value;
    
    WifiEncryption(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }
}
