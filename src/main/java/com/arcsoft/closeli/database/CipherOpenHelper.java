package com.arcsoft.closeli.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * An app database opened with the app's key (see BaseDbHelper); getDatabase gives it for reading
 * and writing.
 */
public class CipherOpenHelper extends BaseDbHelper {

    public CipherOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public SQLiteDatabase getDatabase() {
        return writeDatabase();
    }
}
