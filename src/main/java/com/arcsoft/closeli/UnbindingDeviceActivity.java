package com.arcsoft.closeli;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.loosafe17see.ali.R;

/**
 * Applies for unbinding a camera that another account registered: opens a mail to the product's
 * support address naming the camera (extra com.loosafe17see.ali.src), then closes.
 */
public class UnbindingDeviceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String srcId = getIntent().getStringExtra("com.loosafe17see.ali.src");
		String email = ProductInfoManager.getInstance().getHelpEmail();
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email == null ? "" : email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.add_camera_apply_for_unbinding));
		intent.putExtra(Intent.EXTRA_TEXT, srcId);
		try {
			startActivity(Intent.createChooser(intent, getString(R.string.add_camera_apply_for_unbinding)));
		} catch (android.content.ActivityNotFoundException ex) {
			Logger.info("UnbindingDeviceActivity", "ActivityNotFound !");
		}
		finish();
	}
}
