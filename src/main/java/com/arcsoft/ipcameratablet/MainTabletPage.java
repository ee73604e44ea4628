/*
 * Runs a tablet home screen that shows the user's cameras as a paged grid of four slots per page,
 * with a warning drawer, dialogs and lifecycle handling. onCreate reads account values, starts a
 * background handler thread, binds views and registers a broadcast receiver. It then starts a
 * local-database load and a remote fetch, whose results reach cameraItems through mergeCameraList
 * on the main thread. updateGridPages splits cameraItems into pageItems and keeps one CellLayout
 * per page inside pageLayout. showPage then points gridAdapter at the visible page, and
 * refreshVisibleThumbnails keeps relay streams only for that page's live cameras. Listener and
 * task helper classes receive this page in their constructors and call back into its
 * package-visible methods.
 */
package com.arcsoft.ipcameratablet;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.base.page.CameraListPresenter;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.EventsActivity;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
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
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.snapshot.PreviewTaskManager;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.ui.login.LoginActivity;
import com.arcsoft.closeli.upns.UpnsManager;
import com.arcsoft.closeli.utils.ActivityCleaner;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.ProgressListener;
import com.arcsoft.closeli.widget.MultiDirectionSlidingDrawer;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.ipcameratablet.config.TabletLayoutConfig;
import com.arcsoft.ipcameratablet.widget.CellLayout;
import com.arcsoft.ipcameratablet.widget.ScrollLayout;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.relay.RelayStream;
import com.v2.clsdk.relay.TcpBufferManager;
import com.v2.clsdk.xmpp.SettingsRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends CameraListPresenter, which supplies activity, findViewById, getResources and the base
 * lifecycle; this class overrides the lifecycle callbacks and keeps all list and page state in its
 * own fields.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainTabletPage extends CameraListPresenter {

    /**
     * Matches preview tasks to the cameras on screen; paused in onPause, resumed in onResume,
     * stopped in onResume when offline, and stopped and set to null in onDestroy, so callers check
     * it for null.
     */
    PreviewTaskManager thumbnailLoader;
    /**
     * Both placeholder bitmaps are decoded once in onCreate and recycled in onDestroy; after that
     * they must not be drawn again.
     */
    private Bitmap disconnectedBitmap;
    private Bitmap standbyBitmap;
    private AlertDialog alertDialog;
    /**
     * Single slot shared by the exit, network-error, load-failed, update and troubleshoot dialogs;
     * some show methods dismiss the previous dialog before replacing it, and onDestroy dismisses
     * it while the activity is not finishing.
     */
    AlertDialog dialog;


    /**
     * Message sent by scheduleGridRefresh; checking hasMessages first merges any number of refresh
     * requests into one pending message.
     */
    private final int msgRefreshGrid = 1;
    private final int msgUpdatePreview = 2;

    /**
     * updateDevicePreviews raises the last requested position to at least this value, so positions
     * up to 7 are always asked for.
     */
    private final int previewMinIndex = 7;
    private final int previewMaxIndex = 8;


    private final int msgNetworkChanged = 9;
    private final int msgCameraStatus = 10;
    private final int msgRefreshPage = 11;

    private final int msgShowVip = 12;
    /**
     * At most one loading dialog exists at a time, because showLoadingDialog dismisses the old one
     * before creating the next.
     */
    private ProgressDialog loadingDialog = null;

    /**
     * screenWidth always holds the longer display side and screenHeight the shorter, whatever the
     * orientation, as set in onCreate.
     */
    private int screenWidth;
    private int screenHeight;


    /**
     * Filled in onCreate from the timeline cloud manager; userId is the owner key for saved order
     * and new CameraDevice objects, and the first three are passed to CloudManager.login in
     * onResume in this order.
     */
    String userId = null;
    String userName = null;
    String userPassword = null;
    String sessionToken = null;

    /**
     * When false, onDestroy on a finishing activity runs exitApp.
     */
    boolean isExiting = false;
    boolean isPaused = false;
    /**
     * Master list with one slot per camera, matched by srcId ignoring case in mergeCameraList; the
     * add-camera slot built by updateGridPages is never stored here, only in pageItems.
     */
    ArrayList<CameraSlot> cameraItems = new ArrayList<>();

    /**
     * Starts out over the whole cameraItems list as page 0; showPage replaces it with the current
     * page's adapter, and updateDevicePreviews reads grid positions through it.
     */
    CameraListAdapter gridAdapter = new CameraListAdapter(this, cameraItems, 0);
    CameraManager cameraManager = CameraManager.getInstance();
    boolean pendingRefresh = false;
    public int startResult = 0;
    /**
     * Set when this page starts another activity; onResume then skips re-enabling zoom and clears
     * the flag, and showUpdateDialog returns early while it is set.
     */
    boolean launchingActivity = false;
    boolean isLoading = false;

    /**
     * Set by openAddCamera so that the next onResume reloads the camera list once and clears it.
     */
    boolean pendingAddCamera = false;
    boolean hasShownHint = false;
    private String lastPlayedSrcId = null;
    int lastPageIndex = 0;
    int lastGridIndex = 0;

    /**
     * pageViews and pageItems stay index-aligned: entry i of each is page i, and child i of
     * pageLayout is the wrapper holding pageViews.get(i).
     */
    ArrayList<CellLayout> pageViews = new ArrayList<>();
    ArrayList<ArrayList<CameraSlot>> pageItems = new ArrayList<>();

    /**
     * Kept between 0 and pageTotal - 1 by updateGridPages, and 0 when there are no pages;
     * pageTotal equals the number of entries in pageItems after each rebuild.
     */
    private int currentPageIndex = 0;
    private int pageTotal = 0;


    /**
     * Previous and next arrows; showPage hides the previous arrow on the first page and the next
     * arrow on the last.
     */
    View beforeView;
    View afterView;

    ScrollLayout pageLayout;
    LinearLayout.LayoutParams cellParams;
    private CameraListUpdater statusUpdater;
    /**
     * Replaced by a new map on each startCameraStatusRequest call, with one RetryCounter per
     * camera whose srcId is not empty.
     */
    HashMap<String, RetryCounter> srcCallbacks = new HashMap<>();
    private CellLayout currentPageView;
    /**
     * onNewIntent scans these records for entries of the tapped camera with state 2 before opening
     * its player.
     */
    final ArrayList<EventRecord> notifications = new ArrayList<>();
    NotificationListAdapter notificationAdapter = new NotificationListAdapter(this);
    /**
     * Its size is the count that refreshNotifications hands to the notification bar.
     */
    final ArrayList<NotificationItem> warningItems = new ArrayList<>();

    private AlertDialog scheduleDialog = null;

    /**
     * Background looper created in onCreate; onDestroy drops every pending callback on its handler
     * before quitting the thread.
     */
    private HandlerThread thumbnailThread;
    Handler thumbnailHandler;


    private LinearLayout notificationLayout;
    private TextView notificationTitle;
    private LinearLayout notificationCloseLayout;
    MultiDirectionSlidingDrawer notificationDrawer;
    private RelativeLayout notificationTopBar;
    private ListView notificationList;
    private ImageView notificationDelete;
    private View freezeView;
    CameraDatabase cameraDatabase;


    /**
     * Both handlers bind to the looper of the thread that constructs this page; mergeCameraList
     * relies on mainHandler running on the main looper.
     */
    Handler uiHandler = new UiHandler(this);

    /**
     * Map from srcId to relay stream for the cameras on the visible page; nextVisibleThumbnails is
     * the scratch map that collectThumbnails fills before it replaces this one.
     */
    private HashMap<String, RelayStream> visibleThumbnails = new HashMap<String, RelayStream>();
    HashMap<String, RelayStream> nextVisibleThumbnails = new HashMap<String, RelayStream>();

    Handler mainHandler = new MainHandler(this);


    /**
     * networkReceiver is registered in onResume and unregistered in onPause, while commandReceiver
     * lives from onCreate to onDestroy; each register must be paired with one unregister, because
     * unregistering an unregistered receiver throws IllegalArgumentException.
     */
    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
    private BroadcastReceiver commandReceiver = new CameraBroadcastReceiver(this);

    /**
     * Added to the P2P manager in every onResume and removed in onDestroy.
     */
    private P2pListener p2pListener = new CameraEventListener(this);


    /**
     * cloudListener receives the results of UpdateManager.checkUpdates, and loginCallback receives
     * the cloud login result started in onResume.
     */
    CameraUpdateListener cloudListener = new UpdateCheckCallback(this);

    final ProgressListener refreshCallback = new UpdateProgressListener(this);

    LoginCallback loginCallback = new AccountInfoListener(this);


    /**
     * Stores how the page was started and reads the FirstShow preference, which defaults to true
     * when it has never been written.
     */
    public MainTabletPage(Activity activity, View view, int startResult) {
        super(activity, view);

        this.startResult = startResult;
        this.isFirstShow = checkFirstShow(activity);
    }

    /**
     * Order matters: bitmaps and screen size first, then account values, the background thread,
     * layout and views, the database, the receiver, and only then the load tasks and the status
     * updater.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        disconnectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_grid_disconnected);
        standbyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_grid_standby);

        // Worked example: a portrait 800x1280 display gives screenWidth 1280 and screenHeight 800,
        // the same values as landscape 1280x800.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        screenWidth = mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels ?
                mDisplayMetrics.widthPixels : mDisplayMetrics.heightPixels;
        screenHeight = mDisplayMetrics.widthPixels < mDisplayMetrics.heightPixels ?
                mDisplayMetrics.widthPixels : mDisplayMetrics.heightPixels;
        Logger.info("MainTabletPage", "mScreenWidthPixel : " +  screenWidth + "mScreenHeightPixel : "  + screenHeight + " mScreenDensity : " +
                DeviceUtils.getScreenDensity(activity) + " mDisplayMetrics.scaledDensity : " + mDisplayMetrics.scaledDensity +
                " mDisplayMetrics.densityDpi : " + mDisplayMetrics.densityDpi);

        // Reads from the timeline CloudManager singleton, which is a different class from the
        // imported CloudManager used for login and logout.
        userId = com.v2.clsdk.timeline.CloudManager.getInstance().getAccount();
        userName = com.v2.clsdk.timeline.CloudManager.getInstance().getPassword();
        userPassword = com.v2.clsdk.timeline.CloudManager.getInstance().getToken();
        sessionToken = com.v2.clsdk.timeline.CloudManager.getInstance().getUnifiedId();
        thumbnailThread = new HandlerThread("UpdateThumbnailThread");
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        thumbnailThread.start();
        thumbnailHandler = new Handler(thumbnailThread.getLooper());
        // The layout config and cellParams must be ready before updateGridPages builds page
        // wrappers, and the views must be bound before any result reaches the grid.
        initLayout();
        bindViews();
        cameraDatabase = CameraDatabase.getInstance();
        thumbnailLoader = new PreviewTaskManager(IPCamApplication.getAppContext());
        // Actions handled by commandReceiver; the notification action is added only when
        // notifications are enabled in AppConfig.
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("com.loosafe17see.ali.SetDeviceName");
        commandFilter.addAction("com.loosafe17see.ali.SetDeviceTimeZone");
        commandFilter.addAction("com.loosafe17see.ali.GetDevicePreview");
        commandFilter.addAction("com.loosafe17see.ali.DeleteCamera");
        commandFilter.addAction("com.loosafe17see.ali.AddCamera");
        commandFilter.addAction("com.loosafe17see.ali.UpdateCameraFirmware");
        commandFilter.addAction("com.loosafe17see.ali.logincompleted");
        commandFilter.addAction("init.cameralist.completed");
        commandFilter.addAction("com.loosafe17see.ali.close.activities");
        commandFilter.addAction("com.loosafe17see.ali.UpdateCameraStubStatus");
        commandFilter.addAction("com.loosafe17see.ali.DeviceStatusChange");
        commandFilter.addAction("com.loosafe17see.ali.InvalidToken");
        commandFilter.addAction("com.loosafe17see.ali.RefreshCamearList");
        if (AppConfig.supportNotification) {
            commandFilter.addAction("com.loosafe17see.ali.ReceivedNotification");
        }
        activity.registerReceiver(commandReceiver, commandFilter);

        // The saved local list is requested first, then the remote list, which shows the loading
        // dialog that cannot be cancelled by the back key.
        loadCamerasFromDb();
        fetchCameraList();

        if (AppConfig.syncCameraListOnStart) {
            startDeviceMonitor();
        }

        // Any previous updater is stopped first, so only one status updater runs at a time.
        if (AppConfig.updateCameraStatus) {
            if (statusUpdater != null) {
                statusUpdater.stop();
                statusUpdater = null;
            }
            statusUpdater = new CameraListUpdater(this);
            statusUpdater.start();
        }
    }

    private void initLayout() {
        TabletLayoutConfig.init(activity);
        // One MATCH_PARENT params object is reused for every page's CellLayout inside its
        // LinearLayout wrapper.
        cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private void bindViews() {

        // The notification views are bound first, because the notification list and drawer fields
        // are used by later refreshes.
        initNotificationViews();

        pageLayout = (ScrollLayout) findViewById(R.id.views);

        beforeView = findViewById(R.id.view_before);
        beforeView.setOnClickListener(new PreviousPageClickListener(this));

        afterView = findViewById(R.id.view_after);
        afterView.setOnClickListener(new NextPageClickListener(this));

        findViewById(R.id.main_btn_more).setOnClickListener(new NoOpClickListener(this));

        findViewById(R.id.add_new_camera).setOnClickListener(new AddNewCameraClickListener(this));

        freezeView = findViewById(R.id.main_freeze_view);
        // Touches on the freeze view go to UserActivityTouchListener with this page.
        freezeView.setOnTouchListener(new UserActivityTouchListener(this));
    }

    /**
     * Tears down in a fixed order: dialogs, the receiver and P2P listener, update suppression, the
     * preview tasks, per-camera updates, bitmaps, the list, the background thread, the database
     * and the status updater, then exitApp if needed.
     */
    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        clearVersionInfo();

        if (!activity.isFinishing() && dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        activity.unregisterReceiver(commandReceiver);
        P2pManager.getInstance().removeListener(p2pListener);

        // Lifts the suppression that showUpdateDialog sets, so update prompts can appear again
        // elsewhere.
        UpdateManager.setSuppressed(false);

        if (thumbnailLoader != null) {
            thumbnailLoader.stopAll();
            thumbnailLoader = null;
        }
        // Pending updates are cancelled while the slots still exist; cameraItems is cleared a few
        // steps later.
        for (CameraSlot item : cameraItems) {
            item.device.cancelUpdate();
        }

        if (disconnectedBitmap != null) {
            disconnectedBitmap.recycle();
        }
        if (standbyBitmap != null) {
            standbyBitmap.recycle();
        }

        if (cameraItems != null) {
            cameraItems.clear();
        }

        // Passing null removes every callback and message on the handler before its thread quits.
        if (thumbnailHandler != null) {
            thumbnailHandler.removeCallbacksAndMessages(null);
        }

        if (thumbnailThread != null) {
            thumbnailThread.quit();
        }

        if (cameraDatabase != null) {
            cameraDatabase.close();
        }
        if (statusUpdater != null) {
            statusUpdater.stop();
            statusUpdater = null;
        }
        // Runs the full exit only for a real finish that exitApp has not already handled.
        if (!isExiting && activity.isFinishing()) {
            exitApp();
        }
    }

    /**
     * Resets pause state, re-adds the P2P listener and, for a camera added while away, reloads the
     * list before checking the network.
     */
    @Override
    public void onResume() {
        isPaused = false;
        P2pManager.getInstance().addListener(p2pListener);
        pendingRefresh = false;

        if (pendingAddCamera) {
            pendingAddCamera = false;
            reloadCameras();
        }

        // Global flags tell other screens that the main page is in front; currentSrcId is cleared
        // because no player started from here is running now.
        AppConfig.mainPageStarted = true;
        AppConfig.mainPagePaused = false;
        AppConfig.mainPageResumed = true;
        AppConfig.currentSrcId = null;
        // Offline: the P2P manager is told, an error dialog is shown and all preview work is
        // stopped rather than paused.
        if (!NetworkUtil.isConnected()) {
            P2pManager.getInstance().setNetworkStatus(false);
            showNetworkErrorDialog();
            if (thumbnailLoader != null) {
                thumbnailLoader.stopAll();
            }
        }
        else {
            // Online: P2P and cloud logins are retried only when each reports logged out, and
            // paused preview work resumes.
            if (!P2pManager.getInstance().isLoggedIn()) {
                Logger.info("MainTabletPage", "P2p is now offline, try to login...");
                new LoginRetryTask(this).execute(new Void[0]);
            }
            if (!CloudManager.isLoggedIn()) {
                Logger.info("MainTabletPage", "cloud is now offline, try to login...");
                CloudManager.login(userId, userName, userPassword, loginCallback);
            }
            if (thumbnailLoader != null) {
                thumbnailLoader.resumeAll();
            }
        }

        Logger.info("MainTabletPage", "TimeTest MainActivity onResume start: " + System.currentTimeMillis());
        // Re-arms message 10013 to fire 1,800,000 ms (30 minutes) after each resume; removing it
        // first keeps only one pending copy.
        mainHandler.removeMessages(10013);
        mainHandler.sendEmptyMessageDelayed(10013, 1800000L);

        // Zoom is re-enabled only when the resume does not follow an activity this page launched
        // itself.
        if (!launchingActivity && cameraItems != null) {
            for (CameraSlot slot : cameraItems) {
                slot.device.setZoomEnabled(true);
            }
        }

        launchingActivity = false;
        scheduleGridRefresh();

        // Paired with the unregister in onPause.
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("com.loosafe17see.ali.NetworkStateChanged");
        activity.registerReceiver(networkReceiver, networkFilter);

        if (statusUpdater != null) {
            statusUpdater.setPaused(false);
        }

        lastPlayedSrcId = null;
    }

    @Override
    public void onPause() {
        // Pausing drops the relay-stream maps and pauses preview work; super.onPause runs last,
        // after this page's own cleanup.
        isPaused = true;
        AppConfig.mainPagePaused = true;
        AppConfig.mainPageResumed = false;
        activity.unregisterReceiver(networkReceiver);

        clearThumbnailCaches();

        if (thumbnailLoader != null) {
            thumbnailLoader.pauseAll();
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (statusUpdater != null) {
            statusUpdater.setPaused(true);
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        // The loading dialog is closed on stop so it does not outlive the visible page.
        dismissLoadingDialog();
        super.onStop();
    }

    /**
     * The back key is always consumed and opens the exit confirmation; every other key returns
     * false so normal handling continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            consumed = true;
        }

        return consumed;
    }

    /**
     * Acts only when the start-result extra is 1, and resets startResult to -1 so the same intent
     * is not acted on twice.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        startResult = intent.getIntExtra("com.loosafe17see.ali.startresult", 0);
        if (startResult == 1) {
            startResult = -1;

            String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
            long eventStartTime = intent.getLongExtra("com.loosafe17see.ali.EventStartTime", -1L);

            String ringCallOption = intent.getStringExtra("com.loosafe17see.ali.EyeplusUpnsRingCallType");
            // Calling equalsIgnoreCase on the constant lets a null option fall through to the
            // live-player branch.
            if (!"ring_event".equalsIgnoreCase(ringCallOption)) {
                for (CameraSlot camera : cameraItems) {
                    // A null srcId never matches, because equalsIgnoreCase(null) returns false, so
                    // no player opens for it.
                    if (camera.device.getSrcId().equalsIgnoreCase(srcId)) {

                        // The player is not opened when a state 2 record for this camera carries a
                        // token that compareVersionNames ranks above the app's version.
                        for (int i = 0; i < notifications.size(); i++) {
                            EventRecord event = notifications.get(i);
                            if (event != null && camera.device.getSrcId().equalsIgnoreCase(event.srcId) && event.state == 2) {
                                String currentVersion = getAppVersionName();
                                if (isVersionOlder(currentVersion, event.token)) {
                                    return;
                                }
                            }
                        }

                        openLivePlayerAt(camera.device, eventStartTime);
                        // Only the first matching camera is opened.
                        break;
                    }
                }
            }
            else {
                Logger.info("MainTabletPage", "eyeplus ring notification");
                openRingCallScreen(srcId, eventStartTime, ringCallOption);
            }
        }
    }

    private void loadCamerasFromDb() {
        Logger.info("MainTabletPage", "start GetCameraList from local DB");
        // Runs LocalCameraListLoadTask off the calling thread; its result arrives later.
        new LocalCameraListLoadTask(this).execute(new Void[0]);
    }

    final void fetchCameraList() {
        showLoadingDialog(null, getString(R.string.common_loading_msg), false);
        new DeviceListTask(this).execute(new Void[0]);
    }

    /**
     * Unlike fetchCameraList, this reload shows no loading dialog.
     */
    final void reloadCameras() {
        new CameraReloadTask(this).execute(new Void[0]);
    }

    /**
     * Brings cameraItems in line with devList by srcId, ignoring case, without rebuilding slots
     * for cameras that remain.
     */
    void mergeCameraList(List<CameraDevice> devList) {
        // cameraItems is walked on the main thread, so a task's background half posts its merge
        // there, with a copy of the list as it is now; the task's onPostExecute is posted after it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final List<CameraDevice> list = new ArrayList<CameraDevice>(devList);
            mainHandler.post(new Runnable() {
                public void run() {
                    mergeCameraList(list);
                }
            });
            return;
        }
        // A matched slot keeps its position and takes the new device object; a camera not yet
        // present is appended as a new slot.
        for (CameraDevice devInfo : devList) {
            boolean matchFound = false;
            for (CameraSlot grdItem : cameraItems) {
                if (devInfo.getSrcId().equalsIgnoreCase(grdItem.device.getSrcId())) {
                    grdItem.device = devInfo;
                    matchFound = true;
                    break;
                }
            }
            if (matchFound == false) {
                cameraItems.add(new CameraSlot(this, devInfo));
            }
        }

        // Worked example: slots A, B, C and devList B, C leave 3 slots against 2 devices, so the
        // second pass drops A.
        if (cameraItems.size() != devList.size()) {
            List<CameraSlot> toRemove = new ArrayList<>();
            for (CameraSlot grdItem : cameraItems) {
                boolean matchFound = false;
                for (CameraDevice devInfo : devList) {
                    if (devInfo.getSrcId().equalsIgnoreCase(grdItem.device.getSrcId())) {
                        matchFound = true;
                        break;
                    }
                }
                if (matchFound == false) {
                    toRemove.add(grdItem);
                }
            }
            cameraItems.removeAll(toRemove);
        }

        // Posts a DeviceEvent with code 2 and the new camera count, after the merge is done.
        EventBus.getDefault().post(new DeviceEvent(2, Integer.valueOf(cameraItems.size())));
    }

    /**
     * Does nothing for a null or empty list, or when no saved "sortCameraList" rows exist for this
     * user.
     */
    void loadSavedOrder(List<CameraDevice> devList) {
        if (devList != null && devList.size() > 0) {
            List<CameraDevice> orderList = CameraDao.getCameras(activity.getContentResolver(), userId, "sortCameraList");

            if (orderList.size() > 0) {
                applySavedOrder(devList, orderList);
            }
        }
    }

    /**
     * Copies each saved index and camera type onto the device with the same srcId, then sorts
     * devList in place by CameraIndexComparator.
     */
    private void applySavedOrder(List<CameraDevice> devList, List<CameraDevice> orderList) {
        // Lookup here is by exact srcId, case-sensitive, unlike the case-insensitive matching in
        // mergeCameraList; devices with no saved row keep their own index.
        Map<String, CameraDevice> devInterest = new HashMap<>();
        for (CameraDevice dev : devList) {
            devInterest.put(dev.getSrcId(), dev);
        }

        for (CameraDevice order : orderList) {
            if (devInterest.containsKey(order.getSrcId())) {
                devInterest.get(order.getSrcId()).setIndex(order.getIndex());
                devInterest.get(order.getSrcId()).setCameraType(order.getCameraType());
            }
        }

        Collections.sort(devList, new CameraIndexComparator());
    }

    public void setSkipRefresh(boolean bSkipRefresh) {
        // Stores the inverse: passing false marks an activity launch, so the next onResume skips
        // the zoom reset.
        launchingActivity = !bSkipRefresh;
    }

    /**
     * Skipped while finishing, while an update dialog is showing or while a download runs;
     * otherwise the stored client version data is cleared and a compatibility check is sent for
     * every camera.
     */
    final void checkClientUpdate() {
        if (activity.isFinishing() || UpdateManager.isDialogShowing() || UpdateManager.downloading) {
            return;
        }
        clearVersionInfo();

        ArrayList<String> srcList = getCameraSrcIds();
        // With no cameras, no check is sent and the cleared version data stays empty.
        if (srcList.size() > 0) {
            String appVersion = getAppVersionName();
            String[] camSrcArray = new String[srcList.size()];
            srcList.toArray(camSrcArray);
            UpdateManager.checkCompatibility(appVersion, camSrcArray, new CompatibilityCheckCallback(this, camSrcArray, appVersion));
        }
    }

    private void clearVersionInfo() {
        // Removes the four stored client-update keys from the GeneralInfo store in a single
        // commit.
        PreferenceStore
                .open(activity, "GeneralInfo")
                .remove("com.loosafe17see.ali.ClientNewVersion")
                .remove("com.loosafe17see.ali.ClientUrl")
                .remove("com.loosafe17see.ali.ClientChecksum")
                .remove("com.loosafe17see.ali.ClientUrlType").commit();
    }

    /**
     * srcIds in cameraItems order, skipping slots whose device is null; an empty list when there
     * are no cameras.
     */
    public ArrayList<String> getCameraSrcIds() {
        ArrayList<String> srcList = new ArrayList<String>();
        if (cameraItems != null) {
            for (int i = 0; i < cameraItems.size(); i++) {
                CameraDevice camera = cameraItems.get(i).device;
                if (camera != null) {
                    srcList.add(camera.getSrcId());
                }
            }
        }

        return srcList;
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException.
     */
    protected String getAppVersionName() {
        String version = null;
        try {
            String packageName = getActivity().getPackageName();
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(packageName, 16384);
            version = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * True only when both versions are non-null and compareVersionNames gives a negative result;
     * any null argument yields false.
     */
    protected boolean isVersionOlder(String version1, String version2) {
        boolean isOlder = true;

        if (version1 == null || version2 == null) {
            isOlder = false;
        }
        else {
            int result = compareVersionNames(version1, version2);
            if (result >= 0) {
                isOlder = false;
            }
        }

        return isOlder;
    }

    final void postRefresh() {
        // The refresh task runs later on mainHandler, not in the caller's stack.
        mainHandler.post(new CameraListRefreshTask(this));
    }

    /**
     * Opens the player with startActivity, so no result comes back, and passes the event start
     * time.
     */
    void openLivePlayerAt(CameraDevice camera, long startTime) {
        RelayStream dataSource = visibleThumbnails.get(camera.getSrcId());

        Intent intent = new Intent();
        AppConfig.currentSrcId = camera.getSrcId();
        Analytics.track(CameraAction.LivePreview, SetupStep.Step1);
        intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
        intent.putExtra("com.loosafe17see.ali.EventStartTime", startTime);
        intent.setClass(activity, Player1Activity.class);
        activity.startActivity(intent);
        launchingActivity = true;

        lastPlayedSrcId = camera.getSrcId();
    }

    /**
     * Opens the player with request code 1; onActivityResult uses that code to remove the camera
     * whose srcId the player returns.
     */
    void openLivePlayer(CameraDevice camera) {

        RelayStream dataSource = visibleThumbnails.get(camera.getSrcId());

        Intent intent = new Intent();
        AppConfig.currentSrcId = camera.getSrcId();
        Analytics.track(CameraAction.LivePreview, SetupStep.Step1);
        intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
        intent.setClass(activity, Player1Activity.class);
        activity.startActivityForResult(intent, 1);
        launchingActivity = true;

        lastPlayedSrcId = camera.getSrcId();
    }

    /**
     * Sets both flags before launching, so the next onResume skips the zoom reset and reloads the
     * list once.
     */
    final void openAddCamera() {
        launchingActivity = true;
        pendingAddCamera = true;

        Intent intent = new Intent(activity, ChooseCameraTypeActivity.class);
        activity.startActivity(intent);

        activity.overridePendingTransition(R.anim.slide_up_in, 0);
    }

    /**
     * Builds the srcId-to-URL set for a range of grid positions and hands it to
     * thumbnailLoader.syncTasks; exceptions are logged and swallowed.
     */
    synchronized void updateDevicePreviews(int index1, int index2) {
        try {
            Logger.info("MainTabletPage", String.format("updateGetDevicePreviewTask start: %s, %s", index1, index2));

            // An index2 of 0 or less means the visible range of the current page view is used
            // instead.
            if (index2 <= 0 && currentPageView != null) {
                index1 = currentPageView.getFirstVisiblePosition();
                index2 = currentPageView.getLastVisiblePosition();
                Logger.info("MainTabletPage", String.format("updateGetDevicePreviewTask gv index: %s, %s", index1, index2));
            }

            // Worked example: the call (0, 0) on a page showing positions 0 to 3 becomes 0 to 3,
            // then index2 is raised to 7, so positions 0 to 7 are looked up.
            if (index2 <= previewMinIndex) {
                index2 = previewMinIndex;
            }

            Logger.info("MainTabletPage", String.format("updateGetDevicePreviewTask index inited: %s, %s", index1, index2));

            Map<CameraDevice, String> currentCloudIds = new HashMap<>();
            // Positions for which the adapter returns null are skipped, so the map holds only real
            // slots, keyed by device.
            for (int i = index1; i <= index2; i++) {
                CameraSlot item = gridAdapter.getCamera(i);
                if (item != null) {
                    currentCloudIds.put(item.device, item.device.getThumbnailURL());
                }
            }

            if (thumbnailLoader != null) {
                thumbnailLoader.syncTasks(currentCloudIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether a slot with that srcId existed; when found, it is removed from the preview
     * tasks, cameraItems, the CameraManager list and the database, and a grid refresh is queued.
     */
    synchronized boolean removeCameraBySrcId(String uniqueId) {
        boolean exists = false;

        Logger.info("MainTabletPage", "remove item by srcId begin: " + uniqueId);
        CameraSlot slot = findItemBySrcId(uniqueId);
        if (slot != null) {
            exists = true;
            Logger.info("MainTabletPage", "item found and removed by srcId: " + uniqueId);
            thumbnailLoader.removeTask(slot.device.getSrcId());

            if (cameraItems != null) {
                cameraItems.remove(slot);
            }

            CameraManager.getInstance().getCameraList().remove(slot.device);

            scheduleGridRefresh();
            CameraDao.deleteBySrcId(activity.getContentResolver(), slot.device.getSrcId());
        }
        else {
            Logger.info("MainTabletPage", "can not target srcId: " + uniqueId);
        }

        return exists;
    }

    final void scheduleGridRefresh() {
        // Coalesces requests: if a refresh is already queued, the call adds nothing.
        if (!mainHandler.hasMessages(msgRefreshGrid)) {
            mainHandler.sendEmptyMessage(msgRefreshGrid);
        }
    }

    /**
     * A value of 1 marks the camera as reconnecting and any other value clears it; only the first
     * case-insensitive srcId match changes.
     */
    void setCameraFlag(String uniqueId, int reconnecting) {

        for (int i = 0; i < cameraItems.size(); i++) {
            CameraDevice camera = cameraItems.get(i).device;
            if (camera.getSrcId().equalsIgnoreCase(uniqueId)) {
                camera.setReconnecting((reconnecting == 1) ? true : false);
                scheduleGridRefresh();
                break;
            }
        }
    }

    /**
     * Both branches clear the stream maps, release the application and log out; only when
     * keepProcessOnExit is false is the process ended with System.exit(0) after finish.
     */
    final void exitApp() {
        clearThumbnailCaches();
        IPCamApplication.release();
        if (!AppConfig.keepProcessOnExit) {
            CloudManager.logout();
            UpnsManager.logout();

            activity.finish();
            System.exit(0);
        }
        else {
            CloudManager.logout();
            UpnsManager.logout();

            activity.finish();
        }
    }

    /**
     * The confirm button's DialogCloseClickListener and the cancel listener both receive this
     * page; the shown dialog is kept in the shared dialog field.
     */
    private void showExitDialog() {
        if (!activity.isFinishing()) {
            dialog = CompatUtils.createDialogBuilder(activity)
                    .setTitle(getResources().getString(R.string.common_careful))
                    .setMessage(getResources().getString(R.string.homepage_confirm_exit_ed))
                    .setPositiveButton(
                            getResources().getString(R.string.homepage_exit_ed),
                            new DialogCloseClickListener(this))
                    .setNegativeButton(getResources().getString(R.string.common_btn_cancel),
                            new DismissDialogListener(this))
                    .create();
            dialog.setOnShowListener(new DialogShowListener(this));

            dialog.show();
        }
    }

    /**
     * Replaces any open loading dialog; it is created cancelable, then made non-cancelable, and
     * back-key presses go to BackKeyListener.
     */
    private void showLoadingDialog(String title, String message, boolean cancelByButton) {
        dismissLoadingDialog();
        loadingDialog = ProgressDialog.show(activity, title, message, true, true);
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        loadingDialog.setOnKeyListener(new BackKeyListener(this));
    }

    final void dismissLoadingDialog() {
        // Nothing is dismissed once the activity is finishing.
        if (!activity.isFinishing() && loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Cannot be cancelled by back or outside touch; the only way out is the OK button.
     */
    private void showNetworkErrorDialog() {
        if (!activity.isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            dialog = CompatUtils.createDialogBuilder(activity)
                    .setTitle(getResources().getString(R.string.common_cant_connect))
                    .setMessage(String.format(getString(R.string.common_wifi_3g_invalid), DeviceUtils.getAppName(activity)))
                    .setPositiveButton(
                            getResources().getString(R.string.common_btn_ok),
                            new DialogDismissClickListener(this)).create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Cannot be cancelled; OK goes to RetryLoadClickListener and Cancel to
     * CancelLoadClickListener.
     */
    final void showLoadFailedDialog() {
        if (!activity.isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = CompatUtils.createDialogBuilder(activity)
                    .setTitle(getResources().getString(R.string.common_info_title))
                    .setMessage(getString(R.string.homepage_load_camera_failed_ed))
                    .setPositiveButton(getResources().getString(R.string.common_btn_ok),
                            new RetryLoadClickListener(this))
                    .setNegativeButton(getString(R.string.common_btn_cancel),
                            new CancelLoadClickListener(this)).create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Rebuilds pageItems from cameraItems in groups of four and matches the page views to the new
     * page count.
     */
    final void updateGridPages() {
        int itemCount = cameraItems.size();
        if (AppConfig.showAddCameraItem) {
            // one extra slot for the "add camera" item
            if (itemCount == 0) {
                itemCount = 0;
            }
            else {
                itemCount++;
            }
        }

        // Worked example with the add item on: 5 cameras make itemCount 6, so pages = ceil(6 / 4)
        // = 2; page 0 holds slots 0 to 3, and page 1 holds slot 4 and the add slot.
        int pageCount = (int) Math.ceil(itemCount / 4.0f);

        // With 0 items pageCount is 0, so the index first drops to -1 and is then raised back to
        // 0.
        if (currentPageIndex >= pageCount) {
            currentPageIndex = pageCount - 1;
        }
        if (currentPageIndex < 0) {
            currentPageIndex = 0;
        }

        pageTotal = pageCount;
        TabletLayoutConfig.pageCount = pageTotal;
        int mCountPages = TabletLayoutConfig.pageCount;

        pageItems.clear();
        for (int i = 0; i < mCountPages; i++) {
            pageItems.add(new ArrayList<CameraSlot>());
            for (int j = i * 4;
                 j < ((i + 1) * 4 > itemCount ? itemCount : (i + 1) * 4); j++) {
                // Position j equals cameraItems.size() only when the extra add slot was counted,
                // so it is filled with a new muted placeholder device built with 1000; j != 0
                // keeps an empty list from taking that path.
                if (j != 0 && j == cameraItems.size()) {
                    CameraSlot addCameraItem = new CameraSlot(this, new CameraDevice(userId, 1000));
                    addCameraItem.device.setMuted(true);
                    pageItems.get(i).add(addCameraItem);
                } else {
                    CameraDevice camera = cameraItems.get(j).device;
                    if (camera != null) {
                        // Real cameras are unmuted on every rebuild, so only the placeholder is
                        // skipped by collectThumbnails.
                        camera.setMuted(false);
                    }
                    pageItems.get(i).add(cameraItems.get(j));
                }
            }
        }

        int oldCount = pageViews.size();
        Logger.info("MainTabletPage", "updateGridViews countPages : " + mCountPages + " old count : " + oldCount + " mImageItemList.size() : " + cameraItems.size());
        // Shrinking or equal: surplus pages are removed from the end of both pageViews and
        // pageLayout, the remaining adapters get their new item lists, and a shrink snaps to the
        // new last page.
        if (oldCount >= mCountPages) {
            for (int i = oldCount - 1; i >= mCountPages; i--) {
                pageViews.remove(i);
                pageLayout.removeViewAt(i);
            }

            for (int i = 0; i < pageViews.size(); i++) {
                CameraListAdapter pageAdapter = (CameraListAdapter) pageViews.get(i).getAdapter();
                pageAdapter.setItems(pageItems.get(i), i);
            }

            if (oldCount > mCountPages) {
                pageLayout.snapToScreen(mCountPages - 1);
            }
        } else {
            // Growing: each new page gets a LinearLayout wrapper holding a CellLayout whose
            // adapter and click listener know its page index i.
            for (int i = oldCount; i < mCountPages; i++) {
                LinearLayout gl = new LinearLayout(activity);

                CellLayout pageView = new CellLayout(
                        activity);
                CameraListAdapter pageAdapter = new CameraListAdapter(this, pageItems.get(i), i);
                pageView.setAdapter(pageAdapter);
                pageView.setOnItemClickListener(new PageItemClickListener(this, i));
                pageView.setOnScrollListener(new PageScrollListener(this));

                pageViews.add(pageView);
                gl.addView(pageViews.get(i), cellParams);

                pageLayout.addView(gl);
            }
        }

        // The page listener is set again on every rebuild.
        pageLayout.setPageListener(new PageChangeListener(this));

        // The first page is shown only while the layout config's current screen is 0 and at least
        // one page exists; otherwise only the thumbnail streams are refreshed.
        if (TabletLayoutConfig.currentScreen == 0 && TabletLayoutConfig.pageCount > 0) {
            showPage(0);
        }
        else {
            refreshVisibleThumbnails();
        }
    }

    /**
     * An out-of-range index only refreshes streams; a valid one becomes the current page, takes
     * over gridAdapter, and updates the labels, arrows and buttons.
     */
    void showPage(int index) {
        if (index < 0 || index >= pageViews.size()) {
            refreshVisibleThumbnails();
        } else {
            currentPageIndex = index;
            currentPageView = pageViews.get(index);

            gridAdapter = (CameraListAdapter) pageViews.get(index).getAdapter();

            ArrayList<CameraSlot> pageItemList = pageItems.get(index);
            gridAdapter.setItems(pageItemList, index);

            Logger.info("MainTabletPage", "current page item count : " + gridAdapter.getCount());

            TextView tvCurrent = (TextView) this.findViewById(R.id.page_index);
            // Labels are 1-based: with 3 pages and index 1, they read "2" and "3" and both arrows
            // are visible.
            tvCurrent.setText("" + (index + 1));

            TextView tvTotal = (TextView) this.findViewById(R.id.page_count);
            tvTotal.setText("" + pageViews.size());

            int total = pageViews.size();
            if (total == 1) {
                beforeView.setVisibility(View.GONE);
                afterView.setVisibility(View.GONE);
            } else if (index == 0) {
                beforeView.setVisibility(View.GONE);
                afterView.setVisibility(View.VISIBLE);
            } else if (index == total - 1) {
                beforeView.setVisibility(View.VISIBLE);
                afterView.setVisibility(View.GONE);
            } else {
                beforeView.setVisibility(View.VISIBLE);
                afterView.setVisibility(View.VISIBLE);
            }

            // The arrow buttons are enabled from pageLayout's own state, separately from the
            // arrows' visibility set above.
            ImageButton button = (ImageButton) findViewById(R.id.before);
            button.setEnabled(pageLayout.hasPrevious());

            button = (ImageButton) findViewById(R.id.after);
            button.setEnabled(pageLayout.hasNext());

            gridAdapter.notifyDataSetChanged();
            refreshVisibleThumbnails();
        }
    }

    private void clearThumbnailCaches() {
        nextVisibleThumbnails.clear();
        visibleThumbnails.clear();
    }

    /**
     * Streams for cameras still on the current page carry over, and the rest are dropped when
     * visibleThumbnails is cleared and refilled.
     */
    private void refreshVisibleThumbnails() {
        nextVisibleThumbnails.clear();

        // With no pages there is nothing to collect, and visibleThumbnails ends up empty.
        if (pageTotal > 0 && currentPageIndex >= 0) {
            collectThumbnails(pageItems.get(currentPageIndex));
        }

        visibleThumbnails.clear();
        visibleThumbnails.putAll(nextVisibleThumbnails);
    }

    /** items: the page's slots, or cameras as the load tasks give them. */
    void collectThumbnails(List<?> pageItems) {
        // Accepts either CameraSlot or CameraDevice entries; muted, offline or not-ready devices
        // get no stream, so the add-camera placeholder never gets one.
        Activity activity = getActivity();
        for (Object entry : pageItems) {
            CameraDevice device = entry instanceof CameraSlot ? ((CameraSlot) entry).device : (CameraDevice) entry;
            if (!device.isMuted() && device.isOnline() && device.isDeviceReady()) {
                // reuse the stream of a camera that was already visible
                RelayStream src = visibleThumbnails.remove(device.getSrcId());
                if (src == null) {
                    src = TcpBufferManager.getRelayBuffer(activity, device);
                }
                nextVisibleThumbnails.put(device.getSrcId(), src);
            }
        }
    }

    /**
     * Records two tracker events, then opens the events screen for this camera with the current
     * time and FromPlayer set to false.
     */
    void openEventsPage(CameraDevice camera) {
        Intent intent = new Intent();

        Map<String, String> params = new HashMap<>();
        IPCamApplication.getTracker().trackEvent("tap_on_events");
        params.put("from", "MainTabletPage");
        IPCamApplication.getTracker().trackEvent("View_events_screen", params);
        intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
        intent.putExtra("com.loosafe17see.ali.CameraTime", System.currentTimeMillis());
        intent.putExtra("com.loosafe17see.ali.FromPlayer",  false);

        intent.setClass(activity, EventsActivity.class);
        activity.startActivity(intent);
        launchingActivity = true;
    }

    /**
     * Returns early while finishing, during a forced download or after this page launched an
     * activity; otherwise it logs the call stack and builds the list of updatable cameras.
     */
    void showUpdateDialog(CameraDevice camera, boolean bForceOnly) {
        if (activity.isFinishing() || UpdateManager.isForcedDownloading()) {
            return;
        }
        if (launchingActivity) {
            return;
        }
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("showUpdateDialog:");
                for (StackTraceElement st : stackTrace) {
                    sb.append(String.format("\n    %s, %s, %s", st.getClassName(), st.getFileName(), st.getLineNumber()));
                }
                Logger.info("MainTabletPage", sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<CameraDevice> updateCameraList = new ArrayList<CameraDevice>();
        if (cameraItems != null) {
            for (CameraSlot item : cameraItems) {
                if (item.device.isUpdatable()) {
                    CameraDevice info = item.device;
                    // With bForceOnly set, only cameras flagged for forced update are kept.
                    if (!bForceOnly || info.isForceUpdate()) {
                        updateCameraList.add(info);
                    }
                }
            }
        }

        // For no single camera: the dialog appears only when something is updatable, and the
        // Update All label is used when more than one camera is listed.
        if (camera == null) {
            if (updateCameraList.size() > 0) {
                dialog = CompatUtils.createDialogBuilder(activity)
                        .setTitle(getResources().getString(R.string.homepage_update_dialog_title))
                        .setMessage(UpdateManager.getUpdateMessage(activity))
                        .setPositiveButton(
                                getString(updateCameraList.size() > 1 ? R.string.homepage_dialog_update_all
                                        : R.string.homepage_dialog_update_my_devices),
                                new UpdateAllClickListener(this, updateCameraList))
                        .create();
                // The Later button is left out only when exactly one camera exists, exactly one is
                // updatable and it is forced; for example, 2 cameras with 1 forced still get
                // Later.
                if (CameraManager.getInstance().getCameraCount() != 1 ||
                        updateCameraList.size() != 1 || !updateCameraList.get(0).isForceUpdate()) {
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            getString(R.string.homepage_update_dialog_later),
                            new UpdateLaterClickListener(this));
                }
                dialog.setCancelable(false);
                dialog.show();
                // Both branches suppress further update prompts; onDestroy lifts the suppression.
                UpdateManager.setSuppressed(true);
            }
        }
        else {
            dialog = CompatUtils.createDialogBuilder(activity)
                    .setTitle(getResources().getString(R.string.homepage_update_dialog_title))
                    .setMessage(UpdateManager.getUpdateMessage(activity))
                    .setNeutralButton(getString(R.string.homepage_dialog_update_this_device),
                            new UpdateThisDeviceClickListener(this, camera))
                    .setNegativeButton(getString(R.string.homepage_update_dialog_later),
                            new SingleUpdateLaterClickListener(this))
                    .create();
            // For a single camera, Update All is added only when more than one camera is
            // updatable.
            if (updateCameraList.size() > 1) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.homepage_dialog_update_all),
                        new SingleUpdateAllClickListener(this));
            }
            dialog.setCancelable(false);
            dialog.show();
            UpdateManager.setSuppressed(true);
        }
    }

    /**
     * Unlike the update dialogs, this one can be cancelled by back or an outside touch.
     */
    void showUpdateSuccessDialog(final CameraDevice camera) {
        AlertDialog updateSuccessDialog = CompatUtils.createDialogBuilder(activity)
                .setTitle(R.string.homepage_dialog_update_success_title)
                .setMessage(R.string.homepage_dialog_update_success_content)
                .setPositiveButton(getString(R.string.homepage_dialog_update_button_ok),
                        new UpdateSuccessClickListener(this)).create();
        updateSuccessDialog.setCancelable(true);
        updateSuccessDialog.setCanceledOnTouchOutside(true);
        updateSuccessDialog.show();
    }

    /**
     * The flag is written false before the dialog opens, so the prompt appears at most once per
     * install; returns whether it was shown now.
     */
    final boolean showVipPromptIfNeeded() {
        boolean shown = false;
        PreferenceStore pref = PreferenceStore.open(activity, "GeneralInfo");
        if (pref.get("ShowVipPrompt", true)) {
            pref.put("ShowVipPrompt", false).commit();
            CompatUtils.createDialogBuilder(activity)
                    .setTitle(R.string.vip_surprise)
                    .setMessage(R.string.vip_section_available)
                    .setCancelable(false)
                    .setPositiveButton(R.string.vip_go_look, new VipGoLookClickListener(this))
                    .setNegativeButton(R.string.vip_not_now, new VipNotNowClickListener(this)).show();
            shown = true;
        }
        return shown;
    }

    final void showVipArea() {
        // Looks the views up on the activity, not through this page's findViewById.
        View vipArea = activity.findViewById(R.id.main_rl_vip_area);
        vipArea.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.main_btn_vip_ok).setOnClickListener(
                new VipOkClickListener(this, vipArea));
    }

    final void showVipNoProblemDialog() {
        CompatUtils.createDialogBuilder(activity)
                .setMessage(R.string.vip_no_problem).setCancelable(false)
                .setPositiveButton(R.string.common_btn_ok, new VipNoProblemClickListener(this)).show();
    }

    // --------------------- Notification Center ----------------------

    protected void refreshNotifications() {
        // The count is read now, the bar update runs later on uiHandler, and the list adapter is
        // notified at once.
        final int warningCount = warningItems.size();
        uiHandler.post(new NotificationBarUpdater(this, warningCount));
        if (notificationAdapter != null) {
            notificationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The layout and top bar start hidden; updateNotificationBar shows them once there is a count.
     */
    private void initNotificationViews() {
        notificationLayout = (LinearLayout) findViewById(R.id.ll_main_notification);
        notificationLayout.setVisibility(View.GONE);
        notificationTitle = (TextView) findViewById(R.id.tv_notification_title);

        notificationCloseLayout = (LinearLayout) findViewById(R.id.ll_notification_close);
        notificationCloseLayout.setOnClickListener(new NotificationCloseClickListener(this));
        notificationDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.notification_sliding);
        notificationTopBar = (RelativeLayout) findViewById(R.id.main_notification_top_bar);
        notificationTopBar.setVisibility(View.GONE);
        notificationTopBar.setOnClickListener(new ToggleClickListener(this));
        notificationDelete = (ImageView) findViewById(R.id.iv_notification_delete);
        notificationDelete.setOnClickListener(new ReloadClickListener(this));
        notificationList = (ListView) findViewById(R.id.notification_list);
        notificationList.setAdapter(notificationAdapter);
        notificationList.setOnItemClickListener(new CameraListItemClickListener(this));
    }

    /**
     * Count table: 0 or less hides the layout; 1 hides the top bar and close row; 2 to 4 show the
     * title and top bar; 5 or more also show the close row.
     */
    void updateNotificationBar(int totalCount) {
        if (totalCount <= 0) {
            notificationLayout.setVisibility(View.GONE);
        }
        else {
            notificationLayout.setVisibility(View.VISIBLE);
            if (totalCount == 1) {
                notificationTopBar.setVisibility(View.GONE);
                notificationCloseLayout.setVisibility(View.GONE);
            }
            else if (totalCount > 1 && totalCount < 5) {
                notificationTitle.setText(Integer.toString(totalCount) + " Warnings!");
                notificationTopBar.setVisibility(View.VISIBLE);
                notificationCloseLayout.setVisibility(View.GONE);
            }
            else if (totalCount >= 5) {
                notificationTitle.setText(Integer.toString(totalCount) + " Warnings!");
                notificationTopBar.setVisibility(View.VISIBLE);
                notificationCloseLayout.setVisibility(View.VISIBLE);
            }

            // The drawer is opened whenever at least one warning exists.
            if (!notificationDrawer.isOpened()) {
                notificationDrawer.open();
            }

            // list height fits at most five items
            int visibleCount = notificationAdapter.getCount();
            if (visibleCount > 5) {
                visibleCount = 5;
            }

            int totalHeight = 0;
            for (int i = 0; i < visibleCount; i++) {
                View listItem = notificationAdapter.getView(i, null, notificationList);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = notificationList.getLayoutParams();
            // Worked example: 3 rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px.
            params.height = totalHeight
                    + (notificationList.getDividerHeight() * (visibleCount - 1));
            notificationList.setLayoutParams(params);
        }
    }

    /**
     * Both branches build the same dialog; only the holo light theme differs, used from Honeycomb
     * on.
     */
    @SuppressLint("NewApi")
    protected void showDeleteDialog() {
        if (!activity.isFinishing()) {
            AlertDialog delDialog = (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) ? (new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.common_btn_delete))
                    .setMessage(activity.getResources().getString(R.string.common_delete_confirm_ed))
                    .setPositiveButton(activity.getResources().getString(R.string.common_btn_delete),
                            new ClearAllDialogListener(this))
                    .setNegativeButton(activity.getResources().getString(R.string.common_btn_cancel),
                            new DismissDialogListener(this))
                    .create()) : (new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(activity.getResources().getString(R.string.common_btn_delete))
                    .setMessage(activity.getResources().getString(R.string.common_delete_confirm_ed))
                    .setPositiveButton(activity.getResources().getString(R.string.common_btn_delete),
                            new ClearAllDialogListener(this))
                    .setNegativeButton(activity.getResources().getString(R.string.common_btn_cancel),
                            new DismissDialogListener(this))
                    .create());
            delDialog.setCancelable(false);
            delDialog.show();
        }
    }

    /**
     * Runs only when bState is true: clears the partial-relay and SD-card playback flags on every
     * camera, then queues a grid refresh.
     */
    protected void resetCameraFlags(boolean bState) {
        if (bState && cameraItems != null) {
            for (int i = 0; i < cameraItems.size(); i++) {
                CameraDevice camera = cameraItems.get(i).device;
                if (camera != null) {
                    camera.setPartialRelay(false);
                    camera.setSdCardPlayback(false);
                }
            }
            scheduleGridRefresh();
        }
    }

    CameraDevice findCameraInCache(String srcId) {
        // Looks up CameraManager's cache, not this page's cameraItems.
        return cameraManager.getCameraInfo(srcId);
    }

    /**
     * Returns the first slot whose srcId matches ignoring case, or null when none does.
     */
    CameraSlot findItemBySrcId(String srcId) {
        for (CameraSlot item : cameraItems) {
            if (item.device.getSrcId().equalsIgnoreCase(srcId)) {
                return item;
            }
        }
        return null;
    }

    private CameraDevice findCameraByDid(String did) {
        // A null or empty did returns null without scanning.
        if (!TextUtils.isEmpty(did)) {
            for (CameraSlot item : cameraItems) {
                if (did.equalsIgnoreCase(item.device.getDid())) {
                    return item.device;
                }
            }
        }
        return null;
    }

    /**
     * Clears stored credentials and VIP keys, logs out of every service, drops relay buffers and
     * the camera manager, closes open activities, then opens the login screen with the
     * password-changed flag.
     */
    final void processPasswordChange() {
        Logger.info("MainTabletPage", "process change password message sent by xmpp");

        PreferenceStore pref =
                PreferenceStore
                        .open(activity, "GeneralInfo");
        pref.put("com.loosafe17see.ali.password", null);
        pref.remove("com.loosafe17see.ali.SmbLoginPassword");
        pref.remove("VipNumber");
        pref.remove("NeedSetVip");
        pref.put("com.loosafe17see.ali.cloudtoken", null);
        pref.put("RateTimestamp", -1L);
        pref.commit();

        CloudManager.logout();
        P2pManager.getInstance().logout();
        UpnsManager.logout();
        TcpBufferManager.clearAll();
        CameraManager.release();

        ActivityCleaner.clean(activity.getApplicationContext());

        activity.sendBroadcast(new Intent("com.loosafe17see.ali.close.activities"));

        Intent mIntent = new Intent();
        mIntent.putExtra("com.loosafe17see.ali.passwordchanged", true);
        mIntent.setClass(activity, LoginActivity.class);
        activity.startActivity(mIntent);
    }

    /**
     * Cameras with an empty srcId get neither a request entry nor a RetryCounter; with no cameras,
     * no request is sent.
     */
    void startCameraStatusRequest(boolean bInit, boolean includeP2P) {
        int size = (cameraItems == null) ? 0 : cameraItems.size();
        srcCallbacks = new HashMap<>(size);
        if (size > 0) {
            ArrayList<String> srcIds = new ArrayList<>();
            for (CameraSlot item : cameraItems) {
                if (!TextUtils.isEmpty(item.device.getSrcId())) {
                    srcIds.add(item.device.getSrcId());
                    srcCallbacks.put(item.device.getSrcId(),
                            new RetryCounter(this, item.device.getSrcId()));
                }
            }

            UpdateManager.checkUpdates(srcIds, cloudListener, bInit, includeP2P);
        }
    }

    void openAddCameraFlow(CameraDevice camera) {
        // The change-Wi-Fi flow starts only when it is supported and the add-camera mode is 3;
        // otherwise an information dialog is shown.
        if (AppConfig.supportChangeWifi && AppConfig.FeatureFlags.getAddCameraMode() == 3) {

            Intent intent = new Intent();
            intent.setClass(activity, ChooseCameraTypeActivity.class);

            PreferenceStore pref = PreferenceStore.open(activity, "GeneralInfo");
            // Stored values default to empty strings when they are absent.
            String userName = pref.get("com.loosafe17see.ali.username", "");
            String userPwd = pref.get("com.loosafe17see.ali.password", "");
            String cloudToken = pref.get("com.loosafe17see.ali.cloudtoken", "");
            intent.putExtra("com.loosafe17see.ali.username", userName);
            intent.putExtra("com.loosafe17see.ali.password", userPwd);
            intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
            intent.putExtra("com.loosafe17see.ali.cloudtoken", cloudToken);
            intent.putExtra("com.loosafe17see.ali.qrcodeisforaddcamera", false);
            intent.putExtra("com.loosafe17see.ali.AddHeMuCameraType", camera.getCameraModel());
            activity.startActivity(intent);
        } else {
            showChangeWifiDialog();
        }
    }

    /**
     * Cancelable by back; uses a local dialog, not the shared dialog field.
     */
    private void showChangeWifiDialog() {
        if (!activity.isFinishing()) {
            AlertDialog alertDialog = CompatUtils.createDialogBuilder(activity)
                    .setTitle(getResources().getString(R.string.add_camera_change_wifi_network))
                    .setMessage(getString(R.string.change_wifi_network_tip))
                    .setPositiveButton(
                            getResources().getString(R.string.common_btn_ok),
                            new DismissDialogListener2(this)).create();
            if (alertDialog != null) {
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        }
    }

    /**
     * Replaces the shared dialog with the troubleshooting view, rewrites its text for cameras
     * without Wi-Fi, shows the re-add row only when the camera can change Wi-Fi, then sizes the
     * window.
     */
    void showTroubleshootDialog(final CameraDevice camera) {
        if (!activity.isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            View troubleshootPop = LayoutInflater.from(activity).inflate(R.layout.trouble_shoot_view, null);
            troubleshootPop.findViewById(R.id.re_adding_wifi)
                    .setOnClickListener(new DeleteCameraClickListener(this, camera));
            troubleshootPop.findViewById(R.id.btn_ok)
                    .setOnClickListener(new DismissPopupClickListener(this));

            dialog = (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) ? (new AlertDialog.Builder(activity)
                    .setTitle(null)
                    .setView(troubleshootPop).create()) : (new AlertDialog.Builder(activity,
                    AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(null)
                    .setView(troubleshootPop).create());
            dialog.setCancelable(false);
            dialog.show();

            if (!camera.isSupportWiFi()) {
                ((TextView) troubleshootPop.findViewById(R.id.trouble_shoot_tv_msg1))
                        .setText(R.string.homepage_trouble_dialog_msg1);

                ((TextView) troubleshootPop.findViewById(R.id.trouble_shoot_tv_msg2))
                        .setText(R.string.homepage_trouble_dialog_msg2);

                ((TextView) troubleshootPop.findViewById(R.id.trouble_shoot_tv_msg3))
                        .setText(R.string.homepage_trouble_dialog_msg3);
            }

            if (camera.isSupportChangeWifi()) {
                troubleshootPop.findViewById(R.id.trouble_shoot_v_divide1).setVisibility(View.VISIBLE);
                troubleshootPop.findViewById(R.id.re_adding_wifi).setVisibility(View.VISIBLE);
            }
            else {
                troubleshootPop.findViewById(R.id.trouble_shoot_v_divide1).setVisibility(View.GONE);
                troubleshootPop.findViewById(R.id.re_adding_wifi).setVisibility(View.GONE);
            }

            DisplayMetrics dm = new DisplayMetrics();
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            // Phone width table: 600 px becomes 480, 800 becomes 720, and 480, 720 or 1080 stay
            // unchanged because the ranges exclude their ends.
            if (DeviceUtils.isPhone(activity)) {
                p.width = dm.widthPixels;
                if (dm.widthPixels < 720 && dm.widthPixels > 480) {
                    p.width = 480;
                }
                if (dm.widthPixels < 1080 && dm.widthPixels > 720) {
                    p.width = 720;
                }
            }
            else {
                // On tablets the width is density-scaled: 465 × 2.0 = 930 px on a density-2
                // screen, or 510 on SDKs below ICE_CREAM_SANDWICH_MR1.
                p.width = (int) (((DeviceUtils.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) ? 510 : 465) * dm.density);
            }
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setAttributes(p);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from openLivePlayer; a missing srcId extra matches no slot, so
        // nothing is removed.
        if (requestCode == 1 && data != null) {
            String srcId = data.getStringExtra("com.loosafe17see.ali.src");
            removeCameraBySrcId(srcId);
        }
    }

    /**
     * Posts the TouchAreaExpander to the parent view's queue, so it runs after the current layout
     * pass.
     */
    public void postViewPosition(final View view, final int top, final int bottom, final int left,
                                 final int right) {
        ((View) view.getParent()).post(new TouchAreaExpander(this, view, top, bottom, left, right));
    }

    /**
     * Shows the connecting dialog, then sends setting 1815 with value 1 through a purchase request
     * or an XMPP command; both callbacks receive the switch and the camera.
     */
    void setCameraSwitch(CameraDevice camera, SettingsSwitch switchLight) {
        showLoadingDialog(null, activity.getString(R.string.common_connecting_msg), false);
        if (AppConfig.usePurchaseRequest) {
            PurchaseManager.sendRequest(camera.getSrcId(), 1815, -1,
                    Integer.valueOf(1),
                    new SettingsSwitchPurchaseCallback(this, switchLight, camera));
        } else {
            new XmppCommandTask(camera, new SettingsRequest(
                    1815, -1, Integer.valueOf(1)),
                    new SettingsSwitchXmppCallback(this, switchLight, camera)).execute();
        }
    }

    /**
     * Ignores null arguments and switch-off events; when schedules are supported and this camera
     * has a saved schedule string, a confirm dialog comes before the switch.
     */
    void onCameraSwitchChanged(CameraDevice camera, SettingsSwitch switchLight, boolean isOn) {
        if (camera == null || switchLight == null || !isOn) {
            return;
        }

        if (!AppConfig.supportSchedule) {
            setCameraSwitch(camera, switchLight);
        } else {
            // Only one schedule warning stays open; an older one is dismissed first.
            if (scheduleDialog != null) {
                scheduleDialog.dismiss();
                scheduleDialog = null;
            }

            PreferenceStore pref = PreferenceStore.open(activity, "GeneralInfo");
            String scheduleListJsonString = pref.get(camera.getSrcId() +
                    "com.loosafe17see.ali.ScheduleListString", "");
            // warn before switching when the camera has a schedule
            if (!TextUtils.isEmpty(scheduleListJsonString)) {
                scheduleDialog = CompatUtils.createDialogBuilder(activity).create();
                scheduleDialog.setTitle(activity.getString(R.string.common_heads_up));
                scheduleDialog.setMessage(activity.getString(R.string.setting_schedule_turn_off_camera_by_manual_ed));
                scheduleDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        activity.getString(R.string.setting_face_got_it),
                        new SettingsSwitchConfirmListener(this, camera, switchLight));
                scheduleDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.common_cancel),
                        new SettingsSwitchCancelListener(this, switchLight, isOn));
                scheduleDialog.show();
            } else {
                setCameraSwitch(camera, switchLight);
            }
        }
    }

    /**
     * Set once in the constructor from the FirstShow preference.
     */
    boolean isFirstShow;

    private boolean checkFirstShow(Context mContext) {
        return PreferenceStore.open(mContext, "GeneralInfo")
                .get("com.loosafe17see.ali.FirstShow", true);
    }

    /**
     * Writes the flag only when the preference store opens.
     */
    void setFirstShow(Context mContext, boolean bFirstShow) {
        PreferenceStore pref = PreferenceStore.open(mContext, "GeneralInfo");
        if (pref != null) {
            pref.put("com.loosafe17see.ali.FirstShow", bFirstShow);
            pref.commit();
        }
    }

    /**
     * A non-empty id merges the group's cameras in group order; an unknown or empty group changes
     * nothing; an empty id clears the slots and merges every camera.
     */
    public void loadCameraGroup(String groupId) {
        ArrayList<CameraDevice> devList = CameraManager.getInstance().getCameraList();
        if (!TextUtils.isEmpty(groupId)) {

            DeviceOrderGroup group = CameraGroupDao.getGroup(getActivity().getContentResolver(), groupId);
            if (group != null) {
                ArrayList<CameraRef> refs = group.getDevices();
                if (refs != null && refs.size() > 0) {

                    List<CameraDevice> selectedList = new ArrayList<CameraDevice>();
                    for (CameraRef ref : refs) {
                        for (CameraDevice device : devList) {
                            if (ref.getSrcId().equalsIgnoreCase(device.getSrcId())) {
                                selectedList.add(device);
                                break;
                            }
                        }
                    }
                    mergeCameraList(selectedList);
                    scheduleGridRefresh();
                }
            }
        }
        else {
            if (cameraItems != null) {
                cameraItems.clear();
            }
            mergeCameraList(devList);
            scheduleGridRefresh();
        }
    }

    public int getCameraCount() {
        return cameraItems.size();
    }

    /**
     * With a non-empty id and a list, returns the group's cameras in group order, or an empty list
     * when the group is unknown or has no devices; otherwise returns devList unchanged, including
     * null.
     */
    List<CameraDevice> filterCamerasByGroup(String groupId, ArrayList<CameraDevice> devList) {
        ArrayList<CameraDevice> groupList = new ArrayList<>();
        if (!TextUtils.isEmpty(groupId) && devList != null) {

            DeviceOrderGroup group = CameraGroupDao.getGroup(getActivity().getContentResolver(), groupId);
            if (group != null) {
                ArrayList<CameraRef> refs = group.getDevices();
                if (refs != null && refs.size() > 0) {

                    for (CameraRef ref : refs) {
                        for (CameraDevice device : devList) {
                            if (ref.getSrcId().equalsIgnoreCase(device.getSrcId())) {
                                groupList.add(device);
                                break;
                            }
                        }
                    }
                }
            }
            devList = groupList;
        }

        return devList;
    }

    /**
     * Each call starts a new plain thread running CameraListSyncTask.
     */
    final void startDeviceMonitor() {
        new Thread(new CameraListSyncTask(this)).start();
    }

    /**
     * Needs both srcId and ringCallType non-empty; builds a RING JSON string with the device id
     * and the time as a string, and passes it to the ring-call screen.
     */
    void openRingCallScreen(String srcId, long msgRecdTime, String ringCallType) {

        if (!TextUtils.isEmpty(srcId) && !TextUtils.isEmpty(ringCallType)) {
            String ringCallString = String.format("{\"action\":\"RING\",\"deviceid\":\"%s\",\"msgDateTime\":\"%s\"}", srcId, "" + msgRecdTime);
            Intent intent = new Intent(activity, SeeFrameWithRingCallActivity.class);
            intent.putExtra("com.loosafe17see.ali.EyeplusRingCall", ringCallString);
            activity.startActivity(intent);
        } else {
            Logger.info("MainTabletPage", "srcId is null");
        }
    }

}
