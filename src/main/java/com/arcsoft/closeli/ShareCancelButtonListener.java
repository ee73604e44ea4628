package com.arcsoft.closeli;

import android.view.View;

/**
 * The cancel-share button asks for confirmation before the shared camera is removed.
 */
class ShareCancelButtonListener implements View.OnClickListener {
    final MediaPlayerController owner;

    ShareCancelButtonListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        this.owner.showDeleteConfirmDialog();
    }
}
