package com.arcsoft.ipcameratablet;

import android.support.v4.view.ViewPager;

/**
 * Follows the tablet recorded-videos tabs: the selected tab becomes current, and once scrolling
 * settles its items are refreshed (message 1, after 100 ms).
 */
class RecordedVideosPageChangeListener implements ViewPager.OnPageChangeListener {
    final RecordedVideosWithModeActivityEx activity;

    RecordedVideosPageChangeListener(RecordedVideosWithModeActivityEx activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        activity.handler.removeMessages(1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            activity.handler.removeMessages(1);
            activity.handler.sendEmptyMessageDelayed(1, 100);
        }
    }
}
