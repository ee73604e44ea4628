/*
 * Handles a dialog button by putting a settings switch back to the opposite of a captured checked
 * value.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.closeli.widget.SettingsSwitch;

class SettingsSwitchCancelListener implements DialogInterface.OnClickListener {
    final MainTabletPage page;
    final SettingsSwitch distinctionSwitch;
    /**
     * Value the switch is flipped away from on click; true leaves it unchecked.
     */
    final boolean checked;

    SettingsSwitchCancelListener(MainTabletPage page, SettingsSwitch distinctionSwitch, boolean checked) {
        this.page = page;
        this.distinctionSwitch = distinctionSwitch;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        distinctionSwitch.setChecked(!checked, false);
    }
}
