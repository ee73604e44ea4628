/*
 * Feeds the model-selection list. The constructor builds one DeviceItem per entry of DeviceModel's
 * supported device list. getView binds each item's name and image into a recycled or freshly
 * inflated row. Items are only added in the constructor, so the list does not change while the
 * adapter lives.
 */
package com.arcsoft.closeli.adddevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.iot.model.DeviceModel;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.List;

class DeviceListAdapter extends BaseAdapter {
    private List<DeviceItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    final SelectModelFragment fragment;

    @Override
    public Object getItem(int position) {
        return getDeviceItem(position);
    }

    DeviceListAdapter(SelectModelFragment fragment, Context ctx) {
        super();
        this.fragment = fragment;
        inflater = LayoutInflater.from(ctx);
        int[] supportedDevices = DeviceModel.getSupportedDeviceList();
        for (int deviceType : supportedDevices) {
            items.add(new DeviceItem(fragment, deviceType));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public DeviceItem getDeviceItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id because the item list is fixed after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Reuses convertView when the ListView supplies one. Views are looked up and rebound on
        // every call because a recycled row still shows another item's data.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_add_device_select_device_item, parent, false);
        }
        TextView deviceName = (TextView) v.findViewById(R.id.add_device_select_device_item_tv);
        ImageView deviceImage = (ImageView) v.findViewById(R.id.add_device_select_device_item_iv);
        // Copies the left padding to all four sides so the icon is padded evenly; a left padding
        // of 8 gives 8 on every side.
        int newPadding = deviceImage.getPaddingLeft();
        deviceImage.setPadding(newPadding, newPadding, newPadding, newPadding);
        DeviceItem item = getDeviceItem(position);
        deviceName.setText(item.getTypeName());
        // The fragment must be attached when rows are drawn, since Fragment.getResources fails
        // otherwise.
        deviceImage.setImageDrawable(fragment.getResources().getDrawable(item.getResId()));

        return v;
    }
}
