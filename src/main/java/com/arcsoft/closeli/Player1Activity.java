/*
 * Runs the full-screen player for one camera: the live stream, playback of recorded timeline
 * segments, pinch-zoom and panning of the video container, layout fitting on rotation, and the
 * dialogs and guides around playback. onCreate finds the camera by the source id in the intent and
 * decides between live and timeline from the event start time. onResume then either restarts a
 * paused timeline or calls startCheckDvr, which sets the status text, starts live through
 * startPlayLiveData and runs a device-info query whose reply may show the plan-expiry and firmware
 * dialogs. Timeline callbacks from MediaPlayerController lead to showTimelineAt,
 * startPlayTimelineData and showNoVideoAvailable, and player callbacks feed back into the same
 * paths. These paths share the isLive, isRelaying and isStopped flags, the zoom geometry fields
 * (scale, offsets, orgSurfaceView and new sizes) and uiHandler's delayed messages, which stop,
 * retry and time out playback.
 */
package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cameraupdate.CameraUpdateListener;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.download.DownloadService;
import com.arcsoft.closeli.utils.PurchaseUtils;
import com.arcsoft.closeli.data.RemainDaysInfo;
import com.arcsoft.closeli.data.DeviceInfoHolder;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.event.DeviceEvent;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.player2.VideoPlayerDataSource;
import com.arcsoft.closeli.purchase.DeviceInfoTask;
import com.arcsoft.closeli.purchase.DeviceInfoCallback;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.statistics.ShowTimeTracker;
import com.arcsoft.closeli.statistics.ShowTimeType;
import com.arcsoft.closeli.upns.ResultCallback;
import com.arcsoft.closeli.upns.SimpleDeviceStatusListener;
import com.arcsoft.closeli.upns.UpnsManager;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.PtzUtils;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.utils.WakeLockManager;
import com.arcsoft.closeli.widget.GuideAlignment;
import com.arcsoft.closeli.widget.GuideShape;
import com.arcsoft.closeli.widget.GuideView;
import com.arcsoft.closeli.widget.GuideViewBuilder;
import com.arcsoft.closeli.widget.OnSurfaceGestureListener;
import com.arcsoft.esd.DeviceInfo;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.privarex.clplayer.player.PlayerController;
import com.loosafe17see.ali.R;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKLog;
import com.v2.clsdk.elk.model.ELKPlayerLive;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;

