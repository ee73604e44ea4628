/*
 * After the hour wheel settles, rebuilds the controller's minute list for the stored day and the
 * new hour. It then moves the minute wheel to the same minute if it is still in the list,
 * otherwise to the last one. It repeats the minute half of HourWheelScrollListener, so the range
 * rules in both classes must be changed together.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.widget.spinnerwheel.AbstractWheel;
import com.arcsoft.closeli.widget.spinnerwheel.WheelScrollListener;

class MinuteWheelScrollListener implements WheelScrollListener {

    final MediaPlayerController controller;
    final AbstractWheel hourWheel;
    final AbstractWheel minuteWheel;

    MinuteWheelScrollListener(MediaPlayerController controller, AbstractWheel hourWheel, AbstractWheel minuteWheel) {
        this.controller = controller;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {

    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        // Nothing is rebuilt unless Timeline.visibleDays is above 1.
        if (Timeline.visibleDays <= 1) {
            return;
        }

        // dateIndex is not re-read here; it keeps the value HourWheelScrollListener stored when
        // the day wheel last settled.
        controller.hourIndex = hourWheel.getCurrentItem();

        // update minute list
        String oldMinute = controller.minuteIndex >= 0 ? controller.minuteList.get(controller.minuteIndex) : null;
        // The old minute label is read before the list is cleared. -1 marks that no match has been
        // found yet.
        controller.minuteIndex = -1;
        controller.minuteList.clear();

        // For example, with startMinute 40 the first hour of the first day offers 40..59, and the
        // final hour of the last day offers 00 up to curMinute-1.
        if ((controller.dateIndex == 0) && (controller.hourIndex == 0)) {

            // update start
            for (int i = controller.startMinute; i < 60; i++) {
                if (i < 10) {
                    controller.minuteList.add("0" + i);
                } else {
                    controller.minuteList.add("" + i);
                }
            }

        } else if ((controller.dateIndex == controller.dateList.size() - 1)
                && (controller.hourIndex == controller.curHour - 1)) {

            // update end
            for (int i = 0; i < controller.curMinute; i++) {
                if (i < 10) {
                    controller.minuteList.add("0" + i);
                } else {
                    controller.minuteList.add("" + i);
                }
            }

        } else {

            // 00:00-59:59
            for (int i = 0; i < 60; i++) {
                if (i < 10) {
                    controller.minuteList.add("0" + i);
                } else {
                    controller.minuteList.add("" + i);
                }
            }
        }

        for (int i = 0; i < controller.minuteList.size(); i++) {
            if (controller.minuteList.get(i).equalsIgnoreCase(oldMinute)) {

                controller.minuteIndex = i;
                break;
            }
        }
        // An empty list (curMinute 0 in the final hour) leaves this at -1.
        if (controller.minuteIndex == -1) {

            controller.minuteIndex = controller.minuteList.size() - 1;
        }

        minuteWheel.invalidateItemsLayout(true);
        minuteWheel.setCurrentItem(controller.minuteIndex);
    }
}
