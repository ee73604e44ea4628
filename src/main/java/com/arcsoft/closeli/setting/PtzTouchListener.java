/*
 * Drives the pan-tilt head from the four arrow buttons of CameraSettingMonitorActivity. A tap
 * sends command 5 with a direction code: 1 left, 2 right, 3 up, 4 down. A long press sends command
 * 82 with the same code and swaps in the long-press icon. On release or cancel, the touch callback
 * stops the rotation with 82, 0, and on release it restores the normal icon. The longPressed flag,
 * shared by the callbacks, ties each long press to its release.
 */
package com.arcsoft.closeli.setting;

import android.view.MotionEvent;
import android.view.View;

import com.loosafe17see.ali.R;

/**
 * 云台旋转监听器
 */
class PtzTouchListener implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {

	final CameraSettingMonitorActivity activity;
	/**
	 * Set by onLongClick and cleared once the stop command goes out, so releasing after a plain
	 * tap sends no stop.
	 */
	private boolean longPressed;
	
	PtzTouchListener(CameraSettingMonitorActivity activity) {
		this.activity = activity;
		
		longPressed = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_ptz_left) {
			activity.sendCommand(5, 1);
		} else if (v.getId() == R.id.ib_ptz_right) {
			activity.sendCommand(5, 2); 
		} else if (v.getId() == R.id.ib_ptz_up) {
			activity.sendCommand(5, 3);
		} else if (v.getId() == R.id.ib_ptz_down) {
			activity.sendCommand(5, 4);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		longPressed = true;
		
		if (v.getId() == R.id.ib_ptz_left) {
			activity.ptzLeftButton.setImageResource(R.drawable.icon_left_longpress);
			activity.sendCommand(82, 1);
		} else if (v.getId() == R.id.ib_ptz_right) {
			activity.ptzRightButton.setImageResource(R.drawable.icon_right_longpress);
			activity.sendCommand(82, 2);
		} else if (v.getId() == R.id.ib_ptz_up) {
			activity.ptzUpButton.setImageResource(R.drawable.icon_up_longpress);
			activity.sendCommand(82, 3);
		} else if (v.getId() == R.id.ib_ptz_down) {
			activity.ptzDownButton.setImageResource(R.drawable.icon_down_longpress);
			activity.sendCommand(82, 4);
		}
		// Returning true consumes the long press, so no tap command 5 follows on release.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (longPressed && (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)) {
			activity.sendCommand(82, 0); // 取消连续旋转
			longPressed = false;
		}
		
		// The icons are reset on ACTION_UP only; a cancel sends the stop command but leaves the
		// icon as it is.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v.getId() == R.id.ib_ptz_left) {
				activity.ptzLeftButton.setImageResource(R.drawable.btn_ptz_left);
			} else if (v.getId() == R.id.ib_ptz_right) {
				activity.ptzRightButton.setImageResource(R.drawable.btn_ptz_right);
			} else if (v.getId() == R.id.ib_ptz_up) {
				activity.ptzUpButton.setImageResource(R.drawable.btn_ptz_up);
			} else if (v.getId() == R.id.ib_ptz_down) {
				activity.ptzDownButton.setImageResource(R.drawable.btn_ptz_down);
			}
		}
	
		// Returning false lets the view keep handling the event, so the click and long-click
		// callbacks still fire.
		return false;
	}
}
