/*
 * Handles a tap on an UpdateStatusView: logs it, then calls startUpdate only when
 * isMandatoryUpdate is true, so otherwise the tap does nothing beyond the log.
 */
package com.arcsoft.closeli.ui;

import android.view.View;

import com.arcsoft.closeli.Logger;

class ViewClickListener implements android.view.View.OnClickListener {

    final UpdateStatusView outer;

    ViewClickListener(UpdateStatusView updatestatusview) {
        outer = updatestatusview;
    }

    public void onClick(View view) {
        Logger.log("CameraUpdateView", "start camera update");
        if (outer.isMandatoryUpdate()) {
            outer.startUpdate();
            return;
        }
    }
}
