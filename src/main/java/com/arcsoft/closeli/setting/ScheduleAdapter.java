/*
 * Lists the activity's schedules in a two-line system layout and reads that list live on every
 * call, so the rows follow whatever the activity holds now; a disabled schedule gets a disabled
 * row view.
 */
package com.arcsoft.closeli.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.ScheduleInfo;

/**
 * The schedules of CameraSettingScheduleActivity, one row each: the schedule's name (when it has
 * one) over its times and weekdays.
 */
class ScheduleAdapter extends BaseAdapter {
    final CameraSettingScheduleActivity activity;

    ScheduleAdapter(CameraSettingScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView assume it is non-null once getCount has
        // reported rows.
        return activity.schedules == null ? 0 : activity.schedules.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(activity, android.R.layout.simple_list_item_2, null);
        }
        ScheduleInfo info = activity.schedules.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(info.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(
                info.getSummary(DeviceUtils.use24HourFormat(activity)));
        // The enabled state is set on every bind, so a recycled row from a disabled schedule
        // doesn't stay disabled.
        view.setEnabled(info.isEnabled());
        return view;
    }
}
