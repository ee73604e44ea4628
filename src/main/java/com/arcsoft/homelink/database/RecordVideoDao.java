/*
 * Reads and writes rows of the record videos table through the content resolver, and builds
 * download and thumbnail URLs for stored files. Rows carry the P2pManager client id in the account
 * column and the device in macid. A sync stamps each incoming record with one timestamp.
 * saveRecords then updates rows whose path and size already match and bulk-inserts the rest,
 * deleteMissingRecords removes itemid -1 rows whose names reappear, and deleteStaleVideos and
 * deleteStalePhotos later remove rows whose timestamp differs. updateRecord and buildValues share
 * one static date formatter.
 */
package com.arcsoft.homelink.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.engine.data.RecordInfo;
import com.arcsoft.homelink.LinkDataProvider;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.util.PinyinUtils;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.p2p.P2pManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RecordVideoDao {

	/**
	 * Formats the dateName column as year/month/day. Its time zone is reset from each record's
	 * timezoneid right before use, so it keeps whatever zone the last record set.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd",
			Locale.getDefault());

	/**
	 * Column order matters: queryExistingSizes reads index 1 (originapath) and 2 (filesize), and
	 * queryStoredNames reads index 3 (name).
	 */
	private static final String[] RECORD_PROJECTION = new String[] {
			"_id", "originapath",
			"filesize", "name" };

	/**
	 * Deletes this client's rows whose filetype is 0 and returns the number of rows removed.
	 */
	public static int deleteVideosByAccount(final Context context) {
		final StringBuilder selection = new StringBuilder();
		selection.append("filetype").append("=? AND ")
		.append("account").append("=?");
		final String[] selectionArgs = new String[] {
				String.valueOf(0),
				P2pManager.getInstance().buildClientId(context) };
		return context.getContentResolver().delete(
				LinkDataProvider.RECORD_VIDEOS_URI, selection.toString(),
				selectionArgs);
	}

	/**
	 * Deletes this client's rows whose itemid is -1, whatever their filetype, and returns the
	 * count removed.
	 */
	public static int deletePhotosByAccount(final Context context) {
		final StringBuilder selection = new StringBuilder();
		selection.append("itemid").append("=? AND ")
		.append("account").append("=?");
		final String[] selectionArgs = new String[] {
				"-1",
				P2pManager.getInstance().buildClientId(context) };
		return context.getContentResolver().delete(
				LinkDataProvider.RECORD_VIDEOS_URI, selection.toString(),
				selectionArgs);
	}

	/**
	 * Removes this client's itemid -1 rows with the given name on every device, since macid is not
	 * part of the filter.
	 */
	public static int deleteByName(final Context context, final String name) {
		final StringBuilder selection = new StringBuilder();
		selection.append("itemid").append("=? AND ")
		.append("name").append("=? AND ")
		.append("account").append("=?");
		final String[] selectionArgs = new String[] {
				"-1", name,
				P2pManager.getInstance().buildClientId(context) };

		return context.getContentResolver().delete(
				LinkDataProvider.RECORD_VIDEOS_URI, selection.toString(),
				selectionArgs);
	}

	/**
	 * Removes rows of filetype 100 for this client that were not stamped with the given sync
	 * timestamp. Example: after a sync stamped rows with 5000, a row still holding 4000 is
	 * deleted. An empty or null macId widens the match to every device of the account.
	 */
	public static int deleteStaleVideos(final Context context, final String macId, final long timestamp) {

		final StringBuilder selection = new StringBuilder();
		if (TextUtils.isEmpty(macId)) {
			selection.append("filetype").append("=? AND ")
			.append("account").append("=? AND ")
			.append("timestamp").append("<>?");
		} else {
			selection.append("macid").append("=? AND ")
			.append("filetype").append("=? AND ")
			.append("account").append("=? AND ")
			.append("timestamp").append("<>?");
		}

		// Arguments follow the placeholder order built above, so macid comes first whenever it is
		// part of the selection.
		final String[] selectionArgs;
		if (TextUtils.isEmpty(macId)) {
			selectionArgs = new String[] {
					String.valueOf(100),
					P2pManager.getInstance().buildClientId(context), String.valueOf(timestamp) };
		} else {
			selectionArgs = new String[] {
					macId,
					String.valueOf(100),
					P2pManager.getInstance().buildClientId(context),
					String.valueOf(timestamp) };
		}

		return context.getContentResolver().delete(
				LinkDataProvider.RECORD_VIDEOS_URI, selection.toString(),
				selectionArgs);
	}

	/**
	 * Same stale-row removal as deleteStaleVideos, but for filetype 200.
	 */
	public static int deleteStalePhotos(final Context context, final String macId, final long timestamp) {
		final StringBuilder selection = new StringBuilder();
		if (TextUtils.isEmpty(macId)) {
			selection.append("filetype").append("=? AND ")
			.append("account").append("=? AND ")
			.append("timestamp").append("<>?");
		} else {
			selection.append("macid").append("=? AND ")
			.append("filetype").append("=? AND ")
			.append("account").append("=? AND ")
			.append("timestamp").append("<>?");
		}

		final String[] selectionArgs;
		if (TextUtils.isEmpty(macId)) {
			selectionArgs = new String[] {
					String.valueOf(200),
					P2pManager.getInstance().buildClientId(context), String.valueOf(timestamp) };
		} else {
			selectionArgs = new String[] {
					macId,
					String.valueOf(200),
					P2pManager.getInstance().buildClientId(context),
					String.valueOf(timestamp) };
		}

		return context.getContentResolver().delete(
				LinkDataProvider.RECORD_VIDEOS_URI, selection.toString(),
				selectionArgs);
	}

	/**
	 * Loads the itemid -1 names stored for deviceId. For each incoming record whose name is among
	 * them, it deletes the itemid -1 rows of that name for this client. Returns true when at least
	 * one record matched, which RecordBatchWriter uses to send its check-new broadcast.
	 */
	@SuppressWarnings("unused")
	public static boolean deleteMissingRecords(final Context context, final String deviceId,
			final List<RecordInfo> records, final @SuppressWarnings("UnusedParameters") long timestamp) {
		boolean flag = false;

		final List<RecordInfo> localRecords = new ArrayList<RecordInfo>();

			final List<String> serverNames = RecordVideoDao.queryStoredNames(context, deviceId);

			final int recordSize = records.size();
			for (int i = 0; i < recordSize; ++i) {
				final RecordInfo record = records.get(i);
				// List.contains compares with equals, so a null name matches only a stored null
				// name. A name repeated in records is deleted a second time, which then removes
				// nothing.
				if (serverNames.contains(record.name)) {
					localRecords.add(record);
				}
			}

			final int localRecordSize = localRecords.size();
			if (localRecordSize > 0) {
				for (int i = 0; i < localRecordSize; ++i) {
					RecordVideoDao.deleteByName(context, localRecords.get(i).name);
				}
				flag = true;
			}
		

		return flag;
	}

	/**
	 * Splits records into two groups. Those already stored with the same path and size are updated
	 * in place, and the rest are bulk inserted under a URI carrying deviceId. Returns true only
	 * when something was inserted, so a batch of pure updates returns false.
	 */
	public static boolean saveRecords(final Context context, final String deviceId, final List<RecordInfo> records, final long timestamp) {

		final ArrayList<ContentValues> addList = new ArrayList<ContentValues>();
		final ArrayList<RecordInfo> existList = new ArrayList<RecordInfo>();


			final Map<String, String> serverRecord = queryExistingSizes(context, deviceId, records);

			final int recordSize = records.size();

			for (int i = 0; i < recordSize; ++i) {
				final RecordInfo record = records.get(i);
				// Example: stored filesize "1024" and record.filesize 1024 give an update. Stored
				// "2048", or no row with this path, gives a new insert.
				if (isUnchanged(record, serverRecord)) {
					existList.add(record);
				} else {
					addList.add(RecordVideoDao.buildValues(context, deviceId, record, timestamp));
				}
			}

			final int existSize = existList.size();
			if (existSize > 0) {
				for (int i = 0; i < existSize; ++i) {
					// The update locates its row by itemid and account, not by path. It restamps
					// the row with this sync's timestamp so the stale deletions spare it.
					RecordVideoDao.updateRecord(context, context.getContentResolver(), existList.get(i), deviceId, timestamp);
				}
			}

			if (addList.size() > 0) {
				final long start = System.currentTimeMillis();
				// String concatenation turns a null deviceId into the segment "null", and
				// Uri.encode escapes characters such as slashes.
				final Uri addUri = Uri.withAppendedPath(
						LinkDataProvider.RECORD_VIDEOS_URI,
						Uri.encode("" + deviceId));

				final ContentValues[] values = new ContentValues[addList.size()];
				addList.toArray(values);
				context.getContentResolver().bulkInsert(addUri, values);
				return true;
			}

		return false;
	}

	/**
	 * Single-row counterpart of the insert path in saveRecords. It reports true whatever the
	 * resolver returns.
	 */
	public static boolean insertRecord(final Context context, final String deviceId, final RecordInfo record, final long timestamp) {
		final Uri addUri = Uri.withAppendedPath(
				LinkDataProvider.RECORD_VIDEOS_URI, Uri.encode("" + deviceId));
		context.getContentResolver().insert(addUri,
				RecordVideoDao.buildValues(context, deviceId, record, timestamp));
		return true;
	}

	/**
	 * Copies a record-videos row into an insert operation. The cursor must be on a row whose
	 * columns 1 to 25 follow this order, with every value read as a string except filetime.
	 */
	public static ContentProviderOperation buildInsertOperation(final Cursor cursor) {
		return ContentProviderOperation
				.newInsert(LinkDataProvider.RECORD_VIDEOS_URI)
				.withValue("account", cursor.getString(1))
				.withValue("createtime", cursor.getString(2))
				.withValue("datename", cursor.getString(3))
				.withValue("duration", cursor.getString(4))
				.withValue("filesize", cursor.getString(5))
				.withValue("filetype", cursor.getString(6))
				.withValue("helppath", cursor.getString(7))
				.withValue("itemid", cursor.getString(8))
				.withValue("macid", cursor.getString(9))
				.withValue("macname", cursor.getString(10))
				.withValue("mode", cursor.getString(11))
				.withValue("name", cursor.getString(12))
				.withValue("namefirstspell", cursor.getString(13))
				.withValue("namefullspell", cursor.getString(14))
				.withValue("nasid", cursor.getString(15))
				.withValue("nasname", cursor.getString(16))
				.withValue("originapath", cursor.getString(17))
				.withValue("ownerid", cursor.getString(18))
				.withValue("starttime", cursor.getString(19))
				.withValue("thumbpath", cursor.getString(20))
				.withValue("timestamp", cursor.getString(21))
				.withValue("timezone", cursor.getString(22))
				.withValue("timezoneid", cursor.getString(23))
				.withValue("version", cursor.getString(24))
				.withValue("filetime", cursor.getLong(25))
				.build();
	}

	/**
	 * Rewrites eight columns of the row with record.itemid for this client and returns how many
	 * rows changed. Filesize, path and the spelling columns keep their stored values.
	 */
	public static int updateRecord(final Context context, final ContentResolver resolver, final RecordInfo record, final String deviceId, final long timestamp) {
		final StringBuilder selection = new StringBuilder();
		selection.append("itemid").append("=? AND ")
		.append("account").append("=?");
		final String[] selectionArgs = new String[] {
				String.valueOf(record.itemid),
				P2pManager.getInstance().buildClientId(context) };

		// record.nasid must be non-null. RecordBatchWriter replaces null with an empty string
		// before records get here.
		final boolean isArcSoft = record.nasid.equals("ArcSoftCloud");
		long runTimeStamp = 0;
		try {	
			// ArcSoftCloud start times are already in seconds. Other values are date strings,
			// parsed to milliseconds and divided down. Any parse failure leaves 0, so dateName
			// becomes the epoch day. Example: 86400 seconds becomes new Date(86400000), which
			// formats as 1970/01/02 in UTC.
			runTimeStamp = isArcSoft ? Long.parseLong(record.starttime) : Date.parse(record.starttime) / 1000;
		} catch (Exception negativeException) {
			runTimeStamp = 0;
		}

		dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(record.timezoneid)));
		final String dateName = dateFormat.format(new Date(1000 * runTimeStamp));

		final ContentValues updateValues = new ContentValues();
		// The sync timestamp is what deleteStaleVideos and deleteStalePhotos compare against, so
		// this row survives them.
		updateValues.put("timestamp", String.valueOf(timestamp));
		updateValues.put("name", record.name);
		updateValues.put("thumbpath", record.thumbpath);
		updateValues.put("duration", record.duration);
		updateValues.put("macid", record.macid);
		updateValues.put("datename", dateName);
		updateValues.put("timezoneid", record.timezoneid);
		updateValues.put("filetime", record.filetime);

		return resolver.update(LinkDataProvider.RECORD_VIDEOS_URI, updateValues, selection.toString(), selectionArgs);

	}

	/**
	 * True only when a row with the record's path exists and its stored size string equals the
	 * record's filesize written as a string.
	 */
	private static boolean isUnchanged(final RecordInfo record, final Map<String, String> serverRecord) {
		final String size = serverRecord.get(record.originapath);
		if (size == null) {
			return false;
		} else {
			return size.equals(String.valueOf(record.filesize));
		}
	}

	/**
	 * Returns column 3 of RECORD_PROJECTION, which is name, for this device's itemid -1
	 * rows. A null cursor gives an empty list.
	 */
	private static List<String> queryStoredNames(final Context context, final String deviceId) {
		Cursor localCursor = null;
		try {
			List<String> list = new ArrayList<String>();
			localCursor = queryCursorByMac(context, deviceId);

			while (localCursor != null && localCursor.moveToNext()) {
				list.add(localCursor.getString(3));
			}
			return list;
		} finally {
			if (localCursor != null) {
				localCursor.close();
				localCursor = null;
			}
		}
	}

	/**
	 * Maps originapath to the stored filesize string for rows matching any (itemid, path) pair in
	 * records. If two rows share a path, the later one read wins.
	 */
	private static Map<String, String> queryExistingSizes(final Context context, final String deviceId, final List<RecordInfo> records) {
		Cursor cursor = null;
		try {
			final Map<String, String> mMap = new HashMap<String, String>();
			cursor = RecordVideoDao.queryCursorByPaths(context, deviceId, records);
			while (cursor != null && cursor.moveToNext()) {
				mMap.put(cursor.getString(1), cursor.getString(2));
			}

			return mMap;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Selects this device's itemid -1 rows across all accounts, ordered by itemid.
	 */
	private static Cursor queryCursorByMac(final Context context, final String deviceId) {
		final StringBuilder selection = new StringBuilder();
		selection.append("macid").append("=? AND ")
		.append("itemid").append("=?");

		final String selectionArgs[] = { deviceId,
				"-1" };
		return context.getContentResolver().query(
				LinkDataProvider.RECORD_VIDEOS_URI, RECORD_PROJECTION,
				selection.toString(), selectionArgs, "itemid ASC");
	}

	/**
	 * Builds one OR term per record, each with two arguments. Example for two records: ((itemid=?
	 * AND originapath=?) or (itemid=? AND originapath=?)) with args id0, path0, id1, path1.
	 * RecordBatchWriter passes at most 100 records, so at most 200 arguments.
	 */
	private static Cursor queryCursorByPaths(final Context context, final String macId, final List<RecordInfo> records) {
		final StringBuilder selection = new StringBuilder();
		selection.append("(");
		final int size = records.size();
		final String selectionArgs[] = new String[size * 2];
		for (int i = 0; i < size; ++i) {
			selection.append("(");
			selection.append("itemid").append("=? AND ");
			selection.append("originapath").append("=?");
			selection.append(")");
			if (i < size - 1) {
				selection.append(" or ");
			}

			final RecordInfo info = records.get(i);
			selectionArgs[i * 2] = String.valueOf(info.itemid);
			selectionArgs[i * 2 + 1] = info.originapath;
		}
		selection.append(")");

		return context.getContentResolver().query(
				LinkDataProvider.RECORD_VIDEOS_URI, RECORD_PROJECTION,
				selection.toString(), selectionArgs, "itemid ASC");
	}

	/**
	 * Builds the full column set for a new row, including the computed starttime seconds,
	 * dateName, sync timestamp, client account and name spellings.
	 */
	private static ContentValues buildValues(final Context context, final String deviceId, final RecordInfo record, final long timestamp) {
		final ContentValues values = new ContentValues();

		final boolean isArcSoft = record.nasid.equals("ArcSoftCloud");
		long runTimeStamp = 0;
		try {
			runTimeStamp = isArcSoft ? Long.parseLong(record.starttime) : Date.parse(record.starttime) / 1000;
		} catch (Exception negativeException) {
			runTimeStamp = 0;
		}
		dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(record.timezoneid)));
		final String dateName = dateFormat.format(new Date(1000 * runTimeStamp));

		// Names not starting with letters are grouped under "~"
		String firstSpellName = PinyinUtils.toInitial(record.name).toUpperCase();
		// The whole initials string must be letters. Example: initials "AB" stay, while "A1" or an
		// empty string become "~".
		if (!firstSpellName.matches("[a-zA-Z]+")) {
			firstSpellName = "~";
		}
		final String fullSpellcName = PinyinUtils.toPinyin(record.name);

		values.put("starttime", runTimeStamp);
		values.put("macid", record.macid);
		values.put("macname", record.macname);
		values.put("nasid", record.nasid);
		values.put("nasname", record.nasname);
		values.put("originapath", record.originapath);
		values.put("timestamp", timestamp);
		values.put("createtime", record.createtime);
		values.put("duration", record.duration);
		values.put("filesize", record.filesize);
		values.put("name", record.name);

		values.put("helppath", record.helppath);
		values.put("thumbpath", record.thumbpath);
		values.put("mode", record.mode);
		values.put("itemid", record.itemid);
		values.put("ownerid", record.ownerid);
		values.put("version", record.version);

		values.put("timezone", record.timezone);
		// The account column ties the row to this client, and every delete method here filters on
		// it.
		values.put("account", P2pManager.getInstance().buildClientId(context));

		values.put("filetype", record.filetype);
		values.put("datename", dateName);
		values.put("timezoneid", record.timezoneid);
		values.put("namefirstspell", firstSpellName);
		values.put("namefullspell", fullSpellcName);
		values.put("filetime", record.filetime);
		return values;	
	}

	/**
	 * Returns an empty string for null info. Storage type 1 uses the URLs stored on the info, and
	 * any other type builds a server URL. Example: origin false gives
	 * host/core/v1/file/thumbnail?client_id=K&token=T&fileId=F, and origin true adds &version=
	 * with the info's version.
	 */
	public static String buildMediaUrl(final String token, final RecordVideoInfo info, final boolean origin) {

		String url = "";
		if (info == null) {
			return url;
		}

		final StringBuilder mediaUrlBuilder = new StringBuilder();
		if (info.getStorageType() == 1) {
			if (origin) {
				url = info.getOriginUrl();
			} else {
				url = info.getThumbUrl();
			}
		} else {
			mediaUrlBuilder.append(info.getServerHost())
			.append("/core/v1/file/")
			.append(origin ? "download" : "thumbnail")
			.append("?client_id=")
			.append(ApiFactory.getInstance().getConfig().getString("product_key"))
			.append("&token=").append(token).append("&fileId=")
			.append(info.getFileId())
			.append(origin ? "&version=" + info.getVersion() : "");

			url = mediaUrlBuilder.toString();
		}

		return url;
	}
	
	/**
	 * Same server URL as buildMediaUrl, but built from a bare host and file id, and the download
	 * form always asks for version 1.
	 */
	public static String buildFileUrl(final String token, final String host, final long fileId, final boolean origin) {

		final StringBuilder mediaUrlBuilder = new StringBuilder();
		mediaUrlBuilder.append(host)
		.append("/core/v1/file/")
		.append(origin ? "download" : "thumbnail")
		.append("?client_id=")
		.append(ApiFactory.getInstance().getConfig().getString("product_key"))
		.append("&token=").append(token).append("&fileId=")
		.append(fileId)
		.append(origin ? "&version=1" : "");

		return mediaUrlBuilder.toString();
	}
}
