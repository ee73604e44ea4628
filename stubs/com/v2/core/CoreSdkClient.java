package com.v2.core;

/*
 * Stand-in for the maker's native core service SDK client com.v2.core.CoreSdkClient (encrypts
 * request bodies and sends them to the IoT services), which is not available. It cannot encrypt:
 * encryptBody hands the text back unchanged. There is no server to reach, so sendRequest
 * answers null (no reply). The two signatures are computed for real as lowercase hex MD5:
 * signMd5 over the secret, "&" and the text (the form com.v2.clsdk.api.Signer uses), signMd5V1
 * over the text, "&" and the secret.
 */
public class CoreSdkClient {
    private int logLevel;

    public String getVersion() {
        return "stand-in";
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public String encryptBody(String body) {
        return body;
    }

    public String sendRequest(String url, String postData, String userAgent, String flowInfo, String certPath,
                              long timeoutSeconds) {
        return null;
    }

    public String signMd5(String secret, String text) {
        return md5Hex(secret + "&" + text);
    }

    public String signMd5V1(String secret, String text) {
        return md5Hex(text + "&" + secret);
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
