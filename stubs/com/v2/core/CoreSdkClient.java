package com.v2.core;

/*
 * Stand-in for the maker's native core service SDK client com.v2.core.CoreSdkClient (encrypts
 * request bodies and sends them to the IoT services), which is not available. It cannot encrypt:
 * encryptBody hands the text back unchanged. sendRequest posts the body to the cloud stand-in
 * (standin.CloudServer, which the ini assets name) and wraps its reply as the SDK does. The two signatures are computed for real as lowercase hex MD5:
 * signMd5 over the secret, "&" and the text (the form com.v2.clsdk.api.Signer uses), signMd5V1
 * over the text, "&" and the secret.
 */

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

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

    /** Posts the body to url and answers as the native client does: {"sdkCode":0,"sdkData":reply},
     * or null when the server cannot be reached. The platform's trust store holds the stand-in
     * cloud's key (the test JVM's javax.net.ssl.trustStore), as for the app's other HTTPS. */
    public String sendRequest(String url, String postData, String userAgent, String flowInfo, String certPath,
                              long timeoutSeconds) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout((int) (timeoutSeconds * 1000));
            conn.setReadTimeout((int) (timeoutSeconds * 1000));
            conn.setDoOutput(true);
            conn.setRequestProperty("User-Agent", String.valueOf(userAgent));
            try (OutputStream out = conn.getOutputStream()) {
                out.write(postData.getBytes(StandardCharsets.UTF_8));
            }
            String reply;
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                reply = in.hasNext() ? in.next() : "";
            }
            return new JSONObject().put("sdkCode", 0).put("sdkData", reply).toString();
        } catch (Exception e) {
            return null;
        }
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
