/*
 * Hands the activity's prebuilt pageViews to a ViewPager without creating views: each page is the
 * array element added to the container, and that view doubles as the page key, so isViewFromObject
 * is a plain identity check.
 */
package com.arcsoft.closeli.setting;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The puzzle screen's day pages (CameraSettingClipImagesPuzzleActivity.pageViews). */
class PuzzlePagerAdapter extends PagerAdapter {
    final CameraSettingClipImagesPuzzleActivity activity;

    PuzzlePagerAdapter(CameraSettingClipImagesPuzzleActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null pageViews counts as zero pages, so the pager shows nothing until the activity
        // fills the array.
        return activity.pageViews == null ? 0 : activity.pageViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = activity.pageViews[position];
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
