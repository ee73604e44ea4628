/*
 * Defines the schema of the main encrypted cache database at version 28. On first creation every
 * cache table is created. On a version change, one table is added, the camera table is rebuilt, or
 * all tables are dropped and recreated.
 */
package com.arcsoft.closeli.database;

import android.content.Context;

import com.arcsoft.closeli.Logger;

import net.sqlcipher.database.SQLiteDatabase;

public class ManagerDbHelper extends BaseDbHelper {

	public ManagerDbHelper(Context context) {
		super(context, databaseName(), null, databaseVersion());
	}

	/**
	 * Every table is created on the same database handle passed in by the open helper.
	 */
	public void onCreate(SQLiteDatabase db) {
		new ThumbCacheDao(db).createTable();
		new DeviceCacheDbAdapter(db).createTable();
		new CameraDbAdapter(db).createTable();
		new ContactsDbAdapter(db).createTable();
		new UserCacheDbAdapter(db).createTable();
		new AppWidgetDbAdapter(db).createTable();
		new FrPersonDbAdapter(db).createTable();
		new MessageCacheDbAdapter(db).createTable();
		new ExtraCacheDbAdapter(db).createTable();
		new SpecialFocusDbAdapter(db).createTable();
		new FavoritePtzTable(db).createTable();
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.info("ManagerXDBHelper", String.format("onUpgrade, old=[%s], new=[%s]", oldVersion, newVersion));
		// The branch depends on newVersion, and on oldVersion for the camera-only rebuild; oldVersion
		// also affects the guarded drops below.
		if (newVersion == 25) {
			// Upgrading to 25 only adds the extra cache table, and the other tables keep their
			// data.
			new ExtraCacheDbAdapter(db).createTable();
		} else if ((newVersion == 26 || newVersion == 27 || newVersion == 28) && oldVersion >= 25) {
				// For example, upgrading from 25 to 28 drops and recreates only the camera table,
				// so cached camera rows are lost.
				new CameraDbAdapter(db).dropTable();
				new CameraDbAdapter(db).createTable();
		} else {
			// For example, upgrading from 24 to 28 drops every table, including the face table
			// since 24 >= 23 but not the extra cache table, then recreates them all through
			// onCreate.
			new ThumbCacheDao(db).dropTable();
			new DeviceCacheDbAdapter(db).dropTable();
			new CameraDbAdapter(db).dropTable();
			new SpecialFocusDbAdapter(db).dropTable();
			new ContactsDbAdapter(db).dropTable();
			new UserCacheDbAdapter(db).dropTable();
			new AppWidgetDbAdapter(db).dropTable();
			new MessageCacheDbAdapter(db).dropTable();
			if (oldVersion >= 23)
				new FrPersonDbAdapter(db).dropTable();

			if (oldVersion >= 25)
				new ExtraCacheDbAdapter(db).dropTable();
			new FavoritePtzTable(db).dropTable();
			onCreate(db);
		}
	}

	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	private static String databaseName() {
		// The base helper may append a saved API level to this name.
		return "camera.db";
	}

	private static int databaseVersion() {
		return 28;
	}

}
