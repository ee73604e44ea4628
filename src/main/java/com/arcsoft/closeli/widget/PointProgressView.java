/*
 * Draws POINTS dots across the view and keeps itself animating: each draw while visible lights the
 * next dot and schedules another draw STEP_MS later, so the highlight walks left to right and
 * wraps.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots lit one after the other, showing that a step is under way. */
public class PointProgressView extends View {
    private static final int POINTS = 5;
    private static final long STEP_MS = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pointColor = Color.rgb(0x2d, 0xb7, 0xf5);
    private int current;

    public PointProgressView(Context context) {
        super(context);
    }

    public PointProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPointColor(int color) {
        pointColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits both ways: a 300 by 40 view gives step 60, radius min(20, 20) = 20, and
        // centres at 30, 90, up to 270.
        float radius = Math.min(getHeight() / 2f, getWidth() / (POINTS * 3f));
        float step = getWidth() / (float) POINTS;
        for (int i = 0; i < POINTS; i++) {
            paint.setColor(pointColor);
            paint.setAlpha(i == current ? 255 : 80);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, paint);
        }
        // Once hidden, this draw posts no follow-up, so the dot stops moving.
        if (getVisibility() == VISIBLE) {
            current = (current + 1) % POINTS;
            postInvalidateDelayed(STEP_MS);
        }
    }
}
