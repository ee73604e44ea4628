/*
 * Cancels the camera share away from the main thread. doInBackground calls
 * PurchaseManager.cancelShare with the source id, the target and 5, and stores the outcome.
 * onPostExecute then dismisses the progress dialog. On success it returns RESULT_OK with the
 * source id and finishes the activity; otherwise it shows a failure toast.
 */
package com.arcsoft.closeli;

import android.app.Activity;
import android.content.Intent;

import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class ShareTaskAsyncTask extends BaseAsyncTask {
    final MediaPlayerController controller;
    final String srcId;
    final String target;
    /**
     * Set in doInBackground and read in onPostExecute; it stays false when the cancel call reports
     * failure.
     */
    private boolean shared;

    ShareTaskAsyncTask(MediaPlayerController livePlayer, String sn, String target) {
        this.shared = false;
        this.controller = livePlayer;
        this.srcId = sn;
        this.target = target;
    }

    protected Void checkShare(Void... params) {
        this.shared = PurchaseManager.cancelShare(this.srcId, this.target, 5);
        return null;
    }

    protected void onShareFinished(Void params) {
        // The progress dialog is dismissed on both outcomes.
        DeviceUtils.dismissProgressDialog();
        if (this.shared) {
            Intent data = new Intent();
            data.setAction("com.loosafe17see.ali.AddCamera");
            data.putExtra("com.loosafe17see.ali.src", this.srcId);
            // The intent carries the AddCamera action and the source id
            // back to the caller.
            this.controller.activity.setResult(Activity.RESULT_OK, data);
            this.controller.activity.finish();
        } else {
            DeviceUtils.showToast(this.controller.activity, R.string.setting_share_cancel_failed_et);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return checkShare((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        onShareFinished((Void) o);
    }
}
