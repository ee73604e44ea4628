/*
 * Turns timeline callbacks into controller state. Selecting a moment updates the pending seek
 * time, the thumbnail popup's position and tag, and the add and clip buttons. Date changes update
 * the day label, and refreshes toggle the zoom buttons. Scrolling and scroll-state changes
 * maintain isLiveRefreshPending, which ConfirmTimeClickListener also resets. In the dark theme,
 * selections drive a range selector instead of thumbnails, and scroll animations update the range
 * labels and action buttons.
 */
package com.arcsoft.closeli;

import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.widget.TimelineListener;
import com.loosafe17see.ali.R;

class TimelineSectionListener implements TimelineListener {

    final MediaPlayerController controller;
    /**
     * Holds the range labels and action buttons that are looked up on every scroll animation.
     */
    final View anchorView;

    TimelineSectionListener(MediaPlayerController controller, View anchorView) {
        this.controller = controller;
        this.anchorView = anchorView;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onItemSelected(TimelineItem selItem, long time, boolean isScrolling) {
        Logger.info("MediaPlayerController", "section playing select time = " + time);

        Logger.info("MediaPlayerController", String.format("mCurToolBarVisible = %s, isLive() = %s, timelineEnd = %s",
                controller.controlsShownByUser, controller.isLiveMode(), controller.isLiveRefreshPending));
        // Selections are ignored unless the user brought up the controls. In live mode they are
        // also ignored while a refresh is pending, which is set when scrolling starts or the
        // timeline reaches its end.
        if (!controller.controlsShownByUser) {
            return;
        }
        if (controller.isLiveMode() && controller.isLiveRefreshPending) {
            return;
        }
        // A time outside every section is kept for seeking only when such seeks are allowed;
        // otherwise -1 clears it.
        if (controller.allowOutOfSectionSeek && selItem == null) {//选择的时间不在任何片段内
            controller.pendingSeekTime = time;
        } else {
            controller.pendingSeekTime = -1;
        }

        // Dark theme shows no thumbnail. A selection with no range start records the center time
        // as the start; once a start exists, the range selector is shown.
        if (controller.isDarkTheme()) {
            controller.uiHandler.removeMessages(MediaPlayerController.UIMSG_PLAY_THUMBNAIL);
            if (controller.timeline.getSelectedStartTime() > 0) {
                controller.showTimelineSelector(true);
            } else {
                controller.timeline.setSelectedStartTime(controller.timeline
                        .getCenterTime());
            }
            return;
        }
        // This can only keep live thumbnail mode on or turn it off. It stays on only when the
        // config keeps it and no scroll is in progress.
        controller.liveThumbnailMode = AppConfig.keepLiveThumbnail && controller.liveThumbnailMode && !isScrolling;

        controller.uiHandler.removeMessages(MediaPlayerController.UIMSG_PLAY_THUMBNAIL);
        if (selItem != null) {
            int[] locations = new int[2];
            controller.timeline.getLocationOnScreen(locations);
            controller.layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            controller.layoutParams.x = 0;
            // The popup is anchored to the window bottom. y is the bitrate location for the
            // current orientation minus the timeline's screen y, e.g. 900 - 700 = 200.
            controller.layoutParams.y = (controller.isLandscape ? controller.bitrateLocation[1] : controller.bitrateLocation[0]) - locations[1];
            controller.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            controller.windowManager.updateViewLayout(controller.thumbnailView, controller.layoutParams);
            controller.thumbnailView.setClickable(true);
            controller.thumbnailView.findViewById(R.id.no_data_tips).setVisibility(View.GONE);
            boolean nearStartTime = time - selItem.getStartTime() <= AppConfig.thumbnailLeadTime;
            TimelineItem tag;
            // An event thumbnail starts thumbnailLeadTime before the tapped time, unless the tap
            // is within that lead of the event start. For example, an event 1000..6000 with lead
            // 2000 tapped at 2500 keeps start 1000 and its full 5000 duration. Tapped at 4000, it
            // gives start 2000 and duration 4000.
            if (selItem.isEvent()) {
                tag = new TimelineItem(nearStartTime ? selItem.getStartTime() : time - AppConfig.thumbnailLeadTime,
                        nearStartTime ? selItem.getDuration() : selItem.getStartTime() + selItem.getDuration() - (time - AppConfig.thumbnailLeadTime),
                        selItem.getEventInfo(), selItem.getDeviceId());
            } else {
                // A section thumbnail starts at the tapped time and runs to the section end, e.g.
                // section 0..10000 tapped at 4000 gives 4000 with 6000 left.
                tag = new TimelineItem(time, selItem.getStartTime() + selItem.getDuration() - time,
                        selItem.getSectionInfo(), selItem.getDeviceId());
            }
            controller.thumbnailView.setTag(tag);

            if (AppConfig.showSectionThumbnail && !controller.liveThumbnailMode) {
                // Event types 1, 2 and 3, and sections with info, are bound at once. Other items
                // get message 26 with the time after 100 ms.
                if (isPlayableSection(selItem)) {
                    controller.thumbnailView.setVisibility(View.VISIBLE);
                    controller.bindEventItem(selItem, time);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 26;
                    msg.obj = time;
                    controller.uiHandler.sendMessageDelayed(msg, 100);
                }
            }
            controller.addButton.setTag(tag);
            // Adding is enabled only for an unexpired camera that is not playing records from an
            // SD card. Clipping is enabled for any selected item.
            if (!controller.cameraInfo.isExpired() && !controller.cameraInfo.isPlayRecordWithSDCard()) {
                controller.addButton.setEnabled(true);
            } else {
                controller.addButton.setEnabled(false);
            }
            controller.clipButton.setEnabled(true);

        } else {
            controller.thumbnailView.setTag(null);
            controller.addButton.setEnabled(false);
            controller.clipButton.setEnabled(false);
        }

        // Sent whether or not an item was selected, so with either flag on, times outside any
        // section still trigger message 26.
        if (AppConfig.alwaysUpdateThumbnail || controller.liveThumbnailMode) {
            Message msg = Message.obtain();
            msg.what = 26;
            msg.obj = time;
            controller.uiHandler.sendMessageDelayed(msg, 100);
        }
        if (AppConfig.hideBottomBar2OnSelect) {
            controller.replayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Events are playable only for the type strings "1", "2" or "3"; sections need non-null
     * section info.
     */
    private boolean isPlayableSection(TimelineItem item) {
        boolean isPlayable = false;
        if (item.isEvent()) {
            String type = item.getEventInfo().szType;
            if ("3".equalsIgnoreCase(type) || "1".equalsIgnoreCase(type)
                    || "2".equalsIgnoreCase(type)) {
                isPlayable = true;
            }
        } else {
            if (item.getSectionInfo() != null) {
                isPlayable = true;
            }
        }
        return isPlayable;
    }

    @Override
    public void onTimeChanged(long time) {
        String dates = TimeFormatter.formatDate(controller.activity, time);
        Log.d("MediaPlayerController", "onDateChanged dates" + dates);
        controller.currentDayText.setText(dates);
        // In the dark theme, once the timeline reports the selection as invalid, the selector is
        // hidden and playback stops.
        if (controller.isDarkTheme() && controller.timeline.isSelectionInvalid()) {
            controller.showTimelineSelector(false);
            controller.stopPlaying();
        }
    }

    @Override
    public void onRefresh() {
        // Each zoom button is enabled only while the timeline can zoom further in that direction.
        controller.zoomInButton.setEnabled(controller.timeline.canZoomIn());
        controller.zoomOutButton.setEnabled(controller.timeline.canZoomOut());
    }

    @Override
    public void onScrollingChanged(boolean isScrolling) {
        // Ending a scroll clears the pending live refresh. Starting one sets it and hides the
        // refresh layout.
        if (!isScrolling) {
            controller.isLiveRefreshPending = false;
        } else {
            // When scrolling starts, loads thumbnails for this camera if they are not loaded yet
            // and stops the timeline refresh; skipped in the dark theme.
            if (AppConfig.alwaysUpdateThumbnail && controller.thumbnailPreloader != null
                    && !controller.thumbnailPreloader.isLoaded() && !controller.isDarkTheme()) {
                controller.thumbnailPreloader.load(controller.cameraInfo.getSrcId());
                controller.stopTimelineRefresh();
            }
            controller.refreshLayout.setVisibility(View.GONE);
            controller.isLiveRefreshPending = true;
            controller.updateTimelineVisibility();
        }
    }

    @Override
    public void onScrollAnimation(boolean start, long timeSpan) {
        String time;
        // start chooses whether the From or To label gets the formatted timeSpan.
        if (start) {
            TextView min = anchorView.findViewById(R.id.player1bar_tv_manager_start_time);
            time = controller.activity.getString(R.string.live_schedule_from) + " "
                    + TimeFormatter.formatTime(controller.activity, timeSpan);
            min.setText(time);
        } else {
            TextView max = anchorView.findViewById(R.id.player1bar_tv_manager_end_time);
            time = controller.activity.getString(R.string.live_schedule_to) + " "
                    + TimeFormatter.formatTime(controller.activity, timeSpan);
            max.setText(time);
        }
        // Playback stops whenever a range bound moves. The share, save and favourite buttons,
        // plain and _land variants alike, are marked selected only while a selection exists.
        controller.stopPlaying();
        anchorView.findViewById(R.id.player1bar_tv_action_share).setSelected(
                controller.timeline.hasSelection());
        anchorView.findViewById(R.id.player1bar_tv_action_share_land).setSelected(
                controller.timeline.hasSelection());
        anchorView.findViewById(R.id.player1bar_tv_action_save).setSelected(
                controller.timeline.hasSelection());
        anchorView.findViewById(R.id.player1bar_tv_action_save_land).setSelected(
                controller.timeline.hasSelection());
        anchorView.findViewById(R.id.player1bar_tv_action_favorite).setSelected(
                controller.timeline.hasSelection());
        anchorView.findViewById(R.id.player1bar_tv_action_favorite_land).setSelected(
                controller.timeline.hasSelection());
    }

    @Override
    public void onStateChanged(Timeline view, int state) {
        // State 2 cancels pending thumbnail playback and the controls' auto-hide, and 3 schedules
        // hiding after 6000 ms. 4 and 5 set and clear the live-refresh flag, as their log texts
        // indicate. Other states do nothing.
        switch (state) {
            case 2: {
                controller.uiHandler.removeMessages(MediaPlayerController.UIMSG_PLAY_THUMBNAIL);
                controller.uiHandler.removeMessages(MediaPlayerController.HIDE_CONTROL_UI_MSG);
            }
            break;
            case 3: {
                controller.hideControlsDelayed(6000);
            }
            break;
            case 4: {
                Logger.debug("MediaPlayerController", "timeline onScroll onScrollStateChanged receive SCROLL_TO_END");
                controller.isLiveRefreshPending = true;
                controller.updateTimelineVisibility();
            }
            break;
            case 5: {
                Logger.debug("MediaPlayerController", "timeline onScroll onScrollStateChanged receive SCROLL_TO_NOT_END");
                controller.isLiveRefreshPending = false;
                controller.updateTimelineVisibility();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Touches reach the banner flipper only while the bottom timeline view is visible; it is
        // set up only with the timeline banner on.
        if (controller.bottomTimelineView != null && controller.bottomTimelineView.getVisibility() == View.VISIBLE)
            controller.bannerFlipper.onTouchEvent(event);
    }
}
