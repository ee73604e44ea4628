/*
 * Owns the camera table of the cache database: its schema, an index on resourceid, and insert,
 * update, delete and query against one SQLCipher handle. CacheDataProvider creates an adapter for
 * each request, and fromCursor turns a queried row back into a CameraDevice. fromCursor reads by
 * column position, so it only works with cursors that carry the full default projection in its
 * declared order.
 */
package com.arcsoft.closeli.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.ArrayFormatter;

import net.sqlcipher.database.SQLiteDatabase;

public class CameraDbAdapter {
    public static final Uri contentUri = Uri.parse("content://com.loosafe17see.ali.provider.cache/camera");
    public static final Uri relativeUri = Uri.parse("camera");
    public static final Uri idUri = Uri.parse("content://com.loosafe17see.ali.provider.cache/camera/id/");
    /**
     * There are 32 columns, at positions 0 to 31. fromCursor addresses them by position, so a new
     * column belongs at the end here and in CREATE TABLE.
     */
    private static final String[] projection = new String[]{"_id", "email", "name", "resourceid", "deviceid",
            "livepreviewurl", "thumbnailurl", "latestdvrcheckedtime", "feature", "serviceid", "timezone",
            "dvrdays", "dvrstatus", "dvrservicename", "sortindex", "timestamp", "hdvideo", "storeId",
            "storeName", "cityName", "provinceName", "followType", "friendlyId", "provinceId", "cityId",
            "countryId", "companyId", "sharestatus", "shareid", "hemu_smb_store_token", "supportLiveCtrl",
            "supportViewTimeline"};
    private final SQLiteDatabase db;
    private final String tag = "CameraDbAdapter";

    public CameraDbAdapter(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Reads positions 0 to 16 and 27, 28, 30 and 31; columns 17 to 26 and 29 are not read.
     * Position 14 (sortindex) feeds both the constructor index and setIndex, and position 1
     * (email) feeds both the constructor and setEmail.
     */
    public static CameraDevice fromCursor(Cursor cursor) {
        int index = cursor.getInt(14);
        CameraDevice camera = new CameraDevice(cursor.getString(1), index);
        camera.setCameraType(cursor.getInt(0));
        camera.setEmail(cursor.getString(1));
        camera.setName(cursor.getString(2));
        camera.setSrcId(cursor.getString(3));
        camera.setDid(cursor.getString(4));
        camera.setLiveUrl(cursor.getString(5));
        camera.setThumbnailURL(cursor.getString(6));
        camera.setDeviceId(cursor.getString(7));
        camera.setPtzFeature(cursor.getInt(8));
        camera.setServiceId(cursor.getInt(9));
        camera.setTimeZone(cursor.getString(10));
        camera.setServiceDays(cursor.getInt(11));
        camera.setDvrStatus(cursor.getInt(12));
        camera.setServiceName(cursor.getString(13));
        camera.setIndex(cursor.getInt(14));
        camera.setAccount(cursor.getString(15));
        camera.setHDVideo(cursor.getString(16));
        camera.setShareState(cursor.getInt(27));
        camera.setShareId(cursor.getString(28));
        // A stored integer maps to true only when it is exactly 1; 0 or any other value gives
        // false.
        camera.setSupportLiveCtrl(cursor.getInt(30) == 1);
        camera.setSupportViewTimeline(cursor.getInt(31) == 1);
        return camera;
    }

    public void createTable() {
        this.db.execSQL("CREATE TABLE camera (_id INTEGER PRIMARY KEY,"
                + "email TEXT,"
                + "name TEXT," + "resourceid TEXT,"
                + "deviceid TEXT,"
                + "livepreviewurl TEXT,"
                + "thumbnailurl TEXT,"
                + "latestdvrcheckedtime TEXT,"
                + "feature INTEGER,"
                + "serviceid INTEGER,"
                + "timezone TEXT,"
                + "dvrdays INTEGER,"
                + "dvrstatus INTEGER,"
                + "dvrservicename TEXT,"
                + "sortindex INTEGER,"
                + "timestamp TEXT,"
                + "hdvideo TEXT,"
                + "storeId INTEGER,"
                + "storeName TEXT,"
                + "cityName TEXT," + "provinceName TEXT,"
                + "followType INTEGER," + "friendlyId TEXT,"
                + "provinceId INTEGER,"
                + "cityId INTEGER,"
                + "countryId INTEGER,"
                + "companyId INTEGER,"
                + "sharestatus INTEGER,"
                + "shareid TEXT,"
                + "hemu_smb_store_token TEXT,"
                + "supportLiveCtrl INTEGER,"
                + "supportViewTimeline INTEGER);");

        // Speeds lookups on resourceid; "if not exists" lets the statement run again without
        // error.
        this.db.execSQL("create index if not exists email_index on camera(resourceid);");
    }

    public void dropTable() {
        this.db.execSQL("DROP TABLE IF EXISTS camera");
    }

    /**
     * The query and its arguments are logged first. Any exception is logged and swallowed, so
     * callers, including CacheDataProvider, get null instead of an exception and must check for
     * it.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            Logger.info(this.tag, String.format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]", new Object[]{ArrayFormatter.format(projection), selection, ArrayFormatter.format(selectionArgs), sortOrder}));
            cursor = this.db.query("camera", projection == null ? CameraDbAdapter.projection : projection, selection, selectionArgs, null, null, sortOrder);
            return cursor;
        } catch (Exception e) {
            Logger.info(this.tag, "Query occur unexpected error: " + e.getMessage());
            e.printStackTrace();

        }
        return cursor;
    }


    public Uri insert(ContentValues values) {
        // A null argument becomes an empty ContentValues instead of a null being passed to insert.
        ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
        long rowID = this.db.insert("camera", null, v);
        // insert returns -1 on failure, so a positive id yields .../camera/id/<id> and anything
        // else throws SQLException.
        if (rowID > 0) {
            return ContentUris.withAppendedId(idUri, rowID);
        }
        throw new SQLException("Failed to insert row into server db");
    }

    /**
     * Returns the number of rows changed; a null selection updates every camera row.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        return this.db.update("camera", values, selection, selectionArgs);
    }

    /**
     * A null selection deletes every camera row; the count removed is returned.
     */
    public int delete(String selection, String[] selectionArgs) {
        return this.db.delete("camera", selection, selectionArgs);
    }
}
