/*
 * Receives choices from the live preview popup menu that MoreMenuClickListener opens, and reaches
 * the controller through that listener's owner. Settings opens the camera settings screen with the
 * source id and banner flag as extras. Recorded videos opens cloud videos. The HD/SD switch stores
 * hdMode and then asks the owner to confirm a restart. Add-device and detail do nothing.
 */
package com.arcsoft.closeli;

import android.content.Intent;

import com.arcsoft.closeli.setting.CameraSettingActivity;

class LivePreviewMenuListener implements PopupMenuListener {
    final MoreMenuClickListener listener;

    LivePreviewMenuListener(MoreMenuClickListener moreMenuClickListener) {
        this.listener = moreMenuClickListener;
    }

    public void onAddNewDeviceClick() {
    }

    public void onDetailClick() {
    }

    public void onSettingsClick() {
        IPCamApplication.getTracker().trackEvent("1_Video_CameraSettings");
        Intent i = new Intent();
        i.putExtra("com.loosafe17see.ali.src", this.listener.owner.cameraInfo.getSrcId());
        i.putExtra("com.loosafe17see.ali.isGateway", this.listener.owner.bannerShown);
        i.setClass(this.listener.owner.activity, CameraSettingActivity.class);
        // This uses startActivity, so, unlike the direct settings path in MoreMenuClickListener,
        // no result with request code 1 comes back.
        this.listener.owner.activity.startActivity(i);
    }

    public void onRecordedVideosClick() {
        this.listener.owner.openCloudVideos();
    }

    public void onHdsdChanged(boolean checked) {
        // The camera's answer to command 30 is read against hdMode, as for the bar's HD/SD buttons.
        this.listener.owner.hdMode = checked ? 1 : 0;
        this.listener.owner.confirmCameraRestart(checked);
    }
}
