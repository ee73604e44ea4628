/*
 * Shows one device's recorded videos as swipeable pages, one per enabled video category, with a
 * calendar jump, an edit bar and an optional service-plan purchase prompt. onCreate reads the
 * device and load settings from the launching intent, builds the header and pages, checks the
 * service plan and registers a receiver for video-list broadcasts. When entered for cloud videos,
 * it clears stored records and starts a cloud load after one second. Broadcast results and the
 * plan lookup reach the pages either directly or through the shared Handler, and refreshes happen
 * only for the matching device while no edit bar shows and the activity is resumed. The
 * activityFinished flag stops late callbacks, and onDestroy releases tasks, dialogs, pages,
 * pending messages and the receiver.
 */
package com.arcsoft.closeli;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.closeli.calendar.MonthActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudVideoLoader;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.DeviceInfoCallback;
import com.arcsoft.closeli.purchase.DeviceInfoTask;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.ui.RecordedVideosPage;
import com.arcsoft.closeli.ui.TopMultiSelectMenuBar;
import com.arcsoft.closeli.ui.VideoActionListener;
import com.arcsoft.closeli.utils.ActivityCleaner;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PermissionUtils;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.viewpagerindicator.UnderlineTabPageIndicator;
import com.arcsoft.closeli.widget.CancelableViewPager;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.query.RecordVideoQuery;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.loosafe17see.ali.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnTouchListener so the pager can send its touches here; onTouch consumes none of
 * them.
 */
