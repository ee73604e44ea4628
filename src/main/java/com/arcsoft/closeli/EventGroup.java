/*
 * Holds the events that share one title in the list, with the gallery view and adapter that show
 * them. The manager fills it through addItem, which skips duplicates under the group's lock, and
 * marks it dirty. setGallery attaches the gallery and creates a thumbnail loader once. The
 * loader's callbacks read thumbnails from the adapter and clear its cache when one changes.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.utils.ThumbnailCallback;
import com.arcsoft.closeli.utils.ThumbnailItem;
import com.arcsoft.closeli.utils.EventThumbnailLoader;
import com.arcsoft.closeli.utils.TimelineUtils;
import com.arcsoft.common.widget.MyRecyclerView;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class EventGroup {
	public String title;
	public MyRecyclerView gallery;
	public GalleryAdapter adapter;
	EventThumbnailLoader thumbnailLoader;
	Lock lock;
	List<TimelineItem> items;
	/**
	 * Gallery item index to scroll to when the gallery is bound; restoreState sets it from saved
	 * state.
	 */
	int scrollPosition;
	/**
	 * Set when the manager adds items. restoreState refreshes the adapter of a dirty group and
	 * then clears the flag.
	 */
	boolean dirty;

	final EventsActivity activity;

	EventGroup(EventsActivity activity) {
		this.activity = activity;
		this.lock = new ReentrantLock();
		this.thumbnailLoader = null;
		this.scrollPosition = 0;
		this.dirty = false;

		this.items = new ArrayList<TimelineItem>();
		this.adapter = new GalleryAdapter(this);
	}


	/**
	 * Called on every bind of the list child. The loader is created only on the first call, while
	 * the gallery reference and the adapter refresh are updated each time.
	 */
	public void setGallery(MyRecyclerView view) {
		this.gallery = view;
		if (this.thumbnailLoader == null) {
			this.thumbnailLoader = new EventThumbnailLoader(activity, new ThumbnailCallback() {
				@Override
				public ThumbnailItem getThumbnail(int index) {
                    Logger.debug("EventsActivity", String.format("thumb path = %s, thumb save = %s",
                            adapter.getThumbnailPair(index).getPath(),
                            adapter.getThumbnailPair(index).getKey()));
					return adapter.getThumbnailPair(index);
				}

				@Override
				public void onThumbnailChanged(int index) {
					adapter.clearCache();
				}
			});
		}

		this.adapter.notifyEventsChanged();
	}

	/**
	 * An index from 0 to the current size inserts at that place; anything else appends. For
	 * example, index 5 with three items adds at position 3. Duplicates are skipped as in addItem.
	 */
	void insertItem(int index, LecamCloudDef.EventInfo info, String deviceId) {
		lock.lock();
		try {
			if (items == null) {
				items = new ArrayList<TimelineItem>();
			}
			if (!containsItem(info)) {
				if (index >= 0 && index <= items.size()) {
					items.add(index, new TimelineItem(info, deviceId));
				} else {
					items.add(new TimelineItem(info, deviceId));
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	void addItem(LecamCloudDef.EventInfo info, String deviceId) {
		lock.lock();
		try {
			if (items == null) {
				items = new ArrayList<TimelineItem>();
			}
			if (!containsItem(info)) {
				items.add(new TimelineItem(info, deviceId));
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * An event counts as present when any held event has the same start time or the same event id
	 * ignoring case. So of two events starting in the same millisecond, only the first is kept.
	 */
	private boolean containsItem(LecamCloudDef.EventInfo info) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				TimelineItem item = items.get(i);
				if (item.getEventInfo().llStartTime == info.llStartTime || item.getEventInfo().szEventId.equalsIgnoreCase(info.szEventId)) {

					return true;
				}
			}
		}
		return false;
	}
	
	TimelineItem getItem(int index) {
		return (items != null && index >= 0 && index < items.size()) ?
			items.get(index) : null;
	}

	/**
	 * Finds the first item that isSameEvent matches and copies the new status, times, server,
	 * name, tag, type and thumbnail info into its existing EventInfo in place. Returns false if no
	 * item matches.
	 */
	boolean updateItem(LecamCloudDef.EventInfo info) {
		lock.lock();
		try {
			if (items != null) {
				for (TimelineItem item : items) {
					if (TimelineUtils.isSameEvent(item.getEventInfo(), info)) {
						item.getEventInfo().lStatus = info.lStatus;
						item.getEventInfo().llStartTime = info.llStartTime;
						item.getEventInfo().llEndTime = info.llEndTime;
						item.getEventInfo().szDownloadServer = info.szDownloadServer;
						item.getEventInfo().szName = info.szName;
						item.getEventInfo().szTag = info.szTag;
						item.getEventInfo().szType = info.szType;
						item.getEventInfo().thumbnailInfo = info.thumbnailInfo;
						return true;
					}
				}
			}
		} finally {
			lock.unlock();
		}

		return false;
	}
	/**
	 * 得到gallery中的缩略图数量
	 */
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Frees the thumbnail loader, if one was made, and the adapter's animations; the items
	 * themselves are kept.
	 */
	public void release() {

		if (thumbnailLoader != null) {
			thumbnailLoader.release();
		}
		adapter.releaseAnimations();
	}
}
