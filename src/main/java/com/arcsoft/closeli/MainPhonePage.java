/*
 * Shows the account's cameras as a drag-sortable list with a sliding notification panel, and
 * drives the dialogs, logins and firmware-update prompts around that list. onCreated reads the
 * account strings, starts a background HandlerThread, builds the list, registers one broadcast
 * receiver and starts a local-database load followed by a server load, each as an async task.
 * onResume and onPause register and unregister the network receiver, resume and pause the
 * thumbnail PreviewTaskManager, and start and stop the optional UpdateCameraListTask; onClose
 * undoes the rest of onCreated. The methods share cameraItems (one CameraHolder per row), the two
 * relay-session maps and the single currentDialog slot. Helper listener and task objects receive
 * this page and work on its package-private fields and methods.
 */
package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.closeli.adddevice.AddDeviceActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cameraupdate.CameraUpdateListener;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.LoginCallback;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.CameraRef;
import com.arcsoft.closeli.data.DeviceOrderGroup;
import com.arcsoft.closeli.database.CameraDao;
import com.arcsoft.closeli.database.CameraDatabase;
import com.arcsoft.closeli.database.CameraGroupDao;
import com.arcsoft.closeli.database.CameraIndexComparator;
import com.arcsoft.closeli.discovery.ChooseCameraTypeActivity;
import com.arcsoft.closeli.doorbell.SeeFrameWithRingCallActivity;
import com.arcsoft.closeli.event.DeviceEvent;
import com.arcsoft.closeli.iot.model.IOTGateWayInfo;
import com.arcsoft.closeli.listview.DragScrollProfile;
import com.arcsoft.closeli.listview.DragSortListView;
import com.arcsoft.closeli.listview.DropListener;
import com.arcsoft.closeli.listview.FloatViewManager;
import com.arcsoft.closeli.listview.RemoveListener;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.statistics.ShowTimeTracker;
import com.arcsoft.closeli.statistics.ShowTimeType;
import com.arcsoft.closeli.ui.login.LoginActivity;
import com.arcsoft.closeli.upns.UpnsManager;
import com.arcsoft.closeli.utils.ActivityCleaner;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.ProgressListener;
import com.arcsoft.closeli.widget.CameraListListener;
import com.arcsoft.closeli.widget.CameraListView;
import com.arcsoft.closeli.widget.MultiDirectionSlidingDrawer;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.loosafe17see.ali.R;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.elk.model.ELKLog;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.relay.RelayStream;
import com.v2.clsdk.relay.TcpBufferManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Overrides the CameraListPresenter hooks onCreated, onResume, onPause, onStop and onClose, and
 * each override calls the matching super method; the listener and task classes built below all
 * take this page as their first argument.
 */
public class MainPhonePage extends com.arcsoft.base.page.CameraListPresenter {
	
	// ================================================================================
    //  Field processing.
    // ================================================================================
	
	private final String				logTag				= "MainPhonePage";

	private final int					MSG_ID_ONE			= 1;
	private final int					MSG_ID_TWO			= 2;
	private final int					MSG_ID_THREE		= 3;
	private final int					MSG_ID_FOUR			= 4;
	private final int					MSG_ID_FIVE			= 5;
	private final int					MSG_ID_SIX			= 6;
	private final int					MSG_ID_SEVEN		= 7;
	private final int					MSG_ID_SEVEN_SECOND	= 7;
	private final int					MSG_ID_EIGHT		= 8;
	private final int					MSG_ID_NINE			= 9;
	private final int					MSG_ID_TEN			= 10;
	private final int					MSG_ID_ELEVEN		= 11;
	private final int					MSG_ID_TWELVE		= 12;
	private final int 					MSG_ID_THIRTEEN 	= 13;
	private final int					MSG_ID_FOURTEEN 	= 14;
	
	/**
	 * Holds the one progress dialog created by showLoadingDialog; dismissProgressDialog sets it
	 * back to null, and showLoadingDialog dismisses any earlier one first, so only one is held at
	 * a time.
	 */
	private ProgressDialog				loadingDialog		= null;
	
	/**
	 * Account strings read once in onCreated from the timeline CloudManager; onResume passes the
	 * first three to CloudManager.login when the cloud reports logged out, and cloudCookie is also
	 * the user id given to CameraDao lookups.
	 */
	String				cloudCookie			= null;
	String				cloudToken			= null;
	String				cloudUserId			= null;
	String				cloudAccount		= null;
	
	/**
	 * When true, onClose does not call finishPage even if the activity is finishing.
	 */
	boolean				loadingFlag			= false;
	/**
	 * List rows, one CameraHolder per camera; updateCameraItems keeps it in step with a camera
	 * list by case-insensitive srcId, and getSrcIdList, refreshCameraStatus and
	 * showCameraUpdateDialog read it.
	 */
	ArrayList<CameraHolder>  cameraItems		= new ArrayList<>();
	boolean				pausedFlag			= false;
	/**
	 * Starts as the constructor's requestCode; onNewIntent replaces it with the intent extra (0
	 * when missing) and sets it to -1 after handling a value of 1.
	 */
	public int			startResult			= 0;
	/**
	 * Set before leaving for the player, add-device, camera-type or login screens; the next
	 * onResume then skips redirtying thumbnails and the refresh message, and clears the flag.
	 * While it is set, showCameraUpdateDialog shows nothing.
	 */
	boolean				skipResumeFlag		= false;
	boolean				exitFlag			= false;
	
	private String		lastSrcId	  		= null;
	/**
	 * Set by startAddDevice; the next onResume clears it and reloads the camera list.
	 */
	boolean				addDeviceFlag		= false;
	
	/**
	 * Thumbnail preview manager, separate from the device CameraManager held in deviceManager; it
	 * is created in onCreated and set to null in onClose, so onResume and onPause, which call it,
	 * must only run in between.
	 */
	com.arcsoft.closeli.snapshot.PreviewTaskManager cameraManager;
	
	NotificationListAdapter notificationAdapter = new NotificationListAdapter(this);
	/**
	 * Warning items for the notification panel; refreshNotification sizes the panel from its size.
	 */
	final ArrayList<NotificationItem> warningList = new ArrayList<NotificationItem>();
	
	CameraDatabase		cameraDatabase;
	CameraManager		deviceManager;
		
	List<IOTGateWayInfo> iotGatewayList;
	
	private AlertDialog		 exitDialog			= null;
	private AlertDialog		scheduleDialog		= null;
	AlertDialog 			mandatoryUpgradeDialog = null;
	private AlertDialog 	normalUpgradeDialog	= null;
	private AlertDialog		pauseDialog;
	
	CameraListView cameraListView;
	
	View footerView;
	CameraListAdapter cameraAdapter;
	private View freezeView;
	
	/**
	 * Read once, when initCameraListView builds the FloatViewManager and calls setDragEnabled.
	 */
	public int			sortMode			= 2;
	public boolean		showStatus			= false;
	public int			layoutMode			= 1;
	public boolean		dragFlag			= true;
	public boolean		dragEnabled			= true;
	
	/**
	 * Shared slot for the general dialogs; the connection-failure, load-failure, camera-update and
	 * trouble-shoot dialogs dismiss what is here before storing their own, and onClose dismisses
	 * it.
	 */
	AlertDialog currentDialog;
	/**
	 * Background looper started in onCreated; refreshCameraListFromServer posts to updateHandler
	 * so server refreshes run off the main thread, and onClose clears its queue and quits the
	 * thread.
	 */
	private HandlerThread updateThread;
	Handler updateHandler;
	/**
	 * Created only when AppConfig.autoRefreshEnabled; started in onCreated and each onResume,
	 * stopped in onPause, and stopped and dropped in onClose.
	 */
	private UpdateCameraListTask thumbnailTask;
	
	/**
	 * Main-thread handler; onPause removes only its message 14, and onClose removes all its
	 * messages and callbacks.
	 */
	@SuppressLint("HandlerLeak")
	Handler mainHandler = new MainMessageHandler(this);
	
	/**
	 * Passing true clears skipResumeFlag so the next onResume refreshes thumbnails; passing false
	 * sets it so that refresh is skipped once.
	 */
	public void setBackgroundFlag(boolean flag){
		skipResumeFlag = !flag; 
		Logger.info("testbackground", "set go to background: "+flag);
	}
	
	public void hideNoDeviceView() {
		
		final View view = findViewById(R.id.no_device_view);
        view.setVisibility(View.GONE);
	}
	
