/*
 * Handles the player screen's messages by switching on msg.what: disconnect handling, stream
 * reopening, the loading spinner, tips, play-mode switching and the flow saver. Case 24 reposts
 * code 22 to the activity's uiHandler. Codes 10013 and 10014 start and stop the flow saver, which
 * pauses or stops playback behind a freeze layout and later resumes it. Unknown codes are ignored.
 */
package com.arcsoft.closeli;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.loosafe17see.ali.R;

class Player1Activity$25 extends Handler {
    final Player1Activity activity;

    Player1Activity$25(Player1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // On disconnect, playback is stopped and the doorbell or camera text is chosen by
            // whether the model name contains Doorbell. Pending 10013 messages are removed so the
            // flow saver does not fire after the stream is gone.
            case 15:
                this.activity.dismissProgress();
                this.activity.stopVideoPlayer();
                if (this.activity.messageText != null) {
                    this.activity.messageText.setVisibility(View.VISIBLE);
                    if (this.activity.cameraInfo.getModel().contains("Doorbell")) {
                        this.activity.messageText.setText(this.activity.getString(R.string.homepage_camera_list_doorbell_disconnect));
                    } else {
                        this.activity.messageText.setText(this.activity.getString(R.string.homepage_camera_list_disconnect));
                    }
                }
                this.activity.uiHandler.removeMessages(10013);
                if (this.activity.dvrPlanQuery != null) {
                    this.activity.dvrPlanQuery.cancel(true);
                    this.activity.dvrPlanQuery = null;
                }
                if (this.activity.progressBar != null) {
                    this.activity.progressBar.setVisibility(View.GONE);
                }
                this.activity.freezeLayout.setVisibility(View.GONE);
                // The layout is left disabled and disconnected with flow-saver mode cleared; this
                // part is skipped when playerLayout is null.
                if (this.activity.playerLayout != null) {
                    this.activity.playerLayout.disableControls();
                    this.activity.playerLayout.dismissPopups();
                    this.activity.playerLayout.setFlowSaverMode(false);
                    this.activity.playerLayout.setControlsEnabled(false);
                    this.activity.playerLayout.onDisconnected();
                    this.activity.playerLayout.hideOverlays();
                    this.activity.playerLayout.clearState();
                    return;
                }
                return;
            case 16:
                // access$21300 runs with true every time, while access$21100 with true follows
                // only when the screen is showing.
                Player1Activity.access$21300(this.activity, true);
                if (this.activity.isShowing) {
                    Player1Activity.access$21100(this.activity, true);
                    return;
                }
                return;
            case 17:
                this.activity.showManyAlertDialog();
                return;
            case 18:
                // The spinner is shown only when loading indicators are enabled and isRelaying is
                // false.
                if (AppConfig.showLoadingIndicator && !this.activity.isRelaying) {
                    this.activity.progressBar.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 19:
                this.activity.playerLayout.showTips();
                return;
            case 20:
                this.activity.playerLayout.hideTips();
                return;
            case 22:
                // Code 22 reopens the stream through access$21100 with false unless the activity
                // is destroyed. Any exception is printed and swallowed, so the handler keeps
                // running.
                try {
                    if (!this.activity.isDestroyed) {
                        Player1Activity.access$21100(this.activity, false);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 23:
                this.activity.restartVideoPlayer();
                return;
            case 24:
                Logger.debug("Player1Activity", "receive PLAY_LIVE_OVER_TIME, restart player, mCurrentPlayMode is " + this.activity.playMode);
                // Play mode 0 switches the camera to alternate mode and mode 1 switches it back to
                // default mode, then code 22 reopens the stream. A paused player or any other mode
                // leaves everything unchanged.
                if (this.activity.playMode == 0 && !this.activity.videoPlayer.isPlaybackPaused()) {
                    this.activity.cameraInfo.setAlternateMode(true);
                    this.activity.cameraInfo.setDefaultMode(false);
                    this.activity.uiHandler.sendEmptyMessage(22);
                    return;
                } else if (this.activity.playMode == 1 && !this.activity.videoPlayer.isPlaybackPaused()) {
                    this.activity.cameraInfo.setAlternateMode(false);
                    this.activity.cameraInfo.setDefaultMode(true);
                    this.activity.uiHandler.sendEmptyMessage(22);
                    return;
                } else {
                    return;
                }
            case 10013:
                Logger.info("Player1Activity", "StartFlowSaver");
                // The flow saver freezes playback only while relaying. Live video is stopped;
                // recorded playback is paused, with fisheye cruising turned off first. Controls
                // are disabled afterwards even when nothing was relaying.
                if (this.activity.isRelaying) {
                    this.activity.playerLayout.setFlowSaverMode(true);
                    this.activity.freezeLayout.setVisibility(View.VISIBLE);
                    if (this.activity.videoPlayer != null) {
                        if (this.activity.isLive) {
                            this.activity.stopVideoPlayer();
                        } else {
                            if (this.activity.isFisheye && this.activity.playerLayout.isCruising()) {
                                this.activity.videoPlayer.setFishEyeCruiseStatus(false);
                            }
                            this.activity.pauseVideoPlayer();
                        }
                        this.activity.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    Logger.info("Player1Activity", "StartFlowSaver not playing");
                }
                if (this.activity.playerLayout != null) {
                    this.activity.playerLayout.setControlsEnabled(false);
                    return;
                }
                return;
            case 10014:
                Logger.info("Player1Activity", "StopFlowSaver");
                this.activity.playerLayout.setFlowSaverMode(false);
                this.activity.freezeLayout.setVisibility(View.GONE);
                // A missing or unprepared player needs a full restart, while a prepared one just
                // resumes live data through startPlayLiveData.
                if (this.activity.videoPlayer == null || !this.activity.videoPlayer.isPrepared()) {
                    this.activity.restartVideoPlayer();
                } else {
                    this.activity.startPlayLiveData();
                }
                if (this.activity.playerLayout != null) {
                    this.activity.playerLayout.onFlowSaverStopped();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
