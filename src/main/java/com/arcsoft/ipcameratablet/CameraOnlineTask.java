/*
 * Runnable that handles a camera coming online. For a cached camera it requests a preview, queues
 * a thumbnail load and schedules a grid refresh. Once the page has shown its hint, it also posts a
 * full refresh and, if enabled, starts device monitoring. An uncached camera is handled the same
 * way as an add, but only after the hint has been shown; before that the event is only logged.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;

/**
 * Internal task which performs action after online event occurred
 */
class CameraOnlineTask implements Runnable {

    final CameraEventListener outer;
    final String srcId;

    CameraOnlineTask(CameraEventListener o, String s) {
        outer = o;
        srcId = s;
    }

    @Override
    public void run() {
        CameraDevice camera = outer.page.findCameraInCache(srcId);
        if (camera != null) {
            // A preview is requested only when no message 9 is queued on mainHandler.
            if (!outer.page.mainHandler.hasMessages(9)) {
                camera.requestPreview(outer.page.activity);
            }
            if (outer.page.thumbnailLoader != null) {
                outer.page.thumbnailLoader.addTaskWithPath(camera, camera.getThumbnailURL());
            }
            outer.page.scheduleGridRefresh();
            if (camera.allowFullRelay()) {
            }
            // Clears the recording flag, which CameraBroadcastReceiver may have set when it added
            // the camera.
            if (camera.isRecording()) {
                camera.setRecording(false);
            }
            if (outer.page.hasShownHint) {
                Logger.info("MainTabletPage", "process update message because camera is now online");
                outer.page.postRefresh();
                if (AppConfig.deviceMonitorEnabled) {
                    outer.page.startDeviceMonitor();
                }
            }
        } else if (outer.page.hasShownHint) {
            Logger.info("MainTabletPage", "process add message because camera is now online");
            outer.page.postRefresh();
            if (AppConfig.deviceMonitorEnabled) {
                outer.page.startDeviceMonitor();
            }
        } else {
            Logger.info("MainTabletPage", "camera online message is skipped, still getting camera list");
        }
    }
}
