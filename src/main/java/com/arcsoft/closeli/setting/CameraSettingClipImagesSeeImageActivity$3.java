package com.arcsoft.closeli.setting;

import android.content.Intent;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.BaseResult;

/**
 * Delete reply. Code 0 sets RESULT_OK (-1) with the same action string a rename uses, then closes
 * the screen. A null result or any other code shows a failure toast and keeps the screen open. A
 * null result is logged as -1.
 */
class CameraSettingClipImagesSeeImageActivity$3
    implements ResultCallback<BaseResult>
{

    @Override
    public void onResult(BaseResult ret) {
        Logger.log("CameraSettingClipImagesSeeImageActivity", (new StringBuilder()).append("deleteImage ret is ").append(ret != null ? ret.getCode() : -1).toString());
        if (ret != null && ret.getCode() == 0) {
            Intent intent = new Intent();
            intent.setAction("com.loosafe17see.ali.ResultActionSetClipImageRename");
            activity.setResult(-1, intent);
            activity.finish();
        } else {
            DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.schedule_clip_images_delete_failed_et));
        }
    }

    CameraSettingClipImagesSeeImageActivity$3(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity) {
        activity = cameraSettingClipImagesSeeImageActivity;
    }

    final CameraSettingClipImagesSeeImageActivity activity;
}
