package com.arcsoft.closeli.setting;

/** The callback CameraSettingDetailsFragment reports to (see FragmentResultCallback). */
public interface SettingResultListener extends FragmentResultCallback {
}
