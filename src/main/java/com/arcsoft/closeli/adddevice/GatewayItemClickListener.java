/*
 * Stores the tapped gateway's MAC through setDeviceName, then gives setGatewayMac and setDeviceMac
 * the same key: "press_set" when hasGateway() is true, otherwise "select_sensor".
 */
package com.arcsoft.closeli.adddevice;

import android.view.View;
import android.widget.AdapterView;

class GatewayItemClickListener implements AdapterView.OnItemClickListener {

    final AddDeviceSelectGatewayFragment fragment;

    GatewayItemClickListener(AddDeviceSelectGatewayFragment outer) {
        fragment = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes gatewayList directly, matching the adapter's row order.
        fragment.setDeviceName(fragment.gatewayList.get(position).getGwMac());
        if (fragment.hasGateway()) {// 如果有过网关
            fragment.setGatewayMac("press_set");
            fragment.setDeviceMac("press_set");
        } else {
            fragment.setGatewayMac("select_sensor");
            fragment.setDeviceMac("select_sensor");
        }
    }

}
