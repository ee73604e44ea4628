/*
 * Serves LoginActivity's page views to the ViewPager; the page list is read live, so the count
 * follows it.
 */
package com.arcsoft.closeli.ui.login;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class LoginPagerAdapter extends PagerAdapter {
    final LoginActivity activity;

    public LoginPagerAdapter(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.activity.pages.get(position);
        container.addView(view);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return this.activity.pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // Only detaches the view; the page stays in the list for later reuse.
        container.removeView(this.activity.pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
