/*
 * Builds a content-provider insert into the event videos table from the current row of a cursor,
 * copying eleven columns by position.
 */
package com.arcsoft.homelink.database;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import com.arcsoft.homelink.LinkDataProvider;

public class EventVideoOperations {

	private static final String[] EVENT_PROJECTION = new String[] {
			"_id", "eventid",
			"endtime" };

	/**
	 * The cursor must be positioned on a row whose columns 1 to 11 follow the order read here.
	 * Column 0 is not copied.
	 */
	public static ContentProviderOperation buildEventInsert(final Cursor cursor) {
		return ContentProviderOperation
				.newInsert(LinkDataProvider.EVENT_VIDEOS_URI)
				.withValue("account", cursor.getString(1))
				.withValue("did", cursor.getString(2))
				.withValue("downloadserver", cursor.getString(3))
				.withValue("duration", cursor.getInt(4))
				.withValue("endtime", cursor.getLong(5))
				.withValue("eventid", cursor.getString(6))
				.withValue("name", cursor.getString(7))
				.withValue("starttime", cursor.getLong(8))
				.withValue("thumbpath", cursor.getString(9))
				.withValue("timestamp", cursor.getLong(10))
				.withValue("type", cursor.getString(11)).build();
	}
}
