/*
 * Stand-in for the maker's file decryption helper, which reads the app's hidden product file.
 * It decodes nothing: the hidden data stays hidden, so c() always answers null.
 */
package com.arcsoft.closeli.encrypt;

public class EncryptUtils {
    public static String c(String path) {
        return null;
    }
}
