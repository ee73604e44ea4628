package com.arcsoft.closeli.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class CameraSettingActivity$73 implements DialogInterface.OnClickListener {

    final CameraSettingActivity activity;

    CameraSettingActivity$73(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.updateDialog = null;
        if (this.activity.camera.isOnline()) {
            Intent intent = new Intent("com.loosafe17see.ali.UpdateCameraFirmware");
            // The source id tells the receiver which camera to update.
            intent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
            this.activity.sendBroadcast(intent);
            // finish runs after sendBroadcast, and return keeps the offline message from showing.
            this.activity.finish();
            return;
        }
        DeviceUtils.showMessage(this.activity.getApplicationContext(), this.activity.getString(R.string.live_camera_lost_connection));
    }
}
