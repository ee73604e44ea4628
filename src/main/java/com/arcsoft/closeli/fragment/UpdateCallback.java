/*
 * Keeps the about page fragment for a camera update callback; no method of the interface is
 * overridden here.
 */
package com.arcsoft.closeli.fragment;

import com.arcsoft.closeli.cameraupdate.CameraUpdateCallback;

class UpdateCallback implements CameraUpdateCallback {

    final AboutFragment fragment;

    UpdateCallback(AboutFragment fragment) {
        this.fragment = fragment;
    }

}
