/*
 * Shows live stream statistics in a text view while a player screen runs. A background loop
 * samples the player's download bitrate and frame rate about once a second, using zeros when not
 * relaying. The UI thread formats each sample together with the connection mode, the live and
 * playback return flags and the logon state. startStatsTask always stops the previous task first,
 * so only one tracked loop is started here at a time.
 */
package com.arcsoft.closeli;

import android.os.SystemClock;
import android.widget.TextView;

import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.util.FormatUtils;
import com.v2.clsdk.p2p.P2pManager;

class StreamStatsTaskManager {

	final Player1Activity activity;
	private android.os.AsyncTask<?, ?, ?> statsTask;
	TextView statsView;

	StreamStatsTaskManager(Player1Activity activity, TextView statsView) {
		this.activity = activity;
		this.statsView = statsView;
	}

	public void startStatsTask() {
		stopStatsTask();
		statsTask = new BaseAsyncTask<Void, Integer, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return runStatsLoop(params);
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				showStats(values);
			}

			protected Void runStatsLoop(final Void... params) {
				int bitrate = 0;
				int fps = 0;
				// One array is reused for every sample and passed to publishProgress.
				Integer[] statsData = new Integer[2];
				while (!isCancelled()) {
					if (activity.isRelaying && activity.videoPlayer != null) {
						// Stats are enabled on every pass; the cancel check that follows switches
						// them off again if stopStatsTask ran in between.
						activity.videoPlayer.setStatsEnabled(true);
						if (isCancelled()) {
							activity.videoPlayer.setStatsEnabled(false);
							break;
						}
						bitrate = activity.videoPlayer.getDownloadBitrate();
						fps = activity.videoPlayer.getPlayFPS();
					} else {
						bitrate = 0;
						fps = 0;
					}
					statsData[0] = bitrate;
					statsData[1] = fps;
					publishProgress(statsData);

					SystemClock.sleep(1000);
				}
				return null;
			}

			protected void showStats(final Integer... statsData) {
				// Any sample that does not have exactly two elements is ignored.
				if (statsData != null && statsData.length == 2) {
					// For live, mode is Relay when full relay is allowed or the camera is
					// privately shared, otherwise Return when GetP2pConnectType gives 0 and P2P
					// for any other value. For playback, mode is Https when full relay is allowed
					// and isPlayRecordWithSDCard is false, otherwise the same Return or P2P test.
					// The return flags read Off only when ProductInfoManager holds 0, and logon is
					// On when P2pManager knows the source id.
					final StringBuilder sb = new StringBuilder()
							.append(String.format("Bitrate: %s\n",
									FormatUtils.formatBitrate(statsData[0])))
							.append(String.format("FPS: %s\n", statsData[1]))
							.append(String
									.format("mode：%s\n",
											activity.isLive ? (activity.cameraInfo
													.allowFullRelay()
													|| activity.cameraInfo
															.isPrivateShare() ? "Relay"
													: (P2pManager
															.getInstance()
															.getWrapper()
															.GetP2pConnectType(
																	P2pManager
																			.getInstance()
																			.resolveFullId(
																					activity.cameraInfo
																							.getSrcId())) == 0 ? "Return"
															: "P2P"))
													: (!activity.cameraInfo
															.isPlayRecordWithSDCard()
															&& activity.cameraInfo
																	.allowFullRelay() ? "Https"
															: (P2pManager
																	.getInstance()
																	.getWrapper()
																	.GetP2pConnectType(
																			P2pManager
																					.getInstance()
																					.resolveFullId(
																							activity.cameraInfo
																									.getSrcId())) == 0 ? "Return"
																	: "P2P"))))
							.append(String
									.format("live return：%s\n",
											ProductInfoManager.getInstance()
													.isLiveReturnDisabled() ? "Off"
													: "On"))
							.append(String
									.format("playback return：%s\n",
											ProductInfoManager.getInstance()
													.isPlaybackReturnDisabled() ? "Off"
													: "On"))
							.append(String
									.format("logon ：%s",
											P2pManager
													.isKnownId(activity.cameraInfo
															.getSrcId()) ? "On"
													: "Off"));
					statsView.setText(sb.toString());
				}
			}
		}.execute();
	}

	/**
	 * Player stats are switched off after cancelling. The loop sees the cancel at its next
	 * isCancelled check, within about one second.
	 */
	public void stopStatsTask() {
		if (statsTask != null) {
			statsTask.cancel(true);
			if (activity.videoPlayer != null) {
				activity.videoPlayer.setStatsEnabled(false);
			}
			statsTask = null;
		}
	}
}
