/*
 * Tablet home screen built around a drawer of pages. The camera list fragment stays in the content
 * area, and one other page is added over it. Fragments report back through onAttached and
 * onDetached, and those callbacks swap pages and keep the top bar in step with the page on
 * display. That means the title, the logout and remove entries, the add-IoT and multi-player
 * entries, and the camera group toggle. currentFragment is the shared state that these callbacks,
 * selectDrawerItem and the small listener classes all read. Camera list changes and DeviceEvent
 * posts trigger visibility and group refreshes. The listeners registered in onCreate are removed
 * again in onDestroy.
 */
package com.arcsoft.ipcameratablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.CameraGroupActivity;
import com.arcsoft.closeli.event.DeviceEvent;
import com.arcsoft.closeli.camera.CameraGroupManager;
import com.arcsoft.closeli.camera.CameraListListener;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.data.DeviceOrderGroup;
import com.arcsoft.closeli.database.CameraGroupDao;
import com.arcsoft.closeli.fragment.AboutFragment;
import com.arcsoft.closeli.fragment.AccountFragment;
import com.arcsoft.closeli.fragment.BaseFragment;
import com.arcsoft.closeli.fragment.FaceManagerFragment;
import com.arcsoft.closeli.fragment.FragmentListener;
import com.arcsoft.closeli.fragment.MyCamerasFragment;
import com.arcsoft.closeli.player2.PlayerUtils;
import com.arcsoft.closeli.utils.BaseSupportActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PermissionUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loosafe17see.ali.R;
import com.v2.clsdk.ClLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrawerMainActivity extends BaseSupportActivity implements FragmentListener {
    private static final String TAG = DrawerMainActivity.class.getSimpleName();
    public static int sortMode = 1;
    MyCamerasFragment cameraFragment;
    AccountFragment accountFragment;
    /**
     * The page now on display. initFragments sets it to cameraFragment, and the listener classes
     * in this package read it directly.
     */
    BaseFragment currentFragment;
    /**
     * Loaded only when camera groups are supported and the group dialog inflates; otherwise null.
     * mergeGroups edits this list in place.
     */
    List<DeviceOrderGroup> groups;
    GroupListAdapter groupAdapter;
    Dialog groupDialog;
    DrawerLayout drawerLayout;
    private TextView titleView;
    View logoutView;
    View removeView;
    View removeDividerView;
    ToggleButton groupToggle;
    /**
     * Page names interleaved with "line" and empty entries; initDrawerItems fills it during
     * onCreate, before initViews builds the drawer adapter.
     */
    List<String> drawerItems = new ArrayList<>();
    ListView groupListView;
    public static int pageSize = 25;
    private FragmentManager fragmentManager;
    boolean pendingRefresh = false;
    private View groupDialogView;
    private ImageButton settingsButton;
    private AboutFragment aboutFragment;
    private View addIotView;
    /**
     * Registered for the ClientAvailable action in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver clientAvailableReceiver = new ClientAvailableReceiver(this);
    private CameraListListener cameraListListener = new CameraListChangeListener(this);
    public ListView drawerListView;
    AdapterView.OnItemClickListener drawerItemClickListener = new DrawerItemClickListener(this);
    /**
     * Set from preferences by updateSettingsIcon, and only when face recognition is supported;
     * together with vipSectionNew it picks the settings button background.
     */
    public boolean faceRecognitionShowNew = false;
    private FaceManagerFragment faceManagerFragment;
    private boolean vipSectionNew = false;
    private View multiPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tablet);
        // Uses request code 1; onRequestPermissionsResult takes no action on the outcome.
        PermissionUtils.checkAndRequestPermissions(this, PermissionUtils.STORAGE_PERMISSIONS, 1);

        // Each registration made in onCreate has a matching removal in onDestroy, so the activity
        // is not left attached to the camera manager, EventBus or the receiver after destruction.
        CameraManager.getInstance().addListener(cameraListListener);
        EventBus.getDefault().register(this);
        // initViews runs initFragments, which creates cameraFragment; onStart and the later
        // lifecycle methods dereference that field without a null check, so this order must hold.
        initDrawerItems();
        initViews();
        checkRateApp();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.loosafe17see.ali.ClientAvailable");
        registerReceiver(clientAvailableReceiver, filter);
        // Must follow initViews, because it writes to settingsButton, which initViews looks up.
        updateSettingsIcon();
        if (AppConfig.supportFaceRecognition) {
            // Face data loads on a new background thread on every onCreate, off the UI thread.
            new Thread(new PersonInfoLoadTask(this), "LoadPersonInfoTask").start();
        }

        if (AppConfig.noticeBindPhone) {
            // Written on every launch while AppConfig.noticeBindPhone is set, not only the first.
            PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo").putBoolean("NoticeBindPhone", true).commit();
        }
    }

    @Override
    public void onStart() {
        ClLogger.logInfo(TAG, "TimeTest MainActivity onStart end: " + System.currentTimeMillis());
        super.onStart();
        // Each lifecycle step is forwarded to the camera fragment, whichever page is on display,
        // since that fragment stays added.
        cameraFragment.onStartView();
    }

    @Override
    public void onResume() {
        super.onResume();
        ClLogger.logInfo(TAG, "TimeTest MainActivity onResume end: " + System.currentTimeMillis());
        cameraFragment.onResumeView();
        TimelineDataManager.getInstance();
        TimelineDataManager.release();
    }

    @Override
    public void onPause() {
        ClLogger.logInfo(TAG, "TimeTest MainActivity onPause end: " + System.currentTimeMillis());
        super.onPause();
        cameraFragment.onPauseView();
    }

    @Override
    public void onStop() {
        ClLogger.logInfo(TAG, "TimeTest MainActivity onStop end: " + System.currentTimeMillis());
        super.onStop();
        cameraFragment.onStopView();
    }

    @Override
    public void onDestroy() {
        ClLogger.logInfo(TAG, "TimeTest MainActivity onDestroy end: "
                + System.currentTimeMillis() + " is finished by user : " + isFinishing());
        // Tears down the camera fragment's view and drops the listeners before super.onDestroy.
        cameraFragment.destroyView();
        CameraManager.getInstance().removeListener(cameraListListener);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(clientAvailableReceiver);
        // FirstShow is written as true on every destroy, whether or not the user is finishing the
        // activity.
        saveFirstShowFlag(this, true);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ClLogger.logInfo(TAG, "TimeTest MainActivity onNewIntent end: " + System.currentTimeMillis());
        super.onNewIntent(intent);
        // New intents always go to the camera fragment, even when another page is current.
        cameraFragment.handleIntent(intent);

    }

    private void initViews() {
        // initial ActionBar
        titleView = (TextView) findViewById(R.id.topbar_title);
        logoutView = findViewById(R.id.main_rl_logout);
        if (logoutView != null) {
            // The logout action only fires when the account page is current, as checked inside the
            // listener.
            logoutView.setOnClickListener(new LogoutClickListener(this));
        }
        removeDividerView = findViewById(R.id.remove_divider);
        removeView = findViewById(R.id.main_rl_remove);
        if (removeView != null) {
            // With AppConfig.canRemoveAccount clear, the remove entry and its divider start hidden; onAttached
            // also reveals them only with that flag set.
            if (!AppConfig.canRemoveAccount) {
                removeView.setVisibility(View.GONE);
                removeDividerView.setVisibility(View.GONE);
            }
            removeView.setOnClickListener(new RemoveAccountClickListener(this));
        }

        addIotView = findViewById(R.id.rl_add_iot);
        if (AppConfig.supportAddIot) {
            addIotView.setVisibility(View.VISIBLE);
            addIotView.setOnClickListener(new AddIotClickListener(this));
        } else {
            addIotView.setVisibility(View.GONE);
        }
        settingsButton = (ImageButton) findViewById(R.id.main_btn_settings);
        findViewById(R.id.main_rl_settings).setOnClickListener(new DrawerToggleClickListener(this));

        // multiPlayerView stays null unless both conditions hold, and updateAddIotVisibility skips
        // it when null.
        if (AppConfig.supportMultiPlayer && PlayerUtils.isAvcHwDecodeSupported()) {
            multiPlayerView = findViewById(R.id.main_rl_multi_player);
            multiPlayerView.setOnClickListener(new MultiPlayerClickListener(this));
        }
        // cameraFragment is still null at this point because initFragments runs below, so the
        // multi-player entry starts hidden even with several cameras.
        updateAddIotVisibility("mycameras");
        drawerLayout = (DrawerLayout) findViewById(R.id.main_layout);

        drawerLayout.setDrawerListener(new DrawerOpenedListener(this));
        drawerListView = (ListView) findViewById(R.id.left_drawer);
        DrawerListAdapter listAdapter = new DrawerListAdapter(this);

        drawerListView.setOnItemClickListener(drawerItemClickListener);
        drawerListView.setAdapter(listAdapter);
        // Must run before onStart, which calls into the camera fragment it creates.
        initFragments();
        if (AppConfig.supportCameraGroup) {
            findViewById(R.id.main_ll_group_title).setVisibility(View.VISIBLE);

            // The group dialog, groupToggle, groups and groupAdapter are created only with camera
            // group support, and stay null otherwise.
            groupDialog = new AlertDialog.Builder(DrawerMainActivity.this, R.style.PopupDialog).create();
            groupDialog.setCanceledOnTouchOutside(true);
            groupDialog.setOnDismissListener(new GroupDialogDismissListener(this));

            groupDialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.group_dialog, null);
            if (groupDialogView != null) {
                groupDialogView.setAlpha(0.8f);
                groupDialogView.findViewById(R.id.dialog_iv_add).setOnClickListener(new GroupAddClickListener(this));
                groupDialogView.findViewById(R.id.dialog_iv_edit).setOnClickListener(new GroupEditClickListener(this));
                // groups is filled before GroupListAdapter is constructed.
                groups = CameraGroupManager.loadGroupsFromLocal(getApplicationContext());
                groupListView = (ListView) groupDialogView.findViewById(R.id.dialog_lv_group);
                groupAdapter = new GroupListAdapter(DrawerMainActivity.this);
                groupListView.setAdapter(groupAdapter);
                groupListView.setOnItemClickListener(new GroupItemClickListener(this));

                groupToggle = (ToggleButton) findViewById(R.id.main_tb_show_grouplist);
                // An empty or unknown saved group id falls back to the all-cameras label with an
                // empty tag. The tag holds the group id that updateGroupToggle compares
                // against.
                String currentGroupId = PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo").getString("GroupId", "");
                if (!TextUtils.isEmpty(currentGroupId)) {
                    DeviceOrderGroup group =
                        CameraGroupDao.queryGroup(getContentResolver(), currentGroupId);
                    if (group != null) {
                        groupToggle.setText(group.getTitle());
                        groupToggle.setTag(group.getGroupId());
                    } else {
                        String title = getString(R.string.group_dialog_all_camera);
                        groupToggle.setText(title);
                        groupToggle.setTag("");
                    }
                } else {
                    String title = getString(R.string.group_dialog_all_camera);
                    groupToggle.setText(title);
                    groupToggle.setTag("");
                }
                groupToggle.setOnCheckedChangeListener(new GroupToggleCheckedListener(this));
            }
        }
    }

    /**
     * "mycameras", "account", "about" and "facerecognitionmanager" must match the strings
     * selectDrawerItem compares. The face entry exists only when AppConfig.supportFaceRecognition is set.
     */
    private void initDrawerItems() {
        drawerItems.add("mycameras");
        // With face recognition off the list has 10 entries; with it on, the extra block of four
        // brings it to 14.
        drawerItems.add("line");
        if (AppConfig.supportFaceRecognition) {
            drawerItems.add("");
            drawerItems.add("line");
            drawerItems.add("facerecognitionmanager");
            drawerItems.add("line");
        }

        drawerItems.add("");
        drawerItems.add("line");
        drawerItems.add("account");
        drawerItems.add("line");

        drawerItems.add("");
        drawerItems.add("line");
        drawerItems.add("about");
        drawerItems.add("line");

    }

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        // Only the camera fragment is added now. The other three are built once and reused, and
        // each is added later when onAttached receives it.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // switch to device list view as default view
        cameraFragment = new MyCamerasFragment();
        aboutFragment = new AboutFragment();
        accountFragment = new AccountFragment();
        faceManagerFragment = new FaceManagerFragment();
        transaction.add(R.id.main_content, cameraFragment);
        currentFragment = cameraFragment;
        transaction.commit();
    }

    private void checkRateApp() {
        if (!AppConfig.supportRateApp) {
            return;
        }
        // Without Google Play services the method returns before reading or writing the timestamp.
        int err =
            GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (err != ConnectionResult.SUCCESS) {
            ClLogger.logInfo(TAG,
                String.format("Connect Google play service failed: %s, skip to check rate app", err));
            return;
        }
        PreferenceStore prefs = PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo");
        long rateTimestamp = prefs.getLong("RateTimestamp", -1L);
        long now = System.currentTimeMillis();
        // A stored -1 is the default for a missing key. The first run only records the time, so no
        // prompt appears on the first launch.
        if (rateTimestamp == -1) {
            // first running app, I need to record timestamp first
            prefs.putLong("RateTimestamp", now).commit();
        } else if (rateTimestamp == 0) {
            // a zero timestamp means the dialog is never shown again
            return;
        } else if (now - rateTimestamp >= (1000L * 60 * 60 * 24 * 30)) { // 30 days
            AlertDialog dialog =
                CompatUtils.createDialogBuilder(this)
                    .setTitle(
                        getString(R.string.rate_title,
                            DeviceUtils.getAppName(getApplicationContext())))
                    .setMessage(R.string.rate_content)
                    .setPositiveButton(R.string.rate_now, new RateNowClickListener(this, prefs))
                    .setNeutralButton(R.string.rate_later, new RateLaterClickListener(this))
                    .setNegativeButton(R.string.rate_cancel, new RateCancelClickListener(this)).create();
            dialog.show();
            // The timestamp resets as soon as the dialog shows, whichever button is then pressed,
            // so the next prompt is at least 30 days away unless a button listener rewrites it.
            prefs.putLong("RateTimestamp", now).commit();
        }
    }

    @Override
    public void onAttached(BaseFragment fragment) {
        // Every page change runs through here. It sets the header for the incoming fragment, swaps
        // out the previous non-camera page, then records the new current page.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment instanceof MyCamerasFragment) {
            titleView.setVisibility(View.GONE);
            if (AppConfig.supportCameraGroup) {
                findViewById(R.id.main_ll_group_title).setVisibility(View.VISIBLE);
            }
        } else {
            titleView.setVisibility(View.VISIBLE);
            Object obj = fragment.getTitle();
            // If the title's string form parses as an int, it is used as a string resource id. A
            // parse failure, or any exception from setText, falls back to showing the text as is;
            // for example, "Account" is shown unchanged.
            try {
                titleView.setText(Integer.parseInt(String.valueOf(obj)));
            } catch (Exception e) {
                titleView.setText(String.valueOf(obj));
            }
            if (AppConfig.supportCameraGroup) {
                findViewById(R.id.main_ll_group_title).setVisibility(View.GONE);
            }
        }
        // The logout entry shows only on the account page, and the remove entry needs
        // canRemoveAccount as well; every other page hides all three views.
        if (fragment instanceof AccountFragment) {
            logoutView.setVisibility(View.VISIBLE);
            if (AppConfig.canRemoveAccount) {
                removeView.setVisibility(View.VISIBLE);
                removeDividerView.setVisibility(View.VISIBLE);
            }
        } else {
            logoutView.setVisibility(View.GONE);
            removeView.setVisibility(View.GONE);
            removeDividerView.setVisibility(View.GONE);
        }
        // The camera fragment is never passed to remove() or detached here; it is the only page exempt
        // from this step.
        if (currentFragment != null && !(currentFragment instanceof MyCamerasFragment)) {
            // The old page is removed in the same transaction that adds the new one, so after the
            // commit the container holds the camera list plus the new page.
            transaction.remove(currentFragment);
            currentFragment.detachListener(this, false);
        }
        transaction.add(R.id.main_content, fragment);
        transaction.commit();
        // currentFragment is updated before the visibility refresh, so that refresh uses the new
        // page's name.
        currentFragment = fragment;
        updateAddIotVisibility(currentFragment.getPageName());
    }

    @Override
    public void onDetached(BaseFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // move to device tab layout
        if (currentFragment instanceof MyCamerasFragment) {
            titleView.setVisibility(View.GONE);
            if (AppConfig.supportCameraGroup) {
                findViewById(R.id.main_ll_group_title).setVisibility(View.VISIBLE);
            }
        } else {
            transaction.remove(currentFragment);
            transaction.commit();
            currentFragment = cameraFragment;
            titleView.setVisibility(View.VISIBLE);
            logoutView.setVisibility(View.GONE);
            ((BaseAdapter) drawerListView.getAdapter()).notifyDataSetChanged();

            titleView.setVisibility(View.GONE);
            if (AppConfig.supportCameraGroup) {
                findViewById(R.id.main_ll_group_title).setVisibility(View.VISIBLE);
            }
        }
        updateAddIotVisibility(currentFragment.getPageName());
    }

    public void selectDrawerItem(String item) {
        // Choosing the page already on display does nothing, not even the adapter refresh. A
        // "line" or empty item matches no branch but still refreshes the adapter.
        if (currentFragment == null || !item.equals(currentFragment.getPageName())) {
            if (item.equals("mycameras")) {
                // Returning to the camera list detaches the current page rather than attaching the
                // camera fragment, which is never removed.
                currentFragment.detachListener(this, true);
            } else if (item.equals("account")) {
                accountFragment.attachListener(this);
            } else if (item.equals("about")) {
                aboutFragment.attachListener(this);
            } else if (item.equals("facerecognitionmanager")) {
                // The face page's new-item flag is cleared before updateSettingsIcon runs, so the
                // badge drops at once.
                PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo")
                .putBoolean("com.loosafe17see.ali.FaceRecognitionShowNew", false).commit();
                updateSettingsIcon();
                faceManagerFragment.attachListener(this);
            }
            ((BaseAdapter) drawerListView.getAdapter()).notifyDataSetChanged();
        }
    }

    private void updateSettingsIcon() {
        PreferenceStore prefs = PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo");
        if (AppConfig.supportFaceRecognition) {
            // The default of true keeps the badge until the face page has been opened once.
            faceRecognitionShowNew = prefs.getBoolean("com.loosafe17see.ali.FaceRecognitionShowNew", true);
        }
        if (CloudManager.hasToken()) {
            // Re-read only while a cloud token exists; without a token the previous value stays,
            // which is initially false.
            vipSectionNew = prefs.getBoolean("HaveEnterVipSection", false) ? false : true;
        }
        if (faceRecognitionShowNew || vipSectionNew) {
            settingsButton.setBackgroundResource(R.drawable.btn_settings_new_style);
        } else {
            settingsButton.setBackgroundResource(R.drawable.home_drawer);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer list, else lets the current fragment
        // handle it. Only an unhandled back reaches super, which may finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(drawerListView)) {
                drawerLayout.closeDrawer(drawerListView);
                return true;
            }
            boolean handled = false;
            if (currentFragment != null) {
                handled = currentFragment.dispatchKeyEvent(keyCode, event);
            }
            if (!handled) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        // all other keys go to the default handling
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is handed to the camera fragment only when it is the current page. Code 2 is the
        // request startGroupOperation uses.
        if (requestCode == 1) {
            if (currentFragment instanceof MyCamerasFragment) {
                ((MyCamerasFragment) currentFragment).onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, data is dereferenced without a null check. An empty group id
                // leaves the toggle untouched.
                String oldGroupId = data.getStringExtra("groupId");
                if (!TextUtils.isEmpty(oldGroupId)) {
                    updateGroupToggle(
                        CameraGroupDao.queryGroup(getContentResolver(), oldGroupId));
                }
            }
        }
        // super still receives every request code after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Leaves the bundle empty and does not call super, so no fragment state is saved;
     * initFragments builds fresh fragments on every onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PermissionUtils.allGranted(grantResults)) {
            // to do nothing
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void saveFirstShowFlag(Context context, boolean firstShow) {
        PreferenceStore prefs = PreferenceStore.getInstance(context, "GeneralInfo");
        // A null store is skipped, and the flag is then not written.
        if (prefs != null) {
            prefs.putBoolean("com.loosafe17see.ali.FirstShow", firstShow);
            prefs.commit();
        }
    }

    /**
     * Precondition: groups is non-null, so this needs camera group support. Groups are matched by
     * title without case; a matched group keeps its object but takes the new id and order JSON,
     * and an unmatched new group is appended. For example, groups [A,B] with new [a,C] first
     * becomes [A,B,C]; since 3 differs from 2, B is then removed, leaving [A,C].
     */
    void mergeGroups(List<DeviceOrderGroup> newGroups) {
        for (DeviceOrderGroup newGroup : newGroups) {
            boolean isExist = false;

            Iterator<DeviceOrderGroup> iterator = groups.iterator();
            while (iterator.hasNext()) {
                DeviceOrderGroup group = iterator.next();
                if (newGroup.getTitle().equalsIgnoreCase(group.getTitle())) {
                    isExist = true;
                    group.setGroupId(newGroup.getGroupId());
                    group.setOrderJson(newGroup.updateOrderJson());
                    break;
                }
            }

            if (!isExist) {
                groups.add(newGroup);
            }
        }

        // The removal pass runs only when the sizes differ after merging; entries whose titles are
        // absent from newGroups are collected first and removed afterward, so the list is not
        // changed while it is being iterated.
        if (groups.size() != newGroups.size()) {
            List<DeviceOrderGroup> deleteGroups = new ArrayList<DeviceOrderGroup>();

            Iterator<DeviceOrderGroup> iterator = groups.iterator();
            while (iterator.hasNext()) {
                DeviceOrderGroup group = iterator.next();
                boolean isExist = false;

                Iterator<DeviceOrderGroup> groupIt = newGroups.iterator();
                while (groupIt.hasNext()) {
                    DeviceOrderGroup newGroup = groupIt.next();
                    if (newGroup.getTitle().equalsIgnoreCase(group.getTitle())) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    deleteGroups.add(group);
                }
            }
            groups.removeAll(deleteGroups);
        }
    }

    void startGroupOperation(String operation) {
        Intent operationIntent = new Intent();
        operationIntent.putExtra("groupOperationType", operation);
        operationIntent.setClass(DrawerMainActivity.this, CameraGroupActivity.class);
        // The result comes back in onActivityResult under request code 2.
        startActivityForResult(operationIntent, 2);
    }

    /**
     * Each row is built fresh through getView with no recycled view and measured without
     * constraints, and the row heights are summed. Divider heights are not added, and a null
     * adapter gives 0.
     */
    private int measureListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    void positionGroupDialog(Dialog dialog, ListView groupListView, int maxLimitHeight) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // getHeight is 0 before the top bar has been laid out, so the dialog is placed correctly
        // only after layout.
        int offsetY =
            findViewById(R.id.main_rl_top_bar).getHeight();
        wl.y = offsetY;
        window.setAttributes(wl);

        ViewGroup.LayoutParams params = groupListView.getLayoutParams();
        int height = measureListHeight(groupListView);
        // The list is capped at maxLimitHeight, otherwise it wraps its content. For example, rows
        // summing to 900 px against a 600 px limit give a 600 px list, while 300 px of rows wraps.
        if (height > maxLimitHeight) {
            params.height = maxLimitHeight;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        groupListView.setLayoutParams(params);
        RelativeLayout.LayoutParams tParams =
            new RelativeLayout.LayoutParams(800, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(groupDialogView, tParams);
    }

    /**
     * Also drives the multi-player entry: it shows only on the camera page with more than one
     * camera, AppConfig.supportMultiPlayer set and hardware AVC decoding. The add-IoT entry shows on "mycameras"
     * or "deviceManage", compared without case.
     */
    void updateAddIotVisibility(String pageName) {
        if (multiPlayerView != null) {
            if (AppConfig.supportMultiPlayer && "mycameras".equalsIgnoreCase(pageName) && cameraFragment != null
                && cameraFragment.getCameraCount() > 1 && PlayerUtils.isAvcHwDecodeSupported()) {
                multiPlayerView.setVisibility(View.VISIBLE);
            } else {
                multiPlayerView.setVisibility(View.GONE);
            }
        }

        if ("mycameras".equalsIgnoreCase(pageName) || "deviceManage".equalsIgnoreCase(pageName)) {
            findViewById(R.id.rl_add_iot).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_add_iot).setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread, so it can change views directly. Only types 2 and 3 are acted
     * on; all other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        switch (event.getType()) {
            case 2:
                updateAddIotVisibility(currentFragment.getPageName());
                break;
            case 3:
                // Re-reads the stored group id and updates the toggle from the database row for
                // that id.
                String groupId = CameraGroupManager.getGroupId(getApplicationContext());
                updateGroupToggle(
                    CameraGroupDao.queryGroup(getContentResolver(), groupId));
                break;
            default:
                break;
        }
    }

    /**
     * A null group resets the toggle to all cameras and clears the camera filter. A non-null group
     * applies only if its id matches the toggle's tag; otherwise nothing changes.
     */
    private void updateGroupToggle(DeviceOrderGroup group) {
        if (group == null) {
            String title = getString(R.string.group_dialog_all_camera);
            groupToggle.setText(title);
            groupToggle.setChecked(false);
            if (cameraFragment != null) {
                cameraFragment.filterCameras("");
            }
        } else {
            // The tag is "" while all cameras are shown. For example, a group whose id differs
            // from the tag leaves the toggle and the filter unchanged.
            if (group.getGroupId().equals(groupToggle.getTag())) {
                String title = group.getTitle();
                groupToggle.setText(title);
                groupToggle.setChecked(false);
                if (cameraFragment != null) {
                    cameraFragment.filterCameras(group.getGroupId());
                }
            }
        }
    }

}
