/*
 * Handles the more options button in one of three ways. In share mode it asks the user to confirm
 * a delete. When AppConfig says to show settings directly, it opens the camera settings screen for
 * a result and may notify the controller. Otherwise it builds a new MorePopupMenu in the owner's
 * adapterHolder, sets its HD/SD switch from the camera, and shows it with a
 * LivePreviewMenuListener.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.setting.CameraSettingActivity;

class MoreMenuClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    MoreMenuClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        // z ends up as the enabled state of the HD/SD switch. It stays true unless a check below
        // clears it.
        boolean z = true;
        if (this.owner.isShareMode) {
            this.owner.showDeleteConfirmDialog();
        } else if (AppConfig.showSettingsDirectly) {
            IPCamApplication.getTracker().trackEvent("1_Video_CameraSettings");
            Intent i = new Intent();
            i.putExtra("com.loosafe17see.ali.src", this.owner.cameraInfo.getSrcId());
            i.putExtra("com.loosafe17see.ali.isGateway", this.owner.bannerShown);
            i.setClass(this.owner.activity, CameraSettingActivity.class);
            // Request code 1 identifies this launch when the activity receives its result.
            this.owner.activity.startActivityForResult(i, 1);
            if (AppConfig.notifySettingsOpened && this.owner.controller != null) {
                this.owner.controller.onSettingsOpened();
            }
        } else {
            // Any menu still held is dismissed and dropped first, so a repeat tap does not leave
            // the earlier popup on screen.
            if (this.owner.adapterHolder != null) {
                this.owner.adapterHolder.dismiss();
                this.owner.adapterHolder = null;
            }
            this.owner.adapterHolder = new MorePopupMenu(this.owner.activity);
            // Only the value On, in any letter case, checks the switch. Off, Auto or any other
            // value leaves it unchecked.
            this.owner.adapterHolder.setHdsdChecked(this.owner.cameraInfo.getHDVideo().equalsIgnoreCase("On"));
            // The dismiss listener below captures this local reference and compares against it.
            MorePopupMenu popupMenu = this.owner.adapterHolder;
            // The switch is disabled when a forced update is pending, the camera is offline or
            // updating, or the camera is privately shared.
            if (this.owner.cameraInfo.isForceUpdate() || !this.owner.cameraInfo.isOnline() || this.owner.cameraInfo.isUpdating() || this.owner.cameraInfo.isPrivateShare()) {
                z = false;
            }
            popupMenu.setHdsdEnabled(z);
            this.owner.adapterHolder.show(this.owner.optionIcon, new LivePreviewMenuListener(this), PopupMenuMode.LivePreview);
            // Once this menu closes, PTZ opens its panel again; a menu shown since is left alone.
            popupMenu.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (owner.adapterHolder == popupMenu) {
                        owner.adapterHolder = null;
                    }
                }
            });
        }
    }
}
