/*
 * Reacts to video broadcasts only for the device whose id equals the activity's macId. A change
 * redraws the shown month in place. A completion re-runs setDate with the current selection and no
 * animation, which swaps in the other page and reloads its events.
 */
package com.arcsoft.closeli.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VideoReceiver extends BroadcastReceiver {
    final MonthActivity activity;

    VideoReceiver(MonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.loosafe17see.ali.videochanged")) {
            String devId = intent.getStringExtra("com.loosafe17see.ali.devid");
            if (this.activity.macId.equals(devId)) {
                MonthView nextView = (MonthView) this.activity.switcher.getCurrentView();
                nextView.refresh();
                nextView.requestFocus();
            }
        } else if (action.equals("com.loosafe17see.ali.videocompleted")) {
            String completedDevId = intent.getStringExtra("com.loosafe17see.ali.devid");
            if (this.activity.macId.equals(completedDevId)) {
                this.activity.setDate(this.activity.selectedTime, false);
            }
        }
    }
}
