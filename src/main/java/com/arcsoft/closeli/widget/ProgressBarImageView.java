/*
 * Draws the image and then a ring arc over it. In indeterminate mode each draw paints a quarter
 * arc, moves its start and posts the next frame, so the arc spins on its own. Otherwise the arc's
 * sweep follows the device's update progress. That progress is read at draw time, so a change
 * shows on the next invalidate.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.arcsoft.closeli.data.CameraDevice;

/**
 * An icon with a progress ring around it. The ring shows the update progress of its camera, or
 * turns round and round while indeterminate.
 */
public class ProgressBarImageView extends ImageView {
    private static final long FRAME_MS = 50;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private CameraDevice device;
    private boolean indeterminate;
    private int arcAngle;

    public ProgressBarImageView(Context context) {
        this(context, null);
    }

    public ProgressBarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0x2d, 0xb7, 0xf5));
    }

    public void setProgressBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDevice(CameraDevice device) {
        this.device = device;
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    /** Start angle of the ring, in degrees. */
    public void setArcAngle(int angle) {
        arcAngle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the centred stroke from being cut off at the view
        // edges.
        float inset = paint.getStrokeWidth();
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (indeterminate) {
            canvas.drawArc(ring, arcAngle, 90, false, paint);
            // At 12 degrees every 50 ms the arc makes a full turn in 30 frames, or 1.5 seconds.
            arcAngle = (arcAngle + 12) % 360;
            postInvalidateDelayed(FRAME_MS);
        } else {
            int progress = device == null ? 0 : Math.max(0, Math.min(100, device.getUpdateProgress()));
            // Canvas angle 0 points right, so minus 90 starts the arc at the top; progress 50
            // sweeps 180 degrees, half the ring.
            canvas.drawArc(ring, arcAngle - 90, progress * 3.6f, false, paint);
        }
    }
}
