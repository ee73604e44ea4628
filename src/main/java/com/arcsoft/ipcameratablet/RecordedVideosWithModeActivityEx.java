/*
 * Shows one camera's recorded videos in a set of tabbed pages and handles the DVR plan purchase
 * prompts that go with them. onCreate reads the device identity from intent extras, builds the
 * views and pages, and applies or fetches the DVR service id. For cloud devices, it also clears
 * the local record store and starts a cloud load. Results come back as broadcasts, and the
 * receiver refreshes the pages that belong to this macId. Async callbacks post numbered messages
 * to the handler so page work, dialogs and toasts run there. The finishing and destroyed flags,
 * currentPage, and the static RecordedVideosPage flags are shared across all these paths.
 */
package com.arcsoft.ipcameratablet;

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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceNameListener;
import com.arcsoft.closeli.LoadingDialog;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudVideoLoader;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.DeviceInfoCallback;
import com.arcsoft.closeli.purchase.DeviceInfoTask;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.ui.TopMultiSelectMenuBar;
import com.arcsoft.closeli.ui.VideoActionListener;
import com.arcsoft.closeli.utils.ActivityCleaner;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.viewpagerindicator.UnderlineTabPageIndicator;
import com.arcsoft.closeli.widget.CancelableViewPager;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.query.RecordVideoQuery;
import com.arcsoft.ipcameratablet.recordedvideos.DvrServiceInfoCallback;
import com.arcsoft.ipcameratablet.recordedvideos.DvrServiceInfoLoader;
import com.arcsoft.ipcameratablet.recordedvideos.RecordedVideosPage;
import com.arcsoft.ipcameratablet.recordedvideos.VideoCalendarMenu;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.List;

public class RecordedVideosWithModeActivityEx extends BaseSettingActivity implements View.OnTouchListener {
	static final String logTag = RecordedVideosWithModeActivityEx.class.getSimpleName();
	List<RecordedVideosPage> pages;
	CancelableViewPager viewPager;
	RecordedVideosPagerAdapter pageAdapter;
	UnderlineTabPageIndicator tabIndicator;
	Context context;
	TopMultiSelectMenuBar selectMenuBar;
	/**
	 * These defaults are replaced in onCreate by intent extras, so they hold whatever the
	 * launching intent supplied.
	 */
	String srcId = "";
	String macId = "";
	String did = "";
	String deviceName = "";
	/**
	 * -1 means the intent carried no id, so checkPurchase fetches it with DeviceInfoTask; 0 makes
	 * the subscribe dialog appear.
	 */
	int dvrServiceId = -1;
	private LoadingDialog loadingDialog;
	private ProgressDialog progressDialog = null;
	boolean isCloud = false;
	private CameraDevice cameraDevice;
	/**
	 * Set in onCreate only when the timestamp extra is positive; cleared by the checknew broadcast
	 * and in onDestroy, which stops the timed cloud reloads.
	 */
	boolean hasTimestamp = false;
	private DeviceNameListener deviceNameListener;
	long timestamp = -1;
	/**
	 * Set once the activity starts finishing so finish runs only once; the receiver and the device
	 * info callback then ignore further events.
	 */
	boolean finishing = false;
	/**
	 * Index into pages that the handler, the receiver and the calendar buttons use to pick the
	 * page they act on; initPages sets it to 0.
	 */
	int currentPage = 0;
	private boolean fromPlayer = false;
	DeviceInfoTask deviceInfoTask = null;
	/**
	 * Read by the purchase info callback so a load that returns after onDestroy leaves the fields
	 * alone.
	 */
	private boolean destroyed = false;
	
	/**
	 * Funnels async results onto this handler: message 1 refreshes the current page, 2 ends a
	 * purchase info load, and 3 applies a fetched DVR service id. Returning false only means the
	 * Handler's own default handleMessage also runs.
	 */
	Handler handler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Passes the page's service type from resolveServiceType so the refresh matches
				// the tab's video type.
				pages.get(currentPage).refreshItem(resolveServiceType(currentPage));
				break;

