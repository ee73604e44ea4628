/*
 * Models one entry on a camera timeline: either an event, backed by EventInfo, or a recorded
 * section, backed by SectionInfo. Each entry has a start time, a duration and a key prefixed with
 * "event" or "section". Event constructors also derive type flags and face ids from the EventInfo.
 * Natural ordering, containsTime and distanceToTime all work from startTime and duration. Clones
 * are built through a private constructor and then have the remaining state copied in.
 */
package com.arcsoft.closeli.data;

import android.text.TextUtils;

import com.arcsoft.closeli.utils.TimelineUtils;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TimelineItem implements Cloneable, Comparable {
	private LecamCloudDef.EventInfo eventInfo;
	private LecamCloudDef.SectionInfo sectionInfo;
	private String key;
	private Long startTime;
	private String deviceId;
	public boolean isMarked() {
		return marked;
	}

	private Long duration;
	private boolean event = true;
	private boolean hasFaces = false;
	private boolean typeSix = false;
	private boolean typeSeven = false;
	private boolean typeEight = false;
	private boolean marked = false;
	private ArrayList<String> faceIds;

	/**
	 * Ascending by start time; every constructor sets startTime, so it is non-null unless a caller
	 * passes a null argument.
	 */
	public int compareStartTo(TimelineItem another) {
		Long s1 = another.getStartTime();
		return this.startTime.compareTo(s1);
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public int compareTo(Object another) {
		return compareStartTo((TimelineItem) another);
	}

	/**
	 * Used only by clone; it leaves key empty and the info objects unset.
	 */
	private TimelineItem(long startTime, long duration, String deviceId) {
		this.key = "";
		this.deviceId = deviceId;
		this.startTime = Long.valueOf(startTime);
		this.duration = Long.valueOf(duration);
	}

	/**
	 * Duration is end minus start, so a start of 1000 and an end of 4000 give 3000. Type flags
	 * compare szType to "6", "7" and "8" ignoring case.
	 */
	public TimelineItem(LecamCloudDef.EventInfo eventInfo, String deviceId) {
		this.key = "event" + TimelineUtils.getEventKey(eventInfo);
		this.deviceId = deviceId;
		this.startTime = Long.valueOf(eventInfo.llStartTime);
		this.duration = Long.valueOf(eventInfo.llEndTime-eventInfo.llStartTime);
		this.eventInfo = eventInfo;
		this.event = true;
		this.typeSix = eventInfo.szType.equalsIgnoreCase("6");
		this.typeSeven = eventInfo.szType.equalsIgnoreCase("7");
		this.typeEight = eventInfo.szType.equalsIgnoreCase("8");
		if (!TextUtils.isEmpty(eventInfo.szPersonId)) {
			try {
				// szPersonId is read as a JSON object whose "faceList" array holds objects with an
				// "id". Any exception is swallowed. If the exception comes after hasFaces is set,
				// faceIds keeps only the ids gathered so far.
				JSONObject face_rcgn_obj = new JSONObject(eventInfo.szPersonId);
				JSONArray personId_arr = face_rcgn_obj.optJSONArray("faceList");
				if (personId_arr != null && personId_arr.length() > 0) {
					int personId_len = personId_arr.length();
					hasFaces = true;
					faceIds = new ArrayList<String>(personId_len);

					for (int j = 0; j < personId_len; j++) {
						JSONObject personId_obj = personId_arr.optJSONObject(j);
						faceIds.add(personId_obj.optString("id"));
					}
				}
			} catch (Exception e) { }
		}
	}

	/**
	 * The endTime argument is stored as the duration unchanged, without subtracting startTime.
	 */
	public TimelineItem(long startTime, long endTime,
			LecamCloudDef.EventInfo eventInfo, String deviceId) {
		this.key = "event" + TimelineUtils.getEventKey(eventInfo);
		this.deviceId = deviceId;
		this.startTime = Long.valueOf(startTime);
		this.duration = Long.valueOf(endTime);
		this.eventInfo = eventInfo;
		this.event = true;
		this.typeSix = eventInfo.szType.equalsIgnoreCase("6");
		this.typeSeven = eventInfo.szType.equalsIgnoreCase("7");
		this.typeEight = eventInfo.szType.equalsIgnoreCase("8");
		if (!TextUtils.isEmpty(eventInfo.szPersonId)) {
			try {
				JSONObject face_rcgn_obj = new JSONObject(eventInfo.szPersonId);
				JSONArray personId_arr = face_rcgn_obj.optJSONArray("faceList");
				if (personId_arr != null && personId_arr.length() > 0) {
					int personId_len = personId_arr.length();
					hasFaces = true;
					faceIds = new ArrayList<String>(personId_len);

					for (int j = 0; j < personId_len; j++) {
						JSONObject personId_obj = personId_arr.optJSONObject(j);
						faceIds.add(personId_obj.optString("id"));
					}
				}
			} catch (Exception e) { }
		}
	}

	/**
	 * Section items set event to false and never set the type or face flags, so those stay false.
	 */
	TimelineItem(LecamCloudDef.SectionInfo sectionInfo, String deviceId) {
		this.key = "section" + TimelineUtils.getSectionKey(sectionInfo);
		this.deviceId = deviceId;
		this.startTime = Long.valueOf(sectionInfo.llStartTime);
		this.duration = Long.valueOf(sectionInfo.llEndTime - sectionInfo.llStartTime);
		this.sectionInfo = sectionInfo;
		this.event = false;
	}

	/**
	 * As with the event variant, endTime is stored directly as the duration.
	 */
	public TimelineItem(long startTime, long endTime,
			LecamCloudDef.SectionInfo sectionInfo, String deviceId) {
		this.key = "section" + TimelineUtils.getSectionKey(sectionInfo);
		this.deviceId = deviceId;
		this.startTime = Long.valueOf(startTime);
		this.duration = Long.valueOf(endTime);
		this.sectionInfo = sectionInfo;
		this.event = false;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Both ends are inclusive. With a start of 1000 and a duration of 500, times 1000 through 1500
	 * match.
	 */
	public boolean containsTime(long time) {
		return time >= startTime && time <= startTime + duration;
	}

	/**
	 * Returns 0 inside the span, otherwise the gap to the nearer edge. With a start of 1000, a
	 * duration of 500 and a time of 1700, this is min(700, 200) = 200.
	 */
	public long distanceToTime(long time) {
		if (time >= startTime && time <= startTime + duration) {
			return 0L;
		} else {
			return Math.min(Math.abs(time - startTime), Math.abs(time - startTime - duration));
		}

	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = Long.valueOf(startTime);
	}

	public String getKey() {
		return key;
	}

	public LecamCloudDef.EventInfo getEventInfo() {
		return eventInfo;
	}

	public LecamCloudDef.SectionInfo getSectionInfo() {
		return sectionInfo;
	}

	public void setSectionInfo(LecamCloudDef.SectionInfo sectionInfo) {
		this.sectionInfo = sectionInfo;
	}

	public boolean isEvent() {
		return this.event;
	}

	public boolean hasFaces() {
		return this.hasFaces;
	}

	public boolean isTypeSix() {return typeSix;}

	public boolean isTypeSeven(){return typeSeven;}

	public boolean isTypeEight(){return typeEight;}

	/**
	 * isEvent is checked first, so section items, whose eventInfo is null, return false without
	 * reading it.
	 */
	public boolean isType121() {
		return isEvent() && "121".equalsIgnoreCase(eventInfo.szType);
	}
	public ArrayList<String> getFaceIds() {return faceIds;}

	/**
	 * An event with lStatus 4 uses its event key. Any other event uses a section key only if
	 * sectionInfo was set, otherwise it returns "". A section always uses its section key.
	 */
	public String getDisplayName() {
		String ret = "";
		if (isEvent()) {
			if (getEventInfo().lStatus == 4) {
				ret = TimelineUtils.getEventKey(getEventInfo());
			} else if(getSectionInfo() != null) {
				ret = TimelineUtils.getSectionKey(getSectionInfo());
			}
		} else {
			ret = TimelineUtils.getSectionKey(getSectionInfo());
		}
		return ret;
	}

	/**
	 * The clone has an empty key and marked set to false. eventInfo, sectionInfo and faceIds are
	 * shared by reference with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		TimelineItem item = new TimelineItem(startTime, duration, deviceId);
		item.eventInfo = this.eventInfo;
		item.sectionInfo = this.sectionInfo;
		item.event = this.event;
		item.hasFaces = this.hasFaces;
		item.typeSix = this.typeSix;
		item.typeSeven = this.typeSeven;
		item.typeEight = this.typeEight;
		item.faceIds = this.faceIds;
		return item;
	}

}
