/*
 * Takes the face manager fragment's result, closes the fragment, clears both references the click
 * listener set and refreshes the face subtitle; the bundle is never read.
 */
package com.arcsoft.closeli.setting;

import android.os.Bundle;

class FaceManagerFragmentHost implements CameraActivity {

    final FaceManagerClickListener clickListener;

    FaceManagerFragmentHost(FaceManagerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Bundle result) {
        // If a result comes again after closing, it only refreshes the subtitle.
        if (this.clickListener.activity.faceManagerFragment != null) {
            this.clickListener.activity.faceManagerFragment.close();
            this.clickListener.activity.faceManagerFragment = null;
            this.clickListener.activity.currentDialogFragment = null;
        }
        this.clickListener.activity.updateFaceSubtitle();
    }
}
