/*
 * Shows playback controls over a list of recorded clips and drives them through a PlayerControl.
 * It also shows download progress for the current clip and starts share, save, rename and delete
 * actions for it. The constructor creates a DownloadManager and registers the controller as its
 * listener. setAnchorView inflates and binds the layout, and setMediaPlayer supplies the player;
 * when fast play is enabled, setMediaPlayer must come first. While the bars are showing and the
 * player is playing, uiHandler refreshes the seek bar and times once per second. Download events
 * reach onDownloadStatus only when their key equals cacheKey, which is rebuilt from currentVideo.
 * onConfigChanged swaps the portrait and landscape layouts, and release stops the handler, the
 * download manager and the dialogs.
 */
package com.arcsoft.closeli.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.DeleteCallback;
import com.arcsoft.closeli.cloud.RenameCallback;
import com.arcsoft.closeli.cloud.ShareFileListener;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.TimelineShareFileTask;
import com.arcsoft.closeli.download.DownloadListener;
import com.arcsoft.closeli.download.DownloadManager;
import com.arcsoft.closeli.download.DownloadRequest;
import com.arcsoft.closeli.download.DownloadService;
import com.arcsoft.closeli.download.DownloadTask;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.share.ShareDialog;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.OrientationListener;
import com.arcsoft.closeli.utils.SizeFormatUtils;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.loosafe17see.ali.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Playback controller overlay for recorded clips: play, pause and seek controls, a clip strip,
 * share, save, rename and delete actions, and download progress for the current clip. It listens
 * to its own DownloadManager, keyed by cacheKey.
 */
@SuppressLint("NewApi")
public class VideoPlayerController extends FrameLayout implements DownloadListener {
	/**
	 * The inflated media_controller layout. updatePlayButton treats null here as "views not bound
	 * yet", and onFinishInflate binds only when it is already set.
	 */
	public View rootView;
	//---------- View Members --------------------------
	public View toolbarView;
	public View bottomView;
	public View bottomLayout;
	public View layerActions;
	public View tabletActions;

	/**
	 * Elapsed-time label, written by updateProgress, by updateTimes and by the seek listener while
	 * the thumb is dragged.
	 */
	TextView currentTimeView;
	/**
	 * Remaining-time label; every writer puts a leading minus before the formatted time.
	 */
	private TextView timeView;
	public TextView titleView;
	private View actionSave;
	private View actionMore;
	private View actionShare;
	private View actionRename;
	private View actionDelete;
	private View actionEdit;
	private View tabletShare;
	private View tabletEdit;
	private View tabletSave;
	private View tabletRename;
	private View tabletDelete;
	/**
	 * Seek bar with its maximum set to 1000, so progress is in thousandths of the clip duration.
	 */
	public SeekBar progressBar;
	private ImageButton pauseButton;
	private ImageButton ffwdButton;
	private ImageButton rewButton;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private ToggleButton fullscreenToggle;
	/**
	 * One-row strip of clips whose item positions are play indexes; it is hidden in landscape and
	 * when the list holds one clip or none.
	 */
	private HGridView clipsView;
	private LayoutForTouch favoritesBarContainer;

	/**
	 * Tapping this view pauses or resumes the download held under cacheKey, depending on the
	 * request state.
	 */
	View downloadingView;
	ProgressBar downloadProgress;
	TextView progressSizeText;
	TextView downloadSuccessText;
	/**
	 * True while the bars count as shown. show sets it only once an anchor view exists, and hide
	 * clears it only in landscape.
	 */
	boolean controllerShowing;
	private ShareDialog shareDialog;
	//---------- Animation --------------------------
	private Animation barsFadeOut;
	/**
	 * The bar fade animations carry the listeners that set visibility in landscape; the toolbar
	 * fades carry none, so they only animate.
	 */
	private Animation barsFadeIn;
	private Animation toolbarFadeOut;
	private Animation toolbarFadeIn;
	/**
	 * successPushIn starts successPushOut when it ends, and successPushOut hides the success text,
	 * so one start runs the whole in-and-out sequence.
	 */
	private Animation successPushIn;
	Animation successPushOut;

	//--------- Data Members -------------------------
	private boolean seekEnabled;
	private boolean hideSeekButtons;
	private boolean hidePrevNext;
	/**
	 * True while the user drags the seek bar. updateProgress then returns 0 without touching any
	 * view, so the polling loop does not move the thumb under the finger.
	 */
	boolean seeking;

	/**
	 * Name of the clip when the rename dialog opened; the dialog's show listener reads it to
	 * prefill the input without the extension.
	 */
	String editingName;
	String pendingName;

	/**
	 * Clip that share, rename and the download display act on. addVideos and onVideoChanged set
	 * it, and cacheKey is built from it.
	 */
	public RecordVideoInfo currentVideo;
	public ArrayList<String> videoNames;
	/**
	 * Indexes here match mediaPlayer.getPlayIndex() and positions in clipsView, so entries must
	 * be added in play order.
	 */
	public List<RecordVideoInfo> videos;// video to be played
	/**
	 * Player being controlled. Most handlers call it without a null check, so it must be set
	 * before the controls are used.
	 */
	PlayerControl mediaPlayer;
	private View anchorView;

	public WindowManager windowManager;
	/**
	 * Display size stored as long side then short side, whatever the orientation at construction.
	 * The portrait layout takes its bottom-bar margin from the short side.
	 */
	private int[] screenSize = new int[2];
	private DisplayMetrics metrics;
	public boolean landscape = false;
	private OrientationListener orientationListener;
	/**
	 * Chooses which actions appear after a download ends or fails: phone actions when true, the
	 * tablet panel when false. enableOrientation turns the listener on only when it is true.
	 */
	public boolean orientationSensing = false;
	public boolean paused = false, released = false;
	public boolean isTablet = false;
	/**
	 * Touch-down point used to tell a tap from a drag, with a 20 pixel tolerance on each axis.
	 */
	float touchDownX = 0, touchDownY = 0;
	/**
	 * Width and height of the hit box that isInsideToolbar builds from the toolbar's screen
	 * position; set through setOffsets.
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * Times supplied through setTimes. While currentTime is above zero, updateProgress shows these
	 * values instead of asking the player.
	 */
	private int currentTime = 0;
	private int duration = 0;

	/**
	 * Set true for download states 4, 5 and 8 and false for 1, 2 and 6. Together with paused and a
	 * null cacheKey, it makes the landscape fade-in show the tablet panel.
	 */
	public boolean pausedByDownload;
	/**
	 * Once true, download events are ignored and the save actions stay disabled, until
	 * onVideoChanged sets it for the next clip.
	 */
	public boolean downloaded;
	/**
	 * Media URL for currentVideo, used as the key into downloadManager. onDownloadChanged drops
	 * events for any other key, and stays silent while this is null.
	 */
	public String cacheKey;
	/**
	 * Modal spinner opened by showConnecting and cleared by dismissConnecting. A second
	 * showConnecting overwrites the reference, so only the newest spinner can be dismissed through
	 * it.
	 */
	private ProgressDialog connectingDialog;
	DownloadManager downloadManager;
	AlertDialog errorDialog;
	private AlertDialog pendingDialog;
	private AlertDialog deleteDialog;
	private AlertDialog renameDialog;
	private Bitmap thumbnail;
	MoreActionsDialog moreDialog;
	DownloadDialog downloadDialog;
	private String deviceId;
	private TimelineShareFileTask videoDownloadTask;

	/**
	 * When true, reaching download state 0 calls saveToDownloads, which scans and shares the saved
	 * file. The save action clears it, and DownloadDialog.setVideo copies its own share flag into
	 * it.
	 */
	boolean shareAfterDownload;
	ClipAdapter clipAdapter;
	/**
	 * formatTime reuses this builder and formatter, clearing the builder on each call. Calls from
	 * several threads at once would mix their output.
	 */
	StringBuilder formatBuilder;
	Formatter formatter;
	/**
	 * deviceId is passed to every cloud call and to the share dialog. init starts the
	 * DownloadManager here, while cacheKey is still null, so no download event is processed until
	 * a clip is bound.
	 */
	public VideoPlayerController(Activity activity, String deviceId) {
		super(activity);
		this.activity = activity;
		seekEnabled = true;
		this.deviceId = deviceId;
		orientationListener = new OrientationListener(activity);
		init();
	}