	@SuppressLint("NewApi")
	final void showDeleteDialog() {
		
		AlertDialog alertDialog = CompatUtils.createDialogBuilder(activity).setTitle(activity.getResources().getString(R.string.common_btn_delete))
					.setMessage(activity.getResources().getString(R.string.common_delete_confirm_ed))
					.setPositiveButton(activity.getResources().getString(R.string.common_btn_delete), new ClearCacheListener(this))
					.setNegativeButton(activity.getResources().getString(R.string.common_btn_cancel), new DismissDialogListener(this)).create();
		// Not cancelable, so the dialog closes only through its delete or cancel button.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	
    // ================================================================================
    //  Action processing.
    // ================================================================================
	
	private void clearItemSelection(boolean flag) {
		
		// Does nothing unless flag is true; then it turns off partial relay and SD-card playback
		// on every non-null row and queues one list redraw.
		if(flag && cameraItems != null) {
			for (int i = 0; i < cameraItems.size(); i++) {
				CameraHolder item = cameraItems.get(i);
				if(item != null) {
					item.camera.setPartialRelay(false);
					item.camera.setSdCardPlayback(false);
				}
			}
			refreshCameraListView();
		}
	}
	
	// ================================================================================
    //  Page life-cycle processing.
    // ================================================================================
	
	public MainPhonePage(Activity activity, View contentView, int requestCode) {
		// requestCode is kept as startResult, and firstShow is read from the GeneralInfo
		// preferences, true when the key was never written.
		super(activity, contentView);
		
		this.startResult = requestCode;
		firstShow = isFirstShow(activity);
	}
	
	/**
	 * Cached at construction; setFirstShow writes the preference but does not change this field.
	 */
	boolean firstShow;
	
	@Override
	protected void onCreated() {
		
        // The first-thumbnail timer starts here, before the parent setup and the list loads below
        // run.
        Analytics.track(CameraAction.GetFirstThumbnail, SetupStep.Step1);
        ShowTimeTracker.start(ShowTimeType.GetFirstThumbnail);
        
        Logger.info("MainPhonePage",
                "TimeTest MainPhonePage onCreated end: " + System.currentTimeMillis());
        
        super.onCreated();
        
        // These copies are what later login retries in onResume use; they are not reread after
        // this point.
        cloudCookie = com.v2.clsdk.timeline.CloudManager.getInstance().getAccount();
		cloudToken = com.v2.clsdk.timeline.CloudManager.getInstance().getPassword();
		cloudUserId = com.v2.clsdk.timeline.CloudManager.getInstance().getToken();
		cloudAccount = com.v2.clsdk.timeline.CloudManager.getInstance().getUnifiedId();
		
		// getLooper blocks until the started thread has prepared its looper, so start must come
		// before the Handler is built.
		updateThread = new HandlerThread("UpdateThumbnailThread");
		updateThread.start();	
		updateHandler = new Handler(updateThread.getLooper());
		
		cameraDatabase = CameraDatabase.getInstance();		
		
		deviceManager = CameraManager.getInstance();
		this.iotGatewayList = new ArrayList<IOTGateWayInfo>();
		
		// The list view and adapter are set before the receiver is registered and the load tasks
		// start, so anything those deliver finds cameraListView and cameraAdapter in place.
		initCameraListView();
		cameraManager = new com.arcsoft.closeli.snapshot.PreviewTaskManager(IPCamApplication.getAppContext());
		
		// One receiver, deviceReceiver, takes all these actions and is unregistered in onClose;
		// the notification action is added only when AppConfig.notificationReceiverEnabled.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.loosafe17see.ali.SetDeviceName");
		intentFilter.addAction("com.loosafe17see.ali.SetDeviceTimeZone");
		intentFilter.addAction("com.loosafe17see.ali.GetDevicePreview");
		intentFilter.addAction("com.loosafe17see.ali.DeleteCamera");
		intentFilter.addAction("com.loosafe17see.ali.AddCamera");
		intentFilter.addAction("com.loosafe17see.ali.logincompleted");
		intentFilter.addAction("init.cameralist.completed");
		intentFilter.addAction("com.loosafe17see.ali.close.activities");
		intentFilter.addAction("com.loosafe17see.ali.UpdateCameraStubStatus");
		intentFilter.addAction("com.loosafe17see.ali.UpdateCameraFirmware");
		intentFilter.addAction("com.loosafe17see.ali.NetworkStateChanged");
		intentFilter.addAction("com.loosafe17see.ali.DeviceStatusChange");
		intentFilter.addAction("com.loosafe17see.ali.SmbFollowChanged");
		intentFilter.addAction("com.loosafe17see.ali.InvalidToken");
		intentFilter.addAction("com.loosafe17see.ali.RefreshCamearList");
		if(AppConfig.notificationReceiverEnabled) {
			intentFilter.addAction("com.loosafe17see.ali.ReceivedNotification");
		}
		
		activity.registerReceiver(deviceReceiver, intentFilter);
		
		// The local-database task is started first and the server task second; both run
		// asynchronously, so these calls do not fix which one completes first.
		loadCamerasFromLocalDb();
		loadCameraList();
		
		if (AppConfig.checkUpdateOnStart) {
			startUpdateThread();
		}
		// The popup of the activity that the cloud promotes, when it names one.
		new HemuPopupTask(this, activity).execute();
		
		// Removed again in onClose.
		ActivityTracker.getInstance().addListener(connectionListener);
		if(AppConfig.autoRefreshEnabled) {
			// Any earlier task is stopped before the new one replaces it, so two refreshers are
			// not left running.
			if(thumbnailTask != null) {
				thumbnailTask.stop();
				thumbnailTask = null;
			}
			thumbnailTask = new UpdateCameraListTask(this);
			thumbnailTask.start();
		}
	}

	private void initCameraListView() {
		
		// Both of these lists stay hidden; main_dslv_camera_list, looked up below, is the one used
		// as cameraListView.
		findViewById(R.id.main_celv_camera_list).setVisibility(View.GONE);
		findViewById(R.id.main_celv_camera_follow_list).setVisibility(View.GONE);
		
		// set footer view.
		footerView = activity.getLayoutInflater().inflate(R.layout.cameralist_footer_add_camera, null);
		// The footer starts hidden and is added below as a non-selectable footer.
		footerView.setVisibility(View.GONE);
		footerView.findViewById(R.id.iv_footer_add).setOnClickListener(new FooterAddClickListener(this));
		
		// The experience-video prompt shows only when the config allows it and the reminder
		// preference, true by default, is still set; the close listener receives the same
		// preference store.
		PreferenceStore preferenceStore = PreferenceStore.of(activity, "GeneralInfo");
		boolean reminderFlag = preferenceStore.get("com.loosafe17see.ali.ExperienceHemuRecordedVideo", true);					
		if(AppConfig.showExperienceVideo && reminderFlag) {
			footerView.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).setVisibility(View.VISIBLE);

			footerView.findViewById(R.id.iv_footer_experience_hemu_recorded_video)
					.setOnClickListener(new ExperienceVideoClickListener(this));
			footerView.findViewById(R.id.iv_footer_experience_hemu_recorded_video_btn_close)
					.setOnClickListener(new ExperienceVideoCloseListener(this, preferenceStore));
		} else {
			footerView.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).setVisibility(View.GONE);
		}
		
		cameraAdapter = new CameraListAdapter(this);
		
		cameraListView = (CameraListView) findViewById(R.id.main_dslv_camera_list);
		// The footer is added before setAdapter; the platform ListView on older releases throws if
		// a footer is added after an adapter is set, so this order matters.
		cameraListView.addFooterView(footerView, null, false);
		cameraListView.setAdapter(cameraAdapter);
		
		// set float view manager.
		FloatViewManager floatViewManager = createFloatViewManager(cameraListView);
		// The same manager is both the float view manager and the touch listener, so it sees the
		// touches that start and move a drag.
		cameraListView.setFloatViewManager(floatViewManager);
		cameraListView.setOnTouchListener(floatViewManager);
		
		// set listener.
		cameraListView.setDragEnabled(dragEnabled);
		// These listener fields are initialized when the page object is constructed, so they are
		// non-null here even though they are declared further down.
		cameraListView.setDropListener(dropListener);
		cameraListView.setRemoveListener(removeListener);
		cameraListView.setDragScrollProfile(dragScrollProfile);
		cameraListView.setCameraListListener(cameraListListener);
		cameraListView.setOnScrollListener(scrollListener);
		cameraListView.setOnItemClickListener(new CameraItemClickListener(this));
		
		// init notification.
		initNotificationView();
		
		// setup add camera.
		findViewById(R.id.add_new_camera).setOnClickListener(new AddNewCameraClickListener(this));
		
