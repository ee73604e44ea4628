/*
 * Treats each touch as user activity: it sets AppConfig.idleTimeout to 15000 and pushes message
 * 10013 on page.mainHandler to 1800000 ms (30 minutes) later.
 */
package com.arcsoft.ipcameratablet;

import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.closeli.AppConfig;

class UserActivityTouchListener implements View.OnTouchListener {
    final MainTabletPage page;

    UserActivityTouchListener(MainTabletPage page) {
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppConfig.idleTimeout = 15000;
        page.mainHandler.removeMessages(10013);
        page.mainHandler.sendEmptyMessageDelayed(10013, 1800000);
        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }
}
