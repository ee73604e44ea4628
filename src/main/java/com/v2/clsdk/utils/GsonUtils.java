/*
 * Wraps one shared Gson instance, created when the class loads, for JSON parsing. Every method
 * catches JsonSyntaxException, prints the stack trace and returns null instead of throwing.
 */
package com.v2.clsdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class GsonUtils {
    private static Gson gson = null;
    static {
        if (gson == null)
        {
            gson = new Gson();
        }
    }

    /**
     * Convert JsonString to Bean
     */
    public static <T> T fromJson(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            try {
                t = gson.fromJson(gsonString, cls);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return t;
    }
    /**
     * Convert JsonString to Bean
     */
    public static <T> T fromJson(String gsonString, Type type) {
        T t = null;
        if (gson != null) {
            try {
                t = gson.fromJson(gsonString, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * Convert JsonString to List<Bean>
     */
    public static <T> List<T> fromJsonArray(String gsonString, Class<T[]> cls) {
        T[] t = null;
        try {
            t = gson.fromJson(gsonString, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t == null ? null : Arrays.asList(t);
    }
}
