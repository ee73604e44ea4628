/*
 * One listener handles click, long click and touch for the four PTZ direction buttons of
 * MediaPlayerController. A click sends command 5 with a direction code: left 1, right 2, up 3,
 * down 4. A long press sends command 82 with the same code, and the ACTION_UP or ACTION_CANCEL
 * that ends it sends 82 with 0. In landscape, with AppConfig.landscapePtzEnabled, only the
 * commands go out. Otherwise tip images and button icons are swapped as well, and any touch
 * release hides the tips and restores the button.
 */
package com.arcsoft.closeli;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.loosafe17see.ali.R;

class PtzTouchListener implements View.OnClickListener, View.OnLongClickListener,
		View.OnTouchListener {

	final MediaPlayerController owner;

	/**
	 * Set by onLongClick and cleared on the next ACTION_UP or ACTION_CANCEL. The stop command therefore follows
	 * only a long press, never a plain click.
	 */
	private boolean longPressActive;

    PtzTouchListener(final MediaPlayerController owner) {
        this.owner = owner;

		longPressActive = false;
    }

    @Override
    public void onClick(final View view) {
        // The landscape branch only sends the command; no tip image is shown and message 40 is not
        // scheduled.
        if (AppConfig.landscapePtzEnabled && owner.isLandscape) {
            if (view.getId() == R.id.player1bar_ib_ptz_left) {
                owner.sendCommand(5, Integer.valueOf(1));
            } else if (view.getId() == R.id.player1bar_ib_ptz_right) {
                owner.sendCommand(5, Integer.valueOf(2));
            } else if (view.getId() == R.id.player1bar_ib_ptz_up) {
                owner.sendCommand(5, Integer.valueOf(3));
            } else if (view.getId() == R.id.player1bar_ib_ptz_down) {
                owner.sendCommand(5, Integer.valueOf(4));
            }
        } else
        // portrait
        {
            if (view.getId() == R.id.player1bar_ib_ptz_left) {
				// The tip view is looked up through owner on each click and cast to ImageView, so
				// each tip id must name an ImageView in the owner's layout.
				final ImageView imageView = (ImageView) owner.findView(R.id.player1bar_iv_ptz_left);
                imageView.setImageResource(R.drawable.icon_left_press_tip);
                imageView.setVisibility(View.VISIBLE);
                owner.sendCommand(5, Integer.valueOf(1));
            } else if (view.getId() == R.id.player1bar_ib_ptz_right) {
				final ImageView imageView = (ImageView) owner.findView(R.id.player1bar_iv_ptz_right);
                imageView.setImageResource(R.drawable.icon_right_press_tip);
                imageView.setVisibility(View.VISIBLE);
                owner.sendCommand(5, Integer.valueOf(2));
            } else if (view.getId() == R.id.player1bar_ib_ptz_up) {
				final ImageView imageView = (ImageView) owner.findView(R.id.player1bar_iv_ptz_up);
                imageView.setImageResource(R.drawable.icon_up_press_tip);
                imageView.setVisibility(View.VISIBLE);
                owner.sendCommand(5, Integer.valueOf(3));
            } else if (view.getId() == R.id.player1bar_ib_ptz_down) {
				final ImageView imageView = (ImageView) owner.findView(R.id.player1bar_iv_ptz_down);
                imageView.setImageResource(R.drawable.icon_down_press_tip);
                imageView.setVisibility(View.VISIBLE);
                owner.sendCommand(5, Integer.valueOf(4));
            }

            // hide the direction tip again after a second
            if (owner.uiHandler.hasMessages(40)) {
                // Any pending message 40 is removed first, so repeated clicks restart the
                // one-second timer instead of stacking hide messages.
                owner.uiHandler.removeMessages(40);
            }
            owner.uiHandler.sendEmptyMessageDelayed(40, 1000L);
        }
    }

    @Override
    public boolean onLongClick(final View view) {
        // The flag is set before the orientation check, so the release in onTouch sends the stop
        // command in landscape as well as in portrait.
        longPressActive = true;
        if (AppConfig.landscapePtzEnabled && owner.isLandscape) {
            if (view.getId() == R.id.player1bar_ib_ptz_left) {
                owner.sendCommand(82, Integer.valueOf(1));
            } else if (view.getId() == R.id.player1bar_ib_ptz_right) {
                owner.sendCommand(82, Integer.valueOf(2));
            } else if (view.getId() == R.id.player1bar_ib_ptz_up) {
                owner.sendCommand(82, Integer.valueOf(3));
            } else if (view.getId() == R.id.player1bar_ib_ptz_down) {
                owner.sendCommand(82, Integer.valueOf(4));
            }
        } else
        // portrait
        {
            // Besides the tip, portrait long presses swap the button's own image to its long-press
            // icon; onTouch restores the normal icon on release.
            if (view.getId() == R.id.player1bar_ib_ptz_left) {
				final ImageView imageView = (ImageView) owner.findView(R.id.player1bar_iv_ptz_left);
                imageView.setImageResource(R.drawable.icon_left_longpress_tip);
                imageView.setVisibility(View.VISIBLE);
                ((ImageButton) view).setImageResource(R.drawable.icon_left_longpress);
                owner.sendCommand(82, Integer.valueOf(1));
            } else if (view.getId() == R.id.player1bar_ib_ptz_right) {
				final ImageView imageView = (ImageView) owner.findView(R.id.player1bar_iv_ptz_right);
                imageView.setImageResource(R.drawable.icon_right_longpress_tip);
                imageView.setVisibility(View.VISIBLE);
                ((ImageButton) view).setImageResource(R.drawable.icon_right_longpress);
                owner.sendCommand(82, Integer.valueOf(2));
            } else if (view.getId() == R.id.player1bar_ib_ptz_up) {
				final ImageView imageView = (ImageView) owner.findView(R.id.player1bar_iv_ptz_up);
                imageView.setImageResource(R.drawable.icon_up_longpress_tip);
                imageView.setVisibility(View.VISIBLE);
                ((ImageButton) view).setImageResource(R.drawable.icon_up_longpress);
                owner.sendCommand(82, Integer.valueOf(3));
            } else if (view.getId() == R.id.player1bar_ib_ptz_down) {
				ImageView imageView = (ImageView) owner.findView(R.id.player1bar_iv_ptz_down);
                imageView.setImageResource(R.drawable.icon_down_longpress_tip);
                imageView.setVisibility(View.VISIBLE);
                ((ImageButton) view).setImageResource(R.drawable.icon_down_longpress);
                owner.sendCommand(82, Integer.valueOf(4));
            }
        }
        // Returning true consumes the long click, so the view does not also fire onClick when the
        // finger lifts.
        return true;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // The stop is sent on the release that follows a long press, whatever the orientation. The
        // flag is then cleared so later plain releases send nothing.
        if (longPressActive && (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
            owner.sendCommand(82, Integer.valueOf(0)); // stop
            longPressActive = false;
        }
        // portrait
        if ((!AppConfig.landscapePtzEnabled || !owner.isLandscape)
                && (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
            // All four tips are hidden, not only the pressed one, so a tip left visible by an
            // earlier click is also cleared ahead of its message 40.
            owner.findView(R.id.player1bar_iv_ptz_left).setVisibility(View.GONE);
            owner.findView(R.id.player1bar_iv_ptz_right).setVisibility(View.GONE);
            owner.findView(R.id.player1bar_iv_ptz_up).setVisibility(View.GONE);
            owner.findView(R.id.player1bar_iv_ptz_down).setVisibility(View.GONE);
            // Only the touched button gets its normal icon back; the others are left as they are.
            if (view.getId() == R.id.player1bar_ib_ptz_left) {
                ((ImageButton) view).setImageResource(R.drawable.btn_ptz_left);
            } else if (view.getId() == R.id.player1bar_ib_ptz_right) {
                ((ImageButton) view).setImageResource(R.drawable.btn_ptz_right);
            } else if (view.getId() == R.id.player1bar_ib_ptz_up) {
                ((ImageButton) view).setImageResource(R.drawable.btn_ptz_up);
            } else if (view.getId() == R.id.player1bar_ib_ptz_down) {
                ((ImageButton) view).setImageResource(R.drawable.btn_ptz_down);
            }
        }
        // Returning false leaves the event to the button, so its own click and long-click
        // detection still run after this listener.
        return false;
    }

}
