/*
 * Opens the cloud-recording schedule editor for the current camera. If the cloud-recording-off row
 * is selected, the click only shows the operation-failed dialog. Otherwise the profile's schedule
 * values are converted one by one into ScheduleInfo entries and handed to the editor, with the
 * camera's source id and a schedule-type tag.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.xmpp.ScheduleInfo;
import com.arcsoft.esd.ValueInfo;

import java.util.ArrayList;

class CloudRecordingScheduleClickListener implements android.view.View.OnClickListener
{
    final CameraSettingActivity activity;

     CloudRecordingScheduleClickListener(CameraSettingActivity cameraSettingActivity)
    {
        this.activity = cameraSettingActivity;
    }

    public void onClick(View view)
    {
        if(this.activity.cloudRecordingOffSchedule.isSelected())
        {
           this.activity.showOperationFailedDialog();
        } else
        {
            // Stays empty when the profile, its schedule or its value list is missing, so the
            // editor then opens with no entries instead of failing.
            ArrayList scheduleList = new ArrayList();
            if(this.activity.profile != null && this.activity.profile.cScheduleCloudRecord != null)
            {
                ValueInfo valueList[] = this.activity.profile.cScheduleCloudRecord.valueList;
                if(valueList != null)
                {
                    ValueInfo values[] = valueList;
                    int count = values.length;
                    for(int index = 0; index < count; index++)
                    {
                        ValueInfo valueInfo = values[index];
                        // Order is kept: entry i of the list comes from valueList[i].
                        scheduleList.add(ScheduleInfo.fromValueInfo(valueInfo, this.activity.camera));
                    }

                }
            }
            Intent intent = new Intent(this.activity, CameraSettingScheduleActivity.class);
            intent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
            // The editor reads this tag to tell which kind of schedule it is editing.
            intent.putExtra("com.loosafe17see.ali.ScheduleType", "com.loosafe17see.ali.ScheduleCloudRecording");
            intent.putExtra("com.loosafe17see.ali.ScheduleList", scheduleList);
            this.activity.startActivityForResult(intent, 0);
        }
    }
}
