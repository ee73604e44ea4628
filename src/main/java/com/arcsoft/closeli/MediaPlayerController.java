/*
 * Builds and drives the overlay controls of a camera player screen, without holding the video
 * itself. The constructor inflates one of three bar layouts and adds it as its own application
 * window through WindowManager, next to separate windows for the timeline thumbnail and the zoom
 * bar, plus a range selector made later on demand. Taps, timeline callbacks and camera state
 * arrive through listeners, and most show or hide timing becomes messages and runnables on
 * uiHandler. Playback goes to the VideoPlayerView in controller, which this class never assigns,
 * so its helpers return defaults while it is null. Camera commands leave through sendCommand's
 * routes, and release() must run once to undo the constructor's registrations and windows.
 */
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
import com.arcsoft.closeli.relay.Mp4Recorder;
import com.arcsoft.closeli.share.ShareDialog;
import com.arcsoft.closeli.snapshot.SnapshotManager;
import com.arcsoft.closeli.talk.TalkPresenter;
import com.arcsoft.closeli.timeline.BannerDataCallback;
import com.arcsoft.closeli.timeline.CLBannerViewFlipper;
import com.arcsoft.closeli.timeline.TimelineWorker;
import com.arcsoft.closeli.ui.UpdateStatusView;
import com.arcsoft.closeli.ui.FavoritePtzView;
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
import com.arcsoft.closeli.widget.TimelineListener;
import com.arcsoft.closeli.widget.VerticalSeekBar;
import com.arcsoft.closeli.widget.drawerview.DrawerControlListener;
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.ptz.PtzCtrlP2PTask;
import com.arcsoft.closeli.ptz.PtzCtrlTcpBufferTask;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.PtzUtils;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.loosafe17see.ali.R;
import com.v2.clsdk.model.MagicZoomInfo;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;
import java.util.TimeZone;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.ThumbnailDownloadTask;
import com.arcsoft.closeli.snapshot.SnapshotCallback;
import com.arcsoft.closeli.snapshot.SnapshotResult;
import com.arcsoft.closeli.utils.PermissionUtils;
import com.arcsoft.closeli.utils.TimelineUtils;
import java.io.File;
import java.util.Date;
import android.text.TextUtils;
import com.arcsoft.closeli.cloud.CloudFileInfoTask;
import com.arcsoft.closeli.cloud.TimelineMakeClipTask;
import com.arcsoft.closeli.data.DeviceInfoHolder;
import com.arcsoft.closeli.data.EventEntry;
import com.arcsoft.closeli.download.DownloadService;
import com.arcsoft.closeli.face.FaceRecognitionManagerActivity;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.setting.EventSaveEditActivity;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.ipcameratablet.CameraItem;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.view.Gravity;
import com.arcsoft.closeli.relay.CameraSession;
import android.widget.Button;
import android.widget.FrameLayout;
import com.arcsoft.closeli.event.DeviceEvent;
import com.arcsoft.closeli.timeslot.TimeSlot;
import com.arcsoft.closeli.timeslot.TimeSlotCache;
import com.arcsoft.closeli.timeline.BannerLoadTask;
import com.arcsoft.closeli.widget.spinnerwheel.AbstractWheel;
import java.text.ParseException;
import java.util.Calendar;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.util.TypedValue;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.widget.drawerview.DrawerStyle;
import com.arcsoft.closeli.widget.drawerview.DrawerPresenterImpl;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import com.arcsoft.closeli.talk.AudioTalkPresenter;
import com.arcsoft.closeli.widget.AudioTalkDuplexView;
import com.arcsoft.closeli.widget.AudioTalkSimplexFishView;
import com.arcsoft.closeli.widget.AudioTalkSimplexView;
import android.graphics.Color;
import android.view.ViewGroup.MarginLayoutParams;

/**
 * Implements TimelineChangeListener so the shared TimelineDataManager can report added and removed
 * parameters and ranges. The four callbacks below only queue uiHandler messages 24 and 33, or
 * refresh the playback list.
 */
public class MediaPlayerController implements TimelineChangeListener {
	Timeline timeline;
	View timelineLayout;
	TextView timeText;
	TextView ptzTimeText;
	View timeLayout;
	TextView tipsText;
	TextView recordMsgText;
	ImageView statusIcon;
	ImageView recordIcon;
	ImageView snapshotIcon;
	TextView statusText;
	private ImageButton playButton;
	private View loadingView;
	private TextView loadingText;
	private View errorView;
	private View offlineView;
	ImageButton zoomInButton;
	ImageButton zoomOutButton;
	ImageButton fullscreenButton;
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
	UpdateStatusView bitrateController;
	TimelineItem timelineItem;
	private AudioTalkForHeMuView audioTalkView;
	TextView audioTalkMsgText;
	LinearLayout talkLayout;
	FavoritePtzView dialogHelper;
	SettingsSwitch settingsSwitch;
	View settingsView;
	LinearLayout pagerIndicatorLayout;
	private ImageButton closeButton;
	ViewPager pager;
	ModePopup modePopup;
	private View ptzLayout;
	private View ptzBackground;
	private ImageButton ptzRightButton;
	private ImageButton ptzUpButton;
	private ImageButton ptzDownButton;
	ImageView thumbnailImage;
	View turnOnPanel;
	VerticalSeekBar verticalSeekBar;
	int seekValue;
	View thumbnailView;
	View bottomView;
	private View controlView;
	RepeatingTask repeatingTask;
	MorePopupMenu adapterHolder;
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
	MorePopupMenu playerPopup;
	ImageButton moreButton;
	ImageView motionEventIcon;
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
	DrawerControlListener panelController;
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
	/**
	 * Starts from AppConfig's video aspect ratio. applySurfaceSize later overwrites both entries
	 * in place, since only the reference is final. The layout helpers read it as [0] divided by
	 * [1].
	 */
	final int[] screenSize = AppConfig.FeatureFlags.getVideoAspectRatio();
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
	/**
	 * Holds the screen's long side in [0] and its short side in [1], whatever the orientation at
	 * construction; a 1080x2340 display stores {2340, 1080}. Portrait heights scale [1] by the
	 * video ratio, and setScreenSize swaps in the caller's array itself.
	 */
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
	Dialog confirmDialog = null;
	boolean bannerShown = false;
	boolean firstLoad = true;
	ArrayList<String> dateList = new ArrayList<>();
	ArrayList<String> hourList = new ArrayList<>();
	ArrayList<String> minuteList = new ArrayList<>();
	int dateIndex = 0;
	int hourIndex = 0;
	int minuteIndex = 0;
	int lastHourIndex = 0;
	int lastMinuteIndex = 0;
	/**
	 * Formats the date wheel entries in the device's default time zone, not the camera's.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * showTimeSelectDialog formats with this and parses the text back, which drops the seconds and
	 * milliseconds before the hour and minute are read.
	 */
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	View snapshotPreview = null;
	boolean bannerLoaded = false;
	private final XmppCallback xmppCallback = new HdVideoResultListener(this);
	private View promoView = null;
	private AlertDialog confirmDialog3 = null;
	boolean showTips = true;
	long lastEventTime = -1L;
	private PurchaseCallback dataCallback = new PurchaseListener(this);
	/**
	 * updateTimeZone replaces this with a 12- or 24-hour pattern set to the camera's zone; until
	 * then it formats in the device zone. Only initTimeline's log line reads it here.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
	/**
	 * Receives the named message constants below and raw numbers such as 2, 20, 24, 27, 33 and 39;
	 * their handling lives in PlaybackHandler. release() clears every pending message and runnable
	 * on it before the windows go away.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new PlaybackHandler(this);
	/**
	 * startTimelineRefresh removes any queued copy and posts this again at once; pause,
	 * stopTimelineRefresh and release remove it.
	 */
	private Runnable hideControlsRunnable = new RefreshRunnable(this);
	final RelayListener relayListener = new RelayListenerImpl(this);
	private UpdateStateListener updateListener = new UpdateStateListenerImpl(this);
	BannerDataCallback bannerCallback = new BannerLoadCallback(this);
	final Activity activity;
	private Timer timer;
	CameraDevice cameraInfo;
	boolean privateShare;
	TimelineDataManager timelineDataSource;
	private TimelineWorker timelineTask;
	/**
	 * Never assigned in this class, so while it is null the helpers near getPlayer() return their
	 * fallbacks: isLiveMode() true, isLiveAvailable() false, position -1, no player.
	 */
	VideoPlayerView controller;
	PlayerSurfaceCallback surfaceCallback;
	private OnSurfaceGestureListener gestureListener;
	private boolean compactMode;
	final View rootView;
	WindowManager windowManager;
	DisplayMetrics displayMetrics;
	private LayoutForTouch touchContainer;
	OrientationListener orientationListener;
    private TextView shopText;
    private ImageButton frButton;
    private ImageButton extraButton;
    ImageButton clipButton;
    private TextView liveStatusText;
    private LinearLayout centerButtonsLayout;
    LinearLayout refreshLayout;
    LinearLayout playPauseLayout;
    private ImageButton hemuEventButton;
    private View extraView;
    private View contentView;
    private View panelView;
    ImageButton sideButton;
    private ImageView eventSuiteButton;
    private ImageView favoriteSuiteButton;
    ImageView captureIcon;
    ImageButton backgroundButton;
    Handler callbackHandler;
    private View layoutView;
    private ToggleButton extraToggle;
    ToggleButton magicZoomToggle;
    boolean fisheyeVisible = false;
    boolean isShareMode;
    ImageView faceEventIcon;
    ImageView bottomIcon;
    private ImageButton optionButton;
    ImageButton expandButton;
    private View controlsView;
    private View cruiseView;
    private ImageButton ptzLeftButton;
    private ImageView indicatorImage;
    private DrawerView bottomDrawerView;
    String snapshotPath;
    private RelativeLayout rootLayout;
    private LinearLayout buttonBar;
    ToggleButton modeToggle;
    /**
     * Together with live mode this decides canShowControls(); this class only reads it.
     */
    boolean supportPtzControl = true;
    private boolean isReturnFromChoose = false;
    boolean revolveActive = false;

    /**
     * Filled from the same getInstance() call as timelineDataSource. initTimeline resets it before
     * starting a new worker, and the play methods read their records from it.
     */
    TimelineDataManager timelineDataManager = TimelineDataManager.getInstance();

    /**
     * The fisheye mode showFisheyeModes marks as selected, compared with 1, 7, 8, 10 and 11;
     * getSelectedRange and setSelectedRange read and write it.
     */
    int controlMode = 7;
    RepeatingTask shareHelper;
    private ToggleButton duplexTalkToggle;
    View timelineContainer;

    View centerControl;
    LinearLayout replayLayout;
    ViewPager viewPager;

    boolean hasPendingUpdate = false;
    boolean refreshRequested = false;

    /**
     * The segment the user picked from the timeline. The play methods clear it, selectRecord sets
     * it, and onRangeRemoved refreshes the playback list only while it is null.
     */
    TimelineItem cameraData;
	private static final String TAG = "MediaPlayerController";
	
	/**
	 * Milliseconds before the bars hide again after showControls, leaveManagerMode or a live tap
	 * on the video.
	 */
	private static final int TOOLBAR_HIDE_DELAY = 6000;
	
	/**
	 * Serves both as a zero delay for hideControlsDelayed and as the zero padding
	 * updateManagerLayout tests for.
	 */
	private static final int TIME_ZERO = 0;
	
	static final int HIDE_CONTROL_UI_MSG = 3;
	static final int HIDE_COMPACT_UI_MSG = 4;
	static final int UIMSG_HIDE_THUMBNAIL = 25;
	static final int UIMSG_PLAY_THUMBNAIL = 26;
	static final int UIMSG_SHOW_ZOOM_RATIO = 35;
	static final int UIMSG_HIDE_ZOOM_RATIO = 36;
	
	/**
	 * Read by showCenterUiOnTap only; it is separate from allowSetVisibility, which showControls
	 * and hideControls set.
	 */
	private boolean mAllowSetVisibility = true;
	
	boolean mCurToolBarVisible = false;
	
	boolean mIsLiveMode = false;
	
	/**
	 * Gates only the lock in onRotationLockChanged; sensorEnabled gates the other orientation
	 * calls.
	 */
	boolean mSensorEnabled = true;
	
	int []mBitrateLocation = new int[2];
	
	boolean wasPaused = false;
	boolean mbMoveToLiveBanner = false;
	View bottomTimelineView = null;
	/**
	 * Read by updateTimelineVisibility; showToolsBar and seekTimelineTo use isLiveRefreshPending
	 * instead.
	 */
	boolean mIsLiveRefreshPending = false;
	
    private View mPromoView = null;
	ImageButton gotoLiveButton;
	private RelativeLayout magicZoomBarLayout;
	private RelativeLayout currentTimeLayout;
	TextView currentDayText;
	private ToggleButton fullscreenToggle;
	LinearLayout bottomBarLayout2;

	private boolean mbControlsHidden = false;
	PlaybackListener callback;
	private AlertDialog deleteConfirmDialog = null;
	private ImageButton ptzButton, favoritesButton, eventButton;
	ImageView optionIcon;
	private View favoritesView;
	private View coverView;
	ToggleButton toggleButton;
	private TextView counterText;
	private ImageView indicatorIcon, badgeIcon;

	View changxingTimeView;
	private TextView changxingTimeText;
	private ClipSaveDialog clipSaveDialog;
	private H5PagerAdapter bannerAdapter;

	private ImageView changeConfigIcon;
	/**
	 * curHour and curMinute are counts of wheel items, one more than the current hour and minute;
	 * showTimeSelectDialog fills them.
	 */
	int curHour = 0;
	int curMinute = 0;
	private int curYear = 0;
	int startHour = 0;
	int startMinute = 0;
	Mp4Recorder bannerHelper;
    private TextView changxingCourseText;
    private View bannerBar;
    private ImageButton followButton;
    TextView surfaceZoomText;
    LinearLayout personListLayout;
    private ImageButton playPauseButton;
    private View content;
    private ImageButton cruiseButton;
    ImageView volumeIcon;
    private View opticalZoomBar;
    private ImageButton shareCancelButton;
    LinearLayout bottomCenterLayout;
    DrawerView liveDrawerView;
    private DrawerPresenter liveDrawerPresenter;
    ImageButton screenshotButton;
    TextView recordingTimeText;
    boolean showPlayPauseLayout = false;
    boolean isLiveRefreshPending = false;
    private RelativeLayout topOverlayLayout;
    private ImageButton cruiseButton2;
    private TalkPresenter talkController;
    private View fullscreenBottomBar;
    private  ViewSwitcher videoRenderSwitch;
    TextView infoText;
    View overlayView;
    private TextView labelText;
    private TextView hintText;
    ImageView leftIcon;
    ImageView middleIcon;
    ImageView rightIcon;
    private ImageButton actionButton;
    TextView talkHintText;
    private View headerView;
    private View footerView;
    private boolean audioTalkActive = false;
    /**
     * While true, updateTipsBackground leaves the talk tips background as it is.
     */
    boolean keepTipsBackground = false;
    private boolean cruiseSupported = false;

	/**
	 * Order matters here. rootView must be inflated before initBottomBar binds its children, and
	 * displayMetrics must be read before the overlays use density. thumbnailView, bottomView and
	 * bitrateController must exist before onOrientationChanged, which touches all three. The
	 * caller must pair this with release(), because the constructor registers with EventBus, the
	 * camera and the timeline data, and adds windows to the WindowManager.
	 */
	public MediaPlayerController(Activity activity, final CameraDevice cameraInfo,
                                 OnSurfaceGestureListener gestureListener, PlayerSurfaceCallback surfaceCallback, boolean controlsHidden) {
		EventBus.getDefault().register(this);
		this.activity = activity;
		timer = new Timer();
		// A camera counts as a gateway only when its model name contains "Gateway" and
		// AppConfig.supportGateway is on. isSuiteMode returns this flag, so it also chooses the
		// suite layout and the H5 pager.
		bannerShown = cameraInfo.getModel().contains("Gateway") && AppConfig.supportGateway;

		Logger.info("MediaPlayerController", "cameraInfo model = " + cameraInfo.getModel() + " isGatewayCamera = " + bannerShown);
		sensorEnabled = DeviceUtils.isRotationSensorEnabled(this.activity);
		eventHidden = this.activity.getIntent().getBooleanExtra("com.loosafe17see.ali.FromEventPage", false);
		// Read from the "SupportDVRPlan" preference, default true. initBottomBar hides the shop
		// text when it is false, and setHintVisible can change it later.
		autoRefresh = PreferenceStore.open(this.activity, "GeneralInfo").getBoolean("SupportDVRPlan", true);
		this.cameraInfo = cameraInfo;
		this.isShareMode = cameraInfo.isPrivateShare();
		this.cameraInfo.addUpdateListener(updateListener);
		timelineDataSource = TimelineDataManager.getInstance();
		timelineDataSource.addListener(this);
		// Keys the shared timeline data by this camera's source id, so the singleton now serves
		// records for this camera.
		timelineDataSource.setDataKey(cameraInfo.getSrcId());
		if (AppConfig.supportTimeline) {
			timelineTask = new TimelineWorker(this.cameraInfo);
		}
		this.surfaceCallback = surfaceCallback;
		this.controlsHidden = controlsHidden;
		this.gestureListener = gestureListener;

		// In suite mode the compact bar is used when configured or when the controls are not
		// hidden; otherwise compactMode keeps its default false.
		if (isSuiteMode()) {
			this.compactMode = AppConfig.compactSuitePlayer || !this.controlsHidden;
		}
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		
		isRelayEnabled = this.cameraInfo.isSupportLiveCtrl();

		duplexMode = this.cameraInfo.isSupportFullDuplexTalk();
		Logger.info("MediaPlayerController", String.format("audiotalk support duplex talk: %s : %s", cameraInfo.getSrcId(), duplexMode));
		
		// Suite mode gets its own bar. Other cameras take the duplex layout when full duplex talk
		// is supported, because the talk views differ between the two layouts.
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

		// The long side goes first and the short side second. Portrait heights computed from
		// bitrateLocation[1] then use the short side even when the activity starts in landscape.
		if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
			bitrateLocation[0] = displayMetrics.heightPixels;
			bitrateLocation[1] = displayMetrics.widthPixels;
		} else {
			bitrateLocation[0] = displayMetrics.widthPixels;
			bitrateLocation[1] = displayMetrics.heightPixels;
		}
		
		touchContainer = (LayoutForTouch) rootView.findViewById(com.loosafe17see.ali.R.id.player1bar_viewcontainer);
		touchContainer.addSurfaceGestureListener(this.gestureListener);
		
		// initBottomBar binds most fields the later steps read, including timeline, so it runs
		// first. hideControls2 then asks the handler to hide the bars before the window is added.
		initBottomBar();
		initMessageViews();
		hideControls2();
		
		Configuration configuration = this.activity.getResources().getConfiguration();
		// The window takes the whole screen either way. Landscape adds FLAG_LAYOUT_IN_SCREEN and
		// FLAG_FULLSCREEN, portrait keeps the status bar, and FLAG_NOT_FOCUSABLE leaves key input
		// with the activity. onOrientationChanged later swaps these params with updateViewLayout.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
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
		// Created after the window is added. The constructor never enables it; that waits for
		// enableOrientationListener or the sensor helpers.
		orientationListener = new OrientationListener(activity);

		// Both overlay windows need displayMetrics for their 100 dp offset, and they must exist
		// before onOrientationChanged hides them below.
		addThumbnailOverlay(activity);
		addZoomOverlay(activity);
		// After the zoom overlay: a shown update panel refreshes the timeline, which sets its
		// zoom buttons.
		initUpdateView();

		initPlayerBottomButtons();
		
		initSuiteButtons();
		
		bindHighlightsClick(activity, this.cameraInfo);
		
		// Runs the full orientation layout once with the current configuration, so the first frame
		// gets the same sizes as after a rotation.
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
	 * Does nothing when the rotation sensor is off or when disableOrientationListener has already
	 * dropped the listener.
	 */
	private void enableOrientationListener(Activity activity) {
		if (orientationListener != null && sensorEnabled == true) {
			orientationListener.enable();
		}
	}
	
