/*
 * Wraps an already open SQLCipher database to create, drop and query the contacts table directly.
 * The table name is the last path segment of the provider URI. Queries log their arguments and
 * fall back to a fixed column list, and insert returns an id URI or throws.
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

public class ContactsDbAdapter {

	/**
	 * These are provider URIs for the whole table and for single rows; a row id is appended to
	 * idUri.
	 */
	public static final Uri contentUri = Uri.parse("content://com.loosafe17see.ali.provider.cache/contacts");
	/**
	 * This is parsed only as the bare table name, and its string form is used in every SQL
	 * statement here.
	 */
	public static final Uri relativeUri = Uri.parse("contacts");
	public static final Uri idUri = Uri.parse("content://com.loosafe17see.ali.provider.cache/contacts/id/");

	private static final String[] projection = new String[] { "_id", "name", "phone", "email", "thumbnailurl", "address", "type" };

	private final String tag = "ContactsDbAdapter";

	private final SQLiteDatabase db;

	public ContactsDbAdapter(SQLiteDatabase db) { 
		this.db = db;
	}

	public void createTable() {
		db.execSQL("CREATE TABLE " + relativeUri + " (_id INTEGER PRIMARY KEY,name TEXT,phone TEXT,email"
				+ " TEXT,thumbnailurl TEXT,address TEXT,type INTEGER);");
		// The phone index is created only if it is absent.
		db.execSQL("create index if not exists phone_index on " + relativeUri + "(phone);");
	}

	public void dropTable() {
		db.execSQL("DROP TABLE IF EXISTS contacts");
	}

	public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortString) {
		Cursor cursor = null;
		try {
			Logger.info(tag, String.format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]", ArrayFormatter.format(projection), selection,
					ArrayFormatter.format(selectionArgs), sortString));
			// A null projection means the default seven columns.
			cursor = db.query(relativeUri.toString(), projection == null ? ContactsDbAdapter.projection : projection, selection, selectionArgs, null, null,
					sortString);
			return cursor;
		} catch (Exception e) {
			Logger.info(tag, "Query occur unexpected error: " + e.getMessage());
			e.printStackTrace();
		}

		return cursor;
	}

	public Uri insert(ContentValues values) {
		// The values are copied so the caller's object is not changed, and null becomes an empty
		// set of values.
		ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
		long rowId = db.insert(relativeUri.toString(), null, v);
		SQLException err = null;
		// insert returns -1 on failure, and any non-positive id throws SQLException. For example,
		// row 7 gives a URI ending in /contacts/id/7.
		if (rowId > 0)
			return ContentUris.withAppendedId(idUri, rowId);
		else
			err = new SQLException("Failed to insert row into server db");
		throw err;
	}

	public int update(ContentValues values, String selection, String[] selectionArgs) {
		return db.update(relativeUri.toString(), values, selection, selectionArgs);
	}

	public int delete(String selection, String[] selectionArgs) {
		return db.delete(relativeUri.toString(), selection, selectionArgs);
	}
}
