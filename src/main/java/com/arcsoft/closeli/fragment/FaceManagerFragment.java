/*
 * Shows the registered faces for a camera source as a list, lets the user open a person or
 * register a new face, and keeps the list in step with FaceManager's records. Creating the view
 * runs loadPersonList, whose background task loads the records; refreshPersonList then merges them
 * into persons by case-insensitive person id. It also starts local image loading, photo downloads
 * and policy fetches on plain threads. Those threads post MSG_LOADED to uiHandler to redraw the
 * adapter, or MSG_RETRY a minute later to try one person again. The persons list, each item's
 * loadState and bitmap, and the isDestroyed flag are shared between the UI thread and these
 * workers.
 */
package com.arcsoft.closeli.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.AlgCloudManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.FaceItem;
import com.arcsoft.closeli.data.FaceRecord;
import com.arcsoft.closeli.data.RecordPolicy;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.face.FaceRecognitionActivity;
import com.arcsoft.closeli.face.FaceRegistrationActivity;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.DownloadFilter;
import com.arcsoft.closeli.utils.FileDownloader;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.common.BitmapUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * face recognition manager
 * 
 */
public class FaceManagerFragment extends BaseFragment {

	/**
	 * Message codes for uiHandler; MSG_FAILED is posted after a failed download but the handler
	 * takes no action on it.
	 */
	private final int MSG_FAILED = 0;
	private final int MSG_RETRY = 1;
	private final int MSG_LOADED = 2;
	/**
	 * Delay before a person whose policy came back null is fetched again, 60 * 1000 = 60000 ms.
	 */
	private final int RETRY_DELAY_MS = 60 * 1000;

	private View rootView;

	/**
	 * Application context, set in onAttach, used for intents, bitmap loading and the worker
	 * threads so they do not hold the activity itself.
	 */
	Context appContext;

	Bitmap defaultFaceBitmap;
	ArrayList<FaceItem> persons = new ArrayList<FaceItem>();
	String srcId = null;
	/**
	 * Set from the fragment arguments in onCreate; only manager mode gets click handling and the
	 * tips header.
	 */
	private boolean isManagerMode = true; // true for manager mode
	/**
	 * When true, a tap on any list row leaves the page instead of opening the person.
	 */
	boolean isBusy = false;
	/**
	 * Checked by the handler and the list task so late results are dropped once onDestroy has run;
	 * reset to false in onCreateView.
	 */
	boolean isDestroyed = false;

	private ProgressDialog progressDialog;

	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FAILED:
				break;

			// A retry repeats both the photo download and the policy fetch, but only for the one
			// person id carried in msg.obj.
			case MSG_RETRY: {
				if (isDestroyed) {
					break;
				}
				String pid = (String) msg.obj;
				downloadPhotos(pid);
				fetchPersonDetails(pid);
			}
				break;

