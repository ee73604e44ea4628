package com.arcsoft.closeli.face;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.loosafe17see.ali.R;

/**
 * The camera gets ready: on showing, the page asks the host to start a registration session and
 * tells the user to look straight at the camera until the camera reports it is ready.
 */
public class RetryStep extends RegistrationStep {

	public RetryStep(BaseSettingActivity activity, RegistrationView listener) {
		super(activity, listener);
		LinearLayout root = new LinearLayout(this.appContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		TextView tip = new TextView(this.appContext);
		tip.setText(R.string.face_registration_prepare);
		tip.setGravity(Gravity.CENTER);
		root.addView(tip);
		this.rootView = root;
		adjustPadding();
	}

	@Override
	public void onShow() {
		this.callback.updateBackButton(this);
		showTip(R.string.face_registration_prepare);
		this.callback.playPrompt(R.raw.face_registration_look_straight);
		this.callback.onStepSelected(this);
	}

	/** The wait for the camera ends: no loading, no prompts. */
	public void stopRetry() {
		this.callback.hideLoading();
		this.callback.stopPrompts();
	}

	@Override
	public void onExit() {
		stopRetry();
	}

	@Override
	public void onStop() {
	}
}
