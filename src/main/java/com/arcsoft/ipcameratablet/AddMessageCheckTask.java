/*
 * Runnable that posts a page refresh for an added camera only when the page's camera cache has no
 * entry for srcId, and otherwise just logs that it exists.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.Logger;

/**
 * Internal task which processes message after adding event occurred
 */
class AddMessageCheckTask implements Runnable {

    final CameraEventListener outer;
    final String srcId;

    AddMessageCheckTask(CameraEventListener o, String s) {
        outer = o;
        srcId = s;
    }

    @Override
    public void run() {
        // A cached camera means the add is already reflected on the page, so no refresh is posted.
        if (outer.page.findCameraInCache(srcId) == null) {
            Logger.info("MainTabletPage", "process add message sent by xmpp");
            outer.page.postRefresh();
        } else {
            Logger.info("MainTabletPage", "received add message sent by xmpp, but camera already exist.");
        }
    }
}
