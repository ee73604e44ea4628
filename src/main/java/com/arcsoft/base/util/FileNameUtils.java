package com.arcsoft.base.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 helpers: request signatures ("sig" = MD5 of signKey + "&" + parameters) and file names made
 * from any text (the MD5 of the text, safe on every file system).
 */
public class FileNameUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex MD5 of the UTF-8 bytes of text; "" for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sign(String text) {
        return md5(text);
    }

    public static String toFileName(String text) {
        return md5(text);
    }
}
