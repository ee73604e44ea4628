/*
 * Player controller subclass that turns player callbacks into changes on the owning
 * Player1Activity, reading and writing its fields directly. onPlayStateChanged does most of the
 * work. Error states log the pending ELK entry and schedule retries through uiHandler messages 22
 * and 23. The render state logs timing and analytics and hides progress views. States 5 and 6
 * switch the SD tips manager and progress bar between buffering on and off, and state 7 moves
 * non-live playback to the next section or back to live. onVideoSizeChanged recomputes the surface
 * aspect, and the fisheye callbacks only forward flags to playerLayout.
 */
package com.arcsoft.closeli;

import android.content.Context;

import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.statistics.ShowTimeTracker;
import com.arcsoft.closeli.statistics.ShowTimeType;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.PtzUtils;
import com.privarex.clplayer.player.AspectRatioProvider;
import com.privarex.clplayer.player.PlayerController;
import com.loosafe17see.ali.R;
import com.v2.clsdk.elk.ELKLogger;

import java.util.HashMap;
import java.util.Map;

class Player1Activity$27 extends PlayerController {
   final Player1Activity activity;

   Player1Activity$27(Player1Activity activity, Context context) {
      super(context);
      this.activity = activity;
   }

   @Override
   protected void onPlayerReady() {
   }

