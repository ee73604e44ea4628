package com.arcsoft.closeli.setting;

/** The callback a camera setting fragment reports to (see FragmentResultCallback). */
public interface CameraActivity extends FragmentResultCallback {
}
