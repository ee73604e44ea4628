/*
 * Finishes a camera's timed-out update download on the UI thread.
 */
package com.arcsoft.closeli;

class UpdateDoneRunnable implements Runnable {
    final XmppProgressListener parent;
    final String srcId;

    UpdateDoneRunnable(XmppProgressListener parent, String str) {
        this.parent = parent;
        this.srcId = str;
    }

    @Override
    public void run() {
        // -1 matches neither error-dialog code, so no error dialog can follow.
        this.parent.onUpdateFinished(this.srcId, true, -1);
    }
}
