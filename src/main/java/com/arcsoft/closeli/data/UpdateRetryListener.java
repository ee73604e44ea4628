/*
 * Handles the answer to setting 1815, which is sent when the camera was not ready. Response 0
 * resends the update request through the camera; any other code is reported to the camera's update
 * tracker.
 */
package com.arcsoft.closeli.data;

import com.arcsoft.closeli.xmpp.XmppCallback;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.XmppMessage;

class UpdateRetryListener implements XmppCallback {
    final UpdateSendListener owner;

    UpdateRetryListener(UpdateSendListener listener) {
        owner = listener;
    }

    @Override
    public void onResult(String account, XmppMessage msg, MessageResult result) {
        if (result.getResponse() == 0) {
            owner.owner.sendUpdateToCamera();
        } else {
            owner.owner.updateStateHolder.reportError(result.getResponse());
        }
    }
}
