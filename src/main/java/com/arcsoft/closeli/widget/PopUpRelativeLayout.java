package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A panel that pops up over the player, with or without its dimmed background. */
public class PopUpRelativeLayout extends RelativeLayout {
    private static final int POPUP_BG = Color.argb(0xcc, 0x11, 0x11, 0x11);

    public PopUpRelativeLayout(Context context) {
        super(context);
    }

    public PopUpRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPopUpBgVisible(boolean visible) {
        setBackgroundColor(visible ? POPUP_BG : Color.TRANSPARENT);
    }
}
