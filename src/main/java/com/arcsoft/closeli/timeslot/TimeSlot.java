/*
 * Holds one listed program slot: its start and end times, thumbnail, name and detail, with a range
 * label.
 */
package com.arcsoft.closeli.timeslot;

public class TimeSlot {
	private int flag = 0;
	private String startTime;
	private String endTime;
	private String thumbnail;
	private String name;
	private String detail;
	
	public String getTimeRange() {
		// Empty while flag is 0; otherwise start and end joined by a dash, such as "08:00-09:00".
		return flag == 0 ? "" : startTime + "-" + endTime;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	/** The program shown in this slot. */
	public String getName() {
		return name;
	}

	public String getDetail() {
		return detail;
	}
}
