/*
 * Lists the owner fragment's shareUsers by email. The adapter reads that list from the fragment on
 * every call instead of keeping its own copy. selectedPosition, which starts at -1 for no
 * selection, marks one row by showing its mask overlay.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.esd.ShareDeviceUserInfo;
import com.loosafe17see.ali.R;

/**
 * 共享用户列表Adapter
 */
class ShareUserAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	int selectedPosition;
	final FamilyMemberFragment owner;

	ShareUserAdapter(FamilyMemberFragment owner) {
		this.owner = owner;
		inflater = LayoutInflater.from(owner.getActivity());
		selectedPosition = -1;
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	@Override
	public int getCount() {
		return owner.shareUsers != null ? owner.shareUsers.size() : 0;
	}
	
	/**
	 * Returns null rather than throwing when the list is null or the index lies outside 0 to size
	 * minus 1; getItem and getView rely on this.
	 */
	public ShareDeviceUserInfo getUser(int index) {
		return (owner.shareUsers != null && index >= 0 && index < owner.shareUsers.size()) 
				? owner.shareUsers.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ShareDeviceUserInfo item = getUser(position);
		if (item != null) {
			view = inflater.inflate(R.layout.item_share, null);
			TextView tvTitle = (TextView) view.findViewById(R.id.item_tv_title);
			tvTitle.setText(item.userEmail);
			
			// The mask is only made visible for the selected position; other rows keep whatever
			// visibility the layout gives it.
			if (selectedPosition == position) {
				view.findViewById(R.id.item_ov_mask).setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

}
