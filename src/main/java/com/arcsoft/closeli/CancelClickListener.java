/*
 * Cancel handler for the controller's confirm dialog: it dismisses the dialog and hides the
 * controls with no delay.
 */
package com.arcsoft.closeli;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    CancelClickListener(MediaPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.confirmDialog.dismiss();
        controller.hideControlsDelayed(0);
    }
}
