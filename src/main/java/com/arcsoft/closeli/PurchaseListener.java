/*
 * Handles command results for the camera. It ignores results for other source ids; for this camera
 * it refreshes the player, then handles command 1793 by opType. On an error it shows a failure
 * toast and puts the UI back to the stored state: the HD label and state for opType 30, the magic
 * zoom toggle for 68. On success, 30 stores hdMode's value and saves the camera, 68 flags a
 * pending update, and 99 and 100 store lightLevel.
 */
package com.arcsoft.closeli;

import android.widget.TextView;

import com.arcsoft.closeli.database.CameraDatabase;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class PurchaseListener implements PurchaseCallback {
    final MediaPlayerController owner;

    PurchaseListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onResult(String id, int commandId, int opType, Object opData, int errorCode) {
        // Source ids are compared without regard to letter case.
        if (this.owner.cameraInfo.getSrcId().equalsIgnoreCase(id)) {
            this.owner.refreshPlayer();
            if (errorCode != 0) {
                DeviceUtils.showToast(this.owner.activity, this.owner.activity.getString(R.string.common_fail_et));
                if (commandId == 1793) {
                    if (opType == 30) {
                        // cameraInfo still holds the value from before the request, so the label,
                        // the HD state and the bitrate text return to it.
                        this.owner.updateBitrateLabel(this.owner.cameraInfo.getHDVideo());
                        this.owner.showBitrateLabel();
                        this.owner.refreshHdState("On".equalsIgnoreCase(this.owner.cameraInfo.getHDVideo()));
                        if ("On".equalsIgnoreCase(this.owner.cameraInfo.getHDVideo())) {
                            ((TextView) this.owner.rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_hd);
                        } else if ("Off".equalsIgnoreCase(this.owner.cameraInfo.getHDVideo())) {
                            ((TextView) this.owner.rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_sd);
                        } else if ("Auto".equalsIgnoreCase(this.owner.cameraInfo.getHDVideo())) {
                            ((TextView) this.owner.rootView.findViewById(R.id.player1_tv_current_biterate)).setText(R.string.setting_video_format_auto);
                        }
                    } else if (opType == 68) {
                        // The tap that sent the request flipped the toggle, so flipping it again
                        // restores its earlier state.
                        this.owner.magicZoomToggle.setChecked(!this.owner.magicZoomToggle.isChecked());
                    }
                }
            } else if (commandId == 1793) {
                if (opType == 30) {
                    String hdValue = "";
                    // hdMode 1, 0 and 2 map to On, Off and Auto. That value is saved to the camera
                    // info and then persisted through CameraDatabase.
                    if (this.owner.hdMode == 1) {
                        hdValue = "On";
                    } else if (this.owner.hdMode == 0) {
                        hdValue = "Off";
                    } else if (this.owner.hdMode == 2) {
                        hdValue = "Auto";
                    }
                    this.owner.cameraInfo.setHDVideo(hdValue);
                    CameraDatabase.getInstance().saveCamera(this.owner.cameraInfo);
                    this.owner.refreshHdState(this.owner.hdMode == 1);
                } else if (opType == 68) {
                    this.owner.hasPendingUpdate = true;
                    // The player is refreshed here only if the owner was paused, and both flags
                    // are then cleared. Otherwise hasPendingUpdate stays set.
                    if (this.owner.wasPaused && this.owner.hasPendingUpdate) {
                        this.owner.wasPaused = false;
                        this.owner.hasPendingUpdate = false;
                        this.owner.refreshPlayer();
                    }
                } else if (opType == 99) {
                    // opTypes 99 and 100 both store the same lightLevel field, into different
                    // camera settings.
                    this.owner.cameraInfo.setLightControlValue(this.owner.lightLevel);
                } else if (opType == 100) {
                    this.owner.cameraInfo.setAcoustoOpticValue(this.owner.lightLevel);
                }
            }
        }
    }
}
