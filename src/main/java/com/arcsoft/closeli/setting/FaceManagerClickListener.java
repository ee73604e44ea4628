/*
 * A tap on the face row opens the face manager fragment for the activity's camera. If the row is
 * selected, the tap shows the failure dialog instead, and if the camera is expired, the upgrade
 * dialog. FaceManagerFragmentHost closes the fragment when it reports a result.
 */
package com.arcsoft.closeli.setting;

import android.os.Bundle;
import android.view.View;

class FaceManagerClickListener implements View.OnClickListener {

    final CameraSettingActivity activity;

    FaceManagerClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The selected check comes first, so a selected row never reaches the expiry check.
        if (this.activity.faceManager.isSelected()) {
            this.activity.showOperationFailedDialog();
        } else if (this.activity.camera.isExpired()) {
            this.activity.showUpgradeDialog();
        } else {
            Bundle bun = new Bundle();
            bun.putString("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
            this.activity.faceManagerFragment = new CameraFaceManagerFragment(new FaceManagerFragmentHost(this), this.activity);
            this.activity.faceManagerFragment.setArguments(bun);
            this.activity.faceManagerFragment.open();
            // The open fragment is recorded so that code holding only currentDialogFragment can
            // close it.
            this.activity.currentDialogFragment = this.activity.faceManagerFragment;
        }
    }
}
