package com.arcsoft.ipcameratablet;

/**
 * Told whether a request about a camera worked; failure carries an error code.
 */
interface ResultCallback {
    void onSuccess();

    void onFailure(int code);
}
