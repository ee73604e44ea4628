package com.arcsoft.closeli.widget;

import android.view.KeyEvent;

/** Hears the taps and keys on the bar a LayoutForTouch holds; returns whether it used them. */
public interface FavoritesBarListener {
    boolean onChildTouch();

    boolean onChildKey(KeyEvent event);
}