	/**
	 * Also drops the reference, so null-checking callers such as enableOrientationListener and
	 * hidePtz do nothing afterwards; release() calls this.
	 */
	private void disableOrientationListener() {
		if (orientationListener != null) {
			orientationListener.disable();
			
		}
		orientationListener = null;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Keeps the caller's array itself, not a copy, so later writes by the caller change the
	 * heights computed here; [1] is read as the short side.
	 */
	public void setScreenSize(int[] screenSize) {
		this.bitrateLocation = screenSize;
	}

	/**
	 * Decides whether a touch at raw screen coordinates hits the video area. The default box is
	 * viewContainer's screen position plus the given width and height. In landscape its left edge
	 * moves to the toolbar's, and while the user has the controls shown its top and bottom shrink
	 * to the gap between the toolbar's bottom and the action bar's top. Edges are excluded: a
	 * container at y 200 with height 608 accepts y 201 to 807.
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
			// This branch ignores the box computed above, so a touch on the toolbar or the bars
			// still counts as on the video. Only the four arrow buttons' own rectangles, edges
			// excluded, are carved out.
			int[] locationLeftBtn = new int[2];
			ptzLeftButton.getLocationOnScreen(locationLeftBtn);
			int[] locationUpBtn = new int[2];
			ptzUpButton.getLocationOnScreen(locationUpBtn);
			int[] locationRightBtn = new int[2];
			ptzRightButton.getLocationOnScreen(locationRightBtn);
			int[] locationDownBtn = new int[2];
			ptzDownButton.getLocationOnScreen(locationDownBtn);
			
			if (clickX > locationLeftBtn[0] && clickX < (locationLeftBtn[0] + ptzLeftButton.getWidth()) && 
					clickY > locationLeftBtn[1] && clickY < (locationLeftBtn[1] + ptzLeftButton.getHeight())) {
				
				mInSurfaceView = false;
			}
			else if (clickX > locationUpBtn[0] && clickX < (locationUpBtn[0] + ptzUpButton.getWidth()) && 
					clickY > locationUpBtn[1] && clickY < (locationUpBtn[1] + ptzUpButton.getHeight())) {
				
				mInSurfaceView = false;
			}
			else if (clickX > locationRightBtn[0] && clickX < (locationRightBtn[0] + ptzRightButton.getWidth()) && 
					clickY > locationRightBtn[1] && clickY < (locationRightBtn[1] + ptzRightButton.getHeight())) {
				
				mInSurfaceView = false;
			}
			else if (clickX > locationDownBtn[0] && clickX < (locationDownBtn[0] + ptzDownButton.getWidth()) && 
					clickY > locationDownBtn[1] && clickY < (locationDownBtn[1] + ptzDownButton.getHeight())) {
				
				mInSurfaceView = false;
			}
			else {
				mInSurfaceView = true;
			}
		}
		else {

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
		// This cancels any pending delayed HIDE_CONTROL_UI_MSG before what=2 is sent immediately, so
		// an older delayed message cannot arrive afterwards.
		uiHandler.removeMessages(HIDE_CONTROL_UI_MSG);
		uiHandler.sendEmptyMessage(2);
		
	}
	
	/**
	 * Removing the pending message first keeps only one delayed HIDE_CONTROL_UI_MSG in the queue, so calling
	 * this again restarts the delay instead of stacking messages.
	 */
	public void hideControlsDelayed(int mSecond) {
		this.uiHandler.removeMessages(HIDE_CONTROL_UI_MSG);
		this.uiHandler.sendEmptyMessageDelayed(HIDE_CONTROL_UI_MSG, mSecond);
	}

	/**
	 * Drops queued thumbnail playback and message 10013, and ends any audio talk through
	 * hideAudioTips. It also cancels the timeline runnable, and in manager mode setPlaying(false)
	 * shows the play icon. Nothing here pauses the video itself.
	 */
	public void pause() {
		uiHandler.removeMessages(10013);
		uiHandler.removeMessages(UIMSG_PLAY_THUMBNAIL);		
		hideAudioTips() ;
		this.uiHandler.removeCallbacks(hideControlsRunnable );
		if(isDarkTheme()) {
			setPlaying(false);
		}
	}

	/**
	 * Undoes the constructor and must run exactly once. WindowManager.removeView throws for a view
	 * that is no longer attached, and rootView, thumbnailView and bottomView are removed without a
	 * check. Dialogs and popups close first, then listeners are detached before the windows go.
	 */
	public void release() {
		EventBus.getDefault().unregister(this);
		if (adapterHolder != null) {
			adapterHolder.dismiss();
			adapterHolder = null;
		}
		if (eventDetailDialog != null) {
			eventDetailDialog.destroy();
			eventDetailDialog = null;
		}
		if (dialogHelper != null) {
			dialogHelper.cancelThumbLoading();
			dialogHelper = null;
		}

		isScan = true;
	
		// The gesture listener comes off before the window does, so no late touch reaches it.
		touchContainer.removeSurfaceGestureListener(gestureListener);
		windowManager.removeView(rootView);
		uiHandler.removeCallbacks(hideControlsRunnable);
		timeline.release();

		bitrateController.release();
		if (AppConfig.supportTimeline && timelineTask != null) {
			timelineTask.stop();
		}
		timelineDataSource.removeListener(this);
		cameraInfo.removeUpdateListener(updateListener);

		disableOrientationListener();

		if (pendingDialog != null) {
			pendingDialog.dismiss();
			pendingDialog = null;
		}
		// Clears every queued message and runnable at once, so no handler work runs against the
		// views being removed.
		uiHandler.removeCallbacksAndMessages(null);

		windowManager.removeView(thumbnailView);
		windowManager.removeView(bottomView);
		// The selector window exists only if showTimelineSelector was ever called.
		if (controlView != null) {
			windowManager.removeView(controlView);
		}

		if(h5Adapter!=null)
		{
			h5Adapter.destroyWebViews();
		}

		// Ends the background thread of the Timer created in the constructor.
		timer.cancel();
		SnapshotManager.getInstance().close();
	}

	/**
	 * Records the level and sends it as command 99 on cameras with light control and as 100
	 * otherwise. sendCommand shows no connecting text for either number.
	 */
	void setLightLevel(int level) {
		lightLevel = level;
		
		if (cameraInfo.isSupportLightControl()) {

			sendCommand(99, level);
		} else {
			sendCommand(100, level);
		}
	}

    /**
     * Sizes the centre divider to the complete banner height minus the timeline's scale area; 120
     * px and 40 px give 80 px. setupBanner sizes the banner view the same way.
     */
    private void updateTimelineDividerHeight() {
        View localView = this.rootView.findViewById(R.id.timeline_center_divider);
        ViewGroup.LayoutParams localLayoutParams = localView.getLayoutParams();
        localLayoutParams.height = (this.activity.getResources().getDimensionPixelSize(R.dimen.timeline_banner_height_complete) - this.timeline.getScaleBottom());
        localView.setLayoutParams(localLayoutParams);
    }

    /**
     * With the sensor on, the listener is first set inactive, then disabled when canShowControls()
     * is false and enabled when it is true. The talk tips then open on content in suite mode or
     * whenever canShowControls() holds. content is bound only by initBottomBar with audio talk and
     * a microphone.
     */
    final void refreshSensorState() {
        if ((this.sensorEnabled) && (this.orientationListener != null)) {
            this.orientationListener.setActive(false);
            if (!canShowControls()) {
                this.orientationListener.disable();
            } else {
                this.orientationListener.enable();
            }
        }
        if ((this.bannerShown) || (shouldShowAudioTips())) {
            showAudioTips(this.content);
        }
    }

    /**
     * Maps the camera's HD value to the label text and marks exactly one of the SD, HD and Auto
     * options selected. Matching ignores case, and any other value leaves the row unchanged.
     */
    void updateBitrateLabel(String paramString) {
        int i = R.id.player1_tv_current_biterate;
        if ("On".equalsIgnoreCase(paramString)) {
            ((TextView) this.rootView.findViewById(i)).setText(R.string.setting_video_format_hd);
            this.rootView.findViewById(R.id.player1_tv_sd).setSelected(false);
            this.rootView.findViewById(R.id.player1_tv_hd).setSelected(true);
            this.rootView.findViewById(R.id.player1_tv_auto).setSelected(false);

        } else if ("Off".equalsIgnoreCase(paramString)) {
            ((TextView) this.rootView.findViewById(i)).setText(R.string.setting_video_format_sd);
            this.rootView.findViewById(R.id.player1_tv_sd).setSelected(true);
            this.rootView.findViewById(R.id.player1_tv_hd).setSelected(false);
            this.rootView.findViewById(R.id.player1_tv_auto).setSelected(false);


        } else if ("Auto".equalsIgnoreCase(paramString)) {
            ((TextView) this.rootView.findViewById(i)).setText(R.string.setting_video_format_auto);
            this.rootView.findViewById(R.id.player1_tv_sd).setSelected(false);
            this.rootView.findViewById(R.id.player1_tv_hd).setSelected(false);
            this.rootView.findViewById(R.id.player1_tv_auto).setSelected(true);
        }
    }

    /**
     * Opens the bitrate chooser: the HD mask shows and the current-value label hides.
     * showBitrateLabel below does the reverse, and both do nothing without bitrate support.
     */
    final void showBitrateControls() {
        if (AppConfig.bitrateSupported) {
            this.rootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.player1_rl_hd_mask).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.player1_tv_current_biterate).setVisibility(View.GONE);

        }
    }

    final void showBitrateLabel() {
        if (AppConfig.bitrateSupported) {
            this.rootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.player1_rl_hd_mask).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.player1_tv_current_biterate).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares the event's getX and getY with on-screen positions, so it expects coordinates from
     * a view at the screen origin. A hit on the visible label returns true. Otherwise the answer
     * is whether the HD mask is showing, so while the chooser is open every touch counts.
     */
    public boolean isBitrateLabelTouched(MotionEvent paramMotionEvent) {
        if (AppConfig.bitrateSupported) {
            boolean maskVisible = this.rootView.findViewById(R.id.player1_rl_hd_mask).getVisibility() == View.VISIBLE;
            View localView = this.rootView.findViewById(R.id.player1_tv_current_biterate);
            if (localView.getVisibility() == View.VISIBLE) {
                int[] arrayOfInt = new int[2];
                localView.getLocationOnScreen(arrayOfInt);
                if ((paramMotionEvent.getX() > arrayOfInt[0])
                        && (paramMotionEvent.getX() < (arrayOfInt[0] + localView.getWidth()))
                        && (paramMotionEvent.getY() > arrayOfInt[1])
                        && (paramMotionEvent.getY() < (arrayOfInt[1] + localView.getHeight()))) {
                    return true;
                }
            }
            // Outside the label, only a visible HD mask counts as a touch
            return maskVisible;
        }
        return false;
    }

    /**
     * Play status 7 alone decides both the full-screen flag and the selected state of the event
     * button. Pending HIDE_COMPACT_UI_MSG is dropped on every call. The play/pause slot is hidden only
     * in portrait and only in that state; it is never shown again here.
     */
    final void updatePlayingState() {
        boolean bool = false;
        CLVideoPlayer localPlayer = getPlayer();
        if ((localPlayer != null) && (localPlayer.getPlayStatus() == 7)) {
            bool = true;
        }
        if (this.controller != null) {
            this.controller.setFullScreen(bool);
        }
        if (this.hemuEventButton != null) {
            this.hemuEventButton.setSelected(bool);
        }
        this.uiHandler.removeMessages(HIDE_COMPACT_UI_MSG);
        if ((bool) && (!this.isLandscape)) {
            this.playPauseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancel finishes the activity, while Upgrade opens the DVR plan purchase. Back or a touch
     * outside also closes the dialog without finishing, because no cancel listener is set.
     */
    private void showServiceRequiredDialog() {
        AlertDialog localAlertDialog = CompatUtils.createDialogBuilder(this.activity)
                .setTitle(this.activity.getString(R.string.common_uh_oh))
                .setMessage(
                        this.activity.getString(R.string.notification_need_service_ed,
                                new Object[]{DeviceUtils
                                        .getDeviceName(this.activity)}))
                .setNegativeButton(
                        this.activity.getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                                MediaPlayerController.this.activity.finish();
                            }
                        })
                .setPositiveButton(this.activity.getString(R.string.common_upgrade),
                        new DvrPlanUpgradeListener(this)).create();
        localAlertDialog.setCancelable(true);
        localAlertDialog.setCanceledOnTouchOutside(true);
        localAlertDialog.show();
    }

    /**
     * With AppConfig.restartSupported set, command 30 goes straight out. Without it, a warning
     * dialog asks first and OK sends the same command; the flag travels as a Boolean.
     */
    protected void confirmCameraRestart(final boolean paramBoolean) {
        if (AppConfig.restartSupported) {
            sendCommand(30, Boolean.valueOf(paramBoolean));
        } else {
            AlertDialog localAlertDialog = CompatUtils.createDialogBuilder(this.activity)
                    .setTitle(R.string.common_heads_up)
                    .setMessage(R.string.setting_restart_camera_warning)
                    .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                            sendCommand(30, Boolean.valueOf(paramBoolean));
                            paramAnonymousDialogInterface.dismiss();

                        }
                    })
                    .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                            paramAnonymousDialogInterface.cancel();
                        }
                    }).create();
            localAlertDialog.setCancelable(true);
            localAlertDialog.show();
        }
    }

    /**
     * Sends one camera setting command and picks its route. With AppConfig.ptzRouteEnabled, a
     * command that is not realtime, playback or special goes through PurchaseManager and answers
     * to dataCallback. Every other command becomes a SettingsRequest(1793, command, value). Relay
     * cameras use the TCP buffer task when full relay is allowed or active and the P2P task
     * otherwise; the rest use an XMPP task answering to xmppCallback.
     */
    public void sendCommand(int paramInt, Object paramObject) {
        // Realtime and special commands, 99 and 100 run without the connecting dialog
        boolean bool = false;
        if ((!PtzUtils.isRealtimeCommand(paramInt))
                && (!PtzUtils.isSpecialCommand(paramInt))
                && (paramInt != 99)
                && (paramInt != 100)) {
            bool = true;

        }
        // The connecting text goes through logEvent, which reaches the player only when controller
        // is set.
        if (bool) {
            logEvent(null, this.activity.getString(R.string.common_connecting_msg));
        }
        if ((AppConfig.ptzRouteEnabled)
                && (!PtzUtils.isRealtimeCommand(paramInt))
                && (!PtzUtils.isPlaybackCommand(paramInt))
                && (!PtzUtils.isSpecialCommand(paramInt))) {
            PurchaseManager.sendRequest(this.cameraInfo.getSrcId(), paramInt, paramObject, this.dataCallback);
        } else {

            XmppMessage localXmppMessage = new SettingsRequest(
                    1793, paramInt,
                    paramObject);
            // Commands that showed no connecting text also get timeout 0 on the message instead of
            // its default.
            if (!bool) {
                localXmppMessage.setTimeout(0);
            }
            Logger.debug("SLIDEPTZ",
                    "the request toJsonString = "
                            + localXmppMessage.toJson());
            if (this.isRelayEnabled) {
                if ((this.cameraInfo.allowFullRelay())
                        || (this.cameraInfo.isFullRelay())) {
                    new PtzCtrlTcpBufferTask(this.activity, this.cameraInfo,
                            localXmppMessage).execute(new Void[0]);
                }
                else {

                    new PtzCtrlP2PTask(this.cameraInfo.getSrcId(),
                            P2pManager.getInstance().getWrapper(),
                            localXmppMessage).execute(new String[0]);
                }

            } else {

                new XmppCommandTask(this.cameraInfo,
                        localXmppMessage,
                        this.xmppCallback).execute(new Void[0]);
            }
        }
    }

    /**
     * The third argument goes first into MagicZoomInfo on both routes, then the first and
     * second. A call (a, b, c) builds Info(c, a, b). Unlike sendCommand, this always shows the
     * connecting dialog.
     */
    void sendZoomInfo(int paramInt1, int paramInt2, int paramInt3) {
        logEvent(null, this.activity.getString(R.string.common_connecting_msg));
        if (AppConfig.ptzRouteEnabled) {
            PurchaseManager.sendRequest(this.cameraInfo.getSrcId(), 68,
                    new MagicZoomInfo(paramInt3, paramInt1, paramInt2), this.dataCallback);
        } else {
            new XmppCommandTask(this.cameraInfo,
                    new SettingsRequest(1793,
                            68,
                            new MagicZoomInfo(paramInt3, paramInt1, paramInt2)),
                    this.xmppCallback)
                    .execute(new Void[0]);
        }
    }

    /**
     * The HD/SD check in the More menu follows cameraInfo alone: it is checked only when
     * getHDVideo() is "On" in any case. Nothing happens while the menu is closed.
     */
    public void refreshHdState(boolean paramBoolean) {
        if (this.adapterHolder != null) {
            this.adapterHolder.setHdsdChecked(this.cameraInfo.getHDVideo().equalsIgnoreCase("On"));
        }
    }

    /**
     * When the third argument is true, the toggle's current listener fires as usual. When it is
     * false, the listener is detached for the change and the given one attached afterwards. The
     * change is then silent, and the given listener replaces whatever was there;
     * onOrientationChanged syncs the fullscreen toggle this way without reacting to it.
     */
    public void setToggleChecked(ToggleButton paramToggleButton, boolean paramBoolean1, boolean paramBoolean2,
                                 CompoundButton.OnCheckedChangeListener paramOnCheckedChangeListener) {
        if (paramToggleButton != null) {
            if (paramBoolean2) {
                paramToggleButton.setChecked(paramBoolean1);
            } else {
                paramToggleButton.setOnCheckedChangeListener(null);
                paramToggleButton.setChecked(paramBoolean1);
                paramToggleButton.setOnCheckedChangeListener(paramOnCheckedChangeListener);
            }
        }


    }

    /**
     * Stores the flag; false hides the shop text, but true does not show it again.
     */
    public void setHintVisible(boolean paramBoolean) {
        this.autoRefresh = paramBoolean;
        if (!this.autoRefresh) {
            this.shopText.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the magic zoom toggle when the playback mode is 1 and decides whether it may be
     * pressed. Every branch that can enable it needs a playing controller and a ready, online
     * camera that is neither forced to update nor busy.
     */
    public void updateUpgradeButton() {
        boolean bool = true;
        this.magicZoomToggle.setChecked(this.cameraInfo.getPlaybackMode() == 1);
        if (this.cameraInfo.getPlaybackMode() == 1) {
            this.magicZoomToggle.setEnabled(
                    ((this.controller == null) || (!this.controller.isPlaying())
                            || (!this.cameraInfo.isDeviceReady())
                            || (!this.cameraInfo.isOnline())
                            || (this.cameraInfo.isForceUpdate())
                            || (this.cameraInfo.isDeviceBusy())) ? false : bool);

        } else if (this.magicZoomToggle.getTag() != null) {
            SurfaceInfo localSurfaceInfo = (SurfaceInfo) this.magicZoomToggle.getTag();
            // Surface height relative to its base height, in thousandths
            int i = 1000 * ((ViewGroup.MarginLayoutParams) localSurfaceInfo.surface
                    .getLayoutParams()).height / localSurfaceInfo.height;
            // A ratio above 1000 means the surface is taller than its base. 1200 px on an 800 px
            // base gives 1500 and can enable the toggle; 800 on 800 gives exactly 1000 and
            // disables it. Integer division drops the remainder.
            this.magicZoomToggle
                    .setEnabled(
                            ((i <= 1000) || (this.controller == null)
                                    || (!this.controller.isPlaying())
                                    || (!this.cameraInfo.isDeviceReady())
                                    || (!this.cameraInfo.isOnline())
                                    || (this.cameraInfo.isForceUpdate())
                                    || (this.cameraInfo.isDeviceBusy())) ? false : bool);
        } else {
            // Outside playback mode 1 and without a SurfaceInfo tag, the toggle stays disabled.
            this.magicZoomToggle.setEnabled(false);
        }
    }

    /**
     * Does nothing while the fisheye controls are showing. Otherwise the row shows only for PTZ
     * cameras when the argument is true, and updateUpgradeButton then sets its state.
     */
    public void updateMagicZoomVisibility(boolean paramBoolean) {
        if (!this.fisheyeVisible) {
            if ((this.cameraInfo.hasPtzFeature()) && (paramBoolean)) {
                this.rootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.VISIBLE);
                updateUpgradeButton();

            } else {
                this.rootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sets TimeFormatter's shared zone, zone name and 24-hour flag from the camera's zone, matched
     * to an id the platform knows. timeFormat follows the platform's 24-hour setting instead of
     * DeviceUtils', and is then moved to the same zone.
     */
    public void updateTimeZone() {
        TimeFormatter
                .setTimeZone(
                        TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(this.cameraInfo.getTimeZone())),
                        TimeZoneUtils.getZoneName(this.activity,
                                TimeZoneUtils.matchAvailableId(this.cameraInfo.getTimeZone())),
                        DeviceUtils.is24HourFormat(this.activity));
        if (DateFormat.is24HourFormat(this.activity)) {
            this.timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
        } else {

            this.timeFormat = new SimpleDateFormat("MM-dd hh:mm:ss a ", Locale.US);
        }
        this.timeFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(this.cameraInfo.getTimeZone())));
    }

    public void updateFavoriteIcon() {
        if (FaceManager.getInstance().isEnabled()) {
            this.frButton.setImageResource(R.drawable.btn_player_fr_new);
        } else {
            this.frButton.setImageResource(R.drawable.btn_player_fr);
        }
    }

    public void setLiveStatusText(String paramString) {
        this.liveStatusText.setText(paramString);
    }

    /**
     * The event panel opens only while the refresh layout is not visible; any other case hides it.
     */
    public void setEventPanelVisible(boolean paramBoolean) {
        if ((paramBoolean) && (this.refreshLayout.getVisibility() != View.VISIBLE)) {
            this.centerButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            this.centerButtonsLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Applies the camera's zone and the 24-hour setting, then invalidates so the labels redraw.
     */
    public void refreshTimelineSettings() {
        this.timeline.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(this.cameraInfo.getTimeZone())));
        this.timeline.setIs24Hour(DeviceUtils.is24HourFormat(this.activity));
        this.timeline.invalidate();
    }

    public long getTimelineTimestamp() {
        return this.timeline.getCurrentTimestamp();
    }

    public int[] getTimelineLocation() {
        int[] arrayOfInt = new int[2];
        this.timeline.getLocationOnScreen(arrayOfInt);
        return arrayOfInt;
    }

    /**
     * When a record covers the time, the save button is tagged with it and enabled unless the
     * service has expired or playback uses the SD card. The clip button is enabled either way. A
     * miss leaves both buttons untouched and returns null.
     */
    public TimelineItem findRecordAt(long paramLong) {
        TimelineItem localTimelineItem = this.timeline.getRecordAt(paramLong);
        if (localTimelineItem != null) {
            this.addButton.setTag(localTimelineItem);
            if ((this.cameraInfo.isExpired()) || (this.cameraInfo.isPlayRecordWithSDCard())) {
                this.addButton.setEnabled(false);
            } else {
                this.addButton.setEnabled(true);

            }
            this.clipButton.setEnabled(true);
        }
        return localTimelineItem;
    }

    /**
     * Works like findRecordAt, with the lookup narrowed to the given source id.
     */
    public TimelineItem findRecordAtWithSrc(long paramLong, String srcid) {
        TimelineItem localTimelineItem = this.timeline.getRecordAt(paramLong, srcid);
        if (localTimelineItem != null) {
            this.addButton.setTag(localTimelineItem);
            if ((this.cameraInfo.isExpired()) || (this.cameraInfo.isPlayRecordWithSDCard())) {
                this.addButton.setEnabled(false);
            } else {
                this.addButton.setEnabled(true);

            }
            this.clipButton.setEnabled(true);
        }
        return localTimelineItem;
    }

    /**
     * bitrateController holds the update panel's UpdateStatusView. Its isVisible and isUpdating
     * results gate many controls, and release() releases it.
     */
    private void initUpdateView() {
        this.bitrateController = new UpdateStatusView(this.activity,
                this.rootView.findViewById(R.id.player1bar_ll_update),
                this.cameraInfo,
                new UpdateViewCallback(this));
        this.bitrateController.updateView();
    }



    /**
     * These two views come from the activity's own layout, not rootView, so the activity must
     * already hold them; both start hidden.
     */
    private void initMessageViews() {
        this.msgText = ((TextView) this.activity.findViewById(R.id.player1bar_text_msg));
        this.msgText.setVisibility(View.GONE);
        this.audioTalkMsgText = ((TextView) this.activity.findViewById(R.id.player1bar_audiotalk_text_msg));
        this.audioTalkMsgText.setVisibility(View.GONE);

    }

    /**
     * The thumbnail lives in its own application window, not in the activity layout.
     * FLAG_NOT_FOCUSABLE leaves key input with the activity. A tap plays the clip the thumbnail
     * shows. displayMetrics must be set before this runs.
     */
    private void addThumbnailOverlay(Context paramContext) {
        this.thumbnailView = LayoutInflater.from(paramContext).inflate(R.layout.timeline_recorded_video_thumbnail, null);
        this.thumbnailView.setClickable(true);
        this.thumbnailView.setOnClickListener(new ThumbnailPlayClickListener(this));
        this.thumbnailView.setVisibility(View.GONE);
        // Fetches the same window service again. addZoomOverlay overwrites the layoutParams field
        // right after, so it ends up holding the zoom window's params.
        this.windowManager = ((WindowManager) paramContext.getSystemService(Context.WINDOW_SERVICE));
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The offset of 100 dp becomes 200 px at density 2.0.
        this.layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.layoutParams.y = ((int) (100.0F * this.displayMetrics.density));
        this.windowManager.addView(this.thumbnailView, this.layoutParams);
    }

    /**
     * Progress runs from 0 (fully out) to 10 (fully in). At each end the matching button is
     * disabled. Button clicks step the scale by a fifth of the bar.
     */
    private void addZoomOverlay(Context paramContext) {
        this.bottomView = LayoutInflater.from(paramContext).inflate(R.layout.timeline_zoom_view, null);
        this.zoomInButton = ((ImageButton) this.bottomView.findViewById(R.id.timeline_zoomin));

        this.zoomInButton.setOnClickListener(new TimelineZoomInListener(this));
        this.zoomOutButton = ((ImageButton) this.bottomView.findViewById(R.id.timeline_zoomout));

        this.zoomOutButton.setOnClickListener(new TimelineZoomOutListener(this));
        this.verticalSeekBar = ((VerticalSeekBar) this.bottomView.findViewById(R.id.vertical_Seekbar));
        this.verticalSeekBar.setProgress(10);
        // The bar scales the timeline; the buttons scale it through the bar.
        final TimelineScaleSeekListener scaleListener = new TimelineScaleSeekListener(this);
        ((VerticalSeekBar) this.bottomView.findViewById(R.id.vertical_Seekbar)).setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(android.widget.SeekBar paramAnonymousVerticalSeekBar, int paramAnonymousInt, boolean paramAnonymousBoolean) {
                scaleListener.onProgressChanged(paramAnonymousVerticalSeekBar, paramAnonymousInt, paramAnonymousBoolean);
            }

            public void onStartTrackingTouch(android.widget.SeekBar paramAnonymousVerticalSeekBar) {
                scaleListener.onStartTrackingTouch(paramAnonymousVerticalSeekBar);
            }

            public void onStopTrackingTouch(android.widget.SeekBar paramAnonymousVerticalSeekBar) {
                scaleListener.onStopTrackingTouch(paramAnonymousVerticalSeekBar);
                // Button states are refreshed only when a drag ends, from the bar's final
                // progress.
                if (paramAnonymousVerticalSeekBar.getProgress() == 10) {
                    zoomInButton.setEnabled(false);
                } else {

                    zoomInButton.setEnabled(true);
                }
                if (paramAnonymousVerticalSeekBar.getProgress() == 0) {
                    zoomOutButton.setEnabled(false);
                } else {

                    zoomOutButton.setEnabled(true);
                }
            }
        });
        // The zoom window starts hidden and sits at the bottom left, while the thumbnail window is
        // centred.
        this.bottomView.setVisibility(View.GONE);
        this.windowManager = ((WindowManager) paramContext.getSystemService(Context.WINDOW_SERVICE));

        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // The same 100 dp offset as the thumbnail.
        this.layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        this.layoutParams.y = ((int) (100.0F * this.displayMetrics.density));
        this.windowManager.addView(this.bottomView, this.layoutParams);
    }

    /**
     * isNotLiveMode() works out to isLiveMode(), which is true while controller is null, so at
     * construction these live bottom buttons are always bound.
     */
    private void initPlayerBottomButtons() {
        if (isNotLiveMode()) {

            // hemuSnapshotButton and backgroundButton point at the same view. The touch listener
            // consumes every event and takes a snapshot on release when a player controller
            // exists.
            this.hemuSnapshotButton = this.backgroundButton = ((ImageButton) findView(R.id.public_player_btn_screenshot));
            if (AppConfig.snapshotEnabled) {
                this.backgroundButton.setVisibility(View.VISIBLE);
                this.backgroundButton.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
                        if ((MotionEvent.ACTION_UP == paramAnonymousMotionEvent.getAction()) && (controller != null)) {
                            takeSnapshot();
                        }
                        return true;
                    }
                });
            } else {
                this.backgroundButton.setVisibility(View.GONE);
            }
            this.muteToggle = ((ToggleButton) findView(R.id.public_player_btn_voice));
            if (AppConfig.muteSupported) {
                this.muteToggle.setVisibility(View.VISIBLE);
                // The mute state lives in the "LivePreviewMute" preference. This toggle, the
                // volume icon below, audioToggle and toggleMute all read and write the same key.
                final PreferenceStore localPreferenceStore = PreferenceStore.open(this.activity, "GeneralInfo");
                if (localPreferenceStore.getBoolean("LivePreviewMute", false)) {
                    this.muteToggle.setChecked(true);
                }


                this.muteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean) {
                        if (controller != null) {
                            controller.setMute(paramAnonymousBoolean);
                        }
                        localPreferenceStore.putBoolean("LivePreviewMute", paramAnonymousBoolean);
                        localPreferenceStore.commit();
                    }
                });
            } else {
                this.muteToggle.setVisibility(View.GONE);

            }
            this.audioTalkView = ((AudioTalkForHeMuView) findView(R.id.player1bar_bottom_atv_talking));
            findView(R.id.player1bar_bottom_iv_event_hemu)
                    .setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View paramAnonymousView) {
                                    setEventPanelVisible(MediaPlayerController.this.centerButtonsLayout.getVisibility() != View.VISIBLE);
                                }
                            });
            findView(R.id.player1bar_bottom_iv_favi_hemu).setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    openFaceRecognition();
                }
            });

            this.captureIcon = ((ImageView) findView(R.id.player1bar_bottom_iv_volume));
            final PreferenceStore localPreferenceStore = PreferenceStore.open(this.activity, "GeneralInfo");
            if (localPreferenceStore.getBoolean("LivePreviewMute", false)) {
                this.captureIcon.setImageResource(R.drawable.hemu_mute_style);
            } else {
                this.captureIcon.setImageResource(R.drawable.hemu_volume_style);
            }
            // Each tap reads the stored state rather than the icon, flips it on the player and in
            // the preference, and swaps the icon: a stored false becomes muted with the mute icon.
            this.captureIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    boolean bool = localPreferenceStore.getBoolean("LivePreviewMute", false);
                    if (controller != null) {
                        controller.setMute(!bool);
                    }
                    localPreferenceStore.putBoolean("LivePreviewMute", !bool);
                    localPreferenceStore.commit();
                    MediaPlayerController.this.captureIcon
                            .setImageResource(bool ? R.drawable.hemu_volume_style : R.drawable.hemu_mute_style);
                }
            });

            findView(R.id.player1bar_bottom_iv_snapshot).setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    takeSnapshot();
                }
            });

            // Both PTZ buttons open the PTZ panel while the More menu is closed, and close the
            // panel otherwise.
            findView(R.id.player1bar_bottom_iv_ptz).setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    setPanelViewVisible(adapterHolder == null);
                }
            });
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    setPanelViewVisible(adapterHolder == null);
                }
            });

            findView(R.id.player1bar_bottom_iv_clip).setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    saveEventAtCursor();
                }
            });
            // The second PTZ button shows only for cameras isPtzCapable accepts.
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setVisibility(
                    isPtzCapable() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * shouldShowAudioTips() is canShowControls(), so these suite buttons are bound only in live
     * mode with PTZ control allowed. In share mode the face and event buttons hide, but the cruise
     * button still opens the cruise settings for this camera.
     */
    private void initSuiteButtons() {
        if (shouldShowAudioTips()) {
            this.favoriteSuiteButton = ((ImageView) this.rootView.findViewById(R.id.player1bar_bottom_iv_favi_suite));
            this.eventSuiteButton = ((ImageView) this.rootView.findViewById(R.id.player1bar_bottom_iv_event_suite));

            if (isShareMode) {
                this.favoriteSuiteButton.setVisibility(View.GONE);
                this.eventSuiteButton.setVisibility(View.GONE);
            } else {

                this.favoriteSuiteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View paramAnonymousView) {
                        openFaceRecognition();
                    }
                });
                this.eventSuiteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View paramAnonymousView) {
                        setEventPanelVisible(MediaPlayerController.this.centerButtonsLayout.getVisibility() != View.VISIBLE);
                    }
                });
            }
            this.sideButton = ((ImageButton) this.rootView.findViewById(R.id.player1bar_bottom_iv_cruise));
            this.sideButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    Intent localIntent = new Intent(activity, CruiseSettingActivity.class);
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    localIntent.putExtra("com.loosafe17see.ali.src", cameraInfo.getSrcId());
                    activity.startActivity(localIntent);
                }
            });
        }
    }

    // x and y are relative to rootLayout
    public boolean isInsideButton(int relativeX, int relativeY) {
        // Moves the point to screen coordinates by adding rootLayout's origin, then tests it
        // against the button's box with edges included. A hidden or missing button never counts.
        int[] location = new int[2];
        int[] locationLayout = new int[2];

        rootLayout.getLocationOnScreen(locationLayout);

        if (backgroundButton != null) {
            backgroundButton.getLocationOnScreen(location);

            return !(locationLayout[0] + relativeX < location[0])
                    && !(locationLayout[0] + relativeX > location[0] + backgroundButton.getWidth())
                    && !(locationLayout[1] + relativeY < location[1])
                    && !(locationLayout[1] + relativeY > location[1] + backgroundButton.getHeight())
                    && backgroundButton.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    // x and y are relative to rootLayout
    public boolean isInsideDrawer(int relativeX, int relativeY) {
        // Uses the same inclusive test as isInsideButton, applied to the bottom drawer.
        int[] location = new int[2];
        int[] locationLayout = new int[2];

        rootLayout.getLocationOnScreen(locationLayout);

        if (bottomDrawerView != null) {
            bottomDrawerView.getLocationOnScreen(location);

            return !(locationLayout[0] + relativeX < location[0])
                    && !(locationLayout[0] + relativeX > location[0] + bottomDrawerView.getWidth())
                    && !(locationLayout[1] + relativeY < location[1])
                    && !(locationLayout[1] + relativeY > location[1] + bottomDrawerView.getHeight())
                    && bottomDrawerView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * Only a false argument resets the button to its normal background and clears revolveActive;
     * true changes nothing.
     */
    public void resetRevolve(boolean isReset) {
        if (backgroundButton != null && !isReset) {
            backgroundButton.setBackgroundResource(R.drawable.add_revolve_n);
            revolveActive = false;
        }
    }

    public boolean isRevolveActive() {
        return revolveActive;
    }

    /**
     * The highlights entry shows only when configured. Taps on an add-camera placeholder or an
     * offline camera are ignored.
     */
    private void bindHighlightsClick(final Context context, final CameraDevice holder) {
        if (AppConfig.showHighlights) {
            View v = rootView.findViewById(R.id.player1bar_highlights);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.isAddCameraPlaceholder() || !holder.isOnline()) {
                        return;
                    }

                    FavoriteDownActivity.show(context, holder);
                }
            });
        }
    }

    /**
     * True only for a configured PTZ camera in live mode. initBottomBar uses it to pick the duplex
     * talk background and to bind the cruise button, while isLiveMode() is still true because
     * controller is null.
     */
    public boolean isSupported() {
        return AppConfig.supportPtz && PtzUtils.hasPtz(cameraInfo.getPtzFeature())
                && isLiveMode();
    }

    /**
     * isNotLiveMode() negates isLocalPlayback(), which itself negates isLiveMode(). So this holds
     * in live mode while PTZ control is allowed.
     */
    final boolean canShowControls() {
        return isNotLiveMode() && supportPtzControl;
    }

    /**
     * Because isNotLiveMode() equals isLiveMode(), this holds only outside live mode, when tips
     * are not disabled and PTZ control is allowed.
     */
    private boolean shouldShowPtzTips() {
        return !AppConfig.disablePtzTips && !isNotLiveMode() && !isNotLiveMode()
                && supportPtzControl;
    }

    private boolean isNotLiveMode() {
        return !isLocalPlayback();
    }

    /**
     * Every call re-arms message 39 ten seconds out. The row fades in only when it was hidden, so
     * repeated calls just extend the timer.
     */
    void showCenterUI(boolean showAni) {
        Logger.debug("MediaPlayerController", "3018---showCenterUI");
        uiHandler.removeMessages(39);
        uiHandler.sendEmptyMessageDelayed(39, 10000L);

        View v = findView(R.id.player1bar_bottom_rl_center);
        if (v.getVisibility() != View.VISIBLE) {
            v.clearAnimation();
            v.setVisibility(View.VISIBLE);
            if (showAni) {
                Animation a = AnimationUtils.loadAnimation(activity,
                        R.anim.fade_in);
                v.startAnimation(a);
            }
        }
    }

    boolean isCenterUIVisible() {
        return findView(R.id.player1bar_bottom_rl_center).getVisibility() == View.VISIBLE;
    }

    /**
     * The row stays VISIBLE while the fade-out plays and turns GONE in onAnimationEnd, so
     * isCenterUIVisible still reports true during the fade. A row already hidden is left alone.
     */
    void hideCenterUI() {
        final View v = findView(R.id.player1bar_bottom_rl_center);
        if (v.getVisibility() == View.VISIBLE) {
            Animation a = AnimationUtils.loadAnimation(activity,
                    R.anim.fade_out);
            v.setVisibility(View.VISIBLE);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                }
            });
            v.startAnimation(a);
        }
    }

    /**
     * Fills the thumbnail window for a timeline item and starts its download. Event items show one
     * badge from szType: "1" motion, "2" sound, "3" face. They use the event thumbnail when the
     * event status is 4, otherwise the section thumbnail, otherwise a grey tile with no download.
     * Plain sections always download the section thumbnail, and each started download is tracked
     * as Step1.
     */
    void bindEventItem(final TimelineItem item, final long time) {
        final String date = item.getDisplayName();
        final String eventKey = TimelineUtils.getEventKey(item.getEventInfo());
        final String sectionKey = TimelineUtils.getSectionKey(item.getSectionInfo());

        // The play icon and tapping are enabled only for an image that came from the network. A
        // failed download shows the warning icon tagged with the requested time and is tracked as
        // Step2.
        final ThumbnailDownloadTask.DownloadListener listener = new ThumbnailDownloadTask.DownloadListener() {
            @Override
            public void downloadSuccess(File file, boolean isNetwork) {
                thumbnailView.findViewById(R.id.thumbnail_loading).setVisibility(View.GONE);
                ((ImageView) thumbnailView.findViewById(R.id.image)).setImageDrawable(Drawable.createFromPath(file
                        .getAbsolutePath()));
                thumbnailView.setContentDescription(date);
                if (isNetwork) {
                    thumbnailView.findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                    thumbnailView.setClickable(true);
                } else {
                    thumbnailView.findViewById(R.id.icon_play).setVisibility(View.GONE);
                    thumbnailView.setClickable(false);
                }
            }

            @Override
            public void downloadFailed(File file) {
                thumbnailView.findViewById(R.id.thumbnail_loading).setVisibility(View.GONE);
                ((ImageView) thumbnailView.findViewById(R.id.image)).setImageResource(R.color.clr_text_grey_2);
                thumbnailView.findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
                thumbnailView.findViewById(R.id.icon_play).setVisibility(View.GONE);
                thumbnailView.setClickable(false);
                View v = thumbnailView.findViewById(R.id.icon_warning);
                v.setVisibility(View.VISIBLE);
                v.setTag(time);
                if (item.isEvent()) {
                    Analytics.track(CameraAction.GetEventThumbnail, SetupStep.Step2, "EventId=" + eventKey);
                } else {
                    Analytics.track(CameraAction.GetSectionThumbnail, SetupStep.Step2, "SectionId=" + sectionKey);
                }
            }
        };

        ThumbnailDownloadTask task = null;
        ((ImageView) thumbnailView.findViewById(R.id.image)).setImageBitmap(null);
        ((TextView) thumbnailView.findViewById(R.id.date)).setText(TimeFormatter.formatDate(activity, time));
        ((TextView) thumbnailView.findViewById(R.id.time)).setText(TimeFormatter.formatTime(activity, time));
        if (item.isEvent()) {
            thumbnailView.findViewById(R.id.record_mode_motion)
                    .setVisibility("1".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
            thumbnailView.findViewById(R.id.record_mode_sound)
                    .setVisibility("2".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
            thumbnailView.findViewById(R.id.record_mode_face)
                    .setVisibility("3".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
            if (item.getEventInfo().lStatus == 4) {
                task = new ThumbnailDownloadTask(activity, TimelineUtils.getEventKey(item.getEventInfo()),
                        CloudManager.getEventThumbnailUrl(item.getDeviceId(), item.getEventInfo(), cameraInfo),
                                listener);
            } else {
                if (item.getSectionInfo() != null) {
                    task = new ThumbnailDownloadTask(activity, TimelineUtils.getSectionKey(item.getSectionInfo()),
                            CloudManager.getSectionThumbnailUrl(item.getDeviceId(), time, cameraInfo.getSrcId(),
                                    cameraInfo), listener);
                } else {
                    ((ImageView) thumbnailView.findViewById(R.id.image)).setImageResource(R.color.clr_text_grey_2);
                    thumbnailView.setClickable(false);
                    thumbnailView.findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
                    thumbnailView.findViewById(R.id.icon_play).setVisibility(View.GONE);
                }
            }
        } else {
            thumbnailView.findViewById(R.id.record_mode_motion).setVisibility(View.GONE);
            thumbnailView.findViewById(R.id.record_mode_sound).setVisibility(View.GONE);
            thumbnailView.findViewById(R.id.record_mode_face).setVisibility(View.GONE);
            task = new ThumbnailDownloadTask(activity, TimelineUtils.getSectionKey(item.getSectionInfo()),
                    CloudManager.getSectionThumbnailUrl(item.getDeviceId(), time, cameraInfo.getSrcId(), cameraInfo),
                            listener);
        }
        // A pending hide is cancelled only when a download actually starts, so a missing section
        // keeps any hide already queued.
        if (task != null) {
            if (uiHandler.hasMessages(UIMSG_HIDE_THUMBNAIL)) {
                uiHandler.removeMessages(UIMSG_HIDE_THUMBNAIL);
            }
            thumbnailView.findViewById(R.id.thumbnail_loading).setVisibility(View.VISIBLE);
            thumbnailView.findViewById(R.id.icon_play).setVisibility(View.GONE);
            task.execute();
            if (item.isEvent()) {
                Analytics.track(CameraAction.GetEventThumbnail, SetupStep.Step1, "EventId="
                        + TimelineUtils.getEventKey(item.getEventInfo()));
            } else {
                Analytics.track(CameraAction.GetSectionThumbnail, SetupStep.Step1, "SectionId="
                        + TimelineUtils.getSectionKey(item.getSectionInfo()));
            }
        }
    }

    /**
     * Runs only with storage permission. isLocalPlayback() means not live: there the player saves
     * the frame at once to a fresh path, and an empty or null path from buildSnapshotFile skips
     * it. In live mode the request is queued with SnapshotManager, which reports back through the
     * callback.
     */
    final void takeSnapshot() {
        IPCamApplication.getTracker().trackEvent("1_Video_Snapshot");
        if (PermissionUtils.checkPermissions(activity, PermissionUtils.STORAGE_PERMISSIONS)) {
            if (isLocalPlayback()) {
                if (getPlayer() != null) {
                    snapshotPath = buildSnapshotFile();
                    if (!TextUtils.isEmpty(snapshotPath)) {
                        getPlayer().saveSnapshot(snapshotPath);
                    }
                }
            } else {
                // Live snapshots finish asynchronously. snapshotPath is only updated in the
                // callback, and a non-zero result code means failure.
                SnapshotManager.getInstance().enqueueSnapshot(activity, getPlayer(),
                        buildSnapshotFile(), new SnapshotCallback() {
                            @Override
                            public void onSaved(SnapshotResult result) {
                                snapshotPath = result.filePath;
                                postSnapshotDir(result.resultCode == 0);
                            }
                        });
            }
        } else {
            PermissionUtils.showDeniedToast(activity, 1);
        }
    }

    /**
     * The toast shows a readable folder name built from string resources, not the saved file's
     * path. It is posted to uiHandler, and a failure shows nothing.
     */
    void postSnapshotDir(final boolean isSucceed) {
        final String path;
        if (!Environment.isExternalStorageRemovable()) {
            path = "/" + activity.getString(R.string.live_snapshot_internal_storage) + "/"
                    + DeviceUtils.getAppDirName(activity) + "/Snapshot/";
        } else {
            path = "/" + activity.getString(R.string.live_snapshot_sdcard) + "/"
                    + DeviceUtils.getAppDirName(activity) + "/Snapshot/";
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isSucceed) {
                    Toast.makeText(activity, path, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // returns "" when storage is missing or nearly full, null when the folder can't be made
    private String buildSnapshotFile() {
        String p = "";
        File f = Environment.getExternalStorageDirectory();
        // 1048576 bytes is 1 MiB; at or below that, no snapshot is taken.
        if (!f.exists() || f.getFreeSpace() <= 1048576) {
            return p;
        }
        p = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DeviceUtils.getAppDirName(activity)
                + "/Snapshot/";
        File pf = new File(p);
        boolean n = pf.exists();
        if (!n) {
            n = pf.mkdirs();
        }
        if (n) {
            // The file is named by the current local time down to the millisecond, as a .png.
            String f2 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date()) + ".png";
            p += f2;
        } else {
            p = null;
        }
        return p;
    }

    void hideOverlayText2() {
        if (audioTalkMsgText != null) {
            audioTalkMsgText.setVisibility(View.GONE);
        }
    }

    /**
     * Only timeText is checked; the three event icons are bound in the same initBottomBar block
     * and are assumed present with it.
     */
    void hideTipViews() {
        if (timeText != null) {
            timeText.setVisibility(View.GONE);
            bottomIcon.setVisibility(View.GONE);
            motionEventIcon.setVisibility(View.GONE);
            faceEventIcon.setVisibility(View.GONE);
        }
    }

    private void resetZoomIcons() {
        expandButton.setImageResource(R.drawable.btn_zoom);
        frButton.setImageResource(R.drawable.suite_btn_face);
    }

    private void updateFaceIcon() {
        if (isLandscape) {
            frButton.setImageResource(R.drawable.suite_btn_player_face_land);
        } else {
            frButton.setImageResource(R.drawable.suite_btn_face);
        }
    }

    /**
     * Wires the PTZ panel inside parent according to the camera's PTZ feature bits. Flip, mirror,
     * the moves and zoom each either get listeners or have their slot hidden. Each move button
     * gets its own PtzTouchListener for click, long click and touch. The four arrow fields are
     * bound even when hidden, because isTouchInSurfaceView reads their positions.
     */
    private void bindPtzListeners(final View parent) {
        parent.findViewById(R.id.player1bar_ll_ptz_back_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        parent.findViewById(R.id.player1bar_ll_ptz_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraInfo.resetPtz();
            }
        });
        parent.findViewById(R.id.player1bar_ll_ptz_patrol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraInfo.startPatrol();
            }
        });

        // Flip and mirror keep their on state in the button's selected flag: a tap sends the
        // opposite of it to the camera, then stores it.
        if (PtzUtils.supportFlipMirror(cameraInfo.getPtzFeature())) {
            parent.findViewById(R.id.player1bar_ib_ptz_flip).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    boolean needOpen = !arg0.isSelected();
                    cameraInfo.flip(needOpen);
                    arg0.setSelected(needOpen);
                }
            });
        } else {
            parent.findViewById(R.id.player1bar_rl_ptz_flip).setVisibility(View.GONE);
        }

        if (PtzUtils.supportFlipMirror(cameraInfo.getPtzFeature())) {
            parent.findViewById(R.id.player1bar_ib_ptz_mirror).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    boolean needOpen = !arg0.isSelected();
                    cameraInfo.mirror(needOpen);
                    arg0.setSelected(needOpen);
                }
            });
        } else {
            parent.findViewById(R.id.player1bar_rl_ptz_mirror).setVisibility(View.GONE);
        }

        if (PtzUtils.supportMove(cameraInfo.getPtzFeature())) {
            PtzTouchListener touchListener = new PtzTouchListener(this);
            parent.findViewById(R.id.player1bar_ib_ptz_left).setOnClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_left).setOnLongClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_left).setOnTouchListener(touchListener);
        } else {
            parent.findViewById(R.id.player1bar_ib_ptz_left).setVisibility(View.GONE);
        }
        if (PtzUtils.supportMove(cameraInfo.getPtzFeature())) {
            PtzTouchListener touchListener = new PtzTouchListener(this);
            parent.findViewById(R.id.player1bar_ib_ptz_right).setOnClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_right).setOnLongClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_right).setOnTouchListener(touchListener);
        } else {
            parent.findViewById(R.id.player1bar_ib_ptz_right).setVisibility(View.GONE);
        }
        if (PtzUtils.supportMove(cameraInfo.getPtzFeature())) {
            PtzTouchListener touchListener = new PtzTouchListener(this);
            parent.findViewById(R.id.player1bar_ib_ptz_up).setOnClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_up).setOnLongClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_up).setOnTouchListener(touchListener);
        } else {
            parent.findViewById(R.id.player1bar_ib_ptz_up).setVisibility(View.GONE);
        }
        if (PtzUtils.supportMove(cameraInfo.getPtzFeature())) {
            PtzTouchListener touchListener = new PtzTouchListener(this);
            parent.findViewById(R.id.player1bar_ib_ptz_down).setOnClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_down).setOnLongClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_down).setOnTouchListener(touchListener);
        } else {
            parent.findViewById(R.id.player1bar_ib_ptz_down).setVisibility(View.GONE);
        }
        if (PtzUtils.supportZoom(cameraInfo.getPtzFeature())) {
            parent.findViewById(R.id.player1bar_ib_ptz_zoom_in).setOnClickListener(new ZoomInClickListener(this));
        } else {
            parent.findViewById(R.id.player1bar_rl_ptz_zoom_in).setVisibility(View.GONE);
        }
        if (PtzUtils.supportZoom(cameraInfo.getPtzFeature())) {
            parent.findViewById(R.id.player1bar_ib_ptz_zoom_out).setOnClickListener(new ZoomOutClickListener(this));
        } else {
            parent.findViewById(R.id.player1bar_rl_ptz_zoom_out).setVisibility(View.GONE);
        }
        // Back hides the PTZ control strip and switches the main view back.
        parent.findViewById(R.id.player1bar_ll_ptz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findView(R.id.bottom_ll_ptz_control).setVisibility(View.GONE);
                hidePtz();
            }
        });
        // Third-party cameras lose the favorites panel entirely. Other cameras show or hide the
        // favorite list (loaded each time it opens) on each tap.
        if (!cameraInfo.isThirdParty()) {
            parent.findViewById(R.id.tv_ptz_favorite).setOnClickListener(new PtzPanelToggleListener(this, parent));
        } else {
            parent.findViewById(R.id.ll_favorite_ptz).setVisibility(View.GONE);
        }
        controlsView = parent.findViewById(R.id.ll_favorite_ptz);
        cruiseView = parent.findViewById(R.id.player1_ptz_ll_current_time);
        ptzLeftButton = (ImageButton) parent.findViewById(R.id.player1bar_ib_ptz_left);
        ptzRightButton = (ImageButton) parent.findViewById(R.id.player1bar_ib_ptz_right);
        ptzUpButton = (ImageButton) parent.findViewById(R.id.player1bar_ib_ptz_up);
        ptzDownButton = (ImageButton) parent.findViewById(R.id.player1bar_ib_ptz_down);
        // dialogHelper manages the favorite PTZ list inside the control strip; isMenuShowing,
        // hideMenu and hidePtz use it.
        dialogHelper = new FavoritePtzView(activity, parent.findViewById(R.id.bottom_ll_ptz_control), cameraInfo);
    }

    final void hidePtzArrows() {
        findView(R.id.player1bar_iv_ptz_left).setVisibility(View.GONE);
        findView(R.id.player1bar_iv_ptz_right).setVisibility(View.GONE);
        findView(R.id.player1bar_iv_ptz_up).setVisibility(View.GONE);
        findView(R.id.player1bar_iv_ptz_down).setVisibility(View.GONE);
    }

    /**
     * Sizes the PTZ tips area to the video height at full screen width. With screenSize 1920x1080
     * the ratio is about 1.777, so a 1080 px wide screen gives about 607 px. In landscape the tips
     * hide and the strip turns transparent; on a landscape phone the favorite list is 540 dp wide,
     * 1620 px at density 3.
     */
    public void adjustTipsLayout(int wh) {
        int[] windowSize = new int[2];
        DeviceUtils.getScreenSize(activity, windowSize);

        boolean isLaTips = isLandscape && !DeviceUtils.isTablet(activity);
        findView(R.id.ll_ptz_tips_controlor).setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        findView(R.id.bottom_ll_ptz_control)
                .setBackgroundResource(isLandscape ? R.color.transparent : R.color.clr_white);

        float screenRatio = screenSize[0] * 1.0f / screenSize[1];
        View v = findView(R.id.ll_ptz_tips_controlor);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        params.height = (int) (DeviceUtils.getScreenWidth(activity) / screenRatio);
        v.setLayoutParams(params);

        v = findView(R.id.prl_favorite_list);
        params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        params.width = isLaTips ? (int) (540 * displayMetrics.density) : ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(params);
    }

    /**
     * Share, save, favorite and delete each have a portrait and a landscape button sharing one
     * listener, and the manager play button gets SnapshotClickListener. All of it needs
     * AppConfig.supportFileActions.
     */
    private void bindActionListeners(View parent) {
        if (AppConfig.supportFileActions) {
            View.OnClickListener shareListener = new ShareClickListener(this);
            parent.findViewById(R.id.player1bar_tv_action_share).setOnClickListener(shareListener);
            parent.findViewById(R.id.player1bar_tv_action_share_land).setOnClickListener(shareListener);
            View.OnClickListener saveListener = new DownloadClickListener(this);
            parent.findViewById(R.id.player1bar_tv_action_save).setOnClickListener(saveListener);
            parent.findViewById(R.id.player1bar_tv_action_save_land).setOnClickListener(saveListener);
            View.OnClickListener favoriteListener = new FavoriteClickListener(this);
            parent.findViewById(R.id.player1bar_tv_action_favorite).setOnClickListener(favoriteListener);
            parent.findViewById(R.id.player1bar_tv_action_favorite_land).setOnClickListener(favoriteListener);
            View.OnClickListener deleteListener = new DeleteClickListener(this);
            parent.findViewById(R.id.player1bar_btn_action_detele).setOnClickListener(deleteListener);
            parent.findViewById(R.id.player1bar_btn_action_detele_land).setOnClickListener(deleteListener);
            parent.findViewById(R.id.player1bar_iv_manager_play).setOnClickListener(new SnapshotClickListener(this));
        }
    }

    /**
     * Works only on a forward selection; an empty or reversed range does nothing. The clip is made
     * in the cloud, and the type tells RecordOperationCallback what to do with it.
     */
    void queryTimelineRange(int type) {
        long start = timeline.getSelectedStartTime();
        long end = timeline.getSelectedEndTime();
        if (start < end) {
            logEvent(null, activity.getString(R.string.common_connecting_msg));
            new TimelineMakeClipTask(activity, cameraInfo, start, end, true, new RecordOperationCallback(this, type)).execute();
        }
    }

    final void onStart() {
    }

    /**
     * Requests cloud file info for the time; the position flag is handed to CloudFileCallback.
     */
    void fetchTimeline(final long time, final boolean position) {
        new CloudFileInfoTask(cameraInfo, time, new CloudFileCallback(this, position)).requestFileInfo();
    }

    void downloadRecord(TimelineItem item) {
        // The record's span is made into a cloud clip, which action 1 then downloads.
        if (item != null) {
            new TimelineMakeClipTask(activity, cameraInfo, item.getStartTime(), item.getStartTime() + item.getDuration(), true, new RecordOperationCallback(this, 1)).execute();
        }
    }

    /**
     * The download folder is checked before the null check, so a missing folder shows the
     * no-storage toast even for a null record. File type 100 downloads as media type 1 and any
     * other as 0. A record without a source id uses this camera's.
     */
    void downloadRecord(RecordVideoInfo info) {
        if (!DownloadService.getDownloadDir().exists()) {
            DeviceUtils.showToast(activity, activity.getString(R.string.live_no_sdcard_et));
            return;
        }
        if (info == null) return;
        final String url = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, true);
        final String thumbnailUrl = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, false);
        final String remoteId = info.getFileName();
        final String src = TextUtils.isEmpty(info.getSrcId()) ? cameraInfo.getSrcId() : info.getSrcId();
        final int mediaType = info.getFileType() == 100 ? 1 : 0;
        Logger.info("MediaPlayerController", String.format("download start, file=[%s], thumb=[%s], name=[%s], type=[%s]",
                url, thumbnailUrl, remoteId, mediaType));
        DownloadService.start(activity, mediaType, remoteId, url, thumbnailUrl, src, info.getFileSize());
    }

    /**
     * Opens the event save editor for the event at the time, passing the event, the camera's zone,
     * source id and download server. With no event there, a failure toast shows.
     */
    void openEventEditor(long time) {
        Intent intent = new Intent(activity, EventSaveEditActivity.class);

        Bundle data = new Bundle();

        EventEntry event = timeline.getEventAt(cameraInfo.getSrcId(), time);

        if (event != null) {
            data.putSerializable("com.loosafe17see.ali.eventinfo", event);
            data.putString("com.loosafe17see.ali.timezone", cameraInfo.getTimeZone());
            data.putString("com.loosafe17see.ali.src", cameraInfo.getSrcId());
            data.putString("com.loosafe17see.ali.downloadserver", event.getDownloadServer());
            intent.putExtras(data);
            activity.startActivity(intent);
        } else {
            DeviceUtils.showToast(activity, R.string.common_setting_failed);
        }
    }

    /**
     * The event under the timeline cursor opens in the tablet's clip save dialog, or in the phone's
     * event editor.
     */
    void saveEventAtCursor() {
        if (isTabletLayout()) {
            showEventDetail(timeline.getCenterTime());
        } else {
            openEventEditor(timeline.getCenterTime());
        }
    }

    void showErrorDialog(String message) {
        AlertDialog dialog = CompatUtils.createDialogBuilder(activity)
                .setTitle(activity.getString(R.string.common_uh_oh)).setMessage(message)
                .setPositiveButton(activity.getString(R.string.common_btn_ok),
                        new DismissOnlyListener(this))
                .create();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * The dialog is created on first use and then reused, so its camera item and download server
     * come from the first event shown; later calls only swap the event.
     */
    private void showEventDetail(long time) {
        EventEntry event = timeline.getEventAt(cameraInfo.getSrcId(), time);
        if (event != null) {
            if (eventDetailDialog == null) {
                eventDetailDialog = new ClipSaveDialog(activity, new CameraItem(activity, cameraInfo), event.getDownloadServer());
            }

            eventDetailDialog.setEvent(event);
        } else {
            DeviceUtils.showToast(activity, R.string.common_setting_failed);
        }
    }

    /**
     * MyServiceActivity
     */
    final void openServiceActivity() {
        try {
            // The activity is looked up by name. When that class is missing, nothing opens and
            // only a log line is written.
            Intent intent = new Intent(activity, Class.forName("com.privarex.changxing.MyServiceActivity"));
            intent.putExtra("com.loosafe17see.ali.src", cameraInfo.getSrcId());
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            Logger.info("MediaPlayerController", "ClassNotFoundException com.privarex.changxing.MyServiceActivity");
        }

    }

    /**
     * dvr 套餐页面
     */
    final void openDvrPlanPurchase() {
        // Starts with request code 0, adding the device's service id, start and end times and
        // auto-payment flag when the controller has device info.
        Intent intent = new Intent(activity, HemuDVRPlanPurchaseActivity.class);
        intent.putExtra("com.loosafe17see.ali.src", cameraInfo.getSrcId());
        intent.putExtra("com.loosafe17see.ali.did", cameraInfo.getDid());
        DeviceInfo info = getDeviceInfo();
        if (info != null) {
            Bundle bundle = new Bundle();
            DeviceInfoHolder mDeviceInfoHolder =
                    new DeviceInfoHolder(info.iServiceID, info.sStartTime, info.sEndTime, info.iAutoPayment);
            bundle.putSerializable("com.loosafe17see.ali.deviceinfo", mDeviceInfoHolder);
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, 0);
    }

    /**
     * face page
     */
    final void openFaceRecognition() {
        // An expired camera gets the service-required dialog instead of the face page.
        if (cameraInfo.isExpired()) {
            showServiceRequiredDialog();
        } else {
            Intent mIntent = new Intent(activity, FaceRecognitionManagerActivity.class);
            mIntent.putExtra("com.loosafe17see.ali.src", cameraInfo.getSrcId());
            activity.startActivity(mIntent);
        }
    }

    /**
     * cloud page
     */
    final void openCloudVideos() {
        // The service id sent is -1 when the controller has no device info.
        Intent mIntent = new Intent();
        mIntent.putExtra("com.loosafe17see.ali.src", "ArcSoftCloud");
        mIntent.putExtra("com.loosafe17see.ali.iscloud", true);
        mIntent.putExtra("com.loosafe17see.ali.fromplayer", true);

        mIntent.putExtra("com.loosafe17see.ali.macid", cameraInfo.getSrcId());

        mIntent.putExtra("com.loosafe17see.ali.did", cameraInfo.getDid());

        mIntent.putExtra("com.loosafe17see.ali.devicename", cameraInfo.getName());

        DeviceInfo info = getDeviceInfo();

        mIntent.putExtra("com.loosafe17see.ali.dvrserviceid", info == null ? -1 : info.iServiceID);

        mIntent.setClass(activity, RecordedVideosWithModeActivity.class);
        activity.startActivity(mIntent);
    }

    /**
     * Three tracker events go out before the events list opens at the timeline's camera time.
     */
    public void openEvents() {
        IPCamApplication.getTracker().trackEvent("1_Video_Events");
        Map<String, String> map = new HashMap<>();
        IPCamApplication.getTracker().trackEvent("tap_on_events");
        map.put("from", "PhonePlayer");
        IPCamApplication.getTracker().trackEvent("View_events_screen", map);

        Intent intent = new Intent();
        intent.putExtra("com.loosafe17see.ali.src", cameraInfo.getSrcId());
        intent.putExtra("com.loosafe17see.ali.CameraTime", timeline.getCameraTime());
        intent.setClass(activity, EventsActivity.class);

        activity.startActivity(intent);
    }

    /**
     * Builds the fisheye mode popup. When the install position is "2" or the camera is PTZ
     * capable, only the rectangle entry stays, and it selects mode 7, the same as round; otherwise
     * rectangle selects 1. Each entry is marked selected when controlMode equals its mode.
     */
    void showFisheyeModes(View fisheyeButton) {
        if (AppConfig.supportsFisheye) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View modesView = layoutInflater.inflate(R.layout.popupwindow_fisheye_modes, null, false);

            Logger.info("MediaPlayerController", "4567----mCameraInfo.getFisheyeInstallPos() = " + cameraInfo.getFisheyeInstallPos());

            if (cameraInfo.getFisheyeInstallPos().equalsIgnoreCase(String.valueOf(2))
                    || isPtzCapable()) {
                modesView.findViewById(R.id.fisheye_mode_round).setVisibility(View.GONE);
                modesView.findViewById(R.id.fisheye_mode_split).setVisibility(View.GONE);
                modesView.findViewById(R.id.fisheye_mode_tong).setVisibility(View.GONE);
                modesView.findViewById(R.id.fisheye_mode_bow).setVisibility(View.GONE);
            }
            modePopup = new ModePopup(activity, fisheyeButton, modesView, isLandscape);

            ImageView round = (ImageView) modesView.findViewById(R.id.fisheye_mode_round);

            ImageView rectangle = (ImageView) modesView.findViewById(R.id.fisheye_mode_rectangle);

            ImageView split = (ImageView) modesView.findViewById(R.id.fisheye_mode_split);
            ImageView tong = (ImageView) modesView.findViewById(R.id.fisheye_mode_tong);

            ImageView bow = (ImageView) modesView.findViewById(R.id.fisheye_mode_bow);

            round.setSelected(controlMode == 7);
            round.setOnClickListener(new SevenModeClickListener(this));

            if (cameraInfo.getFisheyeInstallPos().equalsIgnoreCase(String.valueOf(2))
                    || isPtzCapable()) {
                rectangle.setSelected(controlMode == 7);
                rectangle.setOnClickListener(new SevenModeAltClickListener(this));
            } else {
                rectangle.setSelected(controlMode == 1);
                rectangle.setOnClickListener(new OneModeClickListener(this));
            }

            split.setSelected(controlMode == 8);
            split.setOnClickListener(new EightModeClickListener(this));

            tong.setSelected(controlMode == 10);
            tong.setOnClickListener(new TenModeClickListener(this));

            bow.setSelected(
                    controlMode == 11);
            bow.setOnClickListener(new ElevenModeClickListener(this));

            modePopup.show();
        }
    }

    /**
     * Closes and forgets the popup. onOrientationChanged and hideControls call this because the
     * popup was built for the orientation passed to ModePopup.
     */
    private void dismissFisheyeModes() {
        if (AppConfig.supportsFisheye && modePopup != null) {
            modePopup.dismiss();
            modePopup = null;
        }
    }

    /**
     * Restarts timeline loading for this camera. It returns early without the DVR plan, while the
     * player is playing on a camera with no SD card support, or when the camera is updating, busy
     * or privately shared. Otherwise the old worker stops, the shared data is reset, the visible
     * days are set and a new TimelineWorker starts.
     */
    void initTimeline() {
        if (!AppConfig.dvrPlanEnabled) {
            return;
        }
        if (isLiveAvailable() && !cameraInfo.isSupportSdcard()) {
            return;
        }
        if (cameraInfo.isForceUpdate() || cameraInfo.isDeviceBusy() || cameraInfo.isPrivateShare()) {
            return;
        }
        if (timelineTask != null) {
            timelineTask.stop();
            timelineTask = null;
        }

        timelineDataManager.reset();

        // An expired camera with SD card support, or SD card playback, gets 30 days. An expired
        // camera without SD support keeps its previous scale.
        if (cameraInfo.isExpired() || cameraInfo.isPlayRecordWithSDCard()) {
            // 过期
            if ((cameraInfo.isExpired() && cameraInfo.isSupportSdcard())
                    || cameraInfo.isPlayRecordWithSDCard()) {
                // 支持录卡播放的  过期也可以播放录卡回看
                Logger.info("MediaPlayerController", "initScaleDays days : 30");

                timeline.setScaleDays(30);
            }

        } else {
            Logger.info("MediaPlayerController", "initScaleDays days : " + cameraInfo.getServiceDays());

            timeline.setScaleDays(cameraInfo.getServiceDays());
        }

        long currentTime = timeline.getCameraTime();

        Logger.info("MediaPlayerController",
                "forceLoadTimeline current time stamp : "
                        + timeFormat.format(currentTime)
                        + " raw data : "
                        + currentTime);

        // The previous worker was stopped above, so only one worker runs at a time.
        timelineTask = new TimelineWorker(cameraInfo);
        timelineTask.start();

        if (timelineContainer != null) {
            if (timelineContainer.getVisibility() != View.VISIBLE) {
                timelineContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reposts the runnable at once after removing any queued copy, sends message 27 and turns the
     * event controls back on.
     */
    void startTimelineRefresh() {
        uiHandler.removeCallbacks(hideControlsRunnable);
        uiHandler.post(hideControlsRunnable);
        uiHandler.sendEmptyMessage(27);
        updateEventControls(true);
    }

    void stopTimelineRefresh() {
        uiHandler.removeCallbacks(hideControlsRunnable);
    }

    /**
     * && binds tighter than ||, so this runs when the camera is neither force updating nor busy,
     * or whenever it is offline. The first call per controller records the timeline analytics
     * step. Each call queues message 24 with arg1 0.
     */
    @Override
    public void onParamAdded(LecamCloudDef.OutTimeLineParam param) {
        if (!cameraInfo.isForceUpdate() && !cameraInfo.isDeviceBusy() || !cameraInfo.isOnline()) {
            if (!timelineReported) {
                Analytics.track(
                        CameraAction.GetTimeLine,
                        SetupStep.Step2);
                timelineReported = true;
            }
            sendTimelineMessage(true);
        }
    }

    /**
     * Queues message 33 with arg1 0; onRangeRemoved queues it with arg1 1.
     */
    @Override
    public void onRangeAdded(long start, long end) {
        sendScrollMessage(true);
    }

    /**
     * Uses the same condition and one-time analytics as onParamAdded, but queues message 24 with
     * arg1 1.
     */
    @Override
    public void onParamRemoved(LecamCloudDef.OutTimeLineParam param) {
        if (!cameraInfo.isForceUpdate() && !cameraInfo.isDeviceBusy() || !cameraInfo.isOnline()) {
            if (!timelineReported) {
                Analytics.track(
                        CameraAction.GetTimeLine,
                        SetupStep.Step2);
                timelineReported = true;
            }
            sendTimelineMessage(false);
        }
    }

    /**
     * In playback, when records remain and the user has not picked a segment, the playback list is
     * refreshed from the removed range's start.
     */
    @Override
    public void onRangeRemoved(long start, long end) {
        boolean hasData = timelineDataManager.getFirstRecord() != null;
        sendScrollMessage(false);
        if (!isLiveMode()) {
            if (hasData && cameraData == null) {
                notifyTimelineChanged(start);
            }
        }
    }

    private void sendTimelineMessage(boolean added) {
        Message msg = new Message();
        msg.what = 24;
        msg.arg1 = added ? 0 : 1;
        uiHandler.sendMessage(msg);
    }

    private void sendScrollMessage(boolean removed) {
        Message msg = new Message();
        msg.what = 33;
        msg.arg1 = removed ? 0 : 1;
        uiHandler.sendMessage(msg);
    }

    /**
     * Plays from the exact timestamp to the end of the record that holds it. A record starting at
     * 1000 ms and lasting 600 ms, sought at 1300 ms, becomes a 300 ms item starting at 1300. The
     * save and clip buttons update as in findRecordAt. While the date panel is open nothing plays,
     * but the record is still returned.
     */
    TimelineItem seekToTime(long timestamp) {
        TimelineItem record = timelineDataManager.getRecordAt(timestamp);
        if (record != null && !isDatePanelVisible()) {
            TimelineItem seek =
                    new TimelineItem(
                            timestamp,
                            record.getStartTime() + record.getDuration() - timestamp,
                            record.getSectionInfo(),
                            record.getDeviceId());

            addButton.setTag(record);
            if (cameraInfo.isExpired() || cameraInfo.isPlayRecordWithSDCard()) {
                addButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
            }
            clipButton.setEnabled(true);

            playSegment(seek);
        }
        return record;
    }

    boolean isDatePanelVisible() {
        return refreshLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Copies the first record after the time, moves the copy's start to the time, and hands it
     * with the following records to the player. Offline, only the event play button hides.
     */
    void playAtTime(long timestamp) {
        refreshLayout.setVisibility(View.GONE);
        cameraData = null;
        if (!NetworkUtil.isConnected()) {
            centerControl.setVisibility(View.GONE);
        } else {
            List<TimelineItem> records = timelineDataManager.getRecordsAfter(timestamp);
            if (controller != null) {
                if ((null != records) && (records.size() > 0)) {
                    TimelineItem item = null;
                    try {
                        item = (TimelineItem) records.get(0).clone();
                        item.setStartTime(timestamp);
                    } catch (CloneNotSupportedException e1) {
                        e1.printStackTrace();
                    }
                    controller.selectRecordWithList(item, records);
                }
            }
            timeline.refreshView();
            centerControl.setVisibility(View.GONE);
            Logger.info("MediaPlayerController", "4198---onPlayTimeline, playTimeLine");
        }
    }

    /**
     * Picks what to play at a time. A record covering the time, edges included, plays from that
     * time. If none covers it, a record covering the time plus 5 s plays from its own start;
     * failing that, the first record after the time plays from the time. A record from 100000 ms
     * lasting 30000 ms, asked at 97000, does not cover it, but covers 102000, so playback starts
     * at 100000. With no records or no controller, the timeline just moves there.
     */
    public void playNearestSegment(long timestamp) {
        refreshLayout.setVisibility(View.GONE);
        cameraData = null;
        if (!NetworkUtil.isConnected()) {
            centerControl.setVisibility(View.GONE);
        } else {
            TimelineItem item = null;
            List<TimelineItem> records = timelineDataManager.getRecordsAfter(timestamp);
            if (controller != null && (null != records) && (records.size() > 0)) {
                try {
                    item = (TimelineItem) records.get(0).clone();
                } catch (CloneNotSupportedException e1) {
                    e1.printStackTrace();
                }
                boolean positionInRange = false;
                for (TimelineItem record : records) {
                    if (!(record.getStartTime() > timestamp) && !((record.getStartTime() + record.getDuration()) < timestamp)) {
                        try {
                            item = (TimelineItem) record.clone();
                            positionInRange = true;
                        } catch (CloneNotSupportedException e1) {
                            e1.printStackTrace();
                            continue;
                        }
                        break;
                    }
                }
                if (!positionInRange) {
                    boolean foundBackup = false;
                    for (TimelineItem record : records) {
                        if (!(record.getStartTime() > (timestamp + 5000L))
                                && !((record.getStartTime() + record.getDuration()) < (timestamp + 5000L))) {
                            foundBackup = true;

                            try {
                                item = (TimelineItem) record.clone();
                            } catch (CloneNotSupportedException e1) {
                                e1.printStackTrace();
                                continue;
                            }
                            break;
                        }
                    }
                    if (!foundBackup && null != item) {
                        item.setStartTime(timestamp);
                    }
                } else {
                    item.setStartTime(timestamp);
                }
                controller.selectRecordWithList(item, records);
                timeline.refreshView();
            } else
                timeline.moveToTime(timestamp, true);
            timeText.setText(AppConfig.useLocalTimeFormat ? TimeFormatter.formatShort(activity, timestamp) :
                    TimeFormatter.formatLong(activity, timestamp));
            centerControl.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the given record with every record after its start queued behind it, then redraws the
     * timeline.
     */
    void playSegment(TimelineItem record) {
        refreshLayout.setVisibility(View.GONE);
        cameraData = null;
        if (!NetworkUtil.isConnected()) {
            centerControl.setVisibility(View.GONE);
        } else {
            List<TimelineItem> records = timelineDataManager.getRecordsAfter(record.getStartTime());
            if (controller != null) {
                controller.selectRecordWithList(record, records);
            }
            timeline.refreshView();
            centerControl.setVisibility(View.GONE);
            Logger.info("MediaPlayerController", "4272---onPlayTimeline, playTimeLine");
        }
    }

    /**
     * The existing cameraData object is kept when the key matches, so only a different record
     * replaces it. Online, a full playSegment runs when there are no following records or the
     * record starts after the first one's section end; otherwise the player just jumps to the
     * record. Offline, the record is parked on the event play button's tag.
     */
    void selectRecord(TimelineItem record) {
        if (record != null) {
            if (AppConfig.hideBottomBar) {
                replayLayout.setVisibility(View.GONE);
            }
            refreshLayout.setVisibility(View.GONE);

            if (cameraData == null || !cameraData.getKey().equals(record.getKey())) {
                cameraData = record;
            }

            if (!NetworkUtil.isConnected()) {
                centerControl.setVisibility(View.GONE);
                centerControl.setTag(record);
            } else {
                updateTimelineVisibility();
                List<TimelineItem> records = timelineDataManager.getRecordsAfter(record.getStartTime());
                boolean needRefresh = true;
                if (records != null && records.size() > 0) {
                    if (record.getStartTime() <= records.get(0).getSectionInfo().llEndTime) {
                        needRefresh = false;
                    }
                }
                if (needRefresh) {
                    playSegment(record);
                } else {
                    if (controller != null) {
                        controller.selectRecord(record);
                    }

                    timeline.refreshView();
                    centerControl.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Plays every record inside the range, starting with the first, and switches the manager play
     * icon to pause. An empty range does nothing; offline, the date panel and event play button
     * hide and nothing plays.
     */
    void playSelectedRange(long start, long end) {
        final List<TimelineItem> records = timeline.getRecordsInRange(start, end);
        if (records.size() > 0) {
            refreshLayout.setVisibility(View.GONE);

            if (!NetworkUtil.isConnected()) {
                centerControl.setVisibility(View.GONE);
                return;
            } else {
                if (controller != null) {
                    controller.selectRecordWithList(records.get(0), records);
                }
                timeline.refreshView();
                ImageView mIV = (ImageView) this.rootView.findViewById(R.id.player1bar_iv_manager_play);
                mIV.setImageResource(R.drawable.btn_player_pause);
            }
        }
        Logger.info("MediaPlayerController", "onPlayTimeline, playSelectedTimeline");
    }

    final void playSelectedTimeline() {
        stopPlaying();

        long start = timeline.getSelectedStartTime();
        long end = timeline.getSelectedEndTime();

        playSelectedRange(start, end);
    }

    /**
     * Sets the controller's fullscreen flag to the playing state and shows pause or play on the
     * manager button.
     */
    final void setPlaying(boolean playing) {
        if (controller != null) {
            controller.setFullScreen(playing);
        }
        ImageView mIV = (ImageView) this.rootView.findViewById(R.id.player1bar_iv_manager_play);
        mIV.setImageResource(playing ?
                R.drawable.btn_player_pause
                : R.drawable.btn_player_play);
    }

    final void stopPlaying() {
        if (controller != null) {
            controller.pause();
        }
        ImageView mIV = (ImageView) this.rootView.findViewById(R.id.player1bar_iv_manager_play);
        mIV.setImageResource(R.drawable.btn_player_play);
    }

    /**
     * isPlaybackActive() asks the controller whether it is loading. If so, playback stops;
     * otherwise the date panel opens.
     */
    public void togglePlayback() {
        if (isPlaybackActive()) {
            stopPlaying();
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    boolean hasSelectedSegment() {
        return cameraData != null;
    }

    private void notifyTimelineChanged(long timestampNow) {
        List<TimelineItem> records = timelineDataManager.getRecordsAfter(timestampNow);
        if (controller != null) {
            controller.setPlaybackList(timestampNow, records);
        }
    }

    long getCurrentPlayTime() {
        return timeline.getCurrentPlayTime();
    }
	
	final void updateTimelineVisibility()
  	{
  		// Does nothing until the banner view and timeline exist; landscape always hides the bar.
  		if (bottomTimelineView != null && timeline != null)
    	{
    		if (isLandscape)
    		{
    			bottomTimelineView.setVisibility(View.GONE);
    		}
    		else
    		{
    			bottomTimelineView.setVisibility(View.VISIBLE);
    			// keep the bar only while live with a pending refresh and banner items to show
    			if (!(isLiveMode() && mIsLiveRefreshPending) || (bannerFlipper != null && bannerFlipper.getChildCount() <= 0))
    			{
        			bottomTimelineView.setVisibility(View.GONE);
    			}
    		}
    	}
  	}

    /**
     * Re-lays out everything for a new orientation. Popups tied to the old layout go first.
     * isLandscape is set before any sizing helper runs, since they all read it. The root window's
     * params and the activity window's fullscreen flags switch together, and both overlay windows
     * are hidden until they are used again.
     */
    void onOrientationChanged(Configuration newConfig)
    {
    	if (adapterHolder != null)
    	{
    		adapterHolder.dismiss();
    		adapterHolder = null;
    	}
    	if (shareDialog != null && shareDialog.contentDialog != null && shareDialog.contentDialog.isShowing())
    	{
    		shareDialog.resizeContentDialog();
    	}
    	
    	if (deleteConfirmDialog != null && deleteConfirmDialog.isShowing())
    	{
    		deleteConfirmDialog.dismiss();
    	}
    	
	   	if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
    		isLandscape = true;
    		// Queues HIDE_CONTROL_UI_MSG with no delay, replacing any pending one; portrait
    		// instead sends message 2 at once through hideControls2.
    		hideControlsDelayed(TIME_ZERO);
    		
    		WindowManager.LayoutParams dwfullscreen = new WindowManager.LayoutParams(
    				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
    				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
    				| WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
    		
    		setFullscreenFlags(true);
    		
    		windowManager.updateViewLayout(rootView, dwfullscreen);	
    		hidePtz();
    	   	
    	   	updateTimelineVisibility();
    	    
    	    if (bannerShown)
    	    {
    	    	pager.setVisibility(View.GONE);
    	    }
    	} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
    		isLandscape = false;
    		hideControls2();
    		WindowManager.LayoutParams dwportrait = new WindowManager.LayoutParams(
	    			WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
	    			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
	    			| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, PixelFormat.TRANSLUCENT);
	      	
			setFullscreenFlags(false);
	    	
    		windowManager.updateViewLayout(rootView, dwportrait);
    		
    		updateTimelineVisibility();
		   	
	    	if (bannerShown)
	    	{
	    		// In portrait the H5 pager comes back unless the controls are hidden.
	    		pager.setVisibility(!mbControlsHidden?View.VISIBLE:View.GONE);
	    	}
    	}

        applyLayoutMode();
       	
    	// keep the fullscreen toggle in sync with the orientation
    	setToggleChecked(fullscreenToggle, isLandscape, false, new FullscreenCheckedListener(this));

    	updateTipsBackground();
    	thumbnailView.setVisibility(View.GONE);
    	bottomView.setVisibility(View.GONE);
    	updateEnabledState();
    	
    	updateVideoHeight();
    	updateTimelineMargins();
    	updateCenterPanelHeight();
    	updateOverlayMargins();
    	
    	updateManagerLayout();
    	
    	Logger.debug(TAG, "5466--updateTimeline");
		startTimelineRefresh();
		
		adjustTipsLayout(0);
		
    	updateFaceIcon();
    	
    	dismissFisheyeModes();
		
		// The HD label is refreshed from the camera only with AppConfig.reapplyHdOnRotate.
		if (AppConfig.reapplyHdOnRotate) {
			updateBitrateLabel(cameraInfo.getHDVideo());
		}
    }
    
	/**
	 * mSensorEnabled gates the lock, and sensorEnabled, inside enableOrientationListener, gates
	 * enabling; both start true.
	 */
	public void onRotationLockChanged(boolean isLocked)
    {
		if (mSensorEnabled) {
			orientationListener.setLocked(isLocked);
		}
		
		enableOrientationListener(activity);
    }
    
    void updateVideoHeight()
    {
    	// The ratio is taken as the smaller side over the larger, so the order of screenSize does
    	// not matter. For example, 1080x1920 gives 0.5625, and with bitrateLocation[1] = 1080 the
    	// height is 607 px.
    	float ratio = screenSize[0] * 1.0F / screenSize[1];
    	
    	ViewGroup.LayoutParams params = centerButtonsLayout.getLayoutParams();
    	if (isLandscape)
        {
    		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else
        {
        	// A fixed aspect uses bitrateLocation[1] as the height unscaled.
        	if(isFixedAspect())
        		params.height = bitrateLocation[1];
        	else
        		params.height = (int)(Math.min(ratio, 1.0F / ratio) * bitrateLocation[1]);
        }
    	centerButtonsLayout.setLayoutParams(params);
    }
    
    /**
     * Places the date panel below the video: 25 dp down at full height in landscape, 73 dp down at
     * the video height in portrait. At density 3 the margins are 75 px and 219 px.
     */
    private void updateTimelineMargins()
    {
    	float ratio = screenSize[0] * 1.0F / screenSize[1];
		
    	ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
    	
    	if(isLandscape)
    	{
    		params.topMargin = (int)(25.0F * displayMetrics.density);
    		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    	}
    	else
    	{
    		params.topMargin = (int)(73.0F * displayMetrics.density);
    		
    		if(isFixedAspect())
    			params.height = bitrateLocation[1];
    		else
    			params.height = (int)(Math.min(ratio, 1.0F / ratio) * bitrateLocation[1]);
    	}

		refreshLayout.setLayoutParams(params);
    }
    
    /**
     * Unlike the two helpers above, this ignores isFixedAspect() and always uses the ratio in
     * portrait.
     */
    private void updateCenterPanelHeight()
    {
    	float ratio = screenSize[0] * 1.0F / screenSize[1];
		
    	ViewGroup.LayoutParams params = playPauseLayout.getLayoutParams();
        if(isLandscape)
        	params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        else
        	params.height = (int)(Math.min(ratio, 1.0F / ratio) * bitrateLocation[1]);
		
		playPauseLayout.setLayoutParams(params);
    }
    
    /**
     * Acts only when purchases and promotion are on, the camera allows purchase, promotion is not
     * hidden and mPromoView is showing. Landscape puts it 30 dp from the top with 30 dp bottom
     * padding on its parent; portrait puts it 100 dp from the top.
     */
    private void updateOverlayMargins()
    {
    	if (AppConfig.purchaseEnabled && AppConfig.showPromotion && cameraInfo.allowPurchase() && !AppConfig.hidePromotion)
    	{
    		if (mPromoView != null && mPromoView.getVisibility() == View.VISIBLE)
    		{
    			if (isLandscape)
    	    	{
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPromoView.getLayoutParams();
    	    		
    	    		params.topMargin = (int) (DeviceUtils.getDensity(activity) * 30.0F);
    	    		mPromoView.setLayoutParams(params);
    	    		
    	    		RelativeLayout layout = (RelativeLayout) mPromoView.getParent();
    	    		if (layout != null)
    	    		{
    	    			layout.setPadding(0, 0, 0, (int) (DeviceUtils.getDensity(activity) * 30.0F));
    	    		}
    	    	}
    			else
    			{
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPromoView.getLayoutParams();
      	    		
      	    		params.topMargin = (int) (100.0F * DeviceUtils.getDensity(activity));
      	    		params.bottomMargin = 0;
      	    		mPromoView.setLayoutParams(params);
    			}
    		}
    	}
    }
    
    /**
     * Hides the thumbnail and zoom windows when the touch lands outside them, and reports whether
     * one was showing. The zoom check runs second and overwrites the result. So with the thumbnail
     * showing and the zoom bar hidden, a touch outside both returns false.
     */
    boolean shouldResumeOnTouch(MotionEvent ev)
    {
    	boolean bresume = false;
    	
    	if (!isPointInCenterView(ev.getX(), ev.getY()))
    	{
    		bresume = thumbnailView.getVisibility() == View.VISIBLE;
    		if (uiHandler.hasMessages(UIMSG_PLAY_THUMBNAIL))
    		{
    			uiHandler.removeMessages(UIMSG_PLAY_THUMBNAIL);
    		}
    		uiHandler.sendEmptyMessage(UIMSG_HIDE_THUMBNAIL);
    	}
    	
    	if (!(isPointInBottomView(ev.getX(),ev.getY())))
    	{
			bresume = bottomView.getVisibility() == View.VISIBLE;
    		if (bottomView.getVisibility() == View.VISIBLE)
        	{
        		bottomView.setVisibility(View.GONE);
        	}
    	}
    	
    	Logger.debug(TAG, "showCenterUI bresume = " + bresume);
    	return bresume;
    }
    
    /**
     * Taps count only inside the video area with tapCount below 100. In landscape, when allowed,
     * the toolbar hides at once if mCurToolBarVisible is set, otherwise through message 2. In the
     * other case, live mode with a prepared player shows the play/pause slot for 6 s.
     */
    public void showCenterUiOnTap(float x, float y, int tapCount, View view, int width, int height)
    {
    	if (isTouchInSurfaceView(x, y, view, width, height) && tapCount < 100)
    	{
    		Logger.debug(TAG, "showCenterUI touchPlayArea = " + isTouchInSurfaceView(x, y, view, width, height));
    		// In portrait the PTZ / events / faces row comes back for another 10 s.
    		if (!isLandscape)
    		{
    			showCenterUI(true);
    		}
    		if (mAllowSetVisibility && isLandscape)
    		{
    			Logger.debug(TAG, "showCenterUI mAllowSetVisibility = true");
    			if (mCurToolBarVisible)
    			{
    				hideControlsDelayed(TIME_ZERO);
    			}
    			else {   				
    				 hideControls2();                		 
                      Logger.debug(TAG, "showCenterUI mCurToolBarVisible = " + mCurToolBarVisible);               	
        		}
    		}
    		else if (mIsLiveMode)
            {
            	CLVideoPlayer player = getPlayer();
            	if (player != null && player.isPrepared())
            	{
	            	playPauseLayout.setVisibility(View.VISIBLE);
	            	uiHandler.removeMessages(HIDE_COMPACT_UI_MSG);
	            	uiHandler.sendEmptyMessageDelayed(HIDE_COMPACT_UI_MSG, TOOLBAR_HIDE_DELAY);
            	}
            }
    	}
    }
    
    /**
     * A screen-space hit test against the thumbnail window, edges excluded; a hidden or missing
     * window never counts. The two methods below work the same way on other views.
     */
    private boolean isPointInCenterView(float x, float y)
    {
    	boolean bresume = false;
    	if (thumbnailView != null && thumbnailView.getVisibility() == View.VISIBLE)
    	{
    		int[] location = new int[2] ;
    		// Widget控件定位方式getLocationOnScreen,LocationOnScreen是基于整个屏幕位置， 
    		thumbnailView.getLocationOnScreen(location);
    		float thumbViewLeftX = location[0];
    		float thumbViewLeftY = location[1];
    		float width = thumbnailView.getWidth();
    		float height = thumbnailView.getHeight();
    		if(y > thumbViewLeftY && y < thumbViewLeftY + height && x > thumbViewLeftX && x < thumbViewLeftX + width){
    			bresume = true;
    		}
    	}
    	return bresume;
    }
    
    private boolean isPointInBottomView(float x, float y)
    {
    	boolean bresume = false;
    	if (bottomView != null && bottomView.getVisibility() == View.VISIBLE)
    	{
    		int[] location = new int[2] ;
    		// Widget控件定位方式getLocationOnScreen,LocationOnScreen是基于整个屏幕位置， 
    		bottomView.getLocationOnScreen(location);
    		float thumbViewLeftX = location[0];
    		float thumbViewLeftY = location[1];
    		float width = bottomView.getWidth();
    		float height = bottomView.getHeight();
    		if(y > thumbViewLeftY && y < thumbViewLeftY + height && x > thumbViewLeftX && x < thumbViewLeftX + width){
    			bresume = true;
    		}
    	}
    	return bresume;
    }
    
    public boolean isPointInTopView(float x, float y)
    {
    	boolean bresume = false;
    	if ((magicZoomBarLayout != null && magicZoomBarLayout.getVisibility() == View.VISIBLE))
    	{
    		int[] location = new int[2] ;
    		magicZoomBarLayout.getLocationOnScreen(location);
    		float topViewleftX = location[0];
    		float topViewleftY = location[1];
    		float width = magicZoomBarLayout.getWidth();
    		float height = magicZoomBarLayout.getHeight();
    		Logger.debug(TAG, String.format("y = %s, point_y = %s, height = %s, x = %s, point_x = %s, width = %s", y, topViewleftY, height, x, topViewleftX, width));
    		if(y > topViewleftY && y < topViewleftY + height && x > topViewleftX && x < topViewleftX + width){
    			bresume = true;
    		}
    	}
    	return bresume;
    }
    
	/**
	 * isPlaybackActive is the controller's loading state. Without a controller the helpers below
	 * return not loading, live, recording, not playing, position -1, and no device info, player or
	 * session.
	 */
	boolean isPlaybackActive()
	{
		return controller != null ? controller.isLoading() : false;
	}
	final boolean isLiveMode()
	{
		return controller != null ? controller.isLive() : true ;
	}
	final boolean isLiveAvailable2()
	{
		return controller != null ? controller.isRecording() : true;
	}
	final boolean isLiveAvailable()
	{
		return controller != null ? controller.isPlaying() : false;
	}
	final long getPlaybackPosition()
	{
		return controller != null ? controller.getPosition() : -1L;
	}
  	/**
  	 * Passes both strings to controller.setCredentials. Callers use it for the connecting text,
  	 * which does not show without a controller.
  	 */
  	private void logEvent(String category, String action)
  	{
  		if (controller != null)
    	{
    		controller.setCredentials(category, action);
    	}
  	}
	final void refreshPlayer()
	{
		if (controller != null)
    	{
			controller.refresh();    		
    	}
	}
	private DeviceInfo getDeviceInfo()
	{
		return controller != null ? controller.getDeviceInfo() : null;
	}
	final CLVideoPlayer getPlayer()
	{
		return controller != null ? controller.getPlayer() : null;
	}
	private CameraSession getPlaybackController()
	{
		return controller != null ? controller.getProxy() : null;
	}
	
	/**
	 * Cancels a queued hide so the new value is not cleared early, then queues the ratio as
	 * one-decimal text in the default locale: 1.25 becomes "1.3". hideZoomRatioDelayed schedules
	 * the hide without removing earlier ones.
	 */
	void showZoomRatio(float ratio)
	{
		uiHandler.removeMessages(UIMSG_HIDE_ZOOM_RATIO);
		Message message = new Message();
		message.what = UIMSG_SHOW_ZOOM_RATIO;
		message.obj = String.format("%.1f", ratio);
		uiHandler.sendMessage(message);
	}
	
	void hideZoomRatioDelayed(int delay)
	{
		uiHandler.sendEmptyMessageDelayed(UIMSG_HIDE_ZOOM_RATIO, delay);
	}
	
	/**
	 * While the firmware update runs, the turn-on panel hides. Otherwise the switch resets to off
	 * and the panel shows unless the camera is privately shared.
	 */
	void updateShareSwitch()
	{
		if (bitrateController.isUpdating())
		{
			hideShareView();
		}
		else
		{
			settingsSwitch.setChecked(false, false);
			if (cameraInfo.isPrivateShare())
			{
				turnOnPanel.setVisibility(View.GONE);
			}
			else
			{
				turnOnPanel.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** loadingView is bound by no player layout, so while it is null this changes nothing. */
	void setLoadingVisible(boolean visible)
	{
		if (loadingView != null)
		{
			loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	void hideShareView()
	{
		turnOnPanel.setVisibility(View.GONE);
	}
	
	/**
	 * On tablets only, the turn-on panel takes the given width and height.
	 */
	void resizeShareView(ViewGroup.MarginLayoutParams source)
	{
		if (turnOnPanel != null && DeviceUtils.isTablet(activity))
		{
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) turnOnPanel.getLayoutParams();
			params.width = source.width;
			params.height = source.height;
			turnOnPanel.setLayoutParams(params);
		}
	}
	
	boolean isManagerMode()
	{
		return timeline.isManagerMode();
	}
	
	/**
	 * The selection starts 100 ms after the centre time. The pending auto-hide is cancelled so the
	 * bars stay up while clips are managed, and onEnterManagerMode turns rotation off.
	 */
	final void enterManagerMode()
	{
		IPCamApplication.getTracker().trackEvent("Timeline_manager_enter");
		timeline.setManagerMode(true);
		timeline.setSelectedStartTime(timeline.getCenterTime() + 100L);
		statusText.setText(R.string.live_recorded_video_manager);
		currentDayText.setVisibility(View.INVISIBLE);
		actionBar.setVisibility(View.INVISIBLE);
		gotoLiveButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		rootView.findViewById(R.id.player1bar_ll_manager_actions).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.player1bar_ib_setting).setVisibility(View.GONE);
		rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.GONE);
		tipsText.setTextColor(activity.getResources().getColor(R.color.clr_black));
		currentTimeLayout.setBackgroundColor(activity.getResources().getColor(R.color.clr_camera_setting_item_normal));
		uiHandler.removeMessages(HIDE_CONTROL_UI_MSG);
		updateManagerLayout();
		onEnterManagerMode();
	}
	
	/**
	 * Restores the normal bar, re-arms the 6 s auto-hide, turns rotation back on, hides the range
	 * selector and stops playback of the selection. The bottom buttons return only in portrait.
	 */
	void leaveManagerMode()
	{
		IPCamApplication.getTracker().trackEvent("Timeline_manager_leave");
		timeline.setManagerMode(false);
		statusText.setText(cameraInfo.getName());
		currentDayText.setVisibility(View.VISIBLE);
		actionBar.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.player1bar_ll_manager_actions).setVisibility(View.GONE);
		rootView.findViewById(R.id.player1bar_ib_setting).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.GONE);
		if (!isLandscape)
		{
			rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.VISIBLE);
		}
		tipsText.setTextColor(activity.getResources().getColor(R.color.clr_white));
		currentTimeLayout.setBackgroundColor(activity.getResources().getColor(R.color.clr_grey_19));
		uiHandler.sendEmptyMessageDelayed(HIDE_CONTROL_UI_MSG, TOOLBAR_HIDE_DELAY);
		enableOrientationListener(activity);
		showTimelineSelector(false);
		onLeaveManagerMode();
	}

	/**
	 * In manager mode, a landscape phone shows the side action bar with the start and end times on
	 * either side of the play button; other cases use the bottom bar. Each label's padding moves
	 * between sides only while the target side is still 0, so repeated calls do not shift it
	 * again: a start label padded 12 left and 0 right becomes 0 and 12, and a second call leaves
	 * it.
	 */
	private void updateManagerLayout()
    {
    	if (timeline.isManagerMode())
    	{
    		if (isLandscape && !DeviceUtils.isTablet(activity))
    		{
    			rootView.findViewById(R.id.player1bar_rl_manager_actions_land).setVisibility(View.VISIBLE);
    			rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.GONE);
    			
    			{
    				View view = rootView.findViewById(R.id.player1bar_tv_manager_start_time);
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
    				params.addRule(RelativeLayout.LEFT_OF, R.id.player1bar_iv_manager_play);
    				view.setLayoutParams(params);
    				
    				if (view.getPaddingRight() == TIME_ZERO)
    				{
    					view.setPadding(0, view.getPaddingTop(), view.getPaddingLeft(), view.getPaddingBottom());
    				}
    			}
    			
    			{
    				View view = rootView.findViewById(R.id.player1bar_tv_manager_end_time);
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
    				params.addRule(RelativeLayout.RIGHT_OF, R.id.player1bar_iv_manager_play);
    				// This aligns to the parent's right edge just like the one-argument form.
    				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    				view.setLayoutParams(params);
    				
    				if (view.getPaddingLeft() == TIME_ZERO)
    				{
    					view.setPadding(view.getPaddingRight(), view.getPaddingTop(), TIME_ZERO, view.getPaddingBottom());
    				}
    			}
    		}
    		else
    		{
    			rootView.findViewById(R.id.player1bar_rl_manager_actions_land).setVisibility(View.GONE);
    			rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.VISIBLE);
    			
    			{
    				View view = rootView.findViewById(R.id.player1bar_tv_manager_start_time);
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
    				params.addRule(RelativeLayout.LEFT_OF, -1);
    				view.setLayoutParams(params);
    				
    				if (view.getPaddingLeft() == TIME_ZERO)
    				{
    					view.setPadding(view.getPaddingRight(), view.getPaddingTop(), TIME_ZERO, view.getPaddingBottom());
    				}
    			}
    			
    			{
    				View view = rootView.findViewById(R.id.player1bar_tv_manager_end_time);
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
    				params.addRule(RelativeLayout.RIGHT_OF, -1);
    				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    				view.setLayoutParams(params);
    				
    				if (view.getPaddingRight() == TIME_ZERO)
    				{
    					view.setPadding(0, view.getPaddingTop(), view.getPaddingLeft(), view.getPaddingBottom());
    				}
    			}
    		}
    	}
    }
    
    /**
     * The selector window is created once, at a height fixed by the timeline's position at that
     * moment. With a 1920 px screen, the timeline at y 1500 and density 3, y is 1920 - 1500 + 6 =
     * 426 px from the bottom. Later calls only toggle visibility, and release() removes the
     * window.
     */
    final void showTimelineSelector(boolean show)
    {
    	if (controlView == null)
		{
    		controlView = LayoutInflater.from(activity).inflate(R.layout.timeline_selector, null);
    		controlView.findViewById(R.id.selector_ll_from).setOnClickListener(new SelectorFromClickListener(this));
    		controlView.findViewById(R.id.selector_tv_to).setOnClickListener(new SelectorToClickListener(this));
    		int[] location = new int[2];
    	    timeline.getLocationOnScreen(location);
    	    
    		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    		
    		WindowManager.LayoutParams layout = new WindowManager.LayoutParams(
        			WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
        			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        	layout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        	
        	// place the selector just above the timeline
        	layout.y = DeviceUtils.getScreenHeight(activity) - location[1] + (int)(2.0F * DeviceUtils.getDensity(activity));
        	windowManager.addView(controlView, layout);
		}
    	
    	controlView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Shows the connecting text and sends setting 1815 with values -1 and 1, through the server
     * API or XMPP depending on AppConfig.useServerCommand.
     */
    final void sendCameraCommand()
	{
    	logEvent(null,activity.getString(R.string.common_connecting_msg));
    	
    	if (AppConfig.useServerCommand)
		{
    		PurchaseManager.sendRequest(cameraInfo.getSrcId(), 1815, -1, 1, new PurchaseResultListener(this));
		}
    	else
		{
    		new XmppCommandTask(cameraInfo, new SettingsRequest(1815, -1, 1), new DeviceStatusCallback(this)).execute();
		}
	}
    
    /**
     * Without a switch nothing happens. With schedule support and a saved schedule list for this
     * camera, any earlier confirm dialog is dismissed and a new one asks first; its negative
     * button gets DialogRetryListener with the requested state. With no schedule, or no schedule
     * support, the command goes out at once.
     */
    final void confirmCameraPowerToggle(boolean turnOn)
    {
    	if (settingsSwitch == null)
    	{
    		return;
    	}
    	
    	if (AppConfig.scheduleSupported || AppConfig.powerScheduleSupported)
    	{
    		if (confirmDialog != null)
    		{
    			confirmDialog.dismiss();
    			confirmDialog = null;
    		}
    		String scheduleList = PreferenceStore.getInstance(activity, "GeneralInfo").getString(cameraInfo.getSrcId() + "com.loosafe17see.ali.ScheduleListString", "");
    		boolean isScheduleEnable = !TextUtils.isEmpty(scheduleList);
 		   
    		// a saved schedule may switch the camera back, so ask before sending the command
    		if (isScheduleEnable)
    		{
    			confirmDialog = CompatUtils.createDialogBuilder(activity).create();
    			confirmDialog.setTitle(activity.getString(R.string.common_heads_up));
    			((AlertDialog) confirmDialog).setMessage(activity.getString(R.string.setting_schedule_turn_off_camera_by_manual_ed));
    			((AlertDialog) confirmDialog).setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.setting_face_got_it), new ConfirmDialogListener(this));
        		((AlertDialog) confirmDialog).setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.common_cancel), new DialogRetryListener(this, turnOn));
        		confirmDialog.show();
    		}
    		else
    		{
    			sendCameraCommand();
    		}
    	}
    	else
    	{
    		sendCameraCommand();
    	}
    }

	/**
	 * The failure dialog cannot be cancelled with back; its own buttons close it, and the help
	 * button and its divider are hidden.
	 */
	final void showUpgradeFailedDialog() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.mandatory_upgrade_failed_dialog_view, null);
		if (layout != null && cameraInfo != null) {
			final AlertDialog alertDialog = CompatUtils.createDialogBuilder(activity)
					.setTitle(activity.getString(R.string.common_oh)).setView(layout).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			Button btn_later = ((Button) layout.findViewById(R.id.mandatory_upgrade_failed_btn_later));
			View btn_way = layout.findViewById(R.id.mandatory_upgrade_failed_btn_gethelp);
			btn_way.setVisibility(View.GONE);
			layout.findViewById(R.id.mandatory_upgrade_v_divider).setVisibility(View.GONE);
			Button btn_again = ((Button) layout.findViewById(R.id.mandatory_upgrade_failed_btn_try_again));
			btn_again.setOnClickListener(new ClearAlertConfirmListener(this,alertDialog));				
			btn_later.setOnClickListener(new DismissAlertListener(this,alertDialog));			
		}
	}


	/**
	 * Switches the fullscreen button between its close and open icons.
	 */
	private void updateFullscreenIcon(boolean isFullscreen) {
		if (changeConfigIcon != null) {
			if (isFullscreen) {
				changeConfigIcon.setImageResource(R.drawable.btn_fullscreen_close);
			} else {
				changeConfigIcon.setImageResource(R.drawable.btn_fullscreen_open);
			}
		}
	}

	/**
	 * When every permission is granted, only request code 3 is handled. Any denial asks again or
	 * shows the rationale through PermissionUtils.
	 */
	public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (PermissionUtils.allGranted(grantResults)) {
			switch (requestCode) {
			case 3: {
				IPCamApplication.getTracker().trackEvent("1_Video_AudioTalk");
				refreshSensorState();

			}
				break;

			}
		} else {
			PermissionUtils.requestPermissionsOrShowRationale(activity, permissions, requestCode);
		}
	}
	
	/**
	 * EventBus delivers this on the main thread. Type 1 refreshes the face button's new-face
	 * badge; types 5 and 6 reload a gateway camera's H5 pages.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeviceEvent e) {
		if(e.getType() == 1){
			if(this.frButton != null){
				frButton.setImageResource(FaceManager.getInstance().hasNewFace() ? R.drawable.btn_player_fr_new : R.drawable.btn_player_fr);
			}
		}
		else if(e.getType() == 6 || e.getType() == 5){
			if(bannerShown && h5Adapter != null){
				h5Adapter.refresh();
			}
		}
	}

	public boolean isMenuShowing() {
		return dialogHelper != null && dialogHelper.isShown();
	}

	public void hideMenu() {
		if (dialogHelper != null && dialogHelper.isShown())
			dialogHelper.hide();
	}

	/**
	 * Shows the given time and the scheduled program whose time slot covers it.
	 */
	void showProgramAt(long val) {
		// The weekday index is Monday-based: Calendar gives Sunday 1 through Saturday 7, Sunday
		// maps to 6 and the rest to DAY_OF_WEEK - 2, so Wednesday (4) reads slot list 2. Times
		// compare as HH:mm on one parsed day, ends included, in the device zone, and the first
		// match wins. A name over four characters keeps its first three plus "...", so
		// "Mathematics" becomes "Mat... (detail)".
		String program;
		timeText.setVisibility(View.GONE);
		changxingTimeView.setVisibility(View.VISIBLE);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String hms = sdf.format(new Date(val));

		changxingTimeText.setText(hms);
		sdf = new SimpleDateFormat("HH:mm");
		String current_time = sdf.format(new Date(val));
		Logger.log("MediaPlayerController", "current_time is " + current_time);

		Date date = new Date(val);
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(date);
		int mWay = mCalendar.get(Calendar.DAY_OF_WEEK);

		ArrayList<TimeSlot> timeslots;
		if (mWay == 1) { // 星期日
			Logger.log("MediaPlayerController", "周日");
			timeslots = TimeSlotCache.getInstance().getSlots(6);
		} else {
			Logger.log("MediaPlayerController", "周：" + (mWay - 1));
			timeslots = TimeSlotCache.getInstance().getSlots(mWay - 2);
		}
		program = "";
		for (int i = 0; i < timeslots.size(); i++) {
			String start_time = timeslots.get(i).getStartTime();
			String end_time = timeslots.get(i).getEndTime();
			SimpleDateFormat sdfOne = new SimpleDateFormat("HH:mm");

			try {
				if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {

					Date now_time = sdfOne.parse(current_time);
					Date date1 = sdfOne.parse(start_time);
					Date date2 = sdfOne.parse(end_time);
					long cur_time = now_time.getTime();
					long time_one = date1.getTime();
					long time_two = date2.getTime();
					Logger.log("MediaPlayerController", "curTime is " + cur_time);
					Logger.log("MediaPlayerController", "startTime is " + time_one);
					Logger.log("MediaPlayerController", "endTime is " + time_two);
					if (cur_time >= time_one && cur_time <= time_two) {
						String cc = timeslots.get(i).getName();
						if (cc.length() <= 4) {
							program = timeslots.get(i).getName() + " (" + timeslots.get(i).getDetail() + ")";
						} else {
							program = timeslots.get(i).getName().substring(0, 3) + "..." + " (" + timeslots.get(i).getDetail() + ")";
						}
						break;

					}

				}
			} catch (ParseException e) {
				// A parse failure blanks the text, but the loop goes on and the final setText
				// below overwrites it.
				msgText.setText("");
				Logger.log("MediaPlayerController", "格式不正确");
			}

		}
		msgText.setText(program);

	}
	
	/**
	 * Moves the time label right of the visible event icons.
	 */
	final void adjustTimeLabelMargin() {
		// Density is cast to int before multiplying, so 2.75 counts as 2. With icons 36 px wide,
		// no icon gives 20 px, two give 72 + 2*8*3 = 120 px, and three give 108 + 2*5*4 = 148 px.
		int count = 0;
		if (faceEventIcon.getVisibility() == View.VISIBLE)
			++count;
		if (motionEventIcon.getVisibility() == View.VISIBLE)
			++count;
		if (bottomIcon.getVisibility() == View.VISIBLE)
			++count;
		Drawable d = activity.getResources().getDrawable(R.drawable.ico_motion);
		int w = d.getIntrinsicWidth();
		Logger.log("MediaPlayerController", "motion width is " + w);
		ViewGroup.MarginLayoutParams child_timeseek_layout = (ViewGroup.MarginLayoutParams) changxingTimeText.getLayoutParams();
		if (count == 0)
			child_timeseek_layout.leftMargin = (int) DeviceUtils.getDensity(activity) * 10;
		else if (count < 3)
			child_timeseek_layout.leftMargin = count * w + (int) DeviceUtils.getDensity(activity) * 8 * (count + 1);
		else
			child_timeseek_layout.leftMargin = count * w + (int) DeviceUtils.getDensity(activity) * 5 * (count + 1);

		changxingTimeText.setLayoutParams(child_timeseek_layout);

	}
	
	void setCallback(PlaybackListener callback) {
		this.callback = callback;
	}

	int getSelectedRange() {
		return controlMode;
	}

	void setSelectedRange(int range) {
		this.controlMode = range;
	}

	boolean isControlsHidden() {
		return controlsHidden;
	}
	View getLeftView(){
		return leftButton;
	}
	View getRightView(){
		return optionIcon;
	}
	/**
	 * In hidden-controls mode, the cruise button's background follows revolveActive and the
	 * callback is told; callback must be set by then.
	 */
	void updateToggleState() {
		if (isControlsHidden()) {
			if (revolveActive) {
				backgroundButton.setBackgroundResource(R.drawable.add_revolve_p);
			} else {
				backgroundButton.setBackgroundResource(R.drawable.add_revolve_n);
			}
			callback.onRevolveChanged(revolveActive);
		}
	}

	/**
	 * Only a showing dialog is dismissed before being replaced. Continue goes to
	 * DismissAndResetListener, and cancel only dismisses.
	 */
	final void showDeleteConfirmDialog() {
		if (deleteConfirmDialog != null) {
			if (deleteConfirmDialog.isShowing()) {
				deleteConfirmDialog.dismiss();
				deleteConfirmDialog = null;
			}
		}
		deleteConfirmDialog = CompatUtils
				.createDialogBuilder(activity)
				.setTitle(activity.getResources().getString(R.string.common_careful))
				.setMessage(activity.getResources().getString(R.string.live_delete_shared_camera_ed))
				.setPositiveButton(activity.getResources().getString(R.string.common_btn_continue),
						new DismissAndResetListener(this))
				.setNegativeButton(activity.getResources().getString(R.string.common_btn_cancel), new DismissOnlyListener(this)).create();
		deleteConfirmDialog.show();
	}

	/**
	 * Shows the shared progress dialog and deletes the share in a background task, using the
	 * source id and share id.
	 */
	final void deleteSharedCamera() {
		DeviceUtils.showProgressDialog(activity);
		String userId = cameraInfo.getSrcId();
		String snNumber = cameraInfo.getShareId();
		new ShareTaskAsyncTask(this,userId,snNumber).execute(new Void[0]);
	}

	/**
	 * Needs PTZ support in the feature bits and an image type of 1.
	 */
	boolean isPtzCapable() {
		return PtzUtils.supportsPtz(cameraInfo.getPtzFeature()) && 1 == cameraInfo.getImageType();
	}


	/**
	 * Fills three wheels for picking a time within the timeline's visible days. Dates run oldest
	 * first, one per 24 h back from now. curHour and curMinute are one past the current hour and
	 * minute, so at 14:07 the hour wheel lists "00" to "14" and the minute wheel "00" to "07".
	 * With a single visible day each wheel gets one unpadded entry such as "14" and "7". Every
	 * wheel starts on its last item.
	 */
	final void showTimeSelectDialog() {
		
		long currentTimeMillis = System.currentTimeMillis();
		ArrayList<Long> timeList = new ArrayList<Long>();
		dateList.clear();
		// one entry per day of the timeline, oldest first
		for (int i = Timeline.visibleDays - 1; i >= 0; i--) {
			long time = currentTimeMillis - i * 86400000L;
			Date date = new Date(time);
			timeList.add(time);
			dateList.add(dateFormat.format(date));
		}
		String cur_play_date = dateTimeFormat.format(new Date(currentTimeMillis));
		Logger.log("MediaPlayerController", "cur_play_date is " + cur_play_date);
		try {
			Date date = dateTimeFormat.parse(cur_play_date);
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(date);
			curYear = mCalendar.get(Calendar.YEAR);
			curHour = mCalendar.get(Calendar.HOUR_OF_DAY) + 1;
			Logger.log("MediaPlayerController", "curHourIndex is " + hourIndex);
			curMinute = mCalendar.get(Calendar.MINUTE) + 1;
			Logger.log("MediaPlayerController", "curMinuteIndex is " + minuteIndex);
		} catch (ParseException e) {
			Logger.log("MediaPlayerController", "ParseException date invalid");
		}
		// startHour and startMinute hold the clock time visibleDays days before now.
		long startT = currentTimeMillis - Timeline.visibleDays * 86400000L;
		cur_play_date = dateTimeFormat.format(new Date(startT));
		Logger.log("MediaPlayerController", "start_date_time is " + cur_play_date);
		try {
			Date date = dateTimeFormat.parse(cur_play_date);
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(date);
			startHour = mCalendar.get(Calendar.HOUR_OF_DAY);
			Logger.log("MediaPlayerController", "startHourIndex is " + startHour);
			startMinute = mCalendar.get(Calendar.MINUTE);
			Logger.log("MediaPlayerController", "startMinuteIndex is " + startMinute);
		} catch (ParseException e) {
			Logger.log("MediaPlayerController", "ParseException date invalid");
		}
		// init timeline_select_time_dialog
		confirmDialog = new Dialog(activity, R.style.FullscreenDialog);
		View timeSelectDialog = LayoutInflater.from(activity).inflate(R.layout.timeline_select_time_dialog, null);
		// confirmDialog is reused here, and hideControls checks it, so the bars stay up while this
		// picker is open.
		confirmDialog.setContentView(timeSelectDialog);
		confirmDialog.setCancelable(true);
		confirmDialog.show();
		int screenWidth = DeviceUtils.getScreenWidth(activity);
		int screenHeight = DeviceUtils.getScreenHeight(activity);
		// The dialog spans the shorter screen side and is 230 dp tall, 690 px at density 3, pinned
		// to the bottom.
		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) timeSelectDialog.getLayoutParams();
		layout.height = (int) (230 * displayMetrics.density);
		layout.width = screenWidth < screenHeight ? screenWidth : screenHeight;
		layout.gravity = Gravity.BOTTOM | Gravity.CENTER;
		timeSelectDialog.setLayoutParams(layout);
		final AbstractWheel dateWheel = (AbstractWheel) timeSelectDialog
				.findViewById(R.id.timeline_select_time_dialog_sw_date);
		final AbstractWheel hourWheel = (AbstractWheel) timeSelectDialog
				.findViewById(R.id.timeline_select_time_dialog_sw_hour);
		final AbstractWheel minuteWheel = (AbstractWheel) timeSelectDialog
				.findViewById(R.id.timeline_select_time_dialog_sw_minute);
		// Date Picker
		dateWheel.setVisibleItems(3); // Number of items
		dateAdapter = new TimelineSelectAdapter(this, activity);

		dateAdapter.setItems(dateList);
		dateWheel.setViewAdapter(dateAdapter);
		dateWheel.setCurrentItem(dateList.size() - 1);
		dateIndex = dateList.size() - 1;
		// The date wheel's listener gets all three wheels, the hour wheel's gets the hour and
		// minute wheels, and the minute wheel's gets only itself.
		dateWheel.addScrollingListener(new HourWheelScrollListener(this,dateWheel, hourWheel, minuteWheel));
		// Hour Picker
		hourWheel.setVisibleItems(3); // Number of items
		hourAdapter = new TimelineSelectAdapter(this, activity);
		hourList.clear();
		if (Timeline.visibleDays > 1) {
			for (int i = 0; i < curHour; i++) {
				if (i < 10) {
					hourList.add("0" + i);
				} else {
					hourList.add("" + i);
				}
			}
		} else {
			hourList.add("" + (curHour - 1));
		}
		hourAdapter.setItems(hourList);
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setCurrentItem(hourList.size() - 1);
		hourIndex = hourList.size() - 1;
		hourWheel.addScrollingListener(new MinuteWheelScrollListener(this,hourWheel, minuteWheel));
		// Minute Picker
		minuteWheel.setVisibleItems(3); // Number of items
		minuteAdapter = new TimelineSelectAdapter(this, activity);
		minuteList.clear();
		if (Timeline.visibleDays > 1) {
			for (int i = 0; i < curMinute; i++) {
				if (i < 10) {
					minuteList.add("0" + i);
				} else {
					minuteList.add("" + i);
				}
			}
		} else {
			minuteList.add("" + (curMinute - 1));
		}
		minuteAdapter.setItems(minuteList);
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCurrentItem(minuteList.size() - 1);
		minuteIndex = minuteList.size() - 1;
		minuteWheel.addScrollingListener(new DayWheelScrollListener(this,minuteWheel));
		((TextView) timeSelectDialog.findViewById(R.id.timeline_select_time_dialog_tv_cancel))
				.setOnClickListener(new CancelClickListener(this));
		((TextView) timeSelectDialog.findViewById(R.id.timeline_select_time_dialog_tv_confirm))
				.setOnClickListener(new ConfirmTimeClickListener(this));
	}

	/**
	 * Needs timeline bound. The banner takes half the screen width, and the banner height minus
	 * the timeline's scale area. Service status 1 loads banner kind "2"; any other status shows
	 * the half banner. Both paths restart the timeline runnable.
	 */
	public void setupBanner() {
		if (AppConfig.enableTimelineBanner) {
			this.bottomTimelineView = rootView.findViewById(R.id.player1bar_bottom_rl_timeline_banner);
			this.bannerFlipper = (CLBannerViewFlipper) rootView.findViewById(R.id.player1bar_banner_flipper);
			this.bannerFlipper.setBannerViewFlipperCallback(new BannerClickListener(this));
			ViewGroup.LayoutParams bottomLayoutParams = this.bottomTimelineView.getLayoutParams();
			final int bannerStatus = this.cameraInfo.getServiceStatus();
			bottomLayoutParams.width = DeviceUtils.getScreenWidth(IPCamApplication.getAppContext()) / 2;
			bottomLayoutParams.height = activity.getResources().getDimensionPixelSize(
					R.dimen.timeline_banner_height_complete)
					- timeline.getScaleBottom();
			this.bottomTimelineView.setLayoutParams(bottomLayoutParams);
			if (bannerStatus == 1) {
				new BannerLoadTask(cameraInfo.getSrcId(), "2", bannerCallback).execute(new Void[0]);
				startTimelineRefresh();
			} else {
				showHalfBanner();
				startTimelineRefresh();
			}
		}
	}


	/**
	 * Status 2 with days left shows an expiring notice that counts today. 0 days left reads "1"
	 * with the singular unit, and 1 left reads "2" with the plural; negative days hide the bar.
	 * Kind "3" banners load either way, and other statuses hand the half view to
	 * MissedEventLoadTask.
	 */
	private void showHalfBanner() {
		Context ctx = IPCamApplication.getAppContext();
		View halfView = LayoutInflater.from(ctx).inflate(R.layout.layout_timeline_banner_half, null);
		ImageView iconView = (ImageView) halfView.findViewById(R.id.player1bar_bottom_iv_add);
		TextView warningView = (TextView) halfView.findViewById(R.id.player1bar_bottom_tv_expiring);
		TextView daysView = (TextView) halfView.findViewById(R.id.player1bar_bottom_tv_expiring_days);
		TextView unitView = (TextView) halfView.findViewById(R.id.player1bar_bottom_tv_expiring_unit);
		View dividerView = halfView.findViewById(R.id.player1bar_bottom_tv_expiring_add_divider);
		if (cameraInfo.getServiceStatus() == 2) {
			if (cameraInfo.getRemainingDaysToBeExpire() >= 0) {
				this.bottomTimelineView.setVisibility(View.VISIBLE);
				warningView.setText(ctx.getString(R.string.live_packages_expiring_days));
				if (cameraInfo.getRemainingDaysToBeExpire() > 0) {
					unitView.setText(ctx.getString(R.string.live_packages_unit_days));
				} else {
					unitView.setText(ctx.getString(R.string.live_packages_unit_day));
				}
				daysView.setText(String.format(ctx.getString(R.string.live_packages_how_many_day),
						(cameraInfo.getRemainingDaysToBeExpire() + 1) + ""));
				this.bannerFlipper.addView(halfView);
			} else {
				this.bottomTimelineView.setVisibility(View.GONE);
			}
			new BannerLoadTask(this.cameraInfo.getSrcId(), "3", this.bannerCallback).execute(new Void[0]);
		} else {
			MissedEventLoadTask missedEventTask = new MissedEventLoadTask(this,unitView, ctx, iconView, dividerView,daysView, halfView);
			missedEventTask.execute(new Void[0]);
			warningView.setText(ctx.getString(R.string.live_packages_miss_warning_msg_today));
		}
	}

	private void initBannerHelper() {
		if (bannerHelper == null) {
			bannerHelper = new Mp4Recorder();
			bannerHelper.init();
		}
	}

    /**
     * Binds and wires the main bar inside rootView. Later methods assume the fields set here
     * exist, but AppConfig flags and camera features hide or skip several views, so some fields
     * stay null in those setups. The last calls need timeline and the PTZ panel already bound, so
     * they come after everything else.
     */
    private void initBottomBar() {
        View root = rootView;
        liveDrawerView = (DrawerView) root.findViewById(R.id.player1bar_bottom_dv);
        liveDrawerView.setOnClickListener(new DrawerClickListener(this));
        // Light control wins over acousto-optic. A camera with neither has the drawer hidden,
        // though its control listener is still set.
        if (cameraInfo.isSupportLightControl()) {
            liveDrawerPresenter = new DrawerPresenterImpl(liveDrawerView,
                    DrawerStyle.LIGHT,
                    cameraInfo.getLightControlFeature(),
                    cameraInfo.getLightControlValue());
        } else if (cameraInfo.isSupportAcoustoOptic()) {
            liveDrawerPresenter = new DrawerPresenterImpl(liveDrawerView,
                    DrawerStyle.ACOUSTOOPTIC,
                    cameraInfo.getAcoustoOpticFeature(),
                    cameraInfo.getAcoustoOpticValue());
        } else {
            liveDrawerView.setVisibility(View.GONE);
        }
        liveDrawerView.setControlListener(new DrawerStateListener(this));
        mainSwitcher = (ViewSwitcher) root.findViewById(R.id.player1bar_vs_main);
        // anchorLayout and topOverlayLayout are the same toolbar view.
        topOverlayLayout = anchorLayout = (RelativeLayout) root.findViewById(R.id.player1bar_toolbar);
        bottomOverlayLayout = (RelativeLayout) root.findViewById(R.id.player_controler);
        buttonBar = (LinearLayout) root.findViewById(R.id.player1bar_btns);
        actionBar = (ViewGroup) root.findViewById(R.id.player_actionbar);


        audioToggle = (ToggleButton) root.findViewById(R.id.voice);
        fullscreenToggle = (ToggleButton) root.findViewById(R.id.player1bar_tb_fullscreen);
        screenshotButton = (ImageButton) root.findViewById(R.id.screenshot);
        recordToggle = (ToggleButton) root.findViewById(R.id.record);
        recordingTimeText = (TextView) root.findViewById(R.id.recording_time);

        timeline = (Timeline) root.findViewById(R.id.timeline);
        // An active service gets its service days; an expired camera with SD support, or SD card
        // playback, gets 30.
        if (!cameraInfo.isExpired() && !cameraInfo.isPlayRecordWithSDCard()) {
            timeline.setRecordDays(cameraInfo.getServiceDays());
        } else if ((cameraInfo.isExpired() && cameraInfo.isSupportSdcard()) || cameraInfo.isPlayRecordWithSDCard()) {
            timeline.setRecordDays(30);
        }
        currentTimeLayout = (RelativeLayout) root.findViewById(R.id.player1_ll_current_time);

        lightZoomSeekBar = (CustomVerticalSeekBar) findView(R.id.vsb_light_zoom);
        lightZoomSeekBar.setOnSeekBarChangeListener(new OpticalZoomSeekListener(this));
        actionBarLayout = findView(R.id.rl_action_bar);
        actionBarLayout.setVisibility(isShareMode ? View.GONE : View.VISIBLE);
        magicZoomBarLayout = (RelativeLayout) findView(R.id.rl_magic_zoom_bar);
        lightZoomSeekBar.setProgress(cameraInfo.getOpticalZoomValue());
        bottomCenterLayout = (LinearLayout) findView(R.id.ll_vsb_light_zoom);
        opticalZoomBar = root.findViewById(R.id.player1bar_bottom_ll_right);
        timeline.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(cameraInfo.getTimeZone())));
        timeline.setIs24Hour(DeviceUtils.is24HourFormat(activity));
        // The timeline reports to TimelineSectionListener, which refreshListener also keeps.
        timeline.setDelegate(refreshListener = new TimelineSectionListener(this, root));
        timelineContainer = root.findViewById(R.id.loutArchLoader);

        // Mute toggle, its state is kept in the preferences
        if (AppConfig.enableVoice && cameraInfo.hasMicrophone()) {
            PreferenceStore storage = PreferenceStore.getInstance(activity, "GeneralInfo");
            if (storage.getBoolean("LivePreviewMute", false)) {
                audioToggle.setChecked(true);
            }
            audioToggle.setOnCheckedChangeListener(new MuteToggleListener(this, storage));
        } else {
            root.findViewById(R.id.player1bar_rl_voice).setVisibility(View.GONE);
        }

        // The fullscreen row needs both the config flag and the rotation sensor.
        if (!AppConfig.enableFullscreen || !sensorEnabled) {
            root.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
        }

        duplexTalkToggle = (ToggleButton) root.findViewById(R.id.player1bar_tb_talk);
        if (isSupported()) {
            if (duplexMode)
                duplexTalkToggle.setBackgroundResource(R.drawable.btn_talk_duplex_dial_style);
        }

        // The talk toggle starts disabled and unclickable until updateTalkControls enables it.
        // content, which refreshSensorState and showAudioTips use, is bound only here.
        if (AppConfig.enableAudioTalk && cameraInfo.hasMicrophone()) {
            content = root.findViewById(R.id.player1bar_ll_audio_talk_tips);
            content.setOnClickListener(new AudioTalkTipsClickListener(this));
            duplexTalkToggle.setEnabled(false);
            duplexTalkToggle.setClickable(false);
            duplexTalkToggle.setOnClickListener(new AudioTalkClickListener(this));
            root.findViewById(R.id.player1bar_audiotalk_close).setOnClickListener(new ActionClickListener(this));
        } else {
            root.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
            if (canShowControls()) {
                findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
            }
        }

        if (AppConfig.enableScreenshot) {
            tipsText = (TextView) activity.findViewById(R.id.player1bar_tv_tips);
            root.findViewById(R.id.player1bar_ll_snapshot).setOnTouchListener(new ControlTouchListener(this));
        } else {
            root.findViewById(R.id.player1bar_rl_screenshot).setVisibility(View.GONE);
        }

        if (AppConfig.enableManualRecord) {
            recordMsgText = (TextView) activity.findViewById(R.id.player1bar_tv_record_msg);
            recordToggle.setOnCheckedChangeListener(new CaptureSaveHandler(this));
        } else {
            root.findViewById(R.id.player1bar_rl_manual_record).setVisibility(View.GONE);
        }

        if (!AppConfig.enableDial) {
            root.findViewById(R.id.player1bar_rl_dial).setVisibility(View.GONE);
        }
        magicZoomToggle = (ToggleButton) root.findViewById(R.id.magic_zoom);
        if (AppConfig.supportMagicZoom) {
            root.findViewById(R.id.player1bar_rl_magic_zoom).setOnClickListener(new MagicZoomClickListener(this));
        } else {
            root.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.GONE);
        }

        followButton = (ImageButton) root.findViewById(R.id.player1bar_ib_follow);
        root.findViewById(R.id.player1bar_rl_follow).setVisibility(View.GONE);
        eventButton = (ImageButton) root.findViewById(R.id.player1bar_ib_event);
        eventButton.setOnClickListener(new EventsButtonClickListener(this));
        favoritesButton = (ImageButton) root.findViewById(R.id.player1bar_ib_favorites);
        favoritesButton.setOnClickListener(new CloudVideosButtonListener(this));

        if (isSupported()) {
            cruiseButton = (ImageButton) root.findViewById(R.id.player1bar_ib_cruise);
            cruiseButton.setOnClickListener(new RevolveToggleListener(this));
        }
        leftButton = (ImageButton) root.findViewById(R.id.player1bar_ib_shop);
        // In hidden-controls mode the left button gets its own listener; otherwise it opens
        // service or purchase like the shop text.
        leftButton.setOnClickListener(controlsHidden ? new LeftButtonClickListener(this) : new ServiceOrPurchaseClickListener(this));

        // None of the toolbar features is available: turn the toolbar off
        if (!((AppConfig.enableVoice && cameraInfo.hasMicrophone()) ||
                AppConfig.enableScreenshot ||
                AppConfig.enableManualRecord ||
                AppConfig.enableDial ||
                (AppConfig.enablePtz && cameraInfo.getPtzFeature() > 0))) {
            // This writes a shared static flag, so the toolbar stays off for every later
            // controller in the process.
            AppConfig.enableToolbar = false;
        }
        liveStatusText = (TextView) root.findViewById(R.id.player1bar_tv_maintitle);
        liveStatusText.setText(cameraInfo.getName());
        liveStatusText.setOnClickListener(new BackClickListener(this));
        closeButton = (ImageButton) root.findViewById(R.id.player1bar_ib_close);
        centerButtonsLayout = (LinearLayout) root.findViewById(R.id.player1bar_ll_center_buttons);

        // canShowControls() is true here for PTZ-allowed cameras, because controller is still
        // null.
        if (canShowControls()) {
            changeConfigIcon = (ImageView) root.findViewById(R.id.player1bar_ib_change_config);
            if (bannerShown && !isShareMode) {
                changeConfigIcon.setVisibility(View.GONE);
            } else {
                changeConfigIcon.setOnClickListener(new FullscreenClickListener(this));
            }
        }

        fullscreenButton = (ImageButton) findView(R.id.player1bar_ib_fullscreen);

        containerLayout = (LinearLayout) findView(R.id.player1bar_ll_container_l);
        optionIcon = (ImageView) root.findViewById(R.id.player1bar_ib_setting);
        // Share mode shows a delete icon, an updatable camera the update badge, and other cameras
        // the plain settings icon; one listener serves all three.
        if (isShareMode) {
            optionIcon.setImageResource(R.drawable.btn_share_delete);
        } else if (cameraInfo.isUpdatable()) {
            optionIcon.setImageResource(R.drawable.btn_menu_setting_update);
        } else {
            optionIcon.setImageResource(R.drawable.btn_menu_setting);
        }
        optionIcon.setOnClickListener(new MoreMenuClickListener(this));

        volumeIcon = (ImageView) this.rootView.findViewById(R.id.player1bar_bottom_iv_volume);

        statusText = (TextView) root.findViewById(R.id.player1bar_text_zoompercent);
        // Makes the label visible and starts a 250 ms fade from 0 to 0, so it stays transparent;
        // the listener gets end alpha 0.
        fadeView(statusText, 0, 0);
        surfaceZoomText = (TextView) root.findViewById(R.id.tv_surface_zoom);
        surfaceZoomText.setVisibility(View.INVISIBLE);
        timeText = (TextView) root.findViewById(R.id.player1bar_text_time);
        changxingTimeView = root.findViewById(R.id.changxing_player1bar_text_time);
        changxingTimeText = (TextView) root.findViewById(R.id.changxing_player1bar_text_time_time);
        changxingCourseText = (TextView) root.findViewById(R.id.changxing_player1bar_text_time_course);
        if (AppConfig.deviceType == DeviceType.ChangXing) {
            timeText.setVisibility(View.GONE);
            changxingTimeView.setVisibility(View.VISIBLE);
        }
        ptzTimeText = (TextView) root.findViewById(R.id.player1bar_ptz_text_time);
        motionEventIcon = (ImageView) root.findViewById(R.id.player1bar_event_motion);
        faceEventIcon = (ImageView) root.findViewById(R.id.player1bar_event_face);
        bottomIcon = (ImageView) root.findViewById(R.id.player1bar_event_sound);
        refreshLayout = (LinearLayout) root.findViewById(R.id.player1bar_ll_refresh);
        refreshLayout.setOnClickListener(new StopFlowSaverClickListener(this));
        turnOnPanel = root.findViewById(R.id.player1bar_ll_turnon);
        settingsSwitch = (SettingsSwitch) root.findViewById(R.id.player1bar_ss_turnon);
        turnOnPanel.setVisibility(View.GONE);
        settingsSwitch.setOnCheckedChangeListener(new PowerToggleListener(this));
        replayLayout = (LinearLayout) root.findViewById(R.id.player1bar_ll_replay);
        replayLayout.findViewById(R.id.player_replay).setOnClickListener(new PlayCameraDataClickListener(
                this
        ));
        replayLayout.findViewById(R.id.player_play).setOnClickListener(new SnapshotClickListener(
                this
        ));

        currentDayText = (TextView) root.findViewById(R.id.current_day);
        currentDayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(
                sensorEnabled ? R.dimen.testSize12 : R.dimen.testSize20));
        String dateStr = TimeFormatter.formatDay(activity, System.currentTimeMillis());
        currentDayText.setText(dateStr);
        currentDayText.setOnClickListener(new DateClickListener(this));
        gotoLiveButton = (ImageButton) root.findViewById(R.id.goto_live);
        gotoLiveButton.setEnabled(false);
        gotoLiveButton.setOnClickListener(new GoLiveClickListener(this));
        centerControl = root.findViewById(R.id.player1bar_eventplay);
        // The event play button hides when the activity was opened from the events page.
        centerControl.setVisibility(eventHidden ? View.GONE : View.VISIBLE);
        centerControl.setOnClickListener(new OpenEventsClickListener(this));

        favoritesView = root.findViewById(R.id.player1bar_favorites);
        favoritesView.setVisibility(View.VISIBLE);
        favoritesView.setOnClickListener(new CloudVideosClickListener(this));
        shopText = (TextView) root.findViewById(R.id.player1bar_shop);
        if (AppConfig.deviceType == DeviceType.ChangXing) {
            shopText.setText(activity.getResources().getString(R.string.live_changxing_dvr_plan_title));
        }
        // The shop text needs purchase support, the "SupportDVRPlan" preference and a camera that
        // allows purchase.
        if (AppConfig.enablePurchase && autoRefresh && cameraInfo.allowPurchase()) {
            shopText.setOnClickListener(new ServiceOrPurchaseClickListener(this));
        } else {
            shopText.setVisibility(View.GONE);
        }

        bannerBar = root.findViewById(R.id.player1bar_help);

        frButton = (ImageButton) root.findViewById(R.id.player1bar_fr);
        frButton.setImageResource(FaceManager.getInstance().hasNewFace() ? R.drawable.btn_player_fr_new : R.drawable.btn_player_fr);

        if (AppConfig.enableFaceRecognition) {
            root.findViewById(R.id.player1bar_rl_fr).setVisibility((isLandscape && shouldHideFaceRecognition()) ? View.GONE : View.VISIBLE);
            root.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
            frButton.setOnClickListener(new FaceRecognitionClickListener(this));
        } else {
            root.findViewById(R.id.player1bar_rl_fr).setVisibility(View.GONE);
        }
        addButton = (ImageButton) root.findViewById(R.id.player1bar_ib_save);
        if (AppConfig.enableEventSave) {
            addButton.setEnabled(false);
            addButton.setOnClickListener(new SaveEventClickListener(this));
        } else {
            root.findViewById(R.id.player1bar_rl_event_save).setVisibility(View.GONE);
        }

        clipButton = (ImageButton) root.findViewById(R.id.player1bar_ib_back15s);
        playPauseLayout = (LinearLayout) root.findViewById(R.id.player1bar_ll_playpause);
        playPauseLayout.setVisibility(View.GONE);
        if (AppConfig.enableBack15s) {
            clipButton.setEnabled(false);
            clipButton.setOnClickListener(new RewindClickListener(this));
            // hemuEventButton and playPauseButton are one view, which updatePlayingState marks
            // selected; it starts selected.
            hemuEventButton = playPauseButton = (ImageButton) root.findViewById(R.id.player_playpause);
            playPauseButton.setSelected(true);

            if (playPauseButton != null) {
                playPauseButton.requestFocus();

                playPauseButton.setOnClickListener(new PlayingStateClickListener(this));
            }
        } else {
            root.findViewById(R.id.player1bar_rl_back15s).setVisibility(View.GONE);
        }

        expandButton = (ImageButton) root.findViewById(R.id.timeline_zoom);
        expandButton.setOnClickListener(new TimelineZoomClickListener(this));
        expandButton.setVisibility(View.GONE);

        if (AppConfig.enableBitrateSwitch) {
            root.findViewById(R.id.player1_rl_hd_mask).setOnClickListener(new ZoomBarClickListener(
                    this));
            ((TextView) root.findViewById(R.id.player1_tv_current_biterate))
                    .setOnClickListener(new CurrentBitrateClickListener(this));
            root.findViewById(R.id.player1_tv_sd).setOnClickListener(new SdBitrateClickListener(this));
            root.findViewById(R.id.player1_tv_auto).setOnClickListener(new AutoBitrateClickListener(this));
            root.findViewById(R.id.player1_tv_hd).setOnClickListener(new HdBitrateClickListener(this));

            // The label starts from the camera's HD value with the chooser closed.
            updateBitrateLabel(cameraInfo.getHDVideo());
            showBitrateLabel();
        } else {
            root.findViewById(R.id.player1_rl_biterate).setVisibility(View.GONE);
        }

        //人脸选择
        if (AppConfig.enableFaceRecognition) {
            personListLayout = (LinearLayout) root.findViewById(R.id.player1bar_ll_person_list);
        }

        if (AppConfig.enableCurrentTimeAction) {
            currentTimeLayout.setOnClickListener(new CurrentTimeClickListener(this));
        }

        // Gateway cameras get the H5 pager. Its page comes from IOTDeviceManager's map by source
        // id, or page 0 when none is stored.
        if (bannerShown) {
            this.pager = (ViewPager) this.rootView.findViewById(R.id.player1bar_bottom_vp_h5_pages);
            this.pager.setOnPageChangeListener(new H5PageChangeListener(this));
            this.pager.setVisibility(View.VISIBLE);
            h5Adapter = new H5PagerAdapter(activity, this, cameraInfo);
            this.pager.setAdapter(h5Adapter);
            IOTDeviceManager.getInstance();
            if (IOTDeviceManager.getHashMap().get(cameraInfo.getSrcId()) != null) {
                IOTDeviceManager.getInstance();
                Logger.info("MediaPlayerController",
                        "h5 index = " + String.valueOf(IOTDeviceManager.getHashMap().get(cameraInfo.getSrcId())));
                ViewPager pager = this.pager;
                IOTDeviceManager.getInstance();
                pager.setCurrentItem(IOTDeviceManager.getHashMap().get(cameraInfo.getSrcId()));
            } else {
                this.pager.setCurrentItem(0);
            }
        }

        shareCancelButton = (ImageButton) root.findViewById(R.id.public_player_btn_share_cancel_l);
        shareCancelButton.setOnClickListener(new ShareCancelButtonListener(this));

        resetZoomIcons();
        // These three read views bound above; setupBanner and the divider also need timeline.
        bindPtzListeners(root);
        bindActionListeners(root);
        setupBanner();
        updateTimelineDividerHeight();
    }


    /**
     * A chosen segment uses the typed lookup and otherwise the plain clip lookup, both at the
     * timeline's play time.
     */
    TimelineItem getPlayTimeInfo() {
        return hasSelectedSegment() ? timelineDataSource.getClipWithTypeAt(timeline.getCurrentPlayTime()) : timelineDataSource.getClipAt(timeline.getCurrentPlayTime());
    }

    /**
     * Switches the bar between two sets. With hasAudio, the talk slot shows when configured, and
     * the save, back-15 s and go-live controls hide and disable. Without it those return, and the
     * clip, save and fullscreen buttons follow isTalkMode, with clip also requiring an unexpired
     * camera not playing from SD card. updateLiveIndicator always follows with the hasAudio flag.
     */
    void showToolsBar(boolean hasAudio, boolean isTalkMode) {
        if (hasAudio) {
            showPlayPauseLayout = false;
            // Any queued UIMSG_PLAY_THUMBNAIL is dropped before switching layouts; hideControls drops it
            // too.
            uiHandler.removeMessages(UIMSG_PLAY_THUMBNAIL);
            rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(AppConfig.enableAudioTalk && cameraInfo.hasMicrophone() ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_back15s).setVisibility(View.GONE);
            gotoLiveButton.setVisibility(View.GONE);
            gotoLiveButton.setEnabled(false);
            clipButton.setEnabled(false);
            addButton.setEnabled(false);
            if (canShowControls()) {
                if (AppConfig.enableAudioTalk && cameraInfo.hasMicrophone() && cameraInfo.isModelSupported()) {
                    findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.VISIBLE);

                    findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.GONE);

                    findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
                }
                findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
                findView(R.id.player1bar_bottom_iv_ptz_hemu).setVisibility(!isPtzCapable() ? View.GONE : View.VISIBLE);
            }
        } else {
            rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(AppConfig.enableEventSave ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.player1bar_rl_back15s).setVisibility(AppConfig.enableBack15s ? View.VISIBLE : View.GONE);
            // Go-live hides while a live refresh is pending and is disabled while the update panel
            // shows.
            gotoLiveButton.setVisibility(isLiveRefreshPending ? View.GONE : View.VISIBLE);
            gotoLiveButton.setEnabled(!bitrateController.isVisible());
            if (cameraInfo.isExpired() || cameraInfo.isPlayRecordWithSDCard()) {
                clipButton.setEnabled(false);
            } else {
                clipButton.setEnabled(isTalkMode);
            }
            addButton.setEnabled(isTalkMode);
            fullscreenButton.setEnabled(isTalkMode);
            if (canShowControls()) {
                findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
                findView(R.id.player1bar_bottom_rl_talking).setVisibility(View.GONE);
                if (AppConfig.enableEventSave) {
                    findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.VISIBLE);
                    if (cameraInfo.isExpired() || cameraInfo.isPlayRecordWithSDCard()) {
                        findView(R.id.player1bar_bottom_iv_clip).setEnabled(false);
                    } else {
                        findView(R.id.player1bar_bottom_iv_clip).setEnabled(isTalkMode);
                    }
                    findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.VISIBLE);

                } else {
                    findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
                    findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.GONE);
                }
                findView(R.id.player1bar_bottom_tv_snapshot).setEnabled(isTalkMode);
                findView(R.id.player1bar_bottom_iv_snapshot).setEnabled(isTalkMode);
                findView(R.id.player1bar_bottom_tv_ptz).setEnabled(isTalkMode);
                findView(R.id.player1bar_bottom_iv_ptz).setEnabled(false);
                hidePtz();
                findView(R.id.player1bar_bottom_iv_ptz_hemu).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_ptz_hemu).setVisibility(!isPtzCapable() ? View.GONE : View.VISIBLE);
            }
        }
        updateLiveIndicator(hasAudio, true, this.controlsShownByUser);
    }

    /**
     * Disabling also unchecks the record toggle. The bitrate row shows only when enabling in live
     * mode with the player playing, and hides otherwise. The tablet-only buttons follow the flag
     * too.
     */
    void setControlsEnabled(boolean enable) {
        if (AppConfig.enableVoice && cameraInfo.hasMicrophone()) {

            audioToggle.setEnabled(enable);
        }
        recordToggle.setEnabled(enable);
        if (!enable) {
            recordToggle.setChecked(false);
        }
        updateTalkControls(enable);
        if (AppConfig.enableFullscreen) {
            fullscreenButton.setEnabled(enable);
        }
        if ((AppConfig.supportMagicZoom) && cameraInfo.hasPtzFeature()) {
            if (magicZoomToggle != null) {
                magicZoomToggle.setEnabled(enable);
            }
        }
        if (AppConfig.enableBitrateSwitch) {
            if (enable && isLiveMode() && isLiveAvailable()) {
                View bitrateView = rootView.findViewById(R.id.player1_rl_biterate);
                if (bitrateView.getVisibility() != View.VISIBLE) {
                    bitrateView.setVisibility(View.VISIBLE);
                    showBitrateLabel();
                }
            } else {
                rootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.GONE);
            }
        }
        if (canShowControls()) {
            findView(R.id.player1bar_bottom_tv_volume).setEnabled(enable);
            captureIcon.setEnabled(enable);
            findView(R.id.player1bar_bottom_tv_snapshot).setEnabled(enable);
            findView(R.id.player1bar_bottom_iv_snapshot).setEnabled(enable);
            findView(R.id.player1bar_bottom_tv_ptz).setEnabled(enable);
            findView(R.id.player1bar_bottom_iv_ptz).setEnabled(isLiveMode() && enable);
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setEnabled(isLiveMode() && enable);
            muteToggle.setEnabled(enable);
            hemuSnapshotButton.setEnabled(enable);
        }
        if (AppConfig.deviceType == DeviceType.ChangXing) {
            frButton.setEnabled(enable);
        }
        if (isTabletLayout()) {
            backgroundButton.setEnabled(enable);
            findView(R.id.player1bar_ib_cruise).setEnabled(enable);
            leftButton.setEnabled(enable);
        }
    }

    /**
     * Moves the timeline to the time in the current live state and clears isLiveRefreshPending.
     */
    void seekTimelineTo(long time) {
        timeline.setLiveMode(isLiveMode());
        timeline.setCurrentTime(time);
        isLiveRefreshPending = false;
    }

    /**
     * The save slot needs enable, event save and playback. The event play button shows whenever
     * events are on and not hidden. The clip button follows only the subscription, whatever enable
     * is.
     */
    private void updateEventControls(boolean enable) {
        rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(enable && AppConfig.enableEventSave && !isLiveMode() ? View.VISIBLE : View.GONE);
        centerControl.setVisibility(AppConfig.eventsEnabled && !eventHidden ? View.VISIBLE : View.GONE);
        if (!isTabletLayout() ) {
            rootView.findViewById(R.id.player1bar_rl_event).setVisibility(isLandscape && AppConfig.eventsEnabled && !shouldShowPtzTips() ? View.VISIBLE : View.GONE);
        }
        timeline.setEnabled(enable);
        currentDayText.setEnabled(enable && !cameraInfo.isForceUpdate() && !cameraInfo.isDeviceBusy());
        if (cameraInfo.isExpired() || cameraInfo.isPlayRecordWithSDCard()) {
            clipButton.setEnabled(false);
        } else {
            clipButton.setEnabled(true);
        }
    }


    /**
     * Skipped while a talk is running. The simplex presenter is made only on an enable call, with
     * duplexMode choosing the duplex view. If the session, player or view is missing it stays
     * null, and the next enable call tries again. The duplex toggle needs enable, full duplex
     * support and live mode.
     */
    void updateTalkControls(boolean enable) {
        if (AppConfig.enableAudioTalk && cameraInfo.hasMicrophone() && !isTalking) {
            if (this.canShowControls() && (!this.bannerShown || this.isShareMode)) {
                if (enable && talkController == null) {
                    TalkPresenter talkController = createSimplexTalkController(duplexMode);
                    this.talkController=talkController;
                }
                if (talkController != null) {
                    talkController.setEnabled(enable);
                }
            }
            if (enable && AppConfig.fullDuplexTalkEnabled && this.isLiveMode()) {
                duplexTalkToggle.setEnabled(true);
            } else {
                duplexTalkToggle.setEnabled(false);
            }
        }
    }

    /**
     * Builds a presenter for the fisheye talk views, where the argument picks duplex. It returns
     * null unless the session, the player and the view all exist, and only the simplex one gets
     * TalkMuteListener.
     */
    private TalkPresenter createDuplexTalkController(boolean isTalking) {
        CameraSession playbackController = getPlaybackController();
        CLVideoPlayer player = controller != null ? controller.getPlayer() : null;
        TalkPresenter presenter;
        if (isTalking) {
            AudioTalkDuplexView audioTalkDuplexView = (AudioTalkDuplexView) this.findView(R.id.atdv_duplex_talk_fish);

            if (playbackController != null && player != null && audioTalkDuplexView != null) {
                presenter = new AudioTalkPresenter(audioTalkDuplexView, playbackController, player, true);
            } else {
                presenter = null;
            }
        } else {
            AudioTalkSimplexFishView audioTalkSimplexView = (AudioTalkSimplexFishView) this.findView(R.id.atv_simplex_talk_fish);
            if (playbackController != null && player != null && audioTalkSimplexView != null) {
                presenter = new AudioTalkPresenter(audioTalkSimplexView, playbackController, player, false);
                presenter.setListener(new TalkMuteListener(this));
            } else {
                presenter = null;
            }
        }
        return presenter;

    }

    /**
     * Works like createDuplexTalkController on the bottom bar's talk views; the simplex presenter
     * gets PlayerStateAndUiListener instead.
     */
    private TalkPresenter createSimplexTalkController(boolean isTalking) {
        CameraSession playbackController = getPlaybackController();
        CLVideoPlayer player = controller != null ? controller.getPlayer() : null;
        TalkPresenter presenter;
        if (isTalking) {
            AudioTalkDuplexView audioTalkDuplexView = (AudioTalkDuplexView) this.findView(R.id.atdv_player1bar_bottom_talk_view);
            if (playbackController != null && player != null && audioTalkDuplexView != null) {
                presenter = new AudioTalkPresenter(audioTalkDuplexView, playbackController, player, true);
            } else {
                presenter = null;
            }
        } else {
            AudioTalkSimplexView audioTalkSimplexView = (AudioTalkSimplexView) findView(R.id.player1bar_bottom_atsv_talk);

            if (playbackController != null && player != null && audioTalkSimplexView != null) {
                presenter = new AudioTalkPresenter(audioTalkSimplexView, playbackController, player, false);
                presenter.setListener(new PlayerStateAndUiListener(this));
            } else {
                presenter = null;
            }
        }
        return presenter;
    }

    /**
     * Remembers the volume before checking the mute toggle, for toggleMute to read; without a
     * player nothing changes.
     */
    final void muteAudio() {
        CLVideoPlayer player = getPlayer();
        if (player != null) {
            volumeLevel = player.getVolume();
            audioToggle.setChecked(true);
            if (canShowControls()) {
                captureIcon.setImageResource(R.drawable.hemu_mute_style);
            }
        }
    }

    /**
     * Mutes when the remembered volume is 0. With 1.0 saved, the preference becomes false, the
     * toggle unchecks and the volume icon shows; the icon changes only when unmuting.
     */
    final void toggleMute() {
        boolean shouldMute;
        if (volumeLevel == 0f) {
            shouldMute=true;
        } else {
            shouldMute=false;
        }
        PreferenceStore.open(activity, "GeneralInfo")
                .putBoolean("LivePreviewMute", shouldMute)
                .commit();

        audioToggle.setChecked(shouldMute);
        if (canShowControls() && !shouldMute) {
            captureIcon.setImageResource(R.drawable.hemu_volume_style);
        }
    }

    /**
     * AlphaAnimation takes floats, so the ints are widened; a 0-to-0 fade keeps the view
     * transparent for 250 ms.
     */
    private void fadeView(View view, int startAlpha, int endAlpha) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(250L);
        alphaAnimation.setAnimationListener(new VisibilityAnimationListener(this, endAlpha, view));
        view.startAnimation(alphaAnimation);
    }


    /**
     * Each call restarts the 6 s timer for HIDE_CONTROL_UI_MSG, so repeated taps keep the controls up.
     */
    void showControls() {
        allowSetVisibility = true;
        controlsShownByUser = true;
        uiHandler.removeMessages(HIDE_CONTROL_UI_MSG);
        uiHandler.sendEmptyMessageDelayed(HIDE_CONTROL_UI_MSG, TOOLBAR_HIDE_DELAY);
        // In landscape both bars fade in over 500 ms with one shared animation. The update panel
        // spans the short screen side, 1080 px on a 1080x2340 screen.
        if (isLandscape) {
            AlphaAnimation fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
            fadeAnimation.setDuration(500L);
            bottomOverlayLayout.setVisibility(View.VISIBLE);
            updateLiveIndicator(this.isLiveMode(), true, true);
            topOverlayLayout.setVisibility(AppConfig.enableToolbar ? View.VISIBLE : View.INVISIBLE);
            bottomOverlayLayout.startAnimation(fadeAnimation);
            if (AppConfig.enableToolbar) {
                this.topOverlayLayout.startAnimation(fadeAnimation);
            }
            bitrateController.setTopMargin(0);
            bitrateController.setHeight(bitrateLocation[1]);
        } else {
            bottomOverlayLayout.setVisibility(View.VISIBLE);
            this.updateLiveIndicator(this.isLiveMode(), true, true);
            topOverlayLayout.setVisibility(AppConfig.enableToolbar ? View.VISIBLE : View.INVISIBLE);
        }
        if (this.showPlayPauseLayout) {
            playPauseLayout.setVisibility(View.VISIBLE);
            if (!this.isLandscape) {
                // In portrait with the play/pause slot shown, HIDE_COMPACT_UI_MSG is likewise rescheduled 6 s
                // out.
                uiHandler.removeMessages(HIDE_COMPACT_UI_MSG);
                uiHandler.sendEmptyMessageDelayed(HIDE_COMPACT_UI_MSG, TOOLBAR_HIDE_DELAY);
            }
        }

        // Phones also bring back the light zoom column and the centre row.
        if (!isTabletLayout()) {
            bottomCenterLayout.setVisibility(View.VISIBLE);
            findView(R.id.player1bar_bottom_rl_center).setVisibility(View.VISIBLE);
        }


    }

    /**
     * The play/pause slot always hides. The overlays hide only in landscape, when allowed, with the
     * timeline untouched and no confirm dialog showing; otherwise this only logs.
     */
    void hideControls() {
        if (showPlayPauseLayout) {
            playPauseLayout.setVisibility(View.GONE);
        }
        Logger.debug("MediaPlayerController", "4782----hideToolsBar");
        if (isLandscape && allowSetVisibility && !timeline.isTouching() && (confirmDialog == null || !confirmDialog.isShowing())) {
            // Message 20 goes out and the thumbnail hides with the bars. controlsShownByUser
            // resets, so isTouchInSurfaceView uses the full box again.
            uiHandler.removeMessages(HIDE_CONTROL_UI_MSG);
            uiHandler.sendEmptyMessage(20);
            uiHandler.removeMessages(UIMSG_PLAY_THUMBNAIL);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(500L);
            bottomOverlayLayout.setVisibility(View.GONE);
            updateLiveIndicator(isLiveMode(), true, false);
            topOverlayLayout.setVisibility(View.INVISIBLE);
            thumbnailView.setVisibility(View.GONE);
            controlsShownByUser = false;
            allowSetVisibility = true;
            bottomOverlayLayout.startAnimation(alphaAnimation);
            if (AppConfig.enableToolbar) {
                topOverlayLayout.startAnimation(alphaAnimation);
            }
            bitrateController.setTopMargin(0);
            bitrateController.setHeight(bitrateLocation[1]);
            dismissFisheyeModes();
            bottomCenterLayout.setVisibility(View.GONE);

        } else {
            Logger.debug("MediaPlayerController", "4784----hideToolsBar");
        }
    }

    /**
     * The first flag picks the live icon, shown only while the camera is online, or the playback
     * icon. The second shows the time label. The third colours the action bar, dark in manager
     * mode and grey otherwise, or transparent when the bars are hidden.
     */
    void updateLiveIndicator(boolean controlsEnabled, boolean showTime, boolean isVisible) {
        actionBarLayout.setBackgroundColor(this.activity.getResources().getColor(
                isVisible ? (isDarkTheme() ? R.color.clr_camera_setting_item_normal : R.color.clr_grey_19)
                        : R.color.transparent));
        rootView.findViewById(R.id.player1bar_live_icon).setVisibility(controlsEnabled && cameraInfo.isOnline() ? View.VISIBLE
                : View.GONE);
        rootView.findViewById(R.id.player1bar_playback_icon).setVisibility(controlsEnabled ? View.GONE : View.VISIBLE);
        timeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

    void hidePlaybackIcon() {
        rootView.findViewById(R.id.player1bar_playback_icon).setVisibility(View.GONE);
    }

    void resetBitrate() {
        bitrateController.onUpdateCancelled();
    }

    /**
     * isEnabled is true while the bitrate controller is visible, and that disables the controls
     * below. INVISIBLE keeps the action bar's layout space.
     */
    final void updateEnabledState() {
        boolean isEnabled = bitrateController.isVisible();
        actionBarLayout.setVisibility(isEnabled ? View.INVISIBLE : View.VISIBLE);
        fullscreenToggle.setEnabled(!isEnabled);
        eventButton.setEnabled(!isEnabled);
        shopText.setEnabled(!isEnabled);
        centerControl.setEnabled(!isEnabled);
        favoritesView.setEnabled(!isEnabled);
        if (!AppConfig.lockLeftButton) {

            leftButton.setEnabled(!isEnabled);
        }
        favoritesButton.setEnabled(!isEnabled);
        gotoLiveButton.setEnabled(!isEnabled && !isLiveMode());
        if (AppConfig.deviceType != DeviceType.ChangXing) {
            frButton.setEnabled(!isEnabled);
        }
        currentDayText.setEnabled(!isEnabled);
        if (adapterHolder != null) {
            adapterHolder.setHdsdEnabled(!isEnabled);
        }
        // With the panel up, the player is also paused, the timeline data reset and the timeline
        // moved to now. The two sets of face and event buttons below match the two bars
        // canShowControls() chooses between.
        if (isEnabled) {
            audioToggle.setEnabled(false);
            duplexTalkToggle.setEnabled(false);
            updateUpgradeButton();
            fullscreenButton.setEnabled(false);
            if (this.controller != null) {
                this.controller.pause();
            }
            timelineDataSource.reset();
            seekTimelineTo(System.currentTimeMillis());
            timeline.refresh();
            if (canShowControls()) {
                findView(R.id.player1bar_bottom_tv_volume).setEnabled(false);
                if (captureIcon != null) {
                    captureIcon.setEnabled(false);
                }
                findView(R.id.player1bar_bottom_tv_snapshot).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_snapshot).setEnabled(false);
                findView(R.id.player1bar_bottom_tv_ptz).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_ptz).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_ptz_hemu).setEnabled(false);
                if (talkController != null) {
                    talkController.setEnabled(false);
                }
                findView(R.id.player1bar_bottom_iv_event_hemu).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_favi_hemu).setEnabled(false);
            } else {
                findView(R.id.player1bar_bottom_iv_favi_suite).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_event_suite).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_cruise).setEnabled(false);
            }
        } else if (canShowControls()) {
            findView(R.id.player1bar_bottom_iv_event_hemu).setEnabled(true);
            findView(R.id.player1bar_bottom_iv_favi_hemu).setEnabled(true);
        } else {
            findView(R.id.player1bar_bottom_iv_favi_suite).setEnabled(true);
            findView(R.id.player1bar_bottom_iv_event_suite).setEnabled(true);
            findView(R.id.player1bar_bottom_iv_cruise).setEnabled(true);
        }
    }

    /**
     * If the record message is hidden it fades in over 500 ms. If it already shows, message 20 is
     * pushed back to 4 s from now.
     */
    final void showOverlayText() {
        if (recordMsgText != null && recordMsgText.getVisibility() != View.VISIBLE) {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setDuration(500L);
            alphaAnimation.setAnimationListener(new ControlsAnimationListener(this));
            animationSet.addAnimation(alphaAnimation);
            uiHandler.removeMessages(20);
            recordMsgText.setVisibility(View.VISIBLE);
            recordMsgText.startAnimation(alphaAnimation);
        } else {
            uiHandler.removeMessages(20);
            uiHandler.sendEmptyMessageDelayed(20, 4000L);
        }

    }

    final void hideOverlayText() {
        // This runs only when the record message is not already GONE; its visibility is not changed
        // here.
        if (recordMsgText != null && recordMsgText.getVisibility() != View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(500L);
            alphaAnimation.setAnimationListener(new HideViewsAnimationListener(this));
            animationSet.addAnimation(alphaAnimation);
            recordMsgText.startAnimation(alphaAnimation);
        }
    }

    /**
     * Talk presenters start here only in the fullscreen or banner layouts, and in share mode only
     * with the fullscreen layout; banner on, share on and fullscreen off skips them. Both branches
     * build the fisheye presenter from duplexMode when none exists and enable it when it could be
     * built. The duplex branch also swaps the simplex talk view for the duplex one.
     */
    private void showAudioTips(View retval) {
        retval.setVisibility(View.VISIBLE);
        Logger
                .debug(TAG, "4932---audioTips : showAudioTips");
        if ((isFullscreenLayout() || this.bannerShown) && ((!isShareMode) || isFullscreenLayout())) {
            if (duplexMode) {
                retval.findViewById(R.id.player1bar_bottom_rl_talk_simplex_fish)
                        .setVisibility(View.GONE);
                retval.findViewById(R.id.player1bar_bottom_rl_talk)
                        .setVisibility(View.VISIBLE);
                if (this.talkController == null) {
                    this.talkController = this.createDuplexTalkController(
                            this.duplexMode);
                }
                Logger
                        .debug(TAG, "5248----, initFishAudioTalkPresenter");
                if (this.talkController != null) {
                    this.talkController.setEnabled(true);
                }
            } else {
                if (this.talkController == null) {
                    this.talkController = this.createDuplexTalkController(
                            this.duplexMode);
                }
                Logger
                        .debug(TAG, "5253----, initFishAudioTalkPresenter");
                if (this.talkController != null) {
                    this.talkController.setEnabled(true);
                }
            }
        }

        this
                .updateTipsBackground();
    }

    /**
     * Rotation stops while the talk controls slide in. fillAfter keeps the volume and snapshot
     * buttons at their end position, but a view animation leaves their touch area behind, so their
     * clicks are turned off.
     */
    final void slideOutControls() {
        if (sensorEnabled && orientationListener != null) {
            orientationListener.disable();
        }

        this.bottomIcon.setClickable(false);
        final View volumeButton = findView(R.id.player1bar_bottom_rl_volume);
        final Animation animationVolume = AnimationUtils.loadAnimation(activity,
                R.anim.slide_left_out);
        animationVolume.setFillAfter(true);
        volumeButton.clearAnimation();
        volumeButton.startAnimation(animationVolume);

        findView(R.id.player1bar_bottom_iv_snapshot).setClickable(false);
        final View captureButton = findView(R.id.player1bar_bottom_rl_snapshot);
        final Animation animationSnapshot = AnimationUtils.loadAnimation(activity,
                R.anim.slide_right_out);
        animationSnapshot.setFillAfter(true);
        captureButton.clearAnimation();
        captureButton.startAnimation(animationSnapshot);
    }

    /**
     * Undoes slideOutControls. A duplex talk is stopped when isNotLiveMode() holds, and the centre
     * buttons hide for unsupported models.
     */
    final void slideInControls() {

        if (sensorEnabled && orientationListener != null) {
            orientationListener.enable();
        }
        if (duplexMode && isNotLiveMode() && talkController != null) {
            talkController.stopTalk();
        }
        Logger.debug("TestAudioTalk", "Hide talk");


        bottomIcon.setClickable(true);
        final View volumeButton = findView(R.id.player1bar_bottom_rl_volume);
        final Animation animationVolume = AnimationUtils.loadAnimation(activity,
                R.anim.slide_left_in);
        animationVolume.setFillAfter(true);
        volumeButton.clearAnimation();
        volumeButton.startAnimation(animationVolume);

        findView(R.id.player1bar_bottom_iv_snapshot).setClickable(true);
        final View captureButton = findView(R.id.player1bar_bottom_rl_snapshot);
        final Animation animationSnapshot = AnimationUtils.loadAnimation(activity,
                R.anim.slide_right_in);
        animationSnapshot.setFillAfter(true);
        captureButton.clearAnimation();
        captureButton.startAnimation(animationSnapshot);

        if (!cameraInfo.isModelSupported()) {
            findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.GONE);
        }

    }

    View findView(int id) {
        return rootView.findViewById(id);
    }


    // Rounded background in landscape, plain white in portrait.
    final void updateTipsBackground() {
        if (!keepTipsBackground && rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).getVisibility() == View.VISIBLE) {
            if (isLandscape) {
                rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).setBackgroundResource(R.drawable.round_rectangle_bg);
            } else {
                rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Hides content only in the banner or fullscreen layouts, so content must be bound there.
     */
    public void hideSecondaryView() {
        if (bannerShown || isFullscreenLayout()) {
            content.setVisibility(View.GONE);

        }
    }


    /**
     * The live bar keeps its talk row in the bottom bar; other layouts use the talk tips.
     */
    boolean isTalkTipsVisible() {
        return canShowControls()
                ? findView(R.id.player1bar_bottom_rl_talking).getVisibility() == View.VISIBLE
                : rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).getVisibility() == View.VISIBLE;
    }


    /**
     * Reports whether the update panel is visible.
     */
    boolean isTimelineReady() {
        return this.bitrateController.isVisible();
    }

    /**
     * Rotation returns unless the timeline is expanded. The presenter is stopped and dropped, so
     * the next talk builds a new one, and the duplex toggle unchecks.
     */
    void hideAudioTips() {
        if (sensorEnabled && !timeline.isExpanded() && orientationListener != null) {
            orientationListener.enable();
        }

        if (talkController != null) {
            talkController.stopTalk();
            talkController = null;
        }

        duplexTalkToggle.setChecked(false);
        final View view = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            Logger
                    .debug(TAG, "5058---audioTips : hideAudioTips");
        }
    }

    void hideTalkView() {
        rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
    }

    /**
     * ptzShowing guards the switch, so repeated calls do not step past the PTZ child. The sensor
     * turns off unless AppConfig.keepSensorInPtz is set, and the favorites view gets the current
     * player.
     */
    final void showPtz() {
        IPCamApplication.getTracker().trackEvent("1_Video_PTZ");
        if (!ptzShowing) {
            ptzShowing = true;
            if (sensorEnabled && !AppConfig.keepSensorInPtz) {
                orientationListener.setAutoRotate(false);
                orientationListener.disable();
            }

            mainSwitcher.showNext();
            if (dialogHelper != null) {
                dialogHelper.setPlayer(getPlayer());
            }
        }
    }


    /**
     * The favorites list closes through a click on its own toggle, which keeps the toggle's state
     * in step, before the switcher goes back.
     */
    void hidePtz() {
        if (ptzShowing) {
            if (sensorEnabled && orientationListener != null) {
                orientationListener.enable();
            }
            if (dialogHelper != null && dialogHelper.isShown()){
                rootView.findViewById(R.id.tv_ptz_favorite).performClick();
            }
            mainSwitcher.showPrevious();
            ptzShowing = false;
        }
    }

    /**
     * Sets one flag and clears the other, so the activity window never asks for both.
     */
    private void setFullscreenFlags(boolean enlarge) {
        if (enlarge) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }


    /**
     * Ignores anything but two positive sizes. In portrait it resizes the tips and moves the
     * bottom bar below the video. For the live bar it gives the centre panel the same height:
     * 1920x1080 with a 1080 px short side gives 607 px.
     */
    void applySurfaceSize(final int[] size) {
        if (size != null && size.length == 2 && size[0] > 0 && size[1] > 0) {
            screenSize[0] = size[0];
            screenSize[1] = size[1];

            Logger.debug(TAG, String.format(
                    "5413----SurfaceView Size = %s, %s",
                    screenSize[0],
                    screenSize[1]));
            if (!isLandscape) {
                adjustTipsLayout(0);
                float ratio = screenSize[0] * 1f / screenSize[1];

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomOverlayLayout.getLayoutParams();
                layoutParams.topMargin = (int) ((float) bitrateLocation[1] * Math.min(ratio, 1f / ratio));
                bottomOverlayLayout.setLayoutParams(layoutParams);

                if (canShowControls()) {
                    View centerButtonPanel = rootView.findViewById(R.id.player1bar_bottom_rl_center);
                    MarginLayoutParams centerLayoutParams = (MarginLayoutParams) centerButtonPanel.getLayoutParams();
                    centerLayoutParams.height = layoutParams.topMargin;
                    centerButtonPanel.setLayoutParams(centerLayoutParams);
                }
            }
        }
    }

    // Lays out the player bars for landscape or portrait, depending on isLandscape.
    public void applyLayoutMode() {

        // The ratio and its inverse both appear below through Math.min, so only the video's shape
        // matters, not which side screenSize lists first.
        float ratio = screenSize[0] * 1f / screenSize[1];
        Logger.debug(TAG, String.format(
                "SurfaceView Size = %s, %s",
                screenSize[0],
                screenSize[1]));

        // The close listener is attached again on every call; only share mode shows the button.
        closeButton.setVisibility(isShareMode ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
                IPCamApplication.getTracker().trackEvent("1_Video_WebLogin_Close");
            }
        });
        // && binds tighter than ||: the zoom bar hides in landscape, or in share mode without the
        // fullscreen layout.
        opticalZoomBar.setVisibility(isLandscape || isShareMode && !isFullscreenLayout() ? View.GONE : View.VISIBLE);
        containerLayout.setVisibility(isLandscape && isShareMode && !isFullscreenLayout() ? View.VISIBLE : View.GONE);
        if (!isFullscreenLayout()) {
            findView(R.id.surface_between_timeline_divider).setVisibility(isLandscape && isShareMode ? View.GONE : View.VISIBLE);
        }
        if (canShowControls()) {
            // The icon hides for share mode in landscape and for a gateway camera outside share
            // mode.
            changeConfigIcon.setVisibility(isShareMode && isLandscape || !isShareMode && bannerShown ? View.GONE : View.VISIBLE);
            updateFullscreenIcon(isLandscape);
        }

        rootView.findViewById(R.id.player1bar_rl_shop).setVisibility(isFullscreenLayout() ? View.VISIBLE : View.GONE);
        // The talk slot sits in the actions row in landscape; portrait hides that row and shows
        // the slot in the talk tips that TALK opens, whose own talk views serve only the banner
        // and fullscreen layouts (showAudioTips).
        View talkSlot = findView(R.id.player1bar_bottom_rl_talk);
        ((ViewGroup) talkSlot.getParent()).removeView(talkSlot);
        ((ViewGroup) findView(isLandscape ? R.id.player1bar_bottom_rl_actions : R.id.player1bar_ll_audio_talk_tips)).addView(talkSlot);
        int tipsTalk = bannerShown || isFullscreenLayout() ? View.VISIBLE : View.GONE;
        findView(R.id.atdv_duplex_talk_fish).setVisibility(tipsTalk);
        findView(R.id.atv_simplex_talk_fish).setVisibility(tipsTalk);
        if (isLandscape) {
            magicZoomBarLayout.setVisibility(View.GONE);
            optionIcon.setVisibility(isShareMode && !isFullscreenLayout() ? View.GONE : View.VISIBLE);
            rootView.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
            final View topBar = activity.findViewById(R.id.player1_ll_video_view_topbar);
            topBar.setVisibility(View.GONE);
            if (canShowControls()) {
                rootView.findViewById(R.id.player1bar_bottom_rl_actions).setVisibility(isShareMode ? View.GONE : View.VISIBLE);
                rootView.findViewById(R.id.player1bar_bottom_ll_right).setVisibility(View.GONE);
                findView(R.id.player1bar_bottom_ll_right).setVisibility(View.GONE);
            }
            if (isFullscreenLayout() && compactMode) {
                rootView.findViewById(R.id.player1bar_bottom_ll_right).setVisibility(View.GONE);
            }

            rootView.findViewById(R.id.player1bar_rl_event).setVisibility(AppConfig.supportEvent
                    && !eventHidden
                    && !shouldShowPtzTips()
                    ? View.VISIBLE : View.GONE);

            rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(shouldShowPtzTips() ? View.GONE : View.VISIBLE);

            // In landscape the bottom bar overlays the video from the top.
            MarginLayoutParams layoutParams = (MarginLayoutParams) bottomOverlayLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            bottomOverlayLayout.setLayoutParams(layoutParams);

            MarginLayoutParams statusLayoutParams = (MarginLayoutParams) rootView.findViewById(
                    R.id.player1_rl_biterate).getLayoutParams();
            statusLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            rootView.findViewById(R.id.player1_rl_biterate).setLayoutParams(statusLayoutParams);

            RelativeLayout.LayoutParams bottomThreeBtnLayoutParams = (RelativeLayout.LayoutParams) buttonBar.getLayoutParams();
            // In RelativeLayout, TRUE turns a verb on and 0 removes it. The opposite anchor is
            // cleared so the bar is not pinned to both edges; portrait does the reverse.
            bottomThreeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            bottomThreeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            buttonBar.setLayoutParams(bottomThreeBtnLayoutParams);


            // The talk tips fill the screen, centred vertically and anchored right.
            View audioTipsContainer = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
            MarginLayoutParams audioTipsLayoutParams = (MarginLayoutParams) audioTipsContainer.getLayoutParams();
            audioTipsLayoutParams.topMargin = 0;
            audioTipsContainer.setLayoutParams(audioTipsLayoutParams);
            RelativeLayout.LayoutParams audioTipsRelativeLayoutParams = (RelativeLayout.LayoutParams) audioTipsContainer.getLayoutParams();
            audioTipsRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            audioTipsRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            audioTipsRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            audioTipsRelativeLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            audioTipsRelativeLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            audioTipsContainer.setLayoutParams(audioTipsRelativeLayoutParams);
            audioTipsContainer.setBackgroundColor(activity.getResources().getColor(R.color
                    .clr_white));

            View audioTalkButton = rootView.findViewById(R.id.player1bar_ll_audio_talk);
            RelativeLayout.LayoutParams audioTalkButtonParams = (RelativeLayout.LayoutParams) audioTalkButton.getLayoutParams();
            audioTalkButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            audioTalkButton.setLayoutParams(audioTalkButtonParams);

            bitrateController.setTopMargin(0);
            bitrateController.setHeight(bitrateLocation[1]);

            rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.GONE);

            // The frame-rate slot shows when frame rate is supported without PTZ tips, or when the
            // DeviceType check below matches.
            rootView.findViewById(R.id.player1bar_rl_fr).setVisibility(AppConfig.supportFrameRate
                    && !shouldShowPtzTips()
                    || AppConfig.deviceType
                    == DeviceType.ChangXing ? View.VISIBLE : View.GONE);
            // The action bar and date row colours depend on the rotation sensor setting.
            actionBar.setBackgroundColor(activity.getResources().getColor(sensorEnabled ?
                    R.color.clr_grey_20
                    : R.color.clr_grey_25));
            rootView.findViewById(R.id.current_day_ll)
                    .setBackgroundColor(activity.getResources().getColor(sensorEnabled
                            ? R.color.clr_grey_20
                            : R.color.clr_grey_25));
            // Landscape scales the timeline to 0.98; portrait sets 1.0.
            this.timeline.setScaleRatio(0.98f);
            RelativeLayout.LayoutParams bl = (RelativeLayout.LayoutParams) this.turnOnPanel.getLayoutParams();
            bl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bl.topMargin = 0;
            this.turnOnPanel.setLayoutParams(bl);

            if (bannerShown && compactMode) {
                pager.setVisibility(View.GONE);
            }

            if (isFullscreenLayout()) {
                rootView.findViewById(R.id.player1bar_rl_event).setVisibility(isShareMode ? View.GONE : View.VISIBLE);
                rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(isShareMode ? View.GONE : View.VISIBLE);

                rootView.findViewById(R.id.player1bar_rl_cruise).setVisibility(!cruiseSupported
                        ? View.GONE
                        : View.VISIBLE);
            }
            rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);


        } else {
            // Portrait shows the light zoom bar only for optical zoom cameras outside the
            // fullscreen layout.
            if (cameraInfo.isSupportOpticalZoom()
                    && !isFullscreenLayout()) {
                magicZoomBarLayout.setVisibility(View.VISIBLE);
            } else {
                magicZoomBarLayout.setVisibility(View.GONE);
            }

            if (isFullscreenLayout() || bannerShown) {
                rootView.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.VISIBLE);
            }
            optionIcon.setVisibility(View.VISIBLE);
            final View topBar = activity.findViewById(R.id.player1_ll_video_view_topbar);
            topBar.setVisibility(View.INVISIBLE);

            // The bottom bar starts below the video: a 1080 px short side and a 16:9 video give a
            // 607 px top margin, which the centre panel also takes as its height.
            MarginLayoutParams layoutParams = (MarginLayoutParams) bottomOverlayLayout.getLayoutParams();
            layoutParams.topMargin = (int) ((float) bitrateLocation[1] * Math.min(ratio, 1f / ratio));
            bottomOverlayLayout.setLayoutParams(layoutParams);
            if ((!bannerShown || isShareMode) && canShowControls()) {
                rootView.findViewById(R.id.player1bar_bottom_rl_actions).setVisibility(View.GONE);
            }

            final View centerButton = rootView.findViewById(R.id.player1bar_bottom_rl_center);
            centerButton.setVisibility(View.VISIBLE);
            MarginLayoutParams centerLayoutParams = (MarginLayoutParams) centerButton.getLayoutParams();
            centerLayoutParams.height = layoutParams.topMargin;
            centerButton.setLayoutParams(centerLayoutParams);
            showCenterUI(false);

            MarginLayoutParams statusLayoutParams = (MarginLayoutParams) rootView.findViewById(
                    R.id.player1_rl_biterate).getLayoutParams();
            statusLayoutParams.height = (int) ((float) bitrateLocation[1] * Math.min(ratio, 1f / ratio));


            MarginLayoutParams layoutParams4 = (MarginLayoutParams) this.turnOnPanel.getLayoutParams();
            layoutParams4.height = (int) ((float) bitrateLocation[1] * Math.min(ratio, 1f / ratio));
            layoutParams4.topMargin = (int) (73 * displayMetrics.density);
            this.turnOnPanel.setLayoutParams(layoutParams4);

            rootView.findViewById(R.id.player1_rl_biterate).setLayoutParams(statusLayoutParams);

            RelativeLayout.LayoutParams bottomThreeBtnLayoutParams = (RelativeLayout.LayoutParams) buttonBar.getLayoutParams();
            bottomThreeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            bottomThreeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            buttonBar.setLayoutParams(bottomThreeBtnLayoutParams);


            final View view = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
            MarginLayoutParams marginLayoutParams2 = (MarginLayoutParams) view.getLayoutParams();


            // The tips sit under the 73 dp header plus the video, or plus a full short side in the
            // fullscreen layout. At density 3 with 607 px that is 826 px.
            if (!isFullscreenLayout()) {
                marginLayoutParams2.topMargin = (int) (73 * displayMetrics.density + (int) ((float) bitrateLocation[1]
                        * Math.min(ratio, 1f / ratio)));
                Logger
                        .debug(TAG, "SurfaceView Size = " + Math.min(ratio, 1f / ratio));
            } else {
                marginLayoutParams2.topMargin = (int) (73 * displayMetrics.density + (int) ((float) bitrateLocation[1]));
            }
            view.setLayoutParams(marginLayoutParams2);

            RelativeLayout.LayoutParams relativeLayoutParams2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
            relativeLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            relativeLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            relativeLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            relativeLayoutParams2.height = FrameLayout.LayoutParams.MATCH_PARENT;
            relativeLayoutParams2.width = FrameLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(relativeLayoutParams2);
            view.setBackgroundColor(activity.getResources().getColor(R.color.clr_white));

            final View audioTalkButton = rootView.findViewById(R.id.player1bar_ll_audio_talk);
            RelativeLayout.LayoutParams relativeLayouteAudioButton = (RelativeLayout.LayoutParams) audioTalkButton.getLayoutParams();
            relativeLayouteAudioButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            audioTalkButton.setLayoutParams(relativeLayouteAudioButton);

            // The update panel starts 48 dp down and covers the video plus 25 dp and one pixel:
            // 607 + 75 + 1 = 683 px at density 3.
            bitrateController.setTopMargin((int) (48 * displayMetrics.density));
            if (isFullscreenLayout()) {
                bitrateController.setHeight(bitrateLocation[1] + (int) (25 * displayMetrics.density) + 1);
            } else {
                bitrateController.setHeight((int) ((float) bitrateLocation[1] * Math.min(ratio, 1f / ratio)) +
                        (int) (25 * displayMetrics.density) + 1);
            }


            // The bottom buttons stay hidden while the timeline is collapsed outside the
            // fullscreen layout.
            if (!timeline.isExpanded() && !isFullscreenLayout()) {
                rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.GONE);
            }

            rootView.findViewById(R.id.player1bar_rl_event).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_fr).setVisibility(AppConfig.supportFrameRate || AppConfig.deviceType
                    == DeviceType.ChangXing ? View.VISIBLE
                    : View.GONE);

            actionBar.setBackgroundColor(activity.getResources().getColor(R.color.clr_camera_item_bg));
            rootView.findViewById(R.id.current_day_ll)
                    .setBackgroundColor(activity.getResources().getColor(R.color.clr_white));

            this.timeline.setScaleRatio(1.0f);

            if (bannerShown && !cruiseSupported) {
                pager.setVisibility(View.VISIBLE);
            }


            if (isFullscreenLayout()) {
                rootView.findViewById(R.id.player1bar_rl_event).setVisibility(View.GONE);
                rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(View.GONE);
                rootView.findViewById(R.id.player1bar_rl_cruise).setVisibility(View.GONE);
            }
            // Portrait live mode shows the talk slot.
            if (isLiveMode()) {
                rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.VISIBLE);
            }
        }
    }

    // Members the slices and helpers read that no slice declared.
    /** The HD mode last chosen in the bitrate menu: 1 On, 0 Off, 2 Auto. */
    int hdMode;
    /** A doorbell ring reported over the relay is posted once, then this is cleared. */
    boolean doorbellArmed = true;
    RelayTypeHandler bdHelper;
    /** The timeline delegate, asked to refresh on message 0. */
    TimelineListener refreshListener;
    /** Live may be chosen from the timeline until the first live start or an expired camera. */
    boolean isTimelineDataLoading = true;
    /** A seek to a time outside every section, waiting for live to stop; -1 when none. */
    long pendingSeekTime = -1;
    boolean allowOutOfSectionSeek;
    boolean liveThumbnailMode;
    ThumbnailPreloader thumbnailPreloader;

    boolean isFirmwareUpdating() {
        return bitrateController.isUpdating();
    }

    /**
     * UpdateViewCallback calls this first on each update event: the More menu closes, as its HD/SD
     * switch follows the update state. The update panel itself is UpdateStatusView's to show.
     */
    void hideUpdateView() {
        if (adapterHolder != null) {
            adapterHolder.dismiss();
            adapterHolder = null;
        }
    }

    /** The manager (clip selection) mode draws the bar in its dark colours. */
    boolean isDarkTheme() {
        return isManagerMode();
    }

    /** Gateway cameras use the suite bar with its H5 pages. */
    boolean isSuiteMode() {
        return bannerShown;
    }

    /** The live view's talk opens its tips, and the suite's face and event buttons work there. */
    boolean shouldShowAudioTips() {
        return canShowControls();
    }

    boolean isFullscreenLayout() {
        return AppConfig.fillScreen;
    }

    boolean isTabletLayout() {
        return DeviceUtils.isTablet(activity);
    }

    boolean isFixedAspect() {
        return AppConfig.ratioLocked;
    }

    boolean isLocalPlayback() {
        return !isLiveMode();
    }

    boolean shouldHideFaceRecognition() {
        return isShareMode;
    }

    /** The PTZ buttons open the PTZ panel or close it. */
    void setPanelViewVisible(boolean visible) {
        if (visible) {
            showPtz();
        } else {
            hidePtz();
        }
    }

    /** Rotation stays locked while clips are managed; leaveManagerMode enables it again. */
    private void onEnterManagerMode() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /** Playback of the selected range ends with manager mode. */
    private void onLeaveManagerMode() {
        stopPlaying();
    }
}
