/*
 * Holds one device row's root, name and status views. They are looked up once when the holder is
 * created, so DeviceAdapter can rebind recycled rows without calling findViewById again.
 */
package com.arcsoft.closeli.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.loosafe17see.ali.R;

class DeviceViewHolder extends RecyclerView.ViewHolder {
    final DeviceAdapter adapter;
    View rootView;
    TextView nameView;
    TextView statusView;

    DeviceViewHolder(DeviceAdapter deviceAdapter, View itemView) {
        super(itemView);
        this.adapter = deviceAdapter;
        rootView = itemView.findViewById(R.id.rl_root_item);
        nameView = (TextView) itemView.findViewById(R.id.item_tv_name);
        statusView = (TextView) itemView.findViewById(R.id.item_tv_status);
    }
}
