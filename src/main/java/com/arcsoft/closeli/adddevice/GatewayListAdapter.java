/*
 * Builds the gateway rows straight from the fragment's gatewayList, so count and items follow
 * whatever list the fragment holds. Each row shows the fixed gateway icon and the name from
 * getGatewayName, falling back to the gateway's own name.
 */
package com.arcsoft.closeli.adddevice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.iot.model.IOTGateWayInfo;
import com.loosafe17see.ali.R;

class GatewayListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final AddDeviceSelectGatewayFragment fragment;

    GatewayListAdapter(AddDeviceSelectGatewayFragment outer, Context context) {
        fragment = outer;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return fragment.gatewayList.size();
    }

    @Override
    public Object getItem(int position) {
        return getGateway(position);
    }

    public IOTGateWayInfo getGateway(int position) {
        return fragment.gatewayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating with the parent and false gives the row its layout params without
            // attaching it; recycled rows skip this.
            convertView = inflater.inflate(R.layout.fragment_add_device_select_device_item, parent, false);
        }

        TextView deviceNameTv = (TextView) convertView.findViewById(R.id.add_device_select_device_item_tv);
        ImageView gatewayLogoIv = (ImageView) convertView.findViewById(R.id.add_device_select_device_item_iv);
        // Copies the left padding to all four sides: left 8 and top 4 become 8 everywhere.
        // Applying it again on recycled rows changes nothing.
        gatewayLogoIv.setPadding(gatewayLogoIv.getPaddingLeft(), gatewayLogoIv.getPaddingLeft(),
                gatewayLogoIv.getPaddingLeft(), gatewayLogoIv.getPaddingLeft());
        IOTGateWayInfo gatewayInfo = getGateway(position);

        String cloudDeviceName = fragment.getGatewayName(gatewayInfo.getGwMac());
        // isEmpty covers both null (no camera match) and an empty camera name.
        if (TextUtils.isEmpty(cloudDeviceName)) {
            deviceNameTv.setText(gatewayInfo.getGwName());
        } else {
            deviceNameTv.setText(cloudDeviceName);
        }
        gatewayLogoIv.setImageDrawable(fragment.getResources().getDrawable(R.drawable.iot_device_gateway));
        return convertView;
    }
}
