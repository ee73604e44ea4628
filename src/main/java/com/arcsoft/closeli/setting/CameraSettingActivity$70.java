package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.cloud.TimelineQueryListener;
import com.arcsoft.closeli.cloud.TimelineQueryTask;

class CameraSettingActivity$70 implements TimelineQueryListener {

    final CameraSettingActivity activity;

    CameraSettingActivity$70(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryResult(TimelineQueryTask task, boolean success, int type) {
        // task and type are ignored.
        this.activity.handler.post(new CameraSettingActivity$70$1(this, success));
    }
}
