/*
 * Wraps an SQLCipher database handle with create, drop, query, insert, update and delete
 * operations on the thumbcache table, which is indexed on path. Each row holds a path, a save
 * path, a read time, a save size and a save status. Selection and value arguments pass straight
 * through to the database, and insert turns the new row id into a URI under idUri. readEntry maps
 * a cursor row by column position, so it relies on the column order of defaultProjection.
 */
package com.arcsoft.closeli.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.closeli.data.SessionInfo;

import net.sqlcipher.database.SQLiteDatabase;

public class ThumbCacheDao {

	public static final Uri contentUri = Uri.parse("content://com.loosafe17see.ali.provider.cache/thumbcaches");
	public static final Uri relativeUri = Uri.parse("thumbcaches");
	public static final Uri idUri = Uri.parse("content://com.loosafe17see.ali.provider.cache/thumbcaches/id/");

    /**
     * Column order used when query gets a null projection; readEntry reads columns 0 to 5 in this
     * same order.
     */
    private static final String[] defaultProjection = {
            "_id", "path", "savepath","readtime","savesize","savestatus"
    };
	
	private final SQLiteDatabase db;

    /**
     * Reads six columns by index, advancing i after each one, so the cursor must already be on a
     * row and its projection must list the columns in defaultProjection order.
     */
    public static SessionInfo readEntry(Cursor cursor) {
    	SessionInfo cam = new SessionInfo();

    	int i = 0;
    	
        cam.setStatus(cursor.getInt(i++));
        cam.setTitle(cursor.getString(i++));
        cam.setSummary(cursor.getString(i++));
        cam.setLocation(cursor.getString(i++));
        cam.setDuration(cursor.getLong(i++));
        cam.setFlags(cursor.getInt(i++));

        return cam;
    }
    
    public ThumbCacheDao(SQLiteDatabase db) {
        this.db = db;
    }
    
	/**
	 * 缩略图缓存表
	 */
	public void createTable() {
		db.execSQL("CREATE TABLE thumbcache (_id INTEGER PRIMARY KEY," +
				"path TEXT," +
				"savepath TEXT," +
				"readtime TEXT," +
				"savesize TEXT," +
				"savestatus INTEGER);");				
		//创建索引
        db.execSQL("create index if not exists thumbpath_index on thumbcache(path);");

	}
	
	public void dropTable() {
		db.execSQL("DROP TABLE IF EXISTS thumbcache");
	}
	
	public Cursor query(String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
		if (projection == null)
			projection = defaultProjection;
		
		Cursor cursor = db.query("thumbcache", projection, selection,
                selectionArgs, null, null, sortOrder);
		return cursor;
	}

	public Uri insert(ContentValues values) {
		// The incoming values are copied, and a null argument becomes an empty set, so db.insert
		// always receives a non-null object.
		ContentValues initialValues = null;

		if (values != null) {
			initialValues = new ContentValues(values);
		} else {
			initialValues = new ContentValues();
		}

		long rowId = db.insert("thumbcache", null, initialValues);
		// A row id of zero or less counts as failure and surfaces as an SQLException instead of a
		// URI; for row id 7 the result is idUri with 7 appended.
		if (rowId > 0) {
			return ContentUris.withAppendedId(idUri, rowId);
		}
		throw new SQLException("Failed to insert row into server db");
	}
	
	public int update(ContentValues values, String whereClause, String[] whereArgs) {
		return db.update("thumbcache", values, whereClause, whereArgs);
	}
	
	public int delete(String whereClause, String[] whereArgs) {
		return db.delete("thumbcache", whereClause, whereArgs);
	}

}
