package com.arcsoft.closeli.setting;

import android.view.View;

class CameraSettingClipImagesSeeImageActivity$6
    implements android.view.View.OnClickListener
{

    /**
     * Saves under the image id, so reopening this image loads it locally instead of downloading. A
     * null bitmap makes this a no-op.
     */
    @Override
    public void onClick(View view)
    {
        activity.saveImage(activity.bitmap, activity.imageId);
    }

    CameraSettingClipImagesSeeImageActivity$6(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity)
    {
        activity = cameraSettingClipImagesSeeImageActivity;
    }

    final CameraSettingClipImagesSeeImageActivity activity;
}
