/*
 * Runnable that passes a SettingsRequest's srcId and a status value to the page's setCameraFlag,
 * so the flag changes on whatever thread runs this task.
 */
package com.arcsoft.ipcameratablet;

import com.v2.clsdk.xmpp.SettingsRequest;

/**
 * Internal task which performs action to update status of camera
 */
class CameraStatusUpdateTask implements Runnable {

    final CameraEventListener outer;
    final SettingsRequest camera;
    final int status;

    CameraStatusUpdateTask(CameraEventListener o, SettingsRequest request, int i) {
        outer = o;
        camera = request;
        status = i;
    }

    @Override
    public void run() {
        outer.page.setCameraFlag(camera.getSrcId(), status);
    }
}