public class RecordedVideosWithModeActivity extends BaseSettingActivity
        implements View.OnTouchListener {
    // 日志相关初始化
    private final String logTag = "RecordedVideosActivity";

    /**
     * Id used for the camera lookup in checkPurchase and showNewDvrDialog, and passed on to the
     * loading dialog and the calendar screen.
     */
    String source = "";
    /**
     * Device id compared with the devid extra of every video broadcast; a broadcast for any other
     * id changes nothing on screen.
     */
    String macId = "";
    String deviceId = "";
    String deviceName = "";
    private CameraDevice deviceRecord;
    private ViewGroup rootLayout;
    private TextView permissionTipView;
    /**
     * -1 means the plan is still unknown and makes checkPurchase start an async lookup; 0 makes
     * the subscribe dialog appear.
     */
    int serviceId = -1;
    private ProgressDialog progressDialog = null;

    /**
     * Set from the intent; when true, onCreate starts a cloud load and completed broadcasts may
     * schedule more loads.
     */
    boolean fromCloud = false;
    /**
     * True only when a positive timestamp arrived; while it and fromCloud hold, each completed
     * broadcast schedules a new cloud load, until a checknew broadcast clears it.
     */
    boolean needChecked = false;
    /**
     * Passed to CloudVideoLoader.load; -1 when the intent has no timestamp.
     */
    long timestamp = -1;

    // 标记是否已关闭
    boolean activityFinished = false;
    // current selected tab
    int currentTab = 0;

    // 是否从播放页面进入
    private boolean fromPlayer = false;

    /**
     * Holds this activity; used for dialogs, resources and receiver registration.
     */
    Context context;

    /**
     * Paging can be locked by the statuschanged broadcast through setCanScroll.
     */
    CancelableViewPager viewPager;

    RecordedVideosPagerAdapter pagerAdapter;

    UnderlineTabPageIndicator tabIndicator;
    TopMultiSelectMenuBar editManager;
    /**
     * Filled in a fixed order by initPager; currentTab indexes it, and showErrorDialog relies on
     * that same order.
     */
    List<RecordedVideosPage> pages;

    private TextView editButton;

    private DeviceNameListener deviceNameListener;

    private LoadingDialog loadingDialog;

    // 待跳转的分组位置
    int pendingGroupPos = -1;

    /**
     * Kept so onDestroy can cancel a lookup that is still running.
     */
    DeviceInfoTask purchaseTask = null;
    /**
     * Created during construction on the UI thread, so messages run on the main looper. Message 1
     * refreshes the current page, 2 applies a looked-up serviceId, 3 restores a pending group and
     * refreshes, and 6 updates the permission tip.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Refreshes the current page with the mode its tab maps to.
                    pages.get(currentTab).refreshItem(showErrorDialog(currentTab));
                    break;
                case 2:
                    for (RecordedVideosPage page : pages) {
                        // Every page gets the new plan id, not just the visible one.
                        page.loadServiceInfo(serviceId);
                    }

                    // A plan id of 0 asks the user to subscribe.
                    if (serviceId == 0) {
                        showNewDvrDialog();
                    }
                    break;
                case 3:
                    // 从其他Activity回来后跳转到相应页面
                    if (pendingGroupPos != -1) {
                        // The date list belongs to the current page's view, so the jump only
                        // affects the visible tab.
                        ExpandableListGridView listView = (ExpandableListGridView) pages
                                .get(currentTab).getView()
                                .findViewById(R.id.video_date_list);
                        listView.setSelectedGroup(pendingGroupPos);
                    }
                    // Cleared even when no jump happened, so a saved position is used at most
                    // once.
                    pendingGroupPos = -1;
                    // 刷新展示的数据
                    pagerAdapter.refreshPages();
                    break;
                case 6:
                    // 根据存储权限状态显示/隐藏权限提示信息
                    updatePermissionTip();
                    break;
                default:
                    break;
            }

            // Returning false also lets Handler.handleMessage run, which does nothing here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_recorded_videos_with_mode);

        // Static flag shared by all pages; reset here and set back to true in onDestroy.
        RecordedVideosPage.storageRetryDisabled = false;
        // Turns off the enter animation.
        overridePendingTransition(0, 0);
        context = this;

        // Casting the CharSequence extra to String keeps a missing extra as null, but a non-String
        // CharSequence would throw ClassCastException.
        source = (String) getIntent().getCharSequenceExtra(
                "com.loosafe17see.ali.src");

        fromCloud = getIntent().getBooleanExtra("com.loosafe17see.ali.iscloud",
                false);
        fromPlayer = getIntent().getBooleanExtra(
                "com.loosafe17see.ali.fromplayer", false);

        macId = (String) getIntent().getCharSequenceExtra(
                "com.loosafe17see.ali.macid");
        deviceId = (String) getIntent().getCharSequenceExtra(
                "com.loosafe17see.ali.did");
        deviceName = (String) getIntent().getCharSequenceExtra(
                "com.loosafe17see.ali.devicename");

        // Defaults to -1 so checkPurchase looks the plan up when the caller passed none.
        serviceId = getIntent().getIntExtra(
                "com.loosafe17see.ali.dvrserviceid", -1);
        timestamp = getIntent().getLongExtra("com.loosafe17see.ali.timestamp", -1);
        // For example, no timestamp extra gives -1, so needChecked is false and no repeat loading
        // is scheduled.
        needChecked = timestamp > 0;

        deviceRecord = CameraManager.getInstance().getCameraInfo(macId);

        // initHeader must run first because it creates editManager, which each page takes in
        // initPager.
        initHeader();

        initPager();

        // Runs after initPager because it loops over pages.
        checkPurchase();

        // 注册videos改变时的广播监听
        IntentFilter filter = new IntentFilter(); // 创建IntentFilter对象
        filter.addAction("com.loosafe17see.ali.videochanged");
        filter.addAction("com.loosafe17see.ali.videocompleted");
        filter.addAction("com.loosafe17see.ali.videofailed");
        filter.addAction("com.loosafe17see.ali.videodatechange");
        filter.addAction("com.loosafe17see.ali.checknew");
        filter.addAction("recordedvideo.statuschanged");

        // Registered on this activity; the matching unregister is in onDestroy.
        context.registerReceiver(statusReceiver, filter);

        if (fromCloud) {
            // Static flag seen by all pages; the completed and failed broadcasts clear it again.
            RecordedVideosPage.refreshing = true;
            // The progress dialog stays until a videochanged, videocompleted or videofailed
            // broadcast, or onDestroy, dismisses it.
            showProgress(null, getString(R.string.common_loading_msg), false);
            // Posted on the handler, so onDestroy's removeCallbacksAndMessages drops the load if
            // it has not started within the 1000 ms.
            handler.postDelayed(new Runnable() {
                public void run() {
                    Log.i(logTag, "enter getRecordedVideo, showProgressCircle");
                    RecordVideoQuery.deleteAllRecords(context);
                    CloudVideoLoader.load(getApplicationContext(), macId, null, timestamp);
                }
            }, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press closes a visible edit bar; only a later press finishes the activity.
        if (editManager != null && editManager.isBarVisible()) {
            editManager.hideBar();
        } else {
            // The flag makes finish run at most once, shared with the title click.
            if (!activityFinished) {
                activityFinished = true;
                finish();
            }
        }
    }

    /**
     * Does nothing unless both purchase and the service are enabled in AppConfig, or when the
     * camera looked up by source forbids purchase.
     */
    private void checkPurchase() {
        if (AppConfig.purchaseEnabled && AppConfig.dvrServiceEnabled) {
            CameraDevice deviceRecord = CameraManager.getInstance().getCameraInfo(source);
            if (deviceRecord != null && !deviceRecord.allowPurchase())
                return;
            // A plan id from the intent is applied at once; otherwise it is fetched
            // asynchronously.
            if (serviceId != -1) {
                // 刷新各个Page的数据
                for (RecordedVideosPage page : pages) {
                    page.loadServiceInfo(serviceId);
                }

                if (serviceId == 0) {
                    showNewDvrDialog();
                }
            } else {
                purchaseTask = new DeviceInfoTask(deviceId, new DeviceInfoCallback() {

                    @Override
                    public void onDeviceInfo(DeviceInfo devInfo) {
                        // Drops the result once the activity has begun finishing.
                        if (activityFinished) {
                            return;
                        }

                        serviceId = devInfo.iServiceID;
                        // Hands the new id to the handler as message 2, so the pages and dialog
                        // are updated from the handler's thread.
                        handler.sendEmptyMessage(2);
                    }
                });
                purchaseTask.execute();
            }
        }
    }

    public void showNewDvrDialog() {
        // Both conditions must hold: the dialog is skipped when not resumed only on SDKs below
        // Honeycomb, so a paused activity on a newer SDK still shows it.
        if (!isResumed() && DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB)
            return;
        if (!AppConfig.purchaseEnabled || !AppConfig.dvrServiceEnabled)
            return;
        CameraDevice deviceRecord = CameraManager.getInstance().getCameraInfo(source);
        if (deviceRecord != null && !deviceRecord.allowPurchase())
            return;

        // Puts the app name into the localized message.
        String context_text = String.format(
                context.getResources().getString(
                        R.string.record_page_new_dvr_ed),
                DeviceUtils.getAppName(context));

        AlertDialog dialog = CompatUtils.createDialogBuilder(context)
                .setTitle(context.getResources().getString(R.string.common_bummer))
                .setMessage(context_text)
                .setNegativeButton(R.string.common_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.record_page_dvr_subscribe_ed,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Subscribing goes through the same listener the pages use for
                                // onPurchase.
                                if (purchaseListener != null) {
                                    purchaseListener.onPurchase();
                                }

                                dialog.dismiss();
                            }
                        }
                ).create();
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shared with every page, which calls it to open the plan purchase screen or to show and hide
     * the progress dialog.
     */
    VideoActionListener purchaseListener = new VideoActionListener() {

        @Override
        public void onPurchase() {
            Intent intent = new Intent();
            intent.setClass(RecordedVideosWithModeActivity.this,
                    HemuDVRPlanPurchaseActivity.class);
            intent.putExtra("com.loosafe17see.ali.src", macId);
            intent.putExtra("com.loosafe17see.ali.did", deviceId);
            startActivity(intent);
        }

        @Override
        public void onProgress(boolean show, int msgId) {
            if (show) {
                // msgId is a string resource id supplied by the page.
                showProgress(null, getString(msgId), false);
            } else {
                dismissProgress();
            }
        }
    };

    /**
     * 设置ActionBar的内容。
     */
    private void initHeader() {
        // Created before the pages, which all share this one bar.
        editManager = new TopMultiSelectMenuBar(this, macId);

        loadingDialog = new LoadingDialog(context, source);

        TextView header = (TextView) findViewById(R.id.recorded_video_tv_title);
        // Tapping the title closes the screen, guarded by activityFinished like onBackPressed.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activityFinished) {
                    activityFinished = true;
                    finish();
                }
            }
        });

        // The name is set either way, but the title is shown only when entered from the player.
        if(fromPlayer) {
            header.setText(deviceName);
            header.setVisibility(View.VISIBLE);
        } else {

            header.setText(deviceName);
            header.setVisibility(View.GONE);
        }

        // Switches to another device only when the mac differs, then updates the name view and
        // reloads every page.
        deviceNameListener = new DeviceNameListener() {

            @Override
            public void onDeviceChanged(String mac, String name) {
                if (macId.equals(mac))
                    return;
                macId = mac;

                TextView deviceNameView = ((TextView) findViewById(R.id.camera_name));
                deviceNameView.setText(name);

                pagerAdapter.refreshPages();
            }
        };

        rootLayout = (ViewGroup) findViewById(R.id.recorded_root_ll);

        // Opens the month calendar with the current tab's mode, date and loaded videos.
        View header_calendar = findViewById(R.id.recorded_video_ib_calendar);
        header_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("com.loosafe17see.ali.src", source);
                intent.putExtra("com.loosafe17see.ali.macid", macId);
                intent.putExtra("com.loosafe17see.ali.devicename", deviceName);
                intent.putExtra("com.loosafe17see.ali.mode", showErrorDialog(currentTab));
                // Falls back to the current time when the current page slot is null.
                long timestamp = pages.get(currentTab) == null ? System
                        .currentTimeMillis() : pages.get(currentTab)
                        .getDateTimestamp();
                intent.putExtra("com.loosafe17see.ali.fromdate", timestamp);
                Bundle bundle = new Bundle();
                // getVideoList's result must be Serializable for this cast to succeed.
                bundle.putSerializable("com.loosafe17see.ali.datelist",
                        (Serializable) pages.get(currentTab)
                                .getVideoList());
                intent.putExtras(bundle);
                intent.setClass(context, MonthActivity.class);
                context.startActivity(intent);

            }
        });

        editButton = (TextView) findViewById(R.id.recorded_video_edit);
        // Logs a tracking event, then calls resume on every page.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resume each page
                IPCamApplication.getTracker().trackEvent("1_Favorite_EditList");

                if (pages != null) {
                    for (RecordedVideosPage page : pages) {
                        page.resume();
                    }
                }
            }
        });
    }

    // 根据当前页得到对应的视频模式
    final int showErrorDialog(int currentTab) {
        // Maps a tab index to the mode of the page initPager placed there; with no category
        // enabled there is one page and the result is always 2. For example, with scheduled and
        // motion on but event off, pages are -1, 2, 1, 4, and this gives tab 2 → 1 and tab 3 → 4.
        int mode = 2;
        if (AppConfig.eventTabEnabled || AppConfig.scheduledTabEnabled || AppConfig.motionTabEnabled) {
            switch (currentTab) {
                case 0:
                    mode = -1;
                    break;
                case 1:
                    break;
                case 2:
                    // Tab 2 holds the first enabled category in the order event, scheduled,
                    // motion.
                    if (AppConfig.eventTabEnabled)
                        mode = 3;
                    else if (AppConfig.scheduledTabEnabled)
                        mode = 1;
                    else
                        mode = 4;
                    break;
                case 3:
                    // Tab 3 is scheduled only when event comes before it; otherwise it is motion.
                    mode = (AppConfig.eventTabEnabled && AppConfig.scheduledTabEnabled) ? 1 : 4;
                    break;
                case 4:
                    // Tab 4 exists only when all three categories are enabled, and it is motion.
                    mode = 4;
                    break;
                default:
                    mode = -1;
                    break;
            }
        }
        return mode;
    }

    private void initPager() {
        viewPager = (CancelableViewPager) findViewById(R.id.vPager);
        tabIndicator = (UnderlineTabPageIndicator) (findViewById(R.id.icontitle));

        pages = new ArrayList<RecordedVideosPage>();
        // With no category enabled, the tab strip is hidden and the mode -1 page is left out, so
        // the mode 2 page becomes index 0.
        if (!AppConfig.eventTabEnabled && !AppConfig.scheduledTabEnabled && !AppConfig.motionTabEnabled) {
            tabIndicator.setVisibility(View.GONE);
        } else {
            pages.add(new RecordedVideosPage(this,
                    -1, editManager, purchaseListener));
        }

        // The mode 2 page is always present.
        pages.add(new RecordedVideosPage(this, 2,
                editManager, purchaseListener));

        if (AppConfig.eventTabEnabled) {
            pages.add(new RecordedVideosPage(this,
                    3, editManager, purchaseListener));
        }

        if (AppConfig.scheduledTabEnabled) {
            pages.add(new RecordedVideosPage(this,
                    1, editManager, purchaseListener));
        }

        if (AppConfig.motionTabEnabled) {
            pages.add(new RecordedVideosPage(this, 4,
                    editManager, purchaseListener));
        }

        // The adapter gets the same list, so index positions match currentTab.
        pagerAdapter = new RecordedVideosPagerAdapter(this, pages);
        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(pagerAdapter);

        // The indicator and its page-change listener are wired only when there are tabs.
        if (AppConfig.eventTabEnabled || AppConfig.scheduledTabEnabled || AppConfig.motionTabEnabled) {
            tabIndicator.setViewPager(viewPager);
            tabIndicator
                    .setOnPageChangeListener(new RecordedVideoPageChangeListener(
                            this));
            // Both branches start on the first page.
            viewPager.setCurrentItem(0);
            currentTab = 0;

        } else {
            viewPager.setCurrentItem(0);
            currentTab = 0;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the pager handle every touch normally.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Marks the shared storage flag before the pages are released.
        RecordedVideosPage.storageRetryDisabled = true;
        dismissProgress();
        Log.i(logTag, "OnDestroy isClosed = true");

        if (purchaseTask != null) {
            // Cancelling with interrupt stops a lookup that is still running from reporting back
            // later.
            purchaseTask.cancel(true);
            purchaseTask = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // The adapter is detached before its pages are released.
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }

        if (pagerAdapter != null && pages != null) {
            pagerAdapter.releasePages();
        }

        if (editManager != null) {
            editManager.hideBar();
        }

        // Drops pending handler messages and delayed cloud-load runnables so none run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        needChecked = false;

        // Resets the loader's shared loading flag.
        CloudVideoLoader.setLoading(false);
        this.unregisterReceiver(statusReceiver);
        ActivityCleaner.clear(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // 有可能从其他的Activity返回回来的，对于这种，我们可以去刷新对应展开的分组的item
        if (pagerAdapter != null) {
            // Message 3 runs after this method returns, so it restores a group chosen in the
            // calendar and refreshes the pages.
            handler.sendEmptyMessage(3);
        }

        TimeZoneUtils.loadCachedZones(this);
        // The permission check runs 400 ms later as message 6.
        handler.sendEmptyMessageDelayed(6,
                400L);

        // Resets each page's transit flag on every return to this screen.
        for (RecordedVideosPage page : pages) {
            page.resetTransitFlag();
        }

        super.onResume();
    }

    /**
     * 根据存储权限状态显示/隐藏权限提示信息
     */
    final void updatePermissionTip() {
        // A child count of 3 means the tip is absent and 4 means it sits at index 1; any other
        // count leaves the layout unchanged.
        if (!PermissionUtils.checkPermissions(this, PermissionUtils.STORAGE_PERMISSIONS)) {
            if (rootLayout.getChildCount() == 3) {
                // 显示权限提示信息
                View permissionTipLayout = LayoutInflater.from(this).inflate(
                        R.layout.permission_tip, null);
                permissionTipView = (TextView) permissionTipLayout
                        .findViewById(R.id.permission_tip_tv);
                // The message names the pictures path the app writes to.
                String pathName = StoragePaths.getPicturesPath();
                String message = String.format(
                        getResources().getString(
                                R.string.permission_storage_content_stub),
                        getResources()
                                .getString(R.string.left_drawer_my_favorites),
                        pathName);
                permissionTipView.setText(message);
                // Inserted at index 1, right under the first child, which is also the index
                // removed below.
                rootLayout.addView(permissionTipLayout, 1);
            }
        } else {
            // 隐藏权限提示信息
            if (rootLayout.getChildCount() == 4) {
                rootLayout.removeViewAt(1);
            }
        }
    }

    final void showProgress(String title, String progress, boolean cancelable) {
        // Only one progress dialog is kept; any earlier one is dismissed first.
        dismissProgress();
        progressDialog = ProgressDialog.show(context, title, progress, true,
                true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.loading_anim_large));
        // Replaces the cancelable flag passed to show, so touches outside do not close it.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes the first back press, so the dialog stays until dismissProgress is
                // called.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    final void dismissProgress() {
        // Safe to call repeatedly; the null check makes later calls do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Handles the six actions registered in onCreate; most update the screen only for the current
     * device while no edit bar is visible and the activity is resumed.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(logTag,
                    "onReceive: activityFinished=" + activityFinished + ", "
                            + intent.getAction());

            // Ignores every broadcast once the activity has begun finishing.
            if (activityFinished) {
                return;
            }

            String action = intent.getAction();
            // A visible edit bar blocks refreshes so selections are not lost.
            boolean bEdit = editManager != null && editManager.isBarVisible();

            if (action.equals("com.loosafe17see.ali.videochanged")) {
                // The progress dialog closes for any device, not only the current one.
                dismissProgress();

                String devID = intent.getStringExtra("com.loosafe17see.ali.devid");
                Log.i(logTag, "onReceive: Link_SERVER_VIDEOCHANGED, hideProgressCircle macId=" + macId
                        + ", devID=" + devID + ", bEdit=" + bEdit + ", isVisble()=" + isResumed());
                // A page in edit mode is not refreshed, but edit mode is then turned off, so the
                // next change will refresh it.
                if (macId.equals(devID) && !bEdit && isResumed()) {
                    // 这里我们只响应当前页面的内容, 其他的页面需要时再加载
                    if (!pages.get(currentTab).isEditMode())
                        pagerAdapter.refreshPages();

                    pages.get(currentTab).setEditMode(false);
                }
            } else if (action.equals("com.loosafe17see.ali.videocompleted")) {
                dismissProgress();

                String devID = intent.getStringExtra("com.loosafe17see.ali.devid");
                Log.i(logTag, "onReceive: Link_SERVER_VIDEOCOMPLETED, hideProgressCircle " + " needChecked=" + needChecked
                        + ", macId=" + macId + ", devID=" + devID + ", bEdit=" + bEdit + ", isVisble()="
                        + isResumed());

                // Clears the shared refreshing flag only when the refresh happens for this device.
                if (macId.equals(devID) && !bEdit && isResumed()) {
                    pagerAdapter.refreshPages();
                    RecordedVideosPage.refreshing = false;
                }

                // Keeps polling the cloud every five seconds until a checknew broadcast clears
                // needChecked.
                if (needChecked && fromCloud) {
                    RecordedVideosPage.refreshing = true;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The delayed run checks the flag again because the activity may have
                            // begun finishing during the wait.
                            if (activityFinished)
                                return;

                            Log.i(logTag, "enter getRecordedVideo");
                            RecordVideoQuery.deleteAllRecords(RecordedVideosWithModeActivity.this.context);
                            CloudVideoLoader.load(
                                    getApplicationContext(),
                                    macId, null, timestamp);
                        }
                    }, 5000);
                }

            } else if (action.equals("com.loosafe17see.ali.videofailed")) {
                Log.i(logTag, "onReceive: Link_SERVER_VIDEOFAILED, hideProgressCircle");
                dismissProgress();

                String devID = intent.getStringExtra("com.loosafe17see.ali.devid");
                // On failure for this device, the pages show what is stored and a toast reports
                // it.
                if (macId.equals(devID) && !bEdit && isResumed()) {
                    pagerAdapter.refreshPages();
                    RecordedVideosPage.refreshing = false;
                    DeviceUtils.showToast(
                            RecordedVideosWithModeActivity.this.context,
                            RecordedVideosWithModeActivity.this.context.getResources().getString(
                                    R.string.record_page_cant_retrieve_info_et));
                }
            } else if (action.equals("com.loosafe17see.ali.videodatechange")) {
                // 记录即将选择的分组的位置
                pendingGroupPos = intent.getIntExtra("com.loosafe17see.ali.grouppos", 0);
            } else if (action.equals("recordedvideo.statuschanged")) {
                // While the extra is true, paging and the tab strip are locked; false unlocks
                // them.
                boolean openstatus = intent.getBooleanExtra("openstatus", false);
                if (viewPager != null)
                    viewPager.setCanScroll(!openstatus);
                if (tabIndicator != null)
                    tabIndicator.setEnabled(!openstatus);
            } else if (action.equals("com.loosafe17see.ali.checknew")) {
                String devID = intent.getStringExtra("com.loosafe17see.ali.devid");
                // Cleared for any device, which ends the repeat cloud loading.
                needChecked = false;
                if (macId.equals(devID) && !bEdit && isResumed()) {
                    if (!pages.get(currentTab).isEditMode())
                        pagerAdapter.refreshPages();

                    pages.get(currentTab).setEditMode(false);
                }
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result code 1 carries a video to share, handed to the current page.
        if (resultCode == 1) {
            RecordVideoInfo tempInfo = intent.getParcelableExtra("tempInfo");
            if (pages != null) {
                pages.get(currentTab).onShare(tempInfo);
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }
}
