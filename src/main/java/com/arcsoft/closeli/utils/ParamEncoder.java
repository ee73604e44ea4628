package com.arcsoft.closeli.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Makes text fit as one URL query value.
 */
public class ParamEncoder {
    public static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }
}
