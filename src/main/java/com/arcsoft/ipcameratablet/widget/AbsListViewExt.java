package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;

/**
 * A scrolling list of an ExpandableListAdapter's groups and children.
 */
public abstract class AbsListViewExt extends AdapterViewExt<ExpandableListAdapter> {
    public AbsListViewExt(Context context) {
        super(context);
    }

    public AbsListViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
