package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.arcsoft.closeli.cloud.TimelineChangeListener;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.data.UpdateStateListener;
import com.arcsoft.closeli.h5.H5PagerAdapter;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.k.Mp4Recorder;
import com.arcsoft.closeli.share.ShareDialog;
import com.arcsoft.closeli.m.SnapshotManager;
import com.arcsoft.closeli.talk.TalkPresenter;
import com.arcsoft.closeli.timeline.BannerDataCallback;
import com.arcsoft.closeli.timeline.CLBannerViewFlipper;
import com.arcsoft.closeli.timeline.TimelineWorker;
import com.arcsoft.closeli.ui.BitrateController;
import com.arcsoft.closeli.ui.DialogHelper;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.OrientationListener;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.RepeatingTask;
import com.arcsoft.closeli.widget.AudioTalkForHeMuView;
import com.arcsoft.closeli.widget.CustomVerticalSeekBar;
import com.arcsoft.closeli.widget.LayoutForTouch;
import com.arcsoft.closeli.widget.ModePopup;
import com.arcsoft.closeli.widget.OnSurfaceGestureListener;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.widget.VerticalSeekBar;
import com.arcsoft.closeli.widget.drawerview.DrawerPresenter;
import com.arcsoft.closeli.widget.drawerview.DrawerView;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.ipcameratablet.recordedvideos.ClipSaveDialog;
import com.v2.clsdk.relay.RelayListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds the player controls as windows added through WindowManager over the activity. It
 * registers with EventBus, the timeline data manager and the camera, so release() must be called
 * to undo all of that.
 */
