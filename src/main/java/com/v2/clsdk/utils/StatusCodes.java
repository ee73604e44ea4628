/*
 * Classifies integer status codes.
 */
package com.v2.clsdk.utils;

public class StatusCodes {
    
    public static boolean isZeroOrOne(int code) {
        // OR-ing with 0xFFFE sets bits 1 to 15, so the result equals 0xFFFF only for odd values
        // from 1 to 65535. For example, 1 and 3 pass, while 0 and 0x10001 fail.
        if ((code | 0xFFFE) == 0xFFFF) {
            return true;
        } else {
            return false;
        }    
    }

    public static boolean isErrorCode(int code) {
        if (code == 5 || code == 24 || code == 7 || code == 11 || code == 12 || code == 82 || code == 81) {
            return true;
        } else {
            return false;
        }
    }
}
