/*
 * Gathers the title, the content view and the button texts and listeners through setters that each
 * return the builder, then create lays them out in code in a vertical layout. Any part left null
 * is skipped, but the button row is added even when it is empty. create can be called again and
 * builds a new dialog from the same settings.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a CustomDialog: a title, the caller's view and up to two buttons. A button's listener
 * gets the click; the dialog stays open until the listener closes it.
 */
public class CustomDialogBuilder {
    private final Context context;
    private CharSequence title;
    private View view;
    private CharSequence negativeText;
    private View.OnClickListener negativeListener;
    private CharSequence positiveText;
    private View.OnClickListener positiveListener;

    public CustomDialogBuilder(Context context) {
        this.context = context;
    }

    public CustomDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CustomDialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public CustomDialogBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public CustomDialogBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public CustomDialog create() {
        CustomDialog dialog = new CustomDialog(context);
        // The window title is turned off because the title is drawn as a TextView inside the
        // content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels sets the outer padding and the gap below the title; at density 1.5 it is
        // 24 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setPadding(0, 0, 0, pad);
            root.addView(titleView);
        }
        if (view != null) {
            // A view can have only one parent, so it is detached first; otherwise addView throws
            // IllegalStateException. Calling create a second time moves the view out of the first
            // dialog.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            root.addView(view);
        }
        LinearLayout buttons = new LinearLayout(context);
        // The buttons are aligned to the end edge, and the negative button is placed before the
        // positive one.
        buttons.setGravity(Gravity.END);
        if (negativeText != null) {
            Button negative = new Button(context);
            negative.setText(negativeText);
            // The listener receives only the clicked View, not the dialog. With a null listener
            // the button does nothing and the dialog stays open.
            negative.setOnClickListener(negativeListener);
            buttons.addView(negative);
        }
        if (positiveText != null) {
            Button positive = new Button(context);
            positive.setText(positiveText);
            positive.setOnClickListener(positiveListener);
            buttons.addView(positive);
        }
        root.addView(buttons);
        dialog.setContentView(root);
        return dialog;
    }
}
