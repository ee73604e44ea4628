package com.arcsoft.closeli;

import android.view.View;

class SaveEventClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    SaveEventClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    /**
     * Opens the save page for the event under the timeline's cursor.
     */
    public void onClick(View view) {
        this.owner.saveEventAtCursor();
    }
}
