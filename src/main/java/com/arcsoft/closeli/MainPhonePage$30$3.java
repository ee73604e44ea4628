package com.arcsoft.closeli;

class MainPhonePage$30$3 implements Runnable {

    final String srcId;

    final MainPhonePage$30 owner;

    MainPhonePage$30$3(MainPhonePage$30 owner, String str) {
        this.owner = owner;
        this.srcId = str;
    }

    @Override
    public void run() {
        // An add message for an unknown srcId goes to notification bar 4. For a camera already
        // listed, the whole list is reloaded instead.
        if (this.owner.homePage.findCameraBySrcId(this.srcId) == null) {
            Logger.info("MainPhonePage", "jdoe process add message sent by xmpp");
            this.owner.homePage.updateNotificationBar(4);
            return;
        }
        this.owner.homePage.loadCameraList();
        Logger.info("MainPhonePage", "received add message sent by xmpp, but camera already exist.");
    }
}
