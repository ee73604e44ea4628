/*
 * Background task that loads the camera's current settings profile and hands it to the activity.
 * doInBackground fetches the profile off the UI thread by source id and device id. onPostExecute
 * then records an analytics step, hides the loading indicator, applies the profile and, when the
 * profile is null, shows a load-failed dialog.
 */
package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.esd.Profile;

class CameraSettingActivity$33 extends BaseAsyncTask<Void, Void, Profile> {
    final CameraSettingActivity activity;

    CameraSettingActivity$33(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    protected Profile doInBackground(Void[] paramArrayOfVoid) {
        return fetchProfile(paramArrayOfVoid);
    }

    @Override
    protected void onPostExecute(Profile paramProfile) {
        applyLoadedProfile(paramProfile);
    }

    protected Profile fetchProfile(Void... paramArrayOfVoid) {
        Profile localProfile = null;
        try {
            localProfile = PurchaseManager.getCurrentSettingByDevice(activity.camera.getSrcId(), activity.camera.getDid());
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return localProfile;
    }

    protected void applyLoadedProfile(Profile paramProfile) {
        Analytics.track(CameraAction.GetCameraInfo, SetupStep.Step2);
        activity.dismissLoading();
        CameraSettingActivity.applyProfile(activity, paramProfile);
        // The profile is applied before this check, so a null profile still reaches applyProfile.
        if (paramProfile == null) {
            activity.showLoadFailedDialog();
        }
    }
}
