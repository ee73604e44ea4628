/*
 * Forwards each size change, with the new and old width and height, to a single listener that can
 * be swapped, or cleared with null.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout that reports its size changes, e.g. when the soft keyboard opens. */
public class ResizedRelativeLayout extends RelativeLayout {
    public interface OnResizeListener {
        void OnResize(int width, int height, int oldWidth, int oldHeight);
    }

    private OnResizeListener listener;

    public ResizedRelativeLayout(Context context) {
        super(context);
    }

    public ResizedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On the first layout Android reports the old width and height as 0, which lets a listener
        // tell the first sizing from later resizes.
        if (listener != null) {
            listener.OnResize(w, h, oldw, oldh);
        }
    }
}
