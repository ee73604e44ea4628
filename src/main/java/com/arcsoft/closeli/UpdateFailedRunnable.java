/*
 * Hands a camera id and error code to XmppProgressListener.onUpdateFinished when the page's
 * handler runs it, with autoCheck true so failure dialogs may show.
 */
package com.arcsoft.closeli;

class UpdateFailedRunnable implements Runnable {
    final XmppProgressListener parent;
    final String srcId;
    final int errorCode;

    UpdateFailedRunnable(XmppProgressListener parent, String str, int i) {
        this.parent = parent;
        this.srcId = str;
        this.errorCode = i;
    }

    @Override
    public void run() {
        this.parent.onUpdateFinished(this.srcId, true, this.errorCode);
    }
}
