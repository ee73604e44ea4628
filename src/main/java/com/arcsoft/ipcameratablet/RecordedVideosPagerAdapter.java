/*
 * Supplies a ViewPager's pages from a fixed list of RecordedVideosPage objects and keeps each
 * page's view once it is built. Titles and reloads both ask the activity to turn a tab position
 * into a service type, so the list order must match the activity's mapping. refreshPages reaches
 * only pages already built, and release passes cleanup on to every page.
 */
package com.arcsoft.ipcameratablet;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.ipcameratablet.recordedvideos.RecordedVideosPage;
import com.loosafe17see.ali.R;

import java.util.List;

/**
 * The tabs of the tablet recorded-videos screen: each page builds its view the first time it is
 * shown and keeps it.
 */
class RecordedVideosPagerAdapter extends PagerAdapter {
    final RecordedVideosWithModeActivityEx activity;
    final List<RecordedVideosPage> pages;

    RecordedVideosPagerAdapter(RecordedVideosWithModeActivityEx activity, List<RecordedVideosPage> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only the first visit to a page runs createView with the activity's macId and isCloud;
        // later visits reuse the view the page kept.
        RecordedVideosPage page = pages.get(position);
        View view = page.getPageView();
        if (view == null) {
            view = page.createView(activity.macId, activity.isCloud, "", true);
            view.setTag(position);
        }
        // destroyItem detached the view, but the page still holds it. Adding it only when it has
        // no parent avoids the IllegalStateException that ViewGroup.addView throws for a child
        // that already has one.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by their own view, because instantiateItem returns the view itself as
        // the key.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any service type other than -1, 2 or 3 falls through to the manual title.
        switch (activity.resolveServiceType(position)) {
            case -1:
                return activity.getString(R.string.record_page_all);
            case 2:
                return activity.getString(R.string.record_page_events);
            case 3:
                return activity.getString(R.string.record_page_schedule);
            default:
                return activity.getString(R.string.record_page_manual);
        }
    }

    /** Reloads the videos of every page that has been shown. */
    void refreshPages() {
        for (int i = 0; i < pages.size(); i++) {
            // Pages never shown have no view yet and are skipped here.
            if (pages.get(i).getPageView() != null) {
                pages.get(i).refreshVideos(activity.resolveServiceType(i));
            }
        }
    }

    /** The pages let go of their views, downloads and listeners. */
    void release() {
        for (RecordedVideosPage page : pages) {
            page.release();
        }
    }
}
