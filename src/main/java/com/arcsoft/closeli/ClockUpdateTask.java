/*
 * Shows a running camera clock in a player sub-view. onPreExecute makes the host's time view
 * visible and builds a date format in the camera's time zone, which the background loop needs
 * before it can format anything. The loop then polls the data source about once a second, and each
 * positive time it publishes is written into the time view on the UI thread.
 */
package com.arcsoft.closeli;

import android.os.SystemClock;
import android.view.View;

import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Polls the player's real time in the background and publishes it as a clock string
 */
class ClockUpdateTask extends BaseAsyncTask<Void, String, Void> {

	final MultiPlayerSubView host;
	private DateFormat dateFormat;

	ClockUpdateTask(MultiPlayerSubView host) {
		this.host = host;
	}

	@Override
	protected Void doInBackground(Void... params) {

		return runClockLoop(params);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		showTime(values);
	}

	@Override
	protected void onPreExecute() {
		host.timeView.setVisibility(View.VISIBLE);
		dateFormat = DeviceUtils.getDateTimeFormat();
		dateFormat.setTimeZone(host.camera.getTimeZone(
				host.context));
	}

	protected Void runClockLoop(final Void... params) {
		while (!isCancelled() && host.dataSource != null) {
			long millis = host.dataSource.getCameraTime();
			Logger.debug("MultiPlayerSubView", String.format(
					"current real time: %s", millis));
			// A time of zero or less is skipped, so the view keeps its last text.
			if (millis > 0) {
				publishProgress(String
						.format("%s", dateFormat.format(new Date(millis))));
			}
			SystemClock.sleep(1000);
		}
		return null;
	}

	protected void showTime(final String... timeText) {
		if (timeText != null && timeText.length > 0) {
			host.timeView.setText(timeText[0]);
		}
	}
}
