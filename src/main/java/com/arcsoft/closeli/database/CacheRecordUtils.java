/*
 * Static helpers that read and write thumbnail cache records through CacheDataProvider at
 * ThumbCacheDao.contentUri. Each record is keyed by a source path and points at a saved file on
 * disk. SessionInfo carries the record: its title holds the path and its summary the saved file
 * path. deleteExpiredThumbnails removes both the old files and their rows, and findThumbnailPath
 * reports a cached file only if it still exists.
 */
package com.arcsoft.closeli.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.SessionInfo;
import com.arcsoft.closeli.utils.ThumbnailItem;

import java.io.File;

public class CacheRecordUtils {	
	/**
	 * Clear cache record information.
	 */
	public static void clearAll(Context context) {
		// A null selection matches every row, so the whole thumbnail table is emptied; files on
		// disk are left in place.
		context.getContentResolver().delete(ThumbCacheDao.contentUri, null, null);
	}
	
	/**
	 * delete recored by path
	 */
	public static boolean deleteByPath(ContentResolver resolver, ThumbnailItem thumbnail) {
		StringBuilder selection = new StringBuilder();
		selection.append("path").append("=?");
		String[] selectionArgs = new String[] { thumbnail.getPath() };

		// Returns true when at least one row with exactly this path was removed.
		return resolver.delete(ThumbCacheDao.contentUri, selection.toString(), selectionArgs) > 0;
	}
	
	public static boolean deleteByPath(ContentResolver resolver, String path) {
		StringBuilder selection = new StringBuilder();
		selection.append("path").append("=?");
		String[] selectionArgs = new String[] { path };

		return resolver.delete(ThumbCacheDao.contentUri, selection.toString(), selectionArgs) > 0;
	}
	
	/**
	 * query by path.
	 */
	public static Cursor queryByPath(ContentResolver resolver, String path) {
		StringBuilder selection = new StringBuilder();
		selection.append("path").append(" = ?");
		String[] selectionArgs = new String[] { path };
		// A null projection means ThumbCacheDao's default columns; the caller must close the
		// returned cursor.
		return resolver.query(ThumbCacheDao.contentUri, null, selection.toString(), selectionArgs, null);
	}
	
	/**
	 * find record by path
	 */
	public static SessionInfo findByPath(ContentResolver resolver, ThumbnailItem thumbnail) {
		Cursor cursor = null;
		
		try {
			cursor = queryByPath(resolver, thumbnail.getPath());
			if (cursor == null) {
				return null;
			}
			
			if (!cursor.moveToFirst()) {
				return null;
			}

			// Only the first matching row is read. The finally block closes the cursor right
			// after, so readEntry must copy out everything it needs.
			return ThumbCacheDao.readEntry(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * find record by path
	 */
	public static SessionInfo findByPath(ContentResolver resolver, String path) {
		Cursor cursor = null;
		
		try {
			cursor = queryByPath(resolver, path);
			if (cursor == null) {
				return null;
			}
			
			if (!cursor.moveToFirst()) {
				return null;
			}

			return ThumbCacheDao.readEntry(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * insert cache record
	 */
	public static Uri insertRecord(ContentResolver resolver, SessionInfo info) {
		ContentValues values = new ContentValues();
		values.put("path", info.getTitle());
		values.put("savepath", info.getSummary());
		// readtime is stamped with the current time as a decimal string, and
		// deleteExpiredThumbnails compares against it.
		values.put("readtime", String.valueOf(System.currentTimeMillis()));
		values.put("savesize", info.getDuration());
		values.put("savestatus", info.getFlags());
		
		return resolver.insert(ThumbCacheDao.contentUri, values);
	}
	
	/**
	 * build insert operation for batch insert
	 */
	public static ContentProviderOperation buildInsertOperation(
			SessionInfo info) {
		// The time is captured when the operation is built, not when the batch is applied.
		return ContentProviderOperation
				.newInsert(ThumbCacheDao.contentUri)
				.withValue("path", info.getTitle())
				.withValue("savepath", info.getSummary())
				.withValue("readtime", String.valueOf(System.currentTimeMillis()))
				.withValue("savesize", info.getDuration())
				.withValue("savestatus", info.getFlags())
				.build();
	}
	
	/**
	 * delete timeout records and files
	 */
	public static void deleteExpiredThumbnails(ContentResolver resolver) {
		Logger.info("CacheDataHelper", "delete thumbnail cache files start");
		int deleteFiles = 0;
		int deleteDbs = 0;
		String selection = "readtime" + "<?";
		// The cutoff is 25,920,000 ms, or 7.2 hours before now. For example, at now = 100,000,000,
		// rows with readtime below 74,080,000 expire.
		long timeout = System.currentTimeMillis() - 25920000L;
		String[] args = { String.valueOf(timeout)};
		
		Cursor cursor = resolver.query(ThumbCacheDao.contentUri, null, selection, args, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						int pathIndex = cursor.getColumnIndex("savepath");
						if (pathIndex >= 0) {
							// Files are removed before their rows. deleteFiles counts files that
							// existed, whether or not delete() succeeded.
							File f = new File(cursor.getString(pathIndex));
							if (f.exists()) {
								deleteFiles++;
								f.delete();
							}
						}
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}
		
		// Reuses the same selection and cutoff, so rows and files are judged against one instant.
		deleteDbs = resolver.delete(ThumbCacheDao.contentUri, selection, args);
		
		Logger.info("CacheDataHelper", String.format("delete thumbnail cache files end, files=[%s], dbs=[%s]", deleteFiles, deleteDbs));
	}
	
	/**
	 * find thumbnail from cache db
	 */
	public static String findThumbnailPath(Context context, ThumbnailItem thumbnail) {
		String path = null;
		SessionInfo si = findByPath(context.getContentResolver(), thumbnail);
		if (si != null) {
			String savePath = si.getSummary();
			File f = new File(savePath);
			// A record whose file is gone returns null, but its row stays in the table.
			if (f.exists()) {
				path = savePath;
			}
		}
		
		return path;
	}
}
