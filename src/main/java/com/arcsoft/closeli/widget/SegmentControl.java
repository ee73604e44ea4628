/*
 * setText builds equal-width text segments and keeps one highlighted. A tap highlights its segment
 * through select and then reports the position. setText only restores the highlight and does not
 * tell the listener.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of segments of which one is chosen; the listener hears the chosen position. */
public class SegmentControl extends LinearLayout {
    private SelectionListener listener;
    private int selected;

    public SegmentControl(Context context) {
        super(context);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call drops the old segments; width 0 with weight 1 shares the row evenly among the new
     * ones.
     */
    public void setText(String... texts) {
        removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.length; i++) {
            // Copied on each pass, so every click handler keeps its own index.
            final int position = i;
            TextView segment = new TextView(getContext());
            segment.setText(texts[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(pad, pad, pad, pad);
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (listener != null) {
                        listener.onSelected(position);
                    }
                }
            });
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Keeps the old choice if it still exists, else takes the last segment: choice 3 with two
        // texts becomes 1; with no texts, -1 marks nothing.
        select(Math.min(selected, texts.length - 1));
    }

    private void select(int position) {
        selected = position;
        // Every child is recoloured, so the old highlight clears; the children must be TextViews,
        // which setText ensures.
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean chosen = i == position;
            segment.setBackgroundColor(chosen ? Color.rgb(0x2d, 0xb7, 0xf5) : Color.TRANSPARENT);
            segment.setTextColor(chosen ? Color.WHITE : Color.rgb(0x2d, 0xb7, 0xf5));
        }
    }

    public void setOnSegmentControlClickListener(SelectionListener listener) {
        this.listener = listener;
    }
}
