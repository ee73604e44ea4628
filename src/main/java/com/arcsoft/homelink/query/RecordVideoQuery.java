/*
 * Builds content-resolver queries, deletes and updates for the recordvideos table of
 * LinkDataProvider, and turns result rows back into RecordVideoInfo objects. Most queries keep to
 * the current client by matching the account column with the value from P2pManager.buildClientId,
 * then narrow by nasid and, where asked, by macid, mode, datename or namefirstspell. The grouped
 * queries append a GROUP BY clause to the selection text and group on aliases (gpdate, gpname)
 * that exist only in DATE_PROJECTION or NAME_PROJECTION, so a selection and its projection have to
 * be changed together. Full-row queries use FULL_PROJECTION, and cursorToRecordVideoInfo and
 * listFileNames read its columns by index. Deletes by itemid are sent as a batch under the
 * provider's authority, where LinkDataProvider runs them inside one database transaction.
 */
package com.arcsoft.homelink.query;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;

import com.arcsoft.closeli.calendar.DateCount;
import com.arcsoft.closeli.utils.StringUtil;
import com.arcsoft.homelink.LinkDataProvider;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.v2.clsdk.p2p.P2pManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds no instance state: every member is static and each call makes its own resolver request, so
 * the caller owns every Cursor returned here and has to close it.
 */
public class RecordVideoQuery {
	/**
	 * 全部查询字段
	 */
	private final static String[] FULL_PROJECTION = {
		"_id",
		"name",
		"macid",
		"macname",
		"nasid",
		"nasname",
		"duration",
		"filesize",
		"originapath",
		"starttime",
		"helppath",
		"thumbpath",
		"mode",
		"itemid",
		"version",
		"timezone",
		"filetype",
		"namefirstspell",
		"namefullspell",
		"datename",
		"timezoneid",
		"filetime",
	};
	
	/**
	 * 日期分组查询字段
	 */
	private final static String[] DATE_PROJECTION = {
		"_id",
    	"datename as gpdate",
    	"count(*)",
    	"helppath as thumbpath",
    	"timezone",
    	"nasid",
    	"helppath",
    	"starttime as idkey",
    	"namefullspell",
	};
	
	/**
	 * 名称分组查询字段
	 */
	private final static String[] NAME_PROJECTION = {
		"_id",
    	"namefirstspell as gpname",
    	"count(*)",
    	"helppath as thumbpath",
    	"timezone",
    	"nasid",
    	"helppath",
    	"starttime as idkey",
    	"namefullspell",
	};
	
	/**
	 * 设备分组查询字段
	 */
	private final static String[] DEVICE_PROJECTION = {
		"_id",
    	"count(*)",
    	"macid",
    	"macname",
    	"nasid",
	};
	
	/**
	 * 事件视频查询字段
	 */
	private final static String[] EVENT_PROJECTION = {
    	"_id",
    	"name",
    	"macid",
    	"nasid",
    	"filesize",
    	"originapath",
    	"starttime",
    	"timestamp",
    	"thumbpath",
    	"mode",
    	"timezone",
    	"account",
    	"filetype",
	};
	
	/**
	 * 按日期排序
	 */
	private final static String DATE_SORT_ORDER = "starttime" 
			+ "-(" + TimeZone.getDefault().getRawOffset() + "/" + DateUtils.HOUR_IN_MILLIS 
			+ "-" + "timezone" + ")"  + "*" + DateUtils.HOUR_IN_MILLIS/DateUtils.SECOND_IN_MILLIS + " DESC" 
			+ "," + "starttime" + " DESC";

