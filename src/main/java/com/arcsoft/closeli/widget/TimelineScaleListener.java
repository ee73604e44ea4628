/*
 * Converts a two-finger pinch into timeline scroller steps. At scale begin it records the current
 * span. Each onScale then passes the change in span since the previous event to
 * timelineScroller.onScrollBy, anchored at the view's horizontal center. The scaling flag is true
 * between begin and end and can be read through isScaling.
 */
package com.arcsoft.closeli.widget;

import android.view.ScaleGestureDetector;

import com.arcsoft.closeli.Logger;

class TimelineScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	final Timeline timeline;
	private float lastSpan;
	private float lastFocusX;
	private boolean scaling;

	private TimelineScaleListener(Timeline timeline) {
		this.timeline = timeline;
	}

	TimelineScaleListener(Timeline timeline, TimelineScaleListener ignored) {
		this(timeline);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float spanY = detector.getCurrentSpan();
		// Change per event: a span going from 200 to 260 gives +60, so spreading the fingers is
		// positive and pinching in is negative; lastSpan keeps the previous value.
		float deltaY = spanY - lastSpan;
		lastSpan = spanY;
		// The anchor is always the view's center, not the gesture focus.
		float ax = timeline.viewWidth / 2.0F;
		timeline.timelineScroller.onScrollBy(ax, deltaY);
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		Logger.debug("Timeline", "Timeline scale begin!!!!!!!!!!!");
		lastFocusX = detector.getFocusX();
		lastSpan = detector.getCurrentSpan();
		timeline.scaleListener.setScaling(false);
		scaling = true;
		// Returning true lets the detector go on to deliver onScale calls for this gesture.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		Logger.debug("Timeline", "Timeline scale end!!!!!!!!!!!");
		timeline.scaleListener.setScaling(false);
		scaling = false;
	}

	public boolean isScaling() {
		return scaling;
	}

	public void setScaling(boolean scale) {
		this.scaling = scale;
	}

}
