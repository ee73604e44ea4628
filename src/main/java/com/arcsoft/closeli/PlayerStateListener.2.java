package com.arcsoft.closeli;

import com.arcsoft.closeli.talk.TalkListener;

class PlayerStateListener implements TalkListener {
    final MediaPlayerController controller;

    PlayerStateListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onTalkStart() {
        // Audio is muted when talk starts.
        this.controller.muteAudio();
    }

    @Override
    public void onTalkStop() {
        // Stopping calls toggleMute rather than a direct unmute.
        this.controller.toggleMute();
    }
}
