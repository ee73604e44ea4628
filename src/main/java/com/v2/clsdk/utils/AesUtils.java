/*
 * Derives AES keys from a secret with PBKDF2 and runs AES in CBC mode with PKCS7 padding,
 * returning raw bytes. StringCipher derives a key with deriveKey and passes it to encrypt or
 * decrypt. Both go through crypt, which chooses how the input string is turned into bytes.
 */
package com.v2.clsdk.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private static final int[] SIGN_BIT_MASKS = {Integer.MIN_VALUE, 8388608, 32768, 128};
    private static final int[] LONG_SHIFTS = {0, 40, 48, 56};
    private static final int[] LITTLE_ENDIAN_SHIFTS = {0, 8, 16, 24};
    private static final int[] BIG_ENDIAN_SHIFTS = {0, 24, 16, 8};
    private static final int[] TAIL_MASKS = {-1, 16777215, 65535, 255};

    /**
     * Runs 100 PBKDF2-HMAC-SHA1 iterations with the salt from salt(), requesting keyLengthBytes*8
     * bits; 16 bytes gives a 128-bit AES key. Any failure is rethrown unchecked.
     */
    public static SecretKey deriveKey(String secret, int keyLengthBytes) {
        PBEKeySpec spec = new PBEKeySpec(secret.toCharArray(), salt(), 100, keyLengthBytes * 8);
        SecretKeyFactory factory;
        try {
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] bytes = factory.generateSecret(spec).getEncoded();
            return new SecretKeySpec(bytes, "AES");
        } catch (Exception e) {
            throw new RuntimeException("Deal with exceptions properly!", e);
        }
    }
    
    private static byte[] crypt(String src, SecretKey key, boolean encrypt, boolean base64) {
        Cipher cipher;
        try {
            // Output is padded to a multiple of 16 bytes, so a 5-byte input encrypts to 16 bytes.
            cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            cipher.init(
                    encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, 
                    key, 
                    new IvParameterSpec(new byte[16]));
            // With base64 true, plaintext is encoded with the platform charset and ciphertext is
            // Base64-decoded. With base64 false, the input is hex-decoded in either mode.
            return base64 ?
                    encrypt ? cipher.doFinal(src.getBytes()) : cipher.doFinal(Base64.decode(src, Base64.DEFAULT)) :
                    cipher.doFinal(StringCipher.hexToBytes(src));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("This is unconceivable!", e);
        }
    }
    
    public static byte[] decrypt(String encrypted, SecretKey key, boolean base64) {
        return crypt(encrypted, key, false, base64);
    }

    public static byte[] encrypt(String src, SecretKey key, boolean base64) {
        return crypt(src, key, true, base64);
    }
    
    private static byte[] salt() {
        return new byte[32];
    }
}
