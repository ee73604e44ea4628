package com.arcsoft.homelink.database;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.closeli.database.LegacyCameraDatabase;

import java.util.ArrayList;

/**
 * The recorded-video database of older app versions ("linkdbinfos"); migrate moves its rows to
 * LinkDataProvider: recorded videos and events row by row in the old column order
 * (RecordVideoDao.buildInsertOperation, EventVideoOperations.buildEventInsert), in one batch; the
 * other tables by column name.
 */
public class LegacyLinkDatabase {
    public LegacyLinkDatabase(Context context) {
    }

    public void migrate(Context context) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("linkdbinfos").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (String table : new String[]{"recordvideos", "eventvideos"}) {
                Cursor rows = db.query(table, null, null, null, null, null, null);
                try {
                    while (rows.moveToNext()) {
                        ops.add(table.equals("eventvideos") ? EventVideoOperations.buildEventInsert(rows)
                                : RecordVideoDao.buildInsertOperation(rows));
                    }
                } finally {
                    rows.close();
                }
            }
            context.getContentResolver().applyBatch("com.loosafe17see.ali.provider.data", ops);
            // copied: the copy by column name below takes the remaining tables
            db.execSQL("DROP TABLE recordvideos");
            db.execSQL("DROP TABLE eventvideos");
        } catch (Exception e) {
            // an old file without these tables: every table goes by column name
        } finally {
            db.close();
        }
        LegacyCameraDatabase.copy(context, "linkdbinfos", "com.loosafe17see.ali.provider.data");
    }
}
