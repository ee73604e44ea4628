/*
 * Stand-in for the maker's player library class com.privarex.clplayer.player.PlayerController
 * (part of a native video player that cannot be had). The callbacks a CLVideoPlayer gives its
 * controller; the app overrides the ones it needs.
 * Play states passed to onPlayStateChanged: see CLVideoPlayer.
 */
package com.privarex.clplayer.player;

import android.content.Context;

public abstract class PlayerController {
    public PlayerController(Context context) {
    }

    /** The player view and its render view are set up. */
    protected void onPlayerReady() {
    }

    /** The play state changed; code is the player's error or info code, 0 for none. */
    protected void onPlayStateChanged(int state, int code) {
    }

    /** Rendering has started (also reported as state 3). */
    protected void onPlayStarted() {
    }

    /** Playback reached the end (also reported as state 7). */
    protected void onPlayCompleted() {
    }

    protected void onVideoSizeChanged(AspectRatioProvider provider, int width, int height) {
    }

    protected void onVideoSizeChanged(int width, int height) {
    }

    protected void onFishEyeCruiseChanged(boolean cruising) {
    }

    protected void onFishEyeDisplayChanged(boolean display) {
    }
}
