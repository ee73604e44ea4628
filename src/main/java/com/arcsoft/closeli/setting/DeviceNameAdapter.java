package com.arcsoft.closeli.setting;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Name suggestions on the rename screen (CameraSettingDeviceNameEditActivity). The list filters by
 * the typed prefix; filtering by "" shows every suggestion.
 */
class DeviceNameAdapter extends ArrayAdapter<String> {
    private static final String[] SUGGESTIONS = {
            "Living Room", "Bedroom", "Kitchen", "Baby Room", "Front Door", "Back Door",
            "Garage", "Garden", "Office", "Hallway", "Dining Room", "Backyard"
    };

    final CameraSettingDeviceNameEditActivity activity;

    DeviceNameAdapter(Context context, CameraSettingDeviceNameEditActivity activity) {
        super(context, android.R.layout.simple_list_item_1, SUGGESTIONS.clone());
        this.activity = activity;
    }
}
