/*
 * Click listener that opens HemuDVRPlanPurchaseActivity for the camera. It passes only the source
 * id, with no device id, and starts the screen without waiting for a result.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;

class CameraSettingActivity$5
        implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$5(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, HemuDVRPlanPurchaseActivity.class);
        intent.putExtra("com.loosafe17see.ali.src", activity.camera.getSrcId());
        activity.startActivity(intent);
    }
}
