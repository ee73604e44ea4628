/*
 * Covers the activity window with a full-size frame that draws a shadow with a hole cleared around
 * an anchor view, and places one content view beside that hole. The builder fills the
 * package-private fields, then show adds the frame to the decor view. onLayout records where the
 * anchor and the frame sit in the window, and onDraw uses those positions for the hole. The frame
 * takes every touch.
 */
package com.arcsoft.closeli.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A hint laid over the whole screen: a shadow with a hole around the anchor view and the
 * content view beside the hole. Built with GuideViewBuilder.
 */
public class GuideView extends FrameLayout {
    private final Activity activity;
    View anchor;
    View content;
    GuideAlignment alignment = GuideAlignment.LEFT_BOTTOM;
    GuideShape shape = GuideShape.CIRCULAR;
    int radius;
    int offsetX;
    int offsetY;
    int shadowColor = 0xb0000000;
    boolean dismissOnTouch;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] anchorPos = new int[2];
    private final int[] selfPos = new int[2];

    GuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        // A FrameLayout skips onDraw by default, so without this the shadow would never be drawn.
        setWillNotDraw(false);
        // CLEAR mode turns the painted pixels transparent, which is how the hole is cut.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                // Returning true consumes every touch, so the views under the hint can't be used
                // while it shows.
                return true;
            }
        });
    }

    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The frame is added only when it has no parent, so a repeated show does nothing.
        if (getParent() == null) {
            if (content != null && content.getParent() == null) {
                addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private float centerX() {
        // The anchor's window position minus the frame's window position puts the centre in frame
        // coordinates. An anchor at x 300 and 100 wide, in a frame at 0, gives 350.
        return anchorPos[0] - selfPos[0] + (anchor == null ? 0 : anchor.getWidth() / 2f);
    }

    private float centerY() {
        return anchorPos[1] - selfPos[1] + (anchor == null ? 0 : anchor.getHeight() / 2f);
    }

    private int holeRadius() {
        // A set radius wins. Otherwise the radius is half the anchor's longer side, so 80 by 40
        // gives 40.
        return radius > 0 || anchor == null ? radius : Math.max(anchor.getWidth(), anchor.getHeight()) / 2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (anchor != null) {
            anchor.getLocationInWindow(anchorPos);
        }
        getLocationInWindow(selfPos);
        if (content != null) {
            int r = holeRadius();
            int w = content.getMeasuredWidth();
            int h = content.getMeasuredHeight();
            boolean leftSide = alignment == GuideAlignment.LEFT_TOP || alignment == GuideAlignment.LEFT_BOTTOM;
            boolean topSide = alignment == GuideAlignment.LEFT_TOP || alignment == GuideAlignment.RIGHT_TOP;
            // Left alignments put the content's right edge at the hole's left edge. Right
            // alignments put its left edge at the hole's right edge. The offset moves the content
            // toward the hole either way: centre 350, radius 40, width 200, offset 10 gives 120
            // for left and 380 for right.
            int x = (int) (leftSide ? centerX() - r - w + offsetX : centerX() + r - offsetX);
            int y = (int) (topSide ? centerY() - r - h + offsetY : centerY() + r - offsetY);
            content.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The shadow is drawn into its own bitmap so the cleared circle becomes transparent pixels
        // when the bitmap is drawn.
        Bitmap shadow = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas shadowCanvas = new Canvas(shadow);
        shadowCanvas.drawColor(shadowColor == 0 ? Color.argb(0xb0, 0, 0, 0) : shadowColor);
        int r = holeRadius();
        if (shape == GuideShape.CIRCULAR) {
            shadowCanvas.drawCircle(centerX(), centerY(), r, clearPaint);
        } else if (anchor != null) {
            // The rectangular hole matches the anchor's bounds and ignores the radius.
            float l = centerX() - anchor.getWidth() / 2f;
            float t = centerY() - anchor.getHeight() / 2f;
            shadowCanvas.drawRect(l, t, l + anchor.getWidth(), t + anchor.getHeight(), clearPaint);
        }
        canvas.drawBitmap(shadow, 0, 0, null);
        shadow.recycle();
    }
}
