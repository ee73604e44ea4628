/*
 * Binds the rows of SelectSensorFragment. It has no list of its own: it reads the fragment's
 * sensors list on every call, so counts and items follow each rebuild once notifyDataSetChanged
 * runs. Rows reuse the model-list item layout. 433 sensors get a visible divider and full padding;
 * other sensors hide the divider and drop the bottom padding.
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

class SensorListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final SelectSensorFragment fragment;

    @Override
    public Object getItem(int position) {
        return getSensorItem(position);
    }

    public SensorListAdapter(SelectSensorFragment fragment, Context ctx) {
        super();
        this.fragment = fragment;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // Reads the live list, so the count can fall to zero after a rebuild for an unknown
        // category.
        return fragment.sensors.size();
    }

    public SensorItem getSensorItem(int position) {
        return fragment.sensors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_add_device_select_device_item, parent, false);
        }
        TextView deviceName = (TextView) v.findViewById(R.id.add_device_select_device_item_tv);
        ImageView deviceImage = (ImageView) v.findViewById(R.id.add_device_select_device_item_iv);
        int newPadding = deviceImage.getPaddingLeft();
        deviceImage.setPadding(newPadding, newPadding, newPadding, 0);
        SensorItem item = getSensorItem(position);
        View divider = v.findViewById(R.id.dd_device_select_device_item_divider);
        // For example, with a left padding of 8, a 433 sensor gets 8 on all sides plus the
        // divider, and any other gets 8, 8, 8, 0 with no divider. Both states are set explicitly
        // because recycled rows keep the previous row's settings.
        if(DeviceModel.is433Sensor(item.getDeviceType())) {
            divider.setVisibility(View.VISIBLE);
            deviceImage.setPadding(newPadding, newPadding, newPadding, newPadding);
        } else {
            divider.setVisibility(View.GONE);
            deviceImage.setPadding(newPadding, newPadding, newPadding, 0);
        }
        deviceName.setText(item.getTypeName());
        // Needs the fragment attached, since getResources goes through it.
        deviceImage.setImageDrawable(fragment.getResources().getDrawable(item.getResId()));

        return v;
    }
}
