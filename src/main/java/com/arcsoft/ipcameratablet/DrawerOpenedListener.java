/*
 * Implements the drawer listener only for the opened event; the slide, closed and state-change
 * callbacks do nothing.
 */
package com.arcsoft.ipcameratablet;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * The drawer redraws its rows each time it opens, so their marks are current.
 */
class DrawerOpenedListener implements DrawerLayout.DrawerListener {

    final DrawerMainActivity activity;

    DrawerOpenedListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // invalidateViews redraws the visible rows from the current adapter without notifying it
        // of a data change, unlike notifyDataSetChanged.
        this.activity.drawerListView.invalidateViews();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
