/*
 * Lists the activity's groups for a group picker, with an extra "all cameras" entry at position 0,
 * so position n maps to groups index n - 1. getGroupName and getGroupId turn a position into a
 * label and an id. The all entry gets a string resource as its label and "" as its id.
 */
package com.arcsoft.ipcameratablet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.closeli.data.DeviceOrderGroup;
import com.loosafe17see.ali.R;

class GroupListAdapter extends BaseAdapter {

	final DrawerMainActivity activity;

	GroupListAdapter(DrawerMainActivity drawerMainActivity) {
		activity = drawerMainActivity;
	}

	@Override
	public Object getItem(int position) {
		return getGroupAt(position);
	}

	@Override
	public int getCount() {
		// The extra slot is the "all cameras" entry, so an empty groups list still gives a count
		// of 1.
		return activity.groups.size() + 1;
	}

	/**
	 * Position 0 stands for "all cameras" and has no group.
	 */
	public DeviceOrderGroup getGroupAt(int index) {
		if (index == 0) {
			return null;
		}
		// For example, position 3 reads groups.get(2).
		return activity.groups.get(index - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getGroupName(int position) {
		String groupName;
		if (position == 0) {
			groupName = activity.getString(R.string.group_dialog_all_camera);
		} else {
			DeviceOrderGroup group = getGroupAt(position);
			// The name shown is the title, the same value getView displays.
			groupName = group.getTitle();
		}
		return groupName;
	}

	public String getGroupId(int position) {
		if (position == 0) {
			return "";
		}
		// Returns the group's id. Position 0 yields "".
		return getGroupAt(position).getGroupId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and the passed convertView is ignored.
		convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.group_dialog_item, parent, false);
		TextView item = (TextView) convertView.findViewById(R.id.dialog_tv_group_name);
		if (position == 0) {
			// Position 0 shows the same label getGroupName returns for it.
			item.setText(R.string.group_dialog_all_camera);
		} else {
			item.setText(getGroupAt(position).getTitle());
		}
		return convertView;
	}

}
