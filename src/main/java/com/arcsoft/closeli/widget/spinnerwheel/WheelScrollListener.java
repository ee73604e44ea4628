package com.arcsoft.closeli.widget.spinnerwheel;

/** Told when the user starts and stops turning a wheel. */
public interface WheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
