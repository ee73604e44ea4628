/*
 * Lists the gateways from getGatewayList in a ListView and lets the user pick one. The rows come
 * from GatewayListAdapter, which reads gatewayList directly from this fragment, so replacing the
 * list and setting the adapter again refreshes them. A row's name prefers the name of a camera
 * entry whose source id contains the gateway MAC.
 */
package com.arcsoft.closeli.adddevice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.iot.model.IOTGateWayInfo;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceSelectGatewayFragment extends AddDeviceBaseFragment {

    private ListView gatewayListView;
    private GatewayListAdapter adapter;
    /**
     * Package-private because the adapter and GatewayItemClickListener index it by row position.
     */
    List<IOTGateWayInfo> gatewayList;

    /**
     * Snapshot taken once at view creation; onPageSelected does not refresh it.
     */
    private ArrayList<CameraDevice> gatewayEntries;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_device_select_device, null);
        gatewayListView = (ListView) rootView.findViewById(R.id.add_device_lv_list);

        gatewayEntries = CameraManager.getInstance().getCameraList();
        gatewayList = getGatewayList();
        adapter = new GatewayListAdapter(this, activity);
        gatewayListView.setAdapter(adapter);
        gatewayListView.setOnItemClickListener(new GatewayItemClickListener(this));

        return rootView;
    }

    @Override
    public String getPageKey() {
        return "gateway";
    }

    @Override
    public void onPageSelected() {
        gatewayList = getGatewayList();
        // onPageSelected can run before the view exists; setting the adapter again makes the
        // ListView rebuild its rows from the new list.
        if (gatewayListView != null) {
            gatewayListView.setAdapter(adapter);
        }
    }

    /**
     * Linear scan where the first match wins. It is a case-sensitive substring test, so the MAC
     * "AB12" matches a source id "xxAB12yy". A null or empty MAC, or no match, returns null.
     */
    final String getGatewayName(String gatewayMac) {
        if (TextUtils.isEmpty(gatewayMac)) {
            return null;
        }

        if (gatewayEntries != null && gatewayEntries.size() > 0) {
            CameraDevice deviceInfo;
            for (int i = 0; i < gatewayEntries.size(); i++) {
                deviceInfo = gatewayEntries.get(i);
                if (deviceInfo != null && deviceInfo.getSrcId().contains(gatewayMac)) {
                    return deviceInfo.getName();
                }
            }
        }

        return null;
    }

}
