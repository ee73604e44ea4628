/*
 * Talk session hooks: starting a talk mutes audio and slides the controls out, and stopping it
 * calls toggleMute and slides the controls back in.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.talk.TalkListener;

class PlayerStateAndUiListener implements TalkListener {
    final MediaPlayerController controller;

    PlayerStateAndUiListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onTalkStart() {
        this.controller.muteAudio();
        this.controller.slideOutControls();
    }

    @Override
    public void onTalkStop() {
        this.controller.toggleMute();
        this.controller.slideInControls();
    }
}
