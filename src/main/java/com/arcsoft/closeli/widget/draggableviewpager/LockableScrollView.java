package com.arcsoft.closeli.widget.draggableviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Starts locked, so it neither scrolls nor intercepts touches until setScrollingEnabled(true) is
 * called.
 */
public class LockableScrollView extends ScrollView {

	// true if we can scroll (not locked)
	// false if we cannot scroll (locked)
	private boolean mScrollingEnabled = false;

	public void setScrollingEnabled(boolean enabled) {
		mScrollingEnabled = enabled;
	}

	public LockableScrollView(Context context) {
		super(context);
	}

	public LockableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When locked, returning false on ACTION_DOWN means the rest of that gesture is not
		// delivered here. So the default branch only sees gestures that began while unlocked.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// if we can scroll pass the event to the superclass
			if (mScrollingEnabled) {
				return super.onTouchEvent(ev);
			}
			// only continue to handle the touch event if scrolling enabled
			return mScrollingEnabled;
		default:
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Don't do anything with intercepted touch events if
		// we are not scrolling
		if (!mScrollingEnabled) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}
}
