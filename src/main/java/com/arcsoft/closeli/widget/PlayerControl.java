package com.arcsoft.closeli.widget;

/**
 * The player a VideoPlayerController drives: the plain media controls plus the playlist (play
 * item n, which is playing) and the fast-play speed.
 */
public interface PlayerControl {
    void start();

    void seekTo(int position);

    void pause();

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    void playItem(int index);

    int getPlayIndex();

    boolean isFastPlayingAllowed();

    void setPlaybackSpeed(int speed);
}
