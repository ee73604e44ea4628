/*
 * Builds the Wi-Fi pairing data for a QR code. The constructor passes the network fields to the
 * base class, then pulls the signed-in account and a token from CloudManager and a prefixed locale
 * from LocaleUtils. setEncryption keeps the enum and its integer form in step. Copies are rebuilt
 * through the constructor rather than field by field.
 */
package com.v2.clsdk.qrcode;

import android.text.TextUtils;

import com.privarex.config.BaseQrCodeInfo;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.timeline.CloudManager;
import com.v2.clsdk.utils.LocaleUtils;

public class QrCodeConfig extends BaseQrCodeInfo {
    private static String logTag = "QRCodeInfo"; 

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public BaseQrCodeInfo duplicate() {
        return copy();
    }

    public QrCodeConfig(String name, String ssid, String password, WifiEncryption encryption) {
        super("", "", ssid, password, name, -1, "");
        CloudManager cloudManager = CloudManager.getInstance();
        setAccount(cloudManager.getAccount());

        String shortToken;
        // Prefers the short token; when it is empty, the account password goes into the token slot
        // instead.
        if (!TextUtils.isEmpty(cloudManager.getShortToken())) {
            shortToken = cloudManager.getShortToken();
            ClLogger.logDebug(logTag, "use shortToken");
        }
        else {
            shortToken = cloudManager.getPassword();
            ClLogger.logDebug(logTag, "shortToken is empty, use password (is empty): " + TextUtils.isEmpty(shortToken));
        }
        setToken(shortToken);
        
        setLocale(LocaleUtils.getLocale(true));
        setEncryption(encryption);
    }

    /**
     * A null encryption throws NullPointerException here, including from the constructor.
     */
    public void setEncryption(WifiEncryption encryption) {
        this.encryption = encryption;
        setEncryptionType(encryption.getValue());
    }

    public WifiEncryption getEncryption() {
        return encryption;
    }
    
    /**
     * Only name, SSID, password and encryption carry over. The account, token and locale are read
     * again from CloudManager and LocaleUtils, so a copy reflects the session at the time of
     * copying.
     */
    public QrCodeConfig copy() {
        return new QrCodeConfig(getName(), getSsid(), getPassword(), getEncryption());
    }

    private WifiEncryption encryption;
}
