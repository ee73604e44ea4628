/*
 * Handles an online message for one source id for a P2pStatusListener's page. It refreshes a
 * listed camera's preview, thumbnail and row, or updates the notification bar while a list refresh
 * is pending.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraDevice;
import com.v2.clsdk.p2p.P2pManager;

class CameraOnlineRunnable implements Runnable {

    final String srcId;

    final P2pStatusListener owner;

    CameraOnlineRunnable(P2pStatusListener owner, String str) {
        this.owner = owner;
        this.srcId = str;
    }

    @Override
    public void run() {
        CameraDevice camera = this.owner.page.findCameraBySrcId(this.srcId);
        if (camera != null) {
            Logger.info("MainPhonePage", "camera found in list and update status");
            // No preview is requested while uiHandler has message 9 queued; the thumbnail task is
            // still added.
            if (!this.owner.page.uiHandler.hasMessages(9)) {
                camera.requestPreview(this.owner.page.activity);
            }
            this.owner.page.cameraManager.addTaskWithPath(camera, camera.getThumbnailURL());
            this.owner.page.refreshCameraListView();
            if (!camera.allowFullRelay()) {
                P2pManager.getInstance().getHandleFor(this.srcId);
            }
            // Clears the recording flag, such as the one DeviceEventReceiver sets on newly added
            // cameras that the P2P name map lacks.
            if (camera.isRecording()) {
                camera.setRecording(false);
            }
        } else if (this.owner.page.pendingRefresh) {
            Logger.info("MainPhonePage", "process add message because camera is now online");
            this.owner.page.updateNotificationBar(4);
        } else {
            Logger.info("MainPhonePage", "camera online message is skipped, still getting camera list");
        }
        // With a refresh pending, an unknown camera gets state 4 and then state 2 here.
        if (this.owner.page.pendingRefresh) {
            this.owner.page.updateNotificationBar(2);
        }
    }
}
