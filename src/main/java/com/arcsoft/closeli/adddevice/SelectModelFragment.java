/*
 * First page of the add-device flow: lists the supported device models and routes the choice.
 * Types 1001 and 1000 leave this flow for ChooseCameraTypeActivity, each with its own intent
 * extra. Any other type is handled as a sensor category through selectDeviceType. Each click also
 * attaches an ELKAddDevice record to ELK log 20003, and onPageSelected updates that same log
 * whenever the page is shown.
 */
package com.arcsoft.closeli.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.closeli.discovery.ChooseCameraTypeActivity;
import com.arcsoft.closeli.iot.model.DeviceModel;
import com.arcsoft.closeli.utils.MessageUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKAddDevice;
import com.v2.clsdk.elk.model.ELKLog;

public class SelectModelFragment extends AddDeviceBaseFragment{

    private ListView deviceListView;
    DeviceListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_device_select_device, null);
        deviceListView = (ListView) rootView.findViewById(R.id.add_device_lv_list);
        // The adapter gets appContext for inflating rows but keeps this fragment for resource
        // lookups and item construction.
        adapter =new DeviceListAdapter(this, appContext);
        deviceListView.setAdapter(adapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceItem di = adapter.getDeviceItem(position);
                ELKAddDevice device = new ELKAddDevice();
                // Uses the same log id that onPageSelected touches, so the record attached here
                // belongs to that log.
                ELKLog log = ELKLogger.getInstance().getOrCreateLog(20003L);
                log.setContents(device);
                int deviceType = di.deviceType;
                // For example, 1001 records ELK device type 0 and opens the chooser with the
                // qrcode extra, and 1000 records 2 with the gateway extra. Anything else records 3
                // and stays in this flow.
                if (deviceType == 1001) {
                    device.setDeviceType(0);
                    openChooseCameraType(false);
                } else if (deviceType == 1000) {
                    device.setDeviceType(2);
                    openChooseCameraType(true);
                } else {
                    device.setDeviceType(3);
                    selectDeviceType(deviceType);
                }
            }
        });

        return rootView;
    }

    /**
     * Stores the category first, then, when hasGateway is true, picks the first model of that
     * category as the gateway index. It uses the same 4/3/2/1/12 mapping as SelectSensorFragment.
     * It moves on to the "gateway" page only if at least one gateway is listed; otherwise it shows
     * a message asking for a gateway first.
     */
    final void selectDeviceType(int deviceType) {
        setDeviceType(deviceType);
        if(hasGateway()) {
            // Each list is indexed at [0] without a check, so it must hold at least one entry. A
            // category outside these five leaves the gateway index as it was.
            if (deviceType == 4) {
                setGatewayIndex(DeviceModel.getSupportedBodySensorList()[0]);
            } else if (deviceType == 3) {
                setGatewayIndex(DeviceModel.getSupportedDWSensorList()[0]);
            } else if (deviceType == 2) {
                setGatewayIndex(DeviceModel.getSupportedWaterSensorList()[0]);
            } else if (deviceType == 1) {
                setGatewayIndex(DeviceModel.getSupportedTHSensorList()[0]);
            } else if (deviceType == 12) {
                setGatewayIndex(DeviceModel.getSupportedDLSensorList()[0]);
            }
        }

        if(getGatewayList().size() > 0) {
            setGatewayMac("gateway");
            setDeviceMac("gateway");
        } else {
            MessageUtils.showMessage(activity, getString(R.string.add_sensor_add_gateway_first));
        }
    }

    private void openChooseCameraType(boolean isGateWay) {
        Intent intent = new Intent(activity, ChooseCameraTypeActivity.class);
        if (isGateWay) {
            intent.putExtra("com.loosafe17see.ali.isaddnewgateway", true);
        } else {
            intent.putExtra("com.loosafe17see.ali.qrcodeisforaddcamera", true);
        }
        activity.startActivity(intent);
        // Zero for both animation resources turns off the transition into the chooser activity.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public String getPageKey() {
        return "select_model";
    }

    @Override
    public void onPageSelected() {
        // Runs on every visit, so returning to this page calls addClackTime again and zeroes ack
        // and response on the shared log.
        ELKLog log = ELKLogger.getInstance().getOrCreateLog(20003L);
        log.addClackTime();
        log.setAck(0L);
        log.setResponse(0L);
    }
}
