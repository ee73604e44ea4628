package com.arcsoft.closeli.setting;

import android.text.TextUtils;
import android.view.View;

class CameraSettingClipImagesSeeImageActivity$8
    implements android.view.View.OnClickListener
{

    /**
     * Delete is requested only when an image id came with the intent; without one the tap is
     * ignored.
     */
    @Override
    public void onClick(View view)
    {
        if (!TextUtils.isEmpty(activity.imageId))
        {
            activity.deleteImage(activity.imageId);
        }
    }

    CameraSettingClipImagesSeeImageActivity$8(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity)
    {
        activity = cameraSettingClipImagesSeeImageActivity;
    }

    final CameraSettingClipImagesSeeImageActivity activity;
}
