package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$57 implements DialogInterface.OnClickListener {

    final CameraSettingActivity activity;

    CameraSettingActivity$57(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // List order runs opposite to the codes: item 0 gives 3 (High) and item 2 gives 1 (Low);
        // any other index leaves the value as it was.
        if (which == 0) {
            this.activity.videoQuality = 3;
        } else if (which == 1) {
            this.activity.videoQuality = 2;
        } else if (which == 2) {
            this.activity.videoQuality = 1;
        }
    }
}
