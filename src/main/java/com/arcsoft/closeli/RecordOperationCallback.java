/*
 * Finishes a clip request. On success with at least one record value, action 0 or 1 fetches the
 * timeline at the first value, passing false or true. Action 2 refreshes the player and opens
 * cloud videos.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.cloud.TimelineMakeClipListener;
import com.arcsoft.closeli.cloud.TimelineMakeClipTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class RecordOperationCallback implements TimelineMakeClipListener {
    final MediaPlayerController controller;
    final int action;

    RecordOperationCallback(MediaPlayerController livePlayer, int i) {
        this.controller = livePlayer;
        this.action = i;
    }

    @Override
    public void onMakeClipResult(TimelineMakeClipTask task, boolean isSuccess, int errorCode, long[] recordInfo) {
        // A success flag with null or empty record info is treated as a failure; on success, an
        // action outside 0 to 2 does nothing.
        if (isSuccess && recordInfo != null && recordInfo.length > 0) {
            if (this.action == 0) {
                this.controller.fetchTimeline(recordInfo[0], false);
            } else if (this.action == 1) {
                this.controller.fetchTimeline(recordInfo[0], true);
            } else if (this.action == 2) {
                this.controller.refreshPlayer();
                this.controller.openCloudVideos();
            }
        } else if (errorCode == 20041) {
            this.controller.refreshPlayer();
            DeviceUtils.showToast(this.controller.activity, R.string.live_recorded_video_no_space);
        } else {
            this.controller.refreshPlayer();
            DeviceUtils.showToast(this.controller.activity, R.string.common_setting_failed);
        }
    }
}
