/*
 * Adapts the activity's recorded-video pages to a ViewPager and its page indicator. Each page
 * builds its view the first time it is shown, using the activity's source, cloud flag, device id
 * and handler. Every time a page is shown it is refreshed with that position's error-dialog flag,
 * and titles and icons follow the record-mode flags in AppConfig.
 */
package com.arcsoft.closeli;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.arcsoft.closeli.ui.RecordedVideosPage;
import com.arcsoft.closeli.viewpagerindicator.PageIndicatorListener;
import com.loosafe17see.ali.R;

import java.util.List;

public class RecordedVideosPagerAdapter extends PagerAdapter implements PageIndicatorListener {

	public List<RecordedVideosPage> pages;
	final RecordedVideosWithModeActivity activity;

	public RecordedVideosPagerAdapter(RecordedVideosWithModeActivity activity, List pages) {
		this.activity = activity;
		this.pages = pages;
	}

	/**
	 * Only the view is detached; the page keeps it, so instantiateItem reuses it later.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(this.pages.get(position).getView());
	}

	@Override
	public int getCount() {
		return this.pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		if (this.pages.get(position).getView() == null) {
			this.pages.get(position).createView(this.activity.source, this.activity.fromCloud,
					this.activity.macId, true, this.activity.handler);

			// The tag stores the position the view was created for.
			this.pages.get(position).getView().setTag(position);
		} else {
			// A reused view only gets the activity's current macId.
			this.pages.get(position).setDeviceId(this.activity.macId);
		}
		Log.i("RecordedVideosActivity", "instantiateItem: notifyRefresh");
		this.pages.get(position).refreshDate(this.activity.showErrorDialog(position));
		((ViewPager) container).addView(this.pages.get(position).getView());
		return this.pages.get(position).getView();
	}

	@Override
	public boolean isViewFromObject(View view, Object result) {
		return view == result;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// With any record flag set, the tabs use record_page_all, then record_page_events, then
		// record_page_schedule at 2 when schedule recording is supported (else record_page_manual
		// at 2), with record_page_manual also at 3; with no flag set, every title is empty.
		if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord || AppConfig.supportRecordTabs) {
			switch (position) {
			case 0:
				return this.activity.getString(R.string.record_page_all);
			case 1:
				return this.activity.getString(R.string.record_page_events);
			case 2:
				if (AppConfig.supportScheduleRecord) {
					return this.activity.getString(R.string.record_page_schedule);
				} else {
					return this.activity.getString(R.string.record_page_manual);
				}
			case 3:
				return this.activity.getString(R.string.record_page_manual);
			default:
				return super.getPageTitle(position);
			}
		} else {
			return "";
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager recreate every page on notifyDataSetChanged.
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * Closes every page that has been shown; the activity calls it when it goes away.
	 */
	public void releasePages() {
		for (RecordedVideosPage page : this.pages) {
			if (page.getView() != null) {
				page.close2();
			}
		}
	}

	/**
	 * Reloads the videos of every page that has been shown, each for its tab's mode.
	 */
	public void refreshPages() {
		// Uses the activity's list and each index i for showErrorDialog; pages without a view are
		// skipped.
		for (int i = 0; i < this.activity.pages.size(); i++) {
			RecordedVideosPage page = this.activity.pages.get(i);
			if (page.getView() != null) {
				page.refreshDate(this.activity.showErrorDialog(i));
			}
		}
	}

	@Override
	public int getPageIconResId(int index) {
		// Index 0 and any index past 3 have no icon; index 2 uses R.drawable.r only when schedule
		// recording is supported.
		if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord || AppConfig.supportRecordTabs) {
			switch (index) {
			case 0:
				return 0;
			case 1:
				return R.drawable.d;
			case 2:
				if (AppConfig.supportScheduleRecord) {
					return R.drawable.r;
				}
				return R.drawable.manual;
			case 3:
				return R.drawable.manual;
			}
		}
		return 0;
	}
}
