/*
 * Mutable holder for a session's status, title, summary, location, duration and an int of flags,
 * filled through setters. Status and location have setters only, so just title, summary, duration
 * and flags can be read back. Flags start at 0.
 */
package com.arcsoft.closeli.data;

public class SessionInfo {
	private int status;
	private String title;
	private String summary;
	private String location;
	private long duration;
	private int flags = 0;

	public SessionInfo() {

	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

}
