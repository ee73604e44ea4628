package com.arcsoft.ipcameratablet.widget;

import android.view.View;

/**
 * Told that a child cell of an ExpandableListGridView was tapped.
 */
public interface OnGridChildClickListener {
    boolean onChildClick(ExpandableListGridView parent, View view, int groupPosition, int childPosition, long id);
}
