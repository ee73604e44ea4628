/*
 * Starts or stops recording from a toggle. When the toggle is checked, it resets the tips text to
 * a zero duration, shows it, and starts recording through the owner's bannerHelper, with an
 * updater that drives the tips text. When the toggle is unchecked, it stops recording.
 */
package com.arcsoft.closeli;

import android.view.View;
import android.widget.CompoundButton;

import com.v2.clsdk.utils.TimeUtils;

class CaptureSaveHandler implements CompoundButton.OnCheckedChangeListener {
    final MediaPlayerController owner;

    CaptureSaveHandler(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean saveFlow) {
        // With no player, both branches are skipped and the toggle change has no effect here.
        if (owner.getPlayer() != null) {
            if (saveFlow) {
                CaptureCallback callback = new CaptureCallback(this);
                owner.tipsText.setText(TimeUtils.formatDuration(0, false));
                owner.tipsText.setVisibility(View.VISIBLE);
                owner.bannerHelper.startRecord(new PlaybackTimeUpdater(owner, owner.tipsText), callback);
                // Returning here keeps the checked path from falling through to stopRecord.
                return;
            }
            owner.bannerHelper.stopRecord();
        }
    }
}
