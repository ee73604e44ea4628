package com.arcsoft.closeli.database;

import android.content.Context;

/**
 * The camera database of older app versions ("ipcamerainfos"); migrate moves its rows to the
 * cache provider.
 */
public class LegacyCameraDatabase {
    public LegacyCameraDatabase(Context context) {
    }

    public void migrate(Context context) {
        LegacyDatabaseCopier.copy(context, "ipcamerainfos", "com.loosafe17see.ali.provider.cache");
    }

    /** For the other legacy databases of the app. */
    public static void copy(Context context, String databaseName, String authority) {
        LegacyDatabaseCopier.copy(context, databaseName, authority);
    }
}
