/*
 * Pinch detection for a Timeline: the framework detector reads each touch event and calls the
 * listener passed to the constructor at the start, during and end of a scale gesture.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Keeps its owning Timeline; touch events go straight to ScaleGestureDetector.
 */
public class TimelineScaleDetector extends ScaleGestureDetector {

	final Timeline timeline;
	public TimelineScaleDetector(Timeline timeline, Context context, ScaleGestureDetector.OnScaleGestureListener listener) {
		super(context, listener);
		this.timeline = timeline;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
