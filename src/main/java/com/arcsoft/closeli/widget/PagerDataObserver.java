/*
 * Sends both data-change and invalidation notifications to the owning VerticalViewPager's
 * dataSetChanged, so the pager handles the two cases identically.
 */
package com.arcsoft.closeli.widget;

import android.database.DataSetObserver;

class PagerDataObserver extends DataSetObserver {

    final VerticalViewPager pager;

    PagerDataObserver(VerticalViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        pager.dataSetChanged();
    }
}
