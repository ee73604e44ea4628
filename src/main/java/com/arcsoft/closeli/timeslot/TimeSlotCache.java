/*
 * Process-wide cache of time slot lists keyed by channel id, created lazily through getInstance.
 */
package com.arcsoft.closeli.timeslot;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeSlotCache {
	private TimeSlotCache() {
	}

	private static TimeSlotCache gTimeSlotCache = null;
	private static HashMap<Integer, ArrayList<TimeSlot>> gTimeSlots = null;

	public static synchronized TimeSlotCache getInstance() {
		// The map is created together with the instance, so getSlots works only after getInstance
		// has run.
		if (gTimeSlotCache == null) {
			gTimeSlotCache = new TimeSlotCache();
			gTimeSlots = new HashMap<Integer, ArrayList<TimeSlot>>();
		}
		return gTimeSlotCache;
	}

	public ArrayList<TimeSlot> getSlots(int channelId) {
		// An unknown channel gets a new empty list that is stored, so callers never receive null
		// and share the same list; this method is not synchronized.
		if (gTimeSlots.get(channelId) == null)
			gTimeSlots.put(channelId, new ArrayList<TimeSlot>());
		return gTimeSlots.get(channelId);
	}
}
