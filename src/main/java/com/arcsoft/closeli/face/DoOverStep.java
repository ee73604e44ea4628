package com.arcsoft.closeli.face;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.loosafe17see.ali.R;

/**
 * The last page: the face is registered under a person id. "Done" keeps it; going back from
 * here (do over) removes the person again.
 */
public class DoOverStep extends RegistrationStep {
	private String personId;
	private volatile boolean busy;

	public DoOverStep(BaseSettingActivity activity, RegistrationView listener) {
		super(activity, listener);
		LinearLayout root = new LinearLayout(this.appContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		TextView tip = new TextView(this.appContext);
		tip.setText(R.string.face_registration_almost_there);
		tip.setGravity(Gravity.CENTER);
		root.addView(tip);
		Button done = new Button(this.appContext);
		done.setText(R.string.common_done);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!busy) {
					DoOverStep.this.activity.finish();
				}
			}
		});
		root.addView(done);
		this.rootView = root;
		adjustPadding();
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public void reset() {
		personId = null;
		busy = false;
	}

	/** True while the person is being removed. */
	public boolean isBusy() {
		return busy;
	}

	/** Removes the registered person from the account; 0 when done or when there is none. */
	public int removePerson() {
		if (TextUtils.isEmpty(personId)) {
			return 0;
		}
		busy = true;
		try {
			int result = FaceManager.getInstance().deletePerson(this.appContext, personId);
			if (result == 0) {
				personId = null;
			}
			return result;
		} finally {
			busy = false;
		}
	}

	@Override
	public void onShow() {
		this.callback.updateBackButton(this);
		this.callback.playPrompt(R.raw.face_registration_complete);
	}

	@Override
	public void onExit() {
	}

	@Override
	public void onStop() {
	}
}
