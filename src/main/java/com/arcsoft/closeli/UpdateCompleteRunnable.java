/*
 * Hands a camera id to XmppProgressListener.onUpdateCompleted when the page's handler runs it,
 * with auto true so a new update check follows.
 */
package com.arcsoft.closeli;

class UpdateCompleteRunnable implements Runnable {
    final XmppProgressListener parent;
    final String srcId;

    UpdateCompleteRunnable(XmppProgressListener parent, String str) {
        this.parent = parent;
        this.srcId = str;
    }

    @Override
    public void run() {
        this.parent.onUpdateCompleted(this.srcId, true);
    }
}
