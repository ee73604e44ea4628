/*
 * Ties a talk session to the player's audio: starting to talk mutes the audio and stopping to talk
 * toggles the mute state.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.talk.TalkListener;

class TalkMuteListener implements TalkListener {
    final MediaPlayerController controller;

    TalkMuteListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onTalkStart() {
        this.controller.muteAudio();
    }

    @Override
    public void onTalkStop() {
        // Toggling leaves the result to the mute state when the talk ends, so audio unmuted during
        // the talk ends up muted.
        this.controller.toggleMute();
    }
}
