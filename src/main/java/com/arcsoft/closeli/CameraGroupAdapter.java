/*
 * Feeds the hosting activity's camera list into a RecyclerView of camera tiles for picking group
 * members. Each row shows the camera name plus either a status overlay or the live preview
 * thumbnail. A row's choose marker reflects the activity's set of selected positions. Binding
 * stores the row position and source id as view tags, which the view holder's click handler reads
 * back to change the selection.
 */
package com.arcsoft.closeli;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.data.CameraDevice;
import com.loosafe17see.ali.R;

class CameraGroupAdapter extends RecyclerView.Adapter {
	final CameraGroupActivity activity;

	CameraGroupAdapter(CameraGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCameraItem((CameraGroupViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		// The count comes straight from the activity's list, so that list must be non-null
		// whenever the RecyclerView asks; only getCamera guards against null.
		return activity.cameraList.size();
	}

	public CameraGroupViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
		return new CameraGroupViewHolder(this, LayoutInflater.from(activity).inflate(R.layout.group_camera_info, viewGroup, false));
	}

	public void bindCameraItem(final CameraGroupViewHolder viewHolder, int cameraPosition) {
		final CameraDevice camera = getCamera(cameraPosition);
		if (camera == null) {
			return;
		}
		viewHolder.nameView.setText(camera.getName());
		// The checks run in priority order: busy beats offline, offline beats not-ready, and only
		// a ready online camera shows its preview. Every branch sets both the overlay and the
		// thumbnail visibility, because recycled rows keep whatever the previous binding set.
		if (camera.isDeviceBusy()) {
			viewHolder.disconnectedLayout.setVisibility(View.VISIBLE);
			viewHolder.iconView.setImageResource(R.drawable.ico_list_updating);
			viewHolder.iconTextView.setText(R.string.homepage_updating);
			viewHolder.thumbnailView.setVisibility(View.GONE);
		} else if (!camera.isOnline()) {
			viewHolder.disconnectedLayout.setVisibility(View.VISIBLE);
			viewHolder.iconView.setImageResource(R.drawable.ico_list_disconnected);
			// Doorbell models are detected by this substring in the model string and get their own
			// offline text.
			if (camera.getModel().contains("Doorbell")) {
				viewHolder.iconTextView.setText(R.string.homepage_camera_list_doorbell_disconnect);
			} else {
				viewHolder.iconTextView.setText(R.string.homepage_camera_list_disconnect);
			}
			viewHolder.thumbnailView.setVisibility(View.GONE);
		} else if (!camera.isDeviceReady()) {
			viewHolder.disconnectedLayout.setVisibility(View.VISIBLE);
			viewHolder.iconView.setImageResource(R.drawable.ico_list_standby);
			viewHolder.iconTextView.setText(R.string.homepage_camera_list_off);
			viewHolder.thumbnailView.setVisibility(View.GONE);
		} else {
			viewHolder.disconnectedLayout.setVisibility(View.GONE);
			viewHolder.thumbnailView.setImageBitmap(camera.getPreviewBitmap());
			viewHolder.thumbnailView.setVisibility(View.VISIBLE);
		}

		viewHolder.itemView.setTag(R.id.choose_position, cameraPosition);
		// When selectedPositions is null the marker keeps whatever visibility it had before.
		if (activity.selectedPositions != null) {
			viewHolder.chooseLayout.setVisibility(activity.selectedPositions.contains(cameraPosition) ? View.VISIBLE : View.GONE);
		}
		viewHolder.itemView.setTag(R.id.group_id, camera.getSrcId());
	}

	/**
	 * Returns null for positions past the end, for example position 5 in a 5-item list, so the
	 * bind step skips that row.
	 */
	private CameraDevice getCamera(int position) {
		return activity.cameraList != null && position < activity.cameraList.size() ? activity.cameraList.get(position) : null;
	}
}