	/**
	 * 按录像(事件视频)日期分组查询
	 * @param context 上下文
	 * @param nasId NAS ID
	 * @return 返回游标
	 */
	public static Cursor queryDateGroupsByNas(Context context, String nasId) {
		// The selection ends with GROUP BY gpdate, an alias defined in DATE_PROJECTION. Because
		// the text is used as the WHERE clause, the query returns one row per datename with
		// count(*) at column 2. Any new condition has to be inserted before the GROUP BY, or it
		// lands after it and breaks the SQL.
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("nasid").append("=?")
			.append(" AND ").append("account").append("=?")
			.append(" GROUP BY ").append("gpdate");
		
		P2pManager.getInstance();
		// Arguments bind to the placeholders by position: nasid first, then the client id for
		// account.
		String[] selectionArgs = {nasId, P2pManager.buildClientId(context)};
		
		ContentResolver resolver = context.getContentResolver(); 
		// DATE_SORT_ORDER sorts groups by starttime shifted by (device raw offset in hours minus
		// the row's timezone) times 3600, and then by the raw starttime. The offset is read once
		// when the class loads, so a later change of the device timezone is only seen after the
		// process restarts, and getRawOffset leaves daylight saving out. Example: a device at
		// UTC+8 puts 28800000/3600000 into the SQL, which SQLite evaluates to 8, and a row with
		// timezone 2 is shifted by (8-2)*3600 = 21600. At +5:30 the division is 19800000/3600000,
		// which integer division turns into 5.
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, DATE_PROJECTION, 
									selectionBuilder.toString(), selectionArgs, DATE_SORT_ORDER);
	}

	/**
	 * 按录像(事件视频)日期分组查询
	 * @param context
	 * @param nasId NAS ID
	 * @param mode 模式
	 * @return 返回游标
	 */
	public static Cursor queryDateGroupsByNasAndMode(Context context, String nasId, int mode) {
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("nasid").append("=?")
			.append(" AND ").append("account").append("=?")
			.append(" AND ").append("mode").append("=?")
			.append(" GROUP BY ").append("gpdate");
		
		P2pManager.getInstance();
		// selectionArgs only hold strings, so mode is bound as its decimal text.
		String[] selectionArgs = {nasId, P2pManager.buildClientId(context), String.valueOf(mode)};
		
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, DATE_PROJECTION, 
									selectionBuilder.toString(), selectionArgs, DATE_SORT_ORDER);
	}

	/**
	 * 按录像(事件视频)日期分组查询
	 * @param context
	 * @param nasId
	 * @param mac
	 * @return
	 */
	public static Cursor queryDateGroupsByMac(Context context, String nasId, String mac) {
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("macid").append("=?")
			.append(" AND ").append("account").append("=?")
			.append(" AND ").append("nasid").append("=?")
			.append(" GROUP BY ").append("gpdate");
		
		P2pManager.getInstance();
		// Here macid is the first condition, so the argument array starts with mac, then the
		// client id, then nasId. This is not the order of the method's parameters.
		String[] selectionArgs = {mac, P2pManager.buildClientId(context), nasId};
			
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, DATE_PROJECTION, 
									selectionBuilder.toString(), selectionArgs, DATE_SORT_ORDER);
	}

	/**
	 * 按录像(事件视频)日期分组查询
	 * @param context
	 * @param nasId
	 * @param mac
	 * @param mode
	 * @return
	 */
	public static Cursor queryDateGroupsByMacAndMode(Context context, String nasId, String mac, int mode) {
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("macid").append("=?")
			.append(" AND ").append("account").append("=?")
			.append(" AND ").append("nasid").append("=?")
			.append(" AND ").append("mode").append("=?")
			.append(" GROUP BY ").append("gpdate");
		
		P2pManager.getInstance();
		// Same order as the placeholders: mac, client id, nasId, mode.
		String[] selectionArgs = {mac, P2pManager.buildClientId(context), nasId, String.valueOf(mode)};
		
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, DATE_PROJECTION, 
									selectionBuilder.toString(), selectionArgs, DATE_SORT_ORDER);
	}

	/**
	 * 按录像(事件视频)名称分组查询
	 * @param context
	 * @param nasId
	 * @return
	 */
	public static Cursor queryNameGroupsByNas(Context context, String nasId) {
		// Groups on gpname, the alias of namefirstspell in NAME_PROJECTION, giving one row per
		// first-spell value with its row count at column 2. Columns that are not aggregated, such
		// as helppath and starttime as idkey, come from one row of each group, and the query does
		// not control which row that is.
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("nasid").append("=?")
			.append(" AND ").append("account").append("=?")
			.append(" GROUP BY ").append("gpname");
		
		P2pManager.getInstance();
		String[] selectionArgs = {nasId, P2pManager.buildClientId(context)};
			
		ContentResolver resolver = context.getContentResolver(); 
		// No sort order is passed, so the order of the groups is left to the provider and SQLite.
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, NAME_PROJECTION, 
									selectionBuilder.toString(), selectionArgs, null);
	}

	/**
	 * 按录像(事件视频)名称分组查询
	 * @param context
	 * @param nasId
	 * @param mode
	 * @return
	 */
	public static Cursor queryNameGroupsByNasAndMode(Context context, String nasId, int mode) {
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("nasid").append("=?")
			.append(" AND ").append("account").append("=?")
			.append(" AND ").append("mode").append("=?")
			.append(" GROUP BY ").append("gpname");
		
		P2pManager.getInstance();
		String[] selectionArgs = {nasId, P2pManager.buildClientId(context), String.valueOf(mode)};
		
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, NAME_PROJECTION, 
									selectionBuilder.toString(), selectionArgs, null);
	}

	/**
	 * 按录像(事件视频)名称分组查询
	 * @param context
	 * @param nasId
	 * @param mac
	 * @return
	 */
	public static Cursor queryNameGroupsByMac(Context context, String nasId, String mac) {
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("macid").append("=?")
			.append(" AND ").append("account").append("=?")
			.append(" AND ").append("nasid").append("=?");
		// The GROUP BY is appended in a separate statement here, but it still has to stay the last
		// part of the selection.
		selectionBuilder.append(" GROUP BY ").append("gpname");
		
		P2pManager.getInstance();
		String[] selectionArgs = {mac, P2pManager.buildClientId(context), nasId};
		
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, NAME_PROJECTION, 
									selectionBuilder.toString(), selectionArgs, null);
	}

	/**
	 * 按录像(事件视频)名称分组查询
	 * @param context
	 * @param nasId
	 * @param mac
	 * @param mode
	 * @return
	 */
	public static Cursor queryNameGroupsByMacAndMode(Context context, String nasId, String mac, int mode) {
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("macid").append("=?")
			.append(" AND ").append("account").append("=?")
			.append(" AND ").append("nasid").append("=?")
			.append(" AND ").append("mode").append("=?");
		// As above, the GROUP BY must remain the final clause after all of the =? conditions.
		selectionBuilder.append(" GROUP BY ").append("gpname");
		
		P2pManager.getInstance();
		String[] selectionArgs = {mac, P2pManager.buildClientId(context), nasId, String.valueOf(mode)};
		
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, NAME_PROJECTION, 
									selectionBuilder.toString(), selectionArgs, null);
	
	}

	/**
	 * 按录像(事件视频)日期分组统计
	 * @param context
	 * @param nasId
	 * @param mode
	 * @param mac
	 * @return
	 */
	public static HashMap<String, DateCount> buildDateCountMap(Context context, String nasId, int mode, 
			String mac) {
		// Maps each datename to a DateCount that holds its row count and its position in
		// DATE_SORT_ORDER order. A mode of -1 means no mode filter, and both branches also filter
		// by macid. Example: three dates returned with 4, 2 and 7 clips get indices 0, 1 and 2 and
		// counts 4, 2 and 7.
		HashMap<String, DateCount> dateCountMap = new HashMap<String, DateCount>();
		
		Cursor cursor = null;
		// Both branches end with GROUP BY gpdate and differ only in the mode condition and its
		// argument.
		if (mode != -1) { // 按模式过滤
			StringBuilder selectionBuilder = new StringBuilder();
			selectionBuilder.append("nasid").append("=?")
				.append(" AND ").append("account").append("=?")
				.append(" AND ").append("mode").append("=?")
				.append(" AND ").append("macid").append("=?")
				.append(" GROUP BY ").append("gpdate");
			
			P2pManager.getInstance();
			// Placeholder order is nasid, account, mode, macid, so mac is bound last.
			String[] selectionArgs = {nasId, P2pManager.buildClientId(context), String.valueOf(mode), mac};
			
			ContentResolver resolver = context.getContentResolver(); 
			cursor =  resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, DATE_PROJECTION, 
					selectionBuilder.toString(), selectionArgs, DATE_SORT_ORDER);
		} else { // 全部
			StringBuilder selectionBuilder = new StringBuilder();
			selectionBuilder.append("nasid").append("=?")
				.append(" AND ").append("account").append("=?")
				.append(" AND ").append("macid").append("=?")
				.append(" GROUP BY ").append("gpdate");
			
			P2pManager.getInstance();
			// Without the mode condition, mac moves to the third position.
			String[] selectionArgs = {nasId, P2pManager.buildClientId(context), mac};
			
			ContentResolver resolver = context.getContentResolver(); 
			cursor =  resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, DATE_PROJECTION, 
					selectionBuilder.toString(), selectionArgs, DATE_SORT_ORDER);
		}
		
		// When the cursor is null the map stays empty, so callers get an empty map and never null.
		if (cursor != null) {
			int i = 0;
			while (cursor.moveToNext()) {
				DateCount dateCount = new DateCount();
				// i counts rows in cursor order, so index 0 is the first group under
				// DATE_SORT_ORDER, the one with the latest shifted start time.
				dateCount.setIndex(i++);
				dateCount.setDate(cursor.getString(1));
				dateCount.setCount(cursor.getInt(2));
				
				// Keys are gpdate values, which GROUP BY makes unique, so no entry is overwritten.
				// A group whose datename is NULL is stored under the null key, which HashMap
				// allows.
				dateCountMap.put(cursor.getString(1), dateCount);
				
				System.out.println("mode:" + mode + "--------" + dateCount.getIndex()
						+ "---" + dateCount.getCount());
			}
			cursor.close();
		}
		
		return dateCountMap;
	}

	/**
	 * 根据日期,获取录像(事件视频)的全部属性
	 * @param context
	 * @param nasId
	 * @param dateName
	 * @return
	 */
	public static Cursor queryVideosByDate(Context context, String nasId, String dateName) {
		// Returns full rows for one datename of the current account on this NAS. They are ordered
		// descending by upper(starttime), with _id descending to keep equal start times in a fixed
		// order.
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("nasid").append("=?")
				.append(" AND ").append("account").append("=?")
				.append(" AND ").append("datename").append("=?");
		
		P2pManager.getInstance();
		String[] selectionArgs = {nasId, P2pManager.buildClientId(context), dateName};
		String sortOrder = "upper(" + "starttime" + ") DESC" + "," + "_id" + " DESC";
		
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);
	}

	/**
	 * 根据日期,获取录像(事件视频)的全部属性
	 * @param context
	 * @param nasId
	 * @param dateName
	 * @param mode
	 * @return
	 */
	public static Cursor queryVideosByDateAndMode(Context context, String nasId, String dateName, int mode) {
		// Same as queryVideosByDate plus a mode condition that is bound as text in the last
		// position.
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("nasid").append("=?")
				.append(" AND ").append("account").append("=?")
				.append(" AND ").append("datename").append("=?")
				.append(" AND ").append("mode").append("=?");
		
		P2pManager.getInstance();
		String[] selectionArgs = {nasId, P2pManager.buildClientId(context), dateName, String.valueOf(mode)};
		String sortOrder = "upper(" + "starttime" + ") DESC" + "," + "_id" + " DESC";
		
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);
	}

	/**
	 * 根据设备mac,日期获取录像(事件视频)属性
	 * @param context
	 * @param nasId
	 * @param mac
	 * @param dateName
	 * @return
	 */
	public static Cursor queryVideosByMacAndDate(Context context, String nasId, 
			String mac, String dateName) {
		StringBuilder selectionBuilder = new StringBuilder();
		// macid is the second condition here, so mac is the second argument, ahead of the client
		// id.
		selectionBuilder.append("nasid").append("=?")
				.append(" AND ").append("macid").append("=?")
				.append(" AND ").append("account").append("=?")
				.append(" AND ").append("datename").append("=?");
		
		P2pManager.getInstance();
		String[] selectionArgs = {nasId, mac, P2pManager.buildClientId(context), dateName};
		String sortOrder = "upper(" + "starttime" + ") DESC" + "," + "_id" + " DESC";
		
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);
	}

	/**
	 * 根据设备mac,日期获取录像(事件视频)属性
	 * @param context
	 * @param nasId
	 * @param mac
	 * @param dateName
	 * @param mode
	 * @return
	 */
	public static Cursor queryVideosByMacDateAndMode(Context context, String nasId, 
			String mac, String dateName, int mode) {
		// Five placeholders bound in order: nasId, mac, client id, dateName, mode.
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("nasid").append("=?")
				.append(" AND ").append("macid").append("=?")
				.append(" AND ").append("account").append("=?")
				.append(" AND ").append("datename").append("=?")
				.append(" AND ").append("mode").append("=?");
		
		P2pManager.getInstance();
		String[] selectionArgs = {nasId, mac, P2pManager.buildClientId(context), dateName, String.valueOf(mode)};
		String sortOrder = "upper(" + "starttime" + ") DESC" + "," + "_id" + " DESC";
		
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);
	}

	/**
	 * 根据文件名的首字母,查询视频(事件)的属性
	 * @param context
	 * @param nasId
	 * @param fullSpell
	 * @return
	 */
	public static Cursor queryVideosByNameInitial(Context context, String nasId, String fullSpell) {
		// The fullSpell argument is compared with the namefirstspell column. Rows are sorted
		// ascending by upper(namefullspell), with _id ascending to break ties.
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("nasid").append("=?")
				.append(" AND ").append("account").append("=?")
				.append(" AND ").append("namefirstspell").append("=?");
		
		P2pManager.getInstance();
		String[] selectionArgs = {nasId, P2pManager.buildClientId(context), fullSpell};
		String sortOrder = "upper(" + "namefullspell" + ") ASC" + "," + "_id" + " ASC";
		
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);
	}

	/**
	 * 根据文件名的首字母,查询视频(事件)的属性
	 * @param context
	 * @param nasId
	 * @param fullSpell
	 * @param mode
	 * @return
	 */
	public static Cursor queryVideosByNameInitialAndMode(Context context, String nasId, String fullSpell, int mode) {
		// Adds a mode condition to queryVideosByNameInitial; the sort order is unchanged.
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("nasid").append("=?")
				.append(" AND ").append("account").append("=?")
				.append(" AND ").append("namefirstspell").append("=?")
				.append(" AND ").append("mode").append("=?");
		
		P2pManager.getInstance();
		String[] selectionArgs = {nasId, P2pManager.buildClientId(context), fullSpell, String.valueOf(mode)};
		String sortOrder = "upper(" + "namefullspell" + ") ASC" + "," + "_id" + " ASC";
		
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);
	}

	/**
	 * 根据文件名的首字母,查询视频(事件)的属性
	 * @param context
	 * @param nasId
	 * @param mac
	 * @param fullSpell
	 * @return
	 */
	public static Cursor queryVideosByMacAndNameInitial(Context context, String nasId, 
			String mac, String fullSpell) {
		// mac is bound second, between nasId and the client id, to match the order of the
		// conditions.
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("nasid").append("=?")
				.append(" AND ").append("macid").append("=?")
				.append(" AND ").append("account").append("=?")
				.append(" AND ").append("namefirstspell").append("=?");
		
		P2pManager.getInstance();
		String[] selectionArgs = {nasId, mac, P2pManager.buildClientId(context), fullSpell};
		String sortOrder = "upper(" + "namefullspell" + ") ASC" + "," + "_id" + " ASC";
		
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);
	}

	/**
	 * 根据文件名的首字母,查询视频(事件)的属性
	 * @param context
	 * @param nasId
	 * @param mac
	 * @param fullSpell
	 * @param mode
	 * @return
	 */
	public static Cursor queryVideosByMacNameInitialAndMode(Context context, String nasId, 
			String mac, String fullSpell, int mode) {
		// Five placeholders: nasId, mac, client id, fullSpell, mode.
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("nasid").append("=?")
				.append(" AND ").append("macid").append("=?")
				.append(" AND ").append("account").append("=?")
				.append(" AND ").append("namefirstspell").append("=?")
				.append(" AND ").append("mode").append("=?");
		
		P2pManager.getInstance();
		String[] selectionArgs = {nasId, mac, P2pManager.buildClientId(context), fullSpell, String.valueOf(mode)};
		String sortOrder = "upper(" + "namefullspell" + ") ASC" + "," + "_id" + " ASC";
		
		ContentResolver resolver = context.getContentResolver(); 
		return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);
	}

	
	/**
	 * 将视频属性转换为对象
	 * @param cursor 游标
	 * @return 转换的对象
	 */
	public static RecordVideoInfo cursorToRecordVideoInfo(Cursor cursor) {
		// Reads columns by fixed index, so the cursor must come from a FULL_PROJECTION query and
		// already be positioned on a row. Columns that are NULL leave the matching RecordVideoInfo
		// field at its default. In this order index 8 is originapath, 10 is helppath and 21 is
		// filetime.
		RecordVideoInfo videoInfo = new RecordVideoInfo();
		if (!cursor.isNull(0)) {
			videoInfo.setId(cursor.getInt(0));
		}
		if (!cursor.isNull(1)) {
			videoInfo.setName(cursor.getString(1));
		}
		if (!cursor.isNull(2)) {
			videoInfo.setMacId(cursor.getString(2));
		}
		if (!cursor.isNull(3)) {
			videoInfo.setMacName(cursor.getString(3));
		}
		if (!cursor.isNull(4)) {
			videoInfo.setNasId(cursor.getString(4));
		}
		if (!cursor.isNull(5)) {
			videoInfo.setNasName(cursor.getString(5));
		}
		if (!cursor.isNull(6)) {
			videoInfo.setDuration(cursor.getLong(6));
		}
		if (!cursor.isNull(7)) {
			videoInfo.setFileSize(cursor.getLong(7));
		}
		if (!cursor.isNull(8)) {
			videoInfo.setOriginPath(cursor.getString(8));
		}
		if (!cursor.isNull(9)) {
			videoInfo.setStartTime(cursor.getLong(9));
		}
		if (!cursor.isNull(10)) {
			videoInfo.setHelpPath(cursor.getString(10));
			// The cloud's download server is kept in helppath.
			videoInfo.setDownloadServer(cursor.getString(10));
		}
		if (!cursor.isNull(11)) {
			videoInfo.setThumbPath(cursor.getString(11));
		}
		if (!cursor.isNull(12)) {
			videoInfo.setMode(cursor.getInt(12));
		}
		if (!cursor.isNull(13)) {
			videoInfo.setItemId(cursor.getLong(13));
		}
		if (!cursor.isNull(14)) {
			videoInfo.setVersion(cursor.getInt(14));
		}
		if (!cursor.isNull(15)) {
			// The timezone column is read as a double, so fractional values are kept.
			// DATE_SORT_ORDER treats this same column as hours.
			videoInfo.setTimezone(cursor.getDouble(15));
		}
		if (!cursor.isNull(16)) {
			videoInfo.setFileType(cursor.getInt(16));
		}
		if (!cursor.isNull(17)) {
			videoInfo.setNameFirstSpell(cursor.getString(17));
		}
		if (!cursor.isNull(18)) {
			videoInfo.setNameFullSpell(cursor.getString(18));
		}
		if (!cursor.isNull(19)) {
			videoInfo.setDateName(cursor.getString(19));
		}
		if (!cursor.isNull(20)) {
			videoInfo.setTimezoneId(cursor.getString(20));
		}
		if (!cursor.isNull(21)) {
			videoInfo.setFileTime(cursor.getLong(21));
		}
		
		return videoInfo;
	}

    /**
     * 获取设备的所有录像(事件视频)文件
     * @param context
     * @param nasId
     * @return
     */
	public static Cursor queryVideosByNas(Context context, String nasId) {
        // Returns every row for this NAS and the current account, ungrouped and with the newest
        // start time first.
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("nasid").append("=?")
        				.append(" AND ").append("account").append("=?");

        P2pManager.getInstance();
        String[] selectionArgs = { nasId, P2pManager.buildClientId(context)};
        String sortOrder = "upper(" + "starttime" + ") DESC" + "," + "_id" + " DESC";

        ContentResolver resolver = context.getContentResolver(); 
        return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);
    }

	/**
	 * 按模式获取录像(事件视频)属性
	 * @param context
	 * @param nasId
	 * @param mode
	 * @return
	 */
	public static Cursor queryVideosByNasAndMode(Context context, String nasId, int mode) {
        // Adds a mode filter to queryVideosByNas.
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("nasid").append("=?")
        				.append(" AND ").append("account").append("=?")
        				.append(" AND ").append("mode").append("=?");

        P2pManager.getInstance();
        String[] selectionArgs = { nasId, P2pManager.buildClientId(context), String.valueOf(mode)};
        String sortOrder = "upper(" + "starttime" + ") DESC" + "," + "_id" + " DESC";

        ContentResolver resolver = context.getContentResolver(); 
        return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);
	}

	/**
	 * 获取指定视频源的视频(事件视频)属性
	 * @param context
	 * @param nasId
	 * @param macId
	 * @return
	 */
	public static Cursor queryVideosByMacAndNas(Context context, String nasId, String macId) {
        // macid is the first condition, so macId is the first argument and nasId the last.
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("macid").append("=?")
        .append(" AND ").append("account").append("=?")
        .append(" AND ").append("nasid").append("=?");

        P2pManager.getInstance();
        String[] selectionArgs = { macId, P2pManager.buildClientId(context), nasId};
        String sortOrder = "upper(" + "starttime" + ") DESC" + "," + "_id" + " DESC";
        
        ContentResolver resolver = context.getContentResolver(); 
        return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);
    }

	/**
	 * 获取指定视频源的视频(事件视频)属性
	 * @param context
	 * @param nasId
	 * @param macId
	 * @param mode
	 * @return
	 */
	public static Cursor queryVideosByMacNasAndMode(Context context, String nasId, String macId, int mode) {
        // Argument order is macId, client id, nasId, mode.
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("macid").append("=?")
        .append(" AND ").append("account").append("=?")
        .append(" AND ").append("nasid").append("=?")
        .append(" AND ").append("mode").append("=?");

        P2pManager.getInstance();
        String[] selectionArgs = { macId, P2pManager.buildClientId(context), nasId, String.valueOf(mode)};
        String sortOrder = "upper(" + "starttime" + ") DESC" + "," + "_id" + " DESC";
        
        ContentResolver resolver = context.getContentResolver(); 
        return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);
    }

	/**
	 * Has no account condition, unlike the other queries, so it matches rows of any account that
	 * share this nasid and path.
	 */
	public static Cursor queryVideoByOriginPath(Context context, String nasId, String originPath) {
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("nasid").append("=?")
        .append(" AND ").append("originapath").append("=?");

        String[] selectionArgs = { nasId, originPath};
        String sortOrder = "upper(" + "starttime" + ") DESC" + "," + "_id" + " DESC";
         
        ContentResolver resolver = context.getContentResolver(); 
        return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);
    }
	
	/**
	 * 根据路径获取视频的相关属性信息
	 * @param context 程序上下文
	 * @param nasId NAS标识
	 * @param originPath 远程视频路径
	 * @return 成功则返回对应的RecordVideoInfo对象,失败则返回null
	 */
	public static RecordVideoInfo getVideoByOriginPath(Context context, String nasId, String originPath) {
		RecordVideoInfo videoInfo = null;
		// Only the first row in the sort order is converted. The method returns null when no row
		// matches.
		Cursor cursor = queryVideoByOriginPath(context, nasId, originPath);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			videoInfo = cursorToRecordVideoInfo(cursor);
		}
		cursor.close();
		return videoInfo;
	}
	
	/**
	 * 根据文件类型获取视频文件
	 * @param context
	 * @return
	 */
	public static Cursor queryVideosByFileType(Context context) {
        // Selects rows with filetype 1 across every NAS and account and orders them by the
        // timestamp column.
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("filetype").append("=?");

        // The number 1 is passed as the text "1" in the single selection argument.
        String[] selectionArgs = { String.valueOf(1)};
        String sortOrder = "timestamp" + " DESC" + "," + "_id" + " DESC";

        ContentResolver resolver = context.getContentResolver(); 
        return resolver.query(LinkDataProvider.RECORD_VIDEOS_URI, FULL_PROJECTION, 
                selectionBuilder.toString(), selectionArgs, sortOrder);		
	}
	
	public static List<String> listFileNames(Context context) {
		List<String> fileNames = new ArrayList<String>();
		Cursor cursor = queryVideosByFileType(context);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Index 8 in FULL_PROJECTION is originapath. NULL and empty values are skipped, so
				// only non-empty paths reach deleteAllRecords.
				if (cursor.isNull(8)) {
					continue;
				}
				String thumbPath = cursor.getString(8);
				if (StringUtil.isEmpty(thumbPath)) {
					continue;
				}
				fileNames.add(thumbPath);
			}
			cursor.close();
		}
		return fileNames;
	}
	
	public static int deleteAllRecords(Context context) {
		int count = 0;
		// Deletes, for the current account, every row whose originapath appears in listFileNames.
		// Repeated paths count only once: with two rows at path a and one at path b, the list a,
		// a, b gives 2 + 0 + 1 = 3.
		List<String> fileNames = listFileNames(context);
		for (String fileName : fileNames) {
			// Each path is deleted by its own resolver call, so the deletes do not share one
			// transaction.
			count += deleteByOriginPath(context, fileName);
		}
		return count;
	}
	
	/**
	 * 根据原始路径删除数据库的视频(录像&事件视频)信息
	 * @param context
	 * @param originPath
	 * @return
	 */
	public static int deleteByOriginPath(Context context, String originPath) {
		// Matches on originapath and account only, so rows with this path on any nasid are
		// removed. Returns the number of deleted rows.
		StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("originapath").append("=?")
        .append(" AND ").append("account").append("=?");

        P2pManager.getInstance();
        String[] where = {originPath, P2pManager.buildClientId(context)};

		return context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, 
				selectionBuilder.toString(), where);
	}


	/**
	 * 批量删除录像(事件视频)记录
	 * @param context
	 * @param videos
	 */
	public static void deleteVideoBatch(Context context, List<RecordVideoInfo> videos) {
		try {
			// Each video adds one delete keyed by its itemId, and every row that shares that
			// itemId is removed.
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(videos.size());
			for (RecordVideoInfo video : videos) {
        		ops.add(buildDeleteOperation(video.getItemId()));
        	}
			// The authority is the one in LinkDataProvider.CONTENT_URI. Its applyBatch runs every
			// operation in one transaction and marks it successful only after all of them have
			// run.
			context.getContentResolver().applyBatch("com.loosafe17see.ali.provider.data", ops);
		} catch (Exception e) {
		}
	}

	/**
	 * 根据itemid删除录像(事件视频)记录
	 * @param context
	 * @param id
	 */
	public static void deleteVideoById(Context context, long id) {
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(1);
    		// Even a single delete goes through applyBatch, so it runs in the same transactional
    		// path as deleteVideoBatch.
    		ops.add(buildDeleteOperation(id));
			context.getContentResolver().applyBatch("com.loosafe17see.ali.provider.data", ops);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Gives the records with this itemid the name the cloud now keeps for the video.
	 */
	public static int renameVideoById(Context context, long id, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// Matches on itemid only, with no account or nasid condition, and returns the number of
		// rows changed.
		return context.getContentResolver().update(LinkDataProvider.RECORD_VIDEOS_URI, values,
				"itemid=?", new String[] {String.valueOf(id)});
	}

	/**
	 * Tells the observers of the recordvideos table to load it again.
	 */
	public static void refresh(Context context) {
		// A null observer means no observer is left out of the notification.
		context.getContentResolver().notifyChange(LinkDataProvider.RECORD_VIDEOS_URI, null);
	}

	/**
	 * 创建删除操作对象
	 * @param itemId
	 * @return
	 */
	public static ContentProviderOperation buildDeleteOperation(long itemId) {
		// The delete is keyed on itemid alone, so the operation can be combined with others in one
		// batch.
		String where = "itemid=?";
		String[] selectionArgs = {String.valueOf(itemId)};
		return ContentProviderOperation
				.newDelete(LinkDataProvider.RECORD_VIDEOS_URI)
				.withSelection(where, selectionArgs)
				.build();
	}

}
