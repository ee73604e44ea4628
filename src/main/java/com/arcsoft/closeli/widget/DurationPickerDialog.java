/*
 * Shows an alert dialog with two number pickers side by side, minutes and seconds split by a
 * colon. OK passes both values to the listener, and Cancel only closes the dialog.
 */
package com.arcsoft.closeli.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/** Picks a length in minutes (0 to 59) and seconds; OK reports it to the listener. */
public class DurationPickerDialog extends AlertDialog {
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;

    public DurationPickerDialog(Context context, final DurationPickerListener listener, int minutes, int seconds) {
        super(context);
        // Both pickers share the 0 to 59 range, so both starting values are clamped in the same
        // way.
        minutePicker = picker(context, minutes);
        secondPicker = picker(context, seconds);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(minutePicker);
        TextView separator = new TextView(context);
        separator.setText(":");
        layout.addView(separator);
        layout.addView(secondPicker);
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The values are read when OK is pressed, so what the user scrolled to is
                    // reported, not the starting values.
                    listener.onDurationSet(minutePicker.getValue(), secondPicker.getValue());
                }
            }
        });
        // With a null listener, Cancel only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    private static NumberPicker picker(Context context, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(59);
        // Out-of-range starting values are clamped, not rejected: 75 shows as 59 and -3 shows as
        // 0.
        picker.setValue(Math.max(0, Math.min(59, value)));
        return picker;
    }
}
