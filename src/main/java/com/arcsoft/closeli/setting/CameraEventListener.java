/*
 * Receives peer-to-peer events and reacts only to those whose source id matches the fragment's
 * device, ignoring case. Status and loss notices become empty messages 1 and 2 on the fragment's
 * handler. A camera message with request 1816 carries a new device status, which is stored on the
 * device before the editable items are re-evaluated for its online state.
 */
package com.arcsoft.closeli.setting;

import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

class CameraEventListener implements P2pListener {
    final CameraSettingDetailsFragment fragment;

    CameraEventListener(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeviceStatus(String srcId) {
        if (srcId.equalsIgnoreCase(fragment.device.getSrcId())) {
            fragment.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDeviceLost(String srcId) {
        if (srcId.equalsIgnoreCase(fragment.device.getSrcId())) {
            fragment.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onEvent(P2pEventType type, Object data) {
        if (type == P2pEventType.CameraMessage) {
            if (data instanceof XmppMessage) {
                if (((XmppMessage) data).getRequest() == 1816) {
                    SettingsRequest request = (SettingsRequest) data;
                    if (fragment.device.getSrcId().equalsIgnoreCase(request.getSrcId())) {
                        // The value is parsed through its string form, so a non-numeric value
                        // throws NumberFormatException; a status of -1 leaves the device
                        // untouched.
                        int status = Integer.parseInt(String.valueOf(request.getValue()));
                        if (status != -1) {
                            fragment.device.setDeviceStatus(status);
                            P2pManager.getInstance();
                            fragment.updateEnabledStates(fragment.device.isOnline());
                        }
                    }
                }
            }
        }
    }
}
