/*
 * Loads a CameraItem's Profile in the background and applies it on completion. The fetch uses the
 * probed DeviceInfo when one exists, and otherwise the source id and device id.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.esd.Profile;

class ProfileLoadTask extends BaseAsyncTask {
    final CameraItem owner;
    ProfileLoadTask(CameraItem host) {
        owner = host;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchProfile((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyProfile((Profile) result);
    }

    protected Profile fetchProfile(Void... args) {
        return owner.deviceInfo != null
                ? PurchaseManager.getCurrentSetting(owner.deviceInfo)
                : PurchaseManager.getCurrentSettingByDevice(owner.getTitle(), owner.getDid());
    }

    protected void applyProfile(Profile response) {
        // A null result keeps the old profile and skips notifyChanged.
        if (response != null) {
            owner.profile = response;
            owner.notifyChanged();
        }
        // While dirty is set, it schedules code 5 after 30 seconds. CameraItemHandler turns that
        // into another loadProfile, so loading repeats until dirty clears.
        if (owner.dirty) {
            owner.handler.sendEmptyMessageDelayed(5, 30000L);
        }
    }
}
