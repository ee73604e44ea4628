/*
 * Binds the group rows and child rows of a cursor tree by copying named columns into views with
 * given ids. The group layout and the child layout go to LayoutCursorAdapter's four-argument
 * constructor, so the expanded and last-child flags never change the layout. On the first bind of
 * each kind, the column names are resolved to indices and cached. Every bind then runs the same
 * loop. An optional ValueBinder gets the first chance at each view. Otherwise the column string
 * goes to a TextView as text, or to an ImageView as a resource id or URI.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class SimpleTreeCursorAdapter extends LayoutCursorAdapter {
	private ValueBinder viewBinder;
	private String[] groupFrom;
	private String[] childFrom;
	private int[] groupTo;
	private int[] groupFromIndices;
	private int[] childFromIndices;
	private int[] childTo;

	public SimpleTreeCursorAdapter(Context context, Cursor cursor, int groupLayout, String[] groupFrom, int[] groupTo, int childLayout, String[] childFrom, int[] childTo) {
		super(context, cursor, groupLayout, childLayout);
		setMappings(groupFrom, groupTo, childFrom, childTo);
	}

	private void setMappings(String[] groupFrom, int[] groupTo, String[] childFrom, int[] childTo) {
		this.groupFrom = groupFrom;
		this.groupTo = groupTo;
		this.childFrom = childFrom;
		this.childTo = childTo;
	}

	/**
	 * Pairs toIndices[i] with fromIndices[i], so the from array must be at least as long as the to
	 * array; view ids not found in the row view are skipped.
	 */
	private void bindViewValues(View view, Context context, Cursor cursor, int[] fromIndices, int[] toIndices) {
		ValueBinder binder = viewBinder;
		for (int i = 0; i < toIndices.length; i++) {
			View v = view.findViewById(toIndices[i]);
			if (v != null) {
				boolean bound = false;
				if (binder != null) {
					// A binder returning true takes over that view; its third argument receives
					// the column index, not a row position.
					bound = binder.setViewValue(v, cursor, fromIndices[i]);
				}
				if (!bound) {
					String text = cursor.getString(fromIndices[i]);
					// A null column value is bound as empty text.
					if (text == null) {
						text = "";
					}
					// TextView is tested before ImageView; any other view type with a mapped id
					// throws.
					if (v instanceof TextView) {
						setTextValue((TextView) v, text);
					} else if (v instanceof ImageView) {
						setImageValue((ImageView) v, text);
					} else {
						throw new IllegalStateException("SimpleCursorTreeAdapter can bind values only to TextView and ImageView!");
					}
				}
			}
		}
	}

	private void resolveColumnIndices(Cursor cursor, String[] fromColumns, int[] fromIndices) {
		int count = fromColumns.length;
		for (int i = count - 1; i >= 0; i--) {
			// getColumnIndexOrThrow throws IllegalArgumentException when a column name is absent
			// from the cursor.
			fromIndices[i] = cursor.getColumnIndexOrThrow(fromColumns[i]);
		}
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
		// Indices are resolved once, from the first cursor seen, and then reused, so later cursors
		// must keep the same column layout.
		if (childFromIndices == null) {
			childFromIndices = new int[childFrom.length];
			resolveColumnIndices(cursor, childFrom, childFromIndices);
		}
		bindViewValues(view, context, cursor, childFromIndices, childTo);
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
		if (groupFromIndices == null) {
			groupFromIndices = new int[groupFrom.length];
			resolveColumnIndices(cursor, groupFrom, groupFromIndices);
		}
		bindViewValues(view, context, cursor, groupFromIndices, groupTo);
	}

	protected void setImageValue(ImageView imageView, String value) {
		try {
			// A numeric string is used as a drawable resource id; anything that fails to parse is
			// handed to Uri.parse instead.
			imageView.setImageResource(Integer.parseInt(value));
		} catch (NumberFormatException nfe) {
			imageView.setImageURI(Uri.parse(value));
		}
	}

	public void setTextValue(TextView textView, String text) {
		textView.setText(text);
	}
}
