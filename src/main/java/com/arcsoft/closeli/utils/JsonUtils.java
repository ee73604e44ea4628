package com.arcsoft.closeli.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns JSON text into the app's model objects. Text that does not parse gives null.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Parses a JSON array; arrayType is the array class of the element, e.g. Item[].class. */
    public static <T> List<T> fromJsonArray(String json, Class<T[]> arrayType) {
        T[] array = fromJson(json, arrayType);
        return array == null ? null : new ArrayList<T>(Arrays.asList(array));
    }
}
