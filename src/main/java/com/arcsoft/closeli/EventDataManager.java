/*
 * Builds the grouped event list for the events screen from the timeline roster and keeps per-group
 * UI state across rebuilds. reloadEvents and setEventType run the same pipeline. A background step
 * filters roster events by time window, marked flag and selected type, then sorts them. A
 * post-execute step merges them under the lock into groups keyed by date and time, expands every
 * list group, reapplies saved scroll positions and refreshes the adapter. saveState writes the
 * positions that restoreState and restoreScrollPosition later read back through the activity's
 * timeline state.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.RecordStartComparator;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.data.TimelineRoster;
import com.arcsoft.closeli.timeline.TimelineWorker;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.widget.Timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

class EventDataManager {
	/**
	 * Groups keyed by their title. The map keeps insertion order, and that order is the group
	 * position used by the list adapter and by getGroup.
	 */
	Map<String, EventGroup> groups;
	/**
	 * Held around every merge into groups and every clear of groups in this class, so the map is
	 * not changed by two of these at once.
	 */
	ReentrantLock lock;
	final EventsActivity activity;

	EventDataManager(EventsActivity activity) {
		this.activity = activity;
		lock = new ReentrantLock();
		groups = new LinkedHashMap<String, EventGroup>();
	}

	/**
	 * Returns copy() rather than Object.clone, so the result shares the groups map with this
	 * manager but has its own lock.
	 */
	@Override
	public Object clone() {
		return copy();
	}

	public void reloadEvents() {
		// Start of the visible window, in milliseconds: visibleDays minus one whole days before
		// timelineTime. With seven visible days that is 6 × 86,400,000 = 518,400,000 ms earlier.
		final long rangeStart = activity.timelineTime - ((Timeline.visibleDays - 1) * 3600L * 1000L * 24);
		final TimelineRoster roster = activity.timelineState.getRoster();
		// Builds in the background only when the roster has events, the camera is expired, or
		// playback uses the SD card. A loaded roster without events shows the empty state;
		// before one is loaded it restarts the timeline worker.
		if (roster != null && roster.getEventCount() != 0 || activity.camera.isExpired() || activity.camera.isPlayRecordWithSDCard()) {
			new BaseAsyncTask() {

				@Override
				protected Object doInBackground(Object[] params) {
					return buildEventList((Void[])params);
				}
				
				@Override
				protected void onPostExecute(Object result) {
					showEvents((List<TimelineItem>)result);
					
				}
				
				@Override
				protected void onPreExecute() {
					activity.showLoading();
				}
				// Keeps each roster event that ends at or after rangeStart and is not marked. An
				// eventType of 1, 2 or 3 also requires szType to be that same digit; any other
				// eventType lets every type through.
				protected List<TimelineItem> buildEventList(Void... params) {
					List<TimelineItem> matches = new ArrayList<TimelineItem>();
					int count = 0;
					// The count stays zero when the camera is expired or plays from the SD card.
					// Those cases reach showEvents with no events, so the list keeps the groups it
					// already holds, or shows the empty state if there are none.
					if (roster != null && !activity.camera.isExpired() && !activity.camera.isPlayRecordWithSDCard()) {
						count = roster.getEventCount();
					}
					Logger.debug("EventsActivity", "1180---re-computing event data from timeline count " + count);
					for (int i = 0; i < count; i++) {
						TimelineItem item = roster.getEvent(i);
						if ((item.getStartTime() + item.getDuration() >= rangeStart) && (!item.isMarked()) && 
								(activity.eventType != 1 || "1".equals(item.getEventInfo().szType)) &&
								(activity.eventType != 2 || "2".equals(item.getEventInfo().szType))&&
								(activity.eventType != 3 || "3".equals(item.getEventInfo().szType))) {
							matches.add(item);
						}
					}
					
					Logger.debug("EventsActivity", "re-computing event data sorting");
					// Sorting by record start before grouping fixes the order in which new keys
					// are inserted, and so the order of groups in the list.
					Collections.sort(matches, new RecordStartComparator());
					return matches;
				}
				
				// Groups are not cleared here, so new events merge into the existing groups, and
				// addItem skips events a group already holds.
				protected void showEvents(List<TimelineItem> events) {
					activity.hideLoading();
					Logger.debug("EventsActivity", "re-computing event data");
					EventDataManager.this.lock.lock();
					try {
						for (TimelineItem item : events) {
							// Events rejected by the activity's range check get no group.
							if (!activity.isEventInRange(item.getEventInfo())) {
								continue;
							}
							String key = "";
							// The time part of the key comes from one of four formatters:
							// useTimeOffset picks formatTime over formatStartTime, and
							// AppConfig.useAltTimeFormat picks the Alt variant of either.
							if (activity.useTimeOffset) {
								if (AppConfig.useAltTimeFormat) {
									key = TimeFormatter.formatTimeAlt(activity, item.getEventInfo().llStartTime);
								} else {
									key = TimeFormatter.formatTime(activity, item.getEventInfo().llStartTime);
								}
							} else {
								if (AppConfig.useAltTimeFormat) {
									key = TimeFormatter.formatStartTimeAlt(activity, item.getEventInfo().llStartTime);
								} else {
									key = TimeFormatter.formatStartTime(activity, item.getEventInfo().llStartTime);
								}
							}
							// Keyed by day too, so the same time of day on two days makes two groups.
							key = TimeFormatter.formatDate(activity, item.getEventInfo().llStartTime) + " " + key;
							EventGroup group;

							// A matching key adds the event to that group; otherwise a new group
							// titled with the key goes at the end of the map. Both paths set dirty
							// so that restoreState refreshes that group's adapter.
							if (activity.eventDataManager.groups.containsKey(key)) {
								activity.eventDataManager.groups.get(key).addItem(item.getEventInfo(), item.getDeviceId());
								activity.eventDataManager.groups.get(key).dirty = true;
							} else {
								group = new EventGroup(activity);
								group.setTitle(key);
								group.addItem(item.getEventInfo(), item.getDeviceId());
								group.dirty = true;
								activity.eventDataManager.groups.put(key, group);
							}
						}

						Logger.debug("EventsActivity", "re-computing event data end");

                        // Every group is expanded, so each title row is followed by its gallery
                        // row. The list adapter's scroll handling relies on this
                        // two-rows-per-group layout when it halves row positions.
                        for (int i = 0; i < activity.listAdapter.getGroupCount(); i++) {
                            if (!activity.listView.isGroupExpanded(i)) {
                                activity.listView.expandGroup(i);
                            }
                        }

						// Per-group gallery positions and dirty adapters are handled before the
						// list scroll position is reapplied and the list is notified.
						activity.eventDataManager.restoreState();
						activity.eventDataManager.restoreScrollPosition();

						activity.listAdapter.notifyDataSetChanged();
						
						// The empty state follows the group count, so a run that added nothing
						// still shows groups kept from earlier runs.
						if (activity.listAdapter.getGroupCount() <= 0) {
							activity.showEmptyState();
						}
					} finally {
						EventDataManager.this.lock.unlock();
					}				
				}
				
			}.execute(new Void[0]);
		} else if (roster != null) {
			activity.showEmptyState();
		} else if (AppConfig.useTimelineWorker) {
			// With no roster loaded, any existing worker is stopped and dropped before a fresh one
			// is started for the camera.
			if (activity.timelineWorker != null) {
				activity.timelineWorker.stop();
				activity.timelineWorker = null;
			}
			activity.timelineWorker = new TimelineWorker(activity.camera);
			activity.timelineWorker.start();
		}
	}
	/**
	 * Switches the event type filter and rebuilds the list from scratch. For an expired camera it
	 * only records the type and returns, leaving groups untouched. Otherwise it clears groups
	 * under the lock and refreshes the adapter at once. It then starts a new load task and keeps
	 * it in activity.loadTask so a later change can cancel it.
	 */
	void setEventType(final int type) {
		if (activity.camera.isExpired()) {
			activity.eventType = type;
			return;
		}
		lock.lock();
		try {
			activity.eventDataManager.groups.clear();
			activity.listAdapter.notifyDataSetChanged();

		} finally {
			lock.unlock();
		}

		final long rangeStart = activity.timelineTime - ((Timeline.visibleDays - 1) * 3600L * 1000L * 24);
		final TimelineRoster roster = activity.timelineState.getRoster();
		// Compared before eventType is overwritten; the old task is cancelled only when the type
		// actually changes.
		if (activity.eventType != type) {
			if (activity.loadTask != null) {
				activity.loadTask.cancel(true);
				activity.loadTask = null;
			}
		}
		activity.eventType = type;

		activity.loadTask = new BaseAsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return buildEventList((Void[])params);
			}

			@Override
			protected void onPostExecute(Object result) {
				showEvents((List<TimelineItem>)result);

			}

			@Override
			protected void onPreExecute() {
				activity.showLoading();
			}
			protected List<TimelineItem> buildEventList(Void... params) {
				List<TimelineItem> matches = new ArrayList<TimelineItem>();
				int count = 0;
				// Unlike reloadEvents, this build does not zero the count for an SD-card camera.
				// Expired cameras never get here because of the early return.
				if (roster != null) {
					count = roster.getEventCount();
				}
				Logger.debug("EventsActivity", "1280---re-computing event data from timeline count " + count);
				for (int i = 0; i < count; i++) {
					TimelineItem item = roster.getEvent(i);
					if ((item.getStartTime() + item.getDuration() >= rangeStart) && (!item.isMarked()) &&
							(activity.eventType != 1 || "1".equals(item.getEventInfo().szType)) &&
							(activity.eventType != 2 || "2".equals(item.getEventInfo().szType))&&
							(activity.eventType != 3 || "3".equals(item.getEventInfo().szType))) {
						matches.add(item);
					}
				}

				Logger.debug("EventsActivity", "re-computing event data sorting");
				Collections.sort(matches, new RecordStartComparator());
				return matches;
			}



			protected void showEvents(List<TimelineItem> events) {
				activity.hideLoading();
				Logger.debug("EventsActivity", "re-computing event data");
				EventDataManager.this.lock.lock();
				try {
					for (TimelineItem item : events) {
						if (!activity.isEventInRange(item.getEventInfo())) {
							continue;
						}
						String key = "";
						if (activity.useTimeOffset) {
							if (AppConfig.useAltTimeFormat) {
								key = TimeFormatter.formatTimeAlt(activity, item.getEventInfo().llStartTime);
							} else {
								key = TimeFormatter.formatTime(activity, item.getEventInfo().llStartTime);
							}
						} else {
							if (AppConfig.useAltTimeFormat) {
								key = TimeFormatter.formatStartTimeAlt(activity, item.getEventInfo().llStartTime);
							} else {
								key = TimeFormatter.formatStartTime(activity, item.getEventInfo().llStartTime);
							}
						}
						key = TimeFormatter.formatDate(activity, item.getEventInfo().llStartTime) + " " + key;
						EventGroup group;

						if (activity.eventDataManager.groups.containsKey(key)) {
							activity.eventDataManager.groups.get(key).addItem(item.getEventInfo(), item.getDeviceId());
							activity.eventDataManager.groups.get(key).dirty = true;
						} else {
							group = new EventGroup(activity);
							group.setTitle(key);
							group.addItem(item.getEventInfo(), item.getDeviceId());
							group.dirty = true;
							activity.eventDataManager.groups.put(key, group);
						}
					}

					Logger.debug("EventsActivity", "re-computing event data end");

					for (int i = 0; i < activity.listAdapter.getGroupCount(); i++) {
						if (!activity.listView.isGroupExpanded(i)) {
							activity.listView.expandGroup(i);
						}
					}

					activity.eventDataManager.restoreState();
					activity.eventDataManager.restoreScrollPosition();

					activity.listAdapter.notifyDataSetChanged();

					// Here the no-data view follows the number of events built, not the number of
					// groups as in reloadEvents.
					if (events.size() > 0) {
						activity.noDataView.setVisibility(View.GONE);
					} else {
						activity.noDataView.setVisibility(View.VISIBLE);
					}
				} finally {
					EventDataManager.this.lock.unlock();
				}
			}

		}.execute(new Void[0]);
	}
	public boolean isEmpty() {
		return groups.isEmpty();
	}
	/**
	 * Saves each group's gallery position under its title. It adds three fixed keys: the list's
	 * first visible row, the event type and the group count. The map then goes to the timeline
	 * state.
	 */
	void saveState() {
		Map<String, Integer> savedState = new HashMap<String, Integer>();
		for (Map.Entry<String, EventGroup> entry : groups.entrySet()) {
			EventGroup group = entry.getValue();
			savedState.put(entry.getKey(), Integer.valueOf(group.scrollPosition));
		}

		savedState.put("EventExpandaleListView", Integer.valueOf(activity.listView.getFirstVisiblePosition()));
		savedState.put("EventType", Integer.valueOf(activity.eventType));
		savedState.put("EventCount", Integer.valueOf(groups.entrySet().size()));
		activity.timelineState.saveState(savedState);
	}
	/**
	 * Titles come in map insertion order, so index i here is group position i in the list. A new
	 * array is built on each call.
	 */
	public String[] getGroupTitles() {
		String[] titles = new String[groups.size()];
		groups.keySet().toArray(titles);
		return titles;
	}

    /**
     * Maps a list group position to its group. A position outside 0 to size minus one throws
     * ArrayIndexOutOfBoundsException.
     */
    EventGroup getGroup(int groupPosition) {
        String[] titles = getGroupTitles();
        String title = titles[groupPosition];
        return groups.get(title);
    }

	/**
	 * Both bounds are group positions and inclusive. For bounds 2 and 4, groups 2, 3 and 4 resume
	 * animating with their index, and every other group releases its animations.
	 */
	void updateAnimations(int firstVisiblePosition, int lastVisiblePosition) {
		String[] titles = getGroupTitles();
		for (int i = 0; i < titles.length; i++) {
			EventGroup group = getGroup(i);
			if (group == null) {
				continue;
			}

			if (i >= firstVisiblePosition && i <= lastVisiblePosition) {

				Logger.debug("EventsActivity", "recycleAnimation startAnimation!!!!"+ " title : " + group.title + " index : " + i);
				group.adapter.resumeAnimations(i);
			} else {
				Logger.debug("EventsActivity", "recycleAnimation recycleChild!!!! title : " + group.title + " index : " + i);
				group.adapter.releaseAnimations();
			}
		}
	}

	/**
	 * A saved position is applied only if it is a valid item index; for example, a saved 5 with 3
	 * items is ignored and the current position stays. Dirty groups get their adapter cache
	 * cleared and are notified, then dirty is reset for every group.
	 */
	void restoreState() {
		Iterator<Map.Entry<String, EventGroup>> entries = groups.entrySet().iterator();

		Map<String, Integer> savedState = activity.timelineState.getSavedState();
		while (entries.hasNext()) {
			Map.Entry<String, EventGroup> entry = entries.next();
			EventGroup group = entry.getValue();
			if (savedState.containsKey(entry.getKey())) {
				int position = savedState.get(entry.getKey()).intValue();
				if (position >= 0 && position < group.getItemCount()) {
					group.scrollPosition = position;
				}
			}

			if (group.dirty) {
				group.adapter.clearCache();
				group.adapter.notifyEventsChanged();
			}

			group.dirty = false;
		}
	}

	/**
	 * Reapplies the saved first visible list row, but only if one was saved and it is still within
	 * the list's current row count.
	 */
	void restoreScrollPosition() {
		Map<String, Integer> savedState = activity.timelineState.getSavedState();
		if (savedState.containsKey("EventExpandaleListView")) {
			int position = savedState.get("EventExpandaleListView").intValue();
			if (position >= 0 && position < activity.listView.getCount()) {
				activity.listView.setSelection(position);
			}
		}
	}

	/**
	 * Frees each group's thumbnail loader and animations; the groups stay in the map.
	 */
	public void releaseGroups() {
		for (EventGroup group : groups.values()) {
			group.release();
		}
	}

	/**
	 * The copy gets the same activity and the same groups map object, so changes made through
	 * either manager are seen by both.
	 */
	public EventDataManager copy() {
		EventDataManager ret = new EventDataManager(activity);
		ret.groups = groups;
		return ret;
	}

}
