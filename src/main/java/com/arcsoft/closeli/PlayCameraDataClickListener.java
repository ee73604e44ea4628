/*
 * Plays the owner's current camera data section. When both cameraData and its section info exist,
 * it builds a TimelineItem whose two time arguments are both the section's llEndTime, and passes
 * it to playSegment. Otherwise a click does nothing.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.TimelineItem;

class PlayCameraDataClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    PlayCameraDataClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        if (this.owner.cameraData != null && this.owner.cameraData.getSectionInfo() != null) {
            TimelineItem timelineItem = new TimelineItem(this.owner.cameraData.getSectionInfo().llEndTime, this.owner.cameraData.getSectionInfo().llEndTime, this.owner.cameraData.getSectionInfo(), this.owner.cameraData.getDeviceId());
            this.owner.playSegment(timelineItem);
        }
    }
}