   @Override
   protected void onPlayStateChanged(int state, int code) {
      // 32793: MESSAGE_INFO_TIMELINE_NEAR_END
      if (code == 32793) {
         Logger.debug("Player1Activity", "receive MESSAGE_INFO_TIMELINE_NEAR_END");
         // The early return keeps a near-end notice out of the state switch, whatever state value
         // arrives with it.
         this.activity.onTimelineNearEnd();
         return;
      }

      switch (state) {
      case -1:
         // The pending ELK entry is sent once with the error code and then nulled, so the render
         // branch, which checks the same field, cannot log it a second time.
         if (this.activity.elkLog != null) {
            this.activity.elkLog.addResponseTime();
            this.activity.elkLog.setStatusCode(code);
            ELKLogger.getInstance().logEvent(this.activity.elkLog);
            this.activity.elkLog = null;
         }

         // For non-live playback, only expired cameras or SD-card playback stop the player and
         // retry through message 23 after 5 seconds; any other non-live error is left alone here.
         if (!this.activity.isLive) {
            if (this.activity.cameraInfo.isExpired() || this.activity.cameraInfo.isPlayRecordWithSDCard()) {
               this.activity.stopVideoPlayer();
               // Saved before message 23 fires; state 2 clears it again.
               this.activity.currentRecordHolder = this.activity.playerLayout.getCurrentRecord();
               this.activity.uiHandler.sendEmptyMessageDelayed(23, 5000L);
            }
         } else {
            // With code 12897, isLiveBlocked is set and an info dialog shown, and no message 22
            // retry is posted on this path.
            if (code == 12897) {
               Logger.info("Player1Activity", "reach max client");
               this.activity.isLiveBlocked = true;
               this.activity.stopVideoPlayer();
               this.activity.progressBar.setVisibility(0);
               this.activity.showInfoDialog(this.activity, this.activity.getString(R.string.live_reach_max_client_ed));
            } else if (!this.activity.cameraInfo.allowFullRelay()) {
               this.activity.stopVideoPlayer();
               if (code == 12898) {
                  Logger.info("Player1Activity", "should via full relay error");
                  if (!this.activity.isDestroyed) {
                     this.activity.checkDvr(true);
                  }
               } else if (code == -29) {
                  Logger.info("Player1Activity", "should via stub error");
                  if (!this.activity.isDestroyed) {
                     this.activity.checkDvr(true);
                  }
               } else {
                  // Created on first use, so repeated errors reuse one ProductInfoTaskManager.
                  if (this.activity.clipHolder == null) {
                     this.activity.clipHolder = new ProductInfoTaskManager(this.activity);
                  }

                  this.activity.clipHolder.startProductInfoTask();
               }

               this.activity.uiHandler.sendEmptyMessageDelayed(22, 200L);
            } else {
               // With full relay, the player is not stopped here; the retry just waits 5 seconds
               // instead of 200 ms.
               this.activity.uiHandler.sendEmptyMessageDelayed(22, 5000L);
            }

            // Cancels the flow-saver message that the render branch may have scheduled, since
            // nothing is playing now.
            this.activity.uiHandler.removeMessages(10013);
            if (this.activity.playerLayout != null) {
               this.activity.playerLayout.setPlaying(false);
            }

            // Removing before reposting leaves exactly one pending message 22, due 5 seconds from
            // now, even though the full-relay branch above already posted one.
            if (this.activity.cameraInfo.allowFullRelay() && code == -22) {
               Logger.info("Player1Activity", "full relay match max client");
               this.activity.uiHandler.removeMessages(22);
               this.activity.uiHandler.sendEmptyMessageDelayed(22, 5000L);
            }
         }
         break;
      case 2:
         // Releases the wake lock that state 7 acquires when it starts the next section.
         this.activity.wakeLock.release();
         this.activity.currentRecordHolder = null;
         break;
      case 3:
         // A successful render closes the pending ELK entry with status code 0.
         if (this.activity.elkLog != null) {
            this.activity.elkLog.addResponseTime();
            this.activity.elkLog.setStatusCode(0);
            ELKLogger.getInstance().logEvent(this.activity.elkLog);
            this.activity.elkLog = null;
         }

         // The ELK entry above is still sent when the activity is finishing; only the UI work
         // below is skipped.
         if (this.activity.isFinishing()) {
            Logger.info("Player1Activity", "skip process player rendering because activity is finishing.");
            return;
         }

         this.activity.uiHandler.removeMessages(24);
         // A missing preference reads as true, so the PTZ tips show until something stores false.
         boolean showPtzIntroduce = PreferenceStore.getInstance(this.activity.getApplicationContext(), "GeneralInfo").getBoolean("com.loosafe17see.ali.ShowPtzIntroduce", true);
         // Tips need PTZ support, the preference set, a non-private-share camera, and no tips
         // dialog already open.
         if (PtzUtils.isPtzSupported(this.activity.cameraInfo.getPtzFeature()) && showPtzIntroduce && !this.activity.cameraInfo.isPrivateShare() && this.activity.ptzTipsDialog == null) {
            Logger.info("Player1Activity", "showPtzTipsView");
            this.activity.showPtzTips();
         }

         if (this.activity.cameraInfo.getModel().equals("Doorbell")) {
            Logger.info("Player1Activity", "doorbell：Live页，收到Rendering消息" + System.currentTimeMillis());
         }

         this.activity.hideImageDelayed();
         // The wait gate is cancelled and nulled so a later render does not cancel it again.
         if (this.activity.imageWaitGate != null) {
            this.activity.imageWaitGate.cancel();
            this.activity.imageWaitGate = null;
         }

         if (this.activity.isLive) {
            IPCamApplication.getTracker().endTimedEvent("1_Video_PlayLiveRenderDuration");
            // The millisecond difference is divided before the cast, so durations are whole
            // seconds, truncated: 2,750 ms logs as 2.
            IPCamApplication.getTracker().trackEvent("1_Video_PlayLiveRenderDuration", null, (int)((System.currentTimeMillis() - this.activity.liveRenderTime) / 1000));
         } else {
            // Same whole-second truncation as the live branch, measured from timelineRenderTime.
            IPCamApplication.getTracker().endTimedEvent("1_Video_PlayTimelineRenderDuration");
            IPCamApplication.getTracker().trackEvent("1_Video_PlayTimelineRenderDuration", null, (int)((System.currentTimeMillis() - this.activity.timelineRenderTime) / 1000));
         }

         if (!this.activity.isLive) {
            Analytics.track(CameraAction.TimeLinePreview, SetupStep.Step2);
            ShowTimeTracker.record(ShowTimeType.RenderTimeline, true);
         } else {
            Analytics.track(CameraAction.LivePreview, SetupStep.Step4);
            Map<String, String> params = new HashMap<>();
            // The streaming parameter records which path delivered the live stream: fullrelay when
            // allowFullRelay() is true, otherwise p2p.
            if (this.activity.cameraInfo.allowFullRelay()) {
               params.put("streaming", "fullrelay");
            } else {
               params.put("streaming", "p2p");
            }

            ShowTimeTracker.record(ShowTimeType.RenderLiveStream, params, true);
         }

         this.activity.isRelaying = true;
         this.activity.isStopped = false;
         this.activity.progressBar.setVisibility(8);
         this.activity.messageText.setVisibility(8);
         Logger.info("Player1Activity", "StopFlowSaver from player");
         // With a positive AppConfig.flowSaverDelay, message 10013 is rescheduled from each
         // render. For example, a delay of 60000 fires it one minute after the latest render.
         // Errors and state 7 cancel it.
         if (AppConfig.flowSaverDelay > 0) {
            this.activity.uiHandler.removeMessages(10013);
            this.activity.uiHandler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverDelay);
         }

         if (this.activity.playerLayout != null) {
            this.activity.playerLayout.setPlaying(true);
            this.activity.playerLayout.refreshControls();
         }

         // Set only here. State 5 reads it to keep the progress bar hidden while live playback
         // rebuffers after a first render.
         this.activity.wasPaused = true;
         this.activity.playerLayout.updateTimeline();
         break;
      // The SD tips manager is created and initialised lazily, then told buffering has started,
      // unless sdTipsDisabled is set.
      case 5:
         if (!this.activity.sdTipsDisabled) {
            if (this.activity.sdTipsManager == null) {
               this.activity.sdTipsManager = new SdTipsManager(this.activity, this.activity.cameraInfo, this.activity.uiHandler);
               this.activity.sdTipsManager.init();
               this.activity.sdTipsManager.setBuffering(true);
            } else {
               this.activity.sdTipsManager.setBuffering(true);
            }
         }

         this.activity.isStopped = true;
         if (NetworkUtil.isConnected()) {
            // When connected, live playback that has already rendered hides the progress bar (8);
            // otherwise it shows (0). When offline, both views are left as they are.
            this.activity.progressBar.setVisibility(this.activity.isLive && this.activity.wasPaused?8:0);
            this.activity.messageText.setVisibility(8);
         }
         break;
      case 6:
         // Mirrors state 5 but reports buffering as ended.
         if (!this.activity.sdTipsDisabled) {
            if (this.activity.sdTipsManager == null) {
               this.activity.sdTipsManager = new SdTipsManager(this.activity, this.activity.cameraInfo, this.activity.uiHandler);
               this.activity.sdTipsManager.init();
               this.activity.sdTipsManager.setBuffering(false);
            } else {
               this.activity.sdTipsManager.setBuffering(false);
            }
         }

         Logger.debug("Player1Activity", "test play sdcard , STATE_BUFFERING_END");
         this.activity.isStopped = false;
         this.activity.progressBar.setVisibility(8);
         this.activity.messageText.setVisibility(8);
         this.activity.playerLayout.onBufferingEnd(this.activity.isRelaying);
         // Only non-live playback that is neither expired nor SD-card based goes on to refresh the
         // timeline.
         if (this.activity.cameraInfo.isExpired() || this.activity.cameraInfo.isPlayRecordWithSDCard() || this.activity.isLive) {
            return;
         }

         this.activity.playerLayout.updateTimeline();
         break;
      case 7:
         // Live playback ignores this state. For playback, with no next or pending section it
         // switches to live; otherwise it plays the next section, stops fisheye cruising, cancels
         // the flow-saver message and takes the wake lock that state 2 releases.
         if (!this.activity.isLive) {
            if (!this.activity.playerLayout.hasNextSection() && !this.activity.playerLayout.hasPendingSection()) {
               this.activity.startPlayLiveData();
            } else {
               this.activity.playerLayout.playNextSection();
               if (this.activity.isFisheye && this.activity.playerLayout.isFishEyeCruising()) {
                  this.activity.videoPlayer.setFishEyeCruiseStatus(false);
               }

               this.activity.uiHandler.removeMessages(10013);
               this.activity.wakeLock.acquire();
            }
         }
      }

   }

   @Override
   protected void onVideoSizeChanged(AspectRatioProvider provider, int width, int height) {
      Logger.info("Player1Activity", String.format("player width = [%s], height = [%s]", Integer.valueOf(width), Integer.valueOf(height)));
      if (!this.activity.isFisheye) {
         provider.getAspectRatio(this.activity.surfaceSize);
      }

      if (this.activity.isGateway && !this.activity.cameraInfo.isPrivateShare()) {
         provider.getAspectRatio(this.activity.reserveSurfaceSize);
         Logger.info("Player1Activity", String.format("mGatewayAspectSize[0] = %s, mGatewayAspectSize[1] =  %s", Integer.valueOf(this.activity.reserveSurfaceSize[0]), Integer.valueOf(this.activity.reserveSurfaceSize[1])));
      }

      if (this.activity.playerLayout != null) {
         Logger.info("Player1Activity", String.format("SurfaceView Size aspect = %s, %s", Integer.valueOf(this.activity.surfaceSize[0]), Integer.valueOf(this.activity.surfaceSize[1])));
         if (this.activity.isGateway && !this.activity.cameraInfo.isPrivateShare()) {
            // A new array replaces surfaceSize, so the provider aspect written above is discarded;
            // gateways keep theirs in reserveSurfaceSize.
            this.activity.surfaceSize = new int[]{16, 9};
         } else if (this.activity.playerLayout.fullScreen) {
            this.activity.surfaceSize[0] = this.activity.screenSize[0];
            this.activity.surfaceSize[1] = this.activity.screenSize[1];
         } else if (!this.activity.isFisheye) {
            this.activity.surfaceSize[0] = width;
            this.activity.surfaceSize[1] = height;
         }

         this.activity.playerLayout.setSurfaceAspect(this.activity.surfaceSize);
      }

      this.activity.videoWidth = width;
      this.activity.videoHeight = height;
      // Zoom is reset because the stored video size has changed, before the layout is refitted.
      this.activity.zoomState = 0;
      this.activity.adjustFreezeLayout();
      this.activity.fitForCurrentSetting();
   }

   @Override
   protected void onFishEyeCruiseChanged(boolean cruising) {
      // Fisheye events are dropped while playerLayout is null.
      if (this.activity.playerLayout != null) {
         this.activity.playerLayout.setFishEyeCruise(cruising);
      }

   }

   @Override
   protected void onFishEyeDisplayChanged(boolean display) {
      if (this.activity.playerLayout != null) {
         this.activity.playerLayout.setFishEyeDisplay(display);
      }

   }
}
