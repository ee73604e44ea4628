/*
 * Opens the schedule editor for the camera's turn-off schedule, unless the off-schedule row is
 * selected, in which case only a failure dialog is shown. The profile's cScheduleTurnOff values
 * become ScheduleInfo entries, and these are sent with the camera's source id and the turn-on/off
 * schedule type. The editor is started for a result with request code 0, so its answer comes back
 * to CameraSettingActivity.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.xmpp.ScheduleInfo;
import com.arcsoft.esd.ValueInfo;

import java.util.ArrayList;

class CameraOffScheduleClickListener implements View.OnClickListener {

    final CameraSettingActivity activity;

    CameraOffScheduleClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While cameraOffSchedule is selected, editing is refused and no screen is started.
        if (this.activity.cameraOffSchedule.isSelected()) {
            this.activity.showOperationFailedDialog();
            return;
        }
        ArrayList<ScheduleInfo> offScheduleList = new ArrayList<>();
        // A null profile, schedule or value list leaves the list empty, so the editor still opens,
        // with no entries.
        if (!(this.activity.profile == null || this.activity.profile.cScheduleTurnOff == null || this.activity.profile.cScheduleTurnOff.valueList == null)) {
            for (ValueInfo valueInfo : this.activity.profile.cScheduleTurnOff.valueList) {
                offScheduleList.add(ScheduleInfo.fromValueInfo(valueInfo, this.activity.camera));
            }
        }
        Intent intent = new Intent(this.activity, CameraSettingScheduleActivity.class);
        intent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
        intent.putExtra("com.loosafe17see.ali.ScheduleType", "com.loosafe17see.ali.ScheduleCameraTurnOnOff");
        intent.putExtra("com.loosafe17see.ali.ScheduleList", offScheduleList);
        this.activity.startActivityForResult(intent, 0);
    }
}
