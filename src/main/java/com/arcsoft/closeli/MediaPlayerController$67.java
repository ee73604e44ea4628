/*
 * A dialog button handler that only dismisses the dialog. The controller reference it holds is
 * never read here, so pressing it changes no player state.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class MediaPlayerController$67
        implements DialogInterface.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    MediaPlayerController$67(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
