/*
 * Applies a status value from a camera message to the page's camera with that message's source id.
 * It does this through setCameraStatus, on whatever thread the runnable is posted to.
 */
package com.arcsoft.closeli;

import com.v2.clsdk.model.CameraMessageInfo;

class CameraStatusRunnable implements Runnable {
    final CameraMessageInfo messageInfo;

    final int status;

    final P2pStatusListener owner;

    CameraStatusRunnable(P2pStatusListener owner, CameraMessageInfo cameraMessageInfo, int i) {
        this.owner = owner;
        this.messageInfo = cameraMessageInfo;
        this.status = i;
    }

    @Override
    public void run() {
        this.owner.page.setCameraStatus(this.messageInfo.getSrcId(), this.status);
    }
}
