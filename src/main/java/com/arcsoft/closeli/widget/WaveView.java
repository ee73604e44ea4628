/*
 * Draws three rings from the centre that grow and fade while waving is on, redrawing itself every
 * 40 ms; with waving off, the rings are drawn once at their current size.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Radio waves going out from the middle while a device is being reached. */
public class WaveView extends View {
    private static final int WAVES = 3;
    private static final long FRAME_MS = 40;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final WaveState[] waves = new WaveState[WAVES];
    private boolean waving;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < WAVES; i++) {
            waves[i] = new WaveState(this);
            waves[i].color = Color.rgb(0x2d, 0xb7, 0xf5);
            // Phases 0, 1/3 and 2/3 space the rings evenly across the cycle.
            waves[i].phase = i / (float) WAVES;
        }
    }

    public void setMbStartWaving(boolean start) {
        waving = start;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (WaveState wave : waves) {
            paint.setColor(wave.color);
            paint.setAlpha((int) (255 * (1 - wave.phase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * wave.phase, paint);
            if (waving) {
                // Each frame adds 0.02 and wraps at 1, so a ring takes 50 frames, about 2 s at 40
                // ms each, to go from the centre to the edge. At phase 0.5 it has half the radius
                // and alpha 127.
                wave.phase = (wave.phase + 0.02f) % 1f;
            }
        }
        if (waving) {
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
