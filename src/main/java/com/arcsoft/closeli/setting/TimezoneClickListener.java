/*
 * Click on the timezone item: when selected it shows the failure dialog, otherwise it opens the
 * timezone editor with the device's source id and stored timezone.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

class TimezoneClickListener implements View.OnClickListener {
    final CameraSettingDetailsFragment fragment;

    TimezoneClickListener(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if (fragment.timezoneView.isSelected()) {
            fragment.showOperationFailedDialog();
        } else {
            Intent intent = new Intent(
                    fragment.getActivity(),
                    CameraSettingTimezoneEditActivity.class);
            intent.putExtra("com.loosafe17see.ali.src", fragment.device.getSrcId());
            // Reads settingsInfo directly; while it is null, updateEnabledStates has disabled or
            // selected this item, so a click takes the branch above instead.
            intent.putExtra("com.loosafe17see.ali.timezone", fragment.settingsInfo.getTimezone());
            fragment.startActivityForResult(intent, 0);
        }
    }
}
