/*
 * Every constructor and static factory ends in a new store over a private preferences file, named
 * GeneralInfo by default. Writes go through one pending editor, created on the first put or remove
 * and dropped by commit or apply. Changes gathered before either call are stored together, and a
 * later put starts a new editor. Reads go straight to the preferences and do not see changes that
 * are still pending.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file with chained writes: put and remove collect the changes, commit
 * or apply store them.
 */
public class PreferenceStore {
    /**
     * Set by init and used when a constructor gets a null context. Without init, that constructor
     * throws NullPointerException.
     */
    private static Context appContext;

    private final SharedPreferences prefs;
    /**
     * Null while no changes are pending.
     */
    private SharedPreferences.Editor editor;

    /** Keeps the application context for stores opened later. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public PreferenceStore(Context context) {
        this(context, "GeneralInfo");
    }

    public PreferenceStore(Context context, String name) {
        Context ctx = context != null ? context : appContext;
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call opens a new store object with its own editor, so changes put through one object
     * are not committed by another.
     */
    public static PreferenceStore getInstance(Context context, String name) {
        return new PreferenceStore(context, name);
    }

    public static PreferenceStore open(Context context, String name) {
        return getInstance(context, name);
    }

    public static PreferenceStore of(Context context, String name) {
        return getInstance(context, name);
    }

    public static PreferenceStore get(Context context, String name) {
        return getInstance(context, name);
    }

    public static PreferenceStore getPreferences(Context context, String name) {
        return getInstance(context, name);
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    // ---- reads

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public int get(String key, int defValue) {
        return getInt(key, defValue);
    }

    public long get(String key, long defValue) {
        return getLong(key, defValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    // ---- writes

    public PreferenceStore putString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public PreferenceStore putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    public PreferenceStore putInt(String key, int value) {
        edit().putInt(key, value);
        return this;
    }

    public PreferenceStore putLong(String key, long value) {
        edit().putLong(key, value);
        return this;
    }

    public PreferenceStore put(String key, String value) {
        return putString(key, value);
    }

    public PreferenceStore put(String key, boolean value) {
        return putBoolean(key, value);
    }

    public PreferenceStore put(String key, int value) {
        return putInt(key, value);
    }

    public PreferenceStore put(String key, long value) {
        return putLong(key, value);
    }

    public PreferenceStore remove(String key) {
        edit().remove(key);
        return this;
    }

    public boolean commit() {
        // With no changes pending there is nothing to store, so this reports success without
        // touching the file.
        if (editor == null) {
            return true;
        }
        boolean ok = editor.commit();
        // The editor is cleared even when commit fails, so the next commit does not retry the
        // failed changes.
        editor = null;
        return ok;
    }

    public boolean save() {
        return commit();
    }

    /**
     * Unlike commit, this writes the file in the background and reports no result.
     */
    public void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
