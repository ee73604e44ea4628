/*
 * Creates, drops and accesses the face-person table on an open SQLCipher database, with the table
 * named by the provider URI's relative form. Unlike the contacts and special-focus adapters, it
 * passes query errors through to the caller.
 */
package com.arcsoft.closeli.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import net.sqlcipher.database.SQLiteDatabase;

public class FrPersonDbAdapter {

	public static final Uri contentUri = Uri.parse("content://com.loosafe17see.ali.provider.cache/frperson");
	public static final Uri relativeUri = Uri.parse("frperson");
	public static final Uri idUri = Uri.parse("content://com.loosafe17see.ali.provider.cache/frperson/id/");

	/**
	 * These are the default columns when a query passes a null projection.
	 */
	private static final String[] projection = new String[] { "_id", "personId", "srcId", "faceName", "picUrl", "needRecord", "status" };

	private final SQLiteDatabase db;

	public FrPersonDbAdapter(SQLiteDatabase db) {
		this.db = db;
	}

	public void createTable() {
		db.execSQL("CREATE TABLE " + relativeUri + " (_id INTEGER PRIMARY KEY,personId TEXT,srcId TEXT,faceName"
				+ " TEXT,picUrl TEXT,needRecord TEXT,status TEXT);");
		// The index on personId shares the column's name and is skipped if it already exists.
		db.execSQL("create index if not exists personId on " + relativeUri + "(personId);");
	}

	public void dropTable() {
		db.execSQL("DROP TABLE IF EXISTS frperson");
	}
	
	public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortString) {
		// There is no try/catch here, so SQL errors reach the caller.
		return db.query(relativeUri.toString(), projection == null ? FrPersonDbAdapter.projection : projection, selection, selectionArgs, null, null,
				sortString);
	}

	public Uri insert(ContentValues values) {
		ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
		// A non-positive row id throws instead of returning a URI; on success the result is idUri
		// with the row id appended.
		long rowId = db.insert(relativeUri.toString(), null, v);
		SQLException err = null;
		if (rowId > 0)
			return ContentUris.withAppendedId(idUri, rowId);
		else
			err = new SQLException("Failed to insert row into server db");
		throw err;
	}

	public int update(ContentValues values, String selection, String[] selectionArgs) {
		return db.update(relativeUri.toString(), values, selection, selectionArgs);
	}

	/**
	 * Returns the number of rows deleted; a null selection deletes every row.
	 */
	public int delete(String selection, String[] selectionArgs) {
		return db.delete(relativeUri.toString(), selection, selectionArgs);
	}
}
