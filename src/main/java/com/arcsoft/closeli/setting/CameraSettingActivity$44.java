/*
 * Dialog button listener that dismisses the dialog and opens HemuDVRPlanPurchaseActivity for this
 * camera, passing its source id and device id as extras.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;

class CameraSettingActivity$44 implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$44(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent(activity, HemuDVRPlanPurchaseActivity.class);
        intent.putExtra("com.loosafe17see.ali.src", activity.camera.getSrcId());
        intent.putExtra("com.loosafe17see.ali.did", activity.camera.getDid());
        // Starting it for a result with request code 0 lets the activity's result handler see what
        // the purchase screen returns.
        activity.startActivityForResult(intent, 0);
    }
}
