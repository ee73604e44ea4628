/*
 * Builds and drives one page that lists a camera's recorded videos, grouped by day, in an
 * ExpandableListGridView fed by RecordedVideosAdapter, with a ListController for pull-to-refresh
 * and a header prompt. The constructor starts a DownloadManager whose changes redraw the list.
 * createView must come next: it inflates the layout, looks up the camera and wires every view that
 * later methods touch. Row buttons and the multi-select bar lead to download, edit, share, rename,
 * delete and stop-download dialogs, and cloud results come back through callbacks that reload the
 * adapter. The page also shows cloud storage time and SD card usage. close2 tears this down and
 * sets `closed`, which late callbacks check.
 */
package com.arcsoft.closeli.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.CloudVideoLoader;
import com.arcsoft.closeli.cloud.DeleteCallback;
import com.arcsoft.closeli.cloud.RenameCallback;
import com.arcsoft.closeli.cloud.TimelineShareCallback;
import com.arcsoft.closeli.cloud.TimelineShareTask;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.download.DownloadListener;
import com.arcsoft.closeli.download.DownloadManager;
import com.arcsoft.closeli.download.DownloadRequest;
import com.arcsoft.closeli.download.DownloadService;
import com.arcsoft.closeli.download.DownloadTask;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.purchase.ServiceInfoListener;
import com.arcsoft.closeli.purchase.ServiceInfoTask;
import com.arcsoft.closeli.share.ShareDialog;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PurchaseUtils;
import com.arcsoft.closeli.videoedit.VideoEditActivity;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.query.RecordVideoQuery;
import com.arcsoft.ipcameratablet.widget.AbsListViewExt;
import com.arcsoft.ipcameratablet.widget.AdapterViewExt;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.arcsoft.ipcameratablet.widget.ListController;
import com.arcsoft.ipcameratablet.widget.ListControllerHost;
import com.arcsoft.ipcameratablet.widget.ListControllerListener;
import com.arcsoft.ipcameratablet.widget.OnGridChildClickListener;
import com.arcsoft.ipcameratablet.widget.OnGridItemLongClickListener;
import com.arcsoft.media.model.VideoItem;
import com.loosafe17see.ali.R;
import com.v2.clsdk.api.model.ClipStorageResult;
import com.v2.clsdk.relay.TcpBufferManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class RecordedVideosPage implements DownloadListener, ListControllerListener {
	/**
	 * Static, so it is shared by every page instance. onRefresh sets it to true, and its
	 * background waits poll every 500 ms until it reads false again. Long-click and resume will
	 * not open multi-select while it is true. It is public, so it can be cleared from outside this
	 * class.
	 */
	public static boolean refreshing = false;
	/**
	 * When true, a cloud storage query that returns null is not retried. It is static, so it
	 * applies to all pages.
	 */
	public static boolean storageRetryDisabled = false;
	
	private static final String TAG = "RecordedVideosPage";
	
	/**
	 * what codes for messageHandler. QUERY_CLIP_STORAGE is the one queryClipStorage posts with a
	 * delay for its retry.
	 */
	private static final int REFRESHING = 1;
	private static final int QUERY_CLIP_STORAGE = 2;
	
	View rootView;
	View emptyView;
	View localStorageLayout;
	View localStorageNoCardLayout;
	View pendingStopView;
	private LinearLayout characterIndexLayout;
	/**
	 * 27 labels, A to Z and then "#". initViews adds one centred TextView per label, in this
	 * order, to the character index strip.
	 */
	private static final String[] indexLabels = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
		"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	
	LayoutInflater inflater;
	LinearLayout storageLayout;
	LinearLayout hemuStorageLayout;
	LinearLayout topGroup;
	ExpandableListGridView videoList;
	ServicePromptView headerView;
	TextView storagePercentText;
	TextView cloudStoragePercentText;
	TextView localStoragePercentText;
	ProgressBar storageProgress;
	ProgressBar cloudStorageProgress;
	ProgressBar localStorageProgress;
	/**
	 * Holds the last non-null result from queryClipStorage. Each successful query replaces it.
	 */
	ClipStorageResult clipStorageResult;
	RecordedVideosAdapter adapter;
	ListController gridController;

	private Button purchaseButton;
	CameraDevice device;

	/**
	 * Passed to every adapter reload. In the select-all query, -1 means no mode filter.
	 */
	final int mode;
	/** The videos are grouped by day: the adapter's children are one day's videos. */
	final boolean byDate = true;
	Handler listHandler;
	String nasId = "";
	/**
	 * Both caches are built around this page. onDownloadChanged checks fileIdCache to decide
	 * whether a download event concerns a shown file. removeClickListener and long-click remove
	 * media URLs from fileCache.
	 */
	final FileIdCache fileIdCache;
	final FileCache fileCache;
	Bitmap thumbnail;
	final DownloadManager downloadManager;
	/**
	 * playVideo sets this, thumbnail and selectedVideo just before it starts a VideoOpenTask with
	 * this page. downloadInfo is null when the clip has no finished download.
	 */
	DownloadTask downloadInfo;
	RecordVideoInfo selectedVideo;
	final Date now = new Date(System.currentTimeMillis());
	
	boolean isFavoriteView; // For statistics
	final Activity activity;
	final TopMultiSelectMenuBar selectMenuBar;
	final VideoActionListener actionListener;
	
	private ProgressDialog progressDialog;
	private ShareDialog shareDialog;
	
	/**
	 * One reused instance. getSdCardInfo fills it during loadSdCardStorage, and showStorage reads
	 * it afterwards.
	 */
	SDCardInfo.SDCardUsage sdCardUsage = new SDCardInfo.SDCardUsage();

	// Pauses the download bound to the clicked view
	final View.OnClickListener pauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Expects a DownloadRequest as the view's tag. A null tag is ignored, and the same
			// holds for the retry listener below.
			DownloadRequest request = (DownloadRequest)v.getTag();
			if (request != null) {
				request.pause();
			}
		}
	};
	
	// Retries the download bound to the clicked view
	final View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DownloadRequest request = (DownloadRequest)v.getTag();
			if (request != null) {
				request.retry();
			}
		}
	};

	// Click listener for "Edit" button
	final View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must be a RecordVideoInfo. The media URL, built with the current session
			// token and true for the video rather than the thumbnail, is the key for finding a
			// finished download. If one exists the editor opens on the local file; otherwise a
			// prompt offers to download first.
			final RecordVideoInfo tag = (RecordVideoInfo)v.getTag();
			final String file = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), tag, true);
			DownloadTask info = downloadManager.getDownloadedTask(file);
			if (info != null) {
				Intent intent = new Intent(activity, VideoEditActivity.class);
				intent.putExtra("videoFilePath", info.filePath);
				intent.putExtra("videoTime", info.videoTime);
				intent.putExtra("videoTimeZone", tag.getTimeZone());
				intent.putExtra("tempInfo", tag);
				// Started for a result with request code 0, so the hosting activity receives the
				// editor's outcome.
				activity.startActivityForResult(intent, 0);
			} else {
				AlertDialog.Builder builder = null;
				// The theme-taking AlertDialog.Builder constructor exists only from API 11
				// (Honeycomb). Older devices get the plain builder, newer ones the Holo Light
				// theme.
				if(DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB)
				{
					builder = new AlertDialog.Builder(activity);
				}
				else
				{
					builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
				}
				final AlertDialog alert = builder.create();
				alert.setTitle(R.string.video_edit_alertDialog_prompt);
				
				String downLoadMessage = activity.getResources().getString(R.string.video_edit_alertDialog_message);
				alert.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.video_edit_alertDialog_btn_download), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						// With no download directory, the no-SD-card toast is shown and nothing
						// starts.
						if(!DownloadService.getDownloadDir().exists())
						{
							DeviceUtils.showToast(activity, activity.getResources().getString(R.string.live_no_sdcard_et));
							return;
						}
						// URLs are rebuilt at click time, so they carry the session token current
						// when the user confirms, not the one from when the prompt opened.
						final String file = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), tag, true);
						final String thumb = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), tag, false);
						final String tagName = tag.getName();
						// File type 100 maps to download type 1; every other file type maps to 0.
						int type = tag.getFileType() == 100 ? 1 : 0;
						Logger.info(TAG, String.format("Start download, file=[%s], thumb=[%s], name=[%s], type=[%s]", file, thumb, tagName, type));
						DownloadService.startDownload(activity, type, tagName, file, thumb, tag.getDeviceId(), tag.getSourceId());
					}
				});
				
				alert.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.video_edit_alertDialog_btn_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
				alert.setMessage(downLoadMessage);
				// This prompt can be cancelled with Back, unlike the one in
				// actionCallback.onEditClick.
				alert.setCancelable(true);
				alert.show();
			}
		}
	}; 
	
	// Click listener for download button
	final View.OnClickListener downloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The directory check runs before the tag is read, so with no storage even a null tag
			// only produces the toast.
			if(!DownloadService.getDownloadDir().exists())
			{
				DeviceUtils.showToast(activity, activity.getResources().getString(R.string.live_no_sdcard_et));
				return;
			}
			RecordVideoInfo info = (RecordVideoInfo)v.getTag();
			if (info != null) {
				// Both the video URL and the thumbnail URL go to DownloadService, with the clip's
				// own device and source ids.
				final String file = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, true);
				final String thumb = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, false);
				final String name = info.getName();
				int type = info.getFileType() == 100 ? 1 : 0;
				Logger.info(TAG, String.format("Start download, file=[%s], thumb=[%s], name=[%s], type=[%s]", file, thumb, name, type));
				DownloadService.startDownload(activity, type, name, file, thumb, info.getDeviceId(), info.getSourceId());
			} else {
				Logger.info(TAG, "Download file failed, video info is null");
			}
		}
	};
	
	// Opens the options dialog for the clicked video
	final View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RecordVideoInfo info = (RecordVideoInfo)v.getTag();
			if (info != null) {
				new MoreOptionsDialog(RecordedVideosPage.this, activity, R.style.share_dialog_style, info).show();
			}
		}
	};
	
	final View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	String deviceId = "";
	String newName;
	String originalName;

	private boolean is12Hour = false;
	
	private ServicePurInfo purchaseInfo = null;
	
	final View.OnClickListener removeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// While the multi-select bar is showing, the remove button does nothing, so the
			// selection state is left as it is.
			if (selectMenuBar.isBarVisible()) {
				return;
			}
			
			RecordVideoInfo info = (RecordVideoInfo)v.getTag();
			if (info != null) {
				final String file = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, true);
				// Drops this clip's media URL from fileCache and redraws the visible rows so they
				// reflect the removal.
				fileCache.remove(file);
				videoList.refreshViews();
			}
		}
	};
    
	int lastIndex = -1;
	int pageCount = 0;
	
	// Click listener for "Stop Download" button
	final View.OnClickListener stopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view is kept so the dialog's Stop button can read its DownloadRequest
			// tag later. A second click before confirming replaces it.
			pendingStopView = v;
			showStopDownloadDialog();
		}
	};
	
	/**
	 * Built with only a callback, so it runs on the Looper of the thread that constructs the page.
	 * Returning false passes the message on to Handler.handleMessage as well, which does nothing
	 * in the base class.
	 */
	final Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHING:
				videoList.refreshViews();
				break;
				
			case QUERY_CLIP_STORAGE:
				queryClipStorage();
				break;
				
			default:
				break;
			}
			return false;
		}
	});

	boolean nasMode = false;
	boolean cloudMode = false;
	/**
	 * timeFormat's initial pattern is replaced by updateTimeFormat in the constructor and again on
	 * every pull-to-refresh.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss z", Locale.US);
	boolean editMode = false;
	/**
	 * Set by close2. The deletion reload, the service-info result and the storage retry all check
	 * it so they do nothing once the page is gone.
	 */
	boolean closed = false;
	
	final SelectionStateListener refreshListener = new SelectionStateListener() {
		@Override
		public void onSelectionChanged() {
			videoList.refreshViews();
		}
		
		@Override
		public void onSelectAll() {
			// Selects every video that matches this page, not only the loaded rows. It shows the
			// loading indicator, reads all rows in the background, and then redraws.
			new BaseAsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					if (actionListener != null) {
						actionListener.onProgress(true, R.string.common_loading_msg);
					}
				}
				@Override
				protected Void doInBackground(Void... params) {
					Cursor cursor = null;
					
					// The query is chosen from nasMode and mode. For example, deviceId "" (nasMode
					// false) with mode -1 uses queryVideosByNas. A non-empty deviceId with mode 2
					// uses queryVideosByMacNasAndMode.
					if (nasMode == false) {
						if (mode == -1) {
							cursor = RecordVideoQuery.queryVideosByNas(activity, nasId);
						} else {
							cursor = RecordVideoQuery.queryVideosByNasAndMode(activity, nasId, mode);
						}
					} else {
						if (mode == -1) {
							cursor = RecordVideoQuery.queryVideosByMacAndNas(activity, nasId, deviceId);
						} else {
							cursor = RecordVideoQuery.queryVideosByMacNasAndMode(activity, nasId, deviceId, mode);
						}
					}
					
					if (cursor != null) {
						// moveToFirst's result is not used. The getCount check guards the
						// do-while, so the first row is read only when one exists.
						cursor.moveToFirst();
						
						if (cursor.getCount() > 0) {
							List<RecordVideoInfo> totalList = new ArrayList<RecordVideoInfo>();
							do {
								totalList.add(RecordVideoQuery.cursorToRecordVideoInfo(cursor));
							} while (cursor.moveToNext());
							// Visibility is checked again because the bar may have been closed
							// while the query ran. In that case the rows are read but nothing is
							// selected.
							if (selectMenuBar.isBarVisible()) {
								selectMenuBar.addAllSelected(totalList);
							}
						}
						
						cursor.close();
					}

					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					if (selectMenuBar.isBarVisible()) {
						selectMenuBar.refreshState();
					}

					videoList.refreshViews();
					
					if (actionListener != null) {
						actionListener.onProgress(false, R.string.common_loading_msg);
					}
				}
			}.execute();
		}
		
		@Override
		public void onItemsDeleted() {
			// After close2 the adapter is released, so no reload happens. Otherwise the list
			// reloads and pull-to-refresh, which is disabled during selection, is turned back on.
			if (!closed) {
				adapter.reload(mode);
				gridController.setPullEnabled(true);
			}
		}
		
		@Override
		public void onLoading(boolean show, int msgId) {
			if (actionListener != null) {
				actionListener.onProgress(show, msgId);
			}
			
			// When loading ends, refreshDate reloads both the list and the cloud storage figures.
			if (! show) {
				refreshDate(mode);
			}
		}
	};

	/**
	 * True when the list controller's mode is 0. initViews and onModeChanged keep the character
	 * index strip hidden while it is true.
	 */
	boolean noDates = true;
	/**
	 * The record id of the clip whose download was started from onEditClick's prompt, or -1 for
	 * none. close2 resets it.
	 */
	long selectedVideoId = -1;
	/**
	 * Stops playVideo from opening a second player, for example on a double tap, until
	 * resetTransitFlag clears it.
	 */
	boolean transitToNextView = false;

	// Click listener for share button
	final View.OnClickListener shareVideoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RecordVideoInfo info = (RecordVideoInfo)v.getTag();
			if (info != null) {
				shareVideo(info);
			}
		}
	};

	// Click listener for rename button
	final View.OnClickListener renameClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RecordVideoInfo info = (RecordVideoInfo)v.getTag();
			if (info != null) {
				showRenameDialog(info);
			}
		}
	};

	/**
	 * Handed to the multi-select bar on long-click and on resume, so the bar's share and edit
	 * actions reach this page.
	 */
	final ActionCallback actionCallback = new ActionCallback() {
		@Override
		public void onShareClick(RecordVideoInfo info) {
			shareVideo(info);
		}

		@Override
		@SuppressLint("InlinedApi")
		public void onEditClick(final RecordVideoInfo info) {
			// Three cases. A finished download opens the editor. A download still running does
			// nothing. Only a clip with neither a finished nor a running download gets the
			// download prompt.
			String file = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, true);
			DownloadTask task = downloadManager.getDownloadedTask(file);
			if (task != null) {
				Intent intent = new Intent(activity, VideoEditActivity.class);
				intent.putExtra("videoFilePath", task.filePath);
				intent.putExtra("videoTime", task.videoTime);
				intent.putExtra("videoTimeZone", info.getTimeZone());
				intent.putExtra("tempInfo", info);
				activity.startActivityForResult(intent, 0);
			} else if (downloadManager.getDownloadingTask(file) == null) {
				AlertDialog.Builder builder = null;
				if(DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB)
				{
					builder = new AlertDialog.Builder(activity);
				}
				else
				{
					builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
				}
				final AlertDialog alert = builder.create();
				alert.setTitle(R.string.video_edit_alertDialog_prompt);
				alert.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.video_edit_alertDialog_btn_download), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(!DownloadService.getDownloadDir().exists())
						{
							DeviceUtils.showToast(activity, activity.getResources().getString(R.string.live_no_sdcard_et));
							return;
						}
						// The clip's id is recorded before the download starts, so the page knows
						// which video the edit request was for.
						selectedVideoId = info.getRecordId();
						final String file = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, true);
						final String thumb = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, false);
						final String name = info.getName();
						int type = info.getFileType() == 100 ? 1 : 0;
						Logger.info(TAG, String.format("Start download, file=[%s], thumb=[%s], name=[%s], type=[%s]", file, thumb, name, type));
						DownloadService.startDownload(activity, type, name, file, thumb, info.getDeviceId(), info.getSourceId());
					}
				});
				
				alert.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.video_edit_alertDialog_btn_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
				alert.setMessage(activity.getResources().getString(R.string.video_edit_alertDialog_message));
				// Not cancelable, so the user must choose Download or Cancel.
				alert.setCancelable(false);
				alert.show();
			}
		}
	};

	/**
	 * No views exist after construction. createView must run before any method that uses
	 * videoList, adapter or the storage views. The download manager starts here, so download
	 * events can arrive before the list exists; onDownloadChanged checks videoList for null.
	 */
	public RecordedVideosPage(Activity activity, int mode,
			TopMultiSelectMenuBar selectMenuBar, VideoActionListener actionListener) {
		this.activity = activity;
		this.mode = mode;
		this.fileIdCache = new FileIdCache(this);
		this.fileCache = new FileCache(this);
		
		downloadManager = new DownloadManager(activity);
		downloadManager.addListener(this);
		downloadManager.start();
		
		this.selectMenuBar = selectMenuBar;
		// The select bar asks this page's DownloadManager about download state.
		this.selectMenuBar.setDownloadChecker(downloadManager);
		
		this.actionListener = actionListener;
		
		updateTimeFormat();
		initPurchaseInfo();
	}
	
	/**
	 * deviceId, nasId and cloudMode are stored before initViews because initViews looks up the
	 * camera by deviceId. deviceId must not be null, because equals is called on it. Returns the
	 * inflated root view, which getView also returns.
	 */
	public View createView(String sourceId, boolean cloudMode, String deviceId, boolean enabled, Handler mainHandler) {
	    inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	    rootView = inflater.inflate(R.layout.page_recorded_videos_child, null);

	    nasId = sourceId;
	    this.cloudMode = cloudMode;
	    this.deviceId = deviceId;
	    nasMode = !deviceId.equals("");
	        
	    listHandler = mainHandler;
	    initViews();
	    
	    // For an SD-capable camera, initViews has already pointed storageLayout at the combined
	    // layout. It is hidden again here and only shown once loadSdCardStorage gets a result,
	    // while the cloud query fills in its cloud half.
	    if (enabled && AppConfig.showCloudStorage) { // 云存储
	    	storageLayout.setVisibility(View.VISIBLE);
	    	queryClipStorage();  
	    	
	    	// Check SD card storage
	    	if (device.isSupportSdcard() && AppConfig.showSdcardStorage) { // 本地存储
	    		storageLayout.setVisibility(View.GONE);	    	
	    		loadSdCardStorage();
	    	}
	    } else {
	    	storageLayout.setVisibility(View.GONE);
        } 

	    return rootView;
	}
	
	/**
	 * Load SD card storage usage from the device
	 */
	@SuppressWarnings("deprecation")
	private void loadSdCardStorage() {
		// If the camera lookup in initViews found nothing, the SD card section is left hidden.
		if (device == null) {
			return;
		}
		
		new BaseAsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// A return code of 0 means sdCardUsage was filled. Any other code is passed to
				// showStorage as an error.
				int sd_card_ret = TcpBufferManager.getRelayBuffer(activity, device).getSdCardInfo(sdCardUsage);
				Logger.info(TAG,"sd_card_ret is"+sd_card_ret);
				
				return sd_card_ret;
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				showStorage(result);
			}
			
			protected void showStorage(Integer result) {
				// If any storage view is missing, or the camera is expired in cloud service mode,
				// nothing changes and the section stays as createView left it.
				if(storageLayout == null
					|| hemuStorageLayout == null
					|| localStorageLayout == null
					|| localStorageNoCardLayout == null
					|| (device.isExpired()   
	                            && AppConfig.cloudServiceMode))
				{
					return;
				}
				localStorageLayout.setVisibility(View.VISIBLE);
				localStorageNoCardLayout.setVisibility(View.GONE);
				if (result == 0) {
					storageLayout.setVisibility(View.VISIBLE);
	    			
	    			long freeSize = sdCardUsage.freesize;
	    			long totalSize = sdCardUsage.totalsize;
	    			// For example, total 8 GB and free 5 GB give used 3 GB, shown as used and free
	    			// sizes formatted by Android's Formatter.
	    			long usedSize = totalSize - freeSize;
	    			Logger.info(TAG,"freeSize is"+freeSize+"  ,totalSize is "+totalSize);
	    			
	    			String freeSizeStr = Formatter.formatFileSize(activity, freeSize);
	    			String usedSizeStr = Formatter.formatFileSize(activity, usedSize);
	    			String format = activity.getString(R.string.record_page_storage_local_content);
	    			
	    			String storageSummary = String.format(format, usedSizeStr, freeSizeStr);
	    			localStoragePercentText.setText(storageSummary);
	    			
	    			// The percentage is computed in long integer arithmetic before it becomes a
	    			// float: used 3 and total 8 give 300 / 8 = 37. Used above total is capped at
	    			// 100. A total of 0 or less, or a negative used value, leaves it at 0.
	    			float percent = 0;
	    			if (totalSize > 0 && usedSize >= 0) {
	    				if (usedSize > totalSize) {
	    					percent = 100;
	    				} else {
	    					percent = 100 * usedSize / totalSize;
	    				}
	    			}
	    			
	    			localStorageProgress.setProgress((int)percent);
				} else {
				    //C80C会返回-39错误，但对于C80C,存储容量是有的
				    if(result == -39){
				        // The combined layout is hidden, and storageLayout is switched to the
				        // plain ll_storage view and shown. From then on, queryClipStorage's show
				        // and hide act on ll_storage.
				        storageLayout.setVisibility(View.GONE);
				        
				        storageLayout = (LinearLayout)rootView.findViewById(R.id.ll_storage);
				        storageLayout.setVisibility(View.VISIBLE);				      
				    }else{
				        storageLayout.setVisibility(View.VISIBLE);
			            Logger.info(TAG,"get SDCardInfo error，"+ "result is " + result);
                        // Show the hint that the storage info could not be read
                        localStorageLayout.setVisibility(View.GONE);
                        localStorageNoCardLayout.setVisibility(View.VISIBLE);
                        // Found through the activity rather than rootView. A null result skips the
                        // text change.
                        TextView tvWithoutCard = (TextView)activity.findViewById(R.id.ll_c20_local_storage_without_card_tv);
                        if(tvWithoutCard != null){
                            String text = activity.getResources().getString(R.string.sdcard_status_get_info_failed);
                            SpannableString tempSps = new SpannableString(text);
                            // Characters from index 9 to the end are drawn at 9 × screen density
                            // pixels, for example 27 px at density 3.
                            int sharePercentSize =  (int)(9 * DeviceUtils.getDensity(activity));
                            tempSps.setSpan(new AbsoluteSizeSpan(sharePercentSize), 9, text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvWithoutCard.setText(tempSps);
                            tvWithoutCard.setCompoundDrawables(null, null, null, null);
                        } 
				    }				    

				}
			}
		}.execute();
	}
   
    /**
     * Asks for cloud storage time through a TimelineShareTask and writes the used/free summary and
     * percentage into both cloud storage views. Nothing happens when the config hides cloud
     * storage. The camera is looked up again by the current deviceId.
     */
    final void queryClipStorage() {   	
        if (!AppConfig.showCloudStorage) {
			return;
		}
        CameraDevice device = CameraManager.getInstance().getCameraInfo(deviceId);
        new TimelineShareTask(deviceId, device, new TimelineShareCallback() {
            @Override
            public void onShareResult(TimelineShareTask task, ClipStorageResult result) {
                if (result == null) {
                    // A null result schedules a retry after 2 seconds. Pending retries are removed
                    // first, so at most one is queued, and none is queued once the page is closed
                    // or retries are disabled.
                    messageHandler.removeMessages(QUERY_CLIP_STORAGE);
                    if (!storageRetryDisabled && !closed) {
                        messageHandler.sendEmptyMessageDelayed(QUERY_CLIP_STORAGE, 2000);
                    }
                    
                } else {
                	Logger.info("", "onGetClipStorageCompleted: Max=" + result.maxStorageTime + ", userd=" + result.usedStorageTime + ", deviceId=" + result.deviceId);
                	
                    clipStorageResult = result;
                    
                    if (storageLayout != null) {
                    	// A maximum of 0 or less hides the storage section entirely.
                    	if (clipStorageResult.maxStorageTime > 0) {
                    		// Convert seconds into layout string, eg. "2 min 23 sec"
                    		boolean hoursAndMinutesOnly = (clipStorageResult.maxStorageTime > 3600);
                    		
                    		// Splits used seconds into hours, minutes and seconds. For example,
                    		// 5000 s gives uh = 1, um = (5000 − 3600) / 60 = 23 and us = 5000 −
                    		// 3600 − 1380 = 20.
                    		long uh = clipStorageResult.usedStorageTime / 3600;
                    		long um = (clipStorageResult.usedStorageTime - uh * 3600) / 60;
                    		long us = (clipStorageResult.usedStorageTime - uh * 3600 - um * 60);
                    		
                    		// When the quota is over an hour, leftover seconds round the minutes
                    		// up. In the example, um becomes 24 and us 0. With um at 0, the
                    		// seconds are kept as they are.
                    		if (hoursAndMinutesOnly && um > 0 && us > 0) {
                    			um += 1;
                    			us = 0;
                    		}
                    		
                    		// Free time is computed from the rounded used value. With a maximum of
                    		// 7200 and used 5040, ch = 2160 / 3600 = 0, cm = 36 and cs = 0.
                    		long usedSeconds = (uh * 3600) + (um * 60) + us;
                    		long ch = (clipStorageResult.maxStorageTime - usedSeconds) / 3600;
                    		long cm = (clipStorageResult.maxStorageTime - usedSeconds - ch * 3600) / 60;
                    		long cs = (clipStorageResult.maxStorageTime - usedSeconds - ch * 3600 - cm * 60);
                    		
                    		// Each part is clamped at 0 on its own, so usage above the maximum
                    		// shows as 0 seconds free.
                    		ch = (ch > 0) ? ch : 0;
                    		cm = (cm > 0) ? cm : 0;
                    		cs = (cs > 0) ? cs : 0;
                    		
                    		String usedTime = null;
                    		// Used text picks the largest units present. In the example, uh = 1
                    		// and um = 24 give the hour-minute string. Minutes without seconds
                    		// give the minutes-only string, and values under a minute give seconds
                    		// only.
                    		if (uh > 0) {
                    			usedTime = (um > 0) ? activity.getString(R.string.record_page_storage_hour_min, uh, um) : activity.getString(R.string.record_page_storage_hour, uh);
                    		} else {
                    			if (um > 0) {
                    				usedTime = (us > 0) ? activity.getString(R.string.record_page_storage_min_sec, um, us) : activity.getString(R.string.record_page_storage_min, um);
                    			} else {
                    				// Always show second only
                    				usedTime = activity.getString(R.string.record_page_storage_second, us);
                    			}
                    		}
                    		
                    		String freeTime = null;
                    		// Free text adds an hour-minute-second form. In the example, ch = 0,
                    		// cm = 36 and cs = 0 give the minutes-only string.
                    		if (ch > 0) {
                    			freeTime = (cm > 0) ? (cs > 0)? activity.getString(R.string.record_page_storage_hour_min_sec, ch, cm, cs) : activity.getString(R.string.record_page_storage_hour_min, ch, cm) :
                    							activity.getString(R.string.record_page_storage_hour, ch);
                    		} else {
                    			if (cm > 0) {
                    				freeTime = (cs > 0) ? activity.getString(R.string.record_page_storage_min_sec, cm, cs) :
                    					activity.getString(R.string.record_page_storage_min, cm);
                    			} else {
                    				// Always show second only
                    				freeTime = activity.getString(R.string.record_page_storage_second, cs);
                    			}
                    		}
                    		
                    		// The same text goes to both the plain and the combined cloud views,
                    		// because initViews may have selected either layout.
                    		String usedAndFreeSummary = activity.getString(R.string.record_page_storage_space_summary, usedTime, freeTime);
                    		storagePercentText.setText(usedAndFreeSummary);
                    		cloudStoragePercentText.setText(usedAndFreeSummary);

	                        // The percentage is rounded to two decimals and then truncated to an
	                        // int. For example, 5000 of 7200 gives round(6944.4) / 100 = 69.44,
	                        // shown as 69.
	                        double percent = (clipStorageResult.usedStorageTime == 0) ? 0 :
	                            ((double)Math.round((double)(clipStorageResult.usedStorageTime) * 100 / (double)clipStorageResult.maxStorageTime * 100) / 100);
	                        storageProgress.setProgress((int)percent);
	                        cloudStorageProgress.setProgress((int)percent);
                    	} else {
                    		// 无存储空间，则界面隐藏
                    		storageLayout.setVisibility(View.GONE);
                    	}
                    }
                }
            }
        }).start();
    }

	/**
	 * Returns null for a null cursor and an empty list for a cursor with no rows. Otherwise it
	 * returns each row's "name" column without its extension. The entries can be null, because
	 * stripExtension returns null for null or empty names.
	 */
	final ArrayList<String> cursorToNames(Cursor cursor) {
    	ArrayList<String> names = new ArrayList<String>();
    	if (cursor == null) {
    		names = null;
    	} else {
			if (cursor.moveToFirst()) {
				do {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					names.add(stripExtension(name));
				} while (cursor.moveToNext());
			}
    	}
		return names;
    }
    
    /**
     * Only the last dot is cut: "a.b.mp4" becomes "a.b", and a name with no dot is returned
     * unchanged.
     */
    private String stripExtension(String str) {
        if (str == null || str.isEmpty()) {
            return null;
        }

        int pos = str.lastIndexOf(".");
        if (pos != -1) {
            str = str.substring(0, pos);
        }
        return str;
    }

    ArrayList<String> pendingNames;
    
	/**
	 * Only the id and nasMode change. device and the views keep what initViews found for the
	 * earlier id.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		nasMode = !deviceId.equals("");
	}
	
	/**
	 * Placeholder plan values: service id -1, price 0, and a single space for name and product id.
	 * It runs only while purchaseInfo is still null.
	 */
	private void initPurchaseInfo()
	{
		if(purchaseInfo == null)
		{
			purchaseInfo = new ServicePurInfo();
			purchaseInfo.iServiceID = -1;
			purchaseInfo.dPrice = 0;
			purchaseInfo.sServiceName = " ";
			purchaseInfo.sProductId = " ";
		}
	}
	
    private void applyServiceInfo(ServiceInfo info) {
        if (info != null) {
            purchaseInfo = PurchaseUtils.toPurInfo(info);
        }
    }

	/**
	 * Relies on the placeholder the constructor creates. The id is stored before the task runs,
	 * and the result is ignored once the page is closed.
	 */
	public void loadServiceInfo(int serviceID)
	{
		purchaseInfo.iServiceID = serviceID;
		ServiceInfoTask task = new ServiceInfoTask(serviceID, new ServiceInfoListener() {
			@Override
			public void onServiceInfo(ServiceInfoTask task, ServiceInfo result) {
				if(!closed)
				{
					onServiceInfoUpdated(result);
				}
			}
		});
		task.execute(new Void[0]);
	}

    public void onServiceInfoUpdated(ServiceInfo info) {
    	applyServiceInfo(info);
    	// The header is hidden when the plan id is positive. Because loadServiceInfo stores the id
    	// first, a request for id 5 whose result is null still hides it.
    	if(purchaseInfo.iServiceID > 0 && headerView != null)
    	{
    		headerView.setVisible(false);
    	}
    }
    
    /**
     * Follows the system 12/24-hour setting, for example "15:04:05" or "03:04:05 PM". Either way
     * the time-zone part of the initial pattern is dropped.
     */
    private void updateTimeFormat() {
    	boolean format24Hour =  android.text.format.DateFormat.is24HourFormat(activity);
        if (format24Hour) {
            is12Hour = false;
            timeFormat.applyPattern("HH:mm:ss");
        } else {
            is12Hour = true;
            timeFormat.applyPattern("hh:mm:ss a");
        }
    }
    
    private void initViews() {
		// The camera must be known to CameraManager, because device is dereferenced below without
		// a null check.
		device = CameraManager.getInstance().getCameraInfo(deviceId);
		
		// A purchasable camera whose DVR status is 0 gets the empty view with a purchase button.
		// It opens the plan purchase screen with the camera's source id and did as extras.
		if((AppConfig.deviceType == DeviceType.ChangXing || AppConfig.cloudServiceMode)
		        && device.getDvrStatus() == 0
		        && device.allowPurchase()
		        && AppConfig.showStore) 
		{   // Purchasable plan: show the purchase entry in the empty view
		    emptyView = rootView.findViewById(R.id.my_video_list_without_item);
		    
		    purchaseButton = (Button) emptyView.findViewById(R.id.my_video_list_without_item_btn);		    
		    purchaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	Intent intent = new Intent(activity, HemuDVRPlanPurchaseActivity.class);
                	intent.putExtra("com.loosafe17see.ali.src", device.getSrcId());
                	intent.putExtra("com.loosafe17see.ali.did", device.getDid());
                	activity.startActivity(intent);
                }
		    });
		} else {
		    emptyView = rootView.findViewById(R.id.no_video_layout);
		}

        // The empty view starts hidden. isNoVideoShown reports its visibility.
        emptyView.setVisibility(View.GONE);
        
        // Add indexes A to Z, #
        characterIndexLayout = (LinearLayout) rootView.findViewById(R.id.record_characters);
        for (int i = 0, c = indexLabels.length; i < c; i++) {
        	TextView textView = new TextView(activity);
        	textView.setText(indexLabels[i]);
        	textView.setTextColor(activity.getResources().getColor(R.color.clr_bule_1));
        	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.recorded_page_character_textSize));
        	textView.setGravity(Gravity.CENTER);
        	characterIndexLayout.addView(textView);
        }
        // Hidden by default
        characterIndexLayout.setVisibility(View.GONE);
        
		storageLayout = (LinearLayout) rootView.findViewById(R.id.ll_storage);
		hemuStorageLayout = (LinearLayout) rootView.findViewById(R.id.ll_hemu_c20_storage);
		localStorageLayout = rootView.findViewById(R.id.ll_c20_local_storage);
		localStorageNoCardLayout = rootView.findViewById(R.id.ll_c20_local_storage_without_card);
		
		// For SD-capable cameras, storageLayout is swapped for the combined cloud and local
		// layout, so every later storageLayout use acts on it.
		if (device.isSupportSdcard() && AppConfig.showSdcardStorage) { // Device with SD card
			storageLayout = hemuStorageLayout;
			storageLayout.setVisibility(View.GONE);
		}

		storagePercentText = (TextView) rootView.findViewById(R.id.tv_storage_percent);
		cloudStoragePercentText = (TextView) rootView.findViewById(R.id.ll_c20_cloud_storage_tv_percent);
		localStoragePercentText = (TextView) rootView.findViewById(R.id.ll_c20_local_storage_tv_percent);
		storageProgress = (ProgressBar) rootView.findViewById(R.id.storage_progress);
		cloudStorageProgress = (ProgressBar) rootView.findViewById(R.id.ll_c20_cloud_storage_progress);
		localStorageProgress = (ProgressBar) rootView.findViewById(R.id.ll_c20_local_storage_progress);
		
		// Date
		topGroup = (LinearLayout)rootView.findViewById(R.id.top_group);
		// The date group layout is inflated into topGroup. getDateTimestamp later reads its
		// dateinfo text and topGroup's Date tag.
		inflater.inflate((AppConfig.useDefaultDateGroup ? R.layout.p_video_date_group : 
			R.layout.p_video_date_group_privarex), topGroup, true);
		
		videoList = (ExpandableListGridView)rootView.findViewById(R.id.video_date_list);
		videoList.setNumColumns(1);
		videoList.setHorizontalSpacing(0);
		videoList.setVerticalSpacing(2);
		adapter = new RecordedVideosAdapter(this);
		videoList.setOnChildClickListener(new OnGridChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListGridView parent, View v,
					int groupPosition, int childPosition, long id) {
				boolean handled = false;
				// Each row's tag is a DownloadItemHolder, and its title view's tag carries the
				// RecordVideoInfo.
				DownloadItemHolder holder = (DownloadItemHolder)v.getTag();
				RecordVideoInfo info = (RecordVideoInfo)holder.titleText.getTag();
				
				// For file type 200 the activity is finished, yet handling still continues below.
				if(info.getFileType() == 200){
				    Logger.info(TAG, "filetype is 200");
				    activity.finish();
				}
				
				// Rows with a negative record id are not handled. Otherwise the click toggles the
				// row's selection in multi-select mode, or plays the video.
				if (info.getRecordId() >= 0) {
					if (selectMenuBar.isBarVisible()) {
						if (selectMenuBar.isSelected(info)) {
							selectMenuBar.updateSelection(info);
							((DownloadItemHolder)v.getTag()).checkView.setImageResource(R.drawable.btn_recorded_uncheck);
							((DownloadItemHolder)v.getTag()).iconView.setVisibility(View.GONE);
						} else {
							selectMenuBar.addSelected(info);
							((DownloadItemHolder)v.getTag()).checkView.setImageResource(R.drawable.btn_recorded_check);
							((DownloadItemHolder)v.getTag()).iconView.setVisibility(View.GONE);
						}
					} else {
						// For statistics
						isFavoriteView = (((DownloadItemHolder)v.getTag()).playPanel.getVisibility() == View.VISIBLE)
								&& (((DownloadItemHolder)v.getTag()).progressText.getVisibility() == View.VISIBLE)
								&& (((DownloadItemHolder)v.getTag()).resumeButton.getVisibility() != View.VISIBLE);
						IPCamApplication.getTracker().trackEvent("1_Favorite_PlayVideo");

						playVideo(info);
					}
					handled = true;
				}
				return handled;
			}
		});
		
		videoList.setOnItemLongClickListener(new OnGridItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterViewExt<?> parent, View view, int position,
					long id) {
				// Only video rows, whose tag is a holder, are handled. Other views return false so
				// normal long-press handling goes on.
				if (view.getTag() instanceof DownloadItemHolder) {
					DownloadItemHolder holder = (DownloadItemHolder)view.getTag();
					RecordVideoInfo info = (RecordVideoInfo)holder.titleText.getTag();
					// Enters multi-select with this row selected. The total comes from the
					// adapter, and refreshListener receives selection events.
					if (refreshing == false && !selectMenuBar.isBarVisible()) {
						selectMenuBar.setSelectionTotal(getAdapterCount());
						selectMenuBar.showMultiSelect(refreshListener);
						selectMenuBar.setActionListener(actionCallback);

						if (selectMenuBar.isSelected(info)) {
							selectMenuBar.updateSelection(info);
						} else {
							selectMenuBar.addSelected(info);
						}
						
						// The selected clip's URL is taken out of fileCache before redrawing.
						String file = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, true);
						if (fileCache.contains(file)) {
							fileCache.remove(file);
						}
						videoList.refreshViews();
						// Pull-to-refresh stays off during selection until onItemsDeleted turns it
						// back on.
						gridController.setPullEnabled(false);
					}
					return true;
				}
				return false;
			}
		});
		
		// Lets ListController drive the grid and add or remove its own header items.
		ListControllerHost nativeControl = new ListControllerHost() {
			@Override
			public AbsListViewExt getListView() {
				return videoList;
			}
			
			@Override
			public void removeHeader(View view) {
			    videoList.removeHeaderItem(view);
			}
			
			@Override
			public void addHeader(View view) {
				videoList.addHeaderItem(view);
			}
		};
		
		gridController = new ListController(activity, nativeControl);
		gridController.setAdapter(adapter);
		gridController.setListener(this);
		
		noDates = (gridController.getMode() == 0);
		
		if (noDates) {
			characterIndexLayout.setVisibility(View.GONE);
		} else {
			characterIndexLayout.setVisibility(View.VISIBLE);
		}
		// The prompt header is added hidden, before the adapter is set and loaded.
		headerView = new ServicePromptView(activity, actionListener);
        videoList.addHeaderItem(headerView);
		headerView.setVisible(false);
		videoList.setAdapter(adapter);
		adapter.load();
	}
	
	final int getAdapterCount() {
		return (adapter != null) ? adapter.getItemTotal() : 0;
	}
	
	public View getView() {
	    return rootView;
	}
	
	public void resume() {
		// Reopens multi-select with nothing newly selected, under the same conditions as
		// long-click, and also registers this page with the bar.
		if (refreshing == false && !selectMenuBar.isBarVisible()) {
			selectMenuBar.setSelectionTotal(getAdapterCount());
			selectMenuBar.showMultiSelect(refreshListener);
			selectMenuBar.setActionListener(actionCallback);
			selectMenuBar.setRecordedPage(this);
			
			videoList.refreshViews();
			gridController.setPullEnabled(false);
		}
	}
	
	/**
	 * Returns whether the "No video" layout is showing
	 */
	public boolean isNoVideoShown() {
		// emptyView is only assigned in initViews, so this must be called after createView.
		return (emptyView.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Reloads both the cloud storage figures and the list. It does nothing before createView,
	 * while adapter is still null.
	 */
	public void refreshDate(int mode) {
		if (adapter != null) {
			queryClipStorage();
			adapter.reload(mode);
		}
	}
	
	public void refreshItem(int index) {
		if (videoList != null && adapter != null) {
			// The adapter's data observer is notified directly, and the grid redraws.
			adapter.updateItem(index);
			adapter.dataObserver.onChanged();
			videoList.refreshViews();
		}
	}
	
	public boolean isEditMode() {
		return editMode;
	}
	
	public void setEditMode(boolean value) {
		editMode = value;
	}
	
	public List<VideoItem> getVideoList() {
		return (adapter == null) ? null : adapter.getVideoItems();
	}
	
	/**
	 * Returns now when the date label contains the localized "today" text or is missing. Otherwise
	 * it returns the Date stored as topGroup's tag. Any exception, such as a missing tag, also
	 * falls back to now.
	 */
	public long getDateTimestamp() {
		long timeStamp = 0;
		try {
			TextView dateview = (TextView)topGroup.findViewById(R.id.dateinfo);
			if (dateview != null) {
				String dateString = dateview.getText().toString();
				if (dateString.contains(activity.getResources().getString(R.string.common_today))) {
					timeStamp = System.currentTimeMillis();
				} else {
					Date date = (Date) topGroup.getTag();
					timeStamp = date.getTime();
				}
			} else {
				timeStamp = System.currentTimeMillis();
			}
			
		} catch (Exception e) {
			timeStamp = System.currentTimeMillis();
		}
		return timeStamp;
	}
	
	/**
	 * The video URL finds a finished download and the thumbnail URL is the adapter's cache key.
	 * Both are built with the current session token.
	 */
	final void playVideo (RecordVideoInfo info) {
		Logger.info(TAG, "clickItemToPlay, transitToNextView=" + transitToNextView);
		if (!transitToNextView) {
			String path = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, true);
			String key = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, false);
			thumbnail = adapter.getThumbnail(key);
			downloadInfo = downloadManager.getDownloadedTask(path);
			selectedVideo = info;
			new VideoOpenTask(this).execute();
			transitToNextView = true;
		}
	}

	/**
	 * closed is set first so callbacks still in flight stop touching the page. Then queued
	 * messages, including a storage retry, are dropped, the list is detached and cleared,
	 * downloads stop, and the caches and share dialog are released.
	 */
	public void close2() {
	    Logger.info(TAG, "close()");
		selectedVideoId = -1;
		closed = true;
			
		messageHandler.removeCallbacksAndMessages(null);
		videoList.setOnGroupClickListener(null);
		videoList.setOnChildClickListener(null);
		videoList.setOnScrollListener(null);
		videoList.setAdapter((ExpandableListAdapter) null);
		adapter.clear();
		adapter.setReleased(true);
		
		if (selectMenuBar != null) {
    	    selectMenuBar.hideBar();
        }
		
		downloadManager.removeListener(this);
		downloadManager.stop();
		fileIdCache.clear();
		fileCache.clear();
		
		if (shareDialog != null) {
			shareDialog.dismissShareDialog();
			shareDialog = null;
		}
	}
    
    /**
     * Uses pendingStopView, set by stopClickListener just before. It is not cancelable, so the
     * user must choose Stop or Cancel.
     */
    final void showStopDownloadDialog() {   	
    	AlertDialog.Builder builder = null;
		if(DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB)
		{
			builder = new AlertDialog.Builder(activity);
		}
		else
		{
			builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		}
        AlertDialog dialog = builder
                .setTitle(activity.getResources().getString(R.string.record_page_stop_download_title_ed))
                .setMessage(activity.getResources().getString(R.string.record_page_stop_download_content_ed))
                .setPositiveButton(activity.getString(R.string.video_edit_progressDialog_btn_stop), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tag is read when Stop is pressed, so it acts on the view clicked
						// last.
						DownloadRequest request = (DownloadRequest)pendingStopView.getTag();
						if (request != null) {
							request.stop();
						}
					}
				}).setNegativeButton(activity.getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
                
        dialog.setCancelable(false);
        dialog.show();
    } 
  
    private void resetListState(ListController controller) {
        if (controller != null) {
        	controller.finishRefresh();
        	controller.resetState();
        }
    }

    /**
     * The share dialog gets the cached thumbnail, whether a finished download exists and its local
     * path, which is null when there is none.
     */
    protected void shareVideo(final RecordVideoInfo info) {
        if (info == null) {
            return;
        }

        String thumb = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, false);
        Bitmap bitmap = adapter.getThumbnail(thumb);

        String file = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, true);
        boolean downloaded = downloadManager.isDownloaded(file);
        
        // One ShareDialog is created lazily and reused, keeping the deviceId from the first share.
        // close2 dismisses it.
        if (shareDialog == null) {
    		shareDialog = new ShareDialog(activity, R.style.share_dialog_style, deviceId);
    	}
        
        String filePath = null;
        DownloadTask downInfo = downloadManager.getDownloadedTask(file);
        if (downInfo != null) {
        	filePath = downInfo.filePath;
        }
        
    	shareDialog.setRecordVideoInfo(info, bitmap, downloaded, filePath);
		shareDialog.show();
		
		// The multi-select bar is hidden once sharing starts.
		if (selectMenuBar != null) {
	        selectMenuBar.hideBar();
        }
    }
    
	public void onShare(RecordVideoInfo info) {
        shareVideo(info);
    }

    @SuppressLint("NewApi")
	protected void showRenameDialog(final RecordVideoInfo info) {
        if (info == null) {
            return;
        }

        originalName = info.getName();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.rename_dialog, null);
        final EditText nameInput = (EditText)view.findViewById(R.id.rename_dlg_input_new_name);
        nameInput.setTypeface(Typeface.DEFAULT);
        nameInput.setText(originalName);
        
        if(DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB)
        {
        	view.setBackgroundColor(activity.getResources().getColor(R.color.clr_white));
        }
        
        AlertDialog dialog = CompatUtils.createDialogBuilder(activity)
            .setTitle(activity.getResources().getString(R.string.common_rename))
            .setView(view)
            .setPositiveButton(activity.getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// An empty or whitespace-only name only shows a toast.
                	// CompatUtils.setDialogShowing is given false on this path and true before
                	// dismissing.
                	CompatUtils.setDialogShowing(dialog, false);	// For rename dialog
                    newName = nameInput.getText().toString().trim();
                    if (newName == null || newName.trim().equals("")) {
                    	DeviceUtils.showToast(activity, activity.getResources().getString(R.string.schedule_clip_images_empty_et));
                    } else {
                    	CompatUtils.setDialogShowing(dialog, true);	// For rename dialog
                    	
                    	// Simply hide the dialog if the new name is the same as the original name
                    	if (!newName.equals(originalName)) {
                    		renameVideo(info, newName);
                    	}
                    	DeviceUtils.hideSoftInput(activity, view);
                    	dialog.dismiss();
                    }
                }
            })
            .setNegativeButton(activity.getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	CompatUtils.setDialogShowing(dialog, true);	// For rename dialog
                	DeviceUtils.hideSoftInput(activity, view);
                	dialog.dismiss();
                }
            }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// A synthetic touch down and up, 5 px inside the input's top-left, goes to the
				// field as if tapped. The cursor is then moved to the end of the text.
				long when = SystemClock.uptimeMillis();
				MotionEvent me = MotionEvent.obtain(when, when, MotionEvent.ACTION_DOWN, nameInput.getLeft()+5, nameInput.getTop()+5, 0);
				nameInput.onTouchEvent(me);
				when = SystemClock.uptimeMillis();
				me = MotionEvent.obtain(when, when, MotionEvent.ACTION_UP, nameInput.getLeft()+5, nameInput.getTop()+5, 0);
				nameInput.onTouchEvent(me);
				nameInput.setSelection(nameInput.getText().toString().length());
			}
		});
        dialog.setCancelable(false);
        dialog.show();
    }
    
    protected void renameVideo(final RecordVideoInfo info,String newName) {
        // The clip's own device id is used, not the page's deviceId.
        String recordId = Long.toString(info.getRecordId());
        String deviceId = info.getDeviceId();
        showConnectingDialog();
        CloudManager.renameCloudFile(recordId, deviceId, newName, new RenameCallback() {
            @Override
            public void onRenameResult(Integer rc) {
                // The progress dialog is dismissed before the result is handled, whether or not
                // the rename succeeded.
                dismissConnectingDialog();

                // On success the entry is renamed (RenameCloudFileTask has stored the name the list
                // reads); the list is reloaded on every outcome.
                if(rc == 0) {
                    info.setName(newName);
                } else {
                	if (rc == 30001) {
						// resource not exist, prompt
						DeviceUtils.showToastById(activity, R.string.record_page_file_not_found_et);
					} else {
						DeviceUtils.showToastById(activity, R.string.record_page_rename_failed_et);
					}
                }
                
                refreshDate(mode);
            }
        });
    }

    @SuppressLint("NewApi")
    final void showDeleteDialog(final RecordVideoInfo info) {
    	if (info == null) {
    		return;
    	}
    	
        AlertDialog dialog = CompatUtils.createDialogBuilder(activity)
            .setTitle(activity.getResources().getString(R.string.common_btn_delete))
            .setMessage(activity.getResources().getString(R.string.common_delete_confirm_ed))
            .setPositiveButton(activity.getResources().getString(R.string.common_btn_delete), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	deleteVideo(info, newName);
                    dialog.dismiss();
                }
            })
            .setNegativeButton(activity.getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();          
        dialog.setCancelable(false);
        dialog.show();
    }
    
    protected void deleteVideo(final RecordVideoInfo info, String newName) {
    	String recordId = Long.toString(info.getRecordId());
    	long startTime = info.getStartTime();
    	showConnectingDialog();
    	// The record is identified by its id, start time and device id. The progress dialog stays
    	// up until the callback arrives.
    	CloudManager.deleteRecord(recordId, startTime, info.getDeviceId(), new DeleteCallback() {
            @Override
            public void onDeleteResult(Integer rc) {
                dismissConnectingDialog();
                // refreshDate already reloads the adapter, and reload is then called again.
                // Pull-to-refresh is turned back on after a delete made from multi-select.
                refreshDate(mode);
                adapter.reload(mode);
                gridController.setPullEnabled(true);               
                // A missing resource (30001) only needs the UI refresh
                if (rc != 0 && rc != 30001) {
					DeviceUtils.showToastById(activity, R.string.schedule_clip_images_cant_delete_et);
				}
            }
        });
    }

	@Override
	public void onRefresh(final ListController controller) {
		updateTimeFormat();
		if (refreshing == true) {
            new BaseAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        while (refreshing == true) {
                            Thread.sleep(500);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    return null;
                }
                
                @Override
                protected void onPostExecute(Void result) {
                    resetListState(controller);
                }
            }.execute();
            
		} else {
			// The flag is set before the task starts, so a second pull in the meantime takes the
			// waiting branch above.
			refreshing = true;
			new BaseAsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// The local query is refreshed, and cloud videos are loaded only in cloud
					// mode. The controller is reset only after `refreshing` goes false.
					RecordVideoQuery.refresh(activity);
					if (cloudMode) {
						Logger.info(TAG, "onRefresh: enter getRecordedVideo");
						CloudVideoLoader.load(activity, deviceId, null);
					}
					
					try {
						while (refreshing == true) {
							Thread.sleep(500);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					resetListState(controller);
				}
			}.execute();
			
			queryClipStorage();
		}
	}

	@Override
	public void onRefreshStopped(ListController controller) {
		
	}

	@Override
	public void onModeChanged(ListController controller, int numColumns) {
		if (controller != null) {
			// Mode 0 hides the index strip and mode 1 shows it. Other values leave noDates
			// unchanged but still reload the list.
			if (numColumns == 0) {
				noDates = true;
				characterIndexLayout.setVisibility(View.GONE);
			} else if (numColumns == 1) {
				noDates = false;
				characterIndexLayout.setVisibility(View.VISIBLE);
			}
			
			refreshDate(mode);
		}
	}

	@Override
	public void onDownloadChanged(String file) {
		// A null file means a change that may affect any row. Otherwise the list redraws only when
		// fileIdCache knows the file.
		if (videoList != null && (file == null || fileIdCache.containsFile(file))) {
			videoList.refreshViews();
		}
	}
	
	private void showConnectingDialog() {
		// Each call replaces the stored dialog, so dismissConnectingDialog closes only the most
		// recent one.
		progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.common_connecting_msg), true, true);
	    progressDialog.setCancelable(false);
	    progressDialog.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.loading_anim_large));
    }
    
    final void dismissConnectingDialog() {
        // Errors from dismiss are caught and logged, so a result callback that arrives late cannot
        // throw from here.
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
	 * Lets playVideo open a video again. It should be called once the player it started has
	 * returned.
	 */
	public void resetTransitFlag() {
		transitToNextView = false;
	}
}
