/*
 * Mutable int settings tied to one Timeline; scale starts at 1 and every other int at 0, and the
 * second constructor discards its extra argument and delegates.
 */
package com.arcsoft.closeli.widget;

class TimelineParams {
	public int offset;
	final Timeline timeline;
	public int minValue;
	public int maxValue;
	public int scale;
	public int rangeStart;
	public int rangeEnd;

	private TimelineParams(Timeline timeline) {
		this.timeline = timeline;
		scale = 1;
	}

	TimelineParams(Timeline timeline, TimelineParams ignored) {
		this(timeline);
	}

}
