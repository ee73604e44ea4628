/*
 * Adapts Player1Activity to the VideoPlayerView interface, so the player layout drives the
 * activity through it. Selecting a timeline record starts timeline playback, setDeviceId switches
 * back to live, pause stops the stream, and getPosition adds the player position to one of the
 * activity's base times. Nearly every method reads or writes activity fields directly, so isLive,
 * pendingRecord, lastStopTime and lastPauseTime are state shared with the activity. Analytics
 * timed events for live and timeline duration are ended and restarted as playback moves between
 * the two modes.
 */
package com.arcsoft.closeli;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.DeleteCallback;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.relay.CameraSession;
import com.arcsoft.esd.DeviceInfo;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.loosafe17see.ali.R;

import java.util.List;

class PlayerLayoutBridge implements VideoPlayerView {
   final Player1Activity activity;

   PlayerLayoutBridge(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void setPlaybackList(long time, List<TimelineItem> records) {
   }

   @Override
   public void selectRecord(TimelineItem record) {
      // Marks the record as the next one and stores it as pendingRecord, with its start time as
      // lastStopTime, before building the request.
      this.activity.isNextRecordSet = true;
      this.activity.pendingRecord = record;
      this.activity.lastStopTime = record.getStartTime();
      // The request is {1, start, section end}: for a record from 1000 to 5000 it is {1, 1000,
      // 5000}, and it is logged as "0=1;1=1000;2=5000;".
      long[] timelineInfo = new long[]{1L, record.getStartTime(), record.getSectionInfo().llEndTime};
      StringBuilder builder = new StringBuilder();

      for(int i = 0; i < timelineInfo.length; ++i) {
         builder.append(String.format("%s=%s;", Integer.valueOf(i), Long.valueOf(timelineInfo[i])));
      }

      Logger.info("Player1Activity", "TimelineInfo: " + builder.toString());
      // The live stream is stopped first only in playMode 0, with an existing player and a camera
      // that is not expired.
      if (this.activity.isLive && this.activity.videoPlayer != null && !this.activity.cameraInfo.isExpired() && this.activity.playMode == 0) {
         this.activity.stopVideoPlayer();
      }

      this.activity.playerLayout.startTimelineRefresh();
      this.activity.startPlayTimelineData(timelineInfo, record.getDeviceId());
      // Seeking after the start keeps the timeline cursor at the record's start time.
      this.activity.playerLayout.seekTimelineTo(this.activity.lastStopTime);
   }

   @Override
   public void setDeviceId(String deviceId) {
      this.activity.playerLayout.setPlaying(false);
      this.activity.playerLayout.timeline.setLiveMode(true);
      // The player is stopped only when the activity is not already live; an expired camera keeps
      // its player.
      if (this.activity.videoPlayer != null && !this.activity.cameraInfo.isExpired() && !this.activity.isLive) {
         this.activity.stopVideoPlayer();
      }

      this.activity.startPlayLiveData();
      IPCamApplication.getTracker().startTimedEvent("1_Video_PlayLiveDuration", true);
      IPCamApplication.getTracker().endTimedEvent("1_Video_PlayTimelineDuration");
      // The duration is whole seconds: for example, 125400 ms since timelineStartTime is tracked
      // as 125.
      IPCamApplication.getTracker().trackEvent("1_Video_PlayTimelineDuration", null, (int)((System.currentTimeMillis() - this.activity.timelineStartTime) / 1000));
   }

   @Override
   public void seekTo(boolean visible, long startTime) {
      Logger.info("Player1Activity", "setPlayerBuffering visible " + visible + " starttime " + startTime);
      this.activity.showTimelineAt(visible, startTime);
   }

   @Override
   public void setAudioEnabled(boolean force) {
      // Applies a pending startTimeline once: it is skipped while dialogs are blocked or when
      // startTimeline is not positive, and reset to -1 after use so it is not applied twice.
      if (!this.activity.dialogsBlocked && this.activity.startTimeline > 0L) {
         String eventId = this.activity.getIntent().getStringExtra("com.loosafe17see.ali.EVENTID");
         if (TextUtils.isEmpty(eventId)) {
            // Without an event id, the seek happens only if a record covers the time or force is
            // set.
            if (this.activity.playerLayout.findRecordAt(this.activity.startTimeline) != null || force) {
               this.activity.playerLayout.seekToTime(this.activity.startTimeline);
               this.activity.startTimeline = -1L;
            }
         } else {
            // With an event id, the record must match both the time and that id; otherwise
            // startTimeline stays pending for a later call.
            TimelineItem record = this.activity.playerLayout.findRecordAtWithSrc(this.activity.startTimeline, eventId);
            if (record != null) {
               IPCamApplication.getTracker().trackEvent("clips_played_from_events_screen");
               this.activity.isShowing = true;
               this.activity.playerLayout.playSegment(record);
               this.activity.startTimeline = -1L;
            }
         }
      }

   }

   @Override
   public void release() {
      // Releasing the view runs the activity's back navigation.
      this.activity.onBackPressed();
   }

   @Override
   public void pause() {
      IPCamApplication.getTracker().endTimedEvent("1_Video_PlayLiveDuration");
      IPCamApplication.getTracker().trackEvent("1_Video_PlayLiveDuration", null, (int)((System.currentTimeMillis() - this.activity.liveStartTime) / 1000));
      IPCamApplication.getTracker().endTimedEvent("1_Video_PlayTimelineDuration");
      IPCamApplication.getTracker().trackEvent("1_Video_PlayTimelineDuration", null, (int)((System.currentTimeMillis() - this.activity.timelineStartTime) / 1000));
      this.activity.isLive = true;
      this.activity.uiHandler.removeMessages(10013);
      this.activity.firstShowImage.setVisibility(View.GONE);
      if (this.activity.videoPlayer != null) {
         this.activity.stopVideoPlayer();
      }

   }

   @Override
   public void setFullScreen(boolean restart) {
      // true restarts the activity's video player and false pauses it.
      if (restart) {
         this.activity.restartVideoPlayer();
      } else {
         this.activity.pauseVideoPlayer();
      }

   }

   @Override
   public long getPosition() {
      long position = 0L;
      if (this.activity.isLive) {
         // For full relay, allowed full relay or a private share, the camera's own time is used,
         // or -1 when there is no player source.
         if (this.activity.cameraInfo.allowFullRelay() || this.activity.cameraInfo.isFullRelay() || this.activity.cameraInfo.isPrivateShare()) {
            if (this.activity.playerSource != null) {
               position = this.activity.playerSource.getCameraTime();
            } else {
               position = -1L;
            }
         } else {
            // The player's position is used only once lastPauseTime is positive; otherwise the
            // result stays 0. This path needs a non-null videoPlayer.
            long current = this.activity.lastPauseTime + this.activity.videoPlayer.getCurrentPosition();
            if (this.activity.lastPauseTime > 0L) {
               position = current;
            }

            Logger.info("Player1Activity", "AAAA----  stubBaseTime is " + this.activity.lastPauseTime + " ,current is : " + position);
            Logger.info("Player1Activity", "AAAA----  mVideoPlayer.getCurrentPosition: " + this.activity.videoPlayer.getCurrentPosition());
         }
      } else {
         Logger.info("Player1Activity", "section playing positon player position: " + this.activity.videoPlayer.getCurrentPosition());
         Logger.info("Player1Activity", "section playing positon stubBaseTime = : " + this.activity.lastPauseTime);
         // SD-card playback is based on lastPauseTime, other playback on lastStopTime; for
         // example, lastStopTime 60000 with player position 1500 gives 61500.
         if (this.activity.cameraInfo.isPlayRecordWithSDCard()) {
            position = this.activity.lastPauseTime + this.activity.videoPlayer.getCurrentPosition();
         } else {
            position = this.activity.lastStopTime + this.activity.videoPlayer.getCurrentPosition();
         }
      }

      return position;
   }

   @Override
   public void setCredentials(String first, String second) {
      // The two strings are passed to the activity's progress display.
      this.activity.showProgress(first, second);
   }

   @Override
   public void refresh() {
      // Dismisses the activity's progress display.
      this.activity.dismissProgress();
   }

   @Override
   public boolean isPlaying() {
      // Reports the activity's isRelaying flag, not the player's state.
      return this.activity.isRelaying;
   }

   @Override
   public boolean isLive() {
      return this.activity.isLive;
   }

   @Override
   public boolean isRecording() {
      // Reports whether the camera is expired.
      return this.activity.cameraInfo.isExpired();
   }

   @Override
   public boolean isLoading() {
      // Reports the activity's isShowing flag.
      return this.activity.isShowing;
   }

   @Override
   public DeviceInfo getDeviceInfo() {
      return this.activity.deviceInfo;
   }

   @Override
   public CLVideoPlayer getPlayer() {
      return this.activity.videoPlayer;
   }

   @Override
   public CameraSession getProxy() {
      // Returns null while there is no player source.
      return this.activity.playerSource != null?this.activity.playerSource.getRelay():null;
   }

   @Override
   public void startPreview() {
      // Starts the DVR check only when isShowing is set and no player exists yet.
      if (this.isLoading() && this.activity.videoPlayer == null) {
         this.activity.startCheckDvr(false);
      }

   }

   /**
    * Toggles the stream info view. The stats task is created once on the
    * first show and kept for reuse; hiding only stops it.
    */
   @Override
   public void stopPreview() {
      TextView infoView = (TextView)this.activity.findViewById(R.id.player1_tv_video_info);
      if (infoView.getVisibility() == View.VISIBLE) {
         infoView.setVisibility(View.GONE);
         if (this.activity.streamStatsTask != null) {
            this.activity.streamStatsTask.stopStatsTask();
         }
      } else {
         infoView.setVisibility(View.VISIBLE);
         if (this.activity.streamStatsTask == null) {
            this.activity.streamStatsTask = new StreamStatsTaskManager(this.activity, infoView);
         }

         this.activity.streamStatsTask.startStatsTask();
      }

   }

   @Override
   public void selectRecordWithList(TimelineItem record, List<TimelineItem> records) {
      Logger.info("Player1Activity", "onPlayTimeline");
      // Clears the next-record mark set by selectRecord, then stops a running live stream before
      // timeline playback.
      this.activity.isNextRecordSet = false;
      if (this.activity.videoPlayer != null && !this.activity.cameraInfo.isExpired() && this.activity.isLive) {
         this.activity.stopVideoPlayer();
      }

      // A null record shows the no-video message and stops the player.
      if (record == null) {
         this.activity.playerLayout.setPlaying(false);
         this.activity.showNoVideoAvailable(this.activity.getString(R.string.live_no_video_available));
         this.activity.stopVideoPlayer();
      } else {
         IPCamApplication.getTracker().trackEvent("1_Video_PlayTimeline");
         // Timed events switch from live to timeline only when the record differs from the
         // selected one, so re-selecting the same record does not restart them.
         if (this.activity.selectedRecord == null || this.activity.selectedRecord != record) {
            IPCamApplication.getTracker().startTimedEvent("1_Video_PlayTimelineDuration", true);
            IPCamApplication.getTracker().endTimedEvent("1_Video_PlayLiveDuration");
            IPCamApplication.getTracker().trackEvent("1_Video_PlayLiveDuration", null, (int)((System.currentTimeMillis() - this.activity.liveStartTime) / 1000));
            this.activity.selectedRecord = record;
         }

         this.activity.playerLayout.startTimelineRefresh();
         this.activity.pendingRecord = record;
         this.activity.lastStopTime = this.activity.pendingRecord.getStartTime();
         // Types 121, six, seven and eight and events of type "120" each clear pendingRecord, seek
         // to the start, show their own message and stop the player, so only other records reach
         // playback.
         if (record.isType121()) {
            this.activity.pendingRecord = null;
            this.activity.playerLayout.seekTimelineTo(this.activity.lastStopTime);
            this.activity.showNoVideoAvailable(this.activity.getString(R.string.live_no_video_update));
            this.activity.stopVideoPlayer();
         } else if (record.isTypeSix()) {
            this.activity.pendingRecord = null;
            this.activity.playerLayout.seekTimelineTo(this.activity.lastStopTime);
            this.activity.showNoVideoAvailable(this.activity.getString(R.string.live_no_video_recognized_person));
            this.activity.stopVideoPlayer();
         } else if (!record.isTypeEight() && !record.isTypeSeven()) {
            if (record.isEvent() && "120".equalsIgnoreCase(record.getEventInfo().szType)) {
               this.activity.pendingRecord = null;
               this.activity.playerLayout.seekTimelineTo(this.activity.lastStopTime);
               this.activity.showNoVideoAvailable(this.activity.getString(R.string.live_recorded_video_deleted));
               this.activity.stopVideoPlayer();
            } else {
               long[] timelineInfo = new long[3];
               // For an expired camera or SD-card playback, the end equals the start: a record
               // starting at 3000 gives {1, 3000, 3000}.
               if (!this.activity.cameraInfo.isExpired() && !this.activity.cameraInfo.isPlayRecordWithSDCard()) {
                  timelineInfo = new long[]{1L, this.activity.pendingRecord.getStartTime(), this.activity.getRecordEndTime(this.activity.pendingRecord)};
               } else {
                  timelineInfo[0] = 1L;
                  timelineInfo[1] = this.activity.pendingRecord.getStartTime();
                  timelineInfo[2] = timelineInfo[1];
               }

               StringBuilder builder = new StringBuilder();

               for(int i = 0; i < timelineInfo.length; ++i) {
                  builder.append(String.format("%s=%s;", Integer.valueOf(i), Long.valueOf(timelineInfo[i])));
               }

               Logger.info("Player1Activity", "TimelineInfo: " + builder.toString());
               this.activity.startPlayTimelineData(timelineInfo, this.activity.pendingRecord.getDeviceId());
               this.activity.playerLayout.seekTimelineTo(this.activity.lastStopTime);
            }
         } else {
            this.activity.pendingRecord = null;
            this.activity.playerLayout.seekTimelineTo(this.activity.lastStopTime);
            this.activity.showNoVideoAvailable(this.activity.getString(R.string.live_no_video_schedule_off));
            this.activity.stopVideoPlayer();
         }
      }
   }

   @Override
   public void setMute(boolean mute) {
      if (this.activity.videoPlayer != null) {
         // Mute sets the volume to 0 and unmute sets it to 1; without a player, nothing changes.
         this.activity.videoPlayer.setVolume(mute ? 0.0F : 1.0F);
      }
   }

   /** The container of the video view, which the clip dialog is built over. */
   @Override
   public View getContentView() {
      return this.activity.videoViewContainer;
   }

   /**
    * Deletes the record being played from the cloud; the timeline is redrawn when the answer
    * comes. Nothing happens while no record plays.
    */
   @Override
   public void deleteCurrentFile() {
      final TimelineItem record = this.activity.pendingRecord;
      if (record == null) {
         return;
      }
      this.activity.showProgress(null, null);
      CloudManager.deleteRecord(record.getDisplayName(), record.getStartTime(), this.activity.cameraInfo.getSrcId(), new DeleteCallback() {
         @Override
         public void onDeleteResult(Integer result) {
            // The result code is not checked: the progress is dismissed and the timeline settings
            // are reloaded whatever the outcome.
            activity.dismissProgress();
            activity.playerLayout.refreshTimelineSettings();
         }
      });
   }

   /** Opening the settings screen stops the stream, as pause() does. */
   @Override
   public void onSettingsOpened() {
      pause();
   }
}
