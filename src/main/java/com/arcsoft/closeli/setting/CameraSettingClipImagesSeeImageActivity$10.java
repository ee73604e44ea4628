package com.arcsoft.closeli.setting;

import android.content.DialogInterface;
import android.view.View;

import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;

class CameraSettingClipImagesSeeImageActivity$10
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * Cancel button: hides the keyboard for the dialog view and closes the rename dialog without
     * touching the name.
     */
    @Override
    public void onClick(DialogInterface dlg, int whichButton)
    {
        CompatUtils.setDialogShowing(dlg, true);
        DeviceUtils.hideSoftInput(activity.getApplicationContext(), view);
        dlg.dismiss();
    }

    CameraSettingClipImagesSeeImageActivity$10(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity, View view1)
    {
        activity = cameraSettingClipImagesSeeImageActivity;
        view = view1;
    }

    final CameraSettingClipImagesSeeImageActivity activity;
    final View view;
}
