/*
 * View click listener whose onClick does nothing, so clicks on its view have no effect.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Internal listener which ignores clicks
 */
class NoOpClickListener implements View.OnClickListener {

    final MainTabletPage owner;

    NoOpClickListener(MainTabletPage page) {
        owner = page;
    }

    @Override
    public void onClick(View view) {
    }
}
