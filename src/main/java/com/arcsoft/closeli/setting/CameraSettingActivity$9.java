/*
 * Click handler that opens the video quality dialog, or an operation-failed dialog when the
 * quality view is selected.
 */
package com.arcsoft.closeli.setting;

import android.view.View;

class CameraSettingActivity$9 implements android.view.View.OnClickListener
{
    final CameraSettingActivity activity;

     CameraSettingActivity$9(CameraSettingActivity cameraSettingActivity)
    {
        this.activity = cameraSettingActivity;
    }

    public void onClick(View view)
    {
        // The selected state blocks the chooser; only the unselected state opens it.
        if(this.activity.videoQuality.isSelected())
        {
            this.activity.showOperationFailedDialog();
        } else
        {
            this.activity.showVideoQualityDialog();
        }
    }
}
