package com.arcsoft.closeli;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.loosafe17see.ali.R;

/**
 * Applies for unbinding a camera that another account registered: opens a mail to the product's
 * support address naming the camera (extra com.loosafe17see.ali.src), then closes.
 */
public class UnbindingDeviceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The support address comes with the product info, loaded off the main thread first.
		new BaseAsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ProductInfoManager.getInstance().ensureProductInfo();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				sendMail();
			}
		}.execute();
	}

	private void sendMail() {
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
