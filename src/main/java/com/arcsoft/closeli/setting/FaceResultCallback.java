package com.arcsoft.closeli.setting;

/** Told whether the person's name was saved (FaceRecognizePage.submitPersonName). */
interface FaceResultCallback {
    void onResult(boolean result);
}
