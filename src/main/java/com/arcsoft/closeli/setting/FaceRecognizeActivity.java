/*
 * Hosts the face recognition screen. It fixes the orientation by device type, inflates the layout
 * and hands its root view to a FaceRecognizePage presenter. That presenter drives the screen, gets
 * back presses first and is destroyed along with the activity.
 */
package com.arcsoft.closeli.setting;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.base.page.CameraListPresenter;
import com.loosafe17see.ali.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FaceRecognizeActivity extends BaseSettingActivity {

	private CameraListPresenter presenter;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation((DeviceUtils.isTablet(this)) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		setContentView(R.layout.face_recognize);

		// Built after setContentView so that the root view can be found.
		presenter = new FaceRecognizePage(this, findViewById(R.id.face_recognize_root));
		presenter.start();
	}

	@Override
	public void onBackPressed() {
		// A true result from the presenter consumes the press, so the activity does not close.
		if (presenter.handleBackPressed()) {
			return;
		}

		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {

		super.onResume();
		com.c.a.b.b(FaceRecognizeActivity.this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		com.c.a.b.a(FaceRecognizeActivity.this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		presenter.destroy();
	}
}
