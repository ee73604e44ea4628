/*
 * Lets the user edit up to MAX_REGIONS rectangles stored in percent, so they hold for any view
 * size. Touches are converted to percent. ACTION_DOWN either picks an existing rectangle to move,
 * shows the limit hint, or starts a new rectangle in drawing. Moves update whichever target was
 * chosen, and ACTION_UP keeps a new rectangle only if it is big enough. onDraw maps each rectangle
 * back to pixels and shades inside or outside the rectangles by mask mode. setRegionList and
 * getRegionList convert to and from MotionRegionInfo.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.v2.clsdk.model.MotionRegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture on which the user draws the motion regions as rectangles: dragging on free space draws
 * a new one (at most MAX_REGIONS), touching one selects it and dragging moves it. The mask mode
 * tells how the regions apply: MASK watches inside them, MASKREV outside them, NONE turns motion
 * regions off and ignores touches. Region edges are percent of the picture (0 to 100); the mask
 * mode travels in each region's enable field as its ordinal (NONE 0, MASK 1, MASKREV 2).
 */
public class SelectRegionView extends ImageView {

    /** Told when the "no more regions" hint should show (1) or hide (0), and when a touch starts
     * inside a region (true) or the touch ends (false). */
    public interface StateListener {
        void onMoreHintChanged(int state);

        void onKeepRectChanged(boolean isInKeepRect);
    }

    public static final int MAX_REGIONS = 4;
    private static final float MIN_SIZE = 5;

