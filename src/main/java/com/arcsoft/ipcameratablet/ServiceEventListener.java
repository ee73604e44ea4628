/*
 * Feeds P2P manager events for one CameraItem into its handler, so the work runs on the handler's
 * thread. Presence changes flip active and post code 1. Service upgrade or expiry for this device
 * id posts code 2, a refresh. Settings messages with request code 1816 are queued as a
 * StatusUpdateRunnable. Checking hasMessages first keeps at most one pending message per code, so
 * a burst of events collapses into one.
 */
package com.arcsoft.ipcameratablet;

import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

class ServiceEventListener implements P2pListener {
    final CameraItem owner;
    ServiceEventListener(CameraItem host) {
        owner = host;
    }

    @Override
    public void onDeviceStatus(String deviceId) {
        // Acts only on a change of state: a status report for a camera that is already active does
        // nothing.
        if (owner.matchesSrcId(deviceId) && !owner.active) {
            owner.active = true;
            if (!owner.handler.hasMessages(1)) {
                owner.handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onDeviceLost(String deviceId) {
        if (owner.matchesSrcId(deviceId) && owner.active) {
            owner.active = false;
            if (!owner.handler.hasMessages(1)) {
                owner.handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onEvent(P2pEventType event, Object payload) {
        if (event == P2pEventType.ServiceUpgraded || event == P2pEventType.ServiceExpired) {
            String did = String.valueOf(payload);
            // The payload is compared by its string form, without regard to case, to the camera's
            // device id.
            if (owner.camera.getDid().equalsIgnoreCase(did)) {
                if (!owner.handler.hasMessages(2)) {
                    owner.handler.sendEmptyMessage(2);
                }
            }
        } else if (event == P2pEventType.CameraMessage) {
            if (payload instanceof XmppMessage
                    && ((XmppMessage) payload).getRequest() == 1816) {
                SettingsRequest response = (SettingsRequest) payload;
                owner.handler.post(new StatusUpdateRunnable(this, response));
            }
        }
    }
}
