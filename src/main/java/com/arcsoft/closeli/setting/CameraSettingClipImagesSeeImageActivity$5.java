package com.arcsoft.closeli.setting;

import android.view.View;

class CameraSettingClipImagesSeeImageActivity$5
    implements android.view.View.OnClickListener
{

    /**
     * Sharing happens only once a bitmap is loaded; before that the tap shows nothing. The
     * photo-source flag is set on every tap.
     */
    @Override
    public void onClick(View view)
    {
        activity.sharePhotoDialog.setPhotoFromHemu(true);
        if (activity.bitmap != null)
        {
            activity.sharePhotoDialog.setSharePhoto(activity.bitmap);
            activity.sharePhotoDialog.show();
        }
    }

    CameraSettingClipImagesSeeImageActivity$5(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity)
    {
        activity = cameraSettingClipImagesSeeImageActivity;
    }

    final CameraSettingClipImagesSeeImageActivity activity;
}