	/**
	 * Binds views only when a layout is already held; otherwise binding waits for setAnchorView.
	 */
	@Override
	public void onFinishInflate() {
		if (rootView != null) {
			bindViews(rootView);
		}
	}

	/**
	 * Does nothing unless sensing was requested, and also does nothing once disableOrientation has
	 * dropped the listener.
	 */
	private void enableOrientation(Activity activity) {
		if (orientationListener != null && orientationSensing) {
			orientationListener.enable();
		}
	}

	/**
	 * The listener is dropped as well as disabled, so orientation sensing cannot be turned back on
	 * afterwards; release calls this.
	 */
	private void disableOrientation() {
		if (orientationListener != null) {
			orientationListener.disable();
		}
		orientationListener = null;
	}

	/**
	 * Stores the display size long side first, so both layouts compute from the same numbers; for
	 * example, a 1080x1920 portrait display gives [1920, 1080]. The focus settings let
	 * dispatchKeyEvent receive keys. The animations are loaded before any view is bound, and their
	 * listeners only touch views once show or hide runs them.
	 */
	private void init() {
		downloadManager = new DownloadManager(activity);
		downloadManager.addListener(this);
		downloadManager.start();

		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		if (metrics.heightPixels > metrics.widthPixels) {
			screenSize[0] = metrics.heightPixels;
			screenSize[1] = metrics.widthPixels;
		} else {
			screenSize[0] = metrics.widthPixels;
			screenSize[1] = metrics.heightPixels;
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		requestFocus();

		loadAnimations();
	}

	/**
	 * Calls mediaPlayer.isFastPlayingAllowed, so the player must already be set. Each speed button
	 * sets speed 1, 2 or 3, gives itself the img1 background and gives the other two img2.
	 */
	private void initFastPlay() {
		if(AppConfig.fastPlayEnabled && mediaPlayer.isFastPlayingAllowed()) {
			rootView.findViewById(R.id.fast_playing).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.tv_video_player).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.fast_playing_1x).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mediaPlayer.setPlaybackSpeed(1);
					rootView.findViewById(R.id.fast_playing_1x).setBackgroundResource(R.drawable.fast_playing_img1);
					rootView.findViewById(R.id.fast_playing_2x).setBackgroundResource(R.drawable.fast_playing_img2);
					rootView.findViewById(R.id.fast_playing_3x).setBackgroundResource(R.drawable.fast_playing_img2);
				}
			});

			rootView.findViewById(R.id.fast_playing_2x).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mediaPlayer.setPlaybackSpeed(2);
					rootView.findViewById(R.id.fast_playing_1x).setBackgroundResource(R.drawable.fast_playing_img2);
					rootView.findViewById(R.id.fast_playing_2x).setBackgroundResource(R.drawable.fast_playing_img1);
					rootView.findViewById(R.id.fast_playing_3x).setBackgroundResource(R.drawable.fast_playing_img2);
				}
			});

			rootView.findViewById(R.id.fast_playing_3x).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mediaPlayer.setPlaybackSpeed(3);
					rootView.findViewById(R.id.fast_playing_1x).setBackgroundResource(R.drawable.fast_playing_img2);
					rootView.findViewById(R.id.fast_playing_2x).setBackgroundResource(R.drawable.fast_playing_img2);
					rootView.findViewById(R.id.fast_playing_3x).setBackgroundResource(R.drawable.fast_playing_img1);
				}
			});

		}else {
			rootView.findViewById(R.id.fast_playing).setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one clip for each value in size, and each value serves as that clip's file id. The
	 * first clip keeps videoPath as its name, and later ones get an index suffix; for example,
	 * path "clip" with three values gives clip, clip(1) and clip(2). The video URL and the
	 * thumbnail URL come from the same id with the flag true or false. currentVideo becomes index
	 * 0 of the whole list, which is a new clip only when the list was empty before the call.
	 */
	public void addVideos(String callId, String videoPath, long time, String type, long[] size) {
		if (videos == null) {
			videos = new ArrayList<RecordVideoInfo>();
		}
		if (size != null) {
			for(int i = 0; i < size.length; i++) {
				RecordVideoInfo video = new RecordVideoInfo();
				video.setName(i == 0 ? videoPath : videoPath + "(" + i + ")");
				video.setVideoUrl(RecordVideoDao.buildFileUrl(CloudManager.getSessionToken(), type, size[i], true));
				video.setSourceType(type);
				video.setDownloadServer(type);
				video.setStatus(2);
				video.setFileId(size[i]);
				video.setCallId(callId);
				video.setSource("ArcSoftCloud");
				video.setProgress(100);
				video.setType(1);
				video.setThumbnailUrl(RecordVideoDao.buildFileUrl(CloudManager.getSessionToken(), type, size[i], false));
				video.setTime(time);
				videos.add(video);
				videoNames.add(video.getTitle());
			}
			if (size.length > 0) {
				currentVideo = videos.get(0);
			}
		}
	}

	/**
	 * Refreshes the play or pause icon, but only once the views are bound.
	 */
	public void setMediaPlayer(PlayerControl player) {
		mediaPlayer = player;
		updatePlayButton();
	}

	/**
	 * Set the view that acts as the anchor for the control view. This can for
	 * example be a VideoView, or your Activity's main view.
	 * 
	 * @param view
	 *            The view to which to anchor the controller when it is visible.
	 */
	public void setAnchorView(View view) {
		anchorView = view;

		// Drops any children of this frame. The freshly inflated root is not attached by this
		// method.
		removeAllViews();

		inflateController();

		// Reads mediaPlayer when fast play is enabled, so setMediaPlayer has to run before this
		// method.
		initFastPlay();
	}

	/**
	 * Inflates with no parent, so the root's layout params from XML take effect only once
	 * something attaches it.
	 */
	protected View inflateController() {
		LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflate.inflate(R.layout.media_controller, null);
		bindViews(rootView);
		return rootView;
	}

	/**
	 * Finds and wires every control in the layout and applies the feature switches. It then builds
	 * the time label and cacheKey from currentVideo and fills the clip strip.
	 */
	private void bindViews(View view) {
		favoritesBarContainer = (LayoutForTouch) view.findViewById(R.id.favoritesbar_viewcontainer);
		favoritesBarContainer.setFavoritesBarListener(favoritesListener);

		toolbarView = view.findViewById(R.id.player1bar_toolbar);//top 
		// The top and bottom bars consume every touch, so taps on them never reach the views
		// beneath.
		toolbarView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		bottomView = view.findViewById(R.id.player1bar_bottom);//bottom
		bottomView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		tabletActions = view.findViewById(R.id.tablet_actions);//tablet

		bottomLayout = view.findViewById(R.id.player1bar_bottom_ll);
		layerActions = view.findViewById(R.id.layer_actions);
		// Adds 30 dp of top padding on displays at least 720 pixels wide; for example, density 2.0
		// gives 60 pixels. Narrower displays get no padding.
		layerActions.setPadding(0, (metrics.widthPixels < 720 ? 0 : ((int)(30 * metrics.density))), 0, 0);
		actionShare = view.findViewById(R.id.action_share);
		actionEdit = view.findViewById(R.id.action_edit);
		actionSave = view.findViewById(R.id.action_save);
		actionMore = view.findViewById(R.id.action_more);
		actionDelete = view.findViewById(R.id.action_delete);
		actionRename = view.findViewById(R.id.action_rename);
		actionShare.setOnClickListener(actionClick);
		actionEdit.setOnClickListener(actionClick);
		actionSave.setOnClickListener(actionClick);
		actionMore.setOnClickListener(actionClick);
		actionDelete.setOnClickListener(actionClick);
		actionRename.setOnClickListener(actionClick);
		tabletShare = view.findViewById(R.id.tablet_actions_share);
		tabletEdit = view.findViewById(R.id.tablet_actions_edit);
		tabletSave = view.findViewById(R.id.tablet_actions_save);
		tabletDelete = view.findViewById(R.id.tablet_actions_delete);
		tabletRename = view.findViewById(R.id.tablet_actions_rename);
		tabletShare.setOnClickListener(actionClick);
		tabletEdit.setOnClickListener(actionClick);
		tabletSave.setOnClickListener(actionClick);
		tabletDelete.setOnClickListener(actionClick);
		tabletRename.setOnClickListener(actionClick);
		// Saving is offered only while the current clip is not yet downloaded.
		actionSave.setEnabled(!downloaded);
		tabletSave.setEnabled(!downloaded);
		// Edit is hidden when the edit feature is off or the SDK is Android N or newer.
		if(!AppConfig.editEnabled || DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.N){
			view.findViewById(R.id.action_ll_edit).setVisibility(View.GONE);
			tabletEdit.setVisibility(View.GONE);
		}
		if (!AppConfig.shareEnabled) {
			view.findViewById(R.id.action_ll_share).setVisibility(View.GONE);
			tabletShare.setVisibility(View.GONE);
		}
		// With edit or share on, a More entry stands in for separate Rename and Delete entries;
		// with both off, Rename and Delete appear directly.
		if (AppConfig.editEnabled || AppConfig.shareEnabled) {
			view.findViewById(R.id.action_ll_more).setVisibility(View.VISIBLE);
			view.findViewById(R.id.action_ll_delete).setVisibility(View.GONE);
			view.findViewById(R.id.action_ll_rename).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.action_ll_more).setVisibility(View.GONE);
			view.findViewById(R.id.action_ll_delete).setVisibility(View.VISIBLE);
			view.findViewById(R.id.action_ll_rename).setVisibility(View.VISIBLE);
		}
		
		downloadProgress = (ProgressBar) view.findViewById(R.id.downprogress);
		downloadProgress.setVisibility(View.GONE);
		progressSizeText = (TextView) view.findViewById(R.id.media_controller_progress_size_tv);
		
		downloadingView = view.findViewById(R.id.favoritesbar_downloading);
		downloadingView.setVisibility(View.GONE);
		downloadSuccessText = (TextView) view.findViewById(R.id.favorites_download_success);
		downloadSuccessText.setVisibility(View.GONE);
		downloadingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request states 1, 2 and 6 pause the download, and 4, 5 and 8 resume it. Any
				// other state, or no request at all, leaves it alone.
				DownloadRequest r = downloadManager.getRequest(cacheKey);
				if (r != null) {
					switch (r.state) {
					case 1:
					case 2:
					case 6:
						downloadManager.pause(cacheKey);
						break;
					case 4:
					case 5:
					case 8:
						downloadManager.resume(cacheKey);
						break;
					}
				}
			}
		});
	
		titleView = (TextView) view.findViewById(R.id.player1bar_maintitle);
		titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
		// Formats the start time in the clip's own time zone. getStartTime is in seconds, so it is
		// multiplied by 1000 to get milliseconds; the second part is HH:mm with the zone name in
		// US locale.
		if (currentVideo != null) {
			TextView timeText = (TextView) view.findViewById(R.id.favoritesbar_text_time);
			DateFormat df = DeviceUtils.getDateFormat(activity);
			TimeZone zone = TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(currentVideo.getTimeZone()));
			df.setTimeZone(zone);
			SimpleDateFormat tf = new SimpleDateFormat("HH:mm z", Locale.US);
			tf.setTimeZone(zone);
			timeText.setText(df.format(currentVideo.getStartTime() * 1000L) + " " + tf.format(currentVideo.getStartTime() * 1000L));
			// Keeps a key that was set earlier and builds one only when none exists.
			if (TextUtils.isEmpty(cacheKey)) {
				cacheKey = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), currentVideo, true);
			}
		}
		
		// -------------------- here are for the controller event-----------------------

		pauseButton = (ImageButton) view.findViewById(R.id.pause);
		if (pauseButton != null) {
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(playClick);
		}
        fullscreenToggle = (ToggleButton) view.findViewById(R.id.fullscreen_tb);
		ffwdButton = (ImageButton) view.findViewById(R.id.ffwd);
		if (ffwdButton != null) {
			ffwdButton.setOnClickListener(ffwdClick);
			// The constructor sets seekEnabled, and it controls the seek buttons only while
			// hideSeekButtons is false.
			if (!hideSeekButtons) {
				ffwdButton.setVisibility(seekEnabled ? View.VISIBLE : View.GONE);
			}
		}

		rewButton = (ImageButton) view.findViewById(R.id.rew);
		if (rewButton != null) {
			rewButton.setOnClickListener(rewClick);
			if (!hideSeekButtons) {
				rewButton.setVisibility(seekEnabled ? View.VISIBLE : View.GONE);
			}
		}

		nextButton = (ImageButton) view.findViewById(R.id.next);
		// With both hide flags false, the next and previous buttons are hidden; setting either
		// flag leaves their layout visibility as it is.
		if (nextButton != null && !hideSeekButtons && !hidePrevNext) {
			nextButton.setVisibility(View.GONE);
		}

		prevButton = (ImageButton) view.findViewById(R.id.prev);
		if (prevButton != null && !hideSeekButtons && !hidePrevNext) {
			prevButton.setVisibility(View.GONE);
		}

		progressBar = (SeekBar) view.findViewById(R.id.mediacontroller_progress);
		if (progressBar != null) {
			DisplayMetrics dm=new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			// Uses 10 dp both as the thumb offset and as side padding, so the thumb is not clipped
			// at either end; for example, density 3.0 gives 30 pixels.
			int thumbOffset=(int)(10*dm.density);
			if (progressBar instanceof SeekBar) {
				SeekBar seeker = progressBar;
				seeker.setOnSeekBarChangeListener(seekListener);
				seeker.setThumbOffset(thumbOffset);
			}
			progressBar.setMax(1000);
			progressBar.setPadding(thumbOffset, 0, thumbOffset, 0);
		}

        timeView = (TextView) view.findViewById(R.id.time);
        currentTimeView = (TextView) view.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

		clipsView = (HGridView) view.findViewById(R.id.clips_view);
		clipsView.setClickable(true);
		clipsView.setFocusable(true);
		clipsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Strip positions are play indexes, so a tap plays the clip at the same index in
				// videos.
				mediaPlayer.playItem(position);
			}
		});
		clipsView.setNumRows(1);
		
		// The adapter is built over this list, so it must exist before ClipAdapter is created.
		if (videos == null) {
			videos = new ArrayList<RecordVideoInfo>();
		}
		clipAdapter = new ClipAdapter(this);
		clipAdapter.init();
		clipsView.setAdapter(clipAdapter);
		clipsView.setOnScrollListener(clipAdapter);
		clipAdapter.notifyDataSetChanged();
		clipsView.setVisibility(landscape || videos.size() <= 1 ? View.GONE : View.VISIBLE);
		updateNextPrev();
		
	}

	/**
	 * Detaches the listener while setting the state, so a change made in code does not fire it and
	 * request an orientation change. The listener is reattached afterwards.
	 */
	public void setToggleChecked(ToggleButton toggle, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
		if (toggle != null) {
			toggle.setOnCheckedChangeListener(null);
			toggle.setChecked(checked);
			toggle.setOnCheckedChangeListener(listener);
		}
	}

	private void loadAnimations() {
		// Fade-in start in landscape: bars become visible, then one action area is chosen. The
		// tablet panel shows when paused, paused by download or with no key. When downloaded, the
		// panel is hidden and the phone actions are enabled. Otherwise the download progress shows
		// and its numbers are refreshed.
		Animation.AnimationListener listener11 = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (landscape) {
					bottomView.setVisibility(View.VISIBLE);
					toolbarView.setVisibility(View.VISIBLE);
					downloadProgress.setVisibility(View.VISIBLE);
					if (paused || pausedByDownload || cacheKey == null) {
						tabletActions.setVisibility(View.VISIBLE);
					} else if (downloaded && cacheKey != null) {
						tabletActions.setVisibility(View.GONE);
						setPhoneActionsEnable(true);
					} else {
						downloadingView.setVisibility(View.VISIBLE);
						downloadProgress.setVisibility(View.VISIBLE);
						setPhoneActionsEnable(false);
						DownloadRequest downloadRequest = downloadManager.getRequest(cacheKey);
						if (downloadRequest != null) {
							updateProgress(activity, downloadRequest);
						}
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (landscape) {
					bottomView.setVisibility(View.VISIBLE);
				}
			}
		};
		// Fade-out in landscape hides the bars and progress at start and again at end. It also
		// restores the play and seek buttons, so the next fade-in starts from a known state.
		Animation.AnimationListener listener22 = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (landscape) {
					bottomView.setVisibility(View.INVISIBLE);
					toolbarView.setVisibility(View.INVISIBLE);
					downloadProgress.setVisibility(View.INVISIBLE);
					downloadingView.setVisibility(View.INVISIBLE);
					progressSizeText.setVisibility(View.INVISIBLE);
					
					tabletActions.setVisibility(View.GONE);
					setPhoneActionsEnable(false);
					rewButton.setVisibility(View.VISIBLE);
					ffwdButton.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (landscape) {
					bottomView.setVisibility(View.INVISIBLE);
					toolbarView.setVisibility(View.INVISIBLE);
					downloadProgress.setVisibility(View.INVISIBLE);
					downloadingView.setVisibility(View.INVISIBLE);
					progressSizeText.setVisibility(View.INVISIBLE);
				}
			}
		};
		Animation.AnimationListener listener33 = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Starts the push-out as soon as the push-in ends, so the success text only
				// flashes.
				downloadSuccessText.startAnimation(successPushOut);
			}
		};
		Animation.AnimationListener listener44 = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				downloadSuccessText.setVisibility(View.GONE);
			}
		};

		barsFadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
		barsFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		toolbarFadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
		toolbarFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		barsFadeIn.setAnimationListener(listener11);
		barsFadeOut.setAnimationListener(listener22);

		successPushIn = AnimationUtils.loadAnimation(activity, R.anim.push_top_in);
		successPushOut = AnimationUtils.loadAnimation(activity, R.anim.push_top_out);
		successPushIn.setAnimationListener(listener33);
		successPushOut.setAnimationListener(listener44);
	}

	public void setOffsets(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void setThumb(Bitmap bmp) {
		thumbnail = bmp;
	}

	/**
	 * Closes and forgets each dialog, so isDialogShowing reports none afterwards. The share
	 * dialog's content and progress parts are also cleared. The download dialog and the pending
	 * dialog are not touched here.
	 */
	public void dismissDialogs() {
		if (shareDialog != null) {
			shareDialog.dismissShareDialog();
			if (shareDialog.loadingProgressCircle != null) {
				shareDialog.loadingProgressCircle.cancel();
			}
			if (shareDialog.contentDialog != null) {
				shareDialog.contentDialog.dismiss();
			}
			shareDialog.contentDialog = null;
			shareDialog.loadingProgressCircle = null;
			shareDialog = null;
		}
		if (moreDialog != null) {
			moreDialog.dismiss();
			moreDialog = null;
		}
		if (renameDialog != null) {
			renameDialog.cancel();
			renameDialog = null;
		}
		if (deleteDialog != null) {
			deleteDialog.cancel();
			deleteDialog = null;
		}
		if (errorDialog != null) {
			errorDialog.cancel();
			errorDialog = null;
		}
	}

	/**
	 * Shows the bars with a five second auto-hide.
	 */
	public void showDefault() {
		show(5000);
	}

	/**
	 * Only disables buttons the player cannot support; it never re-enables them.
	 */
	private void updateButtonStates() {
		try {
			if (pauseButton != null && !mediaPlayer.canPause()) {
				pauseButton.setEnabled(false);
			}
			if (rewButton != null && !mediaPlayer.canSeekBackward()) {
				rewButton.setEnabled(false);
			}
			if (ffwdButton != null && !mediaPlayer.canSeekForward()) {
				ffwdButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
			// We were given an old version of the interface, that doesn't have
			// the canPause/canSeekXYZ methods. This is OK, it just means we
			// assume the media can be paused and seeked, and so we don't disable
			// the buttons.
		}
	}

	/**
	 * When not yet showing and anchored, refreshes progress and, in landscape, starts the fade-in
	 * animations. An open dialog pauses playback. Then the progress loop is started.
	 */
	public void show(int timeout) {
		if (!controllerShowing && anchorView != null) {
			updateProgress();
			if (pauseButton != null) {
				pauseButton.requestFocus();
			}
			if (landscape) {
				bottomView.startAnimation(barsFadeIn);
				toolbarView.startAnimation(toolbarFadeIn);
				downloadProgress.startAnimation(toolbarFadeIn);
			}
			controllerShowing = true;
		}
		if (isDialogShowing()) {
			pause();
		} else {
			updatePlayButton();
		}
		uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);

		// A fade-out is scheduled only while playing and with a nonzero timeout; timeout 0 leaves
		// any earlier fade-out pending. When not playing, any pending fade-out is cancelled, so
		// the bars stay up.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			Message msg = uiHandler.obtainMessage(MSG_FADE_OUT);
			if (timeout != 0) {
				uiHandler.removeMessages(MSG_FADE_OUT);
				uiHandler.sendMessageDelayed(msg, timeout);
			}
		} else {
			uiHandler.removeMessages(MSG_FADE_OUT);
		}
	}

	public boolean isShowing() {
		return controllerShowing;
	}

	/**
	 * Works only in landscape; in portrait the bars stay up and this does nothing. It also stops
	 * the progress loop.
	 */
	public void hide() {
		if (anchorView != null && landscape && controllerShowing) {

			uiHandler.removeMessages(MSG_SHOW_PROGRESS);
			if (landscape) {
				bottomView.startAnimation(barsFadeOut);
				toolbarView.startAnimation(toolbarFadeOut);
				downloadProgress.startAnimation(toolbarFadeOut);
			}
			controllerShowing = false;
		}
	}

	/**
	 * Sets released first, so a progress message still queued will not reschedule. uiHandler then
	 * becomes null, so handlers that post to it must not run after this.
	 */
	public void release() {
		released = true;
		shareAfterDownload = false;
		if (uiHandler != null) {
			uiHandler.removeMessages(MSG_FADE_OUT);
			uiHandler.removeMessages(MSG_SHOW_PROGRESS);
			uiHandler = null;
		}
		if (pendingDialog != null) {
			pendingDialog.cancel();
		}
		disableOrientation();
		downloadManager.removeListener(this);
		downloadManager.stop();
		dismissDialogs();
	}

	/**
	 * Drops the milliseconds and prints h:mm:ss from one hour up, otherwise mm:ss. For example,
	 * 3725000 ms gives "1:02:05" and 65000 ms gives "01:05".
	 */
	final String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		 
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		if (hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return formatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * Returns the player position in milliseconds. It returns 0 with no player, while seeking, or
	 * when external times from setTimes are shown instead.
	 */
	final int updateProgress() {
		int position = 0 ;
		if (mediaPlayer == null || seeking) {
			return 0;
		}
		if(currentTime > 0) {
			updateTimes();
		} else {
			position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if (progressBar != null) {
				if (duration > 0) {
					// Scales to the 0..1000 bar; for example, 30000 of 120000 ms gives 250. The
					// long factor keeps the product from overflowing int.
					progressBar.setProgress((int) (1000L * position / duration));
				}
				int percent = mediaPlayer.getBufferPercentage();
				// Buffer percent times 10 fits the same 0..1000 range, and the bar is written only
				// when the value changed.
				if (percent * 10 != progressBar.getSecondaryProgress()) {
					progressBar.setSecondaryProgress(percent * 10);
				}

			}
			if (timeView != null) {
				// Adding 500 rounds the duration to the nearest second; for example, 59600 ms
				// prints "01:00" instead of "00:59".
				timeView.setText("-" + formatTime(duration + 500));
			}
			
			if(currentTimeView != null){
				currentTimeView.setText(formatTime(position));
			}

		}
		return position;
	}

	/**
	 * Posts from a worker thread, but handleMessage still runs on the thread whose looper the
	 * handler was created with.
	 */
	public void startProgressThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (uiHandler != null) {
					uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
				}
			}
		}, "ProgressThread").start();
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(5000);
		return false;
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the controller.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int pos;
			switch (msg.what) {
			case MSG_FADE_OUT:
				hide();
				break;
			case MSG_SHOW_PROGRESS:
				// Reschedules at the next whole second of position; for example, position 12345 ms
				// waits 655 ms. The loop ends once released, hidden or not playing.
				pos = updateProgress();
				if (!released && controllerShowing && mediaPlayer != null && mediaPlayer.isPlaying()) {
					msg = obtainMessage(MSG_SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}
		}
	};

	/**
	 * Counts back-key events that reach dispatchKeyEvent; odd counts finish the activity.
	 */
	private int backPressCount = 0;

	/**
	 * Builds a box from the toolbar's screen position, offsetX wide. In landscape with the bars
	 * hidden, it covers offsetY from the toolbar top. With the bars showing, it runs from below
	 * the toolbar to the top of the bottom layout. In portrait it covers offsetY below the
	 * toolbar. The bounds are strict, so edge points count as outside.
	 */
	private boolean isInsideToolbar(float x, float y) {
		int tx = (int) x;
		int ty = (int) y;
		int[] location = new int[2];
		toolbarView.getLocationOnScreen(location);
		int[] location2 = new int[2];
		bottomLayout.getLocationOnScreen(location2);
		int startx = 0, maxx = 0, starty = 0, maxy = 0;
		if (landscape) {
			startx = location[0];
			maxx = startx + offsetX;
			if (!controllerShowing) {
				starty = location[1];
				maxy = starty + offsetY;
			} else {
				starty = location[1] + toolbarView.getHeight();
				maxy = location2[1];
			}
		} else {
			startx = location[0];
			maxx = startx + offsetX;
			starty = location[1] + toolbarView.getHeight();
			maxy = starty + offsetY;
		}
		return tx > startx && tx < maxx && ty > starty && ty < maxy;
	}

	/**
	 * Returns early until the views are bound; after that, mediaPlayer must be non-null.
	 */
	final void updatePlayButton() {
		if (rootView == null || pauseButton == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			pauseButton.setImageResource(R.drawable.btn_player_pause);
		} else {
			pauseButton.setImageResource(R.drawable.btn_player_play);
		}
	}

	/**
	 * paused records a pause made through the controller, and barsFadeIn reads it to show the
	 * tablet panel.
	 */
	public void togglePlayPause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			paused = true;
		} else {
			mediaPlayer.start();
			paused = false;
		}
		Logger.info("MediaControllerFix", "doPauseResume");
		updatePlayButton();
	}

	/**
	 * Also cancels the pending fade-out, so the bars stay visible while paused.
	 */
	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			paused = true;
		}
		Logger.info("MediaControllerFix", "doPause");
		updatePlayButton();

		if (uiHandler != null) {
			uiHandler.removeMessages(MSG_FADE_OUT);
		}
	}

	/**
	 * Leaves the pause button disabled until enablePause is called.
	 */
	public void reset() {
		if (pauseButton != null) {
			pauseButton.setSelected(false);
			pauseButton.setEnabled(false);
		}
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
		if (mediaPlayer != null) {
		}
	}

	public void enablePause() {
		if (pauseButton != null) {
			pauseButton.setEnabled(true);
		}
	}

	/**
	 * Next and previous are enabled only when a listener exists. updateButtonStates then turns off
	 * whatever the player cannot do.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (pauseButton != null) {
			pauseButton.setEnabled(enabled);
		}
		if (ffwdButton != null) {
			ffwdButton.setEnabled(enabled);
		}
		if (rewButton != null) {
			rewButton.setEnabled(enabled);
		}
		if (nextButton != null) {
			nextButton.setEnabled(enabled && nextListener != null);
		}
		if (prevButton != null) {
			prevButton.setEnabled(enabled && prevListener != null);
		}
		if (progressBar != null) {
			progressBar.setEnabled(enabled);
		}
		if(fullscreenToggle != null) {
			fullscreenToggle.setEnabled(enabled);
		}
		updateButtonStates();
		super.setEnabled(enabled);
	}

	/**
	 * Takes the clip from the player's play index; videoIndex is not read. cacheKey is rebuilt
	 * before asking the manager whether it is downloaded, so the new clip's events are processed
	 * or ignored correctly.
	 */
	public void onVideoChanged(int videoIndex) {
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
		if (mediaPlayer != null) {
			titleView.setText(videos.get(mediaPlayer.getPlayIndex()).getTitle());
		}
		currentVideo = videos.get(mediaPlayer.getPlayIndex());
		cacheKey = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), currentVideo, true);
		downloaded = downloadManager.isDownloaded(cacheKey);
		actionSave.setEnabled(!downloaded);
		tabletSave.setEnabled(!downloaded);
		clipAdapter.notifyDataSetChanged();
	}

	/**
	 * Same rule as in bindViews, applied after a change of orientation or list.
	 */
	public void updateClipsVisibility() {
		clipsView.setVisibility(landscape || videos.size() <= 1 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Returns null for a missing list or an index outside 0..size-1.
	 */
	public RecordVideoInfo getVideo(int index) {
		if (videos != null) {
			if (index >= 0 && index < videos.size()) {
				return videos.get(index);
			}
		}
		return null;
	}

	private void updateNextPrev() {
		if (nextButton != null) {
			nextButton.setOnClickListener(nextListener);
			nextButton.setEnabled(nextListener != null);
		}

		if (prevButton != null) {
			prevButton.setOnClickListener(prevListener);
			prevButton.setEnabled(prevListener != null);
		}
	}
	
	/**
	 * Play/pause keys toggle playback, stop pauses, back hides the controller
	 * and finishes the activity on every other press.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		int keyCode = event.getKeyCode();
		// Only the first down event toggles, so holding the key does not flip playback repeatedly.
		// The matching up event falls through to the later branches.
		if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE)) {
			togglePlayPause();
			show(5000);
			if (pauseButton != null) {
				pauseButton.requestFocus();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				updatePlayButton();
			}
		} else if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
			// Counts every back event that arrives here, down and up alike, and finishes the
			// activity on odd counts.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				backPressCount++;
				if (backPressCount % 2 != 0) {
					hide();
					activity.finish();
				}
			} else if (keyCode != KeyEvent.KEYCODE_MENU) {
				show(5000);
				handled = super.dispatchKeyEvent(event);
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * Looks at every dialog this controller owns; show uses the result to keep playback paused
	 * behind a dialog.
	 */
	private boolean isDialogShowing() {
		return (shareDialog != null && (shareDialog.isShowing() || (shareDialog.contentDialog != null 
				&& shareDialog.contentDialog.isShowing()) || (shareDialog.loadingProgressCircle != null
				&&shareDialog.loadingProgressCircle.isShowing()) )) || (moreDialog != null && moreDialog.isShowing())
				|| (renameDialog != null && renameDialog.isShowing()) || (deleteDialog != null && deleteDialog.isShowing())
				|| (errorDialog != null && errorDialog.isShowing());
	}

	/**
	 * For IPC devices, opens the share dialog with the download state and the local path, which is
	 * null when no task exists. For other devices, a downloaded clip is shared from
	 * Downloads/<name>.mp4. Otherwise a share file task fetches a path, and an empty result counts
	 * as code -1 and shares nothing.
	 */
	protected void share(RecordVideoInfo recordVideoInfo) {
		if (recordVideoInfo != null) {
			if (DeviceType.IPC == AppConfig.deviceType) {
				Bitmap bmp = thumbnail;
				if (shareDialog == null) {
					shareDialog = new ShareDialog(activity, R.style.share_dialog_style, deviceId);
				}
				DownloadTask downloadTask = downloadManager.getTask(cacheKey);
				String path = (downloadTask != null) ? downloadTask.path : null;
				shareDialog.setRecordVideoInfo(recordVideoInfo, bmp, downloaded, path);
				shareDialog.show();
			} else {
				Logger.info("MediaControllerFix", "isDownloaded = " + downloaded);
				if (downloaded) {
					StringBuilder builder = new StringBuilder();
					builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)).append("/")
					.append(recordVideoInfo.getName()).append(".mp4");
					String videoPath = builder.toString();
					Logger.info("MediaControllerFix", "videoPath = " + videoPath);
					scanMediaFile(activity, "My Title", videoPath);
				} else {
					showConnecting();
					String fileId = Long.toString(recordVideoInfo.getFileId());
					videoDownloadTask = new TimelineShareFileTask(fileId, CameraManager.getInstance().getCameraInfo(deviceId), 
							new ShareFileListener() {
						@Override
						public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String obj) {
							int retCode = TextUtils.isEmpty(obj) ? -1 : 0;
							dismissConnecting();
							if (retCode == 0 && obj instanceof String) {
								Logger.info("MediaControllerFix", "DOWNLOAD_FILE succeeded");
								scanMediaFile(activity, "My Title", obj);
							} else {
								Logger.info("MediaControllerFix", "[retCode]" + retCode);
							}
						}
					});
					videoDownloadTask.execute();
				}
			}
		}
	}

	/**
	 * Shares only after the scanner reports a non-null uri. The shared Uri is built from the file
	 * path, not taken from the scan result.
	 */
	public void scanMediaFile(final Context context, final String subject, String paths) {
		MediaScannerConnection.scanFile(context, new String[] {paths}, null, new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
				if (uri != null) {
					Logger.info("MediaControllerFix", "URI = " + uri.toString());
					sendShare(context, subject, Uri.fromFile(new File(path)));
				}
			}
		});
	}

	private void sendShare(Context context, String subject, Uri uri) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("video/*");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TITLE, subject);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		context.startActivity(Intent.createChooser(shareIntent, "Share the video to"));
	}

	/**
	 * Like the IPC branch of share, but always passes no local path and marks the dialog as
	 * carrying edited text and recipients.
	 */
	public void shareEdited(RecordVideoInfo recordVideoInfo, String text, String toEmails) {
		if (recordVideoInfo != null) {
			Bitmap bmp = thumbnail;
			if (shareDialog == null) {
				shareDialog = new ShareDialog(activity, R.style.share_dialog_style, deviceId);
			}
			downloadManager.getTask(cacheKey);
			shareDialog.setRecordVideoInfo(recordVideoInfo, bmp, downloaded, null);
			shareDialog.setEditedInfo(true, text, toEmails);
			shareDialog.show();
		}
	}

	@SuppressLint("NewApi")
	protected void rename(final RecordVideoInfo recordVideoInfo) {
		if (recordVideoInfo != null) {
			editingName = recordVideoInfo.getName();
			final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View contentView = inflater.inflate(R.layout.rename_dialog, null);
			final EditText editText = (EditText) contentView.findViewById(R.id.rename_dlg_input_new_name);
			editText.setTypeface(Typeface.DEFAULT);
			editText.setText(editingName);
			if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
				contentView.setBackgroundColor(activity.getResources().getColor(R.color.clr_white));
			}
			renameDialog = CompatUtils.createDialogBuilder(activity)
					.setTitle(activity.getResources().getString(R.string.common_rename))
					.setView(contentView)
					.setPositiveButton(activity.getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String name = editText.getText().toString().trim();
							renameRemote(recordVideoInfo, name);
						}
					})
					.setNegativeButton(activity.getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((ViewGroup) contentView.getParent()).removeAllViews();
							dialog.dismiss();
						}
					}).create();
			renameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					editText.requestFocus();
					if (editingName != null) {
						editText.setText(editingName.substring(0, (editingName.lastIndexOf('.') < 0) ? editingName.length() : editingName.lastIndexOf('.')));
					}
				}
			});
			renameDialog.setCancelable(false);
			renameDialog.show();
		}
	}

	/**
	 * On success, the new name goes to currentVideo rather than to recordVideoInfo. The two differ
	 * when the dialog was opened for another clip.
	 */
	protected void renameRemote(RecordVideoInfo recordVideoInfo, final String newName) {
		String fileId = Long.toString(recordVideoInfo.getFileId());
		// The cloud call finds the camera by deviceId. The local name changes only after a success
		// code.
		showConnecting();
		CloudManager.renameCloudFile(fileId, deviceId, newName, new RenameCallback() {
			@Override
			public void onRenameResult(Integer retCode) {
				dismissConnecting();
				if (retCode == 0) {
					if (currentVideo != null) {
						currentVideo.setName(newName);
					}
					clipAdapter.notifyDataSetChanged();
					titleView.setText(newName);
				} else {
					Logger.info("MediaControllerFix", "[retCode]" + retCode);
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void confirmDelete(final RecordVideoInfo recordVideoInfo) {
		if (recordVideoInfo != null) {
			deleteDialog = CompatUtils.createDialogBuilder(activity)
					.setTitle(activity.getResources().getString(R.string.common_btn_delete))
					.setMessage(activity.getResources().getString(R.string.common_delete_confirm_ed))
					.setPositiveButton(activity.getResources().getString(R.string.common_btn_delete), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delete(recordVideoInfo, null);
						}
					})
					.setNegativeButton(activity.getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			deleteDialog.setCancelable(false);
			deleteDialog.show();
		}
	}

	/**
	 * Deletes the local file before the cloud request, whatever that request later returns. The
	 * clip stays in videos, and action is not read.
	 */
	protected void delete(RecordVideoInfo recordVideoInfo, String action) {

		String fileId = Long.toString(recordVideoInfo.getFileId());
		long timestamp = recordVideoInfo.getTimestamp();
		showConnecting();

		// remove the local copy
		String filePath = recordVideoInfo.getLocalPath();
		if (!(filePath == null || filePath.isEmpty())) {
			File file = new File(filePath);
			if (file.isFile()) {
				if (file.exists()) {
					file.delete();
				}
			}
		}
		CloudManager.deleteRecord(fileId, timestamp, deviceId, new DeleteCallback() {
			@Override
			public void onDeleteResult(Integer retCode) {
				dismissConnecting();
				if(retCode == 0) {
					Logger.info("MediaControllerFix", "deleted cloud file: " + fileId);
				} else {
					Logger.info("MediaControllerFix", "[retCode]" + retCode);
				}
			}
		});

	}


	/**
	 * Created cancelable, then made non-cancelable, so the back key cannot close it while a
	 * request runs.
	 */
	private void showConnecting() {
		String mPrompt = ((Context) activity).getString(R.string.common_connecting_msg);
		connectingDialog = ProgressDialog.show((Context) activity, null, mPrompt, true, true);
		connectingDialog.setCancelable(false);
		connectingDialog.setIndeterminateDrawable(((Context) activity).getResources().getDrawable(R.drawable.loading_anim_large));
	}

	/**
	 * Swallows any exception from dismiss, for example when the window has already gone.
	 */
	final void dismissConnecting() {
		try {
			if (connectingDialog != null) {
				connectingDialog.dismiss();
				connectingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignored once the current clip is downloaded or when the key differs from cacheKey; otherwise
	 * the request's state is applied.
	 */
	@Override
	public void onDownloadChanged(String urlOrPath) {
		if (!downloaded && null != urlOrPath && urlOrPath.equals(cacheKey)) {
			DownloadRequest downloadRequest = downloadManager.getRequest(urlOrPath);
			if (downloadRequest != null) {
				onDownloadStatus(activity, downloadRequest);
			}
		}
	}

	/**
	 * Applies one request state to the views. Progress views appear for states 1, 2, 4, 5 and 6
	 * only when in portrait or with the bars showing.
	 */
	public void onDownloadStatus(final Context context, DownloadRequest request) {
		switch (request.state) {
		// State 0, which the log calls Done, hides the progress views, shows the success text and
		// restores the action area. It then disables save, marks the clip downloaded, updates any
		// share dialog and closes the download dialog. When sharing was requested, the saved file
		// is also scanned and shared.
		case 0:
			Logger.info("MediaControllerFix", "download refreshStatus[Done]");
			downloadProgress.setVisibility(View.GONE);
			downloadingView.setVisibility(View.GONE);
			progressSizeText.setVisibility(View.GONE);
			downloadProgress.setProgress(0);
			downloadSuccessText.setVisibility(View.VISIBLE);

			if (!orientationSensing) {
				tabletActions.setVisibility(View.VISIBLE);
			} else {
				setPhoneActionsEnable(true);
			}

			rootView.findViewById(R.id.action_save).setEnabled(false);
			rootView.findViewById(R.id.tablet_actions_save).setEnabled(false);
			// Rebuilt from currentVideo so the key matches the clip that was just saved.
			cacheKey = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), currentVideo, true);
			downloaded = true;
			if (shareDialog != null) {
				shareDialog.mIsDownloaded = downloaded;
			}
			if (downloadDialog != null) {
				downloadDialog.dismiss();
				downloadDialog = null;
			}
			if (shareAfterDownload) {
				saveToDownloads();
			}
			downloadSuccessText.startAnimation(successPushIn);
			break;
		// The log calls these pause states; they set pausedByDownload and refresh the numbers
		// before any view change.
		case 5:
		case 4:
			Logger.info("MediaControllerFix", "download refreshStatus[pause]");
			pausedByDownload = true;
			updateProgress(context, request);
			if (!landscape || controllerShowing) {
				downloadProgress.setVisibility(View.VISIBLE);
				downloadingView.setVisibility(View.VISIBLE);
				progressSizeText.setVisibility(View.VISIBLE);
				tabletActions.setVisibility(View.GONE);
				setPhoneActionsEnable(false);
			}
			break;
		case 2:
		case 1:
			pausedByDownload = false;
			if (!landscape || controllerShowing) {
				downloadProgress.setVisibility(View.VISIBLE);
				downloadingView.setVisibility(View.VISIBLE);
				progressSizeText.setVisibility(View.VISIBLE);
				tabletActions.setVisibility(View.GONE);
				setPhoneActionsEnable(false);
			}
			updateProgress(context, request);
			break;
		// Shows the progress views but leaves the numbers as they were.
		case 6:
			pausedByDownload = false;
			if (!landscape || controllerShowing) {
				downloadProgress.setVisibility(View.VISIBLE);
				progressSizeText.setVisibility(View.VISIBLE);
				downloadingView.setVisibility(View.VISIBLE);
				tabletActions.setVisibility(View.GONE);
				setPhoneActionsEnable(false);
			}
			break;
		// The log calls this state an error. It closes the download dialog and restores the
		// actions, and shows a toast only when no network is available.
		case 8:
			Logger.info("MediaControllerFix", "download refreshStatus[Error]");
			pausedByDownload = true;
			downloadingView.setVisibility(View.GONE);
			if (downloadDialog != null) {
				downloadDialog.dismiss();
				downloadDialog = null;
			}
			if (!orientationSensing) {
				tabletActions.setVisibility(View.VISIBLE);
			} else {
				setPhoneActionsEnable(true);
			}
			if (!NetworkUtil.isNetworkAvailable()) {
				DeviceUtils.showToast(context, context.getResources().getString(R.string.record_unable_connect_internet_et));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * progressState 0, or totalSize -2, resets the bar to 0. totalSize -1 makes the bar
	 * indeterminate and shows only the bytes so far. Any other total gives a percentage; for
	 * example, 512 of 2048 gives 25, computed in long before dividing.
	 */
	void updateProgress(Context context, DownloadRequest downloadRequest) {
		switch (downloadRequest.progressState) {
		case 0:
			downloadProgress.setIndeterminate(false);
			downloadProgress.setProgress(0);
			break;
		case 1:
			if (downloadRequest.totalSize == -2L) {
				downloadProgress.setIndeterminate(false);
				downloadProgress.setProgress(0);
				break;
			}
			if (downloadRequest.totalSize == -1L) {
				downloadProgress.setIndeterminate(true);
				progressSizeText.setText(SizeFormatUtils.formatKilobytes(context, downloadRequest.downloadedSize));
			} else {
				downloadProgress.setIndeterminate(false);
				int progress = (int) (downloadRequest.downloadedSize * 100L / downloadRequest.totalSize);
				downloadProgress.setProgress(progress);
				progressSizeText.setText(SizeFormatUtils.formatKilobytes(context, downloadRequest.downloadedSize) + "/" + SizeFormatUtils.formatKilobytes(context, downloadRequest.totalSize));
				Logger.info("", "download--progress=" + progress + ", request.mDoneSize=" + downloadRequest.downloadedSize + ", request.mTotalSize=" + downloadRequest.totalSize);
			}
			progressSizeText.setVisibility(View.VISIBLE);
			break;
		case 2:
			downloadProgress.setIndeterminate(false);
			// Event 2 takes progress as given and hides the size text.
			downloadProgress.setProgress(downloadRequest.progress);
			progressSizeText.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Looks up the finished task's path off the UI thread, then scans and shares it. With no task,
	 * it only closes the spinner.
	 */
	private void saveToDownloads(){
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				showConnecting();
			}
			@Override
			protected String doInBackground(Void... params) {
				DownloadTask downloadTask = downloadManager.getTask(cacheKey);
				return downloadTask != null ? downloadTask.path : null;
			}
			@Override
			protected void onPostExecute(String path) {
				dismissConnecting();
				if (path != null) {
					scanMediaFile(activity, "My Title", path);
				}
			}
		};
		task.execute();
	}
	
	/**
	 * Save stays disabled after download whatever para says.
	 */
	final void setPhoneActionsEnable(boolean para) {
		actionShare.setEnabled(para);
		actionEdit.setEnabled(para);
		actionSave.setEnabled(!downloaded && para);
		actionMore.setEnabled(para);
	}

	/**
	 * Landscape anchors the bottom layout to the parent's bottom, makes the window fullscreen and
	 * hides the phone actions and the activity's top bar. Portrait pushes the bottom bar below a
	 * 16:9 area and restores the phone actions. Both call updateViewLayout on rootView, which must
	 * already be added through windowManager.
	 */
	public void onConfigChanged(Configuration newConfig) {
		if (shareDialog != null && shareDialog.contentDialog != null && shareDialog.contentDialog.isShowing()) {
			shareDialog.resizeContentDialog();
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Logger.info("MediaControllerFix", "current orientation: LANDSCAPE");
			landscape = true;
			toolbarView.setVisibility(View.VISIBLE);
			MarginLayoutParams params1 = (MarginLayoutParams) bottomView.getLayoutParams();
			params1.topMargin = 0;
			bottomView.setLayoutParams(params1);
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
			params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			bottomLayout.setLayoutParams(params2);

			showDefault();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			setWindowFullscreen(true);
			windowManager.updateViewLayout(rootView, params);
			layerActions.setVisibility(View.GONE);
			activity.findViewById(R.id.video_player_topbar).setVisibility(View.GONE);

			tabletActions.setVisibility(orientationSensing ?  View.GONE:View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Logger.info("MediaControllerFix", "current orientation: PORTRAIT");
			landscape = false;

			toolbarView.setVisibility(View.VISIBLE);

			MarginLayoutParams params1 = (MarginLayoutParams) bottomView.getLayoutParams();
			// Leaves room for a 16:9 video across the short side; for example, a short side of
			// 1080 gives a margin of 607.
			params1.topMargin = screenSize[1] * 9 / 16;
			bottomView.setLayoutParams(params1);

			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
			params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			bottomLayout.setLayoutParams(params2);
			showDefault();

			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			setWindowFullscreen(false);
			windowManager.updateViewLayout(rootView, params);
			bottomView.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			layerActions.setVisibility(View.VISIBLE);
			layerActions.setPadding(0, (metrics.widthPixels < 720 ? 0 : ((int)(30 * metrics.density))), 0, 0);
			tabletActions.setVisibility(View.GONE);
			activity.findViewById(R.id.video_player_topbar).setVisibility(View.INVISIBLE);
		}
		// The toggle mirrors the new orientation without firing, and a user toggle then requests
		// landscape or portrait.
		setToggleChecked(fullscreenToggle, landscape, new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				activity.setRequestedOrientation(isChecked ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		updateClipsVisibility();
	}

	/**
	 * Sets one flag and clears its opposite, so the two window flags never stay set together.
	 */
	private void setWindowFullscreen(boolean enabled) {
		if (enabled) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	/**
	 * Message codes for uiHandler: 1 hides the bars, and 2 refreshes progress and may reschedule
	 * itself.
	 */
	static final int MSG_FADE_OUT = 1;
	static final int MSG_SHOW_PROGRESS = 2;

	Activity activity;
	
	//======== Controller Listeners ==========================
	private View.OnClickListener nextListener, prevListener;

	/**
	 * Counts a move or lift within 20 pixels of the touch-down as a tap. Inside the toolbar box it
	 * is left unhandled; elsewhere it toggles the bars.
	 */
	private OnTouchListener controllerTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			show(3000);
			if (v != toolbarView) {
				return true;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownX = event.getX();
				touchDownY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
				if (Math.abs(event.getX() - touchDownX) < 20 && Math.abs(event.getY() - touchDownY) < 20) {
					float x = event.getX();
					float y = event.getY();
					if (isInsideToolbar(x, y)) {
						return false;
					} else {
						if (controllerShowing) {
							hide();
						} else {
							show(3000);
						}
						return true;
					}
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * Any child touch toggles the bars, and keys are routed through this controller's
	 * dispatchKeyEvent.
	 */
	private FavoritesBarListener favoritesListener = new FavoritesBarListener() {
		@Override
		public boolean onChildTouch() {
			if (isShowing()) {
				hide();
			} else {
				showDefault();
			}
			return true;
		}

		@Override
		public boolean onChildKey(KeyEvent event) {
			return dispatchKeyEvent(event);
		}
	};

	/**
	 * Phone and tablet buttons share each case. Every case except share reads the clip at the
	 * player's play index, while share uses currentVideo. Edit and More both open
	 * MoreActionsDialog, differing only in its flag.
	 */
	private OnClickListener actionClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.action_share:
			case R.id.tablet_actions_share:
				Logger.info("MediaControllerFix", "actionClick - action_share");
				share(currentVideo);
				break;
			case R.id.action_edit:
			case R.id.tablet_actions_edit:
				Logger.info("MediaControllerFix", "actionClick - action_edit");
				moreDialog = new MoreActionsDialog(activity, true);
				moreDialog.setVideo(videos.get(mediaPlayer.getPlayIndex()));
				moreDialog.show();
				break;
			case R.id.action_save:
			case R.id.tablet_actions_save:
				Logger.info("MediaControllerFix", "actionClick - action_save");
				// Clears the share flag before the dialog copies its own false value in; the
				// dialog shows itself once the download starts.
				shareAfterDownload = false;
				downloadDialog = new DownloadDialog(activity, false);
				downloadDialog.setVideo(videos.get(mediaPlayer.getPlayIndex()));
				break;
			case R.id.action_more:
				Logger.info("MediaControllerFix", "actionClick - action_more");
				moreDialog = new MoreActionsDialog(activity, false);
				moreDialog.setVideo(videos.get(mediaPlayer.getPlayIndex()));
				moreDialog.show();
				break;
			case R.id.action_rename:
			case R.id.tablet_actions_rename:
				Logger.info("MediaControllerFix", "actionClick - action_rename");
				rename(videos.get(mediaPlayer.getPlayIndex()));
				break;
			case R.id.action_delete:
			case R.id.tablet_actions_delete:
				Logger.info("MediaControllerFix", "actionClick - action_delete");
				confirmDelete(videos.get(mediaPlayer.getPlayIndex()));
				break;
			}
		}
	};

	//------ Play/Pause Button Event Handler -----------------
	private OnClickListener playClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.info("MediaControllerFix", "playClick");
			togglePlayPause();
			show(3000);
		}
	};

	//==============Other Button Event Handlers =======================
	private OnClickListener rewClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			show(3000);
			Logger.info("MediaControllerFix", "rewClick");
			int pos = mediaPlayer.getCurrentPosition();
			pos -= 5000; // milliseconds
			mediaPlayer.seekTo(pos);
			show(3000);

			updateProgress();
		}
	};

	/**
	 * Seeks five seconds forward; for example, 12000 ms seeks to 17000.
	 */
	private OnClickListener ffwdClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.info("MediaControllerFix", "ffwdClick");
			int pos = mediaPlayer.getCurrentPosition();
			pos += 5000; // milliseconds
			mediaPlayer.seekTo(pos);
			show(3000);
			updateProgress();
		}
	};

	//---------SeekBar Touched Event Handler ------------
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			seeking = true;
			uiHandler.removeMessages(MSG_SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}
			// Maps bar thousandths to milliseconds; for example, progress 250 of a 120000 ms clip
			// gives 30000. The long cast keeps the product from overflowing.
			int newposition = (int) ((long) mediaPlayer.getDuration() * progress / 1000L);
			if (!released) {
				mediaPlayer.seekTo(newposition);
			}
			if (currentTimeView != null) {
				currentTimeView.setText(formatTime(newposition));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			seeking = false;
			show(3000);
			uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
		}
	};

	/**
	 * Forwards the new setting only when sensing is already on, then enables the listener if
	 * sensing is on.
	 */
	public void setOrientation(boolean orientationSensing) {
		if (this.orientationSensing) {
			orientationListener.setOrientation(orientationSensing);
		}
		enableOrientation(activity);
	}

	
	/**
	 * Values in milliseconds. A currentTime above zero makes updateProgress show these instead of
	 * the player's times.
	 */
	public void setTimes(int currentTime,int duration ){
		this.currentTime = currentTime;
		this.duration = duration;
	} 

	/**
	 * Leaves the labels alone while currentTime is zero or negative.
	 */
	public void updateTimes(){
		if(currentTimeView!=null&&currentTime>0){
			currentTimeView.setText(formatTime(currentTime));
			timeView.setText(String.format("-%s", formatTime(duration)));
		}
	} 


	/**
	 * Rename and delete for the clip set with setVideo; each choice goes to this controller's
	 * rename or confirmDelete and closes the dialog. edit tells whether the edit button (true)
	 * or the more button (false) opened it; both offer the same two actions.
	 */
	class MoreActionsDialog extends Dialog {
		final boolean edit;
		RecordVideoInfo video;

		MoreActionsDialog(Context context, boolean edit) {
			super(context, R.style.share_dialog_style);
			this.edit = edit;
		}

		void setVideo(RecordVideoInfo video) {
			this.video = video;
		}

		@Override
		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.more_dialog);
			findViewById(R.id.more_dialog_rename).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					rename(video);
					dismiss();
				}
			});
			findViewById(R.id.more_dialog_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmDelete(video);
					dismiss();
				}
			});
		}
	}

	/**
	 * Saves the clip set with setVideo: starts its download under the same key as cacheKey, so
	 * onDownloadStatus follows it, and shows a spinner until that closes this dialog on done or
	 * error. share tells whether the clip is shared once saved.
	 */
	class DownloadDialog extends ProgressDialog {
		final boolean share;

		DownloadDialog(Context context, boolean share) {
			super(context);
			this.share = share;
			setMessage(context.getString(R.string.common_loading_msg));
		}

		void setVideo(RecordVideoInfo video) {
			// A null clip starts nothing and does not show the dialog.
			if (video == null) {
				return;
			}
			shareAfterDownload = share;
			String url = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), video, true);
			String thumb = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), video, false);
			// Passes 1 for file type 100 and 0 for every other type. The URL is built the same way
			// as cacheKey, so onDownloadStatus tracks this download.
			DownloadService.startDownload(activity, video.getFileType() == 100 ? 1 : 0, video.getName(), url, thumb,
					deviceId, video.getSourceId());
			show();
		}
	}

}
