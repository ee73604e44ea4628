/*
 * A confirm button on a dialog that offers a DVR plan upgrade. Clicking it dismisses the dialog
 * and opens HemuDVRPlanPurchaseActivity from the controller's activity, passing the current
 * camera's srcId and did as extras.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;

class DvrPlanUpgradeListener
        implements DialogInterface.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    DvrPlanUpgradeListener(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(mediaPlayerController.activity, HemuDVRPlanPurchaseActivity.class);
        //pass in srcId
        intent.putExtra("com.loosafe17see.ali.src", mediaPlayerController.cameraInfo.getSrcId());
        //pass in did
        intent.putExtra("com.loosafe17see.ali.did", mediaPlayerController.cameraInfo.getDid());
        // The activity is started for a result with request code 0, so any reply comes back
        // through that activity's result callback.
        mediaPlayerController.activity.startActivityForResult(intent, 0);
    }
}