		freezeView = findViewById(R.id.main_freeze_view);
		// UserTouchListener receives every touch on the freeze view.
		freezeView.setOnTouchListener(new UserTouchListener(this));
	}
	
	private final RemoveListener removeListener = new CameraRemoveListener(this);
	
	private final DropListener dropListener = new CameraDropListener(this);
	
	private final CameraListListener cameraListListener = new PageCameraListListener(this);
	
	private final DragScrollProfile dragScrollProfile = new CameraDragScrollProfile(this);
	
	private final AbsListView.OnScrollListener scrollListener = new CameraListScrollListener(this);
	
	private FloatViewManager createFloatViewManager(DragSortListView listView) {
		// Drags start from a row's root layout; the current showStatus, dragFlag, sortMode and
		// layoutMode values are copied in.
		FloatViewManager floatViewManager = new FloatViewManager(listView);
		floatViewManager.setDragHandleId(R.id.camera_item_ll_root);
		floatViewManager.setShowStatus(showStatus);
		floatViewManager.setDragFlag(dragFlag);
		floatViewManager.setSortMode(sortMode);
		floatViewManager.setLayoutMode(layoutMode);
		return floatViewManager;
	}
	
	// ================================================================================
    //  Notification processing.
    // ================================================================================
	
	private LinearLayout notificationLayout;
	private TextView notificationTitle;
	private LinearLayout notificationClose;
	private ImageView notificationDelete;
	private RelativeLayout notificationTopBar;
	MultiDirectionSlidingDrawer notificationDrawer;
	private ListView notificationList;

	private void initNotificationView() {
		
		notificationLayout = (LinearLayout) findViewById(R.id.ll_main_notification);
		// The panel and its top bar start hidden; updateNotificationBar shows them once there are
		// warnings.
		notificationLayout.setVisibility(View.GONE);
		
		notificationTitle = (TextView) findViewById(R.id.tv_notification_title);
		
		notificationClose = (LinearLayout) findViewById(R.id.ll_notification_close);
		notificationClose.setOnClickListener(new ShowPanelClickListener(this));
		
		notificationDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.notification_sliding);
		notificationTopBar = (RelativeLayout) findViewById(R.id.main_notification_top_bar);
		notificationTopBar.setVisibility(View.GONE);
		notificationTopBar.setOnClickListener(new TogglePanelClickListener(this));
		
		notificationDelete = (ImageView) findViewById(R.id.iv_notification_delete);
		notificationDelete.setOnClickListener(new DeleteNotificationsClickListener(this));
		
		notificationList = (ListView) findViewById(R.id.notification_list);
		notificationList.setAdapter(notificationAdapter);
		notificationList.setOnItemClickListener(new NotificationItemClickListener(this));
	}
	
	void updateNotificationBar(int size) {
		
		// Examples: size 1 shows the panel with neither top bar nor close control; size 3 adds the
		// top bar titled "3 Warnings!"; size 7 also shows the close control. Any positive size
		// opens the drawer if it is closed.
		if (size <= 0) {
			notificationLayout.setVisibility(View.GONE);
		} else {
			notificationLayout.setVisibility(View.VISIBLE);
			if(size == 1) {
				notificationTopBar.setVisibility(View.GONE);
				notificationClose.setVisibility(View.GONE);
			} else if (size > 1 && size < 5) {
				notificationTitle.setText(String.format("%s Warnings!", Integer.toString(size)));
				notificationTopBar.setVisibility(View.VISIBLE);
				notificationClose.setVisibility(View.GONE);
			} else if(size >= 5) {
				notificationTitle.setText(String.format("%s Warnings!", Integer.toString(size)));
				notificationTopBar.setVisibility(View.VISIBLE);
				notificationClose.setVisibility(View.VISIBLE);
			}
			
			if(!notificationDrawer.isOpened()) {
				notificationDrawer.open();
			}
			
			// the list shows at most 5 items
			int totalHeight = 0;
			// The list height is fitted to at most five rows: each row is built and measured with
			// unspecified specs, and (limit - 1) dividers are added, so three rows of 60 px with a
			// 2 px divider give 184 px.
			int limit = notificationAdapter.getCount() > 5 ? 5 : notificationAdapter.getCount();
			for (int i = 0; i < limit; i++) {
				// A null convertView makes the adapter build a fresh row, so measuring here does
				// not reuse rows the list is showing.
				View listItem = notificationAdapter.getView(i, null, notificationList);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			
			ViewGroup.LayoutParams params = notificationList.getLayoutParams();
			params.height = totalHeight + (notificationList.getDividerHeight() * (limit - 1));
			notificationList.setLayoutParams(params);
		}
	}
	
	// ================================================================================
    //  Misc processing.
    // ================================================================================
	
	final void refreshNotification() {
		
		// The panel is resized from warningList before the adapter is notified; the measuring in
		// updateNotificationBar reads the adapter directly.
		updateNotificationBar(warningList.size());
		if (notificationAdapter != null) {			
			notificationAdapter.notifyDataSetChanged();
		}
	}
	
	final void checkClientUpdate() {
		
		// Skipped while the activity is finishing, an update dialog is showing or a download runs;
		// stored client-version data is cleared first, and the compatibility check is sent only
		// when at least one camera row exists.
		if (!activity.isFinishing() && !UpdateManager.isDialogShowing() && !UpdateManager.downloading) {
			clearClientVersionInfo();
			ArrayList<String> srcIdList = getSrcIdList();
			if (srcIdList.size() > 0) {
				String versionName = getAppVersionName();
				String[] srcIds = new String[srcIdList.size()];
				srcIdList.toArray(srcIds);
				UpdateManager.checkCompatibility(versionName, srcIds, new UpdateCheckCallback(this));
			}
		}
	}
	
	void loadSortOrder(List<CameraDevice> list) {
		
		// With a null or empty list, or no saved rows for the cloudCookie user, list is left as it
		// is.
		if (list != null && list.size() > 0) {
			String userId = cloudCookie;
			ContentResolver resolver = activity.getContentResolver();
			List<CameraDevice> upList = CameraDao.getCameras(resolver, userId, "sortCameraList");
			if (upList.size() > 0) {
				applySortOrder(list, upList);
			}
		}
	}
	
	/**
	 * Matches saved rows to cameras by exact srcId, copies index and camera type onto the live
	 * objects, then sorts list in place with CameraIndexComparator; saved rows with unknown srcIds
	 * are ignored, and of cameras sharing a srcId only the last one put in the map gets the saved
	 * values.
	 */
	private void applySortOrder(List<CameraDevice> list, List<CameraDevice> upList) {
		
		Map<String, CameraDevice> src = new HashMap<String, CameraDevice>();
		for (CameraDevice camera : list) {
			src.put(camera.getSrcId(), camera);
		}

		for (CameraDevice item : upList) {
			if (src.containsKey(item.getSrcId())) {
				src.get(item.getSrcId()).setIndex(item.getIndex());
				src.get(item.getSrcId()).setCameraType(item.getCameraType());
			}
		}
		
		Collections.sort(list, new CameraIndexComparator());
		
		for (CameraDevice camera : list) {
			Logger.info(logTag, String.format("updateImageItemList: info.name = [%s], info.index = [%s]", camera.getName(), camera.getIndex()));
		}
	}
	
	boolean pendingRefresh				= false;
	/**
	 * Replaced by a fresh map, one PendingRequest per srcId, on each refreshCameraStatus call.
	 */
	HashMap<String, PendingRequest> cameraStatusMap = new HashMap<String, PendingRequest>();

	private void clearClientVersionInfo() {
			
		// The four client-update keys go in one commit; checkClientUpdate, onClose and finishPage
		// call this.
		PreferenceStore.of(activity, "GeneralInfo")
				.remove("com.loosafe17see.ali.ClientNewVersion").remove("com.loosafe17see.ali.ClientUrl")
				.remove("com.loosafe17see.ali.ClientChecksum")
				.remove("com.loosafe17see.ali.ClientUrlType").commit();
	}

	@Override
	protected void onClose() {
		
		Logger.info("MainPhonePage", "TimeTest MainPhonePage onClose end: "+System.currentTimeMillis());
		super.onClose();		
		
	    dismissProgressDialog();
		clearClientVersionInfo();
		ActivityTracker.getInstance().removeListener(connectionListener);
		
		// Queued main-handler messages are dropped so none run while the page is torn down below.
		mainHandler.removeCallbacksAndMessages(null);
		if(currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}		
		// Pairs with the registration in onCreated; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, so onClose must run once
		// per onCreated.
		activity.unregisterReceiver(deviceReceiver);
		
		P2pManager.getInstance().removeListener(p2pStatusListener);
        // Lifts the suppression set when a camera update dialog was shown.
        UpdateManager.setSuppressed(false);
        
        // The preview manager is stopped and released here, after which this page is not resumed
        // again.
        cameraManager.stopAll();
		cameraManager = null;
        
        if(cameraItems != null) {
        	// Each row's pending update is cancelled before the rows are cleared just below.
        	Iterator<CameraHolder> iterator = cameraItems.iterator();
			while (iterator.hasNext()) {
				CameraHolder holder = iterator.next();
				holder.camera.cancelUpdate();
			}
		}
        
        if(cameraItems != null) {
        	cameraItems.clear();
        }
		
		// Queued refreshers are removed before the looper quits.
		if(updateHandler != null) {
			updateHandler.removeCallbacksAndMessages(null);
		}
		
        if(updateThread != null) {
        	updateThread.quit();
        }
        
        if(cameraDatabase != null) {
        	cameraDatabase.close();
        }
        
        if(thumbnailTask != null) {
        	thumbnailTask.stop();
        	thumbnailTask = null;
        }
        
        // Finishing the page, which can also exit the process, is skipped when the close-activities
        // broadcast finished it (loadingFlag), as a log-out does.
        if (!loadingFlag && activity.isFinishing()) {
        	// finishPage can end the whole process, so it runs last, after everything above has
        	// been released.
        	finishPage(true);
		}
	}
	
	@Override
	public void onResume() {
		
		P2pManager.getInstance().addListener(p2pStatusListener);
		
		PreferenceStore preferenceStore = PreferenceStore.of(activity, "GeneralInfo");
		// Stored sizes default to -1. When the display is portrait now but the stored width
		// exceeds the stored height, the current metrics replace them: stored 1920 by 1080 against
		// a 1080 by 1920 display is rewritten as width 1080, height 1920. With both still -1
		// nothing is written.
		int widthPixel = preferenceStore.get("com.loosafe17see.ali.DeviceWidthPixel", -1);
		int heightPixel = preferenceStore.get("com.loosafe17see.ali.DeviceHeightPixel", -1);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.heightPixels > metrics.widthPixels && widthPixel > heightPixel) {
			preferenceStore.put("com.loosafe17see.ali.DeviceHeightPixel", metrics.heightPixels).commit();
			preferenceStore.put("com.loosafe17see.ali.DeviceWidthPixel", metrics.widthPixels).commit();
		}
		
		pausedFlag = false;
		// After adding a device the list reloads here, and a second ReloadAfterAddTask runs when
		// AppConfig.refreshAfterAddDevice is set, so two reload tasks can be running at once.
		if (addDeviceFlag) {
			addDeviceFlag = false;
			reloadCameraList();
			if (AppConfig.refreshAfterAddDevice) {
				new ReloadAfterAddTask(this).execute(new Void[0]);
			}
		}
		
		// Static page-state flags that onPause sets back; currentSrcId is cleared while this list
		// page is in front.
		AppConfig.mainPageStarted = true;
		AppConfig.mainPagePaused = false;
		AppConfig.mainPageResumed = true;
		AppConfig.currentSrcId = null;
		
		// Without a network the P2P manager is marked offline, a non-cancelable dialog is shown
		// and previews stop; with one, P2P and cloud are each logged in again only if they report
		// logged out, and previews resume.
		if (!NetworkUtil.isAvailable()) {
			P2pManager.getInstance().setNetworkStatus(false);
			showConnectFailedDialog();
			cameraManager.stopAll();
		} else {
			if (!P2pManager.getInstance().isLoggedIn()) {
				Logger.info("MainPhonePage", "P2p is now offline, try to login...");
				new LoginCompletedTask(this).execute(new Void[0]);
			}
			if (!CloudManager.isLoggedIn()) {
				Logger.info("MainPhonePage", "cloud is now offline, try to login...");
				CloudManager.login(cloudCookie, cloudToken, cloudUserId, cloudLoginCallback);
			}
			cameraManager.resumeAll();
		}
		
		Logger.info("MainPhonePage", "TimeTest MainPhonePage onResume start: " + System.currentTimeMillis());
		
		// schedule message 10013 in 30 minutes
		uiHandler.removeMessages(10013);
		// Removing first keeps a single pending 10013 message, so each resume restarts the
		// 1,800,000 ms delay instead of stacking timers.
		uiHandler.sendEmptyMessageDelayed(10013, 1800000L);
		
		// Unless coming back from a screen that set skipResumeFlag, every thumbnail is marked
		// dirty and message 1 with arg1 1 goes to uiHandler; refreshCameraListView sends message 1
		// without arg1.
		if (!skipResumeFlag) {
			if (cameraItems != null) {
				for (CameraHolder holder : cameraItems) {
					holder.camera.setThumbnailDirty(true);
				}
			}
			Message message = Message.obtain();
			message.what = 1;
			message.arg1 = 1;
			uiHandler.sendMessage(message);
		}
		skipResumeFlag = false;
		
		// Registered on every resume and unregistered on every pause, so the calls stay paired;
		// deviceReceiver also takes the same network action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.loosafe17see.ali.NetworkStateChanged");
		activity.registerReceiver(networkReceiver, intentFilter);
		
		lastSrcId = null;
		if (thumbnailTask != null) {
			thumbnailTask.start();
		}
		
		super.onResume();
		
		// Log 20004 is sent only when it already has contents, with the response time added first.
		ELKLog log = ELKLogger.getInstance().getOrCreateLog(20004L);
		if (log.getContents() != null) {
			log.addResponseTime();
			ELKLogger.getInstance().logEvent(log);
		}
		Logger.info("MainPhonePage", "TimeTest MainPhonePage onResume end: " + System.currentTimeMillis());
	}
	
	@Override
	public void onPause() {
		
		Logger.info("MainPhonePage", "TimeTest MainPhonePage onPause end: " + System.currentTimeMillis());
		// Only message 14 is cancelled; other mainHandler messages stay queued until onClose.
		mainHandler.removeMessages(14);
		AppConfig.mainPagePaused = true;
		AppConfig.mainPageResumed = false;
		activity.unregisterReceiver(networkReceiver);
		cameraManager.pauseAll();
		// Empties both session maps, so relay streams gathered by updateSessionMap are dropped on
		// each pause.
		clearBufferCache();
		if (pauseDialog != null) {
			pauseDialog.dismiss();
			pauseDialog = null;
		}
		if (thumbnailTask != null) {
			thumbnailTask.stop();
		}
		super.onPause();
	}
	
	@Override
	public void onStop() {
		
		Logger.info("MainPhonePage", "TimeTest MainPhonePage onStop end: " + System.currentTimeMillis());
		dismissProgressDialog();
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled;
		// Back is consumed and turned into the exit confirmation; any other key returns false so
		// the caller handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		// Only start result 1 is acted on; a missing extra gives 0 and nothing happens.
		startResult = intent.getIntExtra("com.loosafe17see.ali.startresult", 0);
		if (startResult == 1) {
			startResult = -1;
			String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
			// A missing event time gives -1, making currentTimeMillis minus eventTime far above
			// 60000, so such an intent takes the player branch; a ring event 30 s old gives 30000
			// and takes the ring branch.
			long eventTime = intent.getLongExtra("com.loosafe17see.ali.EventStartTime", -1L);
			String ringCallType = intent.getStringExtra("com.loosafe17see.ali.EyeplusUpnsRingCallType");
			// a ring event is handled only within one minute
			if (!TextUtils.isEmpty(ringCallType) && ringCallType.equalsIgnoreCase("ring_event")
					&& System.currentTimeMillis() - eventTime < 60000L) {
				Logger.info("MainPhonePage", "eyeplus ring notification");
				handleRingNotification(srcId, eventTime, ringCallType);
			} else {
				// An unknown srcId gives null and nothing opens.
				CameraDevice camera = findCameraBySrcId(srcId);
				if (camera != null) {
					// A pending record of type 2 for this camera blocks opening the player while
					// the app version is older than the record's version.
					for (int i = 0; i < pendingRingList.size(); i++) {
						CameraRecord record = pendingRingList.get(i);
						if (record != null && record.name.equals(camera.getSrcId()) && record.flags == 2
								&& isVersionOlder(getAppVersionName(), record.srcId)) {
							return;
						}
					}
					// This overload uses startActivity and passes the event time, while the
					// one-argument overload uses startActivityForResult with request code 1 so
					// onActivityResult can remove a camera.
					openLivePlayer(camera, eventTime);
				}
			}
		}
	}
	
	final void reloadCameraList() {
		
		// Same task that onResume runs after a device is added.
		new ReloadAfterAddTask(this).execute(new Void[0]);
	}
	
	private void loadCamerasFromLocalDb() {
		
		Logger.info("MainPhonePage", "start GetCameraList from local DB");
		new LocalCameraListTask(this).execute(new Void[0]);
	}
	
	final void loadCameraList() {
		
		// The loading dialog is made non-cancelable before the server task starts;
		// dismissProgressDialog closes it, not this method.
		showLoadingDialog(null, getString(R.string.common_loading_msg), false);
		Analytics.track(CameraAction.GetCameraList, SetupStep.Step1);
		new ServerCameraListTask(this).execute(new Void[0]);
	}
	
	final void refreshCameraListFromServer(boolean refresh) {
		
		// The refresh runs on the background update thread, queued behind anything already posted
		// there.
		updateHandler.post(new CameraListRefresher(this, refresh));
	}
	
	void updateCameraList(int reason) {
		
		Logger.info("MainPhonePage", "updateCameraList reason = " + reason);
		// reason is only logged here and handed to the task.
		new CameraListReloadTask(this, reason).execute(new Void[0]);
	}
	
	void openLivePlayer(CameraDevice camera) {
		
		// Request code 1 routes the player's result data to onActivityResult; skipResumeFlag keeps
		// the return from redirtying thumbnails, and onResume clears lastSrcId.
		RelayStream stream = previewSessionMap.get(camera.getSrcId());
		AppConfig.currentSrcId = camera.getSrcId();
		Analytics.track(CameraAction.LivePreview, SetupStep.Step1);
		Intent intent = new Intent();
		intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
		intent.setClass(activity, Player1Activity.class);
		activity.startActivityForResult(intent, 1);
		skipResumeFlag = true;
		lastSrcId = camera.getSrcId();
	}
	
	void openLivePlayer(CameraDevice camera, long eventTime) {
		
		RelayStream stream = previewSessionMap.get(camera.getSrcId());
		AppConfig.currentSrcId = camera.getSrcId();
		Analytics.track(CameraAction.LivePreview, SetupStep.Step1);
		Intent intent = new Intent();
		intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
		intent.putExtra("com.loosafe17see.ali.EventStartTime", eventTime);
		intent.setClass(activity, Player1Activity.class);
		activity.startActivity(intent);
		skipResumeFlag = true;
		lastSrcId = camera.getSrcId();
	}
	
	final void startAddDevice() {
		
		// skipResumeFlag suppresses the usual resume refresh, and addDeviceFlag makes that resume
		// reload the list instead.
		skipResumeFlag = true;
		addDeviceFlag = true;
		Intent intent = new Intent(activity, AddDeviceActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Read in onNewIntent, where a record's name is compared with a camera srcId and its srcId
	 * field is compared as a version string against the app version.
	 */
	final ArrayList<CameraRecord> pendingRingList = new ArrayList<>();
	/**
	 * updateSessionMap moves a ready camera's stream from previewSessionMap into
	 * bufferedSessionMap; clearBufferCache empties both.
	 */
	final HashMap<String, RelayStream> previewSessionMap = new HashMap<>();
	final HashMap<String, RelayStream> bufferedSessionMap = new HashMap<>();
	
	final Handler uiHandler = new UiMessageHandler(this);
	
	private final BroadcastReceiver networkReceiver = new NetworkStateReceiver(this);
	
	/**
	 * Both branches log out of the cloud and push services, release the CameraManager singleton
	 * and finish the activity; System.exit(0), which ends the process, is reached only when
	 * AppConfig.keepProcessOnExit is false and finishApplication is true.
	 */
	void finishPage(boolean finishApplication) {
		
		clearClientVersionInfo();
		IPCamApplication.onAppExit();
				
		if(!AppConfig.keepProcessOnExit) {
	        
			CloudManager.logout();
			UpnsManager.logout();
			CameraManager.release();

			activity.finish();			
			
			if(finishApplication) {
				System.exit(0);
			}
		} else {
			CloudManager.logout();
			UpnsManager.logout();
			CameraManager.release();
			
			activity.finish();
		}
	}
	
	private void showExitDialog() {
		
		// The exit dialog is stored in currentDialog without dismissing what was there.
		if(!activity.isFinishing()) {
			currentDialog = CompatUtils.createDialogBuilder(activity).setTitle(getResources().getString(R.string.common_careful))
					.setMessage(getResources().getString(R.string.homepage_confirm_exit_ed))
					.setPositiveButton(getResources().getString(R.string.homepage_exit_ed), new ExitConfirmListener(this))
					.setNegativeButton(getResources().getString(R.string.common_btn_cancel), new ExitCancelListener(this))
					.create();
			currentDialog.show();
		}
	}
	
	private void showLoadingDialog(String title, String msg, boolean indeterminate) {
		
		// Any earlier progress dialog is dismissed first; the new one is made non-cancelable after
		// creation, and its key events go to LoadingKeyListener.
		dismissProgressDialog();
        loadingDialog = ProgressDialog.show(activity, title, msg, true, true);
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        loadingDialog.setOnKeyListener(new LoadingKeyListener(this));
	}

	final void dismissProgressDialog() {
		
		// When the activity is finishing nothing is dismissed and loadingDialog stays set until
		// the next showLoadingDialog replaces it.
		if(activity != null && !activity.isFinishing() && loadingDialog != null) {
			
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	private void showConnectFailedDialog() {
		
		// Not cancelable, so only the OK button, handled by ConnectFailedOkListener, closes it;
		// the message names the device's display name.
		if(activity != null && !activity.isFinishing()) {
			if(currentDialog != null) {
				currentDialog.dismiss();
				currentDialog = null;
			}
			currentDialog = CompatUtils.createDialogBuilder(activity).setTitle(getResources().getString(R.string.common_cant_connect))
					.setMessage(getString(R.string.common_wifi_3g_invalid, new Object[]{DeviceUtils.getDisplayName(activity)}))
					.setPositiveButton(getResources().getString(R.string.common_btn_ok), new ConnectFailedOkListener(this))
					.create();
			currentDialog.setCancelable(false);
			currentDialog.show();
		}
	}
	
	final void showLoadFailedDialog() {
		
		// Cancelable, with OK and cancel handled by their own listeners.
		if(activity != null && !activity.isFinishing()) {
			if(currentDialog != null) {
				currentDialog.dismiss();
				currentDialog = null;
			}
			currentDialog = CompatUtils.createDialogBuilder(activity).setTitle(getResources().getString(R.string.common_info_title))
					.setMessage(getString(R.string.homepage_load_camera_failed_ed))
					.setPositiveButton(getResources().getString(R.string.common_btn_ok), new LoadFailedOkListener(this))
					.setNegativeButton(getString(R.string.common_btn_cancel), new LoadFailedCancelListener(this)).create();
			currentDialog.setCancelable(true);
			currentDialog.show();
		}
	}
	
	void showCameraUpdateDialog(final CameraDevice camera, final boolean forceUpgrade) {
		
		// Nothing is shown while the activity is finishing, a forced download runs, or
		// skipResumeFlag says another screen is in front.
		if(activity == null || activity.isFinishing() || UpdateManager.isForcedDownloading()) {
			return;
		}
		
		if(skipResumeFlag) {
	       return;
		}
		
		if(currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		
		try {
			// The caller's stack is logged; any exception while building it is caught and printed.
			StackTraceElement[] trace = Thread.currentThread().getStackTrace(); 	
			if(trace != null) {
				StringBuilder sb = new StringBuilder();
				sb.append("showUpdateDialog:");
				for (StackTraceElement item : trace) {
					sb.append(String.format("\n    %s, %s, %s", item.getClassName(), item.getFileName(), item.getLineNumber()));
				}
				Logger.info("MainPhonePage", sb.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Collects updatable, not privately shared cameras; with forceUpgrade true a camera whose
		// isForceUpdate is false is skipped, with forceUpgrade false it is included.
		final ArrayList<CameraDevice> needUpdateCameraList = new ArrayList<>();
		if(cameraItems != null) {
			for (CameraHolder item : cameraItems) {
				if(item.camera.isUpdatable() && !item.camera.isPrivateShare()) {
					if(forceUpgrade && !item.camera.isForceUpdate()) {
						continue;
					}
					needUpdateCameraList.add(item.camera);
				}
			}
		}
		
		// With no camera given, the all-cameras dialog appears only if at least one camera needs
		// updating; otherwise nothing is shown.
		if(camera == null) {
			if(needUpdateCameraList.size() > 0) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.update_camera_dialog, null);
				TextView tvTip = (TextView) view.findViewById(R.id.update_camera_tv_tip);
				tvTip.setText(UpdateManager.getUpdateMessage(activity));			
				currentDialog = CompatUtils.createDialogBuilder(activity).setTitle(getResources().getString(R.string.homepage_update_dialog_title))
						.setView(view)
						.create();
				
				TextView tvUpdateAll = (TextView) view.findViewById(R.id.tv_update_all);				
					
				// More than one camera gets the update-all label, exactly one gets the my-devices
				// label.
				tvUpdateAll.setText(needUpdateCameraList.size() > 1 ? R.string.homepage_dialog_update_all
						: R.string.homepage_dialog_update_my_devices);
				tvUpdateAll.setOnClickListener(new UpdateListedCamerasClickListener(this, needUpdateCameraList));
				
				// When the account has a single camera and its update is forced, the later option
				// and its divider are hidden, leaving updating as the only way out of this
				// non-cancelable dialog.
				if (CameraManager.getInstance().getCameraCount() == 1 && needUpdateCameraList.size() == 1 && needUpdateCameraList.get(0).isForceUpdate()) {
					view.findViewById(R.id.tv_update_later).setVisibility(View.GONE);
					view.findViewById(R.id.v_update_divide1).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.tv_update_later).setOnClickListener(new UpdateLaterClickListener(this));
				}
				// The this-device option and its divider do not apply when no camera was given.
				view.findViewById(R.id.tv_update_this).setVisibility(View.GONE);
				view.findViewById(R.id.v_update_divide2).setVisibility(View.GONE);
				
				currentDialog.setCancelable(false);
				currentDialog.show();
					
				// Suppression set here is lifted in onClose.
				UpdateManager.setSuppressed(true);
			}
		} else {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.update_camera_dialog, null);
			
			TextView tvTip = (TextView) view.findViewById(R.id.update_camera_tv_tip);
			tvTip.setText(UpdateManager.getUpdateMessage(activity));
			currentDialog = CompatUtils.createDialogBuilder(activity).setTitle(getResources().getString(R.string.homepage_update_dialog_title))
					.setView(view)
					.create();
			
			// The all option shows only when more than one camera needs updating; with one or none
			// it and the second divider are hidden.
			if (needUpdateCameraList.size() > 1) {
				view.findViewById(R.id.tv_update_all).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.tv_update_all).setVisibility(View.GONE);
				view.findViewById(R.id.v_update_divide2).setVisibility(View.GONE);
			}
			view.findViewById(R.id.tv_update_all).setOnClickListener(new UpdateAllClickListener(this));
			view.findViewById(R.id.tv_update_this).setOnClickListener(new UpdateThisClickListener(this, camera));			
			view.findViewById(R.id.tv_update_later).setOnClickListener(new UpdateThisLaterClickListener(this));
			((TextView) view.findViewById(R.id.tv_update_this)).setText(R.string.homepage_dialog_update_this_device);
			
			currentDialog.setCancelable(false);
			currentDialog.show();
			
			UpdateManager.setSuppressed(true);
		}
	}
	
	void showUpdateSuccessDialog(CameraDevice camera) {
		
		final AlertDialog updateSuccessDialog = CompatUtils.createDialogBuilder(activity)
				.setTitle(R.string.homepage_dialog_update_success_title)
				.setMessage(R.string.homepage_dialog_update_success_content)
				.setPositiveButton(getString(R.string.homepage_dialog_update_button_ok), new UpdateSuccessOkListener(this))
				.create();
		// Cancelable, also by touching outside.
		updateSuccessDialog.setCancelable(true);
		updateSuccessDialog.setCanceledOnTouchOutside(true);
		updateSuccessDialog.show();
	}

	public ArrayList<String> getSrcIdList() {
		
		// Null rows are skipped; the list returned is built here, separate from cameraItems.
		ArrayList<String> result = new ArrayList<String>();
		if (this.cameraItems != null){
			for (int i = 0; i < this.cameraItems.size(); i++) {
				CameraHolder item = this.cameraItems.get(i);
				if (item != null){
					result.add(item.camera.getSrcId());
				}
			}
		}
		
		return result;
		
	}
	
	final String getAppVersionName() {
		
		// Returns null when the package lookup throws NameNotFoundException, and isVersionOlder
		// then returns false for that null.
		String appVersionName = null;
		try {
			String pkgName = getActivity().getPackageName();
			appVersionName = getActivity().getPackageManager()
					.getPackageInfo(pkgName, 16384).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return appVersionName;		
	}
	
	/**
	 * Compares the dot-separated parts as numbers where they are numeric. Equal versions are not
	 * older, and a null on either side gives false.
	 */
	boolean isVersionOlder(String versionFirst, String versionLast) {
		
		if( versionFirst == null 
				|| versionLast == null) {
			return false;
		} else {
			// compareVersionNames is negative only when versionFirst is older than versionLast. For
			// example, "2.1" against "2.1" gives 0, so the result is false.
			if(compareVersionNames(versionFirst, versionLast) >= 0) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	CameraDevice findCameraBySrcId(String srcId) {
		
		// Looks in the device CameraManager rather than cameraItems, so the result does not depend
		// on which cameras the list currently shows.
		return this.deviceManager.getCameraInfo(srcId);
	}
	
	private CameraHolder findItemBySrcId(String srcId) {
		
		// Case-insensitive, first match or null; unlike findCameraByDid it does not check
		// cameraItems for null.
		Iterator<CameraHolder> iterator = cameraItems.iterator();
		while (iterator.hasNext()) {
			CameraHolder item = iterator.next();			
			if (item.camera.getSrcId().equalsIgnoreCase(srcId)){
				return item;
			}
		}
		
		return null;
	}
	
	private CameraDevice findCameraByDid(String did) {
		
		// An empty did or missing list gives null; did is the receiver of equalsIgnoreCase, so a
		// camera with a null did just fails to match.
		if(TextUtils.isEmpty(did) || cameraItems == null) {
			return null;
		}
		
		Iterator<CameraHolder> iterator = cameraItems.iterator();
		while (iterator.hasNext()) {
			CameraHolder item = iterator.next();			
			if (did.equalsIgnoreCase(item.camera.getDid())) {
				return item.camera;
			}
		}
		
		return null;
	}

	final void quitToLoginOnPasswordChanged() {
		
		Logger.info("MainPhonePage", "process change password message sent by xmpp");
		
		// Order: stored credentials are wiped, each session is logged out and buffers cleared,
		// CameraManager is released, activities are cleaned, the close-activities broadcast goes
		// out, then LoginActivity starts with the password-changed extra; skipResumeFlag keeps a
		// later resume from refreshing.
		PreferenceStore.of(activity, "GeneralInfo")
				.put("com.loosafe17see.ali.password", null)
				.remove("com.loosafe17see.ali.SmbLoginPassword")
				.remove("VipNumber").remove("NeedSetVip")
				.put("com.loosafe17see.ali.cloudtoken", null)
				.remove("com.loosafe17see.ali.shorttoken")
				.put("RateTimestamp", -1L)
				.commit();
					
        Logger.info("MainPhonePage", "quitToLoginPageWhenPasswordChanged editor token null");

		CloudManager.logout();
		P2pManager.getInstance().logout();
		UpnsManager.logout();
		TcpBufferManager.clearAll();

		CameraManager.release();
		ActivityCleaner.clear(activity.getApplicationContext());

		activity.sendBroadcast(new Intent("com.loosafe17see.ali.close.activities"));
		Intent intent = new Intent();
		intent.putExtra("com.loosafe17see.ali.passwordchanged", true);
		intent.setClass(activity, LoginActivity.class);
		activity.startActivity(intent);
		skipResumeFlag = true;
	}
	
	final void quitToLoginOnAccountRemoved() {
		
		Logger.info("MainPhonePage", "process account removed message sent by xmpp");
		
		// Same sequence as quitToLoginOnPasswordChanged, with every local camera row also cleared
		// in the background and the account-removed extra passed to LoginActivity.
		PreferenceStore.of(activity, "GeneralInfo")
				.put("com.loosafe17see.ali.password", null)
				.remove("com.loosafe17see.ali.SmbLoginPassword")
				.remove("VipNumber").remove("NeedSetVip")
				.put("com.loosafe17see.ali.cloudtoken", null)
				.remove("com.loosafe17see.ali.shorttoken")
				.put("RateTimestamp", -1L)
				.commit();
					
        Logger.info("MainPhonePage", "quitToLoginPageWhenAccountRemoved editor token null");

		CloudManager.logout();
		P2pManager.getInstance().logout();
		UpnsManager.logout();
		TcpBufferManager.clearAll();

		CameraManager.release();
		
		CameraDao.clearAllInBackground(activity.getContentResolver());
		ActivityCleaner.clear(activity.getApplicationContext());

		activity.sendBroadcast(new Intent("com.loosafe17see.ali.close.activities"));
		Intent intent = new Intent();
		intent.putExtra("com.loosafe17see.ali.DeleteAccountSuccess", true);
		intent.setClass(activity, LoginActivity.class);
		activity.startActivity(intent);
		skipResumeFlag = true;
	}

	// ================================================================================
    //  Tasks.
    // ================================================================================
	
	final CameraUpdateListener updateCallback = new CameraUpdateCallback(this);
	
    void refreshCameraStatus(boolean force,boolean showDialog) {
		
		Logger.info("MainPhonePage", "----------------------------");
		// The map is replaced even with no rows, so an empty list leaves an empty map and sends no
		// check; rows with empty srcIds are left out of both the map and the request.
		int size = cameraItems == null ? 0 : cameraItems.size();
		cameraStatusMap = new HashMap<String, PendingRequest>(size);
		if(size > 0) {
			ArrayList<String> srcIdArray = new ArrayList<String>();
			// update srcIds to check.
			Iterator<CameraHolder> iterator = cameraItems.iterator();
			while (iterator.hasNext()) {
				CameraHolder item = iterator.next();
				if (!TextUtils.isEmpty(item.camera.getSrcId())) {
					srcIdArray.add(item.camera.getSrcId());
					cameraStatusMap.put(item.camera.getSrcId(), new PendingRequest(this, item.camera.getSrcId()));
				}
			}
			// update status.
			UpdateManager.checkUpdates(srcIdArray, updateCallback, force, showDialog);
		}
	}
	
	void chooseCameraType(final CameraDevice camera) {
		
		// The camera-type screen opens only when changing Wi-Fi is supported and the add-camera
		// mode is 3; stored account values, empty when missing, go along with the camera's srcId
		// and model. Otherwise an informational dialog is shown.
		if (AppConfig.supportChangeWifi && AppConfig.FeatureFlags.getAddCameraMode() == 3) {
			Intent intent = new Intent();
			intent.setClass(activity, ChooseCameraTypeActivity.class);
			PreferenceStore store = PreferenceStore.of(activity, "GeneralInfo");
			String name = store.get("com.loosafe17see.ali.username", "");
			String unifiedID = store.get("com.loosafe17see.ali.unifiedID", "");
			String psw = store.get("com.loosafe17see.ali.password", "");
			String cloudToken = store.get("com.loosafe17see.ali.cloudtoken", "");

			intent.putExtra("com.loosafe17see.ali.username", name);
			intent.putExtra("com.loosafe17see.ali.password", psw);
			intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
			intent.putExtra("com.loosafe17see.ali.cloudtoken", cloudToken);
			intent.putExtra("com.loosafe17see.ali.unifiedID", unifiedID);
			intent.putExtra("com.loosafe17see.ali.qrcodeisforaddcamera", false);
			
			intent.putExtra("com.loosafe17see.ali.AddHeMuCameraType", camera.getCameraModel());
			
			activity.startActivity(intent);
			skipResumeFlag = true;
		} else {
			showChangeWifiDialog();
		}
	}
	
	private void showChangeWifiDialog() {
		
		AlertDialog alertDialog = CompatUtils.createDialogBuilder(activity).setTitle(getResources().getString(R.string.add_camera_change_wifi_network))
				.setMessage(getString(R.string.change_wifi_network_tip))
				.setPositiveButton(getResources().getString(R.string.common_btn_ok), new ChangeWifiOkListener(this)).create();
		// Cancelable, with a single OK button.
		if (alertDialog != null) {
			alertDialog.setCancelable(true);
			alertDialog.show();
		}
	}
	
	final void showTroubleShootDialog(final CameraDevice camera) {
		
		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		// The re-add Wi-Fi button and the OK button are wired before the dialog is built.
		View view = LayoutInflater.from(activity).inflate(R.layout.trouble_shoot_view, null);
		view.findViewById(R.id.re_adding_wifi).setOnClickListener(new RemoveCameraConfirmListener(this, camera));
		view.findViewById(R.id.btn_ok).setOnClickListener(new CloseDialogListener(this));
		currentDialog = CompatUtils.createDialogBuilder(activity).setTitle(null)
				.setView(view).create();
		currentDialog.setCancelable(false);
		// The dialog is shown before its content and window are adjusted below; those changes
		// apply to the visible dialog.
		currentDialog.show();
		
		if (AppConfig.hideTroubleShootContent || AppConfig.hideTroubleShootDetails) {
			view.findViewById(R.id.trouble_shoot_view_rl_content).setVisibility(View.GONE);
		} else {
			// Cameras without Wi-Fi support get the three alternative trouble messages.
			if(!camera.isSupportWiFi()) {
				((TextView) view.findViewById(R.id.trouble_shoot_tv_msg1))
				.setText(R.string.homepage_trouble_dialog_msg1);
				((TextView) view.findViewById(R.id.trouble_shoot_tv_msg2))
				.setText(R.string.homepage_trouble_dialog_msg2);
				((TextView) view.findViewById(R.id.trouble_shoot_tv_msg3))
				.setText(R.string.homepage_trouble_dialog_msg3);
			}
		}
        
		if(camera.isSupportChangeWifi()) {
			view.findViewById(R.id.trouble_shoot_v_divide1).setVisibility(View.VISIBLE);
			view.findViewById(R.id.re_adding_wifi).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.trouble_shoot_v_divide1).setVisibility(View.GONE);
			view.findViewById(R.id.re_adding_wifi).setVisibility(View.GONE);
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		currentDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		WindowManager.LayoutParams params = currentDialog.getWindow().getAttributes();
		// On phones the width follows the screen, stepped down between bounds that exclude their
		// ends: 1000 px gives 720, 600 px gives 480, and exactly 720 or 1080 is kept. Elsewhere
		// 465, or 510 below SDK 15, is scaled by density, so 465 at density 2.0 gives 930 px.
		if(DeviceUtils.isPhone(activity)) {
			params.width = metrics.widthPixels;
			if(metrics.widthPixels < 720 && metrics.widthPixels > 480) {
				params.width = 480;
			}
			if(metrics.widthPixels < 1080 && metrics.widthPixels > 720) {
				params.width = 720;
			}
		} else {
			params.width = (int) ((DeviceUtils.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? 510 : 465) * metrics.density);
		}
		currentDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		currentDialog.getWindow().setGravity(Gravity.CENTER);
		currentDialog.getWindow().setAttributes(params);
	}
	
	void showMandatoryUpgradeFailedDialog(CameraDevice camera) {
		
		// Any earlier mandatory dialog is dismissed; with a null camera nothing new is shown. The
		// camera is reset to waiting-for-update before the dialog appears, and the help button and
		// its divider are hidden.
		if (mandatoryUpgradeDialog != null) {
			mandatoryUpgradeDialog.dismiss();
			mandatoryUpgradeDialog = null;
		}
		View view = ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.mandatory_upgrade_failed_dialog_view, null);
		if (view != null && camera != null) {
			camera.resetToWaitingUpdate();
			mandatoryUpgradeDialog = CompatUtils.createDialogBuilder(activity).setTitle(getString(R.string.common_oh)).setView(view)
					.create();
			mandatoryUpgradeDialog.setCancelable(false);
			mandatoryUpgradeDialog.show();
			view.findViewById(R.id.mandatory_upgrade_failed_btn_gethelp).setVisibility(View.GONE);
			view.findViewById(R.id.mandatory_upgrade_v_divider).setVisibility(View.GONE);
			((Button) view.findViewById(R.id.mandatory_upgrade_failed_btn_try_again))
					.setOnClickListener(new MandatoryUpgradeRetryListener(this, camera));
			((Button) view.findViewById(R.id.mandatory_upgrade_failed_btn_later))
					.setOnClickListener(new MandatoryUpgradeLaterListener(this));
		}
	}
	
	void showNormalUpgradeFailedDialog(CameraDevice camera) {
		
		// A null camera shows nothing; otherwise the earlier dialog is replaced and the camera is
		// reset to waiting-for-update before showing.
		if (camera != null) {
			if (normalUpgradeDialog != null) {
				normalUpgradeDialog.dismiss();
				normalUpgradeDialog = null;
			}
			camera.resetToWaitingUpdate();
			normalUpgradeDialog = CompatUtils.createDialogBuilder(activity).setTitle(getString(R.string.common_oh))
					.setMessage(getString(R.string.homepage_normal_update_failed_ed))
					.setPositiveButton(R.string.common_try_again, new DeleteCameraListener(this, camera))
					.setNegativeButton(R.string.common_later, new NormalUpgradeLaterListener(this)).create();
			normalUpgradeDialog.setCancelable(false);
			normalUpgradeDialog.show();
		}
	}
	
	final void startUpdateThread() {
		
		// Runs the check on a plain new thread, not on updateThread.
		new Thread(new UpdateCheckRunnable(this)).start();
	}
	
	private void postUpdate(boolean autoUpdate) {

		uiHandler.post(new PostUpdateRunnable(this, autoUpdate));
	}
	
	final void clearBufferCache() {
		
		Logger.info(logTag, "will clearTcpBufferCache ");
		// Drops the references only; streams already handed out are not touched here.
		bufferedSessionMap.clear();
		previewSessionMap.clear();
	}
	
	void updateSessionMap(List<CameraDevice> cameraList) {
		
		Activity activity = getActivity();
		// For each online, ready camera, a stream left in previewSessionMap is moved across, else
		// TcpBufferManager supplies one; cameras that are offline or not ready leave their preview
		// entries where they are.
		for (CameraDevice camera : cameraList) {
			if(camera.isOnline() && camera.isDeviceReady()) {
				RelayStream preSession = previewSessionMap.remove(camera.getSrcId());
				if(preSession == null) {
					preSession = TcpBufferManager.getRelayBuffer(activity, camera);
				}
				bufferedSessionMap.put(camera.getSrcId(), preSession);
			}
		}
	}
	 
	void updateCameraItems(List<CameraDevice> cameraList) {

		// Merges by case-insensitive srcId: a matching holder gets the new CameraDevice object and
		// an unknown camera gets a new holder appended, so existing rows keep their order.
		Iterator<CameraDevice> it1 = cameraList.iterator();
		while (it1.hasNext()) {
			CameraDevice cameraNew = it1.next();
			boolean hasSrcId = false;
			Iterator<CameraHolder> it2 = cameraItems.iterator();
			while (it2.hasNext()) {
				CameraHolder cameraHolder = it2.next();
				if (cameraNew.getSrcId().equalsIgnoreCase(cameraHolder.camera.getSrcId())) {
					// found src Id
					cameraHolder.camera = cameraNew;
					hasSrcId = true;
					break;
				}
			}
			if (!hasSrcId) {
				// didnot find src id
				// create new item
				cameraItems.add(new CameraHolder(this, cameraNew));
			}
		}
		// Stale rows are removed only when sizes differ. Items A, B, C and list A, D: D is
		// appended giving four, four is not two, so B and C go, leaving A, D. A list with a
		// duplicate, A, A against A, B, keeps equal sizes and B stays.
		if (cameraItems.size() != cameraList.size()) {
			List<CameraHolder> removeList = new ArrayList<CameraHolder>();
			for (CameraHolder client : cameraItems) {
				boolean hasClient = false;
				for (CameraDevice server : cameraList) {
					if (server.getSrcId().equalsIgnoreCase(
							client.camera.getSrcId())) {
						hasClient = true;
						break;
					}
				}
				if (!hasClient) {
					removeList.add(client);
				}
			}
			cameraItems.removeAll(removeList);
		}
		// Saved indexes from the local database overwrite each matching row's index; the rows are
		// not re-sorted here.
		if (AppConfig.syncLocalIndex) {
			List<CameraDevice> localCamera = CameraDao.getCameras(activity.getContentResolver(),
					cloudCookie, "updateCameraItems");
			Iterator<CameraDevice> iterator = localCamera.iterator();
			while (iterator.hasNext()) {
				CameraDevice cameraDevice = iterator.next();

				Iterator<CameraHolder> itor = cameraItems.iterator();
				while (itor.hasNext()) {

					CameraHolder holder = itor.next();
					if (cameraDevice.getSrcId().equalsIgnoreCase(
							holder.camera.getSrcId())) {
						holder.camera.setIndex(cameraDevice.getIndex());
					}
				}
			}
		}

		if (cameraAdapter != null) {
			// Posts DeviceEvent 2 with the adapter's current row count to EventBus subscribers.
			EventBus.getDefault().post(new DeviceEvent(2, Integer.valueOf(cameraAdapter.getCount())));
		}
	}

	synchronized void updateDevicePreviewTask(int startIndex, int endIndex) {

		try {
			Logger.info(logTag, String.format("updateGetDevicePreviewTask start: %s, %s", startIndex, endIndex));

			Map<CameraDevice, String> liveUrlMap = new HashMap<CameraDevice, String>();
			if (cameraAdapter != null) {
				int firstVisibleItem = startIndex;
				int lastVisibleItem = endIndex;

				// A non-positive endIndex means use the list's visible range instead of both
				// arguments; the end is then raised to at least 7, so visible positions 0 to 3
				// become 0 to 7, eight positions.
				if (endIndex <= 0 && cameraListView != null) {
					firstVisibleItem = cameraListView.getFirstVisiblePosition();
					lastVisibleItem = cameraListView.getLastVisiblePosition();
					Logger.info(logTag, String.format("updateGetDevicePreviewTask gv index: %s, %s",
							firstVisibleItem, lastVisibleItem));
				}

				// cover at least the items up to index 7.
				lastVisibleItem = lastVisibleItem > 7 ? lastVisibleItem : 7;

				Logger.info(logTag, String.format("updateGetDevicePreviewTask index inited: %s, %s",
						firstVisibleItem, lastVisibleItem));

				if (cameraAdapter != null) {
					CameraHolder cameraHolder;
					for (int i = firstVisibleItem; i <= lastVisibleItem; ++i) {
						cameraHolder = cameraAdapter.getCameraAt(i);
						// Only non-null, online, ready rows go into the map, keyed by camera with
						// its thumbnail URL; syncTasks gets the map even when empty, and any
						// exception is caught and printed.
						if (cameraHolder != null && cameraHolder.camera.isOnline() && cameraHolder.camera.isDeviceReady()) {
							liveUrlMap.put(cameraHolder.camera, cameraHolder.camera.getThumbnailURL());
						}
					}
				}
			}

			cameraManager.syncTasks(liveUrlMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	synchronized boolean removeItemBySrcId(String srcId) {
		
		Logger.info(logTag, "remove item by srcId begin: " + srcId);
		boolean ret = false;
		// Removes the row, its preview task, the camera from the CameraManager list and its
		// database row, then queues a redraw; an unmatched srcId changes nothing and returns
		// false.
		CameraHolder item = findItemBySrcId(srcId);
		if (item != null) {
			Logger.info(logTag, String.format("item found and removed by srcId=[%s], name=[%s]", srcId, item.camera.getName()));
			cameraManager.removeTask(srcId);
			if (cameraItems != null) {
				cameraItems.remove(item);
			}
			CameraManager.getInstance().getCameraList().remove(item.camera);
			refreshCameraListView();
			ContentResolver solver = activity.getContentResolver();
			CameraDao.deleteBySrcId(solver, item.camera.getSrcId());
			ret = true;
		} else {
			Logger.info(logTag, "can not target srcId: " + srcId);
		}
		
		return ret;
	}
	
	final void refreshCameraListView() {
		
		// Coalesces redraws: while message 1 is queued, further calls add nothing.
		if (!uiHandler.hasMessages(1)) {
			uiHandler.sendEmptyMessage(1);			
		}
	}
	
	void setCameraStatus(final String srcId, final int value) {
		
		CameraDevice camera = findCameraBySrcId(srcId);
		if(camera != null) {
			// Value 1 turns the shutter on and any other value turns it off; an unknown srcId does
			// nothing.
			camera.setShutterOn(value == 1 ? true : false);
			refreshCameraListView();
		}
	}

	
	// ================================================================================
	//  Broadcast processing. 
	// ================================================================================
	
	private final BroadcastReceiver deviceReceiver = new DeviceEventReceiver(this);
	
	/**
	 * Added to P2pManager in each onResume and removed in onClose.
	 */
	private P2pListener p2pStatusListener = new P2pStatusListener(this);
	
	// ================================================================================
    //  Helpers processing.
    // ================================================================================
	
	final ProgressListener xmppListener = new XmppProgressListener(this);
	
	private AppLifecycleListener connectionListener = new AppStateListener(this);
	
	/**
	 * Passed to CloudManager.login when onResume finds the cloud logged out.
	 */
	LoginCallback cloudLoginCallback = new AccountCheckCallback(this);
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Handles only request code 1 with result data, removing the row whose srcId the player
		// returned.
		if (requestCode == 1 && data != null) {
			removeItemBySrcId(data.getStringExtra("com.loosafe17see.ali.src"));
		}
	}
	
	/**
	 * Posted to the parent's queue so it runs after the current pass; the expander takes top and
	 * bottom before left and right.
	 */
	final void expandTouchArea(View view, int left, int top, int right, int bottom) {
		
		((View) view.getParent()).post(new TouchAreaExpander(this, view, top, bottom, left, right));
	}
	
	final void sendSwitchCommand(CameraDevice camera, CameraItemView callback) {
		
		// Shows the connecting dialog, then sends request 1815 with -1 and 1 through
		// PurchaseManager when cloud commands are on, or as an XMPP settings task otherwise; both
		// callbacks get the row view and camera.
		showLoadingDialog(null, activity.getString(R.string.common_connecting_msg), false);
		if (AppConfig.useCloudCommand) {
			PurchaseManager.sendRequest(camera.getSrcId(), 1815, -1, Integer.valueOf(1),
					new DeviceBindCallback(this, callback, camera));
		} else {
			new XmppCommandTask(camera, new SettingsRequest(1815, -1, Integer.valueOf(1)),
					new DeviceOperationCallback(this, callback, camera)).execute(new Void[0]);
		}
	}
	
	final void confirmSwitchCommand(CameraDevice camera, CameraItemView callback, boolean confirmed) {
		
		// Acts only with a camera, a row view and confirmed true; without either schedule feature
		// it sends at once.
		if (camera != null && callback != null && confirmed) {
			if (!AppConfig.scheduleEnabled && !AppConfig.scheduleV2Enabled) {
				sendSwitchCommand(camera, callback);
			} else {
				if (scheduleDialog != null) {
					scheduleDialog.dismiss();
					scheduleDialog = null;
				}
				// warn when the camera has a schedule configured
				if (!TextUtils.isEmpty(PreferenceStore.of(activity, "GeneralInfo")
						.get(camera.getSrcId() + "com.loosafe17see.ali.ScheduleListString", ""))) {
					scheduleDialog = CompatUtils.createDialogBuilder(activity).create();
					scheduleDialog.setTitle(activity.getString(R.string.common_heads_up));
					scheduleDialog.setMessage(activity.getString(R.string.setting_schedule_turn_off_camera_by_manual_ed));
					scheduleDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.setting_face_got_it),
							new ScheduleConfirmListener(this, camera, callback));
					scheduleDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.common_cancel),
							new ToggleStateListener(this, callback, confirmed));
					scheduleDialog.show();
				} else {
					sendSwitchCommand(camera, callback);
				}
			}
		}
	}
	
	private boolean isFirstShow(Context context) {
		
		// True when the key was never written.
		return PreferenceStore.of(context, "GeneralInfo")
				.get("com.loosafe17see.ali.FirstShow", true);
	}
	
	void setFirstShow(Context context, boolean value) {
		
		PreferenceStore.of(context, "GeneralInfo")
				.put("com.loosafe17see.ali.FirstShow", value)
				.commit();
	}
	
	public void showCameraGroup(String groupId) {
		
		// With a group id, that group's cameras, taken in its reference order, are merged into the
		// rows, so existing rows keep their places; an unknown group or one without refs leaves
		// the list unchanged. Without an id the rows are cleared and rebuilt from every camera.
		ArrayList<CameraDevice> cameraList = CameraManager.getInstance().getCameraList();
		if (!TextUtils.isEmpty(groupId)) {
			DeviceOrderGroup group = CameraGroupDao.getGroupById(getActivity().getContentResolver(), groupId);
			if (group != null) {
				ArrayList<CameraRef> refs = group.getCameraRefs();
				if (refs != null && refs.size() > 0) {
					List<CameraDevice> groupCameras = new ArrayList<>();
					for (CameraRef ref : refs) {
						for (CameraDevice camera : cameraList) {
							if (ref.getSrcId().equalsIgnoreCase(camera.getSrcId())) {
								groupCameras.add(camera);
								break;
							}
						}
					}
					updateCameraItems(groupCameras);
					cameraAdapter.notifyDataSetChanged();
				}
			}
		} else {
			if (cameraItems != null) {
				cameraItems.clear();
			}
			updateCameraItems(cameraList);
			cameraAdapter.notifyDataSetChanged();
		}
	}
	
	public int getCameraCount() {
		
		// Counts through the adapter, which is set in onCreated.
		return cameraAdapter.getCount();
	}
	
	List<CameraDevice> filterCamerasByGroup(String groupId, ArrayList<CameraDevice> cameraList) {
		
		ArrayList<CameraDevice> result = new ArrayList<>();
		// An empty group id or null list returns cameraList as given; otherwise the group's
		// cameras are returned in reference order, and an unknown group or empty refs gives an
		// empty list.
		if (!TextUtils.isEmpty(groupId) && cameraList != null) {
			DeviceOrderGroup group = CameraGroupDao.getGroupById(getActivity().getContentResolver(), groupId);
			if (group != null) {
				ArrayList<CameraRef> refs = group.getCameraRefs();
				if (refs != null && refs.size() > 0) {
					for (CameraRef ref : refs) {
						for (CameraDevice camera : cameraList) {
							if (ref.getSrcId().equalsIgnoreCase(camera.getSrcId())) {
								result.add(camera);
								break;
							}
						}
					}
				}
			}
			cameraList = result;
		}
		return cameraList;
	}
	
	void startEyeplusRingCall(String ring) {
		
		// An empty ring string opens nothing.
		if (!TextUtils.isEmpty(ring)) {
			Intent intent = new Intent(activity, SeeFrameWithRingCallActivity.class);
			intent.putExtra("com.loosafe17see.ali.EyeplusRingCall", ring);
			activity.startActivity(intent);
		}
	}
	
	void handleRingNotification(String srcId, long eventTime, String ringCallType) {
		
		CameraDevice camera = CameraManager.getInstance().getCameraInfo(srcId);
		// Needs srcId, a call type and a known camera, and only models containing "Doorbell" open
		// the ring screen; srcId x1 with time 1000 gives
		// {"action":"RING","deviceid":"x1","msgDateTime":"1000"}.
		if (!TextUtils.isEmpty(srcId) && !TextUtils.isEmpty(ringCallType) && camera != null) {
			if (camera.getModel().contains("Doorbell")) {
				String ring = String.format("{\"action\":\"RING\",\"deviceid\":\"%s\",\"msgDateTime\":\"%s\"}", srcId,
						"" + eventTime);
				Intent intent = new Intent(activity, SeeFrameWithRingCallActivity.class);
				intent.putExtra("com.loosafe17see.ali.EyeplusRingCall", ring);
				activity.startActivity(intent);
			}
		} else {
			Logger.info("MainPhonePage", "srcId is null");
		}
	}
	
}
