/*
 * Runnable for an add event. If findItemBySrcId finds no page item for srcId, it posts a refresh.
 * Otherwise it reloads the page's cameras and logs that the camera already exists, unlike
 * AddMessageCheckTask, which only logs.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.Logger;

/**
 * Internal task which performs action after adding event occurred
 */
class XmppAddCheckTask implements Runnable {

    final CameraEventListener outer;
    final String srcId;

    XmppAddCheckTask(CameraEventListener o, String s) {
        outer = o;
        srcId = s;
    }

    @Override
    public void run() {
        if (outer.page.findItemBySrcId(srcId) == null) {
            Logger.info("MainTabletPage", "process add message sent by xmpp");
            outer.page.postRefresh();
        } else {
            outer.page.reloadCameras();
            Logger.info("MainTabletPage", "received add message sent by xmpp, but camera already exist.");
        }
    }
}
