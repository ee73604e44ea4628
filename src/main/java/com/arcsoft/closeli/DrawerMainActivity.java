/*
 * Hosts the main screen: a drawer layout whose left list picks the page fragment shown in the
 * content area, with the camera list fragment added once and kept underneath the other pages.
 * Drawer clicks go to navigateTo, which asks a page fragment to attach or detach with this
 * activity as its listener. The FragmentListener callbacks onAttached and onDetached then swap
 * fragments in a transaction and refresh the top bar and the page-specific buttons. Broadcasts, an
 * EventBus subscription and a camera-list listener are registered in onCreate and feed changes in;
 * onDestroy unregisters them. When camera groups are enabled, a popup dialog lists groups and
 * filters the camera list by the chosen group id, which is kept in preferences.
 */
package com.arcsoft.closeli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.closeli.adddevice.AddDeviceActivity;
import com.arcsoft.closeli.camera.CameraGroupManager;
import com.arcsoft.closeli.camera.CameraListListener;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.DeviceOrderGroup;
import com.arcsoft.closeli.database.CameraGroupDao;
import com.arcsoft.closeli.event.DeviceEvent;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.fragment.AboutFragment;
import com.arcsoft.closeli.fragment.AccountFragment;
import com.arcsoft.closeli.fragment.BaseFragment;
import com.arcsoft.closeli.fragment.DeviceChangeListener;
import com.arcsoft.closeli.fragment.DeviceManageFragment;
import com.arcsoft.closeli.fragment.FaceManagerFragment;
import com.arcsoft.closeli.fragment.FragmentListener;
import com.arcsoft.closeli.fragment.MyCamerasFragment;
import com.arcsoft.closeli.player2.PlayerUtils;
import com.arcsoft.closeli.splash.SplashToast;
import com.arcsoft.closeli.utils.BaseSupportActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PermissionUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrawerMainActivity extends BaseSupportActivity implements FragmentListener
{
    private static final String TAG = "DrawerMainActivity";
    /**
     * Page names placed in menuItems; navigateTo compares a clicked entry with the current
     * fragment's getPageName to decide whether anything changes.
     */
    private static final String STR_LINE = "line";
    private static final String STR_ABOUT = "about";
    private static final String STR_HELP_AND_FEEDBACK = "helpAndFeedback";
    private static final String STR_ACCOUNT = "account";
    private static final String STR_PERSONAL_SETTINGS = "personalSettings";
    private static final String STR_MY_CAMERAS = "mycameras";
    private static final String STR_DEVICE_MANAGE = "deviceManage";
    private static final String STR_MY_PLACE = "myPlace";
    private static final String STR_SWITCH_LIST = "";
    private static final String STR_FACE_MANAGE = "facerecognitionmanager";
    DrawerLayout drawerLayout;
    public View leftDrawer;
    public ListView leftList;
    /**
     * Static, so it is shared by every instance of this activity; initMenuItems only appends and
     * onDestroy clears it. A clicked row's position indexes this list directly.
     */
    static final List<String> menuItems = new ArrayList();
    
    MyCamerasFragment myCamerasFragment;
    private AboutFragment aboutFragment;
    private AccountFragment accountFragment;
    private FaceManagerFragment faceManagerFragment;
    BaseFragment currentFragment;
    HelpFeedbackFragment helpFeedbackFragment;
    private DeviceManageFragment deviceManageFragment;
    private ToggleButton sceneToggle;
    private View multiPlayerView;
    private View addIotView;
    private ImageButton settingsButton;
    private TextView titleView;
    private FragmentManager fragmentManager;
    /**
     * Request codes checked in onActivityResult: 0 reopens the drawer, 1 is forwarded to the
     * camera list page, and 2 carries a chosen group id back from the group activity.
     */
    private final int requestDrawer = 0;
    private final int requestFragment = 1;
    private final int requestGroup = 2;
    
    private boolean initialized = false;
    
    /**
     * Set true only by the ClientAvailable broadcast and not reset anywhere in this class; being
     * static, it outlives this activity.
     */
    static boolean clientAvailable = false;
    public static boolean statusBarShown = false;

    /**
     * Set by event type 6 in onEventMainThread and consumed in onResume, so the switch to the
     * device manage page waits until the activity is resumed.
     */
    private boolean pendingDeviceManage = false;

    AdapterView.OnItemClickListener drawerItemClickListener =
            new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id)
                {
                    // The position is used as an index into menuItems, so the drawer rows must
                    // follow the same order as that list.
                    String type = menuItems.get(position);
                    navigateTo(type);
                    // The drawer is closed after the navigation request, so it is already closing
                    // when the new page appears.
                    drawerLayout.closeDrawer(leftDrawer);
                }
            };
            
    static boolean firstShowFeedbackMenu = false;
    /**
     * Handles the five actions added to the filter in onCreate; an action that is null or empty is
     * ignored.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver(){
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction(); 
            if(TextUtils.isEmpty(action)){
            	return;
            }
            // Matching ignores case, so an action string that differs only in letter case takes
            // the same branch.
            if(action.equalsIgnoreCase("com.loosafe17see.ali.logoutcompleted") || action.equalsIgnoreCase("com.loosafe17see.ali.UpnsLogoutCompleted")){
                // Logout broadcasts need no handling here
            }else if(action.equalsIgnoreCase("com.loosafe17see.ali.ClientAvailable")){
                // The cast assumes leftList holds the DrawerItemAdapter set in initViews;
                // redrawing lets the rows pick up the new static flag.
                clientAvailable = true;
                ((DrawerItemAdapter) leftList.getAdapter()).notifyDataSetChanged();
            }else if(action.equalsIgnoreCase("com.loosafe17see.ali.updatefaceimprove")){
                if(leftList != null){
                    leftList.invalidateViews();
                }
            }else if ("com.loosafe17see.ali.showStatusBar".equalsIgnoreCase(action)) {
                // Clearing FLAG_FULLSCREEN undoes the flag that onCreate sets when
                // SplashToast.shown is true, so the status bar comes back.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }  
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window flag is set before super.onCreate and setContentView, so the first layout is
        // already fullscreen.
        if(SplashToast.shown)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_phone);
        // Request code 1 is passed, but onRequestPermissionsResult does not look at the code.
        PermissionUtils.checkAndRequestPermissions(this, PermissionUtils.STORAGE_PERMISSIONS, 1);

        CameraManager.getInstance().addListener(cameraListener);
        EventBus.getDefault().register(this);
        // initMenuItems runs before initViews, so menuItems is already filled when initViews
        // builds the drawer adapter. updateSettingsIcon must follow initViews because it uses
        // settingsButton, which initViews assigns.
        initMenuItems();
        initViews();
        updateSettingsIcon();
        checkRateApp();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.loosafe17see.ali.logoutcompleted");
        filter.addAction("com.loosafe17see.ali.UpnsLogoutCompleted");
        filter.addAction("com.loosafe17see.ali.ClientAvailable"); 
        filter.addAction("com.loosafe17see.ali.updatefaceimprove");
        filter.addAction("com.loosafe17see.ali.showStatusBar");

        // Registered after initViews, so leftList and its adapter exist before any of these
        // broadcasts can be handled; onDestroy unregisters it.
        registerReceiver(updateReceiver, filter);

        if(AppConfig.supportFaceRecognition)
        {
            // Face data work runs on its own named thread so the main thread is not blocked; the
            // four calls run in this order on that thread: clear the cache, load persons, sync
            // persons, load face images.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    FaceManager.getInstance().clearCache();
                    FaceManager.getInstance().loadPersons(getApplicationContext());
                    FaceManager.getInstance().syncPersons(getApplicationContext(), null);
                    FaceManager.getInstance().loadFaceImages(getApplicationContext());
                }
            }, "LoadPersonInfoTask").start();
        }
        if(AppConfig.noticeBindPhone){
            PreferenceStore.open(getApplicationContext(), "GeneralInfo")
                    .putBoolean("NoticeBindPhone", true)
                    .commit();
        }
    }

    /**
     * Shows the dotted drawer icon only when the stored FirstShowFeedbackMenu flag is still true
     * (true when absent) and help and feedback is enabled; both other cases get the plain icon.
     * The static flag read here is what navigateTo clears on the first visit to help and feedback.
     */
    private void updateSettingsIcon() {
        firstShowFeedbackMenu = PreferenceStore.open(getApplicationContext(),"GeneralInfo").getBoolean("FirstShowFeedbackMenu",true);
        if(firstShowFeedbackMenu){
            if (AppConfig.supportHelpFeedback) {
                settingsButton.setBackgroundResource(R.drawable.home_drawer_dot);
            }else{
                settingsButton.setBackgroundResource(R.drawable.home_drawer);
            }
        }else {
            settingsButton.setBackgroundResource(R.drawable.home_drawer);
        }
        
    }
    public void setSettingsBackground(int rid){
    	settingsButton.setBackgroundResource(rid);
    }
    /**
     * RateTimestamp has three states. -1 (absent) means first use: the current time is stored and
     * no dialog shows. 0 means "rate now" was chosen: nothing shows again. Any other value is the
     * last reference time: the dialog shows once at least 2592000000 ms (30 days) have passed.
     */
    private void checkRateApp() {
        if(!AppConfig.supportRateApp){
            return ;
        }
        // The whole rating check is skipped, with only a log line, unless Google Play services
        // reports SUCCESS.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            Logger.log(TAG, String.format("Connect Google play service failed: %s, skip to check rate app", status));
        } else {
            final PreferenceStore prefs = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
            final long lastTimestamp = prefs.getLong("RateTimestamp", -1L);
            long currentTimestamp = System.currentTimeMillis();
            // Example: stored 1000000 and now 2593000000 give a difference of 2592000000, which
            // meets the threshold, so the dialog shows; now 2000000000 gives 1999000000, so
            // nothing happens.
            if (lastTimestamp == -1L) {
                // First time app use, set timestamp
                prefs.putLong("RateTimestamp", currentTimestamp).commit();
            } else if (lastTimestamp != 0L
                    && (currentTimestamp - lastTimestamp) >= 2592000000L) {
                // Show rate dialog
                AlertDialog dialog = CompatUtils.createDialogBuilder(this)
                        .setTitle(getString(R.string.rate_title, DeviceUtils.getAppName(getApplicationContext())))
                        .setMessage(R.string.rate_content)
                        .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Go to play store
                                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                                // This startActivity call goes through the override below, so it
                                // sets launchingActivity and ends the camera page's edit mode
                                // before the store opens.
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);

                                // A timestamp of 0 means the dialog is never shown again
                                prefs.putLong("RateTimestamp", 0L).commit();
                            }
                        })
                        .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.rate_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
                // show does not block, so this runs at once and restarts the 30-day wait. "Later"
                // and "cancel" therefore bring the dialog back only after another full period,
                // while "rate now" overwrites this value with 0 when clicked.
                prefs.putLong("RateTimestamp", currentTimestamp).commit();
            }
        }
    }


    @Override
    public void onStart()
    { 
        Logger.log(TAG, "TimeTest MainActivity onStart end: " + System.currentTimeMillis());
        super.onStart();
        IPCamApplication.getTracker().onActivityStarted(this);
        
        // myCamerasFragment is created in initFragments during onCreate, so it exists here; each
        // lifecycle step of this activity is forwarded to it by hand.
        myCamerasFragment.onStartView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        IPCamApplication.getTracker().onActivityResumed(this);
        Logger.log(TAG, "TimeTest MainActivity onResume end: " + System.currentTimeMillis());

        myCamerasFragment.onResumeView();
        // Coming back to the foreground clears both flags. The next onPause can then tell leaving
        // the app from launching another screen through this class.
        AppConfig.appInBackground = false;
        launchingActivity = false;
        
        TimelineDataManager.getInstance();
        TimelineDataManager.release();

        // Navigate to device manage when an event asked for it
        if (pendingDeviceManage) {
            navigateTo(STR_DEVICE_MANAGE);
            pendingDeviceManage = false;
        }
    }
    
    @Override
    public void onPause() {
        Logger.log(TAG, "TimeTest MainActivity onPause end: " + System.currentTimeMillis());
        super.onPause();
        IPCamApplication.getTracker().onActivityPaused(this);
        
        myCamerasFragment.onPauseView();   
        // After one of this class's startActivity overrides, launchingActivity is true and the app
        // is not marked as backgrounded; any other pause sets appInBackground.
        if (!launchingActivity) {
          AppConfig.appInBackground = true;
        }
    }

    @Override
    public void onStop()
    {
        Logger.log(TAG, "TimeTest MainActivity onStop end: " + System.currentTimeMillis());
        super.onStop();
        IPCamApplication.getTracker().onActivityStopped(this);
        
        myCamerasFragment.onStopView();
    }

    @Override
    public void onDestroy()
    {
        Logger.log(TAG, "TimeTest MainActivity onDestroy end: " + System.currentTimeMillis() + " is finished by user : " + isFinishing());
        myCamerasFragment.destroyView();
        EventBus.getDefault().unregister(this);
        CameraManager.getInstance().removeListener(cameraListener);
        
        unregisterReceiver(updateReceiver);
        // FirstShow is stored as true on every destroy, whether or not the user is finishing.
        saveFirstShowFlag(this, true);

        // Clearing the static list lets the next onCreate's initMenuItems start from empty rather
        // than add a second copy of every entry.
        menuItems.clear();
        
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        Logger.log(TAG, "TimeTest MainActivity onNewIntent end: " + System.currentTimeMillis());
        super.onNewIntent(intent);
        
        // New intents are handed to the camera list page whichever page is current.
        myCamerasFragment.handleIntent(intent);
    }

    /**
     * The refresh is posted with runOnUiThread, so view changes happen on the main thread
     * whichever thread calls the listener. With no current fragment, the camera list page name is
     * used.
     */
    private CameraListListener cameraListener = new CameraListListener()
    {
        @Override
        public void onCameraListChanged(ArrayList<CameraDevice> list)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    String page = currentFragment != null ? currentFragment.getPageName() : STR_MY_CAMERAS;
                    updateViewsForPage(page);
                }
            });
        }
    };

    /**
     * Set by both start overrides and cleared in onResume; onPause reads it to decide whether
     * appInBackground is set.
     */
    public boolean launchingActivity = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Reopening the drawer after request 0 needs both views; before initViews has run, they
        // are null and nothing happens.
        if(requestCode == requestDrawer)
        {
            if(drawerLayout != null && leftDrawer != null)
            {
                drawerLayout.openDrawer(leftDrawer);
            }
        }else if(requestCode == requestFragment)
        {
            // A request 1 result reaches the fragment only while the camera list page is current;
            // otherwise it is dropped here.
            if(currentFragment instanceof MyCamerasFragment)
            {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }else if (requestCode == requestGroup && resultCode == Activity.RESULT_OK) {
            String groupId = data.getStringExtra("groupId");
            if (!TextUtils.isEmpty(groupId)) {
                onGroupSelected(CameraGroupDao.getGroupById(getContentResolver(), groupId));
            }
        }

        // super runs after the custom handling for every request code, including the ones handled
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews()
    {
        sceneToggle = (ToggleButton) findViewById(R.id.main_tb_show_scene_list);
        
        sceneToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        addIotView = findViewById(R.id.rl_add_iot);
        if (AppConfig.supportAddIot) {
            addIotView.setVisibility(View.VISIBLE);
            addIotView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), AddDeviceActivity.class));
                }
            });
        }
        else {
            addIotView.setVisibility(View.GONE);
        }

        settingsButton = (ImageButton) findViewById(R.id.main_btn_settings);
        settingsView = findViewById(R.id.main_rl_settings);
        settingsView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // While the help and feedback page can go back, the drawer button works as its
                // back button instead of toggling the drawer. setNavigationIcon is how that page
                // changes the icon.
                if(currentFragment == helpFeedbackFragment && helpFeedbackFragment.canGoBack()){
                    helpFeedbackFragment.goBack();
                    return;
                }
                if(drawerLayout.isDrawerOpen(leftDrawer)){
                    drawerLayout.closeDrawer(leftDrawer);
                }else{
                    drawerLayout.openDrawer(leftDrawer);
                    DeviceUtils.onDrawerOpened(DrawerMainActivity.this, settingsView);
                }
            }
        });
        
        if(AppConfig.supportMultiPlayer)
        {
            multiPlayerView = findViewById(R.id.main_rl_multi_player);
            multiPlayerView.setVisibility(View.VISIBLE);
            multiPlayerView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IPCamApplication.getTracker().trackEvent("1_Main_List_MultiScreen");
                    // Multi-screen opens only with at least two cameras in CameraManager's list;
                    // with 0 or 1, a toast is shown instead.
                    if (CameraManager.getInstance().getCameraList().size() < 2) {
                        DeviceUtils.showToast(DrawerMainActivity.this, R.string.multi_player_et);
                    } else {
                        startActivity(new Intent(getApplicationContext(), MultiPlayerActivity.class));
                    }
                }
            });
        }else{
            multiPlayerView = findViewById(R.id.main_rl_multi_player);
            multiPlayerView.setVisibility(View.GONE);
        }

        // myCamerasFragment is still null here because initFragments runs later, so this call
        // hides the multi-player view. Later calls from the listener, onAttached or onDetached can
        // show it again.
        updateViewsForPage(STR_MY_CAMERAS);
        
        drawerLayout = (DrawerLayout) findViewById(R.id.main_layout);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener()
        {
			@Override
			public void onDrawerStateChanged(int newState)
            {
				
			}
			
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
            {
				
			}
			
			@Override
			public void onDrawerOpened(View drawerView)
            {
			    // Every visible drawer row is rebuilt each time the drawer opens, so the rows
			    // reflect state that changed while it was closed.
			    leftList.invalidateViews();
			}
			
			@Override
			public void onDrawerClosed(View drawerView)
            {
				
			}
		});

		leftDrawer = findViewById(R.id.left_drawer);
        DrawerItemAdapter drawerAdapter = new DrawerItemAdapter(this);
		
        leftList = (ListView) findViewById(R.id.left_list);
        leftList.setOnItemClickListener(drawerItemClickListener);
        leftList.setAdapter(drawerAdapter);

        // With showMyPlace, the drawer header is shown and gets the cloud device token as its
        // text.
        if (AppConfig.showMyPlace) {
            findViewById(R.id.left_ll_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.left_title)).setText(CloudManager.getDeviceToken());
        }
        
        // Fragments are created after the drawer list exists, so navigation and onDetached can use
        // leftList's adapter at once.
        initFragments();
        
        findViewById(R.id.main_rl_top_bar);
        
        titleView = (TextView) findViewById(R.id.topbar_title);
        
		// The whole group UI is built only when camera groups are enabled; otherwise groupToggle,
		// groupDialog and groupAdapter stay null.
		if(AppConfig.supportCameraGroup) {
        	findViewById(R.id.main_ll_group_title).setVisibility(View.VISIBLE);
        	
        	// One dialog is built here and reused for every open. Its dismiss listener unchecks
        	// the toggle, so however the dialog closes (outside touch, item pick, add or edit),
        	// the toggle goes back to unchecked.
        	groupDialog = new AlertDialog.Builder(this, R.style.PopupDialog).create();
        	groupDialog.setCanceledOnTouchOutside(true);
        	groupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					groupToggle.setChecked(false);
				}
			});
            groupDialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.group_dialog, null);
            if(groupDialogView != null) {
            	groupDialogView.setAlpha(0.8f);
            	groupDialogView.findViewById(R.id.dialog_iv_add).setOnClickListener(new View.OnClickListener(){
            		@Override
            		public void onClick(View v) {
            			openCameraGroupActivity("add");
            			groupDialog.dismiss();
            		}
            	});
            	
            	groupDialogView.findViewById(R.id.dialog_iv_edit).setOnClickListener(new View.OnClickListener(){
            		@Override
            		public void onClick(View v) {
            			openCameraGroupActivity("edit");
            			groupDialog.dismiss();
            		}

            	});
            	
            	// The list starts from locally stored groups; each open of the dialog reconciles
            	// it with the database through mergeGroups.
            	groupList = CameraGroupManager.loadGroupsFromLocal(getApplicationContext());
            	groupListView = (ListView) groupDialogView.findViewById(R.id.dialog_lv_group);
            	groupAdapter = new GroupDialogAdapter(this);
            	groupListView.setAdapter(groupAdapter);
            	groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A picked group sets the toggle's text and tag, filters the camera list
						// and saves the id under GroupId, so the next onCreate restores the same
						// selection.
						String selectItemGroupId = groupAdapter.getGroupId(position);
						groupToggle.setText(groupAdapter.getGroupName(position));
						groupToggle.setTag(selectItemGroupId);
						myCamerasFragment.filterCameras(selectItemGroupId);
						PreferenceStore.open(getApplicationContext(), "GeneralInfo")
						.putString("GroupId", selectItemGroupId)
						.commit();
						groupDialog.dismiss();
					}
				});
            	
            	groupToggle = (ToggleButton) findViewById(R.id.main_tb_show_grouplist);
            	// An empty stored id, or one whose group row no longer exists, falls back to the
            	// all-cameras label with an empty tag; onGroupSelected compares against this tag.
            	String groupId = PreferenceStore.open(getApplicationContext(), "GeneralInfo")
            			.getString("GroupId", "");
            	if(!TextUtils.isEmpty(groupId)){
            		DeviceOrderGroup dog = CameraGroupDao.getGroupById(getContentResolver(), groupId);
            		if(dog != null){
            			groupToggle.setText(dog.getTitle());
            			groupToggle.setTag(dog.getGroupId());
            		}else {
            			String allCameras = getString(R.string.group_dialog_all_camera);
            			groupToggle.setText(allCameras);
            			groupToggle.setTag("");
            		}
            	}else {
            		String allCameras = getString(R.string.group_dialog_all_camera);
            		groupToggle.setText(allCameras);
            		groupToggle.setTag("");
            	}
            	
            	groupToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						IPCamApplication.getTracker().trackEvent("1_Main_List_Group");
						if(isChecked){
                            // Each open reloads groups from the database and merges them before
                            // the adapter refreshes; a null result keeps the previous list.
                            ArrayList<DeviceOrderGroup> dogs = CameraGroupDao.getAllGroups(getContentResolver());
							if(dogs != null){
								mergeGroups(dogs);
								groupAdapter.notifyDataSetChanged();
							}
							// The dialog is shown first and only then positioned and given its
							// content view by positionGroupDialog.
							groupDialog.show();
							// The list is capped at 80% of the display height; for example, a 1920
							// px tall display gives 1536 px.
							int maxHeight = (int)(getWindowManager().getDefaultDisplay().getHeight() * 0.8);
							positionGroupDialog(groupDialog, groupListView, maxHeight);	
						}else {
							groupDialog.dismiss();
						}
					}
				});
            }
		}
    }
    
    /**
     * With showMyPlace, the list holds page entries only: my place, optional device manage and
     * face manage, account, about and optional help and feedback, for up to 6 entries. Otherwise
     * entries alternate with STR_LINE. Example: no face recognition and hideSwitchListItem true
     * gives my cameras, line, switch, line, account, line, about, line, for 8 entries.
     */
    private void initMenuItems()
    {
        if (AppConfig.showMyPlace) {
            menuItems.add(STR_MY_PLACE);
            if(AppConfig.supportDeviceManage) {
                menuItems.add(STR_DEVICE_MANAGE);
            }
            if(AppConfig.supportFaceRecognition)
            {
                menuItems.add(STR_FACE_MANAGE);
            }
            menuItems.add(STR_ACCOUNT);
            menuItems.add(STR_ABOUT);
            if(AppConfig.supportHelpFeedback) {
                menuItems.add(STR_HELP_AND_FEEDBACK);
            }
            return;
        }
        menuItems.add(STR_MY_CAMERAS);
        menuItems.add(STR_LINE);
        if(AppConfig.supportFaceRecognition)
        {
            menuItems.add(STR_SWITCH_LIST);
            menuItems.add(STR_LINE);
            menuItems.add(STR_FACE_MANAGE);
            menuItems.add(STR_LINE);
        }
        menuItems.add(STR_SWITCH_LIST);
        menuItems.add(STR_LINE);
        menuItems.add(STR_ACCOUNT);
        menuItems.add(STR_LINE);
  
        if(!AppConfig.hideSwitchListItem)
        {
            menuItems.add(STR_SWITCH_LIST);
            menuItems.add(STR_LINE);
        }
        menuItems.add(STR_ABOUT);
        menuItems.add(STR_LINE);
    }
    
    /**
     * All page fragments are created up front but only the camera list is added; the others come
     * in through onAttached. Setting currentFragment here means later navigation has a current
     * page from the start.
     */
    private void initFragments()
    {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        
        myCamerasFragment = new MyCamerasFragment();
        
        aboutFragment = new AboutFragment();
        accountFragment = new AccountFragment();
        faceManagerFragment = new FaceManagerFragment();
        deviceManageFragment = new DeviceManageFragment();
        helpFeedbackFragment = new HelpFeedbackFragment();

        ft.add(R.id.main_content, myCamerasFragment);
        currentFragment = myCamerasFragment;
        ft.commit();
    }

    @Override
    public void onAttached(BaseFragment fragment){
        // Attaching the page that is already current does nothing. MyCamerasFragment is never
        // passed to ft.remove or detached, so it stays in place under the other pages.
        if(currentFragment == null || !currentFragment.equals(fragment)){
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if(currentFragment != null && !(currentFragment instanceof MyCamerasFragment)){
                ft.remove(currentFragment);
                // The outgoing page is given false as the second detachListener argument, while
                // navigateTo passes true when going back to the camera list.
                currentFragment.detachListener(this, false);
            }
            ft.add(R.id.main_content, fragment);
            
            ft.commit();
            currentFragment = fragment;
            updateTopBar(currentFragment);
            // The top bar and the page-specific buttons follow the new page after the transaction
            // is committed.
            updateViewsForPage(currentFragment.getPageName());
        }
    }
    
    @Override
    public void onDetached(BaseFragment fragment){
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // When the camera list is already current, only the top bar and page views are refreshed;
        // otherwise the current page is passed to ft.remove and the camera list becomes current again.
        if(!(currentFragment instanceof MyCamerasFragment)){
            ft.remove(currentFragment);
            ft.commit();

            // The camera list becomes current again and the drawer adapter is refreshed, so the
            // drawer follows the page change.
            currentFragment = myCamerasFragment;
            ((BaseAdapter)leftList.getAdapter()).notifyDataSetChanged();
        }
        updateTopBar(currentFragment);
        updateViewsForPage(currentFragment.getPageName());
    }
    
    /**
     * Does nothing when type equals the current page's name. My cameras and my place ask the
     * current page to detach; each other known page is asked to attach with this activity as
     * listener, and personal settings maps to the account page. Any other entry only refreshes the
     * drawer adapter.
     */
    public void navigateTo(String type)
    {
        if(currentFragment == null || !type.equals(currentFragment.getPageName()))
        {
            if(type.equals(STR_MY_CAMERAS))
            {
                currentFragment.detachListener(this, true);
            }else if(type.equals(STR_MY_PLACE))
            {
                currentFragment.detachListener(this, true);
            }else if(type.equals(STR_ACCOUNT) 
                    || type.equals(STR_PERSONAL_SETTINGS))
            {
                accountFragment.attachListener(this);
            }else if(type.equals(STR_ABOUT))
            {
                aboutFragment.attachListener(this);
            }else if(type.equals(STR_FACE_MANAGE))
            {
                // Opening face management stores false for the "show new" preference before the
                // page attaches.
                PreferenceStore.open(getApplicationContext(), "GeneralInfo")
                				.putBoolean("com.loosafe17see.ali.FaceRecognitionShowNew", false)
                				.commit();
                faceManagerFragment.attachListener(this);
            }else if(type.equals(STR_DEVICE_MANAGE))
            {
                deviceManageFragment.attachListener(this);
            }else if(type.equals(STR_HELP_AND_FEEDBACK)){
                helpFeedbackFragment.attachListener(this);
                // The first visit to help and feedback clears the stored flag, so
                // updateSettingsIcon shows the plain icon on later launches too.
                if(firstShowFeedbackMenu){
                    if(settingsButton != null){
                        settingsButton.setBackgroundResource(R.drawable.home_drawer);
                    }
                    firstShowFeedbackMenu = false;
                    PreferenceStore.open(getApplicationContext(),"GeneralInfo")
                    		.putBoolean("FirstShowFeedbackMenu", firstShowFeedbackMenu)
                    		.commit();
                }
                settingsButton.setBackgroundResource(R.drawable.home_drawer);
            }
            
            ((DrawerItemAdapter) leftList.getAdapter())
                    .notifyDataSetChanged();
        }
    }

    public void setToolbarTitle(String title)
    {
        this.titleView.setText(title);
    }

    /** The drawer button's icon; a web page shows a back arrow there while it can go back. */
    public void setNavigationIcon(int resId)
    {
        settingsButton.setBackgroundResource(resId);
    }
    
    View settingsView;
    /**
     * Its tag holds the selected group id, or an empty string for all cameras; onGroupSelected and
     * the dialog's item click both set it.
     */
    ToggleButton groupToggle;
    ListView groupListView;
    /**
     * Kept in memory across dialog opens and reconciled with the database by mergeGroups each time
     * the dialog opens.
     */
    List<DeviceOrderGroup> groupList;
    Dialog groupDialog;
    private View groupDialogView;
    GroupDialogAdapter groupAdapter;
    
    /**
     * The camera list page hides the title and shows the group header. Any other page shows its
     * title, hides the group header and, with showMyPlace, hides the scene and linkage views.
     */
    private void updateTopBar(BaseFragment currentFragment)
    {
        if(currentFragment instanceof MyCamerasFragment)
        {
            if (AppConfig.showMyPlace) {
                titleView.setVisibility(View.GONE);
            }else {
                titleView.setVisibility(View.GONE);
            }
            if(AppConfig.supportCameraGroup) {
            	findViewById(R.id.main_ll_group_title).setVisibility(View.VISIBLE);
            }
        }else
        {
            titleView.setVisibility(View.VISIBLE);
            Object title = currentFragment.getTitle();
            // getTitle returns an Object. A value that parses as an int is used as a string
            // resource id; anything else is shown as text. Example: "Account" throws
            // NumberFormatException and is shown as is; 12345 with no such resource throws a
            // resource lookup exception, which is also caught, so "12345" is shown.
            try
            {
                titleView.setText(Integer.parseInt(String.valueOf(title)));
            }catch(Exception e)
            {
                titleView.setText(String.valueOf(title));
            }
            if(AppConfig.supportCameraGroup) {
            	findViewById(R.id.main_ll_group_title).setVisibility(View.GONE);
            }
            if (AppConfig.showMyPlace) {
                if(currentFragment instanceof DeviceManageFragment)
                {
                    DeviceManageFragment deviceManageFragment = (DeviceManageFragment) currentFragment;
                    // The device manage page is handed the listener below each time it becomes
                    // current.
                    deviceManageFragment.onDeviceChanged(deviceChangeListener);

                    findViewById(R.id.main_ll_scene).setVisibility(View.GONE);
                    sceneToggle.setVisibility(View.GONE);
                }else {
                    sceneToggle.setVisibility(View.GONE);
                    findViewById(R.id.main_rl_linkage).setVisibility(View.GONE);
                }
            }

        }
        
        
    }
    /**
     * An anonymous class with an empty body compiles only because DeviceChangeListener has no
     * abstract methods, so this listener adds no behaviour of its own.
     */
    private DeviceChangeListener deviceChangeListener = new DeviceChangeListener() {
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first closes an open drawer, then lets the current page use it through
        // dispatchKeyEvent, and only then falls through to the default Activity handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(drawerLayout.isDrawerOpen(leftDrawer))
            {
                drawerLayout.closeDrawer(leftDrawer);
                return true;
            }else if(currentFragment != null && currentFragment.dispatchKeyEvent(keyCode, event))
            {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        // Every key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    
    //界面跳转
    @Override
    public void startActivity(Intent intent){
        // Every launch through this activity marks launchingActivity, so onPause does not set
        // appInBackground, and takes the camera page out of edit mode first.
        Logger.log(TAG, "vvvvvvvvvvvvv");
        launchingActivity = true;
        myCamerasFragment.setEditing(false);
        super.startActivity(intent);
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode){
        Logger.log(TAG, "vvvvvvvvvvvv 22222222222 v");
        // Same bookkeeping as startActivity; openCameraGroupActivity launches through here with
        // requestGroup.
        launchingActivity = true;
        myCamerasFragment.setEditing(false);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        return super.onCreateDialog(id);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PermissionUtils.allGranted(grantResults)) {
            // Nothing to do when all permissions are granted
        }

        // Results are passed to super whatever was granted; the all-granted branch does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    private void saveFirstShowFlag(Context context, boolean value) {
        // A null store from open is skipped, so nothing is written in that case.
        PreferenceStore helper = PreferenceStore.open(context, "GeneralInfo");
        if(helper != null)
        {            
            helper.putBoolean("com.loosafe17see.ali.FirstShow", value);
            helper.commit();
        }
    }

    /**
     * The multi-player view shows only on the camera list page when the feature is on, the
     * fragment exists and hardware AVC decoding is supported. The add-device view shows on the
     * camera list and device manage pages; page names are compared ignoring case.
     */
    private void updateViewsForPage(String page)
    {
        // Set multiple player visible or gone
        if (AppConfig.supportMultiPlayer && STR_MY_CAMERAS.equalsIgnoreCase(page)
                && myCamerasFragment != null && myCamerasFragment.getCameraCount()>=0
                && PlayerUtils.isAvcHwDecodeSupported()) {
            multiPlayerView.setVisibility(View.VISIBLE);
        }else {
            // The null check covers calls made before multiPlayerView is assigned.
            if (multiPlayerView != null) {
                multiPlayerView.setVisibility(View.GONE);
            }
        }

        if (STR_MY_CAMERAS.equalsIgnoreCase(page) || STR_DEVICE_MANAGE.equalsIgnoreCase(page)) {
            findViewById(R.id.rl_add_iot).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.rl_add_iot).setVisibility(View.GONE);
        }
    }

    /**
     * Handles device events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        // Only types 2, 3 and 6 are acted on. 2 refreshes the page views, 3 reapplies the group id
        // held by CameraGroupManager, and 6 defers device management to onResume; every other type
        // is ignored.
        switch (event.getType()) {
            case 2:
                updateViewsForPage(currentFragment.getPageName());
                break;
            case 3:
            {
                // When no group row matches this id, the lookup gives null and onGroupSelected
                // falls back to all cameras.
                String groupId = CameraGroupManager.getGroupId(getApplicationContext());
                onGroupSelected(CameraGroupDao.getGroupById(getContentResolver(), groupId));
                break;
            }
            case 6:
                pendingDeviceManage = true;
                break;
            default:
                break;
        }
    }

    /**
     * Reconciles groupList with database rows by title, ignoring case. A match copies the id and
     * order JSON into the existing entry, a new title is appended, and when counts differ, entries
     * missing from the database are removed. Example: local [A, B] and database [a, C]: A takes
     * a's id, C is appended giving [A, B, C], 3 differs from 2, and B is removed, leaving [A, C].
     */
    private void mergeGroups(List<DeviceOrderGroup> dogs) {
		for(DeviceOrderGroup dg : dogs){
			boolean exist = false;
			for (DeviceOrderGroup eg : groupList) {
				if(dg.getTitle().equalsIgnoreCase(eg.getTitle())){
					eg.setGroupId(dg.getGroupId());
					eg.setOrderJson(dg.updateOrderJson());
					exist = true;
					break;
				}
			}
			if(!exist){
				groupList.add(dg);
			}
		}
		if(groupList.size() != dogs.size()){
			List temp = new ArrayList();
			for (DeviceOrderGroup eg : groupList) {
				boolean have = false;
				for(DeviceOrderGroup dg : dogs){
					if(dg.getTitle().equalsIgnoreCase(eg.getTitle())){
						have = true;
						break;
					}
				}
				if(!have){
					temp.add(eg);
				}
			}
			groupList.removeAll(temp);
		}
	}
    
	/**
	 * "add" or "edit" is passed as groupOperationType; the result comes back under requestGroup to
	 * onActivityResult.
	 */
	private void openCameraGroupActivity(String groupOperationType){
		Intent groupIntent = new Intent();
		groupIntent.putExtra("groupOperationType", groupOperationType);
		groupIntent.setClass(this, CameraGroupActivity.class);
		startActivityForResult(groupIntent, requestGroup);
	}
	
	/**
	 * Adds up the heights of all rows, each built fresh through getView with no recycled view and
	 * measured with UNSPECIFIED specs. It returns 0 when there is no adapter or no rows, and the
	 * cost grows with the row count.
	 */
	private int measureListHeight(ListView listView){
		int totalHeight = 0;
		ListAdapter adapter = listView.getAdapter();
		if(adapter != null){
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		return totalHeight;
	}
	/**
	 * The dialog is pinned to the top and moved down by the top bar's height, so it opens just
	 * below the bar. The list is capped at maxHeight when its rows are taller. Example: rows of
	 * 2000 px with maxHeight 1536 fix the list at 1536; rows of 600 px use wrap content.
	 */
	private void positionGroupDialog(Dialog dialog, ListView listView, int maxHeight) {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		lp.y = findViewById(R.id.main_rl_top_bar).getHeight();
		dialogWindow.setAttributes(lp);
		
		android.view.ViewGroup.LayoutParams listParams = listView.getLayoutParams();
		int listHeight = measureListHeight(listView);
		if(listHeight > maxHeight){
			listParams.height = maxHeight;
		}else {
			listParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		listView.setLayoutParams(listParams);
		// The content view is full display width and wraps its height, so the list height set
		// above decides the dialog's height.
		dialog.setContentView(groupDialogView, new RelativeLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), android.view.ViewGroup.LayoutParams.WRAP_CONTENT));	
	}
	
	/**
	 * A null group resets the toggle to all cameras and filters with an empty id. Otherwise it
	 * acts only when the group's id equals the toggle's current tag, refreshing the label and
	 * reapplying that filter. Example: tag "g1" with a group whose id is "g2" changes nothing.
	 */
	private void onGroupSelected(DeviceOrderGroup dog){
		if(dog == null) {
			String allCameras = getString(R.string.group_dialog_all_camera);
			groupToggle.setText(allCameras);
			groupToggle.setChecked(false);
			if(myCamerasFragment != null){
				myCamerasFragment.filterCameras("");
			}
        } else if (dog.getGroupId().equals(groupToggle.getTag())) {
            String groupId = dog.getGroupId();
			groupToggle.setText(dog.getTitle());
			groupToggle.setChecked(false);
			if(myCamerasFragment != null){
				myCamerasFragment.filterCameras(groupId);
			}
        }
	}
}
