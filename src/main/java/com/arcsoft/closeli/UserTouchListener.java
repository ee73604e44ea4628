/*
 * On every touch, sets AppConfig.idleTimeout to 15000 and reschedules message 10013 for 1800000 ms
 * (30 minutes) later. Returning false lets the touch continue to other handlers.
 */
package com.arcsoft.closeli;

import android.view.MotionEvent;
import android.view.View;

class UserTouchListener implements View.OnTouchListener {
	UserTouchListener(MainPhonePage owner) {
		page = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motion) {
		AppConfig.idleTimeout = 15000;
        page.uiHandler.removeMessages(10013);
        page.uiHandler.sendEmptyMessageDelayed(10013,
        		1800000L);
		return false;
	}
	
	final MainPhonePage page;
}
