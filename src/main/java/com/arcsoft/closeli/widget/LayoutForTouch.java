/*
 * Sends each touch to the bar listener (on an up only) and to every gesture listener, and then to
 * the children. The event counts as handled if any of them took it. Keys go to the children first,
 * and to the bar listener only when no child used them.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The layer over the video surface: every touch on it goes to the surface gesture listeners
 * (pinch, pan, taps) before the child views see it; a tap also goes to the bar listener.
 */
public class LayoutForTouch extends FrameLayout {
    /**
     * A copy-on-write list lets listeners be added or removed during a dispatch without disturbing
     * the loop.
     */
    private final CopyOnWriteArrayList<OnSurfaceGestureListener> listeners =
            new CopyOnWriteArrayList<OnSurfaceGestureListener>();

    private FavoritesBarListener barListener;

    public LayoutForTouch(Context context) {
        super(context);
    }

    public LayoutForTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSurfaceGestureListener(OnSurfaceGestureListener listener) {
        if (listener != null) {
            // addIfAbsent keeps one listener from being called twice for the same event.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeSurfaceGestureListener(OnSurfaceGestureListener listener) {
        listeners.remove(listener);
    }

    public void setFavoritesBarListener(FavoritesBarListener listener) {
        barListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event) || barListener != null && barListener.onChildKey(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (barListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            handled = barListener.onChildTouch();
        }
        for (OnSurfaceGestureListener listener : listeners) {
            // The OR-assignment still calls every listener after one has returned true.
            handled |= listener.onTouch(this, event);
        }
        return super.dispatchTouchEvent(event) || handled;
    }
}