import java.util.List;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Player1Activity extends BaseSettingActivity {

	private static final String TAG = "Player1Activity";
	/**
	 * Milliseconds between opening a live stream and the MSG_STOP_BUFFERING check. If the stream
	 * has not started relaying by then and the spinner is still showing, the spinner goes and a
	 * lost-connection dialog appears.
	 */
	private static final int BufferingTimeout = 10000;

	/**
	 * What codes handled by uiHandler. They only need to differ from each other within this
	 * handler. MSG_START_CHECKDVR is the delayed retry path for failed live streams, and
	 * MSG_STOP_VIDEO_PLAYER is the timed stop that restartVideoPlayer may schedule.
	 */
	private static final int MSG_START_CHECKDVR = 15;
	private static final int MSG_START_SHOW_DVR_LIST = 19;
	private static final int MSG_DISMISS_SUPPLEMENT_LIST = 20;
	private static final int MSG_DISMISS_MANY_ALERT = 22;
	private static final int MSG_DISMISS_ADD_CAMERA_SUGGEST = 23;
	private static final int MSG_STOP_BUFFERING = 24;
	private static final int MSG_STOP_VIDEO_PLAYER = 10013;

	/**
	 * Tolerance for float comparisons of zoom rates and of scale against 1, so rounding noise does
	 * not count as a change.
	 */
	private static final double LINEFLEXTER = 1e-05;

	/**
	 * Only one device-info query is kept. It is cancelled and cleared before a new one starts, on
	 * pause, when the screen turns on under the lock, on unlock and on destroy.
	 */
	DeviceInfoTask dvrPlanQuery;
	WakeLockManager wakeLock;
	private AlertDialog pauseDialog;
	GestureDetector gestureDetector;
	ImageView firstShowImage;
	/**
	 * stopVideoPlayer cancels and clears it. While it reports waiting, updateProgressVisibility
	 * keeps the spinner hidden.
	 */
	ImageWaitGate imageWaitGate;
	CLVideoPlayer videoPlayer;
	VideoPlayerDataSource playerSource;
	/**
	 * Last picture size reported by the player. Both stay 0 until the first onVideoSizeChanged.
	 * fitWithPlayerSize and the gateway width rule read them.
	 */
	int videoWidth;
	int videoHeight;
	/**
	 * Finger distance at the last pinch step. 0 means no pinch is in progress, so two-finger moves
	 * are ignored until a new pointer-down sets it again.
	 */
	float startDistance;
	float lastRate;
	ImageView staticFrameView;
	StreamStatsTaskManager streamStatsTask;
	TimelineItem selectedRecord;
	ProductInfoTaskManager clipHolder;
	/**
	 * Record mode the camera had when this screen last applied it. onResume compares it with the
	 * camera's current mode to tell whether the timeline must be rebuilt.
	 */
	int playMode;
	RelativeLayout videoContainer;
	ViewGroup videoViewContainer;
	ProgressBar progressBar;
	TextView messageText;
	private TextView audioTalkText;
	RelativeLayout freezeLayout;
	MediaPlayerController playerLayout;
	private ProgressDialog progressDialog;
	AlertDialog manyAlertDialog;
	AlertDialog infoDialog;
	AlertDialog dvrExpiredDialog;
	DeviceInfo deviceInfo;
	CameraDevice cameraInfo;
	/**
	 * While true, showInfoDialog and showDvrExpiredDialog show nothing.
	 */
	boolean dialogsBlocked = false;
	/**
	 * Timeline position saved by showConnectionLost before stopping. showLiveOrTimeline looks up a
	 * record at this time when the connection returns.
	 */
	long lastPauseTime = 0L;
	/**
	 * Start of the record being played, set by startPlayTimelineData after opening.
	 * stopVideoPlayer sets it back to 0.
	 */
	long lastStopTime = 0L;
	/**
	 * Event time requested by the intent, or -1 for live. onCreate treats a time within the last
	 * 30 s as live. Starting live or timeline playback resets it to -1, and showTimelineAt sets it
	 * to the chosen time.
	 */
	long startTimeline = 0L;
	/**
	 * Largest texture edge in pixels. It stays -1 until applyZoomRate first needs it with the
	 * ratio locked. Any value at or below 0 turns the texture limit off.
	 */
	private float maxTextureSize = -1.0F;
	/**
	 * Both arrays hold the long side first and the short side second. onCreate fills screenSize
	 * from the display metrics, and onConfigurationChanged and fitWithVideoSize refill it.
	 */
	int[] screenSize = new int[2];
	int[] fullScreenSize = new int[2];
	/**
	 * isRelaying is true from onPlayStarted or restartVideoPlayer until a stop or pause. Spinner,
	 * buffering timeout and stub broadcast decisions read it.
	 */
	boolean isRelaying = false;
	boolean isStopped = false;
	/**
	 * While true, dismissProgress leaves the progress dialog up.
	 */
	boolean isProgressHidden = false;
	/**
	 * True between onResume and onPause. startCheckDvr starts live only while it holds.
	 */
	boolean isShowing = true;
	private boolean isPaused = false;
	private boolean isDoorbellWake = false;
	private boolean fromEventlist = false;
	/**
	 * Chooses the spinner state in startCheckDvr's online branch.
	 */
	private boolean hideProgressOnline = true;
	/**
	 * Last raw screen point of a one-finger drag. Each move pans by the difference and then stores
	 * the new point.
	 */
	float x1 = 0.0F;
	float y1 = 0.0F;
	float x2 = 0.0F;
	float y2 = 0.0F;
	/**
	 * Container margins computed by zoom and pan, clamped by clampSurfaceView and then written to
	 * the layout params. Zoom steps add to them; pans replace them from the current margins.
	 */
	float offsetLeft = 0.0F;
	float offsetTop = 0.0F;
	float offsetRight = 0.0F;
	float offsetBottom = 0.0F;
	/**
	 * Aspect pair [width, height] used to size the container. onCreate sets fisheye to 1:1,
	 * fitWithPlayerSize overwrites it with the video size for other cameras, and
	 * onConfigurationChanged replaces it per orientation.
	 */
	int[] surfaceSize = AppConfig.FeatureFlags.getVideoAspectRatio();
	int[] defaultSurfaceSize = AppConfig.FeatureFlags.getVideoAspectRatio();
	/**
	 * Output of fitWithVideoSize, fitWithPlayerSize and the zoom methods: the width and height to
	 * give the video container.
	 */
	private final int[] fitSize = new int[2];
	boolean isLive = true;
	/**
	 * restartVideoPlayer branches on whether this is set: with a record it only resumes or
	 * rechecks; without one it restarts the stream.
	 */
	TimelineItem pendingRecord = null;
	/**
	 * Zoom of the container against orgSurfaceViewWidth. Zoom keeps the width at or above the
	 * original, so scale is exactly 1.0 when unzoomed and above it otherwise. isZoomAtOriginal
	 * relies on that exact value.
	 */
	float scale = 1.0F;
	boolean livePreviewStarted = false;
	/**
	 * Set in initViews when the screen opened on mobile data. While true, checkMobileNetwork skips
	 * the warning dialog.
	 */
	private boolean hasMobileWarning = false;
	private AlertDialog mobileWarningDialog = null;
	private boolean configChanged = false;
	Dialog timelineIntroDialog = null;
	Dialog ptzTipsDialog = null;
	/**
	 * Makes showTimelineIntro run once per activity, although fitForCurrentSetting calls it on
	 * every refit.
	 */
	boolean timelineIntroShown = false;
	boolean guideShown = false;
	SdTipsManager sdTipsManager = null;
	boolean isFisheye = false;
	/**
	 * Wall-clock start times used to report live and timeline play durations to the tracker.
	 */
	long liveStartTime = 0L;
	long timelineStartTime = 0L;
	long liveRenderTime = 0L;
	long timelineRenderTime = 0L;
	GuideView guideViewFirst = null;
	GuideView guideViewSecond = null;
	boolean wasPaused = false;
	boolean isGateway = false;
	boolean isRecording = false;
	boolean isTalking = false;
	private boolean isPlayModeChanged = false;
	/**
	 * Set when live is refused with the client-limit code. startPlayLiveData then returns at once;
	 * nothing in this class clears it.
	 */
	boolean isLiveBlocked = false;
	boolean supportOpticalZoom = false;
	private int opticalZoomValue = 1;
	/**
	 * currentRecord and nextRecord are filled by getRecordEndTime. playNextRecord reads them to
	 * queue the next device's segment into the running player.
	 */
	boolean isNextRecordSet = false;
	private TimelineItem nextRecord = null;
	private TimelineItem currentRecord = null;
	/**
	 * System auto-rotate setting saved before the fisheye guide turns it off. The flag makes
	 * onDestroy restore it only when it was really saved.
	 */
	int accelerometerRotation = 0;
	private boolean accelerometerRotationSaved = false;
	/**
	 * -1 until the first live start. startPlayLiveData sets it to 1 or 0. With 1 on an expired or
	 * SD-card camera, later live and timeline requests seek within the open stream instead of
	 * reopening it.
	 */
	int liveType = -1;
	/**
	 * One log per play session. stopVideoPlayer, pauseVideoPlayer and restartVideoPlayer fill in
	 * any missing ack and response times, send it and clear it, so only the first of them reports.
	 */
	ELKLog elkLog = null;

	/**
	 * Each touch first goes to gestureDetector for taps and double taps, then drives pinch zoom or
	 * one-finger panning of the video container. Returning true claims the whole gesture.
	 */
	private OnSurfaceGestureListener fishEyeListener = new OnSurfaceGestureListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (gestureDetector != null) {
				gestureDetector.onTouchEvent(event);
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				x1 = event.getRawX();
				y1 = event.getRawY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// The pinch baseline is taken only when the second finger lands. A third finger
				// does not reset it.
				if (event.getPointerCount() == 2) {
					startDistance = pinchDistance(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Zoom is incremental. With fingers 200 px apart and then 220 px, rate 1.1 scales
				// the current container by 1.1, and the baseline becomes 220, so the next step is
				// measured from there.
				if (event.getPointerCount() == 2 && startDistance > 0.0F) {
					float distance = pinchDistance(event);
					float rate = distance / startDistance;
					ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
					// do not grow beyond the largest texture the GPU can render
					if (rate > 1.0F && isLimitedByMaxTexture(lp.height, lp.width)) {
						break;
					}
					applyZoomRate(rate);
					startDistance = distance;
				} else if (event.getPointerCount() == 1 && !isZoomAtOriginal()) {
					x2 = event.getRawX();
					y2 = event.getRawY();
					moveSurfaceView(x2 - x1, y2 - y1);
					x1 = x2;
					y1 = y2;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the pinch. Further two-finger moves are ignored until a
				// new pointer-down sets a baseline.
				startDistance = 0.0F;
				break;
			default:
				break;
			}
			return true;
		}
	};

	P2pListener networkListener = new PlayerP2pListener(this);

	/**
	 * The update callback hops to the UI thread before touching dialogs and reacts only when the
	 * source id matches this camera.
	 */
	private CameraUpdateListener clipEventListener = new CameraUpdateListener() {

		@Override
		public void onUpdateAvailable(final String srcId) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (cameraInfo != null && cameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
						showUpdateDialog();
					}
				}
			});
		}
	};

	/**
	 * Registered in onCreate with the filter built there and unregistered in onDestroy. Handles
	 * network, device status, screen lock, camera rename, time zone, firmware update, delete and
	 * close-all broadcasts.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Back on the network, the DVR check runs again, which also restarts live. Without a
			// network the connection-lost state is shown.
			if ("com.loosafe17see.ali.NetworkStateChanged".equals(action)) {
				if (NetworkUtil.isNetworkAvailable()) {
					startCheckDvr(false);
				} else {
					showConnectionLost();
				}
			} else if ("com.loosafe17see.ali.DeviceStatusChange".equals(action)
					|| "com.loosafe17see.ali.ClientAvailable".equals(action)) {
				// A status change or a returning client drops any progress dialog and rechecks the
				// camera, which may restart live.
				dismissProgress();
				startCheckDvr(false);
			} else if ("android.intent.action.SCREEN_ON".equalsIgnoreCase(action)) {
				// Screen events are acted on only while this activity is on top. A screen turned on
				// under the lock stops live playback (other modes pause) and the DVR query.
				if (DeviceUtils.getTopActivityName(Player1Activity.this).contains(Player1Activity.class.getName())) {
					KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
					if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
						CompatUtils.removeGlobalLayoutListener(videoViewContainer, layoutListener);
						uiHandler.removeMessages(MSG_STOP_VIDEO_PLAYER);
						AppConfig.isScreenLocked = true;
						if (isLive) {
							stopVideoPlayer();
						} else {
							pauseVideoPlayer();
						}
						if (dvrPlanQuery != null) {
							dvrPlanQuery.cancel(true);
							dvrPlanQuery = null;
						}
					}
				}
			} else if ("android.intent.action.USER_PRESENT".equalsIgnoreCase(action)) {
				// Unlocked: live playback starts again through the DVR check, other modes restart.
				if (DeviceUtils.getTopActivityName(Player1Activity.this).contains(Player1Activity.class.getName())) {
					if (dvrPlanQuery != null) {
						dvrPlanQuery.cancel(true);
						dvrPlanQuery = null;
					}
					if (NetworkUtil.isNetworkAvailable()) {
						wakeLock.acquireTimed(20000);
						if (isLive && isShowing) {
							stopVideoPlayer();
							startCheckDvr(false);
						} else {
							restartVideoPlayer();
						}
					} else {
						showConnectionLost();
					}
				}
			} else if ("com.loosafe17see.ali.SetDeviceName".equalsIgnoreCase(action)) {
				// A camera renamed in its settings shows its new name over the player.
				if (cameraInfo.getSrcId().equalsIgnoreCase(intent.getStringExtra("com.loosafe17see.ali.src"))) {
					cameraInfo.setName(intent.getStringExtra("com.loosafe17see.ali.devicename"));
					playerLayout.setLiveStatusText(cameraInfo.getName());
				}
			} else if ("com.loosafe17see.ali.SetDeviceTimeZone".equalsIgnoreCase(action)) {
				// A camera's time zone changed in its settings: the bar's times and the timeline follow it.
				if (cameraInfo.getSrcId().equalsIgnoreCase(intent.getStringExtra("com.loosafe17see.ali.src"))) {
					cameraInfo.setTimeZone(intent.getStringExtra("com.loosafe17see.ali.timezone"));
					playerLayout.updateTimeZone();
					playerLayout.refreshTimelineSettings();
				}
			} else if ("com.loosafe17see.ali.UpdateCameraFirmware".equals(action)) {
				// During a firmware update the stream stops and a progress dialog covers the
				// screen. Only its back key handler dismisses it.
				stopVideoPlayer();
				showProgress(null, null);
			} else if ("com.loosafe17see.ali.DeleteCamera".equals(action)) {
				// Only a delete of this very camera closes the screen.
				String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
				if (srcId != null && cameraInfo != null && srcId.equals(cameraInfo.getSrcId())) {
					finish();
				}
			} else if ("com.loosafe17see.ali.close.activities".equals(action)) {
				finish();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_CHECKDVR:
				startCheckDvr(false);
				break;
			case MSG_START_SHOW_DVR_LIST:
				showDvrExpiredDialog();
				break;
			case MSG_DISMISS_SUPPLEMENT_LIST:
				playerLayout.hideSecondaryView();
				break;
			case MSG_DISMISS_MANY_ALERT:
			case MSG_DISMISS_ADD_CAMERA_SUGGEST:
				if (manyAlertDialog != null && manyAlertDialog.isShowing()) {
					manyAlertDialog.dismiss();
				}
				break;
			case MSG_STOP_BUFFERING:
				// The timeout acts only if the stream never began relaying and the spinner is
				// still up. A stream that started in time is left alone.
				if (!isRelaying && progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
					showInfoDialog(Player1Activity.this, getString(R.string.live_camera_lost_connection));
				}
				break;
			case MSG_STOP_VIDEO_PLAYER:
				stopVideoPlayer();
				break;
			default:
				break;
			}
		}
	};

	int reserveSurfaceSizeFlag = 0;
	int orgSurfaceViewWidth = 0;
	int orgSurfaceViewHeight = 0;
	private float newWidth = 0.0F;
	private float newHeight = 0.0F;
	boolean isScaling = false;

	PlayerController playerController = new PlayerController(IPCamApplication.getAppContext()) {

		@Override
		public void onVideoSizeChanged(int width, int height) {
			// Stores the new picture size and refits the container. fitWithPlayerSize and the
			// gateway rules use these values.
			videoWidth = width;
			videoHeight = height;
			fitForCurrentSetting();
		}

		@Override
		public void onPlayStarted() {
			// Marks the stream as relaying, which updateProgressVisibility uses to hide the
			// spinner.
			isRelaying = true;
			isStopped = false;
			if (elkLog != null) {
				elkLog.addResponseTime();
			}
			// The PTZ tips show for a PTZ camera not privately shared, until their button is tapped.
			if (PtzUtils.isPtzSupported(cameraInfo.getPtzFeature()) && !cameraInfo.isPrivateShare() && ptzTipsDialog == null
					&& PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo").getBoolean("com.loosafe17see.ali.ShowPtzIntroduce", true)) {
				showPtzTips();
			}
			// The cached preview image is hidden shortly after the first frames, and controls are
			// enabled.
			hideImageDelayed();
			updateProgressVisibility(cameraInfo.isOnline());
			playerLayout.setControlsEnabled(true);
		}

		@Override
		public void onPlayCompleted() {
			// At the end of a segment, the next device's record is queued if getRecordEndTime
			// found one.
			playNextRecord();
		}

		/**
		 * A live stream the camera refuses because it serves its most viewers (12897) stops, and
		 * live stays blocked with a notice. Any other live failure is tried again through the DVR
		 * check, after 200 ms (5 s when the camera allows full relay); without full relay the
		 * player stops first, and P2P failures (12898, -29) check the camera at once, others fetch
		 * the product info.
		 */
		@Override
		public void onPlayStateChanged(int state, int code) {
			if (state == -1 && isLive && code == 12897) {
				isLiveBlocked = true;
				stopVideoPlayer();
				progressBar.setVisibility(View.VISIBLE);
				showInfoDialog(Player1Activity.this, getString(R.string.live_reach_max_client_ed));
				playerLayout.setPlaying(false);
			} else if (state == -1 && isLive) {
				if (!cameraInfo.allowFullRelay()) {
					stopVideoPlayer();
					if (code == 12898 || code == -29) {
						if (!isFinishing()) {
							startCheckDvr(true);
						}
					} else {
						if (clipHolder == null) {
							clipHolder = new ProductInfoTaskManager(Player1Activity.this);
						}
						clipHolder.startProductInfoTask();
					}
				}
				// The retry goes through uiHandler as MSG_START_CHECKDVR, so several failures in a
				// row only queue messages and do not recurse.
				uiHandler.sendEmptyMessageDelayed(MSG_START_CHECKDVR, cameraInfo.allowFullRelay() ? 5000L : 200L);
				// A failed stream must not be stopped again later by the timed stop from
				// restartVideoPlayer.
				uiHandler.removeMessages(MSG_STOP_VIDEO_PLAYER);
				playerLayout.setPlaying(false);
				// With full relay and code -22, another MSG_START_CHECKDVR is queued with the same
				// 5 s delay, next to the one posted above.
				if (cameraInfo.allowFullRelay() && code == -22) {
					uiHandler.sendEmptyMessageDelayed(MSG_START_CHECKDVR, 5000L);
				}
			}
		}
	};

	/**
	 * Timeline bar callbacks: seeking, playing a record, no record at the chosen time, and going
	 * back to live.
	 */
	private PlayerSurfaceCallback playerCallback = new PlayerSurfaceCallback() {

		@Override
		public void onSeekTimeline(boolean showLoading, long time) {
			showTimelineAt(showLoading, time);
		}

		@Override
		public void onPlayRecord(long[] timelineList, String url) {
			startPlayTimelineData(timelineList, url);
		}

		@Override
		public void onNoRecord() {
			showNoVideoAvailable(getString(R.string.live_no_video_available));
		}

		@Override
		public void onBackToLive() {
			// Going back to live may first show the mobile-data warning; showLiveOrTimeline runs
			// after it.
			checkMobileNetwork();
		}
	};

	/**
	 * One-shot listener. It removes itself and then refits, because the container's measured size
	 * is only known after a layout pass. onResume and onConfigurationChanged add it again.
	 */
	final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			CompatUtils.removeGlobalLayoutListener(videoViewContainer, this);
			fitForCurrentSetting();
		}
	};

	private AppLifecycleListener appStateListener = new PlaybackSuspendListener(this);

	private BaseDeviceStatusListener deviceStatusListener = new BaseDeviceStatusListener() {

		@Override
		public void onStatusChanged(CameraDevice changedCamera) {
			// Compares object identity, so only changes to the same CameraDevice instance that
			// this screen holds count.
			if (cameraInfo == changedCamera) {
				updateProgressVisibility(changedCamera.isOnline());
			}
		}
	};

	PlaybackListener playerViewListener = new PlaybackListener() {

		@Override
		public void onPlayClick() {
			// Play in live mode opens a fresh live stream; in timeline mode it resumes the paused
			// player.
			if (isLive) {
				startPlayLiveData();
			} else {
				restartVideoPlayer();
			}
		}

		@Override
		public void onPauseClick() {
			pauseVideoPlayer();
		}

		/**
		 * Each change pushes the layout's current fisheye mode into the player so both agree.
		 */
		@Override
		public void onModeChanged() {
			videoPlayer.setFishEyeMode(playerLayout.controlMode);
		}

		@Override
		public void onRevolveChanged(boolean cruise) {
			videoPlayer.setFishEyeCruiseStatus(cruise);
		}
	};

	/**
	 * Straight-line distance between pointers 0 and 1 in view coordinates, for example (0,0) and
	 * (30,40) give 50.
	 */
	private float pinchDistance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Initializes the default EGL display, reads every config and returns the largest
	 * EGL_MAX_PBUFFER_WIDTH among them, then terminates the display. With no configs the loop
	 * never runs and 0 comes back, which the zoom code treats as no limit. applyZoomRate caches
	 * the result in maxTextureSize.
	 */
	public int getMaxTextureSize() {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		egl.eglInitialize(display, new int[2]);
		int[] configCount = new int[1];
		egl.eglGetConfigs(display, null, 0, configCount);
		EGLConfig[] configs = new EGLConfig[configCount[0]];
		egl.eglGetConfigs(display, configs, configCount[0], configCount);
		int[] value = new int[1];
		int maxSize = 0;
		for (int i = 0; i < configCount[0]; i++) {
			egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
			if (maxSize < value[0]) {
				maxSize = value[0];
			}
			Logger.info("GLHelper", Integer.toString(value[0]));
		}
		egl.eglTerminate(display);
		Logger.info("GLHelper", "Maximum GL texture size: " + Integer.toString(maxSize));
		return maxSize;
	}

	/**
	 * True when the container's dominant edge already equals the texture limit, which stops
	 * further pinch-in. For an original of 1920x1080 and a limit of 4096, the width ratio (0.47)
	 * beats the height ratio (0.26), so it is limited once the width equals 4096. Equal ratios and
	 * an unknown limit (at or below 0) give false.
	 */
	private boolean isLimitedByMaxTexture(int height, int width) {
		boolean result = false;
		if (!(maxTextureSize <= 0.0F)) {
			float heightRatio = orgSurfaceViewHeight / maxTextureSize;
			float widthRatio = orgSurfaceViewWidth / maxTextureSize;
			if (heightRatio > widthRatio && height == maxTextureSize) {
				result = true;
			} else if (heightRatio < widthRatio && width == maxTextureSize) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * The rate is clamped to 0.25–4, and the new size is the current size times the rate, clamped
	 * per axis to between the original and four times the original. With the ratio locked, the
	 * size is then shrunk to the texture limit keeping its aspect. Margins move so the original
	 * center stays put, and scale is refreshed. It always returns true.
	 */
	private boolean applyZoomRate(float rate) {
		Logger.info("TestLayout", "1");
		if (rate - 4.0F > LINEFLEXTER) {
			rate = 4.0F;
		}
		if (0.25 - rate > LINEFLEXTER) {
			rate = 0.25F;
		}
		Logger.info(TAG, String.format("gesture----rate = %s", rate));

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
		newWidth = mlp.width * rate;
		newHeight = rate * mlp.height;

		// At scale 1 the current size becomes the unzoomed reference, so the first pinch fixes
		// orgSurfaceViewWidth and orgSurfaceViewHeight for the whole zoom session.
		if (scale == 1.0F) {
			orgSurfaceViewWidth = mlp.width;
			orgSurfaceViewHeight = mlp.height;
		}

		// Example with an original of 1000x560: rate 1.5 gives 1500x840; a rate of 5 is first cut
		// to 4, giving 4000x2240, which is exactly the 4x cap. A pinch-out below the original
		// snaps back to 1000x560.
		if (newWidth >= orgSurfaceViewWidth * 4) {
			newWidth = orgSurfaceViewWidth * 4;
		} else if (newWidth <= orgSurfaceViewWidth) {
			newWidth = orgSurfaceViewWidth;
		}

		if (newHeight > orgSurfaceViewHeight * 4) {
			newHeight = orgSurfaceViewHeight * 4;
		} else if (newHeight < orgSurfaceViewHeight) {
			newHeight = orgSurfaceViewHeight;
		}

		if (AppConfig.ratioLocked) {
			if (maxTextureSize <= 0.0F) {
				maxTextureSize = getMaxTextureSize();
			}
			// Texture limit example with a limit of 2048 and a new size of 3000x1680: heightScale
			// 0.82 and widthScale 1.46, so both are divided by 1.46, giving about 2048x1147.
			if (maxTextureSize > 0.0F && (newHeight > maxTextureSize || newWidth > maxTextureSize)) {
				float heightScale = newHeight / maxTextureSize;
				float widthScale = newWidth / maxTextureSize;
				if (heightScale > widthScale) {
					newHeight /= heightScale;
					newWidth /= heightScale;
				} else {
					newHeight /= widthScale;
					newWidth /= widthScale;
				}
			}
		}

		Logger.info("TestLayout",
				String.format("mOrgSurfaceViewWidth = %s, mOrgSurfaceViewHeight = %s, newWidth = %s, newHeight = %s, lParams.width = %s, lParams.height = %s",
				orgSurfaceViewWidth, orgSurfaceViewHeight, newWidth, newHeight, mlp.width, mlp.height));

		fitSize[0] = (int) newWidth;
		fitSize[1] = (int) newHeight;
		// Each margin moves by its edge's distance from the original center, as a share of the
		// size change. With margins 0, width 1000 (center 500) and a new width of 1500: offSet1 =
		// 500/1000 × (−500) = −250, and right also gets −250, so the picture grows evenly about
		// the center.
		if (mlp.width != newWidth || mlp.height != newHeight) {
			int orgOriWidth = (int) (orgSurfaceViewWidth * 0.5);
			int orgOriHeight = (int) (orgSurfaceViewHeight * 0.5);

			float offSet1 = (mlp.leftMargin * -1 + orgOriWidth) * 1.0F / mlp.width * (mlp.width - newWidth);
			float offSet2 = (mlp.topMargin * -1 + orgOriHeight) * 1.0F / mlp.height * (mlp.height - newHeight);
			float offSet3 = (orgOriWidth + mlp.rightMargin * -1) * 1.0F / mlp.width * (mlp.width - newWidth);
			float offSet4 = (orgOriHeight + mlp.bottomMargin * -1) * 1.0F / mlp.height * (mlp.height - newHeight);

			offsetLeft += offSet1;
			offsetTop += offSet2;
			offsetRight += offSet3;
			offsetBottom += offSet4;

			// Clamping runs after newWidth and newHeight are set, because the opposite-edge
			// formulas read them.
			clampSurfaceView();

			// For example 1500 / 1000 gives scale 1.5. Scale is taken from the width only.
			scale = newWidth / orgSurfaceViewWidth;
			mlp.width = (int) newWidth;
			mlp.height = (int) newHeight;
			mlp.leftMargin = (int) offsetLeft;
			mlp.topMargin = (int) offsetTop;
			mlp.rightMargin = (int) offsetRight;
			mlp.bottomMargin = (int) offsetBottom;
			applyLayoutParams(mlp, "zoomSurfaceView");
		}
		// Magic zoom measures the zoomed container against its unzoomed size.
		SurfaceInfo zoomed = new SurfaceInfo();
		zoomed.surface = videoContainer;
		zoomed.width = orgSurfaceViewWidth;
		zoomed.height = orgSurfaceViewHeight;
		playerLayout.magicZoomToggle.setTag(zoomed);
		playerLayout.updateUpgradeButton();
		return true;
	}

	/**
	 * At scale 1 in landscape, the container is forced to the full screen with zero margins. A
	 * portrait gateway view at scale 1 is widened to the video's aspect at its current height and
	 * centered. For example, 1280x720 video at height 405 gives width 720 and leftMargin
	 * (screenSize[1] − 720) / 2.
	 */
	private void applyLayoutParams(ViewGroup.MarginLayoutParams mlp, String method) {
		if (playerLayout.isLandscape && scale == 1.0F) {
			mlp.width = screenSize[0];
			mlp.height = screenSize[1];
			mlp.leftMargin = 0;
			mlp.rightMargin = 0;
			mlp.bottomMargin = 0;
			mlp.topMargin = 0;
		}

		if (isGatewayAndNotLandscape() && scale == 1.0F) {
			Logger.info("TestLayout", String.format("mVideoWith = %s, mVideoHeight =  %s, method = %s", videoWidth, videoHeight, method));
			float xishu = videoWidth * 1.0F / videoHeight;
			float height = mlp.height;
			mlp.width = (int) (Math.max(xishu, 1.0F / xishu) * height);
			mlp.leftMargin = (screenSize[1] - mlp.width) / 2;
			Logger.info("TestLayout", String.format("mGatewayAspectSize-----mlp.width = %s, mlp.height =  %s", mlp.width, mlp.height));
		}

		videoContainer.setLayoutParams(mlp);

		Logger.info("TestLayout", String.format("w=[%s], h=[%s], l=[%s], r=[%s], t=[%s], b=[%s], from %s",
				mlp.width, mlp.height, mlp.leftMargin, mlp.rightMargin, mlp.topMargin, mlp.bottomMargin, method));
	}

	/**
	 * Re-applies a saved zoom after a refit. The rate is kept within 1–4, because the base here is
	 * the fresh unzoomed fit. The reference size from fitWithPlayerSize or scaleSurfaceToAspect is
	 * reused rather than captured. On change it sets reserveSurfaceSizeFlag to 1, so later
	 * fitForCurrentSetting calls reuse the stored geometry instead of fitting again.
	 */
	private void applyZoomRateReserve(float rate) {
		float newRate = 4.0F;
		Logger.info("TestLayout", "2");
		if (!(rate - 4.0F > LINEFLEXTER)) {
			newRate = rate;
		}
		if (1.0 - newRate > LINEFLEXTER) {
			newRate = 1.0F;
		}

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
		newWidth = mlp.width * newRate;
		newHeight = newRate * mlp.height;

		if (newWidth >= orgSurfaceViewWidth * 4) {
			newWidth = orgSurfaceViewWidth * 4;
		} else if (newWidth <= orgSurfaceViewWidth) {
			newWidth = orgSurfaceViewWidth;
		}

		if (newHeight > orgSurfaceViewHeight * 4) {
			newHeight = orgSurfaceViewHeight * 4;
		} else if (newHeight < orgSurfaceViewHeight) {
			newHeight = orgSurfaceViewHeight;
		}

		fitSize[0] = (int) newWidth;
		fitSize[1] = (int) newHeight;
		if (mlp.width != newWidth || mlp.height != newHeight) {
			int orgOriWidth = (int) (orgSurfaceViewWidth * 0.5);
			int orgOriHeight = (int) (orgSurfaceViewHeight * 0.5);

			float offSet1 = (mlp.leftMargin * -1 + orgOriWidth) * 1.0F / mlp.width * (mlp.width - newWidth);
			float offSet2 = (mlp.topMargin * -1 + orgOriHeight) * 1.0F / mlp.height * (mlp.height - newHeight);
			float offSet3 = (orgOriWidth + mlp.rightMargin * -1) * 1.0F / mlp.width * (mlp.width - newWidth);
			float offSet4 = 1.0F * (orgOriHeight + mlp.bottomMargin * -1) / mlp.height * (mlp.height - newHeight);

			offsetLeft += offSet1;
			offsetTop += offSet2;
			offsetRight += offSet3;
			offsetBottom += offSet4;

			clampSurfaceView();

			scale = newWidth / orgSurfaceViewWidth;
			mlp.width = (int) newWidth;
			mlp.height = (int) newHeight;
			mlp.leftMargin = (int) offsetLeft;
			mlp.topMargin = (int) offsetTop;
			mlp.rightMargin = (int) offsetRight;
			mlp.bottomMargin = (int) offsetBottom;
			applyLayoutParams(mlp, "ReserveSurfaceView");

			reserveSurfaceSizeFlag = 1;
		}
	}

	/**
	 * Panning shifts left and top by the drag and right and bottom by the opposite amount, so the
	 * size does not change. clampSurfaceView then stops the picture from uncovering its frame. For
	 * example, a 30 px drag right adds 30 to the left margin; if that makes it positive, the clamp
	 * sets left to 0 and right to orig − new.
	 */
	private void moveSurfaceView(float xDistance, float yDistance) {
		Logger.info("TestLayout", "3");
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();

		offsetLeft = mlp.leftMargin + xDistance;
		offsetTop = mlp.topMargin + yDistance;
		offsetRight = mlp.rightMargin - xDistance;
		offsetBottom = mlp.bottomMargin - yDistance;

		clampSurfaceView();
		mlp.leftMargin = (int) offsetLeft;
		mlp.topMargin = (int) offsetTop;
		mlp.rightMargin = (int) offsetRight;
		mlp.bottomMargin = (int) offsetBottom;
		applyLayoutParams(mlp, "moveSurfaceView");
	}

	/**
	 * Limits the offsets so the zoomed picture keeps covering its area. In landscape with a
	 * picture wider than the screen's aspect, top and bottom may only reach the letterbox band
	 * (screen height − original height) / 2, and left and right may only reach 0. A taller picture
	 * gets the same rule with the axes swapped, and portrait limits every edge to 0. When an edge
	 * goes past its limit, the opposite edge is set so the two still add up to orig − new, plus
	 * the band.
	 */
	public void clampSurfaceView() {
		if (playerLayout.isLandscape && orgSurfaceViewWidth * screenSize[1] > orgSurfaceViewHeight * screenSize[0]) {
			// Example: a 1920x1080 screen with an 800-high original gives a 140 px band. A top
			// offset of 200 becomes 140, and bottom becomes 800 − newHeight + 140.
			if (offsetTop > (screenSize[1] - orgSurfaceViewHeight) / 2) {
				offsetTop = (screenSize[1] - orgSurfaceViewHeight) / 2;
				offsetBottom = orgSurfaceViewHeight - newHeight + (screenSize[1] - orgSurfaceViewHeight) / 2;
			}
			if (offsetBottom > (screenSize[1] - orgSurfaceViewHeight) / 2) {
				offsetTop = orgSurfaceViewHeight - newHeight + (screenSize[1] - orgSurfaceViewHeight) / 2;
				offsetBottom = (screenSize[1] - orgSurfaceViewHeight) / 2;
			}
			if (offsetLeft > 0.0F) {
				offsetLeft = 0.0F;
				offsetRight = orgSurfaceViewWidth - newWidth;
			}
			if (offsetRight > 0.0F) {
				offsetLeft = orgSurfaceViewWidth - newWidth;
				offsetRight = 0.0F;
			}
		} else if (playerLayout.isLandscape && orgSurfaceViewWidth * screenSize[1] < orgSurfaceViewHeight * screenSize[0]) {
			if (offsetLeft > (screenSize[0] - orgSurfaceViewWidth) / 2) {
				offsetLeft = (screenSize[0] - orgSurfaceViewWidth) / 2;
				offsetRight = orgSurfaceViewWidth - newWidth + (screenSize[0] - orgSurfaceViewWidth) / 2;
			}
			if (offsetRight > (screenSize[0] - orgSurfaceViewWidth) / 2) {
				offsetLeft = orgSurfaceViewWidth - newWidth + (screenSize[0] - orgSurfaceViewWidth) / 2;
				offsetRight = (screenSize[0] - orgSurfaceViewWidth) / 2;
			}
			if (offsetTop > 0.0F) {
				offsetTop = 0.0F;
				offsetBottom = orgSurfaceViewHeight - newHeight;
			}
			if (offsetBottom > 0.0F) {
				offsetTop = orgSurfaceViewHeight - newHeight;
				offsetBottom = 0.0F;
			}
		} else {
			if (offsetLeft > 0.0F) {
				offsetLeft = 0.0F;
				offsetRight = orgSurfaceViewWidth - newWidth;
			}
			if (offsetRight > 0.0F) {
				offsetRight = 0.0F;
				offsetLeft = orgSurfaceViewWidth - newWidth;
			}
			if (offsetTop > 0.0F) {
				offsetTop = 0.0F;
				offsetBottom = orgSurfaceViewHeight - newHeight;
			}
			if (offsetBottom > 0.0F) {
				offsetBottom = 0.0F;
				offsetTop = orgSurfaceViewHeight - newHeight;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (playerLayout.isTalkTipsVisible()) {
			playerLayout.hideAudioTips();
		} else if (playerLayout.isCenterUIVisible()) {
			playerLayout.leaveManagerMode();
		} else if (playerLayout.isLandscape && DeviceUtils.isTablet(getApplicationContext())) {
			playerLayout.onRotationLockChanged(false);
		} else if (fromEventlist) {
			IPCamApplication.getTracker().trackEvent("1_Events_BackFromVideo");
			playerLayout.openEvents();
			fromEventlist = false;
		} else if (playerLayout.isMenuShowing()) {
			playerLayout.hideMenu();
		} else if (playerLayout.ptzShowing) {
			playerLayout.hidePtz();
		} else {
			if (videoPlayer != null && !isZoomAtOriginal()) {
				videoPlayer.setVisibility(View.GONE);
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.info(TAG, "Player1Activity oncreate");
		super.onCreate(savedInstanceState);
		// The session log is stamped with a click time and a placeholder status here. The stop,
		// pause and restart paths flush it.
		elkLog = ELKLogger.getInstance().createLog(20002L);
		elkLog.addClackTime();
		elkLog.setStatusCode(-999);
		Analytics.track(CameraAction.LivePreview, SetupStep.Step2);

		String srcId = getIntent().getStringExtra("com.loosafe17see.ali.src");
		Logger.info(TAG, "Player1Activity oncreate srcId : " + srcId);
		EventBus.getDefault().register(this);

		// With no camera for the id, the screen finishes before any view, listener or receiver is
		// set up. onDestroy still runs then, which is why it guards unregisterReceiver with a try.
		cameraInfo = CameraManager.getInstance().getCameraInfo(srcId);
		if (cameraInfo == null) {
			Logger.info(TAG, String.format("Activity finished because no cameara info found for %s", srcId));
			finish();
			return;
		}

		isGateway = cameraInfo.getModel().contains("Gateway");
		supportOpticalZoom = cameraInfo.isSupportOpticalZoom();
		opticalZoomValue = cameraInfo.getOpticalZoomValue();
		Logger.info(TAG, String.format("isSupportopticalZoom = %s, mOpticalZoomValue = %s", supportOpticalZoom, opticalZoomValue));
		if (PtzUtils.isFisheyeFeature(cameraInfo.getPtzFeature())) {
			isFisheye = true;
		}

		// Fisheye uses a square surface and an unlocked ratio, so applyZoomRate skips the
		// texture-limit step for it.
		if (isFisheye) {
			surfaceSize = new int[]{ 1, 1 };
			AppConfig.ratioLocked = false;
		} else {
			AppConfig.ratioLocked = true;
		}

		if (AppConfig.deviceType.useAlternatePixelFormat()) {
			getWindow().getAttributes().format = 17;
		} else {
			getWindow().getAttributes().format = 1;
		}

		// Phones are held in sensor landscape. Tablets are fixed to portrait only when landscape
		// is turned off.
		if (!DeviceUtils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (!AppConfig.allowLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.player1);
		wakeLock = new WakeLockManager(getApplicationContext());
		cameraInfo.setReconnecting(false);

		// An expired camera ignores the event time and opens live, because -1 fails the timeline
		// test below.
		startTimeline = cameraInfo.isExpired() ? -1L : getIntent().getLongExtra("com.loosafe17see.ali.EventStartTime", -1L);

		initPlayerSource();

		// Example: an event that started 20 s ago is after maxGap, so the screen opens live; one
		// from five minutes ago opens the timeline at that time.
		long maxGap = System.currentTimeMillis() - 30000L;
		isLive = startTimeline < 0L || startTimeline > maxGap;
		Logger.info(TAG, String.format("start timeline, start=[%s], max=[%s], live=[%s]", startTimeline, maxGap, isLive));
		// Times on the bar and timeline are formatted in the camera's time zone and the phone's
		// language.
		TimeFormatter.init(TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(cameraInfo.getTimeZone())),
				TimeZoneUtils.getZoneName(this, TimeZoneUtils.matchAvailableId(cameraInfo.getTimeZone())),
				DeviceUtils.getLanguage(this));

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.loosafe17see.ali.NetworkStateChanged");
		intentFilter.addAction("android.intent.action.SCREEN_ON");
		intentFilter.addAction("android.intent.action.USER_PRESENT");
		intentFilter.addAction("com.loosafe17see.ali.DeleteCamera");
		intentFilter.addAction("com.loosafe17see.ali.DeviceStatusChange");
		intentFilter.addAction("com.loosafe17see.ali.close.activities");
		intentFilter.addAction("com.loosafe17see.ali.SetDeviceName");
		intentFilter.addAction("com.loosafe17see.ali.SetDeviceTimeZone");
		intentFilter.addAction("com.loosafe17see.ali.UpdateCameraFirmware");
		intentFilter.addAction("com.loosafe17see.ali.ClientAvailable");
		intentFilter.addAction("com.loosafe17see.ali.updatefaceimprove");
		registerReceiver(networkReceiver, intentFilter);

		ActivityTracker.getInstance().addListener(deviceStatusListener);
		ActivityTracker.getInstance().addListener(appStateListener);

		// The long side is stored first whatever the current orientation. For example, a 1080x2340
		// portrait display gives [2340, 1080].
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.heightPixels > metrics.widthPixels) {
			screenSize[0] = metrics.heightPixels;
			screenSize[1] = metrics.widthPixels;
		} else {
			screenSize[0] = metrics.widthPixels;
			screenSize[1] = metrics.heightPixels;
		}

		initViews();

		playMode = cameraInfo.getPlayRecordMode();

		playerLayout.applyLayoutMode();

		// For fisheye before its guide has been seen, system auto-rotate is saved and switched
		// off. onDestroy restores it only when the save succeeded.
		boolean showMaskGuide = PreferenceStore.open(this, "GeneralInfo").getBoolean("ShowMaskGuideFisheyeMode", false);
		if (isFisheye && !showMaskGuide) {
			try {
				accelerometerRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
				Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
				accelerometerRotationSaved = true;
				Logger.info(TAG, "mAcceleramater = " + accelerometerRotation);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The mask guide anchors to portrait controls, so it is not shown when the screen starts
		// in landscape.
		if (!showMaskGuide && isFisheye && !playerLayout.isLandscape && !isFinishing()) {
			showFisheyeMaskGuide();
		}
	}

	/**
	 * Finds the views, sets up the player's render view and controller, builds the
	 * MediaPlayerController that owns the bars, and chooses between the cached preview and the
	 * spinner. The gesture detector and the alert check come last, once playerLayout exists.
	 */
	private void initViews() {
		firstShowImage = (ImageView) findViewById(R.id.player1_first_show_image);
		firstShowImage.setVisibility(View.VISIBLE);
		staticFrameView = (ImageView) findViewById(R.id.player1_static_frame);
		staticFrameView.setVisibility(View.GONE);

		videoContainer = (RelativeLayout) findViewById(R.id.player1_video_container);
		videoPlayer = (CLVideoPlayer) findViewById(R.id.dh_player);
		videoPlayer.setupRenderView(isFisheye, DeviceUtils.getDisplayType(this));
		videoPlayer.setVideoPlayerController(playerController);
		videoViewContainer = (ViewGroup) findViewById(R.id.player1_videoviewcontainer);
		DeviceUtils.fillScreenSize(this, fullScreenSize);

		playerLayout = new MediaPlayerController(this, cameraInfo, fishEyeListener, playerCallback, isFisheye);
		playerLayout.controller = new PlayerLayoutBridge(this);
		playerLayout.setHandler(uiHandler);
		playerLayout.setCallback(playerViewListener);

		freezeLayout = (RelativeLayout) findViewById(R.id.player1_ll_freezed);

		messageText = (TextView) findViewById(R.id.player1bar_text_msg);
		messageText.setVisibility(View.GONE);
		audioTalkText = (TextView) findViewById(R.id.player1bar_audiotalk_text_msg);
		audioTalkText.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.player1bar_progressbar);

		boolean isOnline = cameraInfo.isOnline();
		boolean isAvail = cameraInfo.isDeviceReady();
		// The last cached still replaces the spinner only when the camera is online and ready.
		// Fisheye keeps the image hidden.
		if (AppConfig.useCachedPreview && isOnline && isAvail && cameraInfo.getPreviewBitmap() != null) {
			firstShowImage.setImageBitmap(cameraInfo.getPreviewBitmap());
			if (!isFisheye) {
				firstShowImage.setVisibility(View.VISIBLE);
			} else {
				firstShowImage.setVisibility(View.GONE);
			}
			progressBar.setVisibility(View.GONE);
		} else {
			firstShowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
		hasMobileWarning = NetworkUtil.isMobileNetwork(getApplicationContext());

		updateTipsLayout();

		playerLayout.applyLayoutMode();
		playerLayout.setScreenSize(screenSize);
		// Single tap shows the toolbar and passes the tap to the center UI. Double tap undoes any
		// zoom.
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				playerLayout.showToolsBar(isLive, false);
				// Screen coordinates, as isTouchInSurfaceView compares them with the views' places
				// on screen; videoContainer is the picture.
				playerLayout.showCenterUiOnTap(e.getRawX(), e.getRawY(), 0, videoContainer, videoContainer.getWidth(), videoContainer.getHeight());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Clearing the reserve flag and offsets and setting scale to 1 makes
				// fitForCurrentSetting fit from scratch rather than restoring the zoom.
				if (!isZoomAtOriginal()) {
					resetZoomState();
					scale = 1.0F;
					fitForCurrentSetting();
					playerLayout.updateUpgradeButton();
				}
				return true;
			}
		});
		// The check is asynchronous, and any dialog appears later on the UI thread.
		showManyAlertIfNeeded();

		if (isFisheye && playerLayout != null) {
			Logger.info(TAG, String.format("1435----SurfaceView Size = %s, %s", surfaceSize[0], surfaceSize[1]));
			playerLayout.applySurfaceSize(surfaceSize);
		}
	}

	private void initPlayerSource() {
		// One data source is kept for the activity's life. stopVideoPlayer resets it, and each
		// start fills it again.
		if (playerSource == null) {
			playerSource = new VideoPlayerDataSource();
		}
		playerSource.fishEye = isFisheye;
	}

	/**
	 * In landscape the freeze, tips and talk overlays fill their parent. In portrait their height
	 * is the short screen side times the smaller of the aspect and its inverse. For example, a
	 * 16:9 surface with a 1080 short side gives 0.5625 × 1080 = 607 px.
	 */
	final void updateTipsLayout() {
		ViewGroup.LayoutParams freezeLayoutLp = freezeLayout.getLayoutParams();
		ViewGroup.LayoutParams tipsLp = videoViewContainer.findViewById(R.id.player1_ll_tips).getLayoutParams();
		ViewGroup.LayoutParams audioLp = videoViewContainer.findViewById(R.id.player1_ll_audiotalk_tips).getLayoutParams();

		if (playerLayout.isLandscape) {
			freezeLayoutLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			tipsLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			audioLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			float k = surfaceSize[0] * 1.0F / surfaceSize[1];
			float width = screenSize[1];
			int highiht = (int) (Math.min(k, 1.0F / k) * width);
			freezeLayoutLp.height = highiht;
			tipsLp.height = highiht;
			audioLp.height = highiht;
		}

		freezeLayout.setLayoutParams(freezeLayoutLp);
		videoViewContainer.findViewById(R.id.player1_ll_tips).setLayoutParams(tipsLp);
		videoViewContainer.findViewById(R.id.player1_ll_audiotalk_tips).setLayoutParams(audioLp);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.info(TAG, "Player1Activity onNewIntent");
		super.onNewIntent(intent);
		fromEventlist = intent.getBooleanExtra("com.loosafe17see.ali.FromEventPage", false);
		long playTime = intent.getLongExtra("com.loosafe17see.ali.EventStartTime", playerLayout.getCurrentPlayTime());
		String eventId = intent.getStringExtra("com.loosafe17see.ali.EVENTID");
		TimelineItem record = playerLayout.findRecordAtWithSrc(playTime, eventId);
		if (record != null) {
			IPCamApplication.getTracker().trackEvent("clips_played_from_events_screen");
			isShowing = true;
			playerLayout.playSegment(record);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		P2pManager.getInstance().addListener(networkListener);
		isPaused = false;
		isShowing = true;
		ActivityTracker.getInstance().setActive(true);
		UpdateManager.setUpdateListener(clipEventListener);
		AppConfig.appInBackground = false;
		Logger.info(TAG, "Player1Activity onResume");

		Configuration cf = getResources().getConfiguration();
		playerLayout.isLandscape = cf.orientation == Configuration.ORIENTATION_LANDSCAPE;
		updateTipsLayout();
		fitForCurrentSetting();
		videoViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		if (NetworkUtil.isNetworkAvailable()) {
			wakeLock.acquireTimed(20000);
			// A record mode changed in another screen while this one was hidden forces a timeline
			// rebuild and a fresh start.
			isPlayModeChanged = playMode != cameraInfo.getPlayRecordMode();
			Logger.info(TAG, "isPlayModeChanged : " + isPlayModeChanged);
			if (isLive || isPlayModeChanged) {
				playMode = cameraInfo.getPlayRecordMode();
				if (isPlayModeChanged) {
					playerLayout.initTimeline();
				}
				stopVideoPlayer();
				startCheckDvr(false);
			} else {
				restartVideoPlayer();
			}
		} else {
			showConnectionLost();
		}
		// Controls stay disabled until the player is prepared. onPlayStarted enables them.
		if (videoPlayer == null || !videoPlayer.isPrepared()) {
			playerLayout.setControlsEnabled(false);
		}

		// An event start time above 0 means the screen is headed for the timeline, so the timeline
		// is built and the spinner shown.
		if (startTimeline > 0L) {
			playerLayout.initTimeline();
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
		playerLayout.showToolsBar(isLive, true);
		playerLayout.startTimelineRefresh();
		playerLayout.updateBitrateLabel(cameraInfo.getHDVideo());
		playerLayout.showCenterUI(false);
		playerLayout.applyLayoutMode();
		playerLayout.resetRevolve(false);

		// Posted rather than called, so the expiry dialog check runs after onResume has returned.
		uiHandler.sendEmptyMessage(MSG_START_SHOW_DVR_LIST);
		uiHandler.removeMessages(MSG_DISMISS_SUPPLEMENT_LIST);

		boolean supportDvrPlan = PreferenceStore.open(getApplicationContext(), "GeneralInfo")
				.getBoolean("SupportDVRPlan", true);
		playerLayout.setHintVisible(supportDvrPlan);
		Logger.info(TAG, "Player1Activity onResume bExpired : " + cameraInfo.isExpired());
		IPCamApplication.getTracker().onActivityResumed(this);

		wakeDoorbell();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		Logger.info(TAG, "Player1Activity onStart");
		super.onStart();
		IPCamApplication.getTracker().onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		Logger.info(TAG, "Player1Activity onStop");
		super.onStop();
		IPCamApplication.getTracker().onActivityStopped(this);
	}

	@Override
	protected void onDestroy() {
		Logger.info(TAG, "TimeTest Player1Activity onDestroy start: " + System.currentTimeMillis());
		EventBus.getDefault().unregister(this);
		if (wakeLock != null) {
			wakeLock.release();
		}
		stopVideoPlayer();
		dismissProgress();
		if (playerLayout != null) {
			playerLayout.release();
		}
		if (manyAlertDialog != null) {
			manyAlertDialog.dismiss();
			manyAlertDialog = null;
		}
		if (dvrPlanQuery != null) {
			dvrPlanQuery.cancel(true);
			dvrPlanQuery = null;
		}
		if (streamStatsTask != null) {
			streamStatsTask.stopStatsTask();
			streamStatsTask = null;
		}
		try {
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (guideViewFirst != null) {
			guideViewFirst = null;
		}
		if (guideViewSecond != null) {
			guideViewSecond = null;
		}
		if (accelerometerRotationSaved) {
			Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, accelerometerRotation);
			accelerometerRotationSaved = false;
		}
		uiHandler.removeCallbacksAndMessages(null);
		UpdateManager.removeUpdateListener(clipEventListener);
		P2pManager.getInstance().removeListener(networkListener);
		ActivityTracker.getInstance().removeListener(deviceStatusListener);
		ActivityTracker.getInstance().removeListener(appStateListener);
		super.onDestroy();
		Logger.info(TAG, "TimeTest Player1Activity onDestroy end: " + System.currentTimeMillis());
	}

	@Override
	protected void onPause() {
		isPaused = true;
		isShowing = false;
		wasPaused = false;
		uiHandler.removeMessages(MSG_DISMISS_MANY_ALERT);
		uiHandler.removeMessages(MSG_DISMISS_ADD_CAMERA_SUGGEST);
		CompatUtils.removeGlobalLayoutListener(videoViewContainer, layoutListener);

		Logger.info(TAG, "TimeTest Player1Activity onPause start: " + System.currentTimeMillis());
		playerLayout.pause();
		AppConfig.appInBackground = true;

		if (isLive) {
			stopVideoPlayer();
		} else {
			pauseVideoPlayer();
		}

		if (dvrPlanQuery != null) {
			dvrPlanQuery.cancel(true);
			dvrPlanQuery = null;
		}
		if (pauseDialog != null) {
			pauseDialog.dismiss();
			pauseDialog = null;
		}
		super.onPause();
		Logger.info(TAG, "TimeTest Player1Activity onPause end: " + System.currentTimeMillis());

		IPCamApplication.getTracker().onActivityPaused(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one startPurchase uses. A result carrying the event-info action
		// plays the record at the returned time, as onNewIntent does.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK && data != null && "com.loosafe17see.ali.ResultActionEventInfo".equals(data.getAction())) {
				Logger.info(TAG, "Player1Activity onActivityResult start to play timeline");
				long playTime = data.getLongExtra("com.loosafe17see.ali.EventStartTime", playerLayout.getCurrentPlayTime());
				String eventId = data.getStringExtra("com.loosafe17see.ali.EVENTID");
				TimelineItem record = playerLayout.findRecordAtWithSrc(playTime, eventId);
				if (record != null) {
					IPCamApplication.getTracker().trackEvent("clips_played_from_events_screen");
					isShowing = true;
					playerLayout.playSegment(record);
				}
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK && AppConfig.fisheyeInstallEnabled && data != null) {
			int posnum = data.getIntExtra("com.loosafe17see.ali.FisheyeInstallPos", 1);
			if (playerLayout != null && posnum == 2) {
				playerLayout.setSelectedRange(7);
			}
		}
	}

	/**
	 * Hides the talk tips, cancels the image wait and any timed stop, and then stops the player.
	 * If the player was relaying over a stub without full relay, it first broadcasts status 0 for
	 * this camera. The source is reset and the volume muted before stop, and the relaying and
	 * stopped flags are cleared. Afterwards it flushes the session log once.
	 */
	final void stopVideoPlayer() {
		if (playerLayout != null) {
			playerLayout.hideAudioTips();
		}

		Logger.info(TAG, "Stop video player: start");
		String srcId = "";
		if (cameraInfo != null) {
			srcId = cameraInfo.getSrcId();
		}
		if (imageWaitGate != null) {
			imageWaitGate.cancelWait();
			imageWaitGate = null;
		}
		uiHandler.removeMessages(MSG_STOP_VIDEO_PLAYER);

		if (videoPlayer != null) {
			wakeLock.release();

			Logger.info(TAG, "Stop video player: invoke thread to stop player, player = " + videoPlayer);
			try {
				// The render timer restarts only if the stream never began relaying.
				if (!isRelaying) {
					if (isLive) {
						ShowTimeTracker.start(ShowTimeType.RenderLiveStream, false);
					} else {
						ShowTimeTracker.start(ShowTimeType.RenderTimeline, false);
					}
				}
				if (cameraInfo != null && !cameraInfo.allowFullRelay() && isRelaying) {
					Intent intent = new Intent("com.loosafe17see.ali.UpdateCameraStubStatus");
					intent.putExtra("com.loosafe17see.ali.src", srcId);
					intent.putExtra("com.loosafe17see.ali.CameraStubStatus", 0);
					sendBroadcast(intent);
				}
				playerSource.reset();
				videoPlayer.setVolume(0);
				videoPlayer.stop();
				isRelaying = false;
				isStopped = false;

				Logger.debug(TAG, "set surface null");

				lastStopTime = 0L;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Logger.info(TAG, "Stop video player: thread to stop player end, player = " + videoPlayer);
			}
		} else {
			Logger.info(TAG, "Stop video player: player == null");
		}
		Logger.info(TAG, "Stop video player: end");

		// The log is sent only if a live start gave it contents and it has a click time. Missing
		// ack or response times are filled with now. It is cleared either way, so later calls skip
		// logging.
		if (elkLog != null) {
			if (elkLog.getContents() != null && elkLog.getClackTime() != 0L) {
				if (elkLog.getAck() == 0L) {
					elkLog.addAckTime();
				}
				if (elkLog.getResponse() == 0L) {
					elkLog.addResponseTime();
				}
				ELKLogger.getInstance().logEvent(elkLog);
			}
			elkLog = null;
		}
	}

	final void pauseVideoPlayer() {
		// Pauses a prepared player and keeps its position. A player that is not prepared cannot
		// pause, so it is stopped instead. The spinner is hidden and the session log is flushed as
		// in stopVideoPlayer.
		Logger.info(TAG, "Pause video player: start");

		uiHandler.removeMessages(MSG_STOP_VIDEO_PLAYER);

		if (videoPlayer != null) {
			wakeLock.release();
			timelineStartTime = -1L;

			Logger.info(TAG, "Pause video player: invoke thread to stop player, player = " + videoPlayer);
			try {
				isRelaying = false;
				isStopped = false;
				if (videoPlayer.isPrepared()) {
					Logger.info(TAG, "Pause video player: player = " + videoPlayer);
					videoPlayer.pause();
					// Pausing a timeline on an expired or SD-card camera also marks the tracker
					// inactive.
					if (!isLive && (cameraInfo.isExpired() || cameraInfo.isPlayRecordWithSDCard())) {
						ActivityTracker.getInstance().setActive(false);
					}
				} else {
					Logger.info(TAG, "Stop video player because the player is not prepared");
					stopVideoPlayer();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Logger.info(TAG, "Pause video player: thread to stop player end, player = " + videoPlayer);
			}
		} else {
			Logger.info(TAG, "Pause video player: player == null");
		}

		progressBar.setVisibility(View.GONE);

		Logger.info(TAG, "Pause video player: end");

		if (elkLog != null) {
			if (elkLog.getContents() != null && elkLog.getClackTime() != 0L) {
				if (elkLog.getAck() == 0L) {
					elkLog.addAckTime();
				}
				if (elkLog.getResponse() == 0L) {
					elkLog.addResponseTime();
				}
				ELKLogger.getInstance().logEvent(elkLog);
			}
			elkLog = null;
		}
	}

	final void restartVideoPlayer() {
		// With a pending record it only resumes a paused player, or reruns the DVR check when the
		// player is idle but playback is still wanted. Otherwise it restarts the stream and marks
		// it relaying first, so updateProgressVisibility treats it as playing. Any open session
		// log is flushed before either path.
		if (elkLog != null) {
			if (elkLog.getContents() != null && elkLog.getClackTime() != 0L) {
				if (elkLog.getAck() == 0L) {
					elkLog.addAckTime();
				}
				if (elkLog.getResponse() == 0L) {
					elkLog.addResponseTime();
				}
				ELKLogger.getInstance().logEvent(elkLog);
			}
			elkLog = null;
		}
		if (pendingRecord != null) {
			if (videoPlayer != null) {
				if (videoPlayer.isPaused()) {
					videoPlayer.restart();
				} else if (videoPlayer.isIdle() && playerLayout.isPlaybackActive()) {
					startCheckDvr(false);
				}
			}
		} else {
			Logger.info(TAG, "Restart video player: start");

			// With a positive delay, MSG_STOP_VIDEO_PLAYER stops playback after that many
			// milliseconds, unless a stop, pause, start or failure removes it first.
			if (AppConfig.restartDelayMs > 0) {
				uiHandler.removeMessages(MSG_STOP_VIDEO_PLAYER);
				uiHandler.sendEmptyMessageDelayed(MSG_STOP_VIDEO_PLAYER, AppConfig.restartDelayMs);
			}

			if (videoPlayer != null) {
				wakeLock.acquireKeepAwake();
				try {
					isRelaying = true;
					videoPlayer.restart();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!isStopped) {
					progressBar.setVisibility(View.GONE);
				}
				messageText.setVisibility(View.GONE);
				playerLayout.setEventPanelVisible(false);
				freezeLayout.setVisibility(View.GONE);
				playerLayout.setControlsEnabled(true);
			} else {
				Logger.info(TAG, "Restart video player: player == null");
			}

			Logger.info(TAG, "Restart video player: end");
		}
	}

	final void checkMobileNetwork() {
		// The one-time mobile-data warning shows only when the screen opened on Wi-Fi, the phone
		// is now on mobile data and the opt-out preference is off. Otherwise playback goes on
		// directly through showLiveOrTimeline.
		boolean show3glNotification = PreferenceStore.open(getApplicationContext(), "GeneralInfo")
				.getBoolean("com.loosafe17see.ali.warnninguse3gnetwork", false);
		if (!hasMobileWarning && NetworkUtil.isMobileNetwork(getApplicationContext()) && !show3glNotification) {
			showMobileWarningDialog();
		} else {
			showLiveOrTimeline();
		}
	}

	final void showConnectionLost() {
		// The timeline position is saved before stopVideoPlayer resets the source, so
		// showLiveOrTimeline can find the record later. Controls, overlays and any timed stop are
		// cleared, and the spinner is hidden as for an offline camera.
		dismissProgress();
		if (messageText != null) {
			messageText.setVisibility(View.VISIBLE);
			messageText.setText(getResources().getString(R.string.live_camera_lost_connection));
		}

		if (!isLive) {
			lastPauseTime = playerLayout.getPlaybackPosition();
		}
		stopVideoPlayer();
		playerLayout.hideShareView();
		playerLayout.hideSecondaryView();
		playerLayout.setEventPanelVisible(false);
		playerLayout.setControlsEnabled(false);
		freezeLayout.setVisibility(View.GONE);
		uiHandler.removeMessages(MSG_STOP_VIDEO_PLAYER);

		updateProgressVisibility(false);
	}

	final void showLiveOrTimeline() {
		// In timeline mode, a missing record at the saved position shows the no-video message and
		// returns. Otherwise only the spinner is refreshed. Live mode reopens the stream.
		if (!isLive) {
			if (playerLayout.findRecordAt(lastPauseTime) == null) {
				showNoVideoAvailable(getString(R.string.live_no_video_available));
				return;
			}
		} else {
			startPlayLiveData();
		}
		updateProgressVisibility(cameraInfo.isOnline());
	}

	private void showMobileWarningDialog() {
		// Any older warning is dismissed first. The checkbox state becomes the opt-out preference
		// that checkMobileNetwork reads, and the dialog cannot be cancelled, so OK is needed to go
		// on.
		if (mobileWarningDialog != null && mobileWarningDialog.isShowing()) {
			mobileWarningDialog.dismiss();
			mobileWarningDialog = null;
		}
		View contentView = LayoutInflater.from(this).inflate(R.layout.warnning_change_to_3g_network_dialog, null);
		final CheckBox cb = (CheckBox) contentView.findViewById(R.id.warnning_change_to_3g_network_dialog_cb);
		mobileWarningDialog = CompatUtils.createDialogBuilder(this)
				.setView(contentView)
				.setTitle(getString(R.string.change_wifi_3g_title_ed))
				.setPositiveButton(getString(R.string.common_btn_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PreferenceStore.open(getApplicationContext(), "GeneralInfo")
										.putBoolean("com.loosafe17see.ali.warnninguse3gnetwork", cb.isChecked()).apply();
								dialog.dismiss();
								showLiveOrTimeline();
							}
						}).create();
		mobileWarningDialog.setCancelable(false);
		mobileWarningDialog.show();
	}

	/**
	 * With reserveSurfaceSizeFlag 0, it fits from scratch: it measures with fitWithVideoSize in
	 * landscape or fitWithPlayerSize in portrait, centers with margins, and re-applies a non-unit
	 * scale through applyZoomRateReserve, which sets the flag. With the flag at 1, it writes back
	 * the stored zoomed size and offsets. Exceptions, such as layout params of another type, are
	 * logged and ignored.
	 */
	final void fitForCurrentSetting() {
		Logger.info("TestLayout", "1");
		try {
			if (reserveSurfaceSizeFlag == 0) {
				resetMargins();
				if (playerLayout.isLandscape) {
					fitWithVideoSize();
				} else {
					fitWithPlayerSize();
				}
				int remainderWidth = 0, remainderHeight = 0;

				// some decoders need surface sizes that are multiples of four
				if (AppConfig.roundSurfaceToFour) {
					// Example: 1081 leaves a remainder of 1 and becomes 1080. The margin then gets
					// 1 / 2 = 0 in integer math.
					remainderWidth = fitSize[0] % 4;
					remainderHeight = fitSize[1] % 4;
					if (remainderWidth != 0) {
						fitSize[0] -= remainderWidth;
					}
					if (remainderHeight != 0) {
						fitSize[1] -= remainderHeight;
					}
				}

				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
				if (mlp.width != fitSize[0] || mlp.height != fitSize[1]) {
					mlp.width = fitSize[0];
					mlp.height = fitSize[1];
				}

				// In landscape, a fit wider than the screen's aspect is letterboxed top and
				// bottom; for example, a 1920x800 fit on 1920x1080 gives 140 px each side. A
				// taller fit is pillarboxed left and right by the next check.
				if (playerLayout.isLandscape && fitSize[0] * screenSize[1] > fitSize[1] * screenSize[0]) {
					mlp.topMargin = mlp.bottomMargin = (screenSize[1] - fitSize[1]) / 2;
				} else {
					mlp.topMargin = mlp.bottomMargin = remainderHeight / 2;
				}

				if (playerLayout.isLandscape && fitSize[0] * screenSize[1] < fitSize[1] * screenSize[0]) {
					mlp.rightMargin = mlp.leftMargin = (screenSize[0] - fitSize[0]) / 2;
				} else {
					mlp.rightMargin = mlp.leftMargin = remainderWidth / 2;
				}

				applyLayoutParams(mlp, "fitForCurrentSetting1");

				playerLayout.resizeShareView(mlp);
				// A zoom that was active before the refit is applied again on the new base size.
				if (Math.abs(scale - 1.0F) > LINEFLEXTER && reserveSurfaceSizeFlag == 0) {
					applyZoomRateReserve(scale);
				}
				showTimelineIntro();
			} else {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
				mlp.width = (int) newWidth;
				mlp.height = (int) newHeight;
				mlp.leftMargin = (int) offsetLeft;
				mlp.topMargin = (int) offsetTop;
				mlp.rightMargin = (int) offsetRight;
				mlp.bottomMargin = (int) offsetBottom;

				applyLayoutParams(mlp, "fitForCurrentSetting2");
				playerLayout.resizeShareView(mlp);
			}

			if (videoPlayer != null) {
				ViewGroup.MarginLayoutParams slp = (ViewGroup.MarginLayoutParams) videoPlayer.getLayoutParams();
				Logger.warn(TAG, "player size: width = " + slp.width + "  height = " + slp.height);
				if (configChanged) {
					configChanged = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fits the surface aspect inside the landscape screen and returns false, with fitSize
	 * unchanged, when any size is not positive. Example: 16:9 on 2340x1080 compares 1080/9 = 120
	 * with 2340/16 = 146.25, so the height fills and the width is 16 × 1080 / 9 = 1920. The
	 * fill-screen setting stretches other cameras to the whole screen, but fisheye keeps its fit.
	 */
	private boolean fitWithVideoSize() {
		boolean result = true;
		int width = surfaceSize[0];
		int height = surfaceSize[1];

		// A laid-out container wider than the recorded screen becomes the new screen size, so
		// later fits use the real available area.
		if (videoViewContainer.getWidth() > videoViewContainer.getHeight() && videoViewContainer.getWidth() > screenSize[0]) {
			screenSize[0] = videoViewContainer.getWidth();
			screenSize[1] = videoViewContainer.getHeight();
		}
		if (!cameraInfo.isModelSupported()) {
			playerLayout.hideTalkView();
		}

		int frameWidth = screenSize[0];
		int frameHeight = screenSize[1];
		if (width > 0 && height > 0 && frameWidth > 0 && frameHeight > 0) {
			if ((float) frameHeight / height > (float) frameWidth / width) {
				fitSize[0] = frameWidth;
				fitSize[1] = height * frameWidth / width;
			} else {
				fitSize[0] = width * frameHeight / height;
				fitSize[1] = frameHeight;
			}

			if (AppConfig.fillScreen && !isFisheye) {
				fitSize[0] = frameWidth;
				fitSize[1] = frameHeight;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Fits the video into the portrait width given by the short screen side and records the
	 * unzoomed reference size. Example: 1280x720 video with a 1080 short side gives a box of
	 * 1080x607; rateH 0.843 is below rateW 0.844, so the height stays 607 and the width is 1079.
	 * The 1 px gap is within 3 and snaps to 1080.
	 */
	private boolean fitWithPlayerSize() {
		boolean result = true;

		if (!isFisheye) {
			surfaceSize[0] = this.videoWidth;
			surfaceSize[1] = this.videoHeight;
		}
		int videoWidth = surfaceSize[0];
		int videoHeight = surfaceSize[1];
		int width;
		int height;

		if (videoWidth * 1.0F / videoHeight >= 1.0F) {
			width = screenSize[1];
			height = screenSize[1] * surfaceSize[1] / surfaceSize[0];
		} else {
			height = screenSize[1] * surfaceSize[0] / surfaceSize[1];
			width = surfaceSize[0] * height / surfaceSize[1];
		}

		if (width > 0 && height > 0 && videoWidth > 0 && videoHeight > 0) {
			Logger.info(TAG, "fit W = " + width + " fit H = " + height);

			float rateH = (float) height / videoHeight;
			float rateW = (float) width / videoWidth;
			if (rateH > rateW) {
				fitSize[0] = width;
				fitSize[1] = (int) (videoHeight * rateW);
			} else {
				fitSize[1] = height;
				fitSize[0] = (int) (videoWidth * rateH);
				int dw = width - fitSize[0];
				if (dw > 0 && dw <= 3) {
					fitSize[0] = width;
				}
			}

			// A portrait gateway reference is 4:3 at the fitted height, for example height 607
			// gives width 809, matching the widening in applyLayoutParams.
			if (isGatewayAndNotLandscape()) {
				orgSurfaceViewHeight = fitSize[1];
				orgSurfaceViewWidth = orgSurfaceViewHeight * 4 / 3;
			} else {
				orgSurfaceViewWidth = fitSize[0];
				orgSurfaceViewHeight = fitSize[1];
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Only one info dialog exists at a time. infoDialog is cleared only by its OK button, so
	 * messages that arrive while one is open are dropped.
	 */
	private void showInfoDialog(Context context, String message) {
		if (!isFinishing() && !dialogsBlocked && infoDialog == null) {
			infoDialog = CompatUtils.createDialogBuilder(context)
					.setTitle(getResources().getString(R.string.common_info_title)).setMessage(message)
					.setPositiveButton(getResources().getString(R.string.common_btn_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									infoDialog = null;
								}
							}).create();
			infoDialog.setCancelable(false);
			infoDialog.show();
		}
	}

	/**
	 * Checks are ordered: a firmware update hides the overlays first, then a camera that is not
	 * ready shows turned-off or disconnected text, then online clears the messages, else the
	 * offline text shows. Unless checkOnly is set, live starts when not updating, online, on
	 * screen and ready. A fresh device-info query then replaces any older one, and its reply
	 * stores deviceInfo for startPurchase and may show the dialogs.
	 */
	void startCheckDvr(final boolean checkOnly) {
		try {
			Logger.info(TAG, "start to check dvr");
			boolean online = cameraInfo.isOnline();
			if (playerLayout.isFirmwareUpdating()) {
				playerLayout.hideSecondaryView();
				playerLayout.hideAudioTips();
				playerLayout.hideShareView();
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			} else if (!cameraInfo.isDeviceReady()) {
				if (messageText != null) {
					messageText.setVisibility(View.VISIBLE);
					if (online) {
						messageText.setText(getResources().getString(R.string.live_camera_turned_off));
						playerLayout.updateShareSwitch();
					} else {
						// Doorbell models get their own disconnect text; every other model gets
						// the general one.
						if (cameraInfo.getModel().contains("Doorbell")) {
							messageText.setText(getString(R.string.homepage_camera_list_doorbell_disconnect));
						} else {
							messageText.setText(getString(R.string.homepage_camera_list_disconnect));
						}
						playerLayout.hideShareView();
					}
					playerLayout.hideSecondaryView();
					playerLayout.hideAudioTips();
				}
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			} else if (online) {
				if (hideProgressOnline) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
				messageText.setVisibility(View.GONE);
				playerLayout.setEventPanelVisible(false);
				freezeLayout.setVisibility(View.GONE);
				playerLayout.hideShareView();
			} else {
				if (messageText != null) {
					playerLayout.hideShareView();
					playerLayout.hideSecondaryView();
					playerLayout.hideAudioTips();
					messageText.setVisibility(View.VISIBLE);
					if (cameraInfo.getModel().contains("Doorbell")) {
						messageText.setText(getString(R.string.homepage_camera_list_doorbell_disconnect));
					} else {
						messageText.setText(getString(R.string.homepage_camera_list_disconnect));
					}
				}
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
			// Cleared before the start decision, so it is true only when this call opened live.
			livePreviewStarted = false;
			if (!checkOnly) {
				if (!playerLayout.isFirmwareUpdating() && online && isShowing && cameraInfo.isDeviceReady()) {
					startPlayLiveData();
					livePreviewStarted = true;
				} else {
					Logger.info(TAG, String.format("skip live preview, update=[%s], online=[%s], show=[%s], shcedule=[%s]",
							playerLayout.isFirmwareUpdating(), online, isShowing, cameraInfo.isDeviceReady()));
				}
			}
			if (dvrPlanQuery != null) {
				dvrPlanQuery.cancel(true);
				dvrPlanQuery = null;
			}
			dvrPlanQuery = new DeviceInfoTask(cameraInfo.getDid(), new DeviceInfoCallback() {
				@Override
				public void onDeviceInfo(DeviceInfo info) {
					deviceInfo = info;
					if (!checkOnly) {
						showDvrExpiredDialog();
					}
					showUpdateDialog();
				}
			});
			// For an offline camera during a doorbell wake, the query is dropped before it runs.
			if (isDoorbellWake && !online) {
				dvrPlanQuery = null;
			} else {
				dvrPlanQuery.execute(new Void[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Asks PurchaseUtils whether this camera's expiry reminder is due, recording it if so. */
	private boolean isExpireReminderDue() {
		return PurchaseUtils.recordExpiringDevice(this, new RemainDaysInfo(cameraInfo.getSrcId(), cameraInfo.getRemainingDaysToBeExpire()));
	}

	/**
	 * Shows when nothing blocks dialogs, purchase and the reminder are enabled, the camera can be
	 * bought for, none is open, and the reminder is due or the hour is 11 or later. Because of
	 * short-circuiting, the due check, which records the reminder, runs first, and the hour is
	 * consulted only when it returns false. At 14:00 the dialog can show even when the reminder is
	 * not due.
	 */
	final void showDvrExpiredDialog() {
		if (!dialogsBlocked && AppConfig.enablePurchase && AppConfig.showDvrExpireReminder && cameraInfo.allowPurchase()
				&& (isExpireReminderDue() || DeviceUtils.getCurrentHour() >= 11) && dvrExpiredDialog == null) {
			// The count passed is remaining days + 1. Either button clears dvrExpiredDialog, so the
			// dialog can come again.
			dvrExpiredDialog = CompatUtils.createDialogBuilder(this).setTitle(getString(R.string.common_heads_up))
					.setMessage(String.format(getString(R.string.live_dvr_expired_soon_ed),
							getString(R.string.setting_timeline_data_from_cloud),
							cameraInfo.getRemainingDaysToBeExpire() + 1))
					.setPositiveButton(getResources().getString(R.string.record_page_dvr_subscribe_ed),
							new DvrExpiredSubscribeListener(this))
					.setNegativeButton(getString(R.string.common_btn_cancel),
							new DvrExpiredCancelListener(this)).create();
			dvrExpiredDialog.show();
		}
	}

	final void showUpdateDialog() {
		// The suppression flag is set before showing, so the dialog appears once until
		// UpdateManager clears it. The later button is added when there are several cameras or the
		// update is not forced. A single camera with a forced update gets only the update button,
		// and the dialog cannot be cancelled.
		if (cameraInfo.isHaveUpdate() && cameraInfo.canStartUpdate() && !UpdateManager.isSuppressed()) {
			String message = UpdateManager.getUpdateMessage(getApplicationContext());
			AlertDialog dialog = CompatUtils.createDialogBuilder(this)
					.setTitle(getString(R.string.homepage_update_dialog_title)).setMessage(message)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.homepage_dialog_update_my_devices),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									cameraInfo.startUpdate();
								}
							}).create();
			if (CameraManager.getInstance().getCameraCount() > 1 || !cameraInfo.isForceUpdate()) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.homepage_update_dialog_later),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
			UpdateManager.setSuppressed(true);
			dialog.show();
		}
	}

	/**
	 * Uses request code 0, the same code onActivityResult checks for event results. Plan details
	 * are attached only after the device-info query has answered.
	 */
	final void startPurchase() {
		Intent intent = new Intent(this, HemuDVRPlanPurchaseActivity.class);
		intent.putExtra("com.loosafe17see.ali.src", cameraInfo.getSrcId());
		intent.putExtra("com.loosafe17see.ali.did", cameraInfo.getDid());
		if (deviceInfo != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("com.loosafe17see.ali.deviceinfo",
					new DeviceInfoHolder(deviceInfo.iServiceID, deviceInfo.sStartTime, deviceInfo.sEndTime, deviceInfo.iAutoPayment));
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, 0);
	}

	/**
	 * The magic zoom control shows only while online and relaying. The spinner shows when playback
	 * is active, no image wait is running, the camera is online, and either the stream is not
	 * relaying with the freeze layer hidden, or the stream is stopped; && binds before ||.
	 */
	void updateProgressVisibility(boolean online) {
		playerLayout.updateMagicZoomVisibility(online && isRelaying);
		if (online) {
			messageText.setVisibility(View.GONE);
		}
		if (playerLayout.isPlaybackActive() && (imageWaitGate == null || !imageWaitGate.isWaiting()) && online
				&& (!isRelaying && freezeLayout.getVisibility() != View.VISIBLE || isStopped)) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	void showProgress(String strTitle, String strMessage) {
		// Replaces any earlier dialog. Back dismisses it, and the listener consumes every other
		// key.
		dismissProgress();
		this.progressDialog = ProgressDialog.show(this, strTitle, strMessage, true, true);
		this.progressDialog.setCancelable(false);
		this.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
		this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissProgress();
				}
				return true;
			}
		});
	}

	final void dismissProgress() {
		try {
			if (progressDialog != null && !isProgressHidden) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			// Dismissing after the window is gone can throw; the error is logged and the field
			// keeps its old value.
			Logger.info(TAG, "dismiss progress circle occur unexpected error: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once without a network or when live is blocked. A camera that is not ready is
	 * stopped with turned-off text. An online camera either seeks an open type-1 stream back to
	 * live or stops, chooses the live type, builds the source and opens it with a buffering
	 * timeout. An offline camera goes back to the DVR check through the handler.
	 */
	final void startPlayLiveData() {
		uiHandler.removeMessages(MSG_DISMISS_MANY_ALERT);
		uiHandler.removeMessages(MSG_DISMISS_ADD_CAMERA_SUGGEST);
		Logger.info(TAG, "startPlayLiveData start");
		if (!NetworkUtil.isNetworkAvailable() || isLiveBlocked) {
			return;
		}

		isLive = true;
		startTimeline = -1L;
		liveStartTime = System.currentTimeMillis();
		liveRenderTime = System.currentTimeMillis();
		IPCamApplication.getTracker().startTimedEvent("1_Video_PlayLiveRenderDuration", true);
		IPCamApplication.getTracker().endTimedEvent("1_Video_PlayTimelineDuration");
		IPCamApplication.getTracker().trackEvent("1_Video_PlayTimelineDuration", null, (int) ((System.currentTimeMillis() - timelineStartTime) / 1000));
		playerLayout.showToolsBar(isLive, true);
		uiHandler.removeMessages(MSG_STOP_VIDEO_PLAYER);
		boolean cameraIsOnline = cameraInfo.isOnline();
		if (!cameraInfo.isDeviceReady()) {
			if (videoPlayer != null) {
				stopVideoPlayer();
			}

			if (messageText != null) {
				messageText.setVisibility(View.VISIBLE);
				messageText.setText(getResources().getString(R.string.live_camera_turned_off));
				playerLayout.updateShareSwitch();
				playerLayout.hideSecondaryView();
				playerLayout.hideAudioTips();
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		} else {
			if (cameraIsOnline) {
				// An open type-1 stream on an expired or SD-card camera is turned back to live by
				// a new list and a seek to 0, without reopening; the url is rebuilt, but this path
				// does not hand it to the player.
				if (videoPlayer != null && videoPlayer.isPlaying() && liveType == 1
						&& (cameraInfo.isExpired() || cameraInfo.isPlayRecordWithSDCard())) {
					long[] timelineList = { 1L, 0L, 0L };
					if (!AppConfig.disableRelayCallback) {
						playerSource.url = playerSource.getPlayUrl(this, cameraInfo, false, playerLayout.relayListener);
					} else {
						playerSource.url = playerSource.getPlayUrl(this, cameraInfo, false, null);
					}
					videoPlayer.setTimelineList(timelineList);
					videoPlayer.seekTo(0);
					progressBar.setVisibility(View.VISIBLE);
					playerLayout.setControlsEnabled(isRelaying && !isStopped);
					playerLayout.updateEnabledState();
					return;
				}
				stopVideoPlayer();
				// Type 1 is chosen when P2pManager does not know the source id and the camera
				// neither allows full relay nor is a private share, or when the camera is in full
				// relay; otherwise type 0.
				if (!P2pManager.isKnownId(cameraInfo.getSrcId()) && !cameraInfo.allowFullRelay() && !cameraInfo.isPrivateShare()) {
					liveType = 1;
				} else if (cameraInfo.isFullRelay()) {
					liveType = 1;
				} else {
					liveType = 0;
				}
				if (elkLog != null) {
					elkLog.addAckTime();
					ELKPlayerLive elkPlayerLive = new ELKPlayerLive();
					elkPlayerLive.setType(liveType);
					elkLog.setContents(elkPlayerLive);
				}
				if (!AppConfig.disableRelayCallback) {
					playerSource.url = playerSource.getPlayUrl(this, cameraInfo, false, playerLayout.relayListener);
				} else {
					playerSource.url = playerSource.getPlayUrl(this, cameraInfo, false, null);
				}
				// The record button's muxer writes into the downloads folder and takes the stream
				// through the handle passed with the url, as VideoPlayer does.
				playerSource.url += ";muxhandle=" + playerLayout.bannerHelper.setLibrary(DownloadService.getDownloadDir().getAbsolutePath());
				boolean isMute = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getBoolean("LivePreviewMute", false);
				playerSource.volume = isMute ? 0.0F : 1.0F;
				playerSource.fishEyeHighQuality = playerLayout.isPtzCapable();
				playerSource.fishEyeCruise = playerLayout != null && playerLayout.isRevolveActive();
				playerSource.fishEyeMode = getLiveOptions();
				playerSource.fishEyeInstallPosition = playerLayout.getSelectedRange();
				playerSource.timelineList = new long[]{ 1L, 0L, 0L };
				playerSource.hardwareDecode = ProductInfoManager.getInstance().isPlaybackReturnDisabled();
				videoPlayer.setDataSourceAsync(playerSource);
				videoPlayer.open();
				progressBar.setVisibility(View.VISIBLE);
				// The timeout message is not removed on success; the handler's isRelaying check
				// makes it harmless once the stream runs.
				uiHandler.sendEmptyMessageDelayed(MSG_STOP_BUFFERING, BufferingTimeout);
			} else {
				// Posting avoids calling startCheckDvr directly. It does not start live for an
				// offline camera, so the two methods do not loop.
				uiHandler.sendEmptyMessage(MSG_START_CHECKDVR);
			}
			Logger.info(TAG, "startPlayLiveData end");
		}
	}

	/**
	 * Returns one of three fixed mode values: one for a PTZ-capable layout, otherwise one chosen
	 * by whether the camera's install position is the string "2".
	 */
	private int getLiveOptions() {
		return playerLayout.isPtzCapable() ? 0x67
				: ((String.valueOf(2).equalsIgnoreCase(cameraInfo.getFisheyeInstallPos())) ? 0x64 : 0x65);
	}

	/**
	 * An offline SD-card camera is sent back to the DVR check. Otherwise the source is filled and,
	 * for a player that is already playing or paused, the new segment is given by seeking: within
	 * the same stream for type 1 on expired or SD-card cameras, or by swapping url and list when
	 * not expired. Only the remaining cases stop and reopen. The timeline array holds a flag, the
	 * start and the end, as playNextRecord builds it.
	 */
	void startPlayTimelineData(long[] timeline, String url) {
		uiHandler.removeMessages(MSG_DISMISS_MANY_ALERT);
		uiHandler.removeMessages(MSG_DISMISS_ADD_CAMERA_SUGGEST);
		Logger.info(TAG, "startPlayTimelineData start");
		isLive = false;
		startTimeline = -1L;
		playerLayout.showToolsBar(isLive, true);
		playerLayout.resetRevolve(false);
		uiHandler.removeMessages(MSG_STOP_VIDEO_PLAYER);
		if (cameraInfo.isPlayRecordWithSDCard() && !cameraInfo.isOnline()) {
			uiHandler.sendEmptyMessage(MSG_START_CHECKDVR);
		} else {
			timelineStartTime = System.currentTimeMillis();
			timelineRenderTime = System.currentTimeMillis();
			IPCamApplication.getTracker().startTimedEvent("1_Video_PlayTimelineRenderDuration", true);
			IPCamApplication.getTracker().endTimedEvent("1_Video_PlayLiveDuration");
			IPCamApplication.getTracker().trackEvent("1_Video_PlayLiveDuration", null, (int) ((System.currentTimeMillis() - liveStartTime) / 1000));
			boolean isMute = PreferenceStore.open(getApplicationContext(), "GeneralInfo").getBoolean("LivePreviewMute", false);
			playerSource.volume = isMute ? 0.0F : 1.0F;
			playerSource.fishEyeCruise = playerLayout != null && playerLayout.isRevolveActive();
			playerSource.fishEyeInstallPosition = playerLayout.getSelectedRange();
			playerSource.fishEyeMode = getLiveOptions();
			playerSource.url = playerSource.resolvePlayUrl(this, url, cameraInfo);
			playerSource.timelineList = timeline;
			playerSource.hardwareDecode = ProductInfoManager.getInstance().isPlaybackReturnDisabled();

			if (videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.isPaused())) {
				if (liveType == 1 && (cameraInfo.isExpired() || cameraInfo.isPlayRecordWithSDCard())) {
					videoPlayer.setTimelineList(timeline);
					videoPlayer.seekTo(0);
					progressBar.setVisibility(View.VISIBLE);
					return;
				}
				if (!cameraInfo.isExpired()) {
					videoPlayer.setTimelineUrl(playerSource.url);
					videoPlayer.setTimelineList(playerSource.timelineList);
					videoPlayer.seekTo(0);
					return;
				}
				stopVideoPlayer();
				videoPlayer.setDataSourceAsync(playerSource);
				videoPlayer.open();
			} else {
				stopVideoPlayer();
				videoPlayer.setDataSourceAsync(playerSource);
				videoPlayer.open();
			}
			// The stop above cleared the played position's base: the stream starts at the record.
			lastStopTime = timeline[1];
			ShowTimeTracker.start(ShowTimeType.RenderTimeline);
			IPCamApplication.getTracker().trackEvent("playing_timeline");
			progressBar.setVisibility(View.VISIBLE);
			messageText.setVisibility(View.GONE);
			playerLayout.hideShareView();
			playerLayout.setControlsEnabled(false);
			playerLayout.setEventPanelVisible(false);
			playerLayout.updateLiveIndicator(false, false, false);
			freezeLayout.setVisibility(View.GONE);
			Logger.info(TAG, "startPlayTimelineData end ");
		}
	}

	/**
	 * Moving the timeline stops playback and clears overlays, with an optional spinner while the
	 * chosen record loads. startTimeline keeps the chosen time, and zoom state is reset.
	 */
	void showTimelineAt(boolean showLoading, long time) {
		resetZoomState();
		isLive = false;
		startTimeline = time;
		playerLayout.showToolsBar(isLive, false);

		uiHandler.removeMessages(MSG_STOP_VIDEO_PLAYER);
		if (videoPlayer != null) {
			stopVideoPlayer();
		}
		progressBar.setVisibility(showLoading ? View.VISIBLE : View.GONE);
		messageText.setVisibility(View.GONE);
		playerLayout.setEventPanelVisible(false);
		playerLayout.hideShareView();
		freezeLayout.setVisibility(View.GONE);
	}

	/**
	 * Used when the chosen time has no record. It leaves timeline mode with the player stopped,
	 * the playback icon hidden and the message shown in place of the spinner.
	 */
	void showNoVideoAvailable(String message) {
		Logger.info(TAG, "ShowNoVideoAvailable start");
		resetZoomState();
		isLive = false;
		startTimeline = -1L;
		playerLayout.showToolsBar(isLive, false);
		playerLayout.hidePlaybackIcon();
		uiHandler.removeMessages(MSG_STOP_VIDEO_PLAYER);
		if (videoPlayer != null) {
			stopVideoPlayer();
		}
		progressBar.setVisibility(View.GONE);
		messageText.setVisibility(View.VISIBLE);
		messageText.setText(message);
		playerLayout.setEventPanelVisible(false);
		playerLayout.hideShareView();
		freezeLayout.setVisibility(View.GONE);
		Logger.info(TAG, "ShowNoVideoAvailable end");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			playerLayout.hideTipViews();
		}

		configChanged = true;
		DisplayMetrics metrics = new DisplayMetrics();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		} else {
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}
		if (metrics.heightPixels > metrics.widthPixels) {
			screenSize[0] = metrics.heightPixels;
			screenSize[1] = metrics.widthPixels;

			screenSize[0] = fullScreenSize[0];
			screenSize[1] = fullScreenSize[1];

			if (isFisheye) {
				surfaceSize = new int[]{ 1, 1 };
			} else if (videoPlayer != null) {
				videoPlayer.getAspectRatio(surfaceSize);
			} else {
				surfaceSize = new int[]{ 16, 9 };
			}

			// Portrait shows the video at its own size, except for fisheye and portrait gateways,
			// whose aspect goes to the layout instead.
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isGatewayAndNotLandscape() && !isFisheye) {
				surfaceSize[0] = videoWidth;
				surfaceSize[1] = videoHeight;
			} else {
				playerLayout.applySurfaceSize(surfaceSize);
			}
		} else {
			screenSize[0] = metrics.widthPixels;
			screenSize[1] = metrics.heightPixels;

			if (isFisheye || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				surfaceSize = new int[]{ screenSize[0], screenSize[1] };
			}
		}
		// Rotating to landscape dismisses the intro and stores it as seen, so it does not come
		// back.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && timelineIntroDialog != null) {
			PreferenceStore.open(getApplicationContext(), "GeneralInfo")
					.putBoolean("com.loosafe17see.ali.SupportTimelineIntroduce", false).apply();
			timelineIntroDialog.dismiss();
		}

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && ptzTipsDialog != null) {
			PreferenceStore.open(getApplicationContext(), "GeneralInfo")
					.putBoolean("com.loosafe17see.ali.ShowPtzIntroduce", false).apply();
			ptzTipsDialog.dismiss();
			ptzTipsDialog = null;
		}
		playerLayout.onOrientationChanged(newConfig);
		updateTipsLayout();
		// Rescaling comes before the refit, so a reserved zoom (flag 1) is in the new
		// orientation's units when fitForCurrentSetting writes it back.
		scaleSurfaceToAspect();
		fitForCurrentSetting();
		videoViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Clears the reserve flag, the stored zoom size and the offsets, but not scale. The double-tap
	 * path sets scale itself.
	 */
	private void resetZoomState() {
		reserveSurfaceSizeFlag = 0;
		newWidth = 0.0F;
		newHeight = 0.0F;
		resetMargins();
	}

	private void resetMargins() {
		offsetLeft = 0.0F;
		offsetTop = 0.0F;
		offsetRight = 0.0F;
		offsetBottom = 0.0F;
	}

	/**
	 * Multiplies the zoom geometry by the surface aspect k = w / h, or by its inverse, depending
	 * on the new orientation. Example for 16:9, k = 1.78: going to landscape turns an original of
	 * 1080x607 into about 1920x1079, and offsets and zoomed sizes grow by the same factor.
	 */
	private void scaleSurfaceToAspect() {
		float k = surfaceSize[0] * 1.0F / surfaceSize[1];
		if (k >= 1.0F) {
			float s;
			if (playerLayout.isLandscape) {
				s = k;
			} else {
				s = 1.0F / k;
			}

			orgSurfaceViewHeight = (int) (orgSurfaceViewHeight * s);
			orgSurfaceViewWidth = (int) (orgSurfaceViewWidth * s);
			newHeight *= s;
			newWidth *= s;
			offsetLeft *= s;
			offsetTop *= s;
			offsetRight *= s;
			offsetBottom = s * offsetBottom;
		} else {
			float s;
			if (playerLayout.isLandscape) {
				s = 1.0F / k;
			} else {
				s = k;
			}

			orgSurfaceViewHeight = (int) (orgSurfaceViewHeight * s);
			orgSurfaceViewWidth = (int) (orgSurfaceViewWidth * s);
			newHeight *= s;
			newWidth *= s;
			offsetLeft *= s;
			offsetTop *= s;
			offsetRight *= s;
			offsetBottom = s * offsetBottom;
		}
	}

	/**
	 * Two chained asynchronous calls, device status and then message count, lead to the dialog,
	 * which is posted to the UI thread.
	 */
	final void showManyAlertIfNeeded() {
		PreferenceStore preferenceStore = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
		boolean alreadyShown = preferenceStore.getBoolean("ShowManyALertNew", false);
		boolean showMaskGuideHasShown = preferenceStore.getBoolean("ShowMaskGuideFisheyeMode", false);
		// Shown once ever. For fisheye it waits until the mask guide has been seen, and only after
		// a successful status reply, once this phone has had 50 alerts or more.
		if (!alreadyShown && (!isFisheye || showMaskGuideHasShown)) {
			UpnsManager.requestDeviceStatus(cameraInfo.getSrcId(), new SimpleDeviceStatusListener() {
				@Override
				public void onStatus(boolean success, String srcId, int oldStatus, int newStatus) {
					if (success) {
						UpnsManager.getMessageCount(P2pManager.buildClientId(Player1Activity.this), new ResultCallback() {
							@Override
							public void onResult(int result, Object value) {
								// Result 0 means the count arrived. The value is read as an
								// Integer and compared with 50.
								if (result == 0 && ((Integer) value).intValue() >= 50) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showManyAlertDialog();
										}
									});
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * The preference is checked again and set before the dialog shows, so the dialog counts as
	 * shown even if it is closed without a choice. The take-there button also opens the events
	 * page, and MSG_DISMISS_MANY_ALERT can close it.
	 */
	final void showManyAlertDialog() {
		if (!isFinishing() && !playerLayout.isFirmwareUpdating()) {
			PreferenceStore preferenceStore = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
			if (!preferenceStore.getBoolean("ShowManyALertNew", false)) {
				preferenceStore.putBoolean("ShowManyALertNew", true);
				preferenceStore.apply();
				if (manyAlertDialog != null) {
					manyAlertDialog.dismiss();
					manyAlertDialog = null;
				}
				View contentView = LayoutInflater.from(this).inflate(R.layout.many_alert_dialog, null);
				((TextView) contentView.findViewById(R.id.notification_manytip))
						.setText(getString(R.string.notification_many_tip_content_ed));
				contentView.findViewById(R.id.alert_got_it).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (manyAlertDialog != null) {
							manyAlertDialog.dismiss();
						}
					}
				});
				contentView.findViewById(R.id.alert_take_there).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (manyAlertDialog != null) {
							manyAlertDialog.dismiss();
						}
						playerLayout.openEvents();
					}
				});
				manyAlertDialog = CompatUtils.createDialogBuilder(this)
						.setTitle(getString(R.string.notification_many_alert_title_ed))
						.setView(contentView).create();
				manyAlertDialog.setCancelable(true);
				manyAlertDialog.setCanceledOnTouchOutside(false);
				manyAlertDialog.show();
			}
		}
	}

	final void hideImageDelayed() {
		Logger.info(TAG, "post delay to hide image");
		// Posted on uiHandler, so the cached still stays for 200 ms after playback starts, and
		// onDestroy's removeCallbacksAndMessages drops it if the screen closes first.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				firstShowImage.setVisibility(View.GONE);
			}
		}, 200L);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		playerLayout.onPermissionResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void showTimelineIntro() {
		// Runs at most once per activity, because the flag is set before the preference check, and
		// only while the preference allows it. The button clears the preference for good. On
		// tablets the picture's top margin is the container height plus 85 dp, and the text sits
		// 90 dp above it; for example, density 2 and a 600 px container give 770 and 590. The
		// status bar height is only logged.
		if (AppConfig.showTimelineIntroFlag && !cameraInfo.isExpired() && !timelineIntroShown && !isFinishing()) {
			if (timelineIntroDialog != null) {
				timelineIntroDialog.dismiss();
				timelineIntroDialog = null;
			}
			timelineIntroShown = true;
			final PreferenceStore preferenceStore = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
			if (preferenceStore.getBoolean("com.loosafe17see.ali.SupportTimelineIntroduce", true)) {
				timelineIntroDialog = new Dialog(this, R.style.FullscreenDialog);
				View contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.introduce_timeline_dialog, null);
				timelineIntroDialog.setContentView(contentView);
				timelineIntroDialog.show();
				((TextView) contentView.findViewById(R.id.hemu_dialog_introduce_timeline_tv_i_know))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								preferenceStore.putBoolean("com.loosafe17see.ali.SupportTimelineIntroduce", false).apply();
								if (timelineIntroDialog != null) {
									timelineIntroDialog.dismiss();
								}
							}
						});

				if (DeviceUtils.isTablet(getApplicationContext())) {
					ImageView ivDescribe = (ImageView) contentView.findViewById(R.id.hemu_dialog_introduce_timeline_image);
					ViewGroup.MarginLayoutParams svPlayerLp = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
					ViewGroup.MarginLayoutParams ivParams = (ViewGroup.MarginLayoutParams) ivDescribe.getLayoutParams();
					int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
					int stausBarHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
					int titleHeight = (int) (85.0F * DeviceUtils.getDensity(getApplicationContext()));
					Logger.info(TAG, "status bar height is " + stausBarHeight);
					Logger.info(TAG, "sv_player height is " + svPlayerLp.height);
					Logger.info(TAG, "title bar height is " + titleHeight);
					ivParams.topMargin = svPlayerLp.height + titleHeight;
					ivDescribe.setLayoutParams(ivParams);
					Logger.info(TAG, "image marginTop is : " + ivParams.topMargin);

					TextView tvDescribe = (TextView) contentView.findViewById(R.id.hemu_dialog_introduce_timeline_tv_describe);
					ViewGroup.MarginLayoutParams tvParams = (ViewGroup.MarginLayoutParams) tvDescribe.getLayoutParams();
					tvParams.topMargin = ivParams.topMargin - (int) (DeviceUtils.getDensity(getApplicationContext()) * 90);
					tvDescribe.setLayoutParams(tvParams);
				}
			}
		}
	}

	private void showFisheyeMaskGuide() {
		// First fisheye guide step. It is anchored to the layout's left view with a circular
		// highlight that dismisses on touch; its image carries the next-step click listener.
		View v = playerLayout.getLeftView();
		ImageView maskImageView = new ImageView(getApplicationContext());
		maskImageView.setImageResource(R.drawable.fish_mod_n);
		guideViewFirst = GuideViewBuilder.from(this).anchor(v).content(maskImageView).align(GuideAlignment.LEFT_TOP)
				.radius(getResources().getDimensionPixelSize(R.dimen.guide_view_radius))
				.offset(getResources().getDimensionPixelSize(R.dimen.guide_view_radius),
						getResources().getDimensionPixelSize(R.dimen.guide_view_radius))
				.shape(GuideShape.CIRCULAR)
				.shadowColor(getResources().getColor(R.color.clr_guide_view_shadow)).dismissOnTouch(true).build();
		maskImageView.setOnClickListener(new FisheyeMaskGuideClickListener(this));
		guideViewFirst.show();
	}

	final void showFisheyeSettingGuide() {
		// Second guide step, anchored to the right view. It stores the seen flag, so onCreate no
		// longer turns off auto-rotate or shows the guides.
		View v = playerLayout.getRightView();
		ImageView maskImageView = new ImageView(getApplicationContext());
		maskImageView.setImageResource(R.drawable.fish_setting_n);
		guideViewSecond = GuideViewBuilder.from(this).anchor(v).content(maskImageView).align(GuideAlignment.LEFT_BOTTOM)
				.radius(getResources().getDimensionPixelSize(R.dimen.guide_view_radius))
				.offset(getResources().getDimensionPixelSize(R.dimen.guide_view_radius), 10)
				.shape(GuideShape.CIRCULAR)
				.shadowColor(getResources().getColor(R.color.clr_guide_view_shadow)).dismissOnTouch(true).build();
		maskImageView.setOnClickListener(new FisheyeSettingGuideClickListener(this));
		guideViewSecond.show();

		PreferenceStore prefStorage = PreferenceStore.open(this, "GeneralInfo");
		if (!prefStorage.getBoolean("ShowMaskGuideFisheyeMode", false)) {
			prefStorage.putBoolean("ShowMaskGuideFisheyeMode", true).apply();
		}
	}

	/**
	 * The hand image is centered on the video area and moved down 73 dp. For example, 16:9 with a
	 * 1080 short side, a 200 px hand and density 3 give (607.5 − 200) / 2 + 219 = 422. IPC devices
	 * dismiss through the button; other types hide the button and tips text and dismiss on any
	 * tap. Both store the tips as seen.
	 */
	final void showPtzTips() {
		if (!isFinishing()) {
			ptzTipsDialog = new Dialog(this, R.style.FullscreenDialog);
			View contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.ptz_tips_dialog, null);
			ImageView dragHand = (ImageView) contentView.findViewById(R.id.iv_ptz_hand);
			ImageView dragTips = (ImageView) contentView.findViewById(R.id.iv_ptz_tips);
			Button okBtn = (Button) contentView.findViewById(R.id.btn_ptz_know);
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) dragHand.getLayoutParams();
			int handHeight = DeviceUtils.getViewHeight(dragHand);
			float k = surfaceSize[0] * 1.0F / surfaceSize[1];
			float min = Math.min(k, 1.0F / k);
			float padding = 73.0F * DeviceUtils.getDensity(getApplicationContext());
			rlp.topMargin = (int) ((min * screenSize[1] - handHeight) / 2.0F + padding);
			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			dragHand.setLayoutParams(rlp);
			final PreferenceStore preferenceStore = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
			if (AppConfig.deviceType == DeviceType.IPC) {
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						preferenceStore.putBoolean("com.loosafe17see.ali.ShowPtzIntroduce", false).apply();
						if (ptzTipsDialog != null) {
							ptzTipsDialog.dismiss();
							ptzTipsDialog = null;
						}
					}
				});
			} else {
				dragTips.setVisibility(View.GONE);
				okBtn.setVisibility(View.GONE);
				contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						preferenceStore.putBoolean("com.loosafe17see.ali.ShowPtzIntroduce", false).apply();
						if (ptzTipsDialog != null) {
							ptzTipsDialog.dismiss();
							ptzTipsDialog = null;
						}
					}
				});
			}
			ptzTipsDialog.setContentView(contentView);
			ptzTipsDialog.show();
		}
	}

	final boolean isZoomAtOriginal() {
		// Exact comparison is enough, because scale is set to 1.0F literally or computed as orig /
		// orig when the width is clamped to the original.
		return scale == 1.0F;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeviceEvent event) {
		switch (event.getType()) {
		case 7:
			if (cameraInfo.isPlayRecordWithSDCard()) {
				Logger.info(TAG, "receive eventbus : format sd card");
				playerLayout.initTimeline();
			}
			break;
		case 8:
			Logger.info(TAG, "receive eventbus : wake door bell");
			wakeDoorbell();
			break;
		default:
			break;
		}
	}

	private void wakeDoorbell() {
		// Only for an offline doorbell with wake support. The call runs off the UI thread; a woken
		// doorbell's live view starts.
		if (AppConfig.supportDoorbellWake && cameraInfo != null && cameraInfo.getModel().contains("Doorbell") && !cameraInfo.isOnline()) {
			Logger.info(TAG, "doorbell\uff1aLive\u9875\u8c03\u7528\u5524\u9192\u63a5\u53e3" + DeviceUtils.getCurrentTimeString());
			new DoorbellWakeTask(this).execute(new Void[0]);
		}
	}

	public void playNextRecord() {
		// Queues the next device's segment into the running player when getRecordEndTime has found
		// one and the flag is not set. The list is a flag, the next start and the end of that
		// device's consecutive records, and the url is built from the next record's device id.
		if (!isNextRecordSet && nextRecord != null && videoPlayer != null && currentRecord != null) {
			Logger.info(TAG, "curPlayEndTime is " + (currentRecord.getStartTime() + currentRecord.getDuration()));

			long[] timelineList = { 1L, nextRecord.getStartTime(), getRecordEndTime(nextRecord) };
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < timelineList.length; i++) {
				sb.append(String.format("%s=%s;", i, timelineList[i]));
			}
			Logger.info(TAG, "nextRecord: " + sb.toString());

			String url = CloudManager.getPlayUrl(nextRecord.getDeviceId(), cameraInfo.getSrcId(), cameraInfo);
			videoPlayer.setTimelineUrl(url);
			videoPlayer.setTimelineList(timelineList);
		}
	}

	/**
	 * Walks the records after the given one's end. Each record from the same device extends
	 * currentRecord, and the first record from another device becomes nextRecord. It returns the
	 * end of the last same-device record. Example: A (device X, 1000 ms, 500 ms long) followed by
	 * B (X, 1500, 500) and C (Y) sets currentRecord to B and nextRecord to C, and returns 2000.
	 */
	long getRecordEndTime(TimelineItem record) {
		if (record != null) {
			long currentTime = record.getStartTime() + record.getDuration();
			List<TimelineItem> list = TimelineDataManager.getInstance().getRecordsAfter(currentTime);
			this.currentRecord = record;
			for (int i = 0; i < list.size(); i++) {
				if (!record.getDeviceId().equalsIgnoreCase(list.get(i).getDeviceId())) {
					nextRecord = list.get(i);
					break;
				}
				this.currentRecord = list.get(i);
			}
			return this.currentRecord != null ? this.currentRecord.getStartTime().longValue() + this.currentRecord.getDuration().longValue() : 0L;
		}
		return 0L;
	}

	/**
	 * True for a gateway in portrait whose video is not exactly 16:9 in integer math. 1280x720
	 * gives 1280 × 9 / 16 = 720 and so false; 640x480 gives 360, which differs from 480, and so
	 * true.
	 */
	final boolean isGatewayAndNotLandscape() {
		return isGateway && !playerLayout.isLandscape && videoWidth * 9 / 16 != videoHeight;
	}
}
