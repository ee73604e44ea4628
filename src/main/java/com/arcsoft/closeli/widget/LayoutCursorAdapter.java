package com.arcsoft.closeli.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;

/**
 * Each view kind has two layouts (groups and children of a tree list), and the flag (an expanded
 * group, a last child) picks the Alt one. Binding is left to subclasses.
 */
public abstract class LayoutCursorAdapter extends CursorTreeAdapter {
	private int dropDownLayoutAlt;
	private int dropDownLayout;
	private int viewLayoutAlt;
	private int viewLayout;
	private LayoutInflater inflater;

	public LayoutCursorAdapter(Context context, Cursor cursor, int viewLayout, int viewLayoutAlt, int dropDownLayout, int dropDownLayoutAlt) {
		super(cursor, context);
		this.viewLayout = viewLayout;
		this.viewLayoutAlt = viewLayoutAlt;
		this.dropDownLayout = dropDownLayout;
		this.dropDownLayoutAlt = dropDownLayoutAlt;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public LayoutCursorAdapter(Context context, Cursor cursor, int viewLayout, int dropDownLayout) {
		// Reuses the same layout ids, so group and non-group rows inflate identical layouts.
		this(context, cursor, viewLayout, viewLayout, dropDownLayout, dropDownLayout);
	}

	@Override
	public View newChildView(Context context, Cursor cursor, boolean group, ViewGroup parent) {
		// With attachToRoot false, parent only supplies layout params; the caller adds the view.
		return inflater.inflate(group ? dropDownLayoutAlt : dropDownLayout, parent, false);
	}

	@Override
	public View newGroupView(Context context, Cursor cursor, boolean group, ViewGroup parent) {
		return inflater.inflate(group ? viewLayoutAlt : viewLayout, parent, false);
	}
}
