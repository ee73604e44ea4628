/*
 * Reads ChangeWifiActivity's wifiEntries live for the count, the items and the rows, and shows
 * each entry in a two-line system layout. The adapter adds no row of its own, so the activity's
 * list has to end with an entry that stands for the "other network" row; the last position is
 * always drawn that way.
 */
package com.arcsoft.closeli.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.closeli.data.WifiItem;
import com.loosafe17see.ali.R;

/**
 * The networks of ChangeWifiActivity's scan: name over signal and security. The last entry is the
 * "other network" row, shown with the change_wifi_others title.
 */
class WifiListAdapter extends BaseAdapter {
    final ChangeWifiActivity activity;

    WifiListAdapter(ChangeWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.wifiEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.wifiEntries.get(position);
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
        WifiItem item = activity.wifiEntries.get(position);
        // The last position becomes the other row whatever its WifiItem holds: with 5 entries,
        // position 4 shows change_wifi_others and an empty second line.
        boolean other = position == getCount() - 1;
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                other ? activity.getString(R.string.change_wifi_others) : item.getSsid());
        ((TextView) view.findViewById(android.R.id.text2)).setText(other ? ""
                : item.getSignalLabel() + "  " + item.getDisplaySecurity());
        return view;
    }
}
