package com.arcsoft.closeli.widget;

/** Told the length picked in a DurationPickerDialog. */
public interface DurationPickerListener {
    void onDurationSet(int minutes, int seconds);
}
