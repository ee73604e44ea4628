/*
 * Computes MD5 digests as lowercase hex, either of a string's bytes or of a file's contents. md5
 * wraps md5Hex so that callers get an empty string instead of null.
 */
package com.v2.clsdk.utils;

import com.v2.clsdk.ClLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {    
    public static final String md5(String s) {
        String source = md5Hex(s);
        return source == null ? "" : source;
    }
    
    /**
     * Returns null only for null input. If MD5 is unavailable, a warning is logged and the empty
     * buffer yields an empty string.
     */
    private static String md5Hex(String s) {
        if (s == null) {  
            return null;  
        }
        
        StringBuffer destText = new StringBuffer();
        
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            
            String sourceText = s;
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // under another charset.
            md.update(sourceText.getBytes());
            byte b[] = md.digest();
             
            int i;  
            for (int offset = 0; offset < b.length; offset++) {  
                i = b[offset];  
                // Bytes are signed, so adding 256 maps -1 to 255 before hex conversion, which
                // becomes "ff".
                if(i < 0) {
                    i += 256;
                }
                String hex = Integer.toHexString(i);
                // Pads single digits: byte 10 gives "a", written as "0a", which keeps the result
                // at 32 characters.
                while (hex.length() < 2)  {
                    hex = "0" + hex;
                }
                destText.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
            ClLogger.logWarnWithException("MD5Utils", e, "NoSuchAlgorithmException");
        }
        
        return destText.toString();
    }

    /**
     * The MD5 of a file's bytes as lowercase hex; null when the file cannot be read.
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until read reports the end of the stream. try-with-resources
            // closes the stream even on failure.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                // %02x with b & 0xff gives two lowercase digits per byte, the same format that
                // md5Hex produces.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            ClLogger.logWarnWithException("MD5Utils", e, "getFileMd5");
            return null;
        }
    }
}
