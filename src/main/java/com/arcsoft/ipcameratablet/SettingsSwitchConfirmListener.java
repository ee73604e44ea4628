/*
 * Handles a dialog button by passing the captured camera and switch to the page's setCameraSwitch.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.widget.SettingsSwitch;

class SettingsSwitchConfirmListener implements DialogInterface.OnClickListener {
    final MainTabletPage page;
    final CameraDevice item;
    final SettingsSwitch distinctionSwitch;

    SettingsSwitchConfirmListener(MainTabletPage page, CameraDevice item, SettingsSwitch distinctionSwitch) {
        this.page = page;
        this.item = item;
        this.distinctionSwitch = distinctionSwitch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is ignored; any click applies the switch to this camera.
        page.setCameraSwitch(item, distinctionSwitch);
    }
}
