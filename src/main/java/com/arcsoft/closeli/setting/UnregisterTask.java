/*
 * Unregisters the device off the main thread and handles the outcome back on it: doInBackground
 * hands off to unregister, which calls PurchaseManager with the camera's did, its source id and
 * the option flag, and onPostExecute passes the resulting Boolean to onUnregisterResult.
 */
package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.loosafe17see.ali.R;

class UnregisterTask extends BaseAsyncTask {

    final boolean option;

    final CameraSettingActivity activity;

    UnregisterTask(CameraSettingActivity activity, boolean option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return unregister((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object x0) {
        onUnregisterResult((Boolean) x0);
    }

    protected Boolean unregister(Void... voids) {
        return PurchaseManager.unregisterDevice(this.activity.camera.getDid(), this.activity.camera.getSrcId(), this.option);
    }

    protected void onUnregisterResult(Boolean result) {
        Logger.log("CameraSetting", "removeCamera--by unregisterDevice result=" + result);
        // Success deletes the camera locally and failure only shows a toast; either way the
        // loading indicator is dismissed afterwards.
        if (result.booleanValue()) {
            this.activity.deleteCamera();
        } else {
            this.activity.showToastResource(R.string.common_fail_et);
        }
        this.activity.dismissLoading();
    }
}
