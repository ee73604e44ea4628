/*
 * Handles an offline message for one source id. If the page lists that camera, its row redraws and
 * its entry is taken out of the page's bufferedSessionMap; unknown ids are ignored.
 */
package com.arcsoft.closeli;

import com.v2.clsdk.relay.RelayStream;

class CameraOfflineRunnable implements Runnable {

    final String srcId;

    final P2pStatusListener owner;

    CameraOfflineRunnable(P2pStatusListener owner, String str) {
        this.owner = owner;
        this.srcId = str;
    }

    @Override
    public void run() {
        if (this.owner.page.findCameraBySrcId(this.srcId) != null) {
            this.owner.page.refreshCameraListView();
            RelayStream oldSession = this.owner.page.bufferedSessionMap.remove(this.srcId);
        }
    }
}
