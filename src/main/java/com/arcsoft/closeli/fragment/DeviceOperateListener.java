/*
 * Receives P2P events for the device screen and ignores the status and device-lost callbacks. For
 * IotDeviceOperation events it converts the payload to a string and parses it as JSON into an
 * IOTOperateWrapper stored on the fragment. It then passes the operation to handleOperate only
 * when the result is "success".
 */
package com.arcsoft.closeli.fragment;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.iot.model.IOTOperateWrapper;
import com.arcsoft.closeli.utils.JsonUtils;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;

class DeviceOperateListener implements P2pListener {
    final DeviceManageFragment fragment;

    DeviceOperateListener(DeviceManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeviceStatus(String s) {
    }

    @Override
    public void onDeviceLost(String s) {
    }

    @Override
    public void onEvent(P2pEventType type, Object args) {
        if (type == P2pEventType.IotDeviceOperation) {
            // String.valueOf turns a null payload into "null" rather than throwing.
            String mXmppMessage = String.valueOf(args);
            Logger.log("DeviceManageFragment", "xmppmessge = " + mXmppMessage);
            fragment.operateWrapper = JsonUtils.fromJson(mXmppMessage, IOTOperateWrapper.class);
            if ("success".equals(fragment.operateWrapper.getOperateInfo().getResult())) {
                fragment.handleOperate(fragment.operateWrapper.getOperateInfo());
            }
        }
    }
}
