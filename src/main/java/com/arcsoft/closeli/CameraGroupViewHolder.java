/*
 * Holds the views of one camera tile and toggles that camera's selection when the tile is tapped.
 * The click handler reads the position and source id tags that the adapter set while binding. It
 * keeps the activity's selected positions and selected source ids in step by adding or removing
 * both together.
 */
package com.arcsoft.closeli;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loosafe17see.ali.R;

class CameraGroupViewHolder extends RecyclerView.ViewHolder {
	
	private View rootView;
	TextView nameView;

	ImageView thumbnailView;

	LinearLayout disconnectedLayout;
	ImageView iconView;
	TextView iconTextView;
	LinearLayout chooseLayout;
	final CameraGroupAdapter adapter;

	public CameraGroupViewHolder(CameraGroupAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		this.rootView = itemView;
		
		// toggles the camera between selected and unselected
		this.rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Membership is tested on the position only, and the source id list simply follows
				// it, so the two collections must start out consistent. The marker is shown or
				// hidden right here rather than by rebinding the row.
				if (adapter.activity.selectedPositions.contains(view.getTag(R.id.choose_position))) {
					adapter.activity.selectedPositions.remove(view.getTag(R.id.choose_position));
					chooseLayout.setVisibility(View.GONE);
					adapter.activity.selectedSrcIds.remove(String.valueOf(view.getTag(R.id.group_id
							)));
				} else {
					adapter.activity.selectedPositions.add((Integer) view.getTag(R.id.choose_position));
					chooseLayout.setVisibility(View.VISIBLE);
					adapter.activity.selectedSrcIds.add(String.valueOf(view.getTag(R.id.group_id)));
				}
			}
		});

		// Views are looked up once per holder so that binding can set them directly. The listener
		// above only touches chooseLayout at click time, which is after these assignments.
		this.chooseLayout = (LinearLayout) this.rootView.findViewById(R.id.group_ll_choose);
		this.nameView = (TextView) this.rootView.findViewById(R.id.group_tv_camera_name);
		this.thumbnailView = (ImageView) this.rootView.findViewById(R.id.group_iv_camera_thumbnail);
		this.disconnectedLayout = (LinearLayout) this.rootView.findViewById(R.id.group_ll_camera_disconnected);
		this.iconView = (ImageView) this.rootView.findViewById(R.id.group_iv_icon);
		this.iconTextView = (TextView) this.rootView.findViewById(R.id.group_tv_icon_text);
	}
}
