/*
 * Handles the camera's answer to a firmware update request. It waits for progress, retries after
 * setting 1815, or reports the error code to the camera's update tracker.
 */
package com.arcsoft.closeli.data;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

class UpdateSendListener implements XmppCallback {
    final CameraDevice owner;

    UpdateSendListener(CameraDevice dev) {
        owner = dev;
    }

    @Override
    public void onResult(String account, XmppMessage msg, MessageResult result) {
        Logger.info("TestUpdate", "sendUpdateToCamera srcId " + owner.getSrcId() + " result = " + result.getResponse());
        // On acceptance, stores a wait task on the camera. setDownloadProgress cancels it when
        // progress arrives; if it finishes uncancelled, it reports this same response as an error.
        if (result.getResponse() == 0) {
            owner.waitTask = new UpdateWaitTask(this, result);
        } else if (result.getResponse() == -1073741563) {
            // device not ready: send setting 1815 first, then resend the update on success
            if (!owner.isDeviceReady()) {
                SettingsRequest req = new SettingsRequest(1815, -1, 1);
                new XmppCommandTask(owner, req, new UpdateRetryListener(this)).execute(new Void[0]);
            } else {
                // A camera already at ready status gets no retry, and the code is reported as an
                // error.
                owner.updateStateHolder.reportError(result.getResponse());
            }
        } else {
            owner.updateStateHolder.reportError(result.getResponse());
        }
    }
}
