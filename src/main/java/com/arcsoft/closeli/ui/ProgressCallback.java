package com.arcsoft.closeli.ui;

import android.os.Message;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.ProgressListener;

/**
 * This class is used to get progress info of downloading or installing.
 */
class ProgressCallback implements ProgressListener {

    final UpdateStatusView outer;

    ProgressCallback(UpdateStatusView updatestatusview) {
        outer = updatestatusview;
    }

    /**
     * Sets the bar directly, without the destroyed check the other callbacks make.
     */
    public void onProgress(String s, int i) {
        outer.progressBar.setProgress(i);
    }

    /**
     * Timeouts and results are posted to the handler as codes 1 to 3 with the id in obj.
     * ProgressHandler then handles them and skips them after destroy.
     */
    public void onDownloadTimeout(String s) {
        Logger.log("TestUpdate", "downloading timeout");
        if (!outer.destroyed) {
            Message message = outer.handler.obtainMessage(3);
            message.obj = s;
            message.sendToTarget();
        }
    }

    /**
     * An install timeout is only logged; no message is posted.
     */
    public void onInstallTimeout(String s) {
        Logger.log("TestUpdate", "installing timeout");
        if (outer.destroyed) {
            return;
        } else {
            return;
        }
    }

    public void onFailed(String s, int i) {
        Message message = outer.handler.obtainMessage(2);
        message.obj = s;
        message.sendToTarget();
    }

    public void onCompleted(String s) {
        Message message = outer.handler.obtainMessage(1);
        message.obj = s;
        message.sendToTarget();
    }
}
