/*
 * Draws from two values, progress and text, and each setter invalidates so onDraw repaints. The
 * owner drives it: resetProgress to start, incrementProgress once per tick, setText for the label.
 */
package com.arcsoft.closeli.adddevice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise in 60 steps, one per second of a sensor's pairing time, with text
 * (the seconds left) in its middle. Each step is told to the callback.
 */
public class ProgressWheel extends View {
    /**
     * A full ring in 60 steps, so each step is 6 degrees.
     */
    private static final int STEPS = 60;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private String text = "";
    private OnTypeSelectedListener callback;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(4 * density);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(4 * density);
        barPaint.setColor(Color.rgb(0x29, 0x9c, 0xe6));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setOnProgressWheelCallBack(OnTypeSelectedListener callback) {
        this.callback = callback;
    }

    public void resetProgress() {
        progress = 0;
        invalidate();
    }

    /** One step further; the callback hears the new step. */
    public void incrementProgress() {
        // Progress stops at 60, but the callback still hears every call, so once full it keeps
        // getting 60.
        if (progress < STEPS) {
            progress++;
        }
        invalidate();
        if (callback != null) {
            callback.onTypeSelected(progress);
        }
    }

    public void setText(String text) {
        // Null becomes empty so drawText always gets a string.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by the stroke width so the stroke, drawn centered on the oval's edge, stays inside
        // the view.
        float inset = barPaint.getStrokeWidth();
        // The ring is a square centered in the view: at 200x100 px with an 8 px stroke, left is
        // 58, top is 8, and the oval is 84 px across.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        bounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Starts at -90 degrees, the top, sweeping clockwise; progress 15 sweeps 90 degrees.
        canvas.drawArc(bounds, -90, 360f * progress / STEPS, false, barPaint);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to center the text.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
