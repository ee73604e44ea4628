package com.arcsoft.closeli;

class MainPhonePage$40$3 implements Runnable {
    final MainPhonePage$40 parent;
    final String srcId;

    MainPhonePage$40$3(MainPhonePage$40 parent, String str) {
        this.parent = parent;
        this.srcId = str;
    }

    @Override
    public void run() {
        // Completion uses auto = true, so a new update check starts.
        MainPhonePage$40.access$2100(this.parent, this.srcId, true);
    }
}
