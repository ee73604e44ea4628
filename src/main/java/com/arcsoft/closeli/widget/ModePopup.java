/*
 * Wraps the content in a focusable popup window and places it against the anchor, measuring the
 * content first.
 */
package com.arcsoft.closeli.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The popup with the fisheye view modes, opened from its button: above the button in portrait,
 * beside it in landscape.
 */
public class ModePopup {
    private final View anchor;
    private final boolean landscape;
    private final PopupWindow window;

    public ModePopup(Activity activity, View anchor, View content, boolean landscape) {
        this.anchor = anchor;
        this.landscape = landscape;
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a background set, a touch outside the popup closes it.
        window.setOutsideTouchable(true);
    }

    public void show() {
        View content = window.getContentView();
        // The content is measured here because its size is needed for the offsets before the
        // window lays it out.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (landscape) {
            // A drop-down starts at the anchor's bottom-left. Shifting left by the content width
            // and up by the anchor height puts the popup beside the anchor, top-aligned with it.
            window.showAsDropDown(anchor, -content.getMeasuredWidth(), -anchor.getHeight());
        } else {
            // Shifting up by the anchor height plus the content height puts the popup just above
            // the anchor: 48 and 200 give -248.
            window.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
        }
    }

    public void dismiss() {
        window.dismiss();
    }
}
