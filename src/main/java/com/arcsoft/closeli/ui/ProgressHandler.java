package com.arcsoft.closeli.ui;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.closeli.Logger;

/**
 * This class is used to handle messages on UI
 */
class ProgressHandler extends Handler {

    final UpdateStatusView outer;

    ProgressHandler(UpdateStatusView updatestatusview) {
        super();
        outer = updatestatusview;
    }

    /**
     * Results posted by ProgressCallback are ignored once the view is destroyed. Code 1 means
     * finished; codes 2, 3 and 4 all report failure; other codes are dropped.
     */
    public void handleMessage(Message message) {
        if (outer.destroyed) {
            Logger.log("CameraUpdateView", "return handleMessage, closed");
        } else {
            switch (message.what) {
            case 1:
                outer.onUpgradeFinished(true);
                break;

            case 2:
            case 3:
            case 4:
                outer.onUpgradeFailed(true);
                break;
            }
        }
    }
}