public class MediaPlayerController implements TimelineChangeListener {
	Timeline timeline;
	View timelineLayout;
	TextView timeText;
	TextView ptzTimeText;
	View timeLayout;
	private TextView dateText;
	private TextView dateText2;
	ImageView statusIcon;
	ImageView recordIcon;
	ImageView snapshotIcon;
	TextView statusText;
	private ImageButton playButton;
	private View loadingView;
	private TextView loadingText;
	private View errorView;
	private View offlineView;
	private ImageButton zoomInButton;
	private ImageButton zoomOutButton;
	private ImageButton fullscreenButton;
	ImageButton snapshotButton;
	private ImageButton shareButton;
	ImageButton hemuSnapshotButton;
	ImageButton addButton;
	ImageButton leftButton;
	ImageButton rightButton;
	ImageButton recordButton;
	private TextView titleText;
	private TextView subtitleText;
	private LinearLayout topBarLayout;
	LinearLayout menuLayout;
	BitrateController bitrateController;
	TimelineItem timelineItem;
	private AudioTalkForHeMuView audioTalkView;
	TextView audioTalkMsgText;
	LinearLayout talkLayout;
	DialogHelper dialogHelper;
	SettingsSwitch settingsSwitch;
	View settingsView;
	LinearLayout pagerIndicatorLayout;
	private ImageButton closeButton;
	ViewPager pager;
	ModePopup modePopup;
	private View ptzLayout;
	private View ptzBackground;
	private ImageButton favoriteHemuButton;
	private ImageButton managerPrevButton;
	private ImageButton managerNextButton;
	private ImageButton managerDeleteButton;
	ImageView thumbnailImage;
	private View bottomPanel;
	VerticalSeekBar verticalSeekBar;
	int seekValue;
	View thumbnailView;
	View bottomView;
	private View controlView;
	RepeatingTask repeatingTask;
	AdapterHolder adapterHolder;
	private ClipSaveDialog eventDetailDialog;
	private TextView msgText;
	private TextView tipText;
	int selectedDate;
	int selectedHour;
	int selectedMinute;
	private TimelineSelectAdapter dateAdapter;
	private TimelineSelectAdapter hourAdapter;
	private TimelineSelectAdapter minuteAdapter;
	Dialog timeSelectDialog;
	private CustomVerticalSeekBar lightZoomSeekBar;
	CLBannerViewFlipper bannerFlipper;
	Mp4Recorder mp4Recorder;
	PlayerPopup playerPopup;
	ImageButton moreButton;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private ImageButton backButton;
	ImageView recordDot;
	ToggleButton ptzToggle;
	ImageView ptzImage;
	private View guideView;
	private LinearLayout guideLayout;
	ImageButton talkButton;
	private ImageButton pttButton;
	private ImageButton hangupButton;
	private TalkPresenter talkPresenter;
	private H5PagerAdapter h5Adapter;
	private RelativeLayout bottomOverlayLayout;
	LinearLayout channelLayout;
	private DrawerView drawerView;
	private DrawerPresenter drawerPresenter;
	private RelativeLayout drawerContainer;
	int lightLevel;
	PanelController panelController;
	private ImageView guideImage;
	String cameraName;
	ShareDialog shareDialog;
	private AlertDialog pendingDialog;
	Handler handler;
	private RelativeLayout anchorLayout;
	private RelativeLayout headerLayout;
	private View actionBarLayout;
	private LinearLayout containerLayout;
	private ViewGroup actionBar;
	ToggleButton audioToggle;
	private ToggleButton muteToggle;
	ImageButton hdButton;
	private ToggleButton speakerToggle;
	TextView qualityText;
	private ToggleButton recordToggle;
	ToggleButton talkToggle;
	TextView talkText;
	WindowManager.LayoutParams layoutParams;
	private ViewSwitcher mainSwitcher;
	final int[] screenSize = AppConfig.display.getScreenSize();
	public boolean isLandscape = false;
	public boolean ptzShowing = false;
	public boolean isTalking = false;
	private boolean allowSetVisibility = true;
	boolean controlsShownByUser = false;
	private float volumeLevel = 1.0f;
	private boolean eventHidden = false;
	boolean isLiveMode = false;
	boolean sensorEnabled = true;
	private boolean hasUpdate = false;
	int[] bitrateLocation = new int[2];
	boolean timelineReported = false;
	boolean isScan = false;
	private boolean autoRefresh = true;
	boolean pagerShown = false;
	boolean menuShown = false;
	int viewMode = 7;
	boolean isRecording = false;
	private boolean controlsHidden = false;
	private boolean duplexMode = false;
	private boolean isRelayEnabled = false;
	private AlertDialog confirmDialog = null;
	boolean bannerShown = false;
	boolean firstLoad = true;
	ArrayList<String> dateList = new ArrayList<>();
	ArrayList<String> hourList = new ArrayList<>();
	ArrayList<String> minuteList = new ArrayList<>();
	int dateIndex = 0;
	int hourIndex = 0;
	private int minuteIndex = 0;
	int lastHourIndex = 0;
	int lastMinuteIndex = 0;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	View snapshotPreview = null;
	boolean bannerLoaded = false;
	private final XmppCallback xmppCallback = new XmppCallbackImpl(this);
	private View promoView = null;
	private AlertDialog confirmDialog3 = null;
	boolean showTips = true;
	long lastEventTime = -1L;
	private PurchaseCallback dataCallback = new PurchaseListener(this);
	/**
	 * A fixed US locale keeps the digits in this format independent of the device locale. The
	 * trailing space in the pattern is part of the output.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new MainHandler(this);
	private Runnable hideControlsRunnable = new RefreshRunnable(this);
	final RelayListener relayListener = new RelayListenerImpl(this);
	private UpdateStateListener updateListener = new UpdateStateListenerImpl(this);
	BannerDataCallback bannerCallback = new BannerDataCallbackImpl(this);
	final Activity activity;
	private Timer timer;
	CameraDevice cameraInfo;
	boolean privateShare;
	TimelineDataManager timelineDataSource;
	private TimelineWorker timelineTask;
	VideoPlayerView controller;
	private OnSurfaceGestureListener gestureListener;
	private boolean compactMode;
	final View rootView;
	WindowManager windowManager;
	DisplayMetrics displayMetrics;
	private LayoutForTouch touchContainer;
	OrientationListener orientationListener;

	/**
	 * Registration with EventBus comes first, and release() undoes it first.
	 */
	public MediaPlayerController(Activity activity, final CameraDevice cameraInfo,
                                 OnSurfaceGestureListener gestureListener, VideoPlayerView controller, boolean controlsHidden) {
		EventBus.getDefault().register(this);
		this.activity = activity;
		timer = new Timer();
		// Set only when the model name contains "Gateway" and gateway support is configured.
		bannerShown = cameraInfo.getModel().contains("Gateway") && AppConfig.supportGateway;

		Logger.info("MediaPlayerController", "cameraInfo model = " + cameraInfo.getModel() + " isGatewayCamera = " + bannerShown);
		sensorEnabled = DeviceUtils.isRotationSensorEnabled(this.activity);
		// Defaults to false when the activity was started without this extra.
		eventHidden = this.activity.getIntent().getBooleanExtra("com.loosafe17see.ali.FromEventPage", false);
		// Defaults to true when the preference has never been written.
		autoRefresh = PreferenceStore.open(this.activity, "GeneralInfo").getBoolean("SupportDVRPlan", true);
		this.cameraInfo = cameraInfo;
		this.privateShare = cameraInfo.isPrivateShare();
		this.cameraInfo.addUpdateStateListener(updateListener);
		timelineDataSource = TimelineDataManager.getInstance();
		timelineDataSource.addListener(this);
		timelineDataSource.setSrcId(cameraInfo.getSrcId());
		// timelineTask stays null unless timeline support is on; release() checks both conditions.
		if (AppConfig.supportTimeline) {
			timelineTask = new TimelineWorker(this.cameraInfo);
		}
		this.controller = controller;
		this.controlsHidden = controlsHidden;
		this.gestureListener = gestureListener;

		// compactMode is set only in suite mode and stays false otherwise.
		if (isSuiteMode()) {
			this.compactMode = AppConfig.compactSuitePlayer || !this.controlsHidden;
		}
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		
		isRelayEnabled = this.cameraInfo.isSupportLiveCtrl();

		// This must be read before the layout is chosen below. Suite mode takes precedence, and
		// duplex talk selects its own IPC layout.
		duplexMode = this.cameraInfo.isSupportFullDuplexTalk();
		Logger.info("MediaPlayerController", String.format("audiotalk support duplex talk: %s : %s", cameraInfo.getSrcId(), duplexMode));
		
		if (isSuiteMode()) {
			rootView = inflater.inflate(com.loosafe17see.ali.R.layout.player1bar_suite, null);
		}
		else {
			if (duplexMode) {
				rootView = inflater.inflate(com.loosafe17see.ali.R.layout.player1bar_ipc_duplex, null);
			} else {

				rootView = inflater.inflate(com.loosafe17see.ali.R.layout.player1bar_ipc, null);
			}
		}
		
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		// Stored as {long side, short side} whatever the current orientation, so later code does
		// not depend on which way the device was held at construction. A 1080x1920 portrait screen
		// gives {1920, 1080}.
		if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
			bitrateLocation[0] = displayMetrics.heightPixels;
			bitrateLocation[1] = displayMetrics.widthPixels;
		} else {
			bitrateLocation[0] = displayMetrics.widthPixels;
			bitrateLocation[1] = displayMetrics.heightPixels;
		}
		
