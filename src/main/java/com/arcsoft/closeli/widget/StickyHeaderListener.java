package com.arcsoft.closeli.widget;

import android.view.View;

/** An expandable-list adapter that fills the pinned header with the title of a group. */
public interface StickyHeaderListener {
    /** approachY is how far the next group's header has pushed the pinned one up (0 or less). */
    void updateStickyHeader(View header, int groupPosition, int approachY);
}
