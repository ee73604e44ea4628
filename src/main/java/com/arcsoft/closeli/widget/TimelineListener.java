/*
 * Callbacks a Timeline reports to its owner; TimelineGestureListener calls onStateChanged with
 * code 2 on touch down, 3 when dragging is cleared, and 4 or 5 while scrolling.
 */
package com.arcsoft.closeli.widget;

import android.view.MotionEvent;

import com.arcsoft.closeli.data.TimelineItem;

public interface TimelineListener {
	public void onRefresh();

	void onStateChanged(Timeline source, int state);

	void onItemSelected(TimelineItem data, long time, boolean cursorTap);

	void onScrollingChanged(boolean scrolling);

	void onScrollAnimation(boolean scrolling, long time);

	void onTimeChanged(long time);

	void onTouch(MotionEvent event);

	void onLoadingChanged(boolean loading);
}
