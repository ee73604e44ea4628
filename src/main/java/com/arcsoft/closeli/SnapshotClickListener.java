/*
 * Play and pause toggle for recorded video. When a player exists, its paused flag goes to
 * setPlaying, so a paused player gets setPlaying(true). With no player, playback of the selected
 * timeline range starts.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.privarex.clplayer.player.CLVideoPlayer;

class SnapshotClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    SnapshotClickListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(View v) {
        CLVideoPlayer basePlayer = this.controller.getPlayer();
        if (basePlayer != null) {
            this.controller.setPlaying(basePlayer.isPaused());
        } else {
            this.controller.playSelectedRange(this.controller.timeline.getSelectedStartTime(), this.controller.timeline.getSelectedEndTime());
        }
    }
}
