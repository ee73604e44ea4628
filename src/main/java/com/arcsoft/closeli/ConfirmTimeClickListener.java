/*
 * Confirm button of the date/time picker dialog. It builds a timestamp string from the selected
 * day, hour and minute entries, parses it, and scrolls the controller's timeline to that moment.
 */
package com.arcsoft.closeli;

import android.view.View;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

class ConfirmTimeClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    ConfirmTimeClickListener(MediaPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        //confirm button
        controller.confirmDialog.dismiss();
        String day = controller.dateList.get(controller.dateIndex);
        // A day entry a/b/c becomes a-b-c, and then " HH:mm" is appended from the two-digit hour
        // and minute entries. The result must match dateTimeFormat.
        String[] tmpDay = day.split("/");
        String dateString = tmpDay[0] + "-" + tmpDay[1] + "-"
                + tmpDay[2];

        String timeString = dateString + " "
                + controller.hourList.get(controller.hourIndex)
                + ":" + controller.minuteList.get(controller.minuteIndex);
        Logger.info("MediaPlayerController", "select curTime :" + timeString);

        try {
            Date selDate = controller.dateTimeFormat.parse(timeString);
            Calendar curDate = Calendar.getInstance();
            curDate.setTime(selDate);

            // Clears the flag that makes TimelineSectionListener ignore selections in live mode,
            // so the jump below can be acted on.
            controller.isLiveRefreshPending = false;

            long curTime = curDate.getTimeInMillis();
            controller.timeline.scrollToTime(curTime,
                    true, controller.cameraInfo.isSupportSdcard());

            controller.currentDayText.setText(controller.dateList.get(controller.dateIndex));
            controller.updateTimelineVisibility();
        } catch (ParseException e) {
            Logger.info("MediaPlayerController", "ParseException " + e.toString());
        }
        controller.hideControlsDelayed(2000);
    }
}
