package com.arcsoft.closeli.database;

import android.net.Uri;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The usercache table of camera.db (ManagerDbHelper): cached user data as key/value rows. Only its
 * creation and removal are done in the app.
 */
public class UserCacheDbAdapter {
	public static final Uri relativeUri = Uri.parse("usercache");

	private final SQLiteDatabase db;

	public UserCacheDbAdapter(SQLiteDatabase db) {
		this.db = db;
	}

	public void createTable() {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + relativeUri
				+ " (_id INTEGER PRIMARY KEY,key TEXT,value TEXT,updateTime INTEGER);");
	}

	public void dropTable() {
		db.execSQL("DROP TABLE IF EXISTS " + relativeUri);
	}
}
