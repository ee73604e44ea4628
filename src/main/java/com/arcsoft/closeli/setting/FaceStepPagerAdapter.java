/*
 * Hands the wizard's prebuilt views in page.pages to a ViewPager, and each page's key object is
 * its own view. Views are removed on destroy but stay in the list, so returning to a page shows
 * the same view with its state intact.
 */
package com.arcsoft.closeli.setting;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** The pages of the face-enrolment wizard (FaceRecognizePage.pages): setup, step 1, step 2, done. */
class FaceStepPagerAdapter extends PagerAdapter {
    final FaceRecognizePage page;

    FaceStepPagerAdapter(FaceRecognizePage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position must be inside page.pages. The list's size is the page count.
        View view = page.pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
