/*
 * Fetches a camera's highlight periods from the cloud in a background task and plays them in a
 * player that fills the screen. show() passes only the srcId; onCreate resolves the camera, sets
 * up the player and starts the request. onPostExecute fills dataSource with the stream URL and the
 * timeline, then starts playback; onDestroy stops the player.
 */
package com.arcsoft.closeli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.player2.VideoPlayerDataSource;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.util.HighlightsUtils;
import com.loosafe17see.ali.R;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.privarex.clplayer.player.PlayerController;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.model.HighlightsGenerateResult;

/**
 * The highlights of a camera, opened from the player's highlights entry: the cloud picks the
 * periods worth seeing from the camera's recordings, and they play one after another from the
 * camera's recording stream (HighlightsUtils). Without highlights the screen says so and closes.
 */
public class FavoriteDownActivity extends Activity {
	/**
	 * Null until onCreate finds the camera, so onDestroy checks it before stopping.
	 */
	private CLVideoPlayer videoPlayer;
	/**
	 * Filled only once, after the highlights arrive; url and timelineList are both set before
	 * setDataSourceAsync.
	 */
	private final VideoPlayerDataSource dataSource = new VideoPlayerDataSource();

	static void show(Context context, CameraDevice camera) {
		Intent intent = new Intent(context, FavoriteDownActivity.class);
		intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final CameraDevice camera = CameraManager.getInstance().getCameraInfo(
				getIntent().getStringExtra("com.loosafe17see.ali.src"));
		if (camera == null) {
			finish();
			return;
		}
		setTitle(camera.getName());
		videoPlayer = new CLVideoPlayer(this, null);
		setContentView(videoPlayer);
		videoPlayer.setVideoPlayerController(new PlayerController(this) {
		});
		videoPlayer.setupRenderView(false, 0);

		new BaseAsyncTask<Void, Void, HighlightsGenerateResult>() {
			@Override
			protected HighlightsGenerateResult doInBackground(Void... params) {
				// AppConfig.channelId is the only app setting sent; the third argument is passed
				// as null.
				return ApiFactory.getInstance().getCloudApi().generateHighlights(camera.getSrcId(), AppConfig.channelId, null);
			}

			@Override
			protected void onPostExecute(HighlightsGenerateResult result) {
				// The activity may have closed while the request ran; then the result is dropped
				// and nothing is shown.
				if (isFinishing()) {
					return;
				}
				long[] highlights = result == null ? null : HighlightsUtils.highlightsToLongArray(result.highlights);
				// A null result or a first entry of 0 counts as no highlights.
				if (highlights == null || highlights[0] == 0) {
					DeviceUtils.showToast(FavoriteDownActivity.this, R.string.common_setting_failed);
					finish();
					return;
				}
				dataSource.url = HighlightsUtils.getHighlightsUrl(camera, camera.getRegion());
				dataSource.timelineList = highlights;
				videoPlayer.setDataSourceAsync(dataSource);
				videoPlayer.start();
			}
		}.execute(new Void[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoPlayer != null) {
			videoPlayer.stop();
		}
	}
}
