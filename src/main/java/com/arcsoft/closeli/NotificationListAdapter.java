/*
 * Adapts owner.warningList of NotificationItem records to list rows, inflating the row layout only
 * when no recycled view is given. Each row shows the item's message, an icon for its type, and the
 * name and preview of the camera in owner.cameraItems whose source id matches the item.
 */
package com.arcsoft.closeli;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loosafe17see.ali.R;

class NotificationListAdapter extends BaseAdapter {
	
	
	
	NotificationListAdapter(MainPhonePage mainPhonePage) {
		this.owner = mainPhonePage;
	}

	@Override
	public int getCount() {
		return this.owner.warningList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.owner.warningList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view  == null) {
			LayoutInflater layout = LayoutInflater.from(this.owner.context);
			// Inflated without a parent, so the row takes its size from the list that holds it.
			view = layout.inflate(R.layout.notification_list_item, null);
		}
		
		final NotificationItem info = this.owner.warningList.get(position);
		// A null item returns the recycled view as it was, still showing its earlier content.
		if (info != null) {
			final ImageView iv_cameraImage = (ImageView) view.findViewById(R.id.image);
			TextView tv_cameraName = (TextView) view.findViewById((R.id.notification_name));
			TextView tv_time = (TextView) view.findViewById(R.id.notification_msg);
			// motion or sound icon
			ImageView iv_warningType = (ImageView) view.findViewById(R.id.iv_warning_type);
			// Type 0 shows the motion icon, 1 the sound icon, and any other value hides it.
			if (info.type == 0) {
				iv_warningType.setImageResource(R.drawable.ico_motion);
				iv_warningType.setVisibility(View.VISIBLE);
			} else if (info.type == 1) {
				iv_warningType.setImageResource(R.drawable.ico_sound);
				iv_warningType.setVisibility(View.VISIBLE);
			} else {
				iv_warningType.setVisibility(View.GONE);
			}
			
			tv_time.setText(info.message);
			// Clear what a recycled row may still show for an earlier item
			iv_cameraImage.setImageBitmap(null);
			tv_cameraName.setText("");
			if (this.owner.cameraItems != null) {
				for (CameraHolder c : this.owner.cameraItems) {
					// Every holder is checked, so if several share the source id the last one sets
					// the image, name and tag; a camera with a null name keeps the cleared name.
					if (c != null && c.camera.getSrcId().equals(info.cameraSrcId)) {
						iv_cameraImage.setImageBitmap(c.camera.getPreviewBitmap());
						if (c.camera.getName() != null) {
							tv_cameraName.setText(c.camera.getName());
						}
						view.setTag(c);
					}
				}
			}
		}
		
		return view;
	}
	final MainPhonePage owner;
}
