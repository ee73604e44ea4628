/*
 * Routes UI messages for the media player controller by msg.what. The messages show and hide the
 * controls, overlay text, timeline, thumbnail and zoom ratio views, and start playback of
 * thumbnails or pending seeks. Case 33 and the thumbnail case share pendingSeekTime and
 * isTimelineDataLoading with the owner: a positive pendingSeekTime is used once, on non-live play,
 * and then reset to -1.
 */
package com.arcsoft.closeli;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.arcsoft.closeli.data.TimelineItem;

class PlaybackHandler extends Handler {
    final MediaPlayerController owner;

    PlaybackHandler(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void handleMessage(Message msg) {
        // Messages that arrive while isScan is true are dropped, not deferred, so they are never
        // replayed later.
        if (this.owner.isScan) {
            return;
        }
        switch (msg.what) {
            case 0:
                // When refreshListener is unset, message 0 does nothing.
                if (this.owner.refreshListener != null) {
                    this.owner.refreshListener.onRefresh();
                    return;
                }
                return;
            case 2:
                this.owner.showControls();
                return;
            case MediaPlayerController.HIDE_CONTROL_UI_MSG:
                this.owner.hideControls();
                return;
            case MediaPlayerController.HIDE_COMPACT_UI_MSG:
                this.owner.playPauseLayout.setVisibility(View.GONE);
                return;
            case 19:
                this.owner.showOverlayText();
                return;
            case 20:
                this.owner.hideOverlayText();
                return;
            case 23:
                this.owner.timelineContainer.setVisibility(View.VISIBLE);
                return;
            case 24:
                // Audio is disabled and the timeline redrawn before its container is hidden.
                // Without a controller, only the view steps run.
                if (this.owner.controller != null) {
                    this.owner.controller.setAudioEnabled(false);
                }
                this.owner.timeline.invalidate();
                this.owner.timelineContainer.setVisibility(View.GONE);
                return;
            case MediaPlayerController.UIMSG_HIDE_THUMBNAIL:
                this.owner.thumbnailView.setVisibility(View.GONE);
                return;
            case MediaPlayerController.UIMSG_PLAY_THUMBNAIL:
                // The thumbnail view's tag carries the TimelineItem to play. A null tag falls back
                // to seeking, or to selecting with no item.
                TimelineItem item = (TimelineItem) this.owner.thumbnailView.getTag();
                Logger.info("MediaPlayerController", "bTimelinDataLoading " + this.owner.isTimelineDataLoading + " " + (item == null));
                if (item != null) {
                    IPCamApplication.getTracker().trackEvent("tap_on_timeline_thumbnail");
                    IPCamApplication.getTracker().trackEvent("video_clips_viewed_from_timeline");
                    this.owner.playSegment(item);
                } else {
                    // With no item, the current camera data is cleared. An expired camera also
                    // stops counting as loading, so it goes down the select path.
                    this.owner.cameraData = null;
                    if (this.owner.cameraInfo.isExpired()) {
                        this.owner.isTimelineDataLoading = false;
                    }
                    // The seek runs only while data is loading and no seek is pending. msg.obj,
                    // when set, is a Long start time, and -1 is passed otherwise. Example: an obj
                    // of 5000 calls seekTo(true, 5000).
                    if (this.owner.isTimelineDataLoading && this.owner.pendingSeekTime <= 0) {
                        Object obj = msg.obj;
                        long start = -1;
                        if (obj != null) {
                            start = ((Long) msg.obj).longValue();
                        }
                        if (this.owner.controller != null) {
                            this.owner.controller.seekTo(true, start);
                        }
                    } else if (this.owner.controller != null) {
                        // item is null here, so the controller is asked to select with no record.
                        this.owner.controller.selectRecordWithList(item, null);
                    }
                    this.owner.timeText.setVisibility(View.GONE);
                    if (AppConfig.deviceType == DeviceType.ChangXing) {
                        this.owner.changxingTimeView.setVisibility(View.GONE);
                    }
                }
                return;
            case 27:
                if (!this.owner.isDarkTheme() && !this.owner.canShowControls()) {
                }
                return;
            case 28:
                this.owner.expandButton.setVisibility(View.GONE);
                return;
            case 32:
                this.owner.hideAudioTips();
                return;
            case 33:
                // An arg1 of 1 means live play. Loading then ends and audio is re-enabled, but
                // only when there is a controller.
                boolean playLive = msg.arg1 == 1;
                if (this.owner.controller != null && playLive) {
                    this.owner.isTimelineDataLoading = false;
                    this.owner.controller.setAudioEnabled(true);
                }
                this.owner.timelineContainer.setVisibility(View.GONE);
                // Example: pendingSeekTime 5000 with arg1 0 selects findItemAt(5000), then resets
                // the value to -1 so the seek runs once. An arg1 of 1 leaves the pending time for
                // a later message.
                if (this.owner.pendingSeekTime > 0 && !playLive) {
                    TimelineItem item2 = this.owner.timeline.findItemAt(this.owner.pendingSeekTime);
                    if (this.owner.controller != null) {
                        this.owner.controller.selectRecordWithList(item2, null);
                    }
                    this.owner.pendingSeekTime = -1;
                    return;
                }
                return;
            case 34:
                this.owner.updateTipsBackground();
                return;
            case MediaPlayerController.UIMSG_SHOW_ZOOM_RATIO:
                // Visibility is only set when it changes. The text is msg.obj followed by x, so an
                // obj of 2 shows 2x.
                if (this.owner.surfaceZoomText.getVisibility() != View.VISIBLE) {
                    this.owner.surfaceZoomText.setVisibility(View.VISIBLE);
                }
                this.owner.surfaceZoomText.setText(msg.obj + "x");
                return;
            case MediaPlayerController.UIMSG_HIDE_ZOOM_RATIO:
                // INVISIBLE, unlike GONE, keeps the zoom label's layout space.
                this.owner.surfaceZoomText.setVisibility(View.INVISIBLE);
                return;
            case 37:
                // The timeline is redrawn before the player is refreshed.
                this.owner.timeline.invalidate();
                this.owner.refreshPlayer();
                return;
            case 39:
                this.owner.hideCenterUI();
                return;
            case 40:
                this.owner.hidePtzArrows();
                return;
            default:
                return;
        }
    }
}
