/*
 * Applies a device status from a SettingsRequest to the open player when the request's srcId
 * matches the camera's, ignoring case. Status 1 hides the progress indicator if the player is
 * showing and live. Any other status during live playback stops the player, shows the
 * camera-turned-off message and disables the player controls.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.SettingsRequest;

class SettingsMessageRunnable
  implements Runnable
{
  final PlayerP2pListener listener;
  final SettingsRequest request;
  
  SettingsMessageRunnable(PlayerP2pListener listener, SettingsRequest request)
  {
    this.listener = listener;
    this.request = request;
  }
  
  @Override
  public void run()
  {
    if (this.listener.activity.cameraInfo.getSrcId().equalsIgnoreCase(this.request.getSrcId()))
    {
      // The value is parsed through its string form, so a non-integer value throws
      // NumberFormatException. For example, a value of 0 takes the turned-off branch.
      int status = Integer.parseInt(String.valueOf(this.request.getValue()));
      this.listener.activity.cameraInfo.setDeviceStatus(status);
      if (status == 1)
      {
        if ((this.listener.activity.isShowing) && (this.listener.activity.isLive)) {
          this.listener.activity.updateProgressVisibility(false);
        }
      }
      else if (this.listener.activity.isLive)
      {
        this.listener.activity.stopVideoPlayer();
        if (this.listener.activity.messageText != null)
        {
          this.listener.activity.messageText.setVisibility(View.VISIBLE);
          this.listener.activity.messageText.setText(this.listener.activity.getResources().getString(R.string.live_camera_turned_off));
        }
        this.listener.activity.playerLayout.setPlaying(false);
        this.listener.activity.playerLayout.updateLiveIndicator(false, false, false);
        this.listener.activity.playerLayout.setControlsEnabled(false);
        this.listener.activity.playerLayout.updateTalkControls(false);
        this.listener.activity.playerLayout.setLoadingVisible(false);
        if (this.listener.activity.progressBar != null) {
          this.listener.activity.progressBar.setVisibility(View.GONE);
        }
        // The first-show image is hidden only when that feature is enabled in AppConfig.
        if ((AppConfig.enableFirstShowImage) && (this.listener.activity.firstShowImage.getVisibility() == View.VISIBLE)) {
          this.listener.activity.firstShowImage.setVisibility(View.GONE);
        }
      }
    }
  }
}
