package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.widget.GridView;

/**
 * One page of the tablet camera grid: two columns, so four cameras fill a page.
 */
public class CellLayout extends GridView {
    public CellLayout(Context context) {
        super(context);
        setNumColumns(2);
        setStretchMode(STRETCH_COLUMN_WIDTH);
    }
}
