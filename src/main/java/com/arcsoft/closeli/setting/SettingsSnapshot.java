package com.arcsoft.closeli.setting;

/** The sensitivity values MotionSensitivityFragment had before a change, for undoing it. */
class SettingsSnapshot {
    final MotionSensitivityFragment fragment;
    int motionSensitivity;
    int motionSensitivityLevel;
    int soundSensitivity;
    int soundSensitivityLevel;

    SettingsSnapshot(MotionSensitivityFragment fragment) {
        this.fragment = fragment;
    }
}
