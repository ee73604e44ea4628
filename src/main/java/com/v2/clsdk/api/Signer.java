package com.v2.clsdk.api;

import com.v2.clsdk.utils.Md5Utils;

/**
 * Signs request bodies: the signature is the MD5 of the client secret, "&" and the body text,
 * the same form the SDK uses for the signed download and thumbnail URLs.
 */
public class Signer {
    private static final Signer instance = new Signer();

    public static Signer getInstance() {
        return instance;
    }

    public String sign(String secret, String text) {
        return Md5Utils.md5((secret == null ? "" : secret) + "&" + (text == null ? "" : text));
    }
}
