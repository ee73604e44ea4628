/*
 * Custom cursor-to-view binding; in SimpleTreeCursorAdapter, returning true skips default binding,
 * and position receives a column index.
 */
package com.arcsoft.closeli.widget;

import android.database.Cursor;
import android.view.View;

public interface ValueBinder {
	boolean setViewValue(View view, Cursor cursor, int position);
}
