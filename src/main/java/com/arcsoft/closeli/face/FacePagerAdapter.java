/*
 * Serves a fixed list of RegistrationStep pages to the activity's ViewPager, using each step's
 * root view as the page object.
 */
package com.arcsoft.closeli.face;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class FacePagerAdapter extends PagerAdapter {

	List<RegistrationStep> pages;

	final FaceRegistrationActivity activity;

	/**
	 * The raw List is stored as List<RegistrationStep> without a check, so any other element type
	 * fails only when it is read.
	 */
	public FacePagerAdapter(FaceRegistrationActivity activity, List pages) {
		this.activity = activity;
		this.pages = pages;
	}

	public int indexOfPage(RegistrationStep page) {
		return pages.indexOf(page);
	}

	public RegistrationStep getPage(int position) {
		return pages.get(position);
	}

	/**
	 * Follows the pager's current item, so activity.pager must already be set.
	 */
	public RegistrationStep currentPage() {
		return pages
				.get(this.activity.pager.getCurrentItem());
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages
				.get(position).getView());
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	/**
	 * The view itself is returned as the page key, which lets isViewFromObject compare by
	 * identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView(pages
				.get(position).getView(), 0);
		return pages.get(position).getView();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
