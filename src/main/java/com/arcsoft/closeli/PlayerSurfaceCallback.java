package com.arcsoft.closeli;

/** What the player controls ask of the player screen: seek, play a record, go back to live. */
public interface PlayerSurfaceCallback {
    void onSeekTimeline(boolean showLoading, long time);

    void onPlayRecord(long[] timelineList, String url);

    void onNoRecord();

    void onBackToLive();
}
