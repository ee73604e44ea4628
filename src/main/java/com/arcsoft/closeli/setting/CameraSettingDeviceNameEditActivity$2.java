package com.arcsoft.closeli.setting;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.closeli.utils.DeviceUtils;

class CameraSettingDeviceNameEditActivity$2 implements AdapterView.OnItemClickListener {
    final CameraSettingDeviceNameEditActivity activity;
    final DeviceNameAdapter adapter;

    CameraSettingDeviceNameEditActivity$2(final CameraSettingDeviceNameEditActivity this$0, final DeviceNameAdapter deviceNameAdapter) {
        activity = this$0;
        adapter = deviceNameAdapter;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        DeviceUtils.hideSoftInput(activity, activity.nameEditText);

        // deviceName is set before setText; the text watcher then writes the same value again. The
        // empty filter restores the full suggestion list.
        activity.deviceName = String.valueOf(adapter.getItem(position));
        activity.nameEditText.setText(activity.deviceName);
        activity.nameEditText.setSelection(activity.deviceName.length());
        adapter.getFilter().filter("");
    }
}
