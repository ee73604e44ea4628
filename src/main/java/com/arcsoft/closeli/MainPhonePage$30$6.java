package com.arcsoft.closeli;

import com.v2.clsdk.model.CameraMessageInfo;

class MainPhonePage$30$6 implements Runnable {
    final CameraMessageInfo messageInfo;

    final int status;

    final MainPhonePage$30 owner;

    MainPhonePage$30$6(MainPhonePage$30 owner, CameraMessageInfo cameraMessageInfo, int i) {
        this.owner = owner;
        this.messageInfo = cameraMessageInfo;
        this.status = i;
    }

    @Override
    public void run() {
        // The status captured at construction is applied to the camera named by the message's
        // srcId.
        this.owner.homePage.setCameraStatus(this.messageInfo.getSrcId(), this.status);
    }
}
