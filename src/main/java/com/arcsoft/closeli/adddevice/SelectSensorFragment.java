/*
 * Second step for sensor categories: lists the concrete models of the category chosen earlier and
 * records the one picked. The sensors list is shared with SensorListAdapter, which reads it
 * through this fragment. For that reason onPageSelected rebuilds it in place and notifies the
 * adapter on each visit. Picking a row stores its device type as the gateway index and moves on
 * with the "press_set" page key.
 */
package com.arcsoft.closeli.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.closeli.iot.model.DeviceModel;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSensorFragment extends AddDeviceBaseFragment {
    private ListView listView;
    private SensorListAdapter adapter;
    /**
     * Package-visible because SensorListAdapter reads it directly; any change must be followed by
     * notifyDataSetChanged, as onPageSelected does.
     */
    List<SensorItem> sensors = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_device_select_sensor, null);
        initListView();
        return rootView;
    }

    private void initListView() {
        listView = (ListView) findView(R.id.add_device_select_sensor_lv);
        adapter = new SensorListAdapter(this, appContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorItem item = (SensorItem) parent.getItemAtPosition(position);
                // Guards against getItemAtPosition returning null before any flow state is
                // changed.
                if(item != null) {
                    setGatewayIndex(item.getDeviceType());
                    setGatewayMac("press_set");
                    setDeviceMac("press_set");
                }
            }
        });
    }

    @Override
    public String getPageKey() {
        return "select_sensor";
    }

    @Override
    public void onPageSelected() {
        int deviceType = getDeviceType();
        int[] deviceList = null;
        // Uses the same category mapping as SelectModelFragment.selectDeviceType. An unknown
        // category leaves deviceList null, and the page then shows an empty list.
        if(deviceType == 4) {
            deviceList = DeviceModel.getSupportedBodySensorList();
        } else if(deviceType == 3) {
            deviceList = DeviceModel.getSupportedDWSensorList();
        } else if(deviceType == 2) {
            deviceList = DeviceModel.getSupportedWaterSensorList();
        } else if(deviceType == 1) {
            deviceList = DeviceModel.getSupportedTHSensorList();
        } else if(deviceType == 12) {
            deviceList = DeviceModel.getSupportedDLSensorList();
        }
        // Cleared before refilling so revisits do not stack rows; two visits for a category with
        // three models still show three.
        sensors.clear();
        if(deviceList != null) {
            for (int i = 0; i < deviceList.length; i++) {
                sensors.add(new SensorItem(this, deviceList[i]));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
