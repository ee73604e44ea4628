/*
 * After the day wheel settles, rebuilds the controller's hour list and then its minute list, and
 * moves both wheels to the previously chosen labels when they still exist. The first day starts at
 * startHour/startMinute, the last day stops before curHour/curMinute, and every other day spans
 * all 24 hours and 60 minutes. The lists and indices are shared with the other wheel listeners and
 * ConfirmTimeClickListener, so they must stay in step with the wheels.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.widget.spinnerwheel.AbstractWheel;
import com.arcsoft.closeli.widget.spinnerwheel.WheelScrollListener;

/**
 * Rebuilds the hour and minute lists after the day wheel changes.
 */
class HourWheelScrollListener implements WheelScrollListener {

    final MediaPlayerController controller;
    final AbstractWheel dayWheel;
    final AbstractWheel hourWheel;
    final AbstractWheel minuteWheel;

    HourWheelScrollListener(MediaPlayerController controller, AbstractWheel dayWheel, AbstractWheel hourWheel, AbstractWheel minuteWheel) {
        this.controller = controller;
        this.dayWheel = dayWheel;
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

        // Stored first because the hour and minute ranges depend on which day is chosen.
        controller.dateIndex = dayWheel.getCurrentItem();

        // update hour list
        String oldHour = controller.hourIndex >= 0 ? controller.hourList.get(controller.hourIndex) : null;
        // The old hour label is captured before the list is cleared. -1 then means no match has
        // been found yet.
        controller.hourIndex = -1;
        controller.hourList.clear();

        // Index 0 is the first day, starting at startHour (e.g. 21 gives 21..23). The last index
        // stops before curHour (e.g. 9 gives 00..08). Any other day gets 00..23.
        if (controller.dateIndex == 0) {

            // update start
            for (int i = controller.startHour; i < 24; i++) {
                // Zero-padding to two characters (7 becomes "07") keeps labels comparable across
                // rebuilds and parseable by ConfirmTimeClickListener.
                if (i < 10) {
                    controller.hourList.add("0" + i);
                } else {
                    controller.hourList.add("" + i);
                }
            }

        } else if (controller.dateIndex == controller.dateList.size() - 1) {

            // update end
            for (int i = 0; i < controller.curHour; i++) {
                if (i < 10) {
                    controller.hourList.add("0" + i);
                } else {
                    controller.hourList.add("" + i);
                }
            }

        } else {

            // 00:00:00-23:59:59
            for (int i = 0; i < 24; i++) {
                if (i < 10) {
                    controller.hourList.add("0" + i);
                } else {
                    controller.hourList.add("" + i);
                }
            }
        }

        for (int i = 0; i < controller.hourList.size(); i++) {
            if (controller.hourList.get(i).equalsIgnoreCase(oldHour)) {

                controller.hourIndex = i;
                break;
            }
        }

        // With no match, or no previous hour, the last entry is chosen. If the list is empty
        // (curHour 0 on the last day), the index becomes -1.
        if (controller.hourIndex == -1) {

            controller.hourIndex = controller.hourList.size() - 1;
        }

        hourWheel.invalidateItemsLayout(true);
        hourWheel.setCurrentItem(controller.hourIndex);

        // update minute list
        String oldMinute = controller.minuteIndex >= 0 ? controller.minuteList.get(controller.minuteIndex) : null;
        // The minute list depends on the new hourIndex, so it must be rebuilt after the hour
        // selection above.
        controller.minuteIndex = -1;
        controller.minuteList.clear();

        // hourIndex is a list position, not an hour value. Position 0 of the first day is
        // startHour. On the last day, curHour-1 is the final hour. For example, curHour 9 and
        // curMinute 15 at position 8 offer minutes 00..14.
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

        // Same fallback as for hours: the last minute entry, or -1 when the list is empty.
        if (controller.minuteIndex == -1) {

            controller.minuteIndex = controller.minuteList.size() - 1;
        }

        minuteWheel.invalidateItemsLayout(true);
        minuteWheel.setCurrentItem(controller.minuteIndex);
    }
}
