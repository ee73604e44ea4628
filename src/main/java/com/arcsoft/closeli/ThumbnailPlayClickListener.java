/*
 * Plays the timeline clip that a thumbnail overlay stands for. The clicked view's tag holds the
 * TimelineItem. A click cancels any queued thumbnail message, logs two tracker events, plays that
 * segment through the controller, and then hides the thumbnail view.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.TimelineItem;

/**
 * The thumbnail overlay's click: plays the clip the thumbnail shows.
 */
class ThumbnailPlayClickListener
        implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    ThumbnailPlayClickListener(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        // The queued UIMSG_PLAY_THUMBNAIL message is removed even when the tag is empty, so a
        // click always cancels it.
        mediaPlayerController.uiHandler.removeMessages(MediaPlayerController.UIMSG_PLAY_THUMBNAIL);
        TimelineItem item = (TimelineItem) v.getTag();
        if (item != null) {
            IPCamApplication.getTracker().trackEvent("tap_on_timeline_thumbnail");
            IPCamApplication.getTracker().trackEvent("video_clips_viewed_from_timeline");

            mediaPlayerController.playSegment(item);
        }

        // The thumbnail is hidden whether or not a clip was played, so a view with no tag simply
        // closes.
        mediaPlayerController.thumbnailView.setVisibility(View.GONE);
    }
}
