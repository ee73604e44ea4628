/*
 * Handles the cloud file lookup result. The player is refreshed first. A nonzero code shows a
 * failure toast. On success the file is either downloaded, with the cloud video list then opened,
 * or shown in a new share dialog.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.cloud.CloudFileInfoCallback;
import com.arcsoft.closeli.share.ShareDialog;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.loosafe17see.ali.R;
import com.v2.clsdk.api.model.CloudFileInfo;

class CloudFileCallback implements CloudFileInfoCallback {
    final MediaPlayerController controller;
    /**
     * True sends a successful result to the download path, and false sends it to the share dialog.
     */
    final boolean isDownload;

    CloudFileCallback(MediaPlayerController livePlayer, boolean z) {
        this.controller = livePlayer;
        this.isDownload = z;
    }

    @Override
    public void onCloudFileInfoResult(int resultCode, CloudFileInfo fileInfo) {
        this.controller.refreshPlayer();
        // Any result code other than 0 counts as failure, and the file info is then not read.
        if (resultCode != 0) {
            DeviceUtils.showToast(this.controller.activity, R.string.common_setting_failed);
        } else if (this.isDownload) {
            this.controller.downloadRecord(RecordVideoInfo.fromCloudFile(fileInfo));
            this.controller.openCloudVideos();
        } else {
            this.controller.shareDialog = new ShareDialog(this.controller.activity, R.style.share_dialog_style, this.controller.cameraInfo.getSrcId());
            this.controller.shareDialog.setRecordVideoInfo(RecordVideoInfo.fromCloudFile(fileInfo), null, false, null);
            this.controller.shareDialog.show();
        }
    }
}
