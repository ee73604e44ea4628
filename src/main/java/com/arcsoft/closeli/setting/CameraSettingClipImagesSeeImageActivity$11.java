package com.arcsoft.closeli.setting;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.api.ApiFactory;

class CameraSettingClipImagesSeeImageActivity$11
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * OK button of the rename dialog. A blank name shows a toast, and the dialog is not dismissed
     * here. Any other name ends with the keyboard hidden and the dialog dismissed.
     */
    @Override
    public void onClick(DialogInterface dlg, int whichButton)
    {
        CompatUtils.setDialogShowing(dlg, false);
        activity.newName = nameEditText.getText().toString().trim();
        if (activity.newName == null || activity.newName.trim().equals(""))
        {
            DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.schedule_clip_images_empty_et));
        } else
        {
            CompatUtils.setDialogShowing(dlg, true);
            // The server is called only when the name changed; an unchanged name just closes the
            // dialog. newName is stored on the activity first so the callback can apply it.
            if (!activity.newName.equals(name))
            {
                CameraDevice cameraDevice = CameraManager.getInstance().getCameraInfo(activity.deviceId);
                // This call is asynchronous, and the dialog is dismissed without waiting for the
                // reply.
                ApiFactory.getInstance().getClipImageService().renameImage(activity.imageId, activity.deviceId, activity.newName,
                        cameraDevice.getRegion(), new CameraSettingClipImagesSeeImageActivity$11$1(this));
            }
            DeviceUtils.hideSoftInput(activity.getApplicationContext(), view);
            dlg.dismiss();
        }
    }

    CameraSettingClipImagesSeeImageActivity$11(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity, EditText edittext, String s, View view1)
    {
        activity = cameraSettingClipImagesSeeImageActivity;
        nameEditText = edittext;
        name = s;
        view = view1;
    }

    final CameraSettingClipImagesSeeImageActivity activity;
    final EditText nameEditText;
    final String name;
    final View view;
}
