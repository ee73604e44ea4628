/*
 * Applies the live preview mute switch. The player volume is set to 0 or 1, the choice is saved
 * under "LivePreviewMute", and the icon is swapped when the controls may be shown.
 */
package com.arcsoft.closeli;

import android.widget.CompoundButton;

import com.privarex.clplayer.player.CLVideoPlayer;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.loosafe17see.ali.R;

class MuteToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MediaPlayerController controller;
    final PreferenceStore prefs;

    MuteToggleListener(MediaPlayerController livePlayer, PreferenceStore preferenceStore) {
        this.controller = livePlayer;
        this.prefs = preferenceStore;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The player may be null, and then only the preference and the icon change.
        CLVideoPlayer player = this.controller.getPlayer();
        // Restarts the delayed hiding of the controls (message 10013).
        if (AppConfig.controllerHideDelay > 0) {
            controller.uiHandler.removeMessages(10013);
            controller.uiHandler.sendEmptyMessageDelayed(10013, AppConfig.controllerHideDelay);
        }
        // When muting, the volume drops before the preference is saved; when unmuting, the
        // preference is saved first and the volume is then set back to 1.
        if (b) {
            if (player != null) {
                player.setVolume(0);
            }
            this.prefs.putBoolean("LivePreviewMute", true).commit();
        } else {
            this.prefs.putBoolean("LivePreviewMute", false).commit();
            if (player != null) {
                player.setVolume(1);
            }
        }
        // The icon stays as it is when canShowControls() returns false.
        if (this.controller.canShowControls()) {
            if (b) {
                this.controller.captureIcon.setImageResource(R.drawable.hemu_mute_style);
            } else {
                this.controller.captureIcon.setImageResource(R.drawable.hemu_volume_style);
            }
        }
    }
}
