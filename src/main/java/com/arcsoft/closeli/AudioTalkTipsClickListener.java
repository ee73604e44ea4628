package com.arcsoft.closeli;

import android.view.View;

/**
 * A tap on the audio talk tips closes them.
 */
class AudioTalkTipsClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    AudioTalkTipsClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        this.owner.hideAudioTips();
    }
}
