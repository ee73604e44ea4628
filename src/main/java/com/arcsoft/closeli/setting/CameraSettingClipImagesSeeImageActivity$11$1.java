package com.arcsoft.closeli.setting;

import android.content.Intent;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.BaseResult;

/**
 * Rename reply. Only code 0 counts as success. A null result or any other code shows a failure
 * toast and leaves the title and imageName unchanged.
 */
class CameraSettingClipImagesSeeImageActivity$11$1 implements ResultCallback<BaseResult> {
    final CameraSettingClipImagesSeeImageActivity$11 clickListener;

    CameraSettingClipImagesSeeImageActivity$11$1(CameraSettingClipImagesSeeImageActivity$11 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(BaseResult ret) {
        Logger.log("CameraSettingClipImagesSeeImageActivity", "SetImageName result is " + (ret == null ? null : Integer.valueOf(ret.getCode())));
        if (ret == null || ret.getCode() != 0) {
            DeviceUtils.showToast(this.clickListener.activity.getApplicationContext(), this.clickListener.activity.getResources().getString(R.string.schedule_clip_images_rename_failed_et));
            return;
        }
        // On success the title and imageName take the new name. RESULT_OK (-1) with the rename
        // action is set so the calling screen learns of the change.
        this.clickListener.activity.imageName = this.clickListener.activity.newName;
        this.clickListener.activity.titleView.setText(this.clickListener.activity.imageName);
        Intent intent = new Intent();
        intent.setAction("com.loosafe17see.ali.ResultActionSetClipImageRename");
        this.clickListener.activity.setResult(-1, intent);
    }
}
