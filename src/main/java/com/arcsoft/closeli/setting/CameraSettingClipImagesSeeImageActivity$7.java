package com.arcsoft.closeli.setting;

import android.view.View;

class CameraSettingClipImagesSeeImageActivity$7
    implements android.view.View.OnClickListener
{

    /**
     * The dialog is prefilled with the title form of the name. That form already has its last four
     * characters cut when the extra contained ".jpg".
     */
    @Override
    public void onClick(View view)
    {
        activity.showRenameDialog(activity.imageName);
    }

    CameraSettingClipImagesSeeImageActivity$7(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity)
    {
        activity = cameraSettingClipImagesSeeImageActivity;
    }

    final CameraSettingClipImagesSeeImageActivity activity;
}
