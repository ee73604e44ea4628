/*
 * Background task that asks FaceManager whether face features are supported for this camera's
 * source id. If they are, it has the activity refresh its face subtitle on the UI thread.
 */
package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;

class CameraSettingActivity$35
        extends BaseAsyncTask<Void, Void, Boolean> {
    final CameraSettingActivity activity;

    CameraSettingActivity$35(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    protected Boolean doInBackground(Void[] paramArrayOfVoid) {
        return queryFaceSupport(paramArrayOfVoid);
    }

    @Override
    protected void onPostExecute(Boolean paramBoolean) {
        onFaceSupportResult(paramBoolean);
    }

    protected Boolean queryFaceSupport(Void... paramArrayOfVoid) {
        return FaceManager.getInstance().isFaceSupported(activity.getApplicationContext(), activity.camera.getSrcId());
    }

    protected void onFaceSupportResult(Boolean paramBoolean) {
        // When support is false nothing is updated, so the subtitle keeps whatever the activity
        // last set.
        if (paramBoolean) {
            activity.updateFaceSubtitle();
        }
    }
}
