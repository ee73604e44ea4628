/*
 * Wraps one open SQLCipher database to create, drop, query, insert, update and delete rows of the
 * appwidget table, which stores a widget id with an email, name, source id, state, enable flag and
 * timestamp. CacheDataProvider builds a fresh adapter for each request that matches relativeUri,
 * so the adapter holds nothing beyond the database handle.
 */
package com.arcsoft.closeli.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import net.sqlcipher.database.SQLiteDatabase;

public class AppWidgetDbAdapter {
	public static final Uri contentUri = Uri
			.parse("content://com.loosafe17see.ali.provider.cache/appwidget");
	public static final Uri relativeUri = Uri.parse("appwidget");
	public static final Uri idUri = Uri
			.parse("content://com.loosafe17see.ali.provider.cache/appwidget/id/");
	/**
	 * These are the default columns when a caller passes a null projection;
	 * WidgetDbUtils.hasWidget reads position 1 as widgetid, so that column must stay second.
	 */
	private static final String[] projection = new String[] { "_id",
			"widgetid", "email", "name", "srcid", "state", "enable", "timestamp" };
	private final SQLiteDatabase db;

	public AppWidgetDbAdapter(SQLiteDatabase db) {
		this.db = db;
	}

	public void createTable() {
		db.execSQL("CREATE TABLE appwidget (_id INTEGER PRIMARY KEY,"
				+ "widgetid INTEGER,"
				+ "email TEXT,"
				+ "name TEXT,"
				+ "srcid TEXT,"
				+ "state INTEGER,"
				+ "enable INTEGER,"
				+ "timestamp INTEGER);");
		// The index is not unique, so several rows may share one widgetid.
		db.execSQL("create index if not exists widget_index on appwidget(widgetid);");
	}

	public void dropTable() {
		db.execSQL("DROP TABLE IF EXISTS appwidget");
	}

	public Cursor query(String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return this.db.query("appwidget", projection == null ? AppWidgetDbAdapter.projection
				: projection, selection, selectionArgs, null, null, sortOrder);
	}

	public Uri insert(ContentValues values) {
		ContentValues v = (values != null) ? new ContentValues(values)
				: new ContentValues();
		long rowID = this.db.insert("appwidget", null, v);
		if (rowID > 0) {
			// insert returns -1 on failure, so only a positive id yields a row URI such as
			// .../appwidget/id/7; anything else throws.
			return ContentUris.withAppendedId(idUri, rowID);
		} else {
			throw new SQLException("Failed to insert row into server db");
		}
	}

	public int update(ContentValues values, String selection,
			String[] selectionArgs) {
		return this.db.update("appwidget", values, selection, selectionArgs);
	}

	public int delete(String selection, String[] selectionArgs) {
		return this.db.delete("appwidget", selection, selectionArgs);
	}
}
