/*
 * Builds the first registration page in code: a centred vertical layout with the standing tip and
 * a continue button. Clicking the button hands the move to the person step to the callback.
 * Showing the page only updates the back button, and exit and stop do nothing.
 */
package com.arcsoft.closeli.face;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.loosafe17see.ali.R;

/** The first page: how to stand before the camera, and the button that starts. */
public class StartStep extends RegistrationStep {

	public StartStep(BaseSettingActivity activity, RegistrationView listener) {
		super(activity, listener);
		LinearLayout root = new LinearLayout(this.appContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		TextView tip = new TextView(this.appContext);
		tip.setText(R.string.face_registration_stand_straight);
		tip.setGravity(Gravity.CENTER);
		root.addView(tip);
		Button start = new Button(this.appContext);
		start.setText(R.string.common_btn_continue);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The step does not change pages itself; the RegistrationView callback moves on to
				// the next page.
				StartStep.this.callback.goToPersonStep();
			}
		});
		root.addView(start);
		this.rootView = root;
		adjustPadding();
	}

	@Override
	public void onShow() {
		this.callback.updateBackButton(this);
	}

	@Override
	public void onExit() {
	}

	@Override
	public void onStop() {
	}
}
