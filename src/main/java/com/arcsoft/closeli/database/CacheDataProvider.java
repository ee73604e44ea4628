/*
 * Exposes the SQLCipher cache database to the rest of the app as a content provider. Each incoming
 * URI is matched to a table code, and that code picks a per-table adapter that is built around the
 * helper's database and runs the SQL. Delete, insert and update each take a single lock and hand
 * off to a private worker. applyBatch takes the same lock and wraps all its operations in one
 * database transaction. Query goes through the same adapters but does not take the lock.
 */
package com.arcsoft.closeli.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import net.sqlcipher.database.SQLiteDatabase;

public class CacheDataProvider extends ContentProvider {
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * The helper is created in onCreate, and every branch gets its database through writeDatabase,
	 * including the query branches.
	 */
	private ManagerDbHelper dbHelper;
	/**
	 * One lock serializes delete, insert, update and applyBatch. Because the lock is reentrant,
	 * applyBatch can hold it while the framework calls back into insert, update and delete on the
	 * same thread.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	
	static {
		// Each table is registered by its bare relative path under the cache authority, so
		// ".../appwidget" matches as code 6. Row URIs such as ".../appwidget/id/5" returned by
		// insert match no pattern. The codes are internal, but they must stay the same in all four
		// switches below. Code 10 is frperson.
		uriMatcher.addURI("com.loosafe17see.ali.provider.cache", ThumbCacheDao.relativeUri.toString(), 1);
		uriMatcher.addURI("com.loosafe17see.ali.provider.cache", ContactsDbAdapter.relativeUri.toString(), 2);
		uriMatcher.addURI("com.loosafe17see.ali.provider.cache", CameraDbAdapter.relativeUri.toString(), 3);
		uriMatcher.addURI("com.loosafe17see.ali.provider.cache", FrPersonDbAdapter.relativeUri.toString(), 10);
		uriMatcher.addURI("com.loosafe17see.ali.provider.cache", SpecialFocusDbAdapter.relativeUri.toString(), 4);
		uriMatcher.addURI("com.loosafe17see.ali.provider.cache", AppWidgetDbAdapter.relativeUri.toString(), 6);
		uriMatcher.addURI("com.loosafe17see.ali.provider.cache", FavoritePtzTable.relativeUri.toString(), 5);
	}
	
	@Override
	public boolean onCreate() {
		dbHelper = new ManagerDbHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		lock.lock();
		
		try {
			return deleteRows(uri, selection, selectionArgs);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Unlike the other three switches this one has no default, so an unmatched URI, such as a row
	 * URI .../camera/id/5, deletes nothing and returns 0 instead of throwing.
	 */
	private int deleteRows(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db;
		int result = 0;
		
		switch (uriMatcher.match(uri)) {
		case 1:
			// A throwaway adapter is built for each call; it carries only the database handle, so
			// nothing is cached between requests.
			db = dbHelper.writeDatabase();
			result = new ThumbCacheDao(db).delete(selection, selectionArgs);
			break;
		case 2:
			db = dbHelper.writeDatabase();
			result = new ContactsDbAdapter(db).delete(selection, selectionArgs);
			break;
		case 3:
			db = dbHelper.writeDatabase();
			result = new CameraDbAdapter(db).delete(selection, selectionArgs);
			break;
		case 10:
			db = dbHelper.writeDatabase();
			result = new FrPersonDbAdapter(db).delete(selection, selectionArgs);
			break;
		case 4:
			db = dbHelper.writeDatabase();
			result = new SpecialFocusDbAdapter(db).delete(selection, selectionArgs);
			break;
		case 5:
			db = dbHelper.writeDatabase();
			result = new FavoritePtzTable(db).delete(selection, selectionArgs);
			break;
		case 6:
			db = dbHelper.writeDatabase();
			result = new AppWidgetDbAdapter(db).delete(selection, selectionArgs);
			break;
		}
		
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		lock.lock();
		
		try {
			return insertRow(uri, values);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Each adapter's insert either returns the new row URI or throws SQLException, which reaches
	 * the caller after insert's finally has released the lock.
	 */
	private Uri insertRow(Uri uri, ContentValues values) {
		SQLiteDatabase db;
		Uri result;
		
		switch (uriMatcher.match(uri)) {
		case 1:
			db = dbHelper.writeDatabase();
			result = new ThumbCacheDao(db).insert(values);
			break;
		case 2:
			db = dbHelper.writeDatabase();
			result = new ContactsDbAdapter(db).insert(values);
			break;
		case 3:
			db = dbHelper.writeDatabase();
			result = new CameraDbAdapter(db).insert(values);
			break;
		case 10:
			db = dbHelper.writeDatabase();
			result = new FrPersonDbAdapter(db).insert(values);
			break;
		case 4:
			db = dbHelper.writeDatabase();
			result = new SpecialFocusDbAdapter(db).insert(values);
			break;
		case 5:
			db = dbHelper.writeDatabase();
			result = new FavoritePtzTable(db).insert(values);
			break;
		case 6:
			db = dbHelper.writeDatabase();
			result = new AppWidgetDbAdapter(db).insert(values);
			break;
		default:
			// Unknown URIs throw here, so an insert is never silently dropped.
			throw new IllegalArgumentException("invalide insert data");
		}
		
		return result;
	}

	/**
	 * Runs without the lock, so a read can overlap a write on another thread. The caller owns the
	 * returned cursor. The camera branch can return null, because CameraDbAdapter.query swallows
	 * its errors.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c;
		SQLiteDatabase db;
		
		switch(uriMatcher.match(uri)) {
		case 1:
			db = dbHelper.writeDatabase();
			c = new ThumbCacheDao(db).query(projection, selection, selectionArgs, sortOrder);
			break;
		case 2:
			db = dbHelper.writeDatabase();
			c = new ContactsDbAdapter(db).query(projection, selection, selectionArgs, sortOrder);
			break;
		case 3:
			db = dbHelper.writeDatabase();
			c = new CameraDbAdapter(db).query(projection, selection, selectionArgs, sortOrder);
			break;
		case 10:
			db = dbHelper.writeDatabase();
			c = new FrPersonDbAdapter(db).query(projection, selection, selectionArgs, sortOrder);
			break;
		case 4:
			db = dbHelper.writeDatabase();
			c = new SpecialFocusDbAdapter(db).query(projection, selection, selectionArgs, sortOrder);
			break;
		case 5:
			db = dbHelper.writeDatabase();
			c = new FavoritePtzTable(db).query(projection, selection, selectionArgs, sortOrder);
			break;
		case 6:
			db = dbHelper.writeDatabase();
			c = new AppWidgetDbAdapter(db).query(projection, selection, selectionArgs, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("invalide query data");
		}
		
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		lock.lock();
		
		try {
			return updateRows(uri, values, selection, selectionArgs);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns the adapter's count of changed rows; an unmatched URI throws rather than returning
	 * 0.
	 */
	private int updateRows(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db;
		int result = 0;
		
		switch (uriMatcher.match(uri)) {
		case 1:
			db = dbHelper.writeDatabase();
			result = new ThumbCacheDao(db).update(values, selection, selectionArgs);
			break;
		case 2:
			db = dbHelper.writeDatabase();
			result = new ContactsDbAdapter(db).update(values, selection, selectionArgs);
			break;
		case 3:
			db = dbHelper.writeDatabase();
			result = new CameraDbAdapter(db).update(values, selection, selectionArgs);
			break;
		case 10:
			db = dbHelper.writeDatabase();
			result = new FrPersonDbAdapter(db).update(values, selection, selectionArgs);
			break;
		case 4:
			db = dbHelper.writeDatabase();
			result = new SpecialFocusDbAdapter(db).update(values, selection, selectionArgs);
			break;
		case 5:
			db = dbHelper.writeDatabase();
			result = new FavoritePtzTable(db).update(values, selection, selectionArgs);
			break;
		case 6:
			db = dbHelper.writeDatabase();
			result = new AppWidgetDbAdapter(db).update(values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("invalide update data");
		}
		
		return result;
	}
	
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		lock.lock();
		try {
			return applyBatchInTransaction(operations);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Opens one transaction around the whole batch; super.applyBatch applies each operation by
	 * calling this provider's insert, update or delete. If any operation throws,
	 * setTransactionSuccessful is skipped, so endTransaction rolls back instead of committing.
	 * This method takes no lock itself; applyBatch supplies it.
	 */
	public ContentProviderResult[] applyBatchInTransaction(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		SQLiteDatabase db = dbHelper.writeDatabase();
		// beginTransaction comes before the try, so endTransaction runs only for a transaction
		// that was actually started.
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}
}
