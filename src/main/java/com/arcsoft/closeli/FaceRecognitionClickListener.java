/*
 * Forwards each click straight to the owner's openFaceRecognition, with no tracking or checks of
 * its own.
 */
package com.arcsoft.closeli;

import android.view.View;

class FaceRecognitionClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    FaceRecognitionClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        this.owner.openFaceRecognition();
    }
}