			case 2:
				dismissProgress();
				// arg1 is 1 or -1 as set in onPurchase, so any value other than 1 counts as a
				// failed load.
				boolean success = msg.arg1 == 1;
				if (success) {
					// openPurchasePage still toasts the failure message when the loaded service
					// list is null or empty.
					openPurchasePage();
				} else {
					Logger.info(logTag, "just test a bug 11111111111111111");
					DeviceUtils.showToast(context,String.format(context.getString(R.string.record_page_get_dvr_plan_failed_et),DeviceUtils.getAppName(context)));
				}
				break;
			case 3:
				// Same steps as the known-id branch of checkPurchase, run here after the
				// DeviceInfoTask callback has stored dvrServiceId.
				for (RecordedVideosPage page : pages) {
					page.startPurchase(dvrServiceId);
				}
				if (dvrServiceId == 0) {
					showSubscribeDialog();
				}

				break;
			default:
				break;
			}
			return false;
		}
	});
	
	VideoActionListener actionListener = new VideoActionListener(){
		
		@Override
		public void onProgress(boolean show, int messageId) {
			if (show)
				showProgress(null, getString(messageId),false);
			else
				dismissProgress();
		}

		@Override
		public void onPurchase() {
			// This dialog stays up until message 2 is handled, which dismisses it whatever the
			// load result.
			showProgress(null, getString(R.string.common_loading_msg), false); 
			new DvrServiceInfoLoader(macId, did, new DvrServiceInfoCallback(){

				@Override
				public void onLoaded(boolean success, DeviceInfo dvrInfo, ServicePurInfo dvrService, List<ServicePurInfo> purchasableServices) {
					// This activity sets its own destroyed flag in onDestroy, so a load that
					// finishes after the screen is gone neither touches the fields nor posts
					// message 2.
					if (!RecordedVideosWithModeActivityEx.this.destroyed) {
						// Both fields are stored before the message is sent, so openPurchasePage
						// reads the freshly loaded list.
						servicePurInfo = dvrService;
						servicePurInfos = purchasableServices;
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = success ? 1 : -1;
						handler.sendMessage(msg);
					}
				}
				
			}).load();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_recorded_videos_with_mode);
		// The flag is static and onDestroy sets it true, so each new instance must reset it before
		// its pages run.
		RecordedVideosPage.storageRetryDisabled = false;
		overridePendingTransition(0, 0);

		context = this;
		srcId = (String) getIntent().getCharSequenceExtra("com.loosafe17see.ali.src");
		isCloud = getIntent().getBooleanExtra("com.loosafe17see.ali.iscloud", false);
		fromPlayer = getIntent().getBooleanExtra("com.loosafe17see.ali.fromplayer", false);
		macId = (String) getIntent().getCharSequenceExtra("com.loosafe17see.ali.macid");
		did = (String) getIntent().getCharSequenceExtra("com.loosafe17see.ali.did");
		deviceName = (String) getIntent().getCharSequenceExtra("com.loosafe17see.ali.devicename");
		dvrServiceId = getIntent().getIntExtra("com.loosafe17see.ali.dvrserviceid", -1);
		timestamp = getIntent().getLongExtra("com.loosafe17see.ali.timestamp", -1);
		// A missing extra yields -1, so hasTimestamp is false; a positive value such as 1000 makes
		// it true.
		hasTimestamp = timestamp > 0;

		cameraDevice = CameraManager.getInstance().getCameraInfo(srcId);
		if (isCloud) {
			RecordedVideosPage.loading = true;
			// Posted rather than run inline, so it runs after onCreate has built the pages. It
			// clears the stored records, starts the cloud load whose outcome arrives as completed
			// or failed broadcasts, and shows the loading dialog until one arrives.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					RecordVideoQuery.deleteAllRecords(context);
					CloudVideoLoader.load(context, macId, null);
					showProgress(null, getString(R.string.common_loading_msg),false);
				}
			});
		}
		initViews();
		initPages();
		// Guarantees servicePurInfo is non-null, with service id -1, before any purchase load
		// replaces it.
		initDefaultPurchaseInfo();
		checkPurchase();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.loosafe17see.ali.videochanged");
		intentFilter.addAction("com.loosafe17see.ali.videocompleted");
		intentFilter.addAction("com.loosafe17see.ali.videofailed");
		intentFilter.addAction("com.loosafe17see.ali.videodatechange");
		intentFilter.addAction("com.loosafe17see.ali.checknew");
		intentFilter.addAction("recordedvideo.statuschanged");
		// Registered with the activity context and unregistered in onDestroy; both calls must stay
		// paired.
		context.registerReceiver(receiver, intentFilter);
	}

	/**
	 * Fills only a null field, so a service already loaded by onPurchase is never overwritten.
	 */
	private void initDefaultPurchaseInfo() {
		if (servicePurInfo == null) {
			servicePurInfo = new ServicePurInfo();
			servicePurInfo.iServiceID = -1;
			servicePurInfo.dPrice = 0;
			servicePurInfo.sServiceName = " ";
			servicePurInfo.sProductId = " ";
		}
	}
	
	@Override
    protected void onStart() {
        super.onStart();
     
    }

	@Override
	public void onBackPressed() {
		// The first back press closes a visible multi-select bar; only a later press finishes the
		// activity.
		if(selectMenuBar != null && selectMenuBar.isBarVisible()){
			selectMenuBar.hideBar();
		} else {
			if (!finishing) {
				finishing = true;
				finish();
			}
		}
	}

	/**
	 * Does nothing unless both purchase switches are on and the camera allows purchase; an unknown
	 * camera (null) is treated as allowed. A known id is applied to every page at once; otherwise
	 * the id is fetched and applied through message 3.
	 */
	private void checkPurchase() {
		if (AppConfig.purchaseEnabled) {
			if (AppConfig.dvrPurchaseEnabled) {
				CameraDevice cameraDevice = CameraManager.getInstance()
						.getCameraInfo(srcId);
				if (cameraDevice == null || cameraDevice.allowPurchase()) {
					if (dvrServiceId != -1) {
						for (RecordedVideosPage page : pages) {
							page.startPurchase(dvrServiceId);
						}
						if (dvrServiceId == 0) {
							showSubscribeDialog();
						}
					} else {
						deviceInfoTask = new DeviceInfoTask(did,
								new DeviceInfoCallback() {

									@Override
									public void onDeviceInfo(DeviceInfo dvrInfo) {
										if (!finishing) {
											// The fetched id is stored before message 3 is sent,
											// because the handler reads the field rather than the
											// message.
											dvrServiceId = dvrInfo.iServiceID;
											handler.sendEmptyMessage(3);
										}
									}
						});
						deviceInfoTask.execute();
					}

				}
			}
		}
	}
	
	public void showSubscribeDialog() {
		// Below Honeycomb the dialog is skipped while the activity is not resumed; on newer
		// versions only the purchase checks below decide.
		if (!isResumed() && DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		if (AppConfig.purchaseEnabled) {
			if (AppConfig.dvrPurchaseEnabled) {
				CameraDevice cameraDevice = CameraManager.getInstance()
						.getCameraInfo(srcId);
				// Repeats the gating from checkPurchase because this method is public and also
				// runs from message 3.
				if (cameraDevice == null || cameraDevice.allowPurchase()) {
					AlertDialog dialog=CompatUtils.createDialogBuilder(context).
							setTitle(context.getResources().getString(R.string.common_bummer))
							.setMessage(
									String.format(
											context.getResources()
													.getString(
															R.string.record_page_new_dvr_ed),
											DeviceUtils.getAppName(context)))
							.setNegativeButton(R.string.common_btn_cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(
									R.string.record_page_dvr_subscribe_ed,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (actionListener != null) {
												// Subscribing starts the service info load in
												// onPurchase, which ends in message 2 and possibly
												// the purchase screen.
												actionListener.onPurchase();
											}
											dialog.dismiss();
										}
									})
							.create();
					// Not cancelable, so the user must choose one of the two buttons to close it.
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		}
	}

	
	/**
	 * Opens the plan purchase screen only when the last load returned at least one purchasable
	 * service. The src extra is filled with macId here, not srcId.
	 */
	final void openPurchasePage() {
		if (servicePurInfos != null && servicePurInfos.size() != 0) {
			Intent intent = new Intent();
			intent.setClass(context, HemuDVRPlanPurchaseActivity.class);
			intent.putExtra("com.loosafe17see.ali.src", macId);
			intent.putExtra("com.loosafe17see.ali.did", did);
			context.startActivity(intent);
		} else {
			Logger.info(logTag, "just test a bug 22222222222222222");
			DeviceUtils.showToast(context,String.format(context.getString(R.string.record_page_get_dvr_plan_failed_et),DeviceUtils.getAppName(context)));
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void initViews() {
		// Must be created before initPages, which hands this bar to every page it builds.
		selectMenuBar = new TopMultiSelectMenuBar(this, macId);
		loadingDialog = new LoadingDialog(context, srcId);
		final TextView tvTitle = (TextView) findViewById(R.id.recorded_video_tv_title);
		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!finishing) {
					finishing = true;
					finish();
				}
			}
		});
		tvTitle.setText(deviceName);
		tvTitle.setVisibility(View.VISIBLE);
		deviceNameListener = new DeviceNameListener() {
			@Override
			public void onDeviceChanged(String macIdOfChanged, String deviceNow) {
				// A change reported for the same macId is ignored; a different one is adopted as
				// this screen's macId, and all pages are refreshed.
				if (macId.equals(macIdOfChanged))
					return;
				macId = macIdOfChanged;
				TextView tvTitle = (TextView) findViewById(R.id.camera_name);
				tvTitle.setText(deviceNow);
				pageAdapter.refreshPages();
			}
		};
		
		// The calendar controls are hidden, but their click handlers are still attached below.
		findViewById(R.id.divided_line).setVisibility(View.GONE);
		findViewById(R.id.calendar).setVisibility(View.GONE);
		findViewById(R.id.calendar).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ArrayList<RecordVideoInfo> videos = pages.get(currentPage).getSelectedVideos();
				// Builds the menu for the current tab's service type, anchored at the current
				// time, with the page's selected videos.
				VideoCalendarMenu calendarMenu = new VideoCalendarMenu(context, srcId, macId,deviceName, resolveServiceType(currentPage), System.currentTimeMillis(), videos);
				calendarMenu.show(v);
			}
		});

		findViewById(R.id.recorded_video_ib_calendar).setVisibility(View.GONE);
		findViewById(R.id.recorded_video_ib_calendar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExpandableListGridView dateList = (ExpandableListGridView)pages.get(currentPage).getPageView().findViewById(R.id.video_date_list);
				// Jumps the current page's date list to its first group.
				dateList.setSelectedGroup(0);
			}
		});
	}
	
	// maps a tab index to the video type shown on that tab
	final int resolveServiceType(int index){
		// With neither extra tab enabled there is only one page, and every index maps to 2. With
		// tabs enabled the mapping follows the order used in initPages. For example, with sharing
		// off and normal on, the pages are -1, 2 and 1, so index 2 returns 1.
		int serviceType = 2;
		if (!AppConfig.shareTabEnabled && !AppConfig.normalTabEnabled) 
			return serviceType;
		switch(index){
		case 0:
			serviceType = -1;
			break;
		case 1:
			serviceType = 2;
			break;
		case 2:
			serviceType = AppConfig.shareTabEnabled ? 3 : 1;
			break;
		case 3:
			serviceType = 1;
			break;
		default:
			serviceType = -1;
		}
		return serviceType;
	}
	
	private void initPages() {
		viewPager = (CancelableViewPager)findViewById(R.id.vPager);
    	tabIndicator = (UnderlineTabPageIndicator)findViewById(R.id.icontitle);
    	tabIndicator.setDrawLine(false);
    	pages = new ArrayList<RecordedVideosPage>();
    	
    	// Page order here must stay in step with resolveServiceType, which maps indexes to the
    	// same service types.
    	if(!AppConfig.shareTabEnabled && !AppConfig.normalTabEnabled){
    		tabIndicator.setVisibility(View.GONE);
    		findViewById(R.id.icontitle_bg).setVisibility(View.GONE);
    	} else {
    		pages.add(new RecordedVideosPage(this, -1, selectMenuBar, actionListener));
    	}
    	
    	pages.add(new RecordedVideosPage(this, 2, selectMenuBar, actionListener));
    	
    	if (AppConfig.shareTabEnabled) {
    		pages.add(new RecordedVideosPage(this, 3, selectMenuBar, actionListener));
		}
    	
    	if (AppConfig.normalTabEnabled){
    		pages.add(new RecordedVideosPage(this, 1, selectMenuBar, actionListener));
    	}
    	
    	pageAdapter = new RecordedVideosPagerAdapter(this, pages);
    	viewPager.setOnTouchListener(this);
    	viewPager.setAdapter(pageAdapter);
    	// Both branches start on page 0; the tab indicator is wired to the pager only when it is
    	// visible.
    	if(!AppConfig.shareTabEnabled && !AppConfig.normalTabEnabled){
    		viewPager.setCurrentItem(0);
    		currentPage = 0;
    	}else{
    		tabIndicator.setViewPager(viewPager);
    		tabIndicator.setOnPageChangeListener(new RecordedVideosPageChangeListener(this));
    		viewPager.setCurrentItem(0);
    		currentPage = 0;
    	}
	}
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch to the pager's own handling.
		return false;
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Once finishing is set, every broadcast is dropped.
			if (finishing)
				return;
			String action = intent.getAction();
			boolean resetViewStatus = false;
			// While the multi-select bar is visible, the changed, completed, failed and checknew
			// broadcasts do not refresh the pages, so the user's selection survives.
			if(selectMenuBar != null && selectMenuBar.isBarVisible()){
				resetViewStatus = true;
			}
			if (action.equals("com.loosafe17see.ali.videochanged")) {
				dismissProgress();
				String macId = intent.getStringExtra("com.loosafe17see.ali.devid");
				// Acts only on broadcasts about this screen's device.
				if (RecordedVideosWithModeActivityEx.this.macId.equals(macId)	&& !resetViewStatus) { 
					// Refreshes only outside edit mode, yet always leaves edit mode afterward.
					if (!pages.get(currentPage).isEditMode()){
						pageAdapter.refreshPages();
					}
					pages.get(currentPage).setEditMode(false);
				}
			} else if (action.equals("com.loosafe17see.ali.videocompleted")) {
				dismissProgress();
				String macId = intent.getStringExtra("com.loosafe17see.ali.devid");
				if(RecordedVideosWithModeActivityEx.this.macId.equals(macId) && !resetViewStatus) {
					pageAdapter.refreshPages();
					RecordedVideosPage.loading = false;
				}
				// In cloud mode with a timestamp, each completion schedules another full reload 5
				// seconds later. That reload produces another completion, so the cycle repeats
				// until hasTimestamp is cleared, finishing is set, or onDestroy removes the
				// pending callbacks.
				if(hasTimestamp && isCloud){
					RecordedVideosPage.loading = true;
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (!finishing) {
								RecordVideoQuery.deleteAllRecords(RecordedVideosWithModeActivityEx.this.context);
								CloudVideoLoader.load(getApplicationContext(), RecordedVideosWithModeActivityEx.this.macId, null, timestamp);
							}
						}
					}, 5000); // Reload videos in 5 seconds
				}
			} else if (action.equals("com.loosafe17see.ali.videofailed")) {
				dismissProgress();
				String macId = intent.getStringExtra("com.loosafe17see.ali.devid");
				if(RecordedVideosWithModeActivityEx.this.macId.equals(macId) && !resetViewStatus){
					pageAdapter.refreshPages();
					RecordedVideosPage.loading = false;
					DeviceUtils.showToast(RecordedVideosWithModeActivityEx.this.context, RecordedVideosWithModeActivityEx.this.context.getResources().getString(R.string.record_page_cant_retrieve_info_et));
				}
			} else if (action.equals("com.loosafe17see.ali.videodatechange")) { 
				// A missing position selects group 0.
				int position = intent.getIntExtra("com.loosafe17see.ali.grouppos", 0);
				RecordedVideosPage currpage = pages.get(currentPage);
				ExpandableListGridView xListView = (ExpandableListGridView)currpage.getPageView().findViewById(R.id.video_date_list);
				xListView.setSelectedGroup(position);
			} else if(action.equals("recordedvideo.statuschanged")){
				boolean openstatus = intent.getBooleanExtra("openstatus", false);
				// While the status extra is true, swiping and tab switching are both disabled.
				viewPager.setCanScroll(!openstatus);
				tabIndicator.setEnabled(!openstatus);
			} else if (action.equals("com.loosafe17see.ali.checknew")) { 
				String macId = intent.getStringExtra("com.loosafe17see.ali.devid");
				// Any checknew broadcast stops the timed reload cycle, even one for another
				// device; refreshing also requires the activity to be resumed.
				hasTimestamp = false;
				if (RecordedVideosWithModeActivityEx.this.macId.equals(macId)	&& !resetViewStatus && isResumed()) { 
					if (!pages.get(currentPage).isEditMode()){
						pageAdapter.refreshPages();
					}
					pages.get(currentPage).setEditMode(false);
				}
			} 
		}

	};
	
	@Override  
	protected void onDestroy() {
		// Set first so a purchase load that finishes during teardown is ignored.
		destroyed = true;
		RecordedVideosPage.storageRetryDisabled = true;
		dismissProgress();
		if (deviceInfoTask != null) {
			deviceInfoTask.cancel(true);
			deviceInfoTask = null;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		// The pager is emptied and detached from its adapter before the adapter releases its
		// pages.
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager.setAdapter(null);
		}
		if (pageAdapter != null && pages != null) {
			pageAdapter.release();
		}
		if(selectMenuBar != null){
			selectMenuBar.hideBar();
		}
		hasTimestamp = false;
		CloudVideoLoader.setLoading(false);
		unregisterReceiver(receiver);
		ActivityCleaner.release(this);
		// Drops pending messages and the delayed cloud reload, so neither runs after teardown.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	 @Override
	protected void onResume() {
		 // Pages are refreshed on every resume to pick up changes made on other screens.
		 if (pageAdapter != null)
			 pageAdapter.refreshPages();
		 TimeZoneUtils.loadCachedZones(this);
		 super.onResume();
	}
	
	final void showProgress(String title, String msg, boolean canCancel) {
		// Any dialog already showing is closed first, so at most one is held in progressDialog.
		dismissProgress();
		progressDialog = ProgressDialog.show(context, title, msg, true,
				true);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loading_anim_large));
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the first back key event, so a back press does not pass through while
				// the dialog is up.
				return (keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getRepeatCount() == 0);
			}
		});
	}
	 
	/**
	 * Can be called with no dialog showing; nulling the field lets later calls skip the dismiss.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // A canceled result does nothing; result code 1 hands the tempInfo video to the current
		 // page to share.
		 if (resultCode == RESULT_CANCELED) {
    		
     	}
     	else if (resultCode == 1){
     		RecordVideoInfo info = data.getParcelableExtra("tempInfo");
     		if (pages != null) {
				pages.get(currentPage).shareVideo(info);
			}
     	}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * Holds the placeholder from initDefaultPurchaseInfo until a purchase info load stores the
	 * real service.
	 */
	ServicePurInfo servicePurInfo = null;

	/**
	 * Starts empty, so openPurchasePage shows the failure toast until a load supplies purchasable
	 * services.
	 */
	List<ServicePurInfo> servicePurInfos = new ArrayList<ServicePurInfo>();

}
