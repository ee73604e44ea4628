/*
 * When a wheel stops scrolling, copies the minute wheel's current item into the controller's
 * minuteIndex. ConfirmTimeClickListener later reads that index to build the chosen time.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.widget.spinnerwheel.AbstractWheel;
import com.arcsoft.closeli.widget.spinnerwheel.WheelScrollListener;

/**
 * Stores the selected minute index.
 */
class DayWheelScrollListener implements WheelScrollListener {
    final MediaPlayerController controller;
    final AbstractWheel minuteWheel;

    DayWheelScrollListener(MediaPlayerController controller, AbstractWheel minuteWheel) {
        this.controller = controller;
        this.minuteWheel = minuteWheel;
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {

    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {

        // The scrolled wheel argument is ignored; the index always comes from the minute wheel
        // given at construction.
        controller.minuteIndex = minuteWheel.getCurrentItem();
    }
}
