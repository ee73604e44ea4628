package com.arcsoft.closeli;

class MainPhonePage$40$2 implements Runnable {
    final MainPhonePage$40 parent;
    final String srcId;
    final int errorCode;

    MainPhonePage$40$2(MainPhonePage$40 parent, String str, int i) {
        this.parent = parent;
        this.srcId = str;
        this.errorCode = i;
    }

    @Override
    public void run() {
        // The code is passed through. Only two codes raise an error dialog.
        this.parent.onUpdateFinished(this.srcId, true, this.errorCode);
    }
}
