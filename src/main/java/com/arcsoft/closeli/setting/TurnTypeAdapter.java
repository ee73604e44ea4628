package com.arcsoft.closeli.setting;

import com.loosafe17see.ali.R;

/**
 * The turn-type rows of the schedule editor: row 0 is type 1 (camera on / alerts active), row 1
 * type 0 (camera off / alerts inactive), labelled as the editor labels its type row.
 */
class TurnTypeAdapter extends SingleChoiceAdapter {
    TurnTypeAdapter(CameraSettingAddAndEditScheduleActivity activity) {
        super(activity, "com.loosafe17see.ali.ScheduleCameraTurnOnOff".equalsIgnoreCase(activity.scheduleType)
                ? new String[]{activity.getString(R.string.setting_on), activity.getString(R.string.setting_off)}
                : new String[]{activity.getString(R.string.setting_active), activity.getString(R.string.setting_inactive)});
    }
}
