package com.arcsoft.closeli;

import com.v2.clsdk.relay.RelayStream;

class MainPhonePage$30$2 implements Runnable {

    final String srcId;

    final MainPhonePage$30 owner;

    MainPhonePage$30$2(MainPhonePage$30 owner, String str) {
        this.owner = owner;
        this.srcId = str;
    }

    @Override
    public void run() {
        // Only a camera still in the list gets the redraw and has its buffered relay session taken
        // out of the map.
        if (this.owner.homePage.findCameraBySrcId(this.srcId) != null) {
            this.owner.homePage.refreshCameraListView();
            RelayStream oldSession = (RelayStream) this.owner.homePage.bufferedSessionMap.remove(this.srcId);
        }
    }
}
