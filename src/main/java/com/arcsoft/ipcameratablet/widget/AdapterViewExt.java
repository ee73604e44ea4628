package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose rows are built from an adapter of type T.
 */
public abstract class AdapterViewExt<T> extends ListView {
    public AdapterViewExt(Context context) {
        super(context);
    }

    public AdapterViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
