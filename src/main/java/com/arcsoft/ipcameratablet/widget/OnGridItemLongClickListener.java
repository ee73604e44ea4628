package com.arcsoft.ipcameratablet.widget;

import android.view.View;

/**
 * Told that a child cell of an ExpandableListGridView was long-pressed; position is the cell's
 * place among all children.
 */
public interface OnGridItemLongClickListener {
    boolean onItemLongClick(AdapterViewExt<?> parent, View view, int position, long id);
}
