/*
 * Opens a date picker seeded with the activity's selected year, month and day, and adds a cancel
 * button. The picked date goes through DateSetListener, which reaches the activity via this
 * listener.
 */
package com.arcsoft.closeli.calendar;

import android.view.View;

import com.arcsoft.closeli.widget.DateDialog;
import com.loosafe17see.ali.R;

class TitleClickListener implements android.view.View.OnClickListener {
    final MonthActivity activity;

    TitleClickListener(MonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DateDialog dialog = new DateDialog(this.activity, new DateSetListener(this), this
                .activity.selectedTime.year, this.activity.selectedTime.month, this.activity.selectedTime.monthDay);
        dialog.setButton2(this.activity.getResources().getString(R.string.common_btn_cancel),
                new CancelClickListener(this, dialog));
        dialog.show();
    }
}
