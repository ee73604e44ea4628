/*
 * Runs a step-by-step face registration with one camera across four pages in a ViewPager: start,
 * retry, progress and do-over. goForwardToStep and goBackToStep move between the pages, and the
 * pages call back into the activity through stepListener for the relay client, prompts, loading
 * views and the person wait. Camera replies arrive as JSON through commonListener, are filtered by
 * device id, and on the UI thread they advance a page, queue a spoken prompt or open a dialog. Two
 * background waits block on their own monitors and show a failure dialog unless a reply cancels
 * and notifies them first. The stopped flag lets only the first terminal dialog appear until a new
 * attempt clears it.
 */
package com.arcsoft.closeli.face;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.ActivityTracker;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.AppLifecycleListener;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.SoundPlayer;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.network.ResultCallback;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.WakeLockManager;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.relay.FullRelayProxy;
import com.v2.clsdk.relay.RelayListener;
import com.v2.clsdk.relay.RelayStream;
import com.v2.clsdk.relay.TcpBufferManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FaceRegistrationActivity extends BaseSettingActivity {
	private static final String TAG = "FaceRegistrationActivity";
	/**
	 * Milliseconds the failure wait started by startRegistration blocks before it shows the
	 * prepare-failed dialog; a regc 0 reply ends it early.
	 */
	private static final int TIMEOUT_WAIT_FAILURE = 60000;// 1 minutes
	/**
	 * Milliseconds the person wait started by startPersonWait blocks before it shows the retry
	 * dialog, unless a personid reply arrives first.
	 */
	private static final int TIMEOUT_WAIT_PERSON = 120000;// 2 minutes

	/**
	 * Action of the result intent set with RESULT_OK once the camera reports regc 0; otherwise the
	 * RESULT_CANCELED set in onCreate stays.
	 */
	private static final String ACTION_FACE_MANAGER = "com.loosafe17see.ali.ResultActionFaceManager";

	CameraDevice device;

	TextView backText;
	ImageView backImage;
	View loadingView;

	ViewPager pager;
	FacePagerAdapter adapter;
	private StartStep startStep;
	RetryStep retryStep;
	ProgressStep personStep;
	DoOverStep doOverStep;

	SoundPlayer soundPlayer;
	SoundQueue promptPlayer;
	FullRelayProxy client;
	private AudioManager audioManager;
	private ProgressDialog loadingDialog;
	private WakeLockManager idleTimer;

	BaseAsyncTask<Void, Void, Void> failureWaitTask;
	BaseAsyncTask<Void, Void, Void> personWaitTask;

	/**
	 * Prompt sounds indexed in step with promptDurations. initControllers loads each sound under
	 * its index, and the reply handler enqueues by index, so reordering one array without the
	 * other plays the wrong sound or waits the wrong time.
	 */
	final int[] promptResIds = new int[] {
			R.raw.face_registration_look_straight,
			R.raw.face_registration_stand_straight,
			R.raw.face_registration_stand_closer,
			R.raw.face_registration_stand_farther,
			R.raw.face_registration_turn_left,
			R.raw.face_registration_turn_right,
			R.raw.face_registration_many_face,
			R.raw.face_registration_complete
	};

	/**
	 * Milliseconds expected for the prompt at the same index; for example index 6 is 7000, which
	 * the many-faces branch sleeps past before it steps back.
	 */
	final int[] promptDurations = new int[] {
			2000, 8000, 3000, 3000, 6000, 6000, 7000, 4000
	};

	/**
	 * Music volume saved by raiseVolume so that restoreVolume can put it back; Integer.MIN_VALUE
	 * means nothing was saved or changed.
	 */
	private int savedVolume = Integer.MIN_VALUE;
	/**
	 * True between a startFaceRegister start call and the next sendStopCommand, so the stop code
	 * goes out only once per session.
	 */
	boolean sessionActive = false;
	/**
	 * Keeps a second regc 6 reply from starting another pause while one is already running.
	 */
	boolean manyFacesShown = false;
	/**
	 * Set when the first warning, retry or prepare-failed dialog opens; while it is true, later
	 * dialogs and relay or peer events are skipped. goToPersonStep and startRegistration clear it
	 * for a new attempt.
	 */
	boolean stopped = false;

	private ResultCallback networkListener = new ResultCallback() {
		@Override
		public void onResult(boolean success) {
			// Any report of lost network ends the flow through the warning dialog, whose button
			// runs FinishRegistrationListener.
			if (!success)
				showWarningDialog(
						getString(R.string.face_registration_lost_network_ed));
		}
	};

	private P2pListener peerListener = new P2pListener() {
		@Override
		public void onEvent(P2pEventType type, Object data) {
		}

		@Override
		public void onDeviceStatus(String id) {
		}

		@Override
		public void onDeviceLost(String id) {
			// Once a terminal dialog is up, further peer losses are only logged.
			if(stopped){
				Logger.info(TAG, String.format("stop process onPeerDisconnected because of stop process, peerId=[%s]", id));
				return;
			}			
			// Only a loss of this camera counts, and not on the do-over page. The dialog is posted
			// to the UI thread because it touches views.
			if (device.getSrcId().equalsIgnoreCase(id)
					&& !DoOverStep.class.isInstance(adapter.currentPage())) {
				// Doorbell models get their own disconnect message, matched by a substring of the
				// model name.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// detail info for doorbell 
						if(device.getModel().contains("Doorbell"))
						{
							showWarningDialog(getString(R.string.homepage_camera_list_doorbell_disconnect));
						}
						else{
							showWarningDialog(getString(R.string.homepage_camera_list_disconnect));

						}

					}
				});
			}
		}
	};

	RelayListener commonListener = new RelayListener() {
		@Override
		public void onRelayType(int connectionType,int videoType)
		{
			;
		}
		@Override
		public void onRelayResult(final int operType)
		{
			;
		}

		@Override
		public void onRelayCommon(final String data) {
			// After stop, relay messages are logged and dropped, so no page moves behind an open
			// dialog.
			if (stopped) {
				Logger.info(
						TAG,
						String.format(
								"onCommon callback is skipped because of stop process, data=[%s]",
								data));
			} else {
				try {
					// Parse errors here and in the posted runnable are only printed, so a
					// malformed message changes nothing.
					JSONObject json = new JSONObject(data);
					String id = json.optString("deviceid");
					final int type = json.optInt("type");
					final String json2 = json.optString("data");

					// Messages for other devices, or with an empty data string, are ignored.
					if (!device.getSrcId().equalsIgnoreCase(id)
							|| TextUtils.isEmpty(json2))
						return;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (type == 2) {
									JSONObject json = new JSONObject(json2);
									// regc falls back to Integer.MIN_VALUE and personid falls back
									// to null when the key is absent, so each branch below can
									// tell which field the message carried.
									final int error = json.optInt("regc",
											Integer.MIN_VALUE);
									final String personId = json.optString(
											"personid", null);

									// A personid on the progress page answers the person wait. The
									// wait is cancelled and notified, so its onPostExecute sees
									// isCancelled and skips the retry dialog.
									if (personId != null
											&& ProgressStep.class
													.isInstance(adapter
															.currentPage())) {
										if (personWaitTask != null) {
											synchronized (personWaitTask) {
												personWaitTask.cancel(true);
												personWaitTask.notifyAll();
												personWaitTask = null;
											}
										}
										// An empty personid opens the retry dialog. Any other id
										// goes to the do-over page, which is reset first except
										// for DeviceType.ChangXing, and the pager then moves from
										// progress to do-over.
										if ("".equals(personId)) {
											showRetryDialog();
										} else {
											if (AppConfig.deviceType != DeviceType.ChangXing)
												doOverStep.reset();
											doOverStep.setPersonId(personId);
											goForwardToStep(pager
													.getCurrentItem());
										}
									} else if (error != Integer.MIN_VALUE
											&& RetryStep.class
													.isInstance(adapter
															.currentPage())) {
										// regc replies count only while the failure wait is still
										// held on the retry page; after it has timed out or been
										// cleared they are ignored.
										if (failureWaitTask != null) {
											// Codes other than 0, 1, 2, 3 and 6 cause no action.
											switch (error) {
											// Code 0 ends the failure wait, sets the OK result,
											// silences prompts and hides loading, then raises the
											// volume and advances to the progress page.
											case 0:// prepare success
												if (failureWaitTask != null) {
													synchronized (failureWaitTask) {
														failureWaitTask
																.cancel(true);
														failureWaitTask
																.notifyAll();
														failureWaitTask = null;
													}
												}

												setResult(
														RESULT_OK,
														new Intent(
																ACTION_FACE_MANAGER));
												promptPlayer.stop();
												stepListener.hideLoading();
												raiseVolume();
												goForwardToStep(pager
														.getCurrentItem());

												break;
											// Codes 1, 2, 3 and 6 queue a prompt by its index in
											// promptResIds, so code 2 plays index 3 and code 3
											// plays index 2. The ChangXing device type also shows
											// the matching text as a toast.
											case 1:
												promptPlayer
														.enqueue(
																1,
																promptDurations[1]);
												if (AppConfig.deviceType == DeviceType.ChangXing) {
													DeviceUtils
															.showToast(
																	FaceRegistrationActivity.this,
																	R.string.face_registration_stand_straight);
												}
												break;
											case 2:
												promptPlayer
														.enqueue(
																3,
																promptDurations[3]);
												if (AppConfig.deviceType == DeviceType.ChangXing) {
													DeviceUtils
															.showToast(
																	FaceRegistrationActivity.this,
																	R.string.face_registration_stand_farther);
												}
												break;
											case 3:
												promptPlayer
														.enqueue(
																2,
																promptDurations[2]);
												if (AppConfig.deviceType == DeviceType.ChangXing) {
													DeviceUtils
															.showToast(
																	FaceRegistrationActivity.this,
																	R.string.face_registration_stand_closer);
												}
												break;
											case 6:
												promptPlayer
														.enqueue(
																6,
																promptDurations[6]);
												if (AppConfig.deviceType == DeviceType.ChangXing) {
													DeviceUtils
															.showToast(
																	FaceRegistrationActivity.this,
																	R.string.face_registration_many_face);
												}
												break;
											}
										}
									} else if (error != Integer.MIN_VALUE
											&& ProgressStep.class
													.isInstance(adapter
															.currentPage())
											&& error == 6
											&& !manyFacesShown) {
										// regc 6 on the progress page pauses the flow. Back is
										// disabled and the animation and prompts stop, then the
										// prompt plays off the UI thread. After 200 + 7000 + 200 =
										// 7400 ms the pager steps back from progress to retry,
										// back works again and the flag clears.
										manyFacesShown = true;
										new BaseAsyncTask<Void, Void, Void>() {
											@Override
											protected void onPreExecute() {
												backText.setClickable(false);
												personStep.stopAnimation();
												promptPlayer.stop();
											}

											@Override
											protected Void doInBackground(
													Void... params) {
												SystemClock.sleep(200);
												promptPlayer.enqueue(6,
														promptDurations[6]);
												SystemClock
														.sleep(promptDurations[6] + 200);
												return null;
											}

											@Override
											protected void onPostExecute(
													Void result) {
												backText.setClickable(true);
												goBackToStep(pager
														.getCurrentItem());
												manyFacesShown = false;
											}
										}.execute();
									}
								} else if (type == 3) {
									// A type 3 message with an empty personid on the progress page
									// ends the person wait and opens the retry dialog; a missing
									// or non-empty id is ignored.
									JSONObject json = new JSONObject(json2);
									String personId = json.optString("personid", null);								
									if (personId != null && personId.equals("")) {
										if (ProgressStep.class
												.isInstance(adapter
														.currentPage())) {
											if (personWaitTask != null) {
												synchronized (personWaitTask) {
													personWaitTask
															.cancel(true);
													personWaitTask
															.notifyAll();
													personWaitTask = null;
												}
											}
											showRetryDialog();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Callbacks the pages use to reach the activity; initPages builds every page with this
	 * listener.
	 */
	RegistrationView stepListener = new RegistrationView() {
		@Override
		public void onStepSelected(RegistrationStep step) {
			// Selecting the retry page starts a device session when the network is up; selecting
			// any other page advances one step.
			if (RetryStep.class.isInstance(step)) {
				if (NetworkUtil.isNetworkAvailable()) {
					raiseVolume();
					startRegistration();
				} else {
					showWarningDialog(getString(R.string.face_registration_lost_network_ed));
				}
			} else
				goForwardToStep(adapter.indexOfPage(step));
		}

		@Override
		public RelayStream getRelayStream() {
			// Relay buffer for this device from TcpBufferManager; the same call is used to send
			// the startFaceRegister codes.
			return TcpBufferManager.getRelayBuffer(getApplicationContext(),
					device);
		}

		@Override
		public FullRelayProxy getClient() {
			// Rebuilt lazily, because connectionListener drops the client while the app is
			// suspended.
			if (client == null) {
				client = new FullRelayProxy(getApplicationContext(),
						device, false);
				client.setEventListener(commonListener);
			}
			return client;
		}

		@Override
		public void showLoading(String message) {
			loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		public void hideLoading() {
			loadingView.setVisibility(View.GONE);
		}

		@Override
		public void playPrompt(int resId) {
			// Enqueues by the matching index rather than by the resource id; a resource that is
			// not in promptResIds queues nothing.
			for (int index = 0; index < promptResIds.length; index++) {
				if (resId == promptResIds[index]) {
					promptPlayer.enqueue(index, promptDurations[index]);
				}
			}
		}

		@Override
		public int getPromptDuration(int resId) {
			// Returns 0 for a resource that is not in promptResIds.
			int duration = 0;
			for (int index = 0; index < promptResIds.length; index++) {
				if (resId == promptResIds[index]) {
					duration = promptDurations[index];
					break;
				}
			}

			return duration;
		}

		@Override
		public void stopPrompts() {
			promptPlayer.stop();
		}

		@Override
		public void goToPersonStep() {
			// Clears stopped so that this new attempt can show dialogs again.
			stopped = false;
			// Ten or more stored face records block a new registration, except for the ChangXing
			// device type.
			if (FaceManager.getInstance().getFaceRecords().size() >= 10
					&& AppConfig.deviceType != DeviceType.ChangXing) {
				showWarningDialog(getString(R.string.face_registration_reach_max_num_ed));
			} else if (!NetworkUtil.isNetworkAvailable()) {
				showWarningDialog(getString(R.string.face_registration_lost_network_ed));
			} else {
				// Jumps straight to the retry page, index 1 in initPages order, from wherever the
				// pager is; nothing moves if it is already there.
				int newIndex = adapter.indexOfPage(retryStep);
				int oldIndex = pager.getCurrentItem();
				if (newIndex > 0 && newIndex != oldIndex) {
					adapter.getPage(oldIndex).onExit();
					pager.setCurrentItem(newIndex, true);
					adapter.getPage(newIndex).onShow();
					// After the jump, every page, including the one just shown, gets onStop, and
					// loading is hidden.
					stopAllSteps();
				}
			}
		}

		@Override
		public void showProgress(String message) {
			FaceRegistrationActivity.this.showProgress(message);
		}

		@Override
		public void dismissProgress() {
			FaceRegistrationActivity.this.dismissProgress();
		}

		@Override
		public void startPersonWait() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Marks the session active so that sendStopCommand later sends code 11; this
					// path starts with code 10, while startRegistration uses 12.
					sessionActive = true;
					TcpBufferManager.getRelayBuffer(
							FaceRegistrationActivity.this, device)
							.startFaceRegister(10);
					// The page shows again after the app comes back: the earlier wait ends too.
					if (personWaitTask != null) {
						synchronized (personWaitTask) {
							personWaitTask.cancel(true);
							personWaitTask.notifyAll();
						}
					}
					// shows the retry dialog unless notified before the timeout
					personWaitTask = new BaseAsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							synchronized (personWaitTask) {
								try {
									personWaitTask.wait(TIMEOUT_WAIT_PERSON);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// A cancelled wait ends without a dialog; only a full timeout reaches
							// showRetryDialog.
							if (!isCancelled()) {
								showRetryDialog();
							}
						}
					};
					personWaitTask.execute();
				}
			});
		}

		@Override
		public void updateBackButton(RegistrationStep step) {
			// The start page shows cancel without the arrow, the do-over page relabels the button
			// and leaves the arrow as it was, and every other page shows back with the arrow.
			if (StartStep.class.isInstance(step)) {
				backText.setText(R.string.common_btn_cancel);
				backImage.setVisibility(View.GONE);
			} else if (DoOverStep.class.isInstance(step)) {
				backText.setText(R.string.face_registration_do_over);
			} else {
				backText.setText(R.string.common_back);
				backImage.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The camera id comes from the intent extra; an unknown id closes the activity before any
		// listener is registered.
		String deviceId = getIntent().getStringExtra("com.loosafe17see.ali.src");
		device = CameraManager.getInstance().getCameraInfo(
				deviceId);
		if (device == null) {
			finish();
			return;
		}

		// Tablets are fixed to portrait; phones use either landscape orientation.
		if (DeviceUtils.isTablet(this)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		// Default result until a regc 0 reply sets RESULT_OK.
		setResult(RESULT_CANCELED);
		// Both listeners registered here are removed in onDestroy; the peer listener is added in
		// onResume instead.
		NetworkUtil.addListener(networkListener);
		ActivityTracker.getInstance().addListener(connectionListener);
		setContentView(R.layout.face_registration);
		// initPages needs the pager that initViews looks up.
		initControllers();
		initViews();
		initPages();
	}

	private void initControllers() {
		client = new FullRelayProxy(getApplicationContext(),
				device, false);

		client.setEventListener(commonListener);
		promptPlayer = new SoundQueue(this);
		soundPlayer = SoundPlayer.create(getApplicationContext());
		// Each sound is loaded under its index in promptResIds, the same index used with
		// promptDurations.
		for (int index = 0; index < promptResIds.length; index++) {
			soundPlayer.load(index, promptResIds[index]);
		}
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		idleTimer = new WakeLockManager(getApplicationContext());
	}

	private void initViews() {
		backText = (TextView) findViewById(R.id.face_registration_tv_back);
		backImage = (ImageView) findViewById(R.id.face_registration_iv_back);

		if (AppConfig.deviceType == DeviceType.ChangXing) {
			backText.setTextColor(getResources().getColor(
					com.loosafe17see.ali.R.color.changxing_face_registration_back_color));
		}

		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.hideKeyboard(getApplicationContext(),
						getCurrentFocus());
				// For the ChangXing device type, back on the do-over page closes the activity only
				// when the page isn't busy, and it never removes the registered person.
				if (AppConfig.deviceType == DeviceType.ChangXing) {
					if (DoOverStep.class.isInstance(adapter.currentPage())) {
						if (!doOverStep.isBusy())
							finish();
						return;
					}
				}

				// Otherwise, back on the do-over page removes the new person before leaving; other
				// pages step back, or close from the first page.
				if (DoOverStep.class.isInstance(adapter.currentPage()))
					checkRegistrationAndExit();
				else
					goBack();
			}
		});

		pager = (ViewPager) findViewById(R.id.face_registration_cvp_pagers);
		loadingView = findViewById(R.id.face_registration_ll_loading);
	}

	private void initPages() {
		startStep = new StartStep(this, stepListener);
		retryStep = new RetryStep(this, stepListener);
		personStep = new ProgressStep(this, stepListener);
		doOverStep = new DoOverStep(this, stepListener);

		// This order fixes the page indices used across the activity: 0 start, 1 retry, 2
		// progress, 3 do-over.
		List<RegistrationStep> steps = new ArrayList<RegistrationStep>(4);
		steps.add(startStep);
		steps.add(retryStep);
		steps.add(personStep);
		steps.add(doOverStep);

		adapter = new FacePagerAdapter(this, steps);
		pager.setAdapter(adapter);
	}

	final void checkRegistrationAndExit() {
		// Removal runs off the UI thread behind a progress dialog; a result of 0 closes with
		// RESULT_CANCELED, and anything else offers to retry.
		new BaseAsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
				showProgress(getString(R.string.common_loading_msg));
			}

			@Override
			protected Integer doInBackground(Void... params) {
				return doOverStep.removePerson();
			}

			@Override
			protected void onPostExecute(Integer result) {
				dismissProgress();
				if (result == 0) {
					setResult(RESULT_CANCELED);
					finish();
				} else
					showRemoveFailedDialog();
			}
		}.execute();
	}

	/**
	 * Always returns true; on the first page it closes the activity instead of moving.
	 */
	final boolean goBack() {
		boolean result = true;
		int index = pager.getCurrentItem();
		if (index > 0) {
			goBackToStep(index);
		} else {
			finish();
		}
		return result;
	}

	private boolean goBackToStep(int index) {
		boolean result = false;
		// Valid only for pages 1 to count - 1, so with four pages it moves back one from 1, 2 or
		// 3; index 0 returns false and changes nothing.
		if (index >= 1 && index < adapter.getCount()) {
			result = true;
			stepListener.hideLoading();
			promptPlayer.stop();
			RegistrationStep step = adapter.getPage(index);
			step.onExit();
			step.onStop();

			// Leaving the retry or progress page sends the stop command; leaving the retry page
			// also ends the failure wait, so no prepare-failed dialog appears later.
			if (StartStep.class.isInstance(step)) {
				// do nothing for StartStep
			} else if (RetryStep.class.isInstance(step)) {
				sendStopCommand();
				if (failureWaitTask != null) {
					synchronized (failureWaitTask) {
						failureWaitTask.cancel(true);
						failureWaitTask.notifyAll();
						failureWaitTask = null;
					}
				}
			} else if (ProgressStep.class.isInstance(step)) {
				sendStopCommand();
			}

			// The previous page is shown after the pager moves, and the idle timer restarts.
			pager.setCurrentItem(index - 1, true);
			adapter.getPage(index - 1).onShow();

			resetIdleTimer();
		}
		return result;
	}

	private boolean goForwardToStep(int index) {
		boolean result = false;
		// Valid for pages 0 to count - 2; on the do-over page, index 3, nothing moves and it
		// returns false.
		if (index >= 0 && index < adapter.getCount() - 1) {
			result = true;

			adapter.getPage(index).onExit();
			adapter.getPage(index).onStop();
			pager.setCurrentItem(index + 1, true);
			adapter.getPage(index + 1).onShow();

			resetIdleTimer();
		}
		return result;
	}

	private void resetIdleTimer() {
		// Releases first, so each page change restarts a full 300000 ms (5 minute) timed hold.
		idleTimer.forceRelease();
		idleTimer.acquireTimed(300000);// 5 minutes
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results reach the current page; super is called either way.
		if (resultCode == RESULT_OK) {
			adapter.currentPage()
					.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// On the do-over page, back is ignored except for the ChangXing device type when the page
		// isn't busy.
		if (!DoOverStep.class.isInstance(adapter.currentPage())) {
			goBack();
		} else {
			if (AppConfig.deviceType == DeviceType.ChangXing) {
				if (!doOverStep.isBusy())
					finish();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Added here and removed in onDestroy.
		P2pManager.getInstance().addListener(peerListener);
		// Unmutes prompts and shows the current page again, pairing with the mute and onExit in
		// onPause.
		promptPlayer.setMuted(false);
		adapter.getPage(pager.getCurrentItem()).onShow();
		resetIdleTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Mutes prompts, exits the current page and releases the idle timer while the activity is
		// paused.
		promptPlayer.setMuted(true);
		adapter.getPage(pager.getCurrentItem()).onExit();
		idleTimer.forceRelease();
	}

	@Override
	public void onDestroy() {
		P2pManager.getInstance().removeListener(peerListener);
		NetworkUtil.removeListener(networkListener);
		ActivityTracker.getInstance().removeListener(connectionListener);
		// adapter is null when onCreate closed early for an unknown device.
		if (adapter != null) {
			for (RegistrationStep step : adapter.pages) {
				step.releaseResources();
			}
		}

		// Both waits are cancelled and notified so their background threads wake now and no dialog
		// follows.
		if (failureWaitTask != null) {
			synchronized (failureWaitTask) {
				failureWaitTask.cancel(true);
				failureWaitTask.notifyAll();
				failureWaitTask = null;
			}
		}
		if (personWaitTask != null) {
			synchronized (personWaitTask) {
				personWaitTask.cancel(true);
				personWaitTask.notifyAll();
				personWaitTask = null;
			}
		}

		// The stop code goes out only if a session is still active, and before the client is
		// destroyed.
		sendStopCommand();
		if (client != null) {
			client.destroy();
			client = null;
		}

		if (soundPlayer != null)
			soundPlayer.release();
		// Puts back the volume that raiseVolume saved; does nothing if the volume was never
		// changed.
		restoreVolume();
		super.onDestroy();
	}

	final void startRegistration() {
		// Clears stopped and starts a device session with code 12.
		stopped = false;
		sessionActive = true;
		TcpBufferManager.getRelayBuffer(this, device).startFaceRegister(12);
		// The page shows again after the app comes back: the earlier wait ends, so it neither
		// holds the app's background tasks nor reports a failure later.
		if (failureWaitTask != null) {
			synchronized (failureWaitTask) {
				failureWaitTask.cancel(true);
				failureWaitTask.notifyAll();
			}
		}

		// shows the prepare failed dialog unless notified before the timeout
		failureWaitTask = new BaseAsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				synchronized (failureWaitTask) {
					try {
						failureWaitTask.wait(TIMEOUT_WAIT_FAILURE);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (!isCancelled()) {
					showPrepareFailedDialog();
				}
			}
		};
		failureWaitTask.execute();
	}

	private void sendStopCommand() {
		// Sends code 11 at most once per started session; a second call without a new start does
		// nothing.
		if (sessionActive) {
			sessionActive = false;
			TcpBufferManager.getRelayBuffer(this, device).startFaceRegister(11);
		}
	}

	final void stopAllSteps() {
		// Calls onStop on all four pages, not only the current one, then hides the shared loading
		// view.
		for (RegistrationStep step : adapter.pages) {
			step.onStop();
		}
		stepListener.hideLoading();
	}

	final void raiseVolume() {
		// Sets music volume two below maximum and saves the earlier level on the first change.
		// With a maximum of 15, a level of 5 is saved and raised to 13, while 13 or 14 is left
		// alone and nothing is saved. Later calls set 13 again and keep the first saved value.
		final int maxValue = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (savedVolume == Integer.MIN_VALUE) {
			savedVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (savedVolume >= maxValue - 2) {
				savedVolume = Integer.MIN_VALUE;
				return;
			}

			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxValue
					- 2, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxValue
					- 2, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		}
	}

	private void restoreVolume() {
		if (savedVolume != Integer.MIN_VALUE) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					savedVolume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		}
	}

	final void showPrepareFailedDialog() {
		// Once stopped is set, retrying stops, prompts stop and the stop code is sent before the
		// dialog shows; the dialog can only be closed through its OK button, which runs
		// FinishRegistrationListener.
		if (stopped) {
			Logger.info(TAG,
					"Skip show prepare failed dialog because of stop prcess");
		} else {
			stopped = true;
			retryStep.stopRetry();
			promptPlayer.stop();
			sendStopCommand();
			AlertDialog dialog = CompatUtils
					.createDialogBuilder(this)
					.setTitle(R.string.common_uh_oh)
					.setMessage(R.string.face_registration_prepare_failed_ed)
					.setPositiveButton(R.string.common_btn_ok,
							new FinishRegistrationListener(this)).create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Same guard as showPrepareFailedDialog. Try again returns to the retry page through
	 * goToPersonStep, which clears stopped; cancel runs FinishRegistrationListener.
	 */
	final void showRetryDialog() {
		if (stopped) {
			Logger.info(TAG,
					"Skip to show waiting dialog because of stop process");
		} else {
			stopped = true;
			stepListener.hideLoading();
			promptPlayer.stop();
			sendStopCommand();
			AlertDialog dialog = CompatUtils
					.createDialogBuilder(this)
					.setTitle(R.string.common_uh_oh)
					.setMessage(R.string.face_registration_prepare_failed_ed)
					.setPositiveButton(R.string.common_try_again,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									stepListener.goToPersonStep();
								}
							})
					.setNegativeButton(R.string.common_btn_cancel,
							new FinishRegistrationListener(this)).create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Not guarded by stopped, and the user can dismiss it. Try again runs RetryRemoveListener;
	 * cancel only closes the dialog and stays on the do-over page.
	 */
	final void showRemoveFailedDialog() {
		AlertDialog dialog = CompatUtils
				.createDialogBuilder(this)
				.setTitle(R.string.common_uh_oh)
				.setMessage(R.string.face_registration_remove_person_failed_ed)
				.setPositiveButton(R.string.common_try_again,
						new RetryRemoveListener(this))
				.setNegativeButton(R.string.common_btn_cancel,
						(DialogInterface.OnClickListener) null).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void showWarningDialog(String message) {
		// Guarded by stopped like the other terminal dialogs, but it sends no stop command itself.
		if (stopped) {
			Logger.info(TAG,
					"Skip to show warning dialog because of stop process");
		} else {
			stopped = true;
			promptPlayer.stop();
			AlertDialog dialog = CompatUtils.createDialogBuilder(this)
					.setTitle(R.string.common_uh_oh).setMessage(message)
					.setPositiveButton(R.string.common_btn_ok,
							new FinishRegistrationListener(this)).create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	private void showProgress(String actionText) {
		// Dismisses any open dialog first, so loadingDialog holds at most one.
		dismissProgress();
		loadingDialog = ProgressDialog.show(this, null, actionText, true, false);
		loadingDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loading_anim_large));
	}

	final void dismissProgress() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * While the app is suspended the relay client is destroyed; on activation it is rebuilt with
	 * the same event listener, and getClient also rebuilds it on demand.
	 */
	private AppLifecycleListener connectionListener = new AppLifecycleListener() {

		@Override
		public void onAppSuspended() {
			client.destroy();
			client = null;
		}

		@Override
		public void onAppActivated() {
			if (client == null) {
				client = new FullRelayProxy(getApplicationContext(),
						device, false);
				client.setEventListener(commonListener);
			}
		}
	};

}
