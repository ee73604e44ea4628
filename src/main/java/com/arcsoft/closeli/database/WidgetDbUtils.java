/*
 * Static helpers that keep widget records in the appwidget table through CacheDataProvider.
 * Single-row lookups match on widgetid or srcid with bound arguments. saveWidget chooses between
 * update and insert by first asking hasWidget whether a row for the id exists, and queryAllWidgets
 * turns every row into an AppWidgetInfo.
 */
package com.arcsoft.closeli.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.arcsoft.closeli.data.AppWidgetInfo;

import java.util.ArrayList;
import java.util.List;

public class WidgetDbUtils {
	public static void saveWidget(ContentResolver resolver,
			AppWidgetInfo appWidget, boolean inserNew) {
		// A null widget, or an id of 0 or below, is ignored and nothing is written.
		if (appWidget != null && appWidget.getWidgetId() > 0) {
			String selection = String.format("%s=?",
					new Object[] { "widgetid" });
			String[] selectionArgs = new String[] { String.valueOf(appWidget
					.getWidgetId()) };
			ContentValues values = new ContentValues();
			values.put("email", appWidget.getEmail());
			values.put("name", appWidget.getName());
			values.put("srcid", appWidget.getSrcId());
			values.put("state", Integer.valueOf(appWidget.getState()));
			values.put("enable", Integer.valueOf(appWidget.isEnabled() ? 1 : 0));
			values.put("timestamp", Long.valueOf(appWidget.getTimestamp()));
			// An existing row is updated in place and keeps its widgetid. With no row, one is
			// inserted only when inserNew is true; for example, saveWidget(r, w, false) for an
			// unknown id writes nothing.
			if (hasWidget(resolver, appWidget.getWidgetId())) {
				resolver.update(AppWidgetDbAdapter.contentUri, values,
						selection, selectionArgs);
			} else if (inserNew) {
				// widgetid is added only for inserts, since updates already select on it.
				values.put("widgetid", Integer.valueOf(appWidget.getWidgetId()));
				resolver.insert(AppWidgetDbAdapter.contentUri, values);
			}
		}
	}

	public static void deleteWidget(ContentResolver resolver, int widgetid) {
		String selection = String.format("%s=?",
				new Object[] { "widgetid" });
		String[] selectionArgs = new String[] { String.valueOf(widgetid) };
		resolver.delete(AppWidgetDbAdapter.contentUri, selection, selectionArgs);
	}

	public static Cursor queryWidget(ContentResolver resolver, int widgetid) {
		String selection = String.format("%s=?",
				new Object[] { "widgetid" });
		String[] selectionArgs = new String[] { String.valueOf(widgetid) };
		return resolver.query(AppWidgetDbAdapter.contentUri, null, selection, selectionArgs, null);
	}
	
	public static Cursor queryWidgetBySrcId(ContentResolver resolver, String resId) {
		String selection = String.format("%s=?",
				new Object[] { "srcid" });
		String[] selectionArgs = new String[] { resId };
		return resolver.query(AppWidgetDbAdapter.contentUri, null, selection, selectionArgs, null);
	}

	/**
	 * Relies on the default projection putting widgetid at position 1 and returns true on the
	 * first matching row; the cursor is closed on both paths.
	 */
	private static boolean hasWidget(ContentResolver resolver, int widgetid) {
		int wid = -1;
		Cursor c = queryWidget(resolver, widgetid);
		
		if (c != null) {
			while (c.moveToNext()) {
				wid = c.getInt(1);
				if (wid == widgetid) {
					c.close();
					return true;
				}
			}
			c.close();
			return false;
		} else {
			return false;
		}
	}

	public static List<AppWidgetInfo> queryAllWidgets(ContentResolver resolver) {
		List<AppWidgetInfo> appWigets = new ArrayList<AppWidgetInfo>();
		// A null selection returns every row. An empty table or a null cursor gives an empty list,
		// never null.
		Cursor c = resolver.query(AppWidgetDbAdapter.contentUri, null, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						appWigets.add(AppWidgetInfo.fromCursor(c));
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		return appWigets;
	}

	public static ContentProviderOperation buildInsertOperation(
			AppWidgetInfo appWidget) {
		// Unlike saveWidget, this makes no existence check, so applying it when a row with the
		// same widgetid exists adds a second row.
		return ContentProviderOperation.newInsert(AppWidgetDbAdapter.contentUri)
				.withValue("widgetid", Integer.valueOf(appWidget.getWidgetId()))
				.withValue("email", appWidget.getEmail())
				.withValue("name", appWidget.getName())
				.withValue("srcid", appWidget.getSrcId())
				.withValue("state", Integer.valueOf(appWidget.getState()))
				.withValue("enable", Integer.valueOf(appWidget.isEnabled() ? 1 : 0))
				.withValue("timestamp", Long.valueOf(appWidget.getTimestamp()))
				.build();
	}
}
