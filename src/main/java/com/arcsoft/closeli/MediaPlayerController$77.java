/*
 * Handles the mute checkbox for live preview. Each change restarts the controller's auto-hide
 * timer, sets the player volume to 0 or 1, swaps the volume icon, and commits the choice to
 * preferences under LivePreviewMute. The icon and the stored preference are updated even when no
 * player exists, so the saved state follows the checkbox at all times.
 */
package com.arcsoft.closeli;

import android.widget.CompoundButton;

import com.arcsoft.closeli.utils.PreferenceStore;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.loosafe17see.ali.R;

class MediaPlayerController$77
        implements CompoundButton.OnCheckedChangeListener {
    final MediaPlayerController mediaPlayerController;
    final PreferenceStore prefs;

    MediaPlayerController$77(MediaPlayerController mediaPlayerController, PreferenceStore prefs) {
        this.mediaPlayerController = mediaPlayerController;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The player is read on each change and may be null before playback starts. Only the
        // volume call is skipped in that case.
        CLVideoPlayer mediaPlayer = mediaPlayerController.controller.getPlayer();

        if (AppConfig.controllerHideDelay > 0) {
            mediaPlayerController.uiHandler.removeMessages(10013);
            mediaPlayerController.uiHandler.sendEmptyMessageDelayed(10013,
                    AppConfig.controllerHideDelay);
        }

        if (isChecked) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0);
            }
            mediaPlayerController.volumeIcon.setImageResource(R.drawable.hemu_mute_style);

            // commit writes the preference synchronously, so the mute choice is stored before this
            // method returns.
            prefs.putBoolean("LivePreviewMute", true).commit();
        } else {
            // When unmuting, the preference is saved before the volume is restored. This is the
            // reverse of the order used in the mute branch.
            prefs.putBoolean("LivePreviewMute", false).commit();
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(1);
            }
            mediaPlayerController.volumeIcon.setImageResource(R.drawable.hemu_volume_style);
        }

    }
}
