/*
 * Supplies a list view with five fixed notification interval labels, read from string resources
 * once in the constructor. Each row's title shows the label at its position. getItem returns the
 * position itself, so callers map a selection back through its index.
 */
package com.arcsoft.closeli.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.loosafe17see.ali.R;

class NotificationTimeAdapter extends BaseAdapter {
	
	final CameraSettingNotificationActivity activity;
	final String[] timeLabels;
	
	NotificationTimeAdapter(CameraSettingNotificationActivity activity) {
		this.activity = activity;
		
		timeLabels = new String[]{
				activity.getString(R.string.notification_summary_time_one_minutes),
				activity.getString(R.string.notification_summary_time_five_minutes),
				activity.getString(R.string.notification_summary_time_ten_minutes),
				activity.getString(R.string.notification_summary_time_thirty_minutes),
				activity.getString(R.string.notification_summary_time_one_hour)
		};
	}

	@Override
	public int getCount() {
		return timeLabels.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no state from an
		// earlier row carries over.
		View view = LayoutInflater.from(activity).inflate(R.layout.camera_setting_video_quality_list_item, null);
		
		CheckedTextView tvTitle = (CheckedTextView) view.findViewById(R.id.video_quality_tv_title);
		tvTitle.setText(timeLabels[position]);
		
		return view;
	}
}
