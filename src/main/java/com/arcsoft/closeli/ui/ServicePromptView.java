/*
 * Builds a horizontal banner in code: a note that takes the spare width, filled with the app's
 * label through a format string, and a button whose click goes to the VideoActionListener's
 * onPurchase. The host shows or removes the banner with setVisible.
 */
package com.arcsoft.closeli.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loosafe17see.ali.R;

/**
 * The header over the recorded videos of a camera without a cloud plan: a note and a button
 * that opens the plan purchase.
 */
public class ServicePromptView extends LinearLayout {
    public ServicePromptView(Activity activity, final VideoActionListener listener) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Padding is 12 dp in pixels, with the fraction dropped by the cast; at density 2.0 that
        // is 24 px on every side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.rgb(0xff, 0xf4, 0xe0));
        TextView note = new TextView(activity);
        note.setText(String.format(activity.getString(R.string.record_page_new_dvr_ed),
                activity.getApplicationInfo().loadLabel(activity.getPackageManager())));
        // Width 0 with weight 1 gives the note all the width the button leaves, so a long note
        // wraps instead of pushing the button out.
        addView(note, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button buy = new Button(activity);
        buy.setText(R.string.record_page_dvr_subscribe_ed);
        buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then does nothing.
                if (listener != null) {
                    listener.onPurchase();
                }
            }
        });
        addView(buy);
    }

    public void setVisible(boolean visible) {
        // GONE instead of INVISIBLE, so the hidden banner also gives up its space in the parent.
        setVisibility(visible ? VISIBLE : GONE);
    }
}
