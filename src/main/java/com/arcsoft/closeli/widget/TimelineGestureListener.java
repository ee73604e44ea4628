/*
 * Turns drag and fling gestures into movement of a Timeline. onDown arms dragging, records the
 * start x and applies a touch at the view's center. Each onScroll measures the finger's x movement
 * since the previous event and passes that delta to the timeline's scroller. Along the way it
 * reports whether the x position of the later of latestTime and the clock would end up at or left
 * of center. onFling starts an animated scroll unless the last scroll ended in that state. The
 * dragging and rightSide flags and lastX carry state between these callbacks, and state changes go
 * to timelineListener as int codes.
 */
package com.arcsoft.closeli.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.arcsoft.closeli.Logger;

class TimelineGestureListener implements GestureDetector.OnGestureListener {
	final Timeline timeline;
	private boolean dragging;
	private boolean rightSide;
	private float lastX;

	private TimelineGestureListener(Timeline timeline) {
		this.timeline = timeline;
	}

	/**
	 * The second argument is not used; this constructor only delegates to the private one.
	 */
	TimelineGestureListener(Timeline timeline, TimelineGestureListener ignored) {
		this(timeline);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Logger.debug("Timeline", "timeline onDown....");
		// lastX is the baseline for the first onScroll delta.
		lastX = e.getX();
		dragging = true;
		if (timeline.timelineListener != null) {
			timeline.timelineListener.onStateChanged(timeline, 2);
		}
		// The touch is applied at the view's horizontal center, not at the finger's x.
		timeline.touchAt((float) (timeline.viewWidth / 2));
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings at or below flingThreshold, or after a scroll that set rightSide, start nothing
		// but still return true.
		if (Math.abs(velocityX) > timeline.flingThreshold && !rightSide) {
			timeline.handler.removeMessages(1);
			// Velocity beyond minFlingVelocity is scaled by viewWidth over flingVelocityRange:
			// width 1000, velocity 3000, min 500 and range 5000 give 1000*2500/5000 = 500, and
			// velocity -3000 gives -500.
			int v = (int) (timeline.viewWidth * (velocityX - Math.signum(velocityX) * timeline.minFlingVelocity) / (timeline.flingVelocityRange));
			Logger.debug("Timeline", "timeline onFling.... velocityX : " + velocityX + " delta : " + v + " MIN_FLING_VELOCITY : " + timeline.minFlingVelocity
					+ " MAX_FLING_VELOCITY : " + timeline.maxFlingVelocity + " mDensScaleFactor : " + timeline.densScaleFactor);
			timeline.scroller.startScroll(timeline.getScrollX(), 0, v, 0, 3000);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Logger.debug("Timeline", "timeline onScroll....");
		if (dragging) {
			// Uses the finger's own movement since lastX rather than distanceX.
			float delta = e2.getX() - lastX;
			// The later of latestTime and the system clock, so the mark is never placed before the
			// newest known time.
			long now = Math.max(timeline.latestTime, System.currentTimeMillis());
			int currentX = (int) timeline.timeToPosition(now);
			// True when the mark shifted by delta sits at or left of center: with width 1000 and
			// the mark at 480, delta 10 gives 480 <= 490 (true), while delta 30 gives 480 <= 470
			// (false).
			boolean isRightSide = currentX <= timeline.viewWidth / 2 - delta;
			// Code 4 or 5 is reported on every scroll event, not only when the flag changes, and
			// the delta is passed on in both cases.
			if (isRightSide) {
				rightSide = true;
				Logger.debug("Timeline", "timeline onScroll....right side is true");
				if (timeline.timelineListener != null) {
					timeline.timelineListener.onStateChanged(timeline, 4);
				}
			} else {
				rightSide = false;
				Logger.debug("Timeline", "timeline onScroll....right side is false");
				if (timeline.timelineListener != null) {
					timeline.timelineListener.onStateChanged(timeline, 5);
				}
			}
			lastX = e2.getX();
			timeline.timelineScroller.onScroll(delta);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Logger.debug("Timeline", "timeline onShowPress....");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Logger.debug("Timeline", "timeline onSingleTapUp....");
		// Clears dragging without notifying the listener; only setDragging(false) reports code 3.
		dragging = false;
		return false;
	}

	public boolean isDragging() {
		return dragging;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
		// Code 3 is reported on every false call, even when dragging was already false.
		if (timeline.timelineListener != null && !dragging) {
			timeline.timelineListener.onStateChanged(timeline, 3);
		}
	}

}
