/*
 * Applies a settings message's status value to one camera on the handler's thread and skips
 * messages for other source ids. It then posts code 1 unless one is already pending.
 */
package com.arcsoft.ipcameratablet;

import com.v2.clsdk.xmpp.SettingsRequest;

class StatusUpdateRunnable implements Runnable {
    final ServiceEventListener outer;
    final SettingsRequest event;
    StatusUpdateRunnable(ServiceEventListener owner, SettingsRequest e) {
        outer = owner;
        event = e;
    }

    @Override
    public void run() {
        if (outer.owner.camera.getSrcId().equalsIgnoreCase(event.getSrcId())) {
            // The value is parsed from its string form, so a non-numeric value throws
            // NumberFormatException.
            int status = Integer.parseInt(String.valueOf(event.getValue()));
            outer.owner.camera.setDeviceStatus(status);
            outer.owner.profile.iStatus = status;
            if (!outer.owner.handler.hasMessages(1)) {
                outer.owner.handler.sendEmptyMessage(1);
            }
        }
    }
}
