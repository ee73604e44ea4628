/*
 * Drives the player screen's once-a-second refresh for MediaPlayerController. Each run reschedules
 * itself on uiHandler and then updates the time label, timeline cursor, event icons and face
 * thumbnails from the playback position. While the player reports a playing status, the position
 * feeds the time text, the timeline cursor and findRecordAt. Outside live mode, on every second
 * run, it also picks the event icons from timelineDataSource. Otherwise the icons are hidden and,
 * in live mode outside the dark theme, the cursor follows the wall clock. tickCount and
 * statusFlags carry state between runs, and every run ends by refreshing bitrateController's view.
 */
package com.arcsoft.closeli;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.arcsoft.closeli.data.FaceRecord;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.widget.CircularImage;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.List;

class RefreshRunnable
        implements Runnable {
    final MediaPlayerController mediaPlayerController;
    /**
     * Both intervals are measured in tickCount units of milliseconds, not in runs: 30000 / 1000
     * means 30 runs pass between full syncs.
     */
    private final int tickIntervalMs = 1000; /* 1 second */
    private final int fullSyncIntervalMs = 30000; /* 30 seconds */
    /**
     * Starts at 0 and grows by tickIntervalMs each run, so after n runs it equals n * 1000; every
     * modulo period below is derived from it.
     */
    private int tickCount = 0;
    private boolean playing = false;
    /**
     * This list is reused across refreshes. It is cleared before each collectTypesAt call so that
     * items from an earlier position do not linger.
     */
    private ArrayList<TimelineItem> timelineItems = new ArrayList<TimelineItem>();
    /**
     * Holds the event type codes at the position from the latest two-second refresh; the icons
     * read it right after it is replaced.
     */
    List<String> statusFlags = new ArrayList<String>();

    RefreshRunnable(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void run() {
        // When isLiveAvailable2 is true, the 30-second timeline log and analytics step is skipped.
        boolean hasLiveAudio = mediaPlayerController.isLiveAvailable2();
        boolean isPlaybackPlaying = false;
        CLVideoPlayer player = mediaPlayerController.getPlayer();

        // Tested before tickCount grows, so this fires on the first run (0) and then at 30000,
        // 60000 and so on. It also requires a camera that supports the timeline, with
        // isForceUpdate and isPrivateShare both false.
        if ((tickCount % fullSyncIntervalMs == 0) && !hasLiveAudio
                && !mediaPlayerController.cameraInfo.isForceUpdate()
                && mediaPlayerController.cameraInfo.isSupportViewTimeline()
                && !mediaPlayerController.cameraInfo.isPrivateShare()) {

            final long lastTimeStamp = mediaPlayerController.timeline.getLastEventTimestamp();
            final long lateTimeStamp = mediaPlayerController.timeline.getLastSectionTimestamp();
            String lastEvent = mediaPlayerController.timeFormat.format(Long.valueOf(lastTimeStamp));
            String lastSectionevent = mediaPlayerController.timeFormat.format(Long.valueOf(lateTimeStamp));
            Logger.log("MediaPlayerController", "timeline lastEvent time stamp : " + lastEvent + " raw data : " + lastTimeStamp + "lastSectiontime stamp : " + lastSectionevent + " raw data : " + lateTimeStamp);

            // The GetTimeLine analytics event goes out on each such sync while timelineReported is
            // false.
            if (!mediaPlayerController.timelineReported) {
                Analytics.track(CameraAction.GetTimeLine, SetupStep.Step1);
            }
        }

        tickCount += tickIntervalMs;
        // The next run is posted before any UI work, so the one-second loop keeps going in every
        // branch until this runnable is removed from uiHandler.
        mediaPlayerController.uiHandler.postDelayed(this, tickIntervalMs);

        // A null player, or a play status of 8 or 0, counts as not playing; any other status
        // counts as playing.
        isPlaybackPlaying = (player == null || (player.getPlayStatus() == 8 || player.getPlayStatus() == 0)) ? false
                : true;
        playing = isPlaybackPlaying;

        // tickCount moves in whole steps of tickIntervalMs, so the remainder is always 0 here and
        // playing alone picks the branch.
        if ((tickCount % tickIntervalMs) == 0 && playing) {
            // A position of 0 or less skips the time text, the cursor move and the record lookup
            // below.
            long position = mediaPlayerController.getPlaybackPosition();

            // In live mode only, the timeline is reloaded when it is not already loading, the
            // position is positive, and the data source holds no data yet.
            if (mediaPlayerController.isLiveMode() && !mediaPlayerController.cameraInfo.isPrivateShare()) {
                if (AppConfig.skipTimelineReload) {
                    // do nothing
                } else {
                    // Example: with isLoading false, position 5000 and an empty data source,
                    // initTimeline runs; a loading timeline or any stored data leaves it alone.
                    if (mediaPlayerController.timeline.isLoading() || position <= 0 || !mediaPlayerController.timelineDataSource.isEmpty()) {
                        // do nothing
                    } else {
                        Logger.log("MediaPlayerController", "662---forceLoadTimeline");
                        mediaPlayerController.initTimeline();
                    }
                }
            }

            if (position > 0) {
                Logger.log("MediaPlayerController", "camera time form TCP buffer : " + position);

                // ChangXing devices show the program at the position instead of filling timeText.
                if (AppConfig.deviceType == DeviceType.ChangXing) {
                    mediaPlayerController.showProgramAt(position);
                } else {
                    mediaPlayerController.timeText.setVisibility(View.VISIBLE);

                    if (AppConfig.deviceType == DeviceType.ChangXing) {
                        mediaPlayerController.changxingTimeView.setVisibility(View.GONE);
                    }

                    // primaryTimeFormat picks formatTime or formatTimeAlternate; the ptz panel
                    // below uses the same choice, so both labels match.
                    mediaPlayerController.timeText.setText(AppConfig.primaryTimeFormat ? TimeFormatter
                            .formatTime(mediaPlayerController.activity, position) : TimeFormatter
                            .formatTimeAlternate(mediaPlayerController.activity, position));
                }

                // Update time text in ptz control panel
                if (mediaPlayerController.ptzShowing && mediaPlayerController.dialogHelper != null) {
                    // The ptz panel's time is updated only while ptzShowing is true and
                    // dialogHelper is non-null.
                    mediaPlayerController.ptzTimeText.setText(AppConfig.primaryTimeFormat ? TimeFormatter.formatTime(mediaPlayerController.activity, position)
                            : TimeFormatter.formatTimeAlternate(mediaPlayerController.activity, position));
                }

                // Update timeline cursor position
                if (mediaPlayerController.isDarkTheme()) {
                    // In the dark theme, playback stops once the position reaches the selected end
                    // time, and the cursor is not moved on that tick. For example, an end time of
                    // 1000000 with position 1000000 stops playback.
                    if (position >= mediaPlayerController.timeline.getSelectedEndTime()) {
                        mediaPlayerController.stopPlaying();
                    } else {
                        mediaPlayerController.timeline.setCurrentTime(position);
                    }
                } else {
                    mediaPlayerController.timeline.setCurrentTime(position);
                }
            }

            // Hide/show the time text view.
            mediaPlayerController.timeText.setVisibility(
                    ((position > 0) || mediaPlayerController.isDarkTheme()) ? View.VISIBLE : View.GONE);

            // For ChangXing the plain label is always hidden, and changxingTimeView takes the same
            // rule: visible when position is above 0 or the theme is dark.
            if (AppConfig.deviceType == DeviceType.ChangXing) {
                mediaPlayerController.timeText.setVisibility(View.GONE);
                mediaPlayerController.changxingTimeView
                        .setVisibility(((position > 0) || mediaPlayerController.isDarkTheme()) ? View.VISIBLE
                                : View.GONE);
            }

            // The record at the current playback time becomes the add and clip buttons' record
            // (the cursor moved above; seekToTime would restart the stream there on every tick).
            if (position > 0) {
                mediaPlayerController.findRecordAt(position);
            }

            // Refresh the event icons every 2 seconds.
            if (tickCount % 2000 == 0) {
                // Icons are hidden in live mode
                if (mediaPlayerController.isLiveMode()) {
                    // These icon updates run when tickCount, counted after the increment, is a
                    // multiple of 2000, so on the 2nd, 4th and 6th run and so on. In live mode all
                    // three icons are hidden on those runs.
                    mediaPlayerController.motionEventIcon.setVisibility(View.GONE);
                    mediaPlayerController.faceEventIcon.setVisibility(View.GONE);
                    mediaPlayerController.bottomIcon.setVisibility(View.GONE);
                } else {
                    // With face recognition on, the timeline items at the position are collected
                    // along with the type codes so that their faces can be shown; otherwise only
                    // the codes are read and replayLayout is left as it is.
                    if(AppConfig.faceRecognitionEnabled) {
                        timelineItems.clear();
                        statusFlags = mediaPlayerController.timelineDataSource
                                .collectTypesAt(position, timelineItems);
                        showFaceThumbnails(timelineItems);
                    } else {
                        statusFlags = mediaPlayerController.timelineDataSource
                                .getTypesAt(position);
                    }

                    // Code "1" shows the motion icon, "3" the face icon and "2" the bottom icon,
                    // and a missing code hides its icon. For example, ["1","2"] shows motion and
                    // bottom and hides face.
                    mediaPlayerController.motionEventIcon.setVisibility(statusFlags.contains("1") ? View.VISIBLE : View.GONE);
                    mediaPlayerController.faceEventIcon.setVisibility(statusFlags.contains("3") ? View.VISIBLE : View.GONE);
                    mediaPlayerController.bottomIcon.setVisibility(statusFlags.contains("2") ? View.VISIBLE : View.GONE);

                    // For ChangXing the time label margin is adjusted after the icons change
                    // visibility.
                    if (AppConfig.deviceType == DeviceType.ChangXing) {
                        mediaPlayerController.adjustTimeLabelMargin();
                    }
                }
            }

        } else {
            // When not playing, the label stays visible only in the dark theme, and all three
            // icons are hidden whatever the mode.
            mediaPlayerController.timeText.setVisibility(mediaPlayerController.isDarkTheme() ? View.VISIBLE : View.GONE);

            if (AppConfig.deviceType == DeviceType.ChangXing) {
                mediaPlayerController.timeText.setVisibility(View.GONE);
                mediaPlayerController.changxingTimeView.setVisibility(mediaPlayerController.isDarkTheme() ? View.VISIBLE : View.GONE);
            }

            mediaPlayerController.motionEventIcon.setVisibility(View.GONE);
            mediaPlayerController.faceEventIcon.setVisibility(View.GONE);
            mediaPlayerController.bottomIcon.setVisibility(View.GONE);

            // Live mode outside the dark theme moves the cursor to the device clock, so the
            // timeline keeps advancing while nothing plays.
            if (mediaPlayerController.isLiveMode() && !mediaPlayerController.isDarkTheme()) {
                mediaPlayerController.timeline.setCurrentTime(System.currentTimeMillis());
            }
        }

        // Runs on every tick, after the UI updates of whichever branch was taken.
        refreshAudioTalk();
        Logger.log("MediaPlayerController", "mProcessAudioTalkEvent : " + mediaPlayerController.isTalking);
    }

    /**
     * Refreshes bitrateController and hides the share view while it reports an update running.
     */
    private void refreshAudioTalk() {
        mediaPlayerController.bitrateController.updateView();

        // The share view is hidden on each tick while isUpdating is true; nothing in this class
        // shows it again.
        if (mediaPlayerController.bitrateController.isUpdating()) {
            mediaPlayerController.hideShareView();
        }
    }

    /**
     * An empty list hides replayLayout. Otherwise the bar is cleared and rebuilt on every call, with
     * one 30 dp circular image for each face id that findFace resolves. At density 2.0 each image
     * is 60 x 60 px; at 1.5 it is 45 x 45 px. Unresolved ids add nothing, so the bar can end up
     * visible but empty.
     */
    private void showFaceThumbnails(ArrayList<TimelineItem> timelineItems) {
        if (timelineItems.size() > 0){
            mediaPlayerController.replayLayout.setVisibility(View.VISIBLE);
            mediaPlayerController.replayLayout.removeAllViews();
            for (TimelineItem timelineItem : timelineItems) {
                if (timelineItem.hasFaces()) {
                    List<String> items = timelineItem.getFaceIds();
                    for (String item : items) {
                        FaceRecord face = FaceManager.getInstance().findFace(mediaPlayerController.activity, item, false,true);
                        if (face != null) {
                            boolean succeeded = false;
                            // The thumbnail path is read for each resolved face; a null path falls
                            // through to the default drawable below.
                            String thumbPath = FaceManager.getInstance().getThumbnailPath(mediaPlayerController.activity, face,true);
                            if (thumbPath != null) {
                                // 30 dp is multiplied by the device density and truncated: density
                                // 2.625 gives 78.75, so the image is 78 x 78 px.
                                int width = (int) (com.arcsoft.closeli.utils.DeviceUtils.getDensity((Context) mediaPlayerController.activity) * ((float) 30));
                                int height = width;
                                // The image is built with the application context rather than the
                                // activity, and CENTER_CROP fills the circle from the thumbnail
                                // URI.
                                CircularImage portrait_circular = new CircularImage(mediaPlayerController.activity.getApplicationContext());
                                portrait_circular.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                portrait_circular.setImageURI(Uri.parse(thumbPath));
                                mediaPlayerController.replayLayout.addView(portrait_circular, new ViewGroup.LayoutParams(width, height));
                                succeeded = true;
                            }
                            // With no thumbnail, an image of the same size with the default face
                            // drawable is added, so each resolved face yields exactly one image.
                            if (!succeeded) {
                                int width = (int) (com.arcsoft.closeli.utils.DeviceUtils.getDensity((Context) mediaPlayerController.activity) * ((float) 30));
                                int height = width;
                                CircularImage portrait_circular = new CircularImage(mediaPlayerController.activity.getApplicationContext());
                                portrait_circular.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                portrait_circular.setImageResource(R.drawable.default_person_face);
                                mediaPlayerController.replayLayout.addView(portrait_circular, new ViewGroup.LayoutParams(width, height));
                            }
                        }
                    }
                }
            }
        } else {
            mediaPlayerController.replayLayout.setVisibility(View.GONE);
        }
    }
}
