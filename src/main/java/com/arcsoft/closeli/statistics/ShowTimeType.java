package com.arcsoft.closeli.statistics;

/** The waits whose length the user sees and the app measures. */
public enum ShowTimeType {
    GetFirstThumbnail,
    RenderLiveStream,
    RenderTimeline
}
