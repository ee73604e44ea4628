/*
 * Holds a camera's saved pan/tilt positions in favorite_ptz in two ways. The instance methods work
 * directly on the SQLiteDatabase given to them, as the provider's table adapter. The static
 * methods go through a ContentResolver to contentUri, so their calls reach that adapter through
 * the provider. The static methods catch and log every exception, so callers see an empty list or
 * no effect instead of an error.
 */
package com.arcsoft.closeli.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CloudRecord;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorite_ptz table of camera.db: a camera's saved pan/tilt positions, one CloudRecord each
 * (FavoritePtzView fills it so: eventid the camera's srcId, deviceid the position's own id,
 * cloudkey its name, eventtype its snapshot file, starttime when it was saved, level the pan,
 * status the tilt). The static calls go through CacheDataProvider; the instance is the table
 * adapter the provider uses.
 */
public class FavoritePtzTable {
    /**
     * Provider URI for whole-table calls from the static methods.
     */
    public static final Uri contentUri = Uri.parse("content://com.loosafe17see.ali.provider.cache/favorite_ptz");
    /**
     * Also serves as the table name in every SQL call below.
     */
    public static final Uri relativeUri = Uri.parse("favorite_ptz");
    /**
     * Base that insert appends the new row id to.
     */
    public static final Uri idUri = Uri.parse("content://com.loosafe17see.ali.provider.cache/favorite_ptz/id/");

    /** In CloudRecord.fromCursor's column order. */
    private static final String[] projection = new String[]{"_id", "deviceid", "eventid", "cloudkey",
            "eventtype", "starttime", "status", "level", "priority"};

    /**
     * Owned by the caller; this class never opens or closes it.
     */
    private final SQLiteDatabase db;

    public FavoritePtzTable(SQLiteDatabase db) {
        this.db = db;
    }

    public void createTable() {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + relativeUri + " (_id INTEGER PRIMARY KEY,deviceid TEXT,"
                + "eventid TEXT,cloudkey TEXT,eventtype TEXT,starttime TEXT,status INTEGER,level INTEGER,"
                + "priority INTEGER);");
    }

    public void dropTable() {
        db.execSQL("DROP TABLE IF EXISTS " + relativeUri);
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        // A null columns argument falls back to projection, so rows keep the order
        // CloudRecord.fromCursor expects.
        return db.query(relativeUri.toString(), columns == null ? projection : columns, selection,
                selectionArgs, null, null, sortOrder);
    }

    public Uri insert(ContentValues values) {
        // The values are copied, and null becomes an empty set, so the caller's object is never
        // changed.
        long rowId = db.insert(relativeUri.toString(), null, values != null ? new ContentValues(values) : new ContentValues());
        if (rowId > 0) {
            // Row id 7 gives idUri followed by 7, that is ".../favorite_ptz/id/7".
            return ContentUris.withAppendedId(idUri, rowId);
        }
        // db.insert signals failure with a non-positive id, so this throw is the only failure
        // signal an insert gives.
        throw new SQLException("Failed to insert row into favorite_ptz");
    }

    public int update(ContentValues values, String selection, String[] selectionArgs) {
        // Returns how many rows matched; the same holds for delete.
        return db.update(relativeUri.toString(), values, selection, selectionArgs);
    }

    public int delete(String selection, String[] selectionArgs) {
        return db.delete(relativeUri.toString(), selection, selectionArgs);
    }

    /** The saved positions of one camera, oldest first; empty when there are none. */
    public static List<CloudRecord> queryBySrcId(ContentResolver resolver, String srcId) {
        List<CloudRecord> records = new ArrayList<CloudRecord>();
        Cursor cursor = null;
        try {
            // Positions are matched on eventid, where the camera's srcId is stored.
            cursor = resolver.query(contentUri, projection, "eventid=?", new String[]{srcId}, "starttime ASC");
            while (cursor != null && cursor.moveToNext()) {
                records.add(CloudRecord.fromCursor(cursor));
            }
        } catch (Exception e) {
            // On an error the records read so far are still returned.
            Logger.info("FavoritePtzTable", "query failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    public static void insert(ContentResolver resolver, CloudRecord record) {
        ContentValues values = new ContentValues();
        values.put("deviceid", record.getDeviceId());
        values.put("eventid", record.getEventId());
        values.put("cloudkey", record.getCloudKey());
        values.put("eventtype", record.getEventType());
        values.put("starttime", record.getStartTime());
        values.put("status", record.getStatus());
        values.put("level", record.getLevel());
        values.put("priority", record.getPriority());
        try {
            // A failed insert surfaces here as an exception from the provider; it is logged and
            // swallowed, so the caller is not told.
            resolver.insert(contentUri, values);
        } catch (Exception e) {
            Logger.info("FavoritePtzTable", "insert failed: " + e.getMessage());
        }
    }

    /** Removes the position whose own id (CloudRecord.getDeviceId) is id. */
    public static void deleteById(ContentResolver resolver, String id) {
        try {
            // Every row whose deviceid equals id is removed, so duplicates go together.
            resolver.delete(contentUri, "deviceid=?", new String[]{id});
        } catch (Exception e) {
            Logger.info("FavoritePtzTable", "delete failed: " + e.getMessage());
        }
    }
}
