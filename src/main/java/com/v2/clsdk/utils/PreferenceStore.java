/*
 * Stores string pairs in private SharedPreferences, with both key and value encrypted by
 * StringCipher. init creates the shared instance. getInstance returns null before that, and a
 * later init replaces the instance.
 */
package com.v2.clsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static PreferenceStore instance;

    private SharedPreferences prefs;

    public static PreferenceStore getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new PreferenceStore(context);
    }

    private PreferenceStore(Context context) {
        this.prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // commit writes synchronously before returning.
        prefs.edit().putString(StringCipher.encrypt(key), StringCipher.encrypt(value)).commit();
    }

    public String get(String key, String defaultValue) {
        // The lookup encrypts the key again. It works because StringCipher gives the same
        // ciphertext for the same input; otherwise stored keys could not be found.
        String value = prefs.getString(StringCipher.encrypt(key), null);
        return value != null ? StringCipher.decrypt(value) : defaultValue;
    }
}
