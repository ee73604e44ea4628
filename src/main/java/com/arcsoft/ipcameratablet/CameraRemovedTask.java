package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.data.CameraDevice;
import com.v2.clsdk.relay.RelayStream;

/**
 * Internal task which refreshes the grid and drops the stream entry of a known camera
 */
class CameraRemovedTask implements Runnable {

    final CameraEventListener outer;
    final String srcId;

    CameraRemovedTask(CameraEventListener o, String s) {
        outer = o;
        srcId = s;
    }

    @Override
    public void run() {
        CameraDevice camera = outer.page.findCameraInCache(srcId);
        // An unknown id is ignored. Only the grid refresh and the stream entry drop happen here;
        // the camera stays in the cache.
        if (camera != null) {
            outer.page.scheduleGridRefresh();
            RelayStream stream = outer.page.nextVisibleThumbnails.remove(srcId);
        }
    }
}
