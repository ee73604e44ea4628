/*
 * Receives the end of a recording and posts the outcome to the controller's UI handler as a
 * CaptureSavedRunnable, so the views are updated on that handler's thread.
 */
package com.arcsoft.closeli;

import android.annotation.SuppressLint;

import com.arcsoft.closeli.relay.RecordCallback;

class CaptureCallback implements RecordCallback {
    final CaptureSaveHandler owner;

    CaptureCallback(CaptureSaveHandler owner) {
        this.owner = owner;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRecordStopped(boolean status, String msg) {
        // msg is passed along as the saved file's path.
        owner.owner.uiHandler.post(new CaptureSavedRunnable(this, status, msg));
    }
}
