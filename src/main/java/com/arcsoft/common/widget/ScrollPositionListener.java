package com.arcsoft.common.widget;

import android.view.View;

/** Told how a RecyclerView row (MyRecyclerView) scrolls and which item is first on screen. */
public interface ScrollPositionListener {
    /** newState: 0 idle, 1 dragging, 2 settling (as RecyclerView.SCROLL_STATE_*). */
    void onScrollStateChanged(int newState);

    /** first: the adapter position of the first visible item. */
    void onPositionChanged(View parent, int first);
}