    /**
     * Percent rectangles in creation order; rectAt searches from the end, so where rectangles
     * overlap the newest wins.
     */
    private final List<RectF> rects = new ArrayList<RectF>();
    /**
     * selected is the rectangle being moved or the one made last; drawing is the one being dragged
     * out, and it joins rects only on release.
     */
    private RectF selected;
    private RectF drawing;
    /**
     * Touch positions in percent: down anchors one corner of drawing, and last gives the offset
     * for each move.
     */
    private float downX, downY, lastX, lastY;
    private MaskMode maskMode = MaskMode.NONE;
    private StateListener listener;
    private final Paint maskPaint = new Paint();
    private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelectRegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        maskPaint.setColor(0x66000000);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(2 * density);
        edgePaint.setColor(Color.WHITE);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(3 * density);
        selectedPaint.setColor(0xFF2AD998);
    }

    public void setCallBack(StateListener listener) {
        this.listener = listener;
    }

    public MaskMode getDrawMaskMode() {
        return maskMode;
    }

    public void setDrawMaskMode(MaskMode mode) {
        maskMode = mode;
        invalidate();
    }

    public int getRectSize() {
        return rects.size();
    }

    /** Loads the regions; their enable field gives the mask mode, and an empty list means NONE. */
    public void setRegionList(List<MotionRegionInfo> regions) {
        rects.clear();
        selected = null;
        maskMode = MaskMode.NONE;
        if (regions != null) {
            for (MotionRegionInfo region : regions) {
                rects.add(new RectF(region.getLeft(), region.getTop(), region.getRight(), region.getBottom()));
            }
            if (!regions.isEmpty()) {
                int enable = regions.get(0).getEnable();
                // Only the first region's enable is read: 0 gives NONE, 2 gives MASKREV and any
                // other value gives MASK.
                maskMode = enable == 0 ? MaskMode.NONE : enable == 2 ? MaskMode.MASKREV : MaskMode.MASK;
            }
        }
        invalidate();
    }

    public ArrayList<MotionRegionInfo> getRegionList() {
        ArrayList<MotionRegionInfo> regions = new ArrayList<MotionRegionInfo>();
        for (int i = 0; i < rects.size(); i++) {
            RectF r = rects.get(i);
            // Each entry gets its list index as id, its edges rounded to whole percent (12.6
            // becomes 13), sensitivity 0 and the mode ordinal as enable.
            regions.add(new MotionRegionInfo(i, Math.round(r.left), Math.round(r.top), Math.round(r.right),
                    Math.round(r.bottom), 0, maskMode.ordinal()));
        }
        return regions;
    }

    public void deleteSelectedRegion() {
        if (selected != null) {
            rects.remove(selected);
            selected = null;
            // Freeing a slot hides the no-more-regions hint.
            notifyMoreHint(0);
            invalidate();
        }
    }

    private void notifyMoreHint(int state) {
        if (listener != null) {
            listener.onMoreHintChanged(state);
        }
    }

    private float toPercentX(float x) {
        // Clamped, so a finger past the edge counts as 0 or 100; x 100 on a 400-wide view gives
        // 25.
        return Math.max(0, Math.min(100, x * 100 / getWidth()));
    }

    private float toPercentY(float y) {
        return Math.max(0, Math.min(100, y * 100 / getHeight()));
    }

    private RectF rectAt(float px, float py) {
        for (int i = rects.size() - 1; i >= 0; i--) {
            if (rects.get(i).contains(px, py)) {
                return rects.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in NONE mode lets the touch pass on; the size check also keeps the
        // percent division away from a zero width or height.
        if (maskMode == MaskMode.NONE || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float px = toPercentX(event.getX());
        float py = toPercentY(event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = px;
                downY = lastY = py;
                // Touching an existing rectangle picks it for moving; a new drawing starts only on
                // free space, and only while the count is below the limit.
                selected = rectAt(px, py);
                drawing = null;
                if (selected != null) {
                    if (listener != null) {
                        listener.onKeepRectChanged(true);
                    }
                } else if (rects.size() >= MAX_REGIONS) {
                    notifyMoreHint(1);
                } else {
                    drawing = new RectF(px, py, px, py);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    // The step is clamped so the rectangle stays inside 0..100: with left 90,
                    // right 98 and a 5-point move right, dx = min(2, 5) = 2.
                    float dx = Math.max(-selected.left, Math.min(100 - selected.right, px - lastX));
                    float dy = Math.max(-selected.top, Math.min(100 - selected.bottom, py - lastY));
                    selected.offset(dx, dy);
                } else if (drawing != null) {
                    // Taking min and max gives a proper rectangle for any drag direction, with the
                    // down point as one corner.
                    drawing.set(Math.min(downX, px), Math.min(downY, py), Math.max(downX, px), Math.max(downY, py));
                }
                lastX = px;
                lastY = py;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag under MIN_SIZE percent in either direction is dropped, so a tap on free
                // space adds nothing; a kept rectangle becomes selected.
                if (drawing != null && drawing.width() >= MIN_SIZE && drawing.height() >= MIN_SIZE) {
                    rects.add(drawing);
                    selected = drawing;
                }
                drawing = null;
                if (listener != null) {
                    // Tells the listener whether a rectangle is still selected after the gesture.
                    listener.onKeepRectChanged(selected != null);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private RectF toView(RectF r) {
        // Converts percent back to pixels: left 25 on a 400-wide view is 100 px.
        return new RectF(r.left * getWidth() / 100, r.top * getHeight() / 100, r.right * getWidth() / 100,
                r.bottom * getHeight() / 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskMode == MaskMode.NONE) {
            return;
        }
        if (maskMode == MaskMode.MASKREV) {
            // Watched area is outside the regions: shade everything but the rectangles.
            Path outside = new Path();
            // Under EVEN_ODD, a point inside the view and inside one rectangle is covered twice,
            // so it is left unfilled.
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (RectF r : rects) {
                outside.addRect(toView(r), Path.Direction.CW);
            }
            canvas.drawPath(outside, maskPaint);
        } else {
            for (RectF r : rects) {
                canvas.drawRect(toView(r), maskPaint);
            }
        }
        for (RectF r : rects) {
            // Outlines are drawn after the shading so they sit on top; the selected rectangle gets
            // selectedPaint's thicker stroke.
            canvas.drawRect(toView(r), r == selected ? selectedPaint : edgePaint);
        }
        if (drawing != null) {
            // The rectangle still being dragged is drawn in the selected style before it is kept.
            canvas.drawRect(toView(drawing), selectedPaint);
        }
    }
}
