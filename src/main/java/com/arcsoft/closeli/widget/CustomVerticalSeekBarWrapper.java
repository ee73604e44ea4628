/*
 * Lays out one CustomVerticalSeekBar child so it reads vertically. The child's usesViewRotation
 * decides whether the wrapper turns it itself. onMeasure sizes the wrapper around the child,
 * swapping axes when rotated. onSizeChanged either centers an unrotated child horizontally at full
 * height, or measures a rotated child along the height and hands off to applyRotation, which sets
 * length, pivot, angle and offsets.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view that will rotate its child SeekBar in the appropriate way for VERTICAL
 * seekbars.
 */
public class CustomVerticalSeekBarWrapper extends FrameLayout {

    public CustomVerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomVerticalSeekBarWrapper(Context context) {
        this(context, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With no seek bar child, both paths skip the child and only call the superclass.
        if (isRotated()) {
            layoutRotated(w, h, oldw, oldh);
        } else {
            layoutUnrotated(w, h, oldw, oldh);
        }
    }

    private void layoutUnrotated(int w, int h, int oldw, int oldh) {
        View child = getChildSeekBar();
        if (child != null) {
            int vPaddings = getPaddingLeft() + getPaddingRight();
            int hPaddings = getPaddingTop() + getPaddingBottom();
            final FrameLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            // The bar spans the full inner height; Math.max keeps sizes non-negative when padding
            // exceeds the view.
            lp.height = Math.max(0, h - hPaddings);
            child.setLayoutParams(lp);
            // Directly measure if necessary to center positioning.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // The unconstrained measure above gives the bar's natural width for centering; the
            // next one fits it to the inner box.
            int measuredWidth = child.getMeasuredWidth();
            child.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, w - vPaddings),
                            MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - hPaddings),
                            MeasureSpec.EXACTLY));
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            // Centers by hand with a left margin, e.g. w 100, left+right padding 20 and natural
            // width 30 give (80 - 30) / 2 = 25.
            lp.leftMargin = (Math.max(0, w - vPaddings) - measuredWidth) / 2;
            child.setLayoutParams(lp);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void layoutRotated(int w, int h, int oldw, int oldh) {
        View child = getChildSeekBar();
        if (child != null) {
            int vPaddings = getPaddingLeft() + getPaddingRight();
            int hPaddings = getPaddingTop() + getPaddingBottom();
            // Axes are swapped: length is exactly the inner height, thickness capped by inner
            // width; applyRotation reads these measured sizes, so this measure must come first.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, h - hPaddings),
                    MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, w - vPaddings),
                            MeasureSpec.AT_MOST));
        }
        applyRotation(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildSeekBar();
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // An EXACTLY width is left to FrameLayout; otherwise the wrapper wraps the child plus
        // padding.
        if (child != null && widthSpecMode != MeasureSpec.EXACTLY) {
            int vpaddings = getPaddingLeft() + getPaddingRight();
            int hpaddings = getPaddingTop() + getPaddingBottom();
            int widthMeasure = MeasureSpec.makeMeasureSpec(Math.max(0, widthSpecSize - vpaddings),
                    widthSpecMode);
            int heightMeasure = MeasureSpec.makeMeasureSpec(Math.max(0, heightSpecSize - hpaddings),
                    heightSpecMode);

            int width, height;
            // The child gets the height spec as its width and vice versa, and its sizes are
            // swapped back.
            if (isRotated()) {
                child.measure(heightMeasure, widthMeasure);
                width = child.getMeasuredHeight();
                height = child.getMeasuredWidth();
            } else {
                child.measure(widthMeasure, heightMeasure);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            }
            width = width + vpaddings;
            height = height + hpaddings;
            // resolveSizeAndState keeps the wanted size within the parent's spec, e.g. 60 under
            // AT_MOST 50 becomes 50.
            widthMeasureSpec = ViewCompat.resolveSizeAndState(width, widthMeasureSpec, 0);
            heightMeasureSpec = ViewCompat.resolveSizeAndState(height, heightMeasureSpec, 0);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    void relayout() {
        applyRotation(getWidth(), getHeight());
    }

    private void applyRotation(int w, int h) {
        View child = getChildSeekBar();
        if (child != null) {
            // reverse is true for a left-to-right layout and picks the pivot side and translation
            // pair below.
            final boolean reverse = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR;
            final int baseWidth = child.getMeasuredWidth();
            final int baseHeight = child.getMeasuredHeight();
            final int angle = ((CustomVerticalSeekBar) child).getRotationAngle();
            final int vpaddings = getPaddingLeft() + getPaddingRight();
            final int hpaddings = getPaddingTop() + getPaddingBottom();
            // Centers the turned bar across the inner width, e.g. inner width 100 and thickness 40
            // give 30; base sizes come from the latest measure, before lp changes.
            final float leftOffset = (Math.max(0, w - vpaddings) - baseHeight) * 0.5f;
            final ViewGroup.LayoutParams lp = child.getLayoutParams();
            lp.width = Math.max(0, h - hpaddings);
            lp.height = LayoutParams.WRAP_CONTENT;
            child.setLayoutParams(lp);
            // Pivot at the bar's top-left when reverse, else its top-right end; the translations
            // below move the turned bar back into the box.
            ViewCompat.setPivotX(child, reverse ? 0 : Math.max(0, h - hpaddings));
            ViewCompat.setPivotY(child, 0);
            // Rotate the child seekbar based on its rotation angle.
            switch (angle) {
                // Turned 90 degrees about its left end, the bar lies left of x 0, so shifting by
                // leftOffset + baseHeight, 70 in the example, centers it. Other angles leave
                // rotation unchanged.
                case 90:
                    ViewCompat.setRotation(child, 90);
                    if (reverse) {
                        ViewCompat.setTranslationX(child, leftOffset + baseHeight);
                        ViewCompat.setTranslationY(child, 0);
                    } else {
                        ViewCompat.setTranslationX(child, -leftOffset);
                        ViewCompat.setTranslationY(child, baseWidth);
                    }
                    break;
                case 270:
                    ViewCompat.setRotation(child, 270);
                    if (reverse) {
                        ViewCompat.setTranslationX(child, leftOffset);
                        ViewCompat.setTranslationY(child, baseWidth);
                    } else {
                        ViewCompat.setTranslationX(child, -(leftOffset + baseHeight));
                        ViewCompat.setTranslationY(child, 0);
                    }
                    break;
            }
        }
    }

    /**
     * Only the first child counts, and only as a CustomVerticalSeekBar; otherwise null.
     */
    private CustomVerticalSeekBar getChildSeekBar() {
        View child = (getChildCount() > 0) ? getChildAt(0) : null;
        return child instanceof CustomVerticalSeekBar ? (CustomVerticalSeekBar) child : null;
    }

    private boolean isRotated() {
        CustomVerticalSeekBar child = getChildSeekBar();
        return child != null ? child.usesViewRotation() : false;
    }
}
