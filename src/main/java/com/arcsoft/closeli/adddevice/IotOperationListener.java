/*
 * Receives P2P events while registered, from onPageSelected until stopCountdown. An
 * IotDeviceOperation JSON payload whose result equals "success" and whose ops is "addDevice" or
 * "online" (ignoring case) counts as the sensor being captured and posts MSG_SENSOR_CAPTURED.
 * Status and lost callbacks do nothing.
 */
package com.arcsoft.closeli.adddevice;

import android.text.TextUtils;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.iot.model.IOTOperateWrapper;
import com.arcsoft.closeli.iot.model.IOTOperateWrapper.IOTOperateInfo;
import com.arcsoft.closeli.utils.JsonUtils;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;

class IotOperationListener implements P2pListener {

    final AddDeviceConnectingFragment fragment;

    IotOperationListener(AddDeviceConnectingFragment outer) {
        fragment = outer;
    }

    @Override
    public void onDeviceStatus(String deviceId) {
    }

    @Override
    public void onDeviceLost(String deviceId) {
    }

    @Override
    public void onEvent(P2pEventType type, Object obj) {
        // Events are skipped once the activity is gone or finishing.
        if (fragment.activity == null || fragment.activity.isFinishing()) {
            return;
        }
        if (type == P2pEventType.IotDeviceOperation) {
            Logger.info("AddDeviceConnectingFragment", "receive XmppType.IotDeviceOperation");
            // For this event type the payload is a JSON string, parsed into IOTOperateWrapper.
            String jsonStr = (String) obj;
            IOTOperateWrapper operateWrapper = JsonUtils.fromJson(jsonStr, IOTOperateWrapper.class);
            IOTOperateInfo operateInfo = operateWrapper.getOperateInfo();
            // TextUtils.equals is case-sensitive and tolerates null, so a missing result simply
            // fails the test.
            if ((TextUtils.equals("success", operateInfo.getResult())
                    && "addDevice".equalsIgnoreCase(operateInfo.getOps()))
                    || (TextUtils.equals("success", operateInfo.getResult())
                    && "online".equalsIgnoreCase(operateInfo.getOps()))) {
                // If this arrives alongside a poll result, the first captured message handled
                // clears the other from the queue.
                fragment.handler.sendEmptyMessage(SetupResultHandler.MSG_SENSOR_CAPTURED);
            }
        }
    }

}
