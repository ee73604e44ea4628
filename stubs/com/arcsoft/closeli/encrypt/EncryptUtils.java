/*
 * Stand-in for the maker's file decryption helper, which reads the app's hidden product file.
 * It decodes nothing and never reads that file: the hidden data stays hidden. On this machine
 * the app's product identity (key, secret) is the one the cloud stand-in (standin.CloudState)
 * knows; without the stand-in's state, c() answers null.
 */
package com.arcsoft.closeli.encrypt;

import standin.CloudState;

public class EncryptUtils {
    public static String c(String path) {
        return CloudState.productInfo();
    }
}
