package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar for levels: tick marks divide the track into sections, and callers snap the
 * progress to the section boundaries (SECTION_PERCENTS of the maximum).
 */
public class DrawSeekBar extends SeekBar {
    public static final double[] SECTION_PERCENTS = {0, 0.25, 0.5, 0.75, 1.0};
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int sections;

    public DrawSeekBar(Context context) {
        this(context, null);
    }

    public DrawSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint.setColor(Color.LTGRAY);
        tickPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Number of ticks drawn along the track. */
    public void setSection(int sections) {
        this.sections = sections;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (sections > 1) {
            float left = getPaddingLeft();
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float y = getHeight() / 2f;
            float half = 4 * getResources().getDisplayMetrics().density;
            for (int i = 0; i < sections; i++) {
                float x = left + width * i / (sections - 1);
                canvas.drawLine(x, y - half, x, y + half, tickPaint);
            }
        }
        super.onDraw(canvas);
    }
}
