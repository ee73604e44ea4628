/*
 * Blocks swipe paging on a ViewPager: both touch hooks refuse the gesture unless scrollEnable is
 * true, and nothing shown here sets it to true.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 
* ViewPager that ignores touch swiping while scrollEnable is false.
*/
public class CancelableViewPager extends ViewPager {
	
	private boolean scrollEnable = false;

	public CancelableViewPager(Context context) {
		super(context);
	}
	
	public CancelableViewPager(Context context, AttributeSet set) {
		super(context, set);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The && short-circuits, so while scrollEnable is false the pager's own handling is never
		// reached and false is returned.
		return scrollEnable && super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollEnable && super.onTouchEvent(event);
	}
	
	public void setCanScroll(boolean canScroll) {
	}

	public void setCanNext(boolean canNext) {
	}
}
