/*
 * Adapter for a grid of one person's face pictures (PlanItem entries) in FaceRecognitionActivity.
 * setItems copies the items in, getView builds square cells and asks a ThumbCache to load each
 * picture, and an overlay covers each unselected item. The cache fetches its keys by position
 * through getThumbKey, which combines the activity's unifiedId, the person id and the item's
 * label. Scrolling passes the visible range to the cache, refreshThumbs passes it the item count,
 * and reset clears selection flags and cached thumbnails.
 */
package com.arcsoft.closeli.face;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.PlanItem;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.List;

class FaceListAdapter extends BaseAdapter implements AbsListView.OnScrollListener{

	final FaceRecognitionActivity activity;
	/**
	 * setItems copies the elements, so later changes to the caller's list do not reach the
	 * adapter; a null list empties it.
	 */
	private List<PlanItem> items = new ArrayList<PlanItem>();

	private final ThumbCache scrollLoader;
	
	FaceListAdapter(FaceRecognitionActivity activity) {
		this.activity = activity;
        // The cache asks for a picture's key by position, and the answer comes from getThumbKey.
        this.scrollLoader = new ThumbCache(this.activity, new ThumbParser() {
			
			@Override
			public ThumbKey convert(int location) {
				return getThumbKey(location);
			}
		});
	}
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public void setItems(List<PlanItem> items) {
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
		} else {
			this.items.clear();
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	public PlanItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		
		PlanItem item = getItemAt(position);
		if(item == null) {
			ret = null;
		} else {
			FaceItemHolder holder;
			
			ret = convertView;
			if (ret == null) {
				// Inflation and sizing happen only for a new cell, and a recycled convertView
				// already has its holder in the tag.
				ret = LayoutInflater.from(IPCamApplication.getAppContext()).inflate(R.layout.improve_list_item, null);
				holder = activity.createImproveFaceHolder(ret);
				ret.setTag(holder);
				
				int padding = 2;
				ret.setPadding(padding, 4, padding, 0);

				// square cells sized to fit numColumns across the screen
				View pictureView = ret.findViewById(R.id.face_image);
				ViewGroup.LayoutParams pictureParams = pictureView.getLayoutParams();
				// Example: screenWidth 1080, dimension 16dp (48 px at density 3), 3 columns gives
				// (1080 - 48) / 3 - 6 = 338 px per side.
				int picsize = (int)(activity.screenWidth - activity.getResources().getDimension(R.dimen.setting_padding))/ activity.numColumns - (int)(padding* activity.density);
				pictureParams.width = pictureParams.height = picsize;
				pictureView.setLayoutParams(pictureParams);
			}
			
			holder = (FaceItemHolder) ret.getTag();
			this.scrollLoader.loadThumb(position, holder.faceImage, R.drawable.default_person_face);
			// A selected item shows its picture plainly, and an unselected one is covered by the
			// overlay.
			holder.overlayView.setVisibility(item.selected ? View.GONE : View.VISIBLE);
		}
		
		return ret;
	}


	public void clearSelection() {
		if (activity.person.face.getPolicy() != null) {
			List<PlanItem> list = activity.person.face.getPolicy().getItems();
			for (PlanItem n : list) {
				n.selected = false;
			}
		}
	}
	
	final ThumbKey getThumbKey(int position) {
		ThumbKey itemKey = null;
		// Out-of-range positions get a key of four empty strings instead of throwing, and in range
		// the label fills both of the last two fields.
		if (position < getCount() && position >= 0) {
			PlanItem item = getItemAt(position);
			
			Logger.debug("FaceRecognitionActivity", "thumb--getItemThumbPath: position="
    				+ position
    				+ ", fid="
    				+ item.getLabel()
    				);
			
			itemKey = new ThumbKey(activity.unifiedId, activity.person.face.getPersonId(), item.getLabel(), item.getLabel());
		} else {
			itemKey = new ThumbKey("", "", "", "");
		}
		
		return itemKey;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 6 with 9 visible items passes 6 and 15.
		this.scrollLoader.setVisibleRange(firstVisibleItem, firstVisibleItem + visibleItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	public void refreshThumbs() {
		if (this.scrollLoader != null) {
			// Gives the cache the size of the list last set by setItems.
			this.scrollLoader.setCount(getCount());
		}
	}
	
	public void reset() {
		// Clears the flags on the person's policy items, not on this adapter's list, and does
		// nothing when the person has no policy.
		clearSelection();
		if (this.scrollLoader != null) {
			this.scrollLoader.clear();
		}
	}
}
