package com.arcsoft.closeli.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The events list: groups of events under a pinned time header. */
public class EventExpandaleListView extends PinnedHeaderExpandaleListView {
    public EventExpandaleListView(Context context) {
        super(context);
    }

    public EventExpandaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFirstVisible(int first) {
        updateHeader(first);
    }
}
