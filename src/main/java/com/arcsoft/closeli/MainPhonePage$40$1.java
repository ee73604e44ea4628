package com.arcsoft.closeli;

class MainPhonePage$40$1 implements Runnable {
    final MainPhonePage$40 parent;
    final String srcId;

    MainPhonePage$40$1(MainPhonePage$40 parent, String str) {
        this.parent = parent;
        this.srcId = str;
    }

    @Override
    public void run() {
        this.parent.onUpdateFinished(this.srcId, true, -1);
    }
}
