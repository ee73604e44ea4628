package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.loosafe17see.ali.R;

class CameraSettingActivity$70$1 implements Runnable {

    /**
     * Query outcome captured from the listener so that it can be read later, when the handler runs
     * this.
     */
    final boolean success;

    final CameraSettingActivity$70 queryListener;

    CameraSettingActivity$70$1(CameraSettingActivity$70 queryListener, boolean success) {
        this.queryListener = queryListener;
        this.success = success;
    }

    @Override
    public void run() {
        // Loading is dismissed in both outcomes, before the branch.
        this.queryListener.activity.dismissLoading();
        if (this.success) {
            TimelineDataManager.getInstance().refresh();
        } else {
            this.queryListener.activity.showToast(R.string.common_fail_et);
        }
    }
}