			// Posted by the image, download and policy workers; redrawing here keeps adapter
			// updates on the UI thread.
			case MSG_LOADED:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		// Taken before super so appContext is ready for onCreate and later callbacks.
		appContext = activity.getApplicationContext();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// A type value of 0 selects manager mode; any other value, or a missing key read as 0,
			// follows the same rule.
			isManagerMode = args.getInt("com.loosafe17see.ali.FaceRecognitionType") == 0;
		}

		defaultFaceBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_person_face);
		// The source id may be null; the add button then falls back to the camera list.
		srcId = getActivity().getIntent().getStringExtra("com.loosafe17see.ali.src");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is removed in onDestroy, not onPause, so a second onResume adds it again.
		P2pManager.getInstance().addListener(cameraEventListener);
	}

	@Override
	public boolean isBackHandled() {
		exitToParent();
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event){
		// Any key event detaches the fragment and is reported as handled, so no key reaches other
		// handlers.
		detachListener(((FragmentListener) getActivity()),true);
		return true;
	}

	@Override
	public Object getTitle() {
		return R.string.left_drawer_face_manager;
	}

	@Override
	public String getPageName(){
		return "facerecognitionmanager";
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.face_recognition_manager, null);

		this.isDestroyed = false;

		initViews();
		initFooter();

		// Passing true shows the progress dialog and reports a failed load to the user.
		loadPersonList(true);
		
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 0 is shared by the person page, registration and the plan purchase page;
		// only results with the face manager action are acted on here.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if (data != null
					&& "com.loosafe17see.ali.ResultActionFaceManager".equals(data
							.getAction())) {
				String selectId = data
						.getStringExtra("com.loosafe17see.ali.personid");
				if (!TextUtils.isEmpty(selectId)) {
					for (FaceItem info : persons) {
						if (info.face.getPersonId().equalsIgnoreCase(selectId)) {
							// Clearing the bitmap and setting loadState to 0 lets downloadPhotos
							// fetch this person's photo again after the reload.
							info.bitmap = null;
							info.loadState = 0; // not loaded
							break;
						}
					}
				}

				// reload the person list
				loadPersonList(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		if (defaultFaceBitmap != null) {
			defaultFaceBitmap.recycle();
			defaultFaceBitmap = null;
		}
		dismissProgress();
		this.isDestroyed = true;
		// Cancels pending policy retries; MSG_LOADED messages already queued can still reach the
		// handler.
		uiHandler.removeMessages(MSG_RETRY);
		P2pManager.getInstance().removeListener(cameraEventListener);
		super.onDestroy();
	}

	/**
	 * Registered and removed with the P2P manager, but every callback is empty.
	 */
	private P2pListener cameraEventListener = new P2pListener() {
		@Override
		public void onDeviceStatus(String clipId) {

		}

		@Override
		public void onEvent(P2pEventType eventType, Object data) {

		}

		@Override
		public void onDeviceLost(String srcId) {

		}
	};

	/************* UI ************/

	FaceAdapter adapter;

	private void initViews() {
		adapter = new FaceAdapter(this);
		ListView lvPersons = ((ListView) rootView
				.findViewById(R.id.face_manager_lv_person));

		// header view
		if (isManagerMode) {
			lvPersons
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> l, View v,
								int position, long id) {
							// While busy, a tap on any row, header included, leaves the page.
							if (isBusy) {
								exitToParent();
							} else if (position >= lvPersons
									.getHeaderViewsCount()
									&& position < lvPersons
											.getHeaderViewsCount()
											+ adapter.getCount()) {
								FaceItem item = null;
								if (AppConfig.deviceType == DeviceType.ChangXing) {
									// Without the tips header, list positions map to adapter
									// positions one to one.
									item = adapter.getFaceInfo(position);
								} else {
									// skip the tips header
									item = adapter
											.getFaceInfo(position - 1);
								}

								if (item != null) {
									Intent intent = new Intent(appContext,
											FaceRecognitionActivity.class);
									intent.putExtra("com.loosafe17see.ali.personid",
											item.face.getPersonId());
									intent.putExtra("com.loosafe17see.ali.src",
											srcId);
									startActivityForResult(intent, 0);
								}
							}
						}
					});

			lvPersons
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View v, int position, long id) {
							// Returning true consumes long presses so they do nothing and no click
							// follows.
							return true;
						}
					});

			View faceListTipHeader = LayoutInflater.from(appContext).inflate(
					R.layout.facelist_header_tips, null);

			// The header is inflated in every case but added only for device types other than
			// ChangXing, which is why the click handler subtracts one only then.
			if (AppConfig.deviceType != DeviceType.ChangXing) {
				lvPersons.addHeaderView(faceListTipHeader);
			}
		} else {
			TextView actionButton = (TextView) rootView
					.findViewById(R.id.face_manager_tv_title);
			actionButton.setText(R.string.setting_face_recognized_people);
		}
		lvPersons.setAdapter(adapter);

		// footer
		if (AppConfig.deviceType == DeviceType.ChangXing ) {
			rootView.findViewById(R.id.tv_submin_issue).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.tv_submin_issue).setOnClickListener(
					new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
						}
					});
		}

		rootView.findViewById(R.id.rl_footer_add).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Registration is refused at 10 or more records, except on ChangXing where
						// no count limit is checked.
						ArrayList<FaceRecord> records = FaceManager.getInstance().getFaceRecords();
						if (AppConfig.deviceType != DeviceType.ChangXing
								&& records != null && records.size() >= 10) {
							showMessage(getString(R.string.face_registration_reach_max_num_ed));
						} else if (!TextUtils.isEmpty(srcId)) {
							CameraDevice cam = CameraManager.getInstance()
									.getCameraInfo(srcId);
							if (cam != null) {
								startFaceRegistration(cam);
							}
						} else {
							ArrayList<CameraDevice> cams = CameraManager
									.getInstance().getCameraList();
							// More than one camera asks the user to choose, one camera is used
							// directly, and none shows a toast.
							if (cams.size() > 1) {
								showCameraPicker();
							} else if (cams.size() == 1) {
								startFaceRegistration(cams.get(0));
							} else {
								DeviceUtils.showToast(getActivity(),
										R.string.face_registration_no_camera_et);
							}
						}
					}
				});
	}
	
	final void exitToParent() {

		detachListener((FragmentListener) getActivity(),true);
	}

	/**
	 * Merges the latest FaceManager records into persons in place, so items keep their bitmaps and
	 * load state across reloads.
	 */
	private void refreshPersonList(boolean bloadImages) {
		// add, replace
		ArrayList<FaceRecord> records = FaceManager.getInstance().getFaceRecords();

		// Matching is by person id ignoring case; a matched item takes the new record but keeps
		// the old policy, which may still be null.
		for (FaceRecord record : records) {
			boolean exists = false;

			for (FaceItem exist : persons) {
				if (exist.face.getPersonId().equalsIgnoreCase(
						record.getPersonId())) {
					exists = true;
					// replace the record, keeping its policy
					RecordPolicy policy = exist.face.getPolicy();
					exist.face = record;
					exist.face.setPolicy(policy);

					break;
				}
			}

			if (!exists) {
				persons.add(new FaceItem(record));
			}
		}

		// remove
		ArrayList<FaceItem> toBeRemove = new ArrayList<FaceItem>(
				persons.size());
		for (FaceItem exist : persons) {
			boolean keep = false;
			for (FaceRecord record : records) {
				if (exist.face.getPersonId().equalsIgnoreCase(
						record.getPersonId())) {
					keep = true;
					break;
				}
			}

			if (!keep) {
				toBeRemove.add(exist);
			}
		}
		persons.removeAll(toBeRemove);

		// The empty layout and the list are toggled so exactly one of them is visible.
		if (persons.size() > 0) {
			rootView.findViewById(R.id.face_manager_rl_no_registered)
					.setVisibility(View.GONE);
			rootView.findViewById(R.id.face_manager_lv_person).setVisibility(
					View.VISIBLE);

			adapter.notifyDataSetChanged();

			// load person photos and details
			loadFaceImages();
			// Only records whether a later policy result should trigger one quiet list reload.
			resetFaceStatus(bloadImages);
			downloadPhotos(null);
			fetchPersonDetails(null);
		} else { // show no person photos layout
			rootView.findViewById(R.id.face_manager_rl_no_registered)
					.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.face_manager_lv_person).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Checks run in order and the first match wins: busy or updating, forced update, offline, not
	 * ready, expired service, and only then registration starts.
	 */
	private void startFaceRegistration(CameraDevice cam) {
		if (cam.isDeviceBusy() || cam.isDownloadingUpdate()
				|| cam.isInstallingUpdate()) {
			showMessage(getString(R.string.homepage_updating));
		} else if (cam.canStartUpdate() && cam.isForceUpdate()) {
			showMessage(getString(R.string.update_needed));
		} else if (!cam.isOnline()) {
			// Doorbell models get their own disconnect text, chosen by a substring match on the
			// model name.
			if (cam.getModel().contains("Doorbell")) {
				showMessage(getString(R.string.homepage_camera_list_doorbell_disconnect));
			} else {
				showMessage(getString(R.string.homepage_camera_list_disconnect));
			}
		} else if (!cam.isDeviceReady()) {
			showMessage(getString(R.string.homepage_camera_list_off));
		} else if (cam.isExpired()) {
			// An expired camera is sent to the plan purchase dialog instead of registration.
			showUpgradeDialog(cam);
		} else {
			Intent intent = new Intent(appContext, FaceRegistrationActivity.class);
			intent.putExtra("com.loosafe17see.ali.src", cam.getSrcId());
			startActivityForResult(intent, 0);
		}
	}

	final void showCameraPicker() {
		AlertDialog dlg = CompatUtils.createDialogBuilder(getActivity())
				.create();
		ListView lvSelect = new ListView(appContext);
		// The dialog is dismissed before registration starts, so any error message from
		// startFaceRegistration appears on its own.
		lvSelect.setAdapter(new CameraListAdapter(this));
		lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
				dlg.dismiss();
				CameraDevice cam = ((CameraListAdapter) lvSelect
						.getAdapter()).getCameraItem(pos).getCamera();

				startFaceRegistration(cam);
			}
		});

		dlg.setView(lvSelect);
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}

	private void showMessage(String msg) {
		AlertDialog dlg = CompatUtils.createDialogBuilder(getActivity())
				.setTitle(R.string.common_uh_oh).setMessage(msg)
				.setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}

	private void showTitledMessage(String title, String msg) {
		AlertDialog dlg = CompatUtils.createDialogBuilder(getActivity())
				.setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}

	private void showUpgradeDialog(final CameraDevice cam) {
		AlertDialog mNeedPaidServiceDialog = CompatUtils
				.createDialogBuilder(getActivity())
				.setTitle(getString(R.string.common_uh_oh))
				.setMessage(
						getString(R.string.notification_need_service_ed,
								DeviceUtils.getServiceName(appContext)))
				.setNegativeButton(getString(R.string.common_btn_cancel),
						new DialogInterface.OnClickListener()

						{
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(
						getResources().getString(R.string.common_upgrade),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(appContext,
										HemuDVRPlanPurchaseActivity.class);
								intent.putExtra("com.loosafe17see.ali.src",
										cam.getSrcId());
								intent.putExtra("com.loosafe17see.ali.did",
										cam.getDid());
								startActivityForResult(intent, 0);
							}
						}).create();

		mNeedPaidServiceDialog.setCancelable(true);
		mNeedPaidServiceDialog.setCanceledOnTouchOutside(true);
		mNeedPaidServiceDialog.show();
	}

	/************* Load data ***************/
	private void loadPersonList(final boolean bloadImages) {
		// With no network the method returns at once, without a progress dialog or any message to
		// the user.
		if (false == NetworkUtil.isNetworkAvailable()) {
			return;
		}

		if (true == bloadImages) {
			showProgress(null);
		}

		new BaseAsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs off the UI thread; the Boolean result only says whether FaceManager could
				// load the records for srcId.
				return FaceManager.getInstance().loadFaceRecords(appContext, srcId);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The fragment may have been destroyed while the task ran, so the views and
				// dialogs are left alone.
				if (isDestroyed) {
					return;
				}
				if (bloadImages) {
					dismissProgress();
				}
				if (result) {
					// Always refreshes with false, whatever bloadImages was on entry.
					refreshPersonList(false);
				} else if (bloadImages) {
					showTitledMessage(
							getString(R.string.common_hmm),
							getString(R.string.setting_face_loading_list_failed_ed));
				}
			}
		}.execute();
	}

	private void initFooter() {
		
	}

	private void loadFaceImages() {
		// The copy lets the worker iterate while the UI thread adds or removes persons.
		final ArrayList<FaceItem> snapshot = new ArrayList<FaceItem>(persons);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (FaceItem personInfo : snapshot) {
					File face = new File(personInfo.face.getLocalPath());
					// The parent folder is made even when no file exists yet, so a later download
					// can write there.
					if (!face.getParentFile().exists()) {
						face.getParentFile().mkdirs();
					}

					if (face.exists()) {
						Bitmap original = BitmapUtils.loadBitmap(appContext, face
								.getAbsolutePath());
						personInfo.setBitmap(original);
					}
				}

				// Sent once after every item in the snapshot has been tried, whether or not any
				// file was found.
				uiHandler.sendEmptyMessage(MSG_LOADED);
			}
		}).start();
	}

	void downloadPhotos(String pid) {
		// A null or empty pid means every person; otherwise only the person with that id, ignoring
		// case.
		boolean byId = !TextUtils.isEmpty(pid);

		for (final FaceItem personInfo : persons) {
			// download photo and convert to bitmap if necessary
			if (!byId || pid.equalsIgnoreCase(personInfo.face.getPersonId())) {
				// loadState uses 0 for not loaded, 1 for loaded and 2 for loading; marking 2
				// before the thread starts keeps a second call from downloading the same photo.
				if (personInfo.bitmap == null
						&& personInfo.loadState != 2) {
					personInfo.loadState = 2; // loading, to avoid
												// duplicate
					new Thread(new Runnable() {
						@Override
						public void run() {
							File face = new File(
									personInfo.face.getLocalPath());
							if (!face.getParentFile().exists()) {
								face.getParentFile().mkdirs();
							}

							FileDownloader downloader = new FileDownloader(
									personInfo.face.getPicUrl(), 0, face, null,
									new DownloadFilter() {
										@Override
										public boolean accept(
												FileDownloader downloader) {
											return true;
										}
									});

							// On success the file is decoded and the list redrawn; on failure
							// loadState goes back to 0 so a later call can try again.
							if (downloader.download() == true) {
								Bitmap original = BitmapUtils.loadBitmap(appContext,
										face.getAbsolutePath());
								personInfo.setBitmap(original);
								personInfo.loadState = 1; // loaded

								Message msg = uiHandler.obtainMessage();
								msg.what = MSG_LOADED;
								msg.obj = personInfo.face.getPersonId();
								msg.sendToTarget();
							} else {
								personInfo.loadState = 0; // not loaded

								Message msg = uiHandler.obtainMessage();
								msg.what = MSG_FAILED;
								msg.obj = personInfo.face.getPersonId();
								msg.sendToTarget();
							}
						}
					}).start();
				}
			}
		}
	}

	final void fetchPersonDetails(String pid) {
		// fetch each person's policy
		String unifiedId = PreferenceStore.get(getActivity(), "GeneralInfo")
				.getString("com.loosafe17see.ali.unifiedID", "");

		boolean byId = !TextUtils.isEmpty(pid);

		for (final FaceItem personInfo : persons) {
			// only persons without a policy yet
			if (!byId || pid.equalsIgnoreCase(personInfo.face.getPersonId())) {
				// Persons that already have a policy are skipped, so merged records that kept
				// their policy are not fetched again.
				if (personInfo.face.getPolicy() == null) {
					final String id = unifiedId;
					new Thread(new Runnable() {
						@Override
						public void run() {
							RecordPolicy policy = AlgCloudManager
									.getPersonInfo(appContext, id,
											personInfo.face.getPersonId());
							// Reported for every finished fetch, whether or not a policy came
							// back, so a pending refresh can still run.
							onFaceLoaded(personInfo.face.getPersonId());
							if (policy != null) {
								personInfo.setPolicy(policy);

								Message msg = uiHandler.obtainMessage();
								msg.what = MSG_LOADED;
								msg.obj = personInfo.face.getPersonId();
								msg.sendToTarget();
							} else {
								Message msg = Message.obtain();
								msg.what = MSG_RETRY;
								msg.obj = personInfo.face.getPersonId();
								// A null policy schedules MSG_RETRY for this person one minute
								// later, which repeats the photo download and this fetch for that
								// id alone.
								uiHandler.sendMessageDelayed(msg, RETRY_DELAY_MS);
							}
						}
					}).start();
				}
			}
		}
	}

	/************* End of load data *************/

	private void showProgress(String message) {
		// A null or empty message falls back to the default connecting text.
		if (TextUtils.isEmpty(message)) {
			message = getString(R.string.common_connecting_msg);
		}

		progressDialog = ProgressDialog.show(getActivity(), null, message,
				true, true);
		// The dialog is shown cancelable, then made not cancelable, so only dismissProgress closes
		// it.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loading_anim_large));
	}

	final void dismissProgress() {
		// Any exception from dismiss is printed rather than thrown, and the field is cleared only
		// when dismiss succeeds.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a person id to whether its policy fetch has finished; only ids already present as keys
	 * are ever updated.
	 */
	private Map<String, Boolean> faceLoadStatus = new HashMap<String, Boolean>();
	/**
	 * When true, the next onFaceLoaded triggers one quiet reload of the person list and clears the
	 * flag.
	 */
	private boolean isRefreshPending = false;

	public void resetFaceStatus(boolean bloadImages) {
		isRefreshPending = bloadImages;
		for (FaceItem personInfo : persons) {
			// Existing entries are set back to false; ids not in the map are not added.
			if (faceLoadStatus.containsKey(personInfo.face.getPersonId())) {
				faceLoadStatus.put(personInfo.face.getPersonId(), false);
			}
		}
	}

	public void onFaceLoaded(String pid) {
		// Once every entry is true, and also when the map is empty, the call returns before
		// touching the pending refresh.
		if (allFacesLoaded()) {
			return;
		}
		if (faceLoadStatus.containsKey(pid)) {
			faceLoadStatus.put(pid, true);
		}
		if (isRefreshPending) {
			// Passing false reloads without the progress dialog or failure message.
			loadPersonList(false);
			isRefreshPending = false;
		}
	}

	public boolean allFacesLoaded() {
		// True unless some entry is false, so an empty map counts as all loaded.
		boolean rst = true;
		Iterator<String> it = faceLoadStatus.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (!faceLoadStatus.get(key)) {
				rst = false;
			}
		}
		return rst;
	}
}
