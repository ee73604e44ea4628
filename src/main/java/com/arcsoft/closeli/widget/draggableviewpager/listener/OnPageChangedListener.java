package com.arcsoft.closeli.widget.draggableviewpager.listener;

import com.arcsoft.closeli.widget.draggableviewpager.DraggableViewPager;

/** Told when a DraggableViewPager shows another page. */
public interface OnPageChangedListener {
    void onPageChanged(DraggableViewPager pager, int page);
}
