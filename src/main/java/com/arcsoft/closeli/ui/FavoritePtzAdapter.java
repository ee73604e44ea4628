/*
 * Backs the favorite PTZ list with an in-memory list of CloudRecord entries, showing each entry's
 * cloud key as its name, an apply button and a thumbnail. Thumbnails come from a ThumbnailLoader,
 * which asks this adapter for one request per position. When the loader releases an item, the
 * adapter posts message 0 to the owner's handler, which calls notifyDataSetChanged. The owning
 * view feeds records in through setItems, addItem and removeItem, each of which re-syncs the
 * loader's item count, and it forwards scroll events so the loader knows which rows are visible.
 */
package com.arcsoft.closeli.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CloudRecord;
import com.arcsoft.closeli.utils.ThumbnailItem;
import com.arcsoft.closeli.utils.ThumbnailLoader;
import com.arcsoft.closeli.utils.ThumbnailSource;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritePtzAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	final FavoritePtzView owner;
	private List<CloudRecord> items = new ArrayList<CloudRecord>();
	private final ThumbnailLoader thumbLoader;

	public FavoritePtzAdapter(final FavoritePtzView owner) {
		super();
		this.owner = owner;
		// Refresh requests are coalesced: message 0 is posted only when none is already pending,
		// so a burst of released thumbnails causes one redraw.
		this.thumbLoader = new ThumbnailLoader(owner.activity,
				new ThumbnailSource() {
					@Override
					public ThumbnailItem getItem(int position) {
						return getThumbRequest(position);
					}

					@Override
					public void releaseItem(int position) {
						if (!owner.handler.hasMessages(0)) {
							owner.handler.sendEmptyMessage(0);
						}
					}
				});
	}

	/**
	 * A null list keeps the current items but still redraws. The list is kept by reference, so
	 * later addItem and removeItem calls change the caller's list too.
	 */
	public void setItems(List<CloudRecord> items) {
		if (items != null) {
			this.items = items;
		}
		notifyDataSetChanged();
		refreshThumbs();
	}
	
	public void addItem(CloudRecord record){
		if (record != null) {
			this.items.add(record);
		}
		
		notifyDataSetChanged();
		refreshThumbs();
	}
	
	public void removeItem(CloudRecord record){
		if (record != null) {
			// Removes the first element equal to record by CloudRecord.equals; if none matches,
			// the list is unchanged but the redraw still happens.
			this.items.remove(record);
		}
		
		notifyDataSetChanged();
		refreshThumbs();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null || position < 0 || position >= items.size() ? null
				: items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View itemView = view;
		if (view == null) {
			itemView = (RelativeLayout) owner.activity.getLayoutInflater()
					.inflate(R.layout.favorite_ptz_item, null);
		}
		
		CloudRecord curCloud = (CloudRecord) getItem(position);
		Logger.info("FavoritePtzView", "getview position " + position + "  " + curCloud);
		if (curCloud == null) {
			itemView = null;
		} else {
			TextView name = (TextView) itemView
					.findViewById(R.id.ptz_item_tv_name);
			name.setText(curCloud.getCloudKey());
			
			// apply button
			View fav = itemView
					.findViewById(R.id.ptz_item_tv_applied);
			// The click listener reads the record from the tag rather than from a position, so the
			// button acts on whatever record this recycled row last displayed.
			fav.setTag(curCloud);
			fav.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CloudRecord data = (CloudRecord) v.getTag();
							owner.applyPosition(data);
						}
						
					});

			ImageView thumbView = (ImageView) itemView
					.findViewById(R.id.ptz_item_iv_thumbail);
			thumbLoader.showThumbnail(position, thumbView,
					R.drawable.default_video);
		}

		return itemView;
	}

	/**
	 * The record's event type fills both fields of the request; it holds the snapshot file path
	 * that saveCurrentPosition stores when the favorite is created. A position outside the list
	 * gets an empty request instead of an index error.
	 */
	private ThumbnailItem getThumbRequest(int position) {

		ThumbnailItem item = null;
		if (position < getCount() && position >= 0) {
			CloudRecord record = (CloudRecord) getItem(position);
			Logger.info("FavoritePtzView", "thumb--getItemThumbPath: position="
					+ position + ", name=" + record.getCloudKey()
					+ ", thumbPath=" + record.getEventType() + ", thumbSave="
					+ record.getEventType());

			item = new ThumbnailItem(record.getEventType(),
					String.valueOf(record.getEventType()));

		} else {
			item = new ThumbnailItem("", "");
		}
		return item;
	}

	public void refreshThumbs() {
		if (thumbLoader != null) {
			thumbLoader.setItemCount(getCount());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The range end is first plus count, e.g. firstVisibleItem 3 and visibleItemCount 5 pass 3
		// and 8.
		thumbLoader
				.setVisibleRange(firstVisibleItem, firstVisibleItem
						+ visibleItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void cancelThumbs() {
		if (thumbLoader != null) {
			thumbLoader.reset();
		}
	}
}
