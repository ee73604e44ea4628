/*
 * Lays child pages out left to right, each measured to this view's full size, and scrolls
 * horizontally between them. onInterceptTouchEvent takes over a gesture once its horizontal
 * movement passes the touch slop, unless setTouchOnSettingsSwitch flagged it. onTouchEvent then
 * drags the scroll position. On release it picks a page from the fling velocity, or the nearest
 * page, and calls snapToScreen. snapToScreen starts a Scroller animation that computeScroll
 * advances each frame, and records the page in currentScreen, in TabletLayoutConfig.currentScreen
 * and through the listener.
 */
package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.arcsoft.ipcameratablet.config.TabletLayoutConfig;

/**
 * Pages side by side, each as wide as this view; a swipe or the page buttons move to the previous
 * or next page, which then snaps into place and is told to the page listener. A touch that starts
 * on a settings switch is left to the switch.
 */
public class ScrollLayout extends ViewGroup {
    /**
     * In pixels per second, because the velocity is computed over a 1000 ms unit.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float lastX;
    private float downX;
    private boolean dragging;
    private boolean touchOnSettingsSwitch;
    private int currentScreen;
    private PageChangeListener pageListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageListener(PageChangeListener listener) {
        pageListener = listener;
    }

    /**
     * The flag lasts one gesture: both touch handlers clear it on up or cancel.
     */
    public void setTouchOnSettingsSwitch(boolean onSwitch) {
        touchOnSettingsSwitch = onSwitch;
    }

    public boolean hasPrevious() {
        return currentScreen > 0;
    }

    public boolean hasNext() {
        return currentScreen < getChildCount() - 1;
    }

    public void previousPage() {
        if (hasPrevious()) {
            snapToScreen(currentScreen - 1);
        }
    }

    public void nextPage() {
        if (hasNext()) {
            snapToScreen(currentScreen + 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Keeps the current page in view after a resize: page 2 at width 800 scrolls to x 1600.
        scrollTo(currentScreen * width, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int w = child.getMeasuredWidth();
                child.layout(left, 0, left + w, child.getMeasuredHeight());
                left += w;
            }
        }
    }

    /** Moves to page index (kept within the pages) and tells the listener. */
    public void snapToScreen(int index) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Clamped to the existing pages: index 5 with 3 pages becomes 2.
        index = Math.max(0, Math.min(index, count - 1));
        int target = index * getWidth();
        int delta = target - getScrollX();
        if (delta != 0) {
            // The animation lasts one millisecond per pixel of distance, so moving 800 px takes
            // 800 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
            invalidate();
        }
        // The page index and the listener are updated at once, before the animation ends.
        currentScreen = index;
        TabletLayoutConfig.currentScreen = index;
        if (pageListener != null) {
            pageListener.onPageChanged(index);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // A touch that lands while a snap is still animating is taken over at once, so the
                // finger can catch the moving page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not the last move, so slow drifting also passes
                // the slop.
                if (!touchOnSettingsSwitch && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchOnSettingsSwitch = false;
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping the animation leaves the scroll where it is, so the drag continues from
                // the current position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive dx and scrolls toward later pages. The
                // result is clamped to 0 through the last page's offset: with 3 pages of width 800
                // it stays within 0 to 1600.
                int dx = (int) (lastX - x);
                lastX = x;
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                int next = Math.max(0, Math.min(getScrollX() + dx, max));
                scrollTo(next, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // Positive velocity is a fling to the right, which shows the previous page.
                if (velocity > SNAP_VELOCITY && hasPrevious()) {
                    snapToScreen(currentScreen - 1);
                } else if (velocity < -SNAP_VELOCITY && hasNext()) {
                    snapToScreen(currentScreen + 1);
                } else if (getWidth() > 0) {
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                touchOnSettingsSwitch = false;
                dragging = false;
                break;
        }
        // Always consumed so this view keeps receiving the rest of the gesture.
        return true;
    }
}
