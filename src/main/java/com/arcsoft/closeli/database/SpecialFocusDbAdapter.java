/*
 * Manages the camera special-focus table on an open SQLCipher database. Its rows repeat the camera
 * row shape (account email, resource id, service and sharing fields, sort index) plus a storage
 * token column. Table creation, queries with logged arguments and a default column list, and
 * insert, update and delete all run directly on that database handle.
 */
package com.arcsoft.closeli.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.ArrayFormatter;

import net.sqlcipher.database.SQLiteDatabase;

public class SpecialFocusDbAdapter {

	/**
	 * contentUri addresses the whole table through the provider, and insert appends a row id to
	 * idUri.
	 */
	public static final Uri contentUri = Uri.parse("content://com.loosafe17see.ali.provider.cache/camera_special_focus");
	public static final Uri relativeUri = Uri.parse("camera_special_focus");
	public static final Uri idUri = Uri.parse("content://com.loosafe17see.ali.provider.cache/camera_special_focus/id/");

	/**
	 * These default columns are used when a query passes a null projection; they list all twenty
	 * columns of the table, in creation order.
	 */
	private static final String[] projection = new String[] { "_id", "email", "name", "resourceid", "deviceid",
			"livepreviewurl", "thumbnailurl", "latestdvrcheckedtime", "feature", "serviceid",
			"timezone", "dvrdays", "dvrstatus", "dvrservicename", "sortindex",
			"timestamp",
			"hdvideo",
			"sharestatus",
			"shareid",
			"hemu_smb_store_token" };

	private final String tag = "CameraSpecialFocusDBAdapter";

	private final SQLiteDatabase db;

	public SpecialFocusDbAdapter(SQLiteDatabase db) {
		this.db = db;
	}

	public void createTable() {
		db.execSQL("CREATE TABLE " + relativeUri + " (_id INTEGER PRIMARY KEY,email TEXT,name TEXT,"
				+ "resourceid TEXT,deviceid TEXT,livepreviewurl TEXT,thumbnailurl"
				+ " TEXT,latestdvrcheckedtime TEXT,feature INTEGER,serviceid INTEGER,"
				+ "timezone TEXT,dvrdays INTEGER,dvrstatus INTEGER,dvrservicename"
				+ " TEXT,sortindex INTEGER,timestamp TEXT,hdvideo TEXT,"
				+ "sharestatus INTEGER,shareid TEXT,hemu_smb_store_token TEXT);");
		// The index named email_index is built on resourceid, so lookups by resource id use it.
		db.execSQL("create index if not exists email_index on " + relativeUri + "(resourceid);");
	}

	public void dropTable() {
		// The drop uses the relative URI name, so it matches the name used in createTable.
		db.execSQL("DROP TABLE IF EXISTS " + relativeUri);
	}

	public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortString) {
		Cursor cursor = null;
		try {
			Logger.info(tag, String.format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]", ArrayFormatter.format(projection), selection,
					ArrayFormatter.format(selectionArgs), sortString));
			// A null projection selects the default twenty columns.
			cursor = db.query(relativeUri.toString(), projection == null ? SpecialFocusDbAdapter.projection : projection, selection, selectionArgs, null, null,
					sortString);
			return cursor;
		} catch (Exception e) {
			// Any exception is logged and swallowed, which leaves the caller a null cursor.
			Logger.info(tag, "Query occur unexpected error: " + e.getMessage());
			e.printStackTrace();
		}

		return cursor;
	}

	public Uri insert(ContentValues values) {
		// A copy of the values is inserted, so later changes to the caller's object have no
		// effect; null is replaced with an empty set of values.
		ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
		long rowId = db.insert(relativeUri.toString(), null, v);
		SQLException err = null;
		// A non-positive id, including -1 on failure, throws SQLException. For example, row 3
		// returns a URI ending in /camera_special_focus/id/3.
		if (rowId > 0)
			return ContentUris.withAppendedId(idUri, rowId);
		else
			err = new SQLException("Failed to insert row into server db");
		throw err;
	}

	public int update(ContentValues values, String selection, String[] selectionArgs) {
		// Returns the number of rows changed.
		return db.update(relativeUri.toString(), values, selection, selectionArgs);
	}

	public int delete(String selection, String[] selectionArgs) {
		// Returns the number of rows removed.
		return db.delete(relativeUri.toString(), selection, selectionArgs);
	}
}
