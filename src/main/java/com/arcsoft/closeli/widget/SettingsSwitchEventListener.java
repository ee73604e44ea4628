package com.arcsoft.closeli.widget;

/** Told when the user touches a SettingsSwitch, before it changes. */
public interface SettingsSwitchEventListener {
    void onSwitchTouched();
}
