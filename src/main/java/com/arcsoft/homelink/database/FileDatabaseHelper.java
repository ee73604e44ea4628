/*
 * Opens a SQLCipher database file through CipherOpenHelper and owns its schema. Creation builds
 * four tables from their entry schemas, and an upgrade drops all four and builds them again.
 */
package com.arcsoft.homelink.database;

import android.content.Context;

import com.arcsoft.closeli.database.CipherOpenHelper;

import net.sqlcipher.database.SQLiteDatabase;

public class FileDatabaseHelper extends CipherOpenHelper {

	public FileDatabaseHelper(final Context context) {
		super(context, FileDatabaseHelper.databaseFileName(), null,
				FileDatabaseHelper.databaseVersion());
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		PeerEntry.SCHEMA.createTable(db);
		RecordVideoEntry.SCHEMA.createTable(db);
		EventVideoEntry.SCHEMA.createTable(db);
		DeviceGroupEntry.SCHEMA.createTable(db);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Every upgrade discards all rows in the four tables instead of migrating them.
		PeerEntry.SCHEMA.dropTable(db);
		RecordVideoEntry.SCHEMA.dropTable(db);
		EventVideoEntry.SCHEMA.dropTable(db);
		DeviceGroupEntry.SCHEMA.dropTable(db);

		onCreate(db);
	}

	private static String databaseFileName() {
		return "file.db";
	}

	private static int databaseVersion() {
		return 25;
	}

}
