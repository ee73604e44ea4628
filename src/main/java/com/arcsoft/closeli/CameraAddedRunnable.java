/*
 * Handles an add-camera message for one source id for a P2pStatusListener's page. A camera not yet
 * in the list updates the notification bar with state 4, while a camera already listed makes the
 * page reload its list.
 */
package com.arcsoft.closeli;

class CameraAddedRunnable implements Runnable {

    final String srcId;

    final P2pStatusListener owner;

    CameraAddedRunnable(P2pStatusListener owner, String str) {
        this.owner = owner;
        this.srcId = str;
    }

    @Override
    public void run() {
        if (this.owner.page.findCameraBySrcId(this.srcId) == null) {
            Logger.info("MainPhonePage", "jdoe process add message sent by xmpp");
            this.owner.page.updateNotificationBar(4);
            return;
        }
        this.owner.page.loadCameraList();
        Logger.info("MainPhonePage", "received add message sent by xmpp, but camera already exist.");
    }
}
