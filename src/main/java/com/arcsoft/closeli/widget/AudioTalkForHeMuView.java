/*
 * A round talk button image drawn over a filled circle, with an optional outer ring whose arc
 * length shows a level from 0 to maxDecile. setDecile clamps the level and either animates decile
 * toward it or jumps straight to it, and onDraw reads decile on every frame. Colours and sizes are
 * fixed in initPaints, which scales them by screen density and picks an alternate palette when
 * either AppConfig flag is set.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.arcsoft.closeli.AppConfig;

public class AudioTalkForHeMuView extends ImageView {

    private int arcColor = 0x1AE40077;

    private int strokeColor = 0xFF8FC31F;

    private int fillColor;

    private final Paint arcPaint = new Paint();

    private final Paint strokePaint = new Paint();

    private final Paint fillPaint = new Paint();

    private float maxDecile = 100;

    private float density = 1;

    private float strokeWidth = 4;

    private float padding = 15;

    private RectF arcRect = new RectF();

    /**
     * When true, setDecile animates changes over 300 ms; when false, it applies them immediately.
     */
    boolean animationEnabled = true;

    /**
     * Current level on the 0..maxDecile scale; it starts at one third of maxDecile so a partial
     * arc shows before any level arrives.
     */
    float decile;

    public AudioTalkForHeMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        decile = maxDecile / 3;
        initPaints();
    }

    /**
     * strokeWidth is replaced by 2 dp, but padding is multiplied by density, so its 15 is read as
     * dp; for example, at density 2 the stroke is 4 px and the padding 30 px.
     */
    private void initPaints() {
        density = getResources().getDisplayMetrics().density;
        strokeWidth = density * 2;
        padding *= density;
        if (AppConfig.useAltTalkColors || AppConfig.useAltTalkColorsVariant) {
            arcColor = 0xFFABECD5;
            strokeColor = 0xFF2AD998;
            fillColor = 0xFFDBFFF2;
        } else {
            fillColor = 0xFFE40077;
        }
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
    }

    public void setDecile(float decile) {
        if (this.decile != decile) {
            float lastDecile = this.decile;
            // Out-of-range input is clamped to [0, maxDecile], so for example -5 becomes 0 and 150
            // becomes 100.
            if (decile < 0) {
                decile = 0;
            } else if (decile > maxDecile) {
                decile = maxDecile;
            }
            if (animationEnabled) {
                animateDecile(this.decile, decile);
            } else {
                this.decile = decile;
                invalidate();
            }
        }
    }

    /**
     * Any running animation is cancelled first, so the new one starts from decile's current,
     * possibly mid-animation, value instead of competing with the old one.
     */
    private void animateDecile(final float from, final float to) {
        cancelAnimation();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                decile = from + interpolatedTime * (to - from);
                invalidate();
            }
        };
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(animation);
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
        if (!this.animationEnabled) {
            cancelAnimation();
        }
    }

    private void cancelAnimation() {
        Animation animation = getAnimation();
        if (animation != null) {
            animation.cancel();
            clearAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Sizes are taken from the smaller side so the circles fit a non-square view.
        int viewSize = getWidth() < getHeight() ? getWidth() : getHeight();
        float outerRadius = (viewSize - strokeWidth) / 2;
        float innerRadius;
        // The outer ring is drawn only when the left padding exceeds the density-scaled padding;
        // otherwise the inner radius equals the outer radius and the check below skips the ring.
        if (getPaddingLeft() > padding) {
            innerRadius = outerRadius - padding;
        } else {
            innerRadius = outerRadius;
        }
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        if (outerRadius > innerRadius) {
            canvas.drawCircle(centerX, centerY, outerRadius, arcPaint);
            // The arc is centred on 90 degrees, the bottom of the circle, and grows evenly to both
            // sides; for example, decile 50 gives a sweep of 180 starting at 0, covering the lower
            // half.
            float sweepAngle = 360 * decile / maxDecile;
            arcRect.set(centerX - outerRadius,
                    centerY - outerRadius,
                    centerX + outerRadius,
                    centerY + outerRadius);
            canvas.drawArc(arcRect, 90 - sweepAngle / 2, sweepAngle, false, strokePaint);
        }

        canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);
        super.onDraw(canvas);
    }
}
