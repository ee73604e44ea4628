/*
 * Lists groups for a picker dialog, starting with a synthetic first entry meaning all cameras and
 * followed by the activity's groupList shifted down by one. Position 0 maps to a null group, the
 * localized all-cameras label and an empty group id. Position n maps to groupList element n-1.
 */
package com.arcsoft.closeli;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.closeli.data.DeviceOrderGroup;
import com.loosafe17see.ali.R;

class GroupDialogAdapter extends BaseAdapter {
	final DrawerMainActivity activity;

	GroupDialogAdapter(DrawerMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	// the first entry stands for all cameras
	@Override
	public int getCount() {
		return activity.groupList.size() + 1;
	}

	/**
	 * For example, with two groups getCount is 3, and positions 1 and 2 return elements 0 and 1.
	 */
	public DeviceOrderGroup getGroup(int position) {
		return position == 0 ? (null) : activity.groupList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getGroupName(int position) {
		return position == 0 ? activity.getString(R.string.group_dialog_all_camera) : getGroup(position).getTitle();
	}

	public String getGroupId(int position) {
		return position == 0 ? "" : getGroup(position).getGroupId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated fresh; convertView is not reused.
		View dialogItemView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.group_dialog_item, parent, false);
		TextView groupNameView = (TextView) dialogItemView.findViewById(R.id.dialog_tv_group_name);
		if (position == 0) {
			groupNameView.setText(R.string.group_dialog_all_camera);
		} else {
			groupNameView.setText(getGroup(position).getTitle());
		}
		return dialogItemView;
	}
}
