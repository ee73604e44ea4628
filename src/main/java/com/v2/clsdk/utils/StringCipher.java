/*
 * Encrypts strings to Base64 text and back, using AesUtils with a 16-byte key derived from a fixed
 * secret on every call. encrypt and decrypt pass null through and delegate the work to the other
 * two methods.
 */
package com.v2.clsdk.utils;

import android.util.Base64;

import javax.crypto.SecretKey;

public class StringCipher {
    public static String encrypt(String src) {
        return src != null ? encryptToBase64(src) : null;
    }
    
    public static String decrypt(String src) {
        return src != null ? decryptToString(src) : null;
    } 
        
    public static String decryptToString(String cipherText) {
        SecretKey key = AesUtils.deriveKey("MASTER_SECRET_PLACEHOLDER", 16);
        return cipherText != null ? new String(AesUtils.decrypt(cipherText, key, true)) : null;
    }
    
    public static String encryptToBase64(String plainText) {
        SecretKey key = AesUtils.deriveKey("MASTER_SECRET_PLACEHOLDER", 16);
        // Base64.DEFAULT adds line breaks, which decoding ignores.
        return plainText != null ? Base64.encodeToString(AesUtils.encrypt(plainText, key, true), Base64.DEFAULT) : null;
    }
    
    public static byte[] hexToBytes(String s) {
       // Parses the hex two characters at a time: "0aff" gives {10, -1}, and an odd trailing
       // character is dropped.
       int len = s.length() / 2;
       byte[] buffer = new byte[len];
       for (int i = 0; i < len; i++) {
           buffer[i] = Integer.valueOf(s.substring(i * 2, i * 2 + 2), 16).byteValue();
       }
       return buffer;
    }
}
