package com.arcsoft.closeli.utils;

/**
 * Text checks.
 */
public class StringUtil {
    /** True for null, "" and blank text. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
