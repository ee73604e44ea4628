/*
 * Shows banner views one at a time and turns each finished touch into a flip or a click.
 * ACTION_DOWN records the press point and ACTION_UP compares it with the release point. With two
 * or more children, a vertical drag of more than 50 pixels flips to the next or previous banner. A
 * release that stays within 50 pixels both ways reports the current view to the
 * BannerClickCallback. A manual flip stops automatic flipping around the change and then starts it
 * again.
 */
package com.arcsoft.closeli.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.arcsoft.closeli.Logger;
import com.loosafe17see.ali.R;

public class CLBannerViewFlipper extends ViewFlipper {
    private BannerClickCallback callback;
    private Context context;
    /**
     * Press and release coordinates, in pixels, from the latest gesture.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    public CLBannerViewFlipper(Context ctx) {
        super(ctx);
        this.context = ctx;
    }

    public CLBannerViewFlipper(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
    }

    public void setBannerViewFlipperCallback(BannerClickCallback callback) {
        this.callback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // The press point is kept so ACTION_UP can measure
            // the drag.
            case MotionEvent.ACTION_DOWN:
                this.downY = event.getY();
                this.downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                this.upY = event.getY();
                this.upX = event.getX();
                int width = getWidth();
                Logger.info("CLBannerViewFlipper", "CLBannerViewFlipper width is " + width);
                // Both x positions must lie left of the view's width, otherwise the release is
                // ignored.
                if (this.downX < ((float) width) && this.upX < ((float) width)) {
                    // Vertical swipes flip the banners, a short tap is reported as a click
                    if (this.upY - this.downY <= 50.0f || getChildCount() <= 1) {
                        // Example: a press at y=100 released at y=30 gives downY-upY=70, which is
                        // over 50, so the upward drag shows the next banner. A press at 30
                        // released at 100 fails the outer test and shows the previous banner.
                        if (this.downY - this.upY <= 50.0f || getChildCount() <= 1) {
                            // A release that stays within 50 pixels vertically but moves 50 or
                            // more sideways does nothing.
                            if (this.callback != null && Math.abs(this.upX - this.downX) < 50.0f) {
                                this.callback.onBannerClicked(getCurrentView());
                            }
                            break;
                        }
                        // An upward drag slides the new banner in from the bottom and the old one
                        // out at the top.
                        setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.ani_bottom_in));
                        setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.ani_top_out));
                        stopFlipping();
                        showNext();
                        // The top-in and bottom-out pair is restored afterwards, so later
                        // automatic flips use it and the downward branch below already finds it
                        // set.
                        setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.ani_top_in));
                        setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.ani_bottom_out));
                        startFlipping();
                        break;
                    }
                    setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.ani_top_in));
                    setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.ani_bottom_out));
                    stopFlipping();
                    showPrevious();
                    startFlipping();
                    break;
                }
        }
        // The press is taken, so that its release comes here too.
        return true;
    }

    /**
     * Returns the child after the displayed one, wrapping around to the first. With three children
     * and child 2 shown, index 3 is out of range, so child 0 comes back. With no children,
     * getChildAt gives null.
     */
    public View getNextView() {
        int nextIndex = getDisplayedChild() + 1;
        if (nextIndex < getChildCount()) {
            return getChildAt(nextIndex);
        }
        return getChildAt(0);
    }
}