		touchContainer = (LayoutForTouch) rootView.findViewById(com.loosafe17see.ali.R.id.player1bar_viewcontainer);
		touchContainer.addSurfaceGestureListener(this.gestureListener);
		
		initBottomBar();
		initMessageViews();
		initUpdateView();
		// This queues a message rather than hiding at once, so it takes effect only after the
		// constructor returns and the handler runs.
		hideControls2();
		
		Configuration configuration = this.activity.getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
			// FLAG_NOT_FOCUSABLE keeps key input with the activity window. Landscape lays out over
			// the whole screen in fullscreen, while portrait forces the status bar to stay
			// visible.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_FULLSCREEN,
					PixelFormat.TRANSLUCENT);
			
			windowManager.addView(rootView, params);

		} else {
			isLandscape = false;
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					PixelFormat.TRANSLUCENT);
			
			windowManager.addView(rootView, params);
			
		}
		orientationListener = new OrientationListener(activity);

		addThumbnailOverlay(activity);
		addZoomOverlay(activity);

		initPlayerBottomButtons();
		
		initSuiteButtons();
		
		bindHighlightsClick(activity, this.cameraInfo);
		
		// Called only after every view is inflated and the windows are added, because it works on
		// those views.
		onOrientationChanged(configuration);
		if (AppConfig.supportTimeline) {
			initTimeline();
		}

		initBannerHelper();
	}

	CustomVerticalSeekBar getVolumeSeekBar() {
		return lightZoomSeekBar;
	}

	public void setPlaybackLabel(String label) {
		
	}
	
	/**
	 * Does nothing once disableOrientationListener() has nulled the listener, or when the system
	 * rotation setting was off at construction.
	 */
	private void enableOrientationListener(Activity activity) {
		if (orientationListener != null && sensorEnabled == true) {
			orientationListener.enable();
		}
	}
	
	private void disableOrientationListener() {
		if (orientationListener != null) {
			orientationListener.disable();
			
		}
		// The field is cleared, so the listener cannot be re-enabled after release().
		orientationListener = null;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * This replaces the bitrateLocation array reference; the screenSize field is left unchanged.
	 */
	public void setScreenSize(int[] screenSize) {
		this.bitrateLocation = screenSize;
	}

	/**
	 * Returns whether a screen touch should be handled as a touch on the video. mWidth and mHeight
	 * give the area size, and positions are read from the views on every call.
	 */
	public boolean isTouchInSurfaceView(float x, float y, View viewContainer, int mWidth, int mHeight) {
		int clickX, clickY;
		boolean mInSurfaceView = false;
		clickX = (int)x;
		clickY = (int)y;
		
		int[] locationAnchor, locationBottom, locationViewContainer;
		locationAnchor = new int[2];
		anchorLayout.getLocationOnScreen(locationAnchor);
		locationBottom = new int[2];
		actionBar.getLocationOnScreen(locationBottom);
		locationViewContainer = new int[2];
		viewContainer.getLocationOnScreen(locationViewContainer);
		int left = locationViewContainer[0];
		int right = locationViewContainer[0] + mWidth;
		int top = locationViewContainer[1];
		int buttom = locationViewContainer[1] + mHeight;
		

		// In landscape the horizontal bounds follow anchorLayout instead of the container. When
		// the user has shown the controls, only the band between the bottom of anchorLayout and
		// the top of actionBar counts. For example, with the anchor at y=0 and height 100 and the
		// action bar at y=980, only 100 < y < 980 counts.
		if (isLandscape) {
			left = locationAnchor[0];
			right = locationAnchor[0] + mWidth;
			if (!controlsShownByUser) {
				top = locationViewContainer[1];
				buttom = locationViewContainer[1] + mHeight;	
			}
			else {

				top = locationAnchor[1] + anchorLayout.getHeight();
				buttom = locationBottom[1];
			}
		}

		// With the PTZ panel open in landscape, only touches outside its four buttons count
		if (isLandscape && ptzShowing) {
			int[] locationFavoriteBtn = new int[2];
			favoriteHemuButton.getLocationOnScreen(locationFavoriteBtn);
			int[] locationNextBtn = new int[2];
			managerNextButton.getLocationOnScreen(locationNextBtn);
			int[] locationPrevBtn = new int[2];
			managerPrevButton.getLocationOnScreen(locationPrevBtn);
			int[] locationDeleteBtn = new int[2];
			managerDeleteButton.getLocationOnScreen(locationDeleteBtn);
			
			if (clickX > locationFavoriteBtn[0] && clickX < (locationFavoriteBtn[0] + favoriteHemuButton.getWidth()) && 
					clickY > locationFavoriteBtn[1] && clickY < (locationFavoriteBtn[1] + favoriteHemuButton.getHeight())) {
				
				mInSurfaceView = false;
			}
			else if (clickX > locationNextBtn[0] && clickX < (locationNextBtn[0] + managerNextButton.getWidth()) && 
					clickY > locationNextBtn[1] && clickY < (locationNextBtn[1] + managerNextButton.getHeight())) {
				
				mInSurfaceView = false;
			}
			else if (clickX > locationPrevBtn[0] && clickX < (locationPrevBtn[0] + managerPrevButton.getWidth()) && 
					clickY > locationPrevBtn[1] && clickY < (locationPrevBtn[1] + managerPrevButton.getHeight())) {
				
				mInSurfaceView = false;
			}
			else if (clickX > locationDeleteBtn[0] && clickX < (locationDeleteBtn[0] + managerDeleteButton.getWidth()) && 
					clickY > locationDeleteBtn[1] && clickY < (locationDeleteBtn[1] + managerDeleteButton.getHeight())) {
				
				mInSurfaceView = false;
			}
			else {
				mInSurfaceView = true;
			}
		}
		else {

			// All bounds are exclusive, so a touch exactly on an edge is treated as outside.
			if (clickX > left && clickX < right && clickY > top && clickY < buttom) {
				Logger.info("MediaPlayerController", "===========onTouchEvent, in surfaceview");
				mInSurfaceView = true;
				
			}
			else {
				Logger.info("MediaPlayerController", "===========onTouchEvent, out surfaceview");
				mInSurfaceView = false;
			}

		}

		return mInSurfaceView;
	}

	public void hideControls2() {
		// This cancels any pending delayed what=3 before what=2 is sent immediately, so an older
		// delayed message cannot arrive afterwards.
		uiHandler.removeMessages(3);
		uiHandler.sendEmptyMessage(2);
		
	}
	
	/**
	 * Removing the pending message first keeps only one delayed what=3 in the queue, so calling
	 * this again restarts the delay instead of stacking messages.
	 */
	public void hideControlsDelayed(int mSecond) {
		this.uiHandler.removeMessages(3);
		this.uiHandler.sendEmptyMessageDelayed(3, mSecond);
	}

	public void pause() {
		uiHandler.removeMessages(10013);
		uiHandler.removeMessages(26);		
		hideAudioTips() ;
		this.uiHandler.removeCallbacks(hideControlsRunnable );
		// setPlaying(false) is called only in the dark theme; otherwise the playing state is left
		// as it is.
		if(isDarkTheme()) {
			setPlaying(false);
		}
	}

	public void release() {
		// Unregistering first stops events from reaching a half-released controller.
		EventBus.getDefault().unregister(this);
		if (adapterHolder != null) {
			adapterHolder.release();
			adapterHolder = null;
		}
		if (eventDetailDialog != null) {
			eventDetailDialog.dismiss();
			eventDetailDialog = null;
		}
		if (dialogHelper != null) {
			dialogHelper.release();
			dialogHelper = null;
		}

		// Set before teardown begins.
		isScan = true;
	
		touchContainer.removeSurfaceGestureListener(gestureListener);
		// This must run only once. WindowManager.removeView throws when the view is no longer
		// attached, so a second release() fails here.
		windowManager.removeView(rootView);
		uiHandler.removeCallbacks(hideControlsRunnable);
		timeline.release();

		bitrateController.release();
		if (AppConfig.supportTimeline && timelineTask != null) {
			timelineTask.stop();
		}
		timelineDataSource.removeListener(this);
		cameraInfo.removeUpdateStateListener(updateListener);

		disableOrientationListener();

		if (pendingDialog != null) {
			pendingDialog.dismiss();
			pendingDialog = null;
		}
		// A null token clears every pending message and callback on uiHandler, including the hide
		// messages and the runnable removed above.
		uiHandler.removeCallbacksAndMessages(null);

		// thumbnailView and bottomView are removed without a null check, so they must be attached
		// by the time release() runs. controlView is removed only if it was set.
		windowManager.removeView(thumbnailView);
		windowManager.removeView(bottomView);
		if (controlView != null) {
			windowManager.removeView(controlView);
		}

		if(h5Adapter!=null)
		{
			h5Adapter.destroyWebViews();
		}

		SnapshotManager.getInstance().close();
	}

	private void setLightLevel(int level) {
		lightLevel = level;
		
		// The level is stored before the command is sent, and the command code depends on whether
		// the camera supports light control.
		if (cameraInfo.isSupportLightControl()) {

			sendCommand(99, level);
		} else {
			sendCommand(100, level);
		}
	}
}
