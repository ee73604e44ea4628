package com.arcsoft.closeli.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries the rows of a database file of an older app version over to the provider that now
 * holds the same tables: each table's rows go to content://authority/table. Tables or rows the
 * provider does not take are left behind.
 */
class LegacyDatabaseCopier {
    static void copy(Context context, String databaseName, String authority) {
        File file = context.getDatabasePath(databaseName);
        // With no legacy file there is nothing to copy, and the call returns without error.
        if (!file.exists()) {
            return;
        }
        // Opened read-only, since the source is never changed.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            ContentResolver resolver = context.getContentResolver();
            for (String table : tables(db)) {
                Uri uri = Uri.parse("content://" + authority + "/" + table);
                Cursor rows = db.query(table, null, null, null, null, null, null);
                try {
                    while (rows.moveToNext()) {
                        ContentValues values = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(rows, values);
                        // _id is dropped so that the provider assigns new ids instead of colliding
                        // with rows it already holds.
                        values.remove("_id");
                        try {
                            // Each row is its own insert, with no transaction around the table.
                            resolver.insert(uri, values);
                        } catch (RuntimeException e) {
                            // A row the provider rejects is skipped, and copying goes on with the
                            // next one.
                            continue;
                        }
                    }
                } finally {
                    rows.close();
                }
            }
        } finally {
            db.close();
        }
    }

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<String>();
        // SQLite's own sqlite_ tables and Android's android_metadata are left out, so only tables
        // holding app rows are copied.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
