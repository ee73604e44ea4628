/*
 * Shows a device's recorded videos as a four-column expandable grid, with a storage-usage row and
 * an index-letter strip above it. createView() must run after the constructor and before the other
 * view methods, because it inflates the layout and builds the RecordVideoAdapter and
 * ListController that they use. Taps open a video through OpenVideoTask, or toggle it in the
 * shared multi-select bar once a long press has opened that bar. Pull-to-refresh, select-all and
 * the storage request run off the UI thread and report back through callbacks and a Handler. The
 * static loading flag is shared by every page, and the destroyed flag stops late callbacks after
 * release().
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudVideoLoader;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.TimelineShareCallback;
import com.arcsoft.closeli.cloud.TimelineShareTask;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.download.DownloadListener;
import com.arcsoft.closeli.download.DownloadManager;
import com.arcsoft.closeli.download.DownloadRequest;
import com.arcsoft.closeli.download.DownloadService;
import com.arcsoft.closeli.download.DownloadTask;
import com.arcsoft.closeli.purchase.ServiceInfoListener;
import com.arcsoft.closeli.purchase.ServiceInfoTask;
import com.arcsoft.closeli.share.ShareDialog;
import com.arcsoft.closeli.ui.ActionCallback;
import com.arcsoft.closeli.ui.ServicePromptView;
import com.arcsoft.closeli.ui.TopMultiSelectMenuBar;
import com.arcsoft.closeli.ui.SelectionStateListener;
import com.arcsoft.closeli.ui.VideoActionListener;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PurchaseUtils;
import com.arcsoft.closeli.videoedit.VideoEditActivity;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.query.RecordVideoQuery;
import com.arcsoft.ipcameratablet.widget.AbsListViewExt;
import com.arcsoft.ipcameratablet.widget.AdapterViewExt;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.arcsoft.ipcameratablet.widget.OnGridChildClickListener;
import com.arcsoft.ipcameratablet.widget.OnGridItemLongClickListener;
import com.arcsoft.ipcameratablet.widget.ListController;
import com.arcsoft.ipcameratablet.widget.ListControllerHost;
import com.arcsoft.ipcameratablet.widget.ListControllerListener;
import com.loosafe17see.ali.R;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.api.model.ClipStorageResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class RecordedVideosPage
implements DownloadListener, ListControllerListener
{
    /**
     * Log tag for the download-start message written from the edit dialog.
     */
    static final String TAG = "RecordedVideosPageEx";
    final Activity activity;
    final int channel;
    String cameraId = "";
    /**
     * Shared by all pages because it is static. onRefresh sets it to true and then polls until it
     * turns false; a long press does nothing while it is set.
     */
    public static boolean loading = false;

    private View pageView;
    TextView storagePercent;
    ProgressBar storageProgress;
    LinearLayout topGroup;
    LinearLayout storageLayout;
    View clickedView;
    /**
     * Static switch: when true, a failed storage request is not retried.
     */
    public static boolean storageRetryDisabled = false;
    ClipStorageResult storageResult;
    /**
     * Twenty-six letters plus "#", so initViews adds 27 labels to the index strip.
     */
    private static final String[] indexLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    /**
     * Starts as the placeholder from initPurchaseInfo with service ID -1. A successful service
     * lookup replaces it.
     */
    private ServicePurInfo purchaseInfo = null;

    /**
     * An empty date means no date filter; createView and setDateFilter keep dateFiltered in step
     * with this value.
     */
    String date = "";
    boolean dateFiltered;
    /**
     * onDownloadUpdated asks this filter whether a download update concerns this page; release()
     * releases it.
     */
    final DownloadFileFilter textFilter;
    /**
     * Video names without their extensions, filled by the select-all query.
     */
    ArrayList<String> fileNames;
    boolean cloudMode;
    /**
     * Start time of the video whose download was started from the edit dialog; -1 means none is
     * pending.
     */
    long pendingDownloadTime;
    ListController groupAdapter;
    /**
     * prepareDownload sets this field, currentVideo and thumbnail just before it hands the page to
     * OpenVideoTask.
     */
    DownloadTask downloadInfo;
    int selectedPosition;
    RecordVideoInfo currentVideo;
    Bitmap thumbnail;
    int pendingCount;
    DateFormat dayFormat;
    /**
     * Its pattern is replaced by updateTimeFormat to follow the device's 12/24-hour setting.
     */
    SimpleDateFormat timeFormat;
    /**
     * Captured once, when the page is constructed.
     */
    final Date now;
    boolean editMode;
    /**
     * Set by release(); the async callbacks check it so they don't touch a released page.
     */
    boolean destroyed;
    boolean isEmpty;
    final VideoActionListener loadingIndicator;
    /**
     * Message 1 redraws the grid. Message 2 requests storage info again and is used as the delayed
     * retry.
     */
    final Handler handler;
    ExpandableListGridView gridView;
    RecordVideoAdapter recordAdapter;

    /**
     * Long and short screen sides in pixels, plus density, measured once in the constructor.
     */
    final int longSidePixels;
    private final int shortSidePixels;
    final float density;

    LayoutInflater inflater;
    ServicePromptView groupHeader;
    private LinearLayout characterLayout;
    View noVideoLayout;
    /**
     * Owned by this page: registered and initialised in the constructor, released in release().
     */
    final DownloadManager downloadManager;

    /**
     * The shared multi-select bar. A long press installs loadCallback and videoActionCallback on
     * it.
     */
    final TopMultiSelectMenuBar selectionManager;
    private ShareDialog shareDialog;

    /**
     * These three listeners expect the clicked view's tag to hold the DownloadRequest they act on.
     */
    final View.OnClickListener resumeClickListener;
    final View.OnClickListener pauseClickListener;
    final View.OnClickListener stopClickListener;
    final SelectionStateListener loadCallback;
    final ActionCallback videoActionCallback;

    /**
     * The anonymous listeners built first read activity, channel and downloadManager only when
     * they fire, which is after the constructor has assigned those fields further down.
     */
    public RecordedVideosPage(Activity activity, int channel, TopMultiSelectMenuBar selectionManager, VideoActionListener loadingIndicator)
    {
        selectedPosition = -1;
        dateFiltered = false;
        cloudMode = false;
        // -1 means no download is pending from the edit dialog.
        pendingDownloadTime = -1L;
        dayFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        // Temporary pattern; updateTimeFormat at the end of the constructor replaces it.
        timeFormat = new SimpleDateFormat("HH:mm:ss z", Locale.US);
        now = new Date(System.currentTimeMillis());
        editMode = false;
        destroyed = false;
        isEmpty = true;
        // The Handler is bound to the looper of the thread that constructs the page, so messages
        // are handled on that thread.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    gridView.refreshViews();
                    break;
                case 2:
                    loadStorageInfo();
                    break;
                }
                // Returning false passes the message on to the Handler's own handleMessage, which
                // is not overridden here and so does nothing.
                return false;
            }
        });
        resumeClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((DownloadRequest) view.getTag()).resume();
            }
        };
        pauseClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((DownloadRequest) view.getTag()).pause();
            }
        };
        stopClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Kept so the stop dialog's positive button can read the DownloadRequest from this
                // view's tag.
                clickedView = v;
                showStopDownloadDialog();
            }
        };
        loadCallback = new SelectionStateListener() {

            @Override
            public void onSelectionChanged() {
                gridView.refreshViews();
            }

            @Override
            public void onSelectAll() {
                // Selects every video matching the current camera, date filter and channel. The
                // query runs in the background and the results are added to the bar.
                new BaseAsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        return waitUntilNotLoading((Void[]) params);
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        onFinished((Void) result);
                    }

                    // Picks one of four queries: with or without the date, and with or without
                    // channel as a mode argument, where channel -1 omits the mode.
                    protected Void waitUntilNotLoading(Void... params) {
                        Cursor dbCursor;
                        if (!dateFiltered) {
                            if (channel == -1) {
                                dbCursor = RecordVideoQuery.queryVideosByNas(activity, cameraId);
                            } else {
                                dbCursor = RecordVideoQuery.queryVideosByNasAndMode(activity, cameraId, channel);
                            }
                        } else {
                            if (channel == -1) {
                                dbCursor = RecordVideoQuery.queryVideosByMacAndNas(activity, cameraId, date);
                            } else {
                                dbCursor = RecordVideoQuery.queryVideosByMacNasAndMode(activity, cameraId, date, channel);
                            }
                        }
                        // A null cursor leaves the selection unchanged but still refreshes the
                        // grid in onFinished.
                        if (dbCursor != null) {
                            // getFileNames walks the cursor to its end, so moveToFirst on the next
                            // line rewinds it before the rows are converted.
                            fileNames = getFileNames(dbCursor);
                            dbCursor.moveToFirst();
                            // The count check is needed because the do-while would otherwise
                            // convert a row on an empty cursor before testing moveToNext.
                            if (dbCursor.getCount() > 0) {
                                List<RecordVideoInfo> videoList = new ArrayList<RecordVideoInfo>();
                                do {
                                    RecordVideoInfo videoInfo = RecordVideoQuery.cursorToRecordVideoInfo(dbCursor);
                                    videoList.add(videoInfo);
                                } while (dbCursor.moveToNext());
                                // Visibility is checked again here because the bar may have closed
                                // while the query ran; in that case nothing is added.
                                if (selectionManager.isBarVisible())
                                    selectionManager.addAllSelected(videoList);
                            }
                            dbCursor.close();
                        }
                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                        if (loadingIndicator != null)
                            loadingIndicator.onProgress(true, R.string.common_loading_msg);
                    }

                    // Runs on the UI thread. It refreshes the bar's counts, redraws the grid and
                    // hides the progress indicator shown in onPreExecute.
                    protected void onFinished(Void result) {
                        if (selectionManager.isBarVisible())
                            selectionManager.refreshState();
                        gridView.refreshViews();
                        if (loadingIndicator != null)
                            loadingIndicator.onProgress(false, R.string.common_loading_msg);
                    }

                }.execute(new Void[0]);
            }

            @Override
            public void onItemsDeleted() {
                // After release() the adapter is already cleared, so a late deletion callback is
                // ignored.
                if (!destroyed) {
                    recordAdapter.reload(channel);
                    // Turns pull-to-refresh back on; a long press turned it off when selection
                    // began.
                    groupAdapter.setPullEnabled(true);
                }
            }

            @Override
            public void onLoading(boolean show, int msgResId) {
                if (loadingIndicator != null) {
                    loadingIndicator.onProgress(show, msgResId);
                }

                // When the indicator is hidden, the action is over, so the list and storage row
                // are reloaded.
                if (!show)
                    refreshVideos(channel);
            }
        };
        videoActionCallback = new ActionCallback() {

            @Override
            public void onShareClick(RecordVideoInfo videoInfo) {
                showShareDialog(videoInfo);
            }

            // Opens the editor if the video is already downloaded. If a download request for it
            // exists, nothing happens. Otherwise a dialog offers to start the download.
            @Override
            public void onEditClick(final RecordVideoInfo videoInfo) {
                boolean exists = false;
                // The URL built with true is the key for the video file; the download below is
                // started with the same URL, so a finished download is found here later.
                String fileUrl = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), videoInfo, true);
                DownloadTask file = downloadManager.getCompleted(fileUrl);
                if (file != null) {
                    Intent intent = new Intent(activity, VideoEditActivity.class);
                    intent.putExtra("videoFilePath", file.filePath);
                    intent.putExtra("videoTime", file.videoTime);
                    intent.putExtra("videoTimeZone", videoInfo.getTimeZone());
                    intent.putExtra("tempInfo", videoInfo);
                    // Request code 0; the editor gets the downloaded file path and time plus the
                    // video's time zone and the whole info object.
                    activity.startActivityForResult(intent, 0);
                } else {
                    DownloadRequest request = downloadManager.getRequest(fileUrl);
                    if (request != null) {
                        exists = true;
                    }
                    // A download request that is still present suppresses the dialog, so tapping
                    // edit during a download does nothing.
                    if (!exists) {
                        AlertDialog.Builder builder;
                        // The themed Builder constructor exists only from Honeycomb on, so older
                        // versions get the default theme.
                        if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB)
                            builder = new AlertDialog.Builder(activity);
                        else
                            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
                        AlertDialog dialog = builder.create();
                        dialog.setTitle(R.string.video_edit_alertDialog_prompt);
                        String dialogText = activity.getResources().getString(R.string.video_edit_alertDialog_message);
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(R.string.video_edit_alertDialog_btn_download),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // Without the download directory the user is told and
                                        // nothing is recorded; pendingDownloadTime keeps its
                                        // previous value.
                                        if (!DownloadService.getDownloadDir().exists()) {
                                            DeviceUtils.showToast(activity, activity.getResources().getString(R.string.live_no_sdcard_et));
                                            return;
                                        }
                                        // Records which video the edit flow is waiting for, by its
                                        // start time.
                                        pendingDownloadTime = videoInfo.getStartTime();
                                        String filePath = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), videoInfo, true);
                                        String thumbPath = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), videoInfo, false);
                                        String fileName = videoInfo.getName();
                                        // File type 100 maps to download type 1; any other value
                                        // maps to 0.
                                        int type = videoInfo.getFileType() == 100 ? 1 : 0;
                                        String log = String.format("Start download, file=[%s], thumb=[%s], name=[%s], type=[%s]", filePath, thumbPath, fileName, type);
                                        ClLogger.logInfo(TAG, log);
                                        // The download runs in DownloadService; this page sees its
                                        // progress through onDownloadUpdated.
                                        DownloadService.startDownload(activity, type, fileName, filePath, thumbPath, videoInfo.getDeviceId(), videoInfo.getFileId());
                                    }
                                });
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getResources().getString(R.string.video_edit_alertDialog_btn_cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                    }
                                });
                        dialog.setMessage(dialogText);
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                }
            }
        };
        this.activity = activity;
        this.channel = channel;
        activity.getContentResolver();
        textFilter = new DownloadFileFilter(this);
        downloadManager = new DownloadManager(activity);
        // From here on the page receives onDownloadUpdated calls; release() removes it again.
        downloadManager.addListener(this);
        downloadManager.init();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1280x800 display gives longSidePixels 1280 and shortSidePixels 800, whatever
        // the orientation.
        int longSideHeight = displayMetrics.widthPixels > displayMetrics.heightPixels ?
                displayMetrics.widthPixels :
                    displayMetrics.heightPixels;
                this.longSidePixels = longSideHeight;
                int shortSideHeight = displayMetrics.widthPixels < displayMetrics.heightPixels ?
                        displayMetrics.widthPixels :
                            displayMetrics.heightPixels;
                        this.shortSidePixels = shortSideHeight;
                        float density = displayMetrics.density;
                        this.density = density;
                        this.selectionManager = selectionManager;
                        // Lets the bar ask the download manager about downloads.
                        selectionManager.setDownloadChecker(downloadManager);
                        this.loadingIndicator = loadingIndicator;
                        updateTimeFormat();
                        initPurchaseInfo();
    }

    /**
     * Must be called once before the grid, refresh, selection or share methods are used, since it
     * creates gridView, recordAdapter and groupAdapter.
     */
    public View createView(String cameraId, boolean isCloudMode, String date, boolean isCloudStorageActive) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pageView = inflater.inflate(R.layout.page_recorded_videos_child_ex, null);
        this.cameraId = cameraId;
        this.cloudMode = isCloudMode;
        this.date = date;
        if (date.equals(""))
            dateFiltered = false;
        else
            dateFiltered = true;
        // initViews needs the inflater and pageView set above, and it starts the first adapter
        // load.
        initViews();
        // The storage row is shown only when the cloud service is active and AppConfig.storageFlag
        // is set; otherwise it is hidden for good on this page.
        if (isCloudStorageActive && AppConfig.storageFlag) {
            loadStorageInfo();
        } else {
            storageLayout.setVisibility(View.GONE);
        }
        return pageView;
    }

    final void loadStorageInfo()
    {
        // The request is made only when AppConfig.storageFlag is set; with the flag off this
        // method does nothing.
        if (AppConfig.storageFlag) {
            // The request is answered through the callback, and the storage row is filled only
            // once storageLayout exists.
            CameraDevice device = CameraManager.getInstance().getCameraInfo(cameraId);
            TimelineShareTask shareTask = new TimelineShareTask(cameraId, device, new TimelineShareCallback() {

                @Override
                public void onShareResult(TimelineShareTask shareTask,
                        ClipStorageResult result) {
                    if (result == null) {
                        // Retry after a delay unless retries are turned off
                        handler.removeMessages(2);
                        // Removing message 2 first keeps at most one retry queued. The retry
                        // re-enters this method after 2000 ms.
                        if (!storageRetryDisabled)
                            handler.sendEmptyMessageDelayed(2, 2000L);
                    } else {
                        ClLogger.logInfo("", "onGetClipStorageCompleted: Max=" + result.maxStorageTime + ", userd=" + result.usedStorageTime + ", deviceId=" + result.deviceId);
                        // Kept so the later arithmetic works on this result.
                        storageResult = result;
                        // The callback can arrive before createView has found the storage views.
                        if (storageLayout != null) {
                            // A quota of zero or less hides the whole storage row.
                            if (storageResult.maxStorageTime > 0L) {
                                boolean overAnHour;
                                long hours;
                                long mins;
                                long secs;
                                long usedSeconds;
                                long freeSeconds;
                                long hoursFree;
                                long minsFree;
                                long secsFree;
                                String size;
                                String available;
                                // Times are handled as seconds: 3600 per hour, 60 per minute. A
                                // quota over an hour enables rounding to minutes.
                                if (storageResult.maxStorageTime > 3600L) {
                                    overAnHour = true;
                                } else {
                                    overAnHour = false;
                                }
                                // Example: used 3725 s gives hours 1, mins 2, secs 5. With a quota
                                // over an hour, the rounding below makes it 1 h 3 min.
                                hours = storageResult.usedStorageTime / 3600L;
                                mins = (storageResult.usedStorageTime - hours * 3600L) / 60L;
                                secs = (storageResult.usedStorageTime - hours * 3600L - mins * 60L);
                                // With a quota over an hour, used time is rounded up to whole minutes
                                if (overAnHour && mins > 0L && secs > 0L) {
                                    mins++;
                                    secs = 0L;
                                }
                                // Rebuilds the used time after rounding, e.g. 1 h 3 min gives 3780
                                // s; free time is then measured from this rounded figure.
                                usedSeconds = hours * 3600L + mins * 60L + secs;
                                // Example: quota 7200 s and rounded use 3780 s give 3420 s free,
                                // which is 0 h 57 min 0 s.
                                freeSeconds = storageResult.maxStorageTime - usedSeconds;
                                hoursFree = freeSeconds / 3600L;
                                minsFree = (freeSeconds - 3600L * hoursFree) / 60L;
                                secsFree = (freeSeconds - 3600L * hoursFree - 60L * minsFree);
                                // If use exceeds the quota, free time is negative. For -30 s,
                                // hours and minutes divide to 0 and the seconds part is -30, so
                                // each part is clamped to 0.
                                if (hoursFree <= 0L)
                                    hoursFree = 0L;
                                if (minsFree <= 0L)
                                    minsFree = 0L;
                                if (secsFree <= 0L)
                                    secsFree = 0L;
                                // The used text shows at most two units. When there are hours,
                                // seconds are dropped, so 3605 s uses the hour-only string.
                                if (hours > 0L) {
                                    if (mins > 0L)
                                        size = activity.getString(R.string.record_page_storage_hour_min, Long.valueOf(hours), Long.valueOf(mins));
                                    else
                                        size = activity.getString(R.string.record_page_storage_hour, Long.valueOf(hours));
                                } else if (mins > 0L) {
                                    if (secs > 0L)
                                        size = activity.getString(R.string.record_page_storage_min_sec, Long.valueOf(mins), Long.valueOf(secs));
                                    else
                                        size = activity.getString(R.string.record_page_storage_min, Long.valueOf(mins));
                                } else {
                                    size = activity.getString(R.string.record_page_storage_second, Long.valueOf(secs));
                                }
                                // The free text can show all three units; each zero part picks a
                                // shorter string.
                                if (hoursFree > 0L) {
                                    if (minsFree > 0L) {
                                        if (secsFree > 0L) {
                                            available = activity.getString(R.string.record_page_storage_hour_min_sec,
                                                    Long.valueOf(hoursFree), Long.valueOf(minsFree), Long.valueOf(secsFree));
                                        } else {
                                            available = activity.getString(R.string.record_page_storage_hour_min, Long.valueOf(hoursFree), Long.valueOf(minsFree));
                                        }
                                    } else {
                                        available = activity.getString(R.string.record_page_storage_hour, Long.valueOf(hoursFree));
                                    }
                                } else if (minsFree > 0L) {
                                    if (secsFree > 0L) {
                                        available = activity.getString(R.string.record_page_storage_min_sec,
                                                Long.valueOf(minsFree), Long.valueOf(secsFree));
                                    } else {
                                        available = activity.getString(R.string.record_page_storage_min, Long.valueOf(minsFree));
                                    }
                                } else {
                                    available = activity.getString(R.string.record_page_storage_second, Long.valueOf(secsFree));
                                }
                                storagePercent.setText(activity.getString(R.string.record_page_storage_space_summary, size, available));
                                double roundOff;
                                // The percentage is rounded to two decimals and then truncated by
                                // the int cast. Example: 1000 of 3000 s gives 33.333, then 3333,
                                // then 33.33, so the bar shows 33.
                                if (storageResult.usedStorageTime == 0L) {
                                    roundOff = 0.0D;
                                } else {
                                    roundOff = (double)
                                            Math.round((double) storageResult.usedStorageTime * 100.0D / (double) storageResult.maxStorageTime * 100.0D) / 100.0D;
                                }
                                storageProgress.setProgress((int) roundOff);
                            } else {
                                // A quota of zero or less hides the row here as well, for every
                                // later result.
                                storageLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
            shareTask.start();
        }
    }

    /**
     * Only updates the fields; nothing is reloaded. Later select-all queries and onRefresh cloud
     * loads use the new date. A share dialog that already exists keeps the date it was built with.
     */
    public void setDateFilter(String date)
    {
        this.date = date;
        if (date.equals("")) {
            dateFiltered = false;
        } else {
            dateFiltered = true;
        }
    }

    /**
     * Gives startPurchase an object to write into before any service info has arrived.
     */
    private void initPurchaseInfo()
    {
        if (purchaseInfo == null) {
            purchaseInfo = new ServicePurInfo();
            purchaseInfo.iServiceID = -1;
            purchaseInfo.dPrice = 0.0D;
            purchaseInfo.sServiceName = " ";
            purchaseInfo.sProductId = " ";
        }
    }

    /**
     * A null result keeps the current purchase info.
     */
    private void updatePurchaseInfo(ServiceInfo serviceInfo) {
        if (serviceInfo != null) {
            purchaseInfo = PurchaseUtils.toPurInfo(serviceInfo);
        }
    }

    /**
     * Stores the ID at once, then looks up the service in the background. The result is ignored
     * once the page is released.
     */
    public void startPurchase(int serviceID) {
        purchaseInfo.iServiceID = serviceID;
        new ServiceInfoTask(serviceID, new ServiceInfoListener() {

            @Override
            public void onServiceInfo(ServiceInfoTask task, ServiceInfo serviceInfo) {
                if (!destroyed)
                    onServicePurchased(serviceInfo);
            }

        }).execute(new Void[0]);
    }

    /**
     * The new info replaces the object that startPurchase wrote to. Only a positive service ID
     * hides the prompt header, so the placeholder ID -1 leaves it as it is.
     */
    public void onServicePurchased(ServiceInfo serviceInfo) {
        updatePurchaseInfo(serviceInfo);
        if ((purchaseInfo.iServiceID > 0) && (groupHeader != null))
            groupHeader.setVisible(false);
    }

    /**
     * Runs at construction and on every pull-to-refresh, so a change to the 12/24-hour setting is
     * picked up. Both patterns drop the time-zone part of the initial pattern.
     */
    private void updateTimeFormat()
    {
        if (!android.text.format.DateFormat.is24HourFormat(activity))
            timeFormat.applyPattern("hh:mm:ss a");
        else
            timeFormat.applyPattern("HH:mm:ss");
    }

    /**
     * Relies on pageView and inflater from createView. It ends by attaching the adapter and
     * starting the first load.
     */
    private void initViews() {
        noVideoLayout = pageView.findViewById(R.id.no_video_layout);
        noVideoLayout.setVisibility(View.GONE);

        characterLayout = (LinearLayout)pageView.findViewById(R.id.record_characters);
        for (int i = 0; i < indexLetters.length; i++)
        {
            TextView char_ = new TextView(activity);
            char_.setText(indexLetters[i]);
            char_.setTextColor(activity.getResources().getColor(R.color.clr_bule_1));
            char_.setGravity(Gravity.CENTER);
            // The dimension is divided by the device density and applied as pixels.
            char_.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.testSize13) / DeviceUtils.getDensity(activity));
            characterLayout.addView(char_);
        }
        // Hidden until the list controller reports a non-empty mode below.
        characterLayout.setVisibility(View.GONE);

        ClLogger.logInfo("RecordedVideosPageEx", "text: dimen13=" + activity.getResources().getDimension(R.dimen.testSize15) + ", DeviceDensity=" + DeviceUtils.getDensity(activity));

        storageLayout = (LinearLayout)pageView.findViewById(R.id.ll_storage);
        storagePercent = (TextView)pageView.findViewById(R.id.tv_storage_percent);
        storageProgress = (ProgressBar)pageView.findViewById(R.id.storage_progress);

        topGroup = (LinearLayout)pageView.findViewById(R.id.top_group);
        // The date group layout is inflated straight into topGroup.
        inflater.inflate(R.layout.tbp_video_date_group, topGroup, true);

        gridView = (ExpandableListGridView)pageView.findViewById(R.id.video_date_list);
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(40);
        gridView.setVerticalSpacing(10);

        recordAdapter = new RecordVideoAdapter(this);
        gridView.setOnChildClickListener(new OnGridChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListGridView gridView, View view,
                    int groupPositon,
                    int childPosition,
                    long id) {
                // The holder's thumbnail view carries the RecordVideoInfo for this cell in its
                // tag.
                RecordVideoInfo videoInfo = (RecordVideoInfo) ((VideoViewHolder) view.getTag()).thumbView.getTag();
                boolean handled = false;
                // A negative start time marks a cell that is not a video; the tap is reported as
                // not handled.
                if (videoInfo.getStartTime() < 0)
                {
                    handled = false;
                }
                else
                {
                    handled = true;
                    // With the bar open, a tap toggles the selection and sets the check mark to
                    // match.
                    if (selectionManager.isBarVisible())
                    {
                        if (selectionManager.isSelected(videoInfo)) {
                            selectionManager.updateSelection(videoInfo);
                            ((VideoViewHolder) view.getTag()).checkMark.setImageResource(R.drawable.btn_recorded_uncheck);
                            ((VideoViewHolder) view.getTag()).checkMark.setVisibility(View.VISIBLE);
                        } else {
                            selectionManager.addSelected(videoInfo);
                            ((VideoViewHolder) view.getTag()).checkMark.setImageResource(R.drawable.btn_recorded_check);
                            ((VideoViewHolder) view.getTag()).checkMark.setVisibility(View.VISIBLE);
                        }
                        String url = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), videoInfo, true);
                        // Save is only switched on here, never off: selecting any video that is
                        // not downloaded enables it.
                        if ((!downloadManager.isDownloaded(url)) && (!selectionManager.isSaveEnabled()))
                            selectionManager.setSaveEnabled(true);
                    }
                    else
                    {
                        prepareDownload(videoInfo);
                    }
                }
                return handled;
            }
        });
        gridView.setOnItemLongClickListener(new OnGridItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterViewExt<?> parent, View view, int position,
                    long id) {
                boolean handled = false;
                // Only video cells start selection; other rows, such as headers, return false.
                if ((view.getTag() instanceof VideoViewHolder)) {
                    handled = true;
                    RecordVideoInfo videoInfo = (RecordVideoInfo) ((VideoViewHolder) view.getTag()).thumbView.getTag();
                    // The press is still consumed while loading or when the bar is already open,
                    // but it has no effect.
                    if ((!loading) && (!selectionManager.isBarVisible())) {
                        // The bar needs the total to show counts; it is 0 before the adapter
                        // exists.
                        selectionManager.setSelectionTotal(getItemCount());
                        selectionManager.setStateListener(loadCallback);
                        selectionManager.setActionListener(videoActionCallback);
                        if (selectionManager.isSelected(videoInfo)) {
                            selectionManager.updateSelection(videoInfo);
                        } else {
                            selectionManager.addSelected(videoInfo);
                        }
                        String fileUrl = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), videoInfo, true);
                        // Save starts enabled only if the pressed video is not yet downloaded.
                        selectionManager.setSaveEnabled(!downloadManager.isDownloaded(fileUrl));
                        gridView.refreshViews();
                        // Pull-to-refresh stays off during selection; onItemsDeleted turns it back
                        // on.
                        groupAdapter.setPullEnabled(false);
                    }
                }
                return handled;
            }
        });
        // Gives the list controller access to the grid and to its header items.
        ListControllerHost helper = new ListControllerHost() {

            @Override
            public AbsListViewExt getListView() {
                return gridView;
            }

            @Override
            public void removeHeader(View headerView) {
                gridView.removeHeaderItem(headerView);
            }

            @Override
            public void addHeader(View headerView) {
                gridView.addHeaderItem(headerView);
            }

        };

        groupAdapter = new ListController(activity, helper);
        groupAdapter.setAdapter(recordAdapter);
        groupAdapter.setListener(this);

        // Mode 0 means an empty list: the index letters are hidden.
        int itemCount = groupAdapter.getMode();
        if (itemCount == 0) {
            isEmpty = true;
            characterLayout.setVisibility(View.GONE);
        } else {
            isEmpty = false;
            characterLayout.setVisibility(View.VISIBLE);
        }

        groupHeader = new ServicePromptView(activity, loadingIndicator);
        gridView.addHeaderItem(groupHeader);
        groupHeader.setVisible(false);
        // The adapter is attached before load() so the first results show up in the grid.
        gridView.setAdapter(recordAdapter);
        recordAdapter.load();
    }

    /**
     * Returns 0 before createView has built the adapter.
     */
    final int getItemCount()
    {
        return recordAdapter != null ? recordAdapter.getVideoCount() : 0;
    }

    public View getPageView() {
        return pageView;
    }

    /**
     * Also requests storage info again. Before createView there is no adapter, and nothing
     * happens.
     */
    public void refreshVideos(int mode)
    {
        if (recordAdapter != null) {
            loadStorageInfo();
            recordAdapter.reload(mode);
        }
    }

    /**
     * Removes the entries, notifies the adapter's observer, then redraws, in that order, so the
     * grid draws the reduced data.
     */
    public void refreshItem(int removed)
    {
        if ((gridView != null) && (recordAdapter != null)) {
            recordAdapter.removeVideos(removed);
            recordAdapter.observer.onChanged();
            gridView.refreshViews();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Returns null before createView.
     */
    public ArrayList<RecordVideoInfo> getSelectedVideos() {
        return recordAdapter == null ? null : recordAdapter.getSelectedItems();
    }

    /**
     * The URL built with true is the key for the completed video file. The one built with false
     * looks up the thumbnail in the adapter. All three fields are set before OpenVideoTask
     * receives the page.
     */
    private void prepareDownload(RecordVideoInfo videoInfo) {
        String preview = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), videoInfo, true);
        String fileUrl = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), videoInfo, false);
        thumbnail = recordAdapter.getThumbnail(fileUrl);
        downloadInfo = downloadManager.getCompleted(preview);
        currentVideo = videoInfo;
        new OpenVideoTask(this).execute(new Void[0]);
    }

    /**
     * destroyed is set first so async callbacks arriving during or after release do nothing.
     * Removing all handler messages also cancels a queued storage retry.
     */
    public void release() {
        destroyed = true;
        pendingDownloadTime = -1L;
        handler.removeCallbacksAndMessages(null);
        recordAdapter.clear();
        recordAdapter.setReleased(true);
        gridView.setOnGroupClickListener(null);
        gridView.setOnChildClickListener(null);
        gridView.setOnScrollListener(null);
        gridView.setAdapter((ExpandableListAdapter)null);
        if (selectionManager != null) {
            selectionManager.hideBar();
        }
        // The listener is removed before the manager is released, so no update reaches the page
        // during its teardown.
        downloadManager.removeListener(this);
        downloadManager.release();
        textFilter.release();
        if (shareDialog != null) {
            shareDialog.dismissShareDialog();
            shareDialog = null;
        }
    }

    /**
     * Not cancelable, so only the buttons close it. Stop cancels the request held in the tag of
     * the view saved by stopClickListener; Cancel does nothing.
     */
    final void showStopDownloadDialog() {
        AlertDialog.Builder builder;
        if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB)
            builder = new AlertDialog.Builder(activity);
        else
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        AlertDialog dialog = builder.setTitle(activity.getResources().getString(R.string.record_page_stop_download_title_ed))
                .setMessage(activity.getResources().getString(R.string.record_page_stop_download_content_ed))
                .setPositiveButton(activity.getString(R.string.video_edit_progressDialog_btn_stop), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadRequest request = (DownloadRequest) clickedView.getTag();
                        if (request != null)
                            request.cancel();
                    }

                })
                .setNegativeButton(activity.getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                })
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Ends the pull-to-refresh state of the controller; null is ignored.
     */
    private void releaseAdapter(ListController adapter) {
        if (adapter != null) {
            adapter.finishRefresh();
            adapter.resetState();
        }
    }

    /**
     * Both branches poll the static loading flag every 500 ms in the background and end the pull
     * only once it is false. Only the branch that sets the flag itself loads cloud videos and
     * storage info.
     */
    @Override
    public void onRefresh(final ListController adapter) {
        updateTimeFormat();
        // Another refresh is already running; this one only waits for that refresh to finish.
        if (loading) {
            new BaseAsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    return waitUntilNotLoading((Void[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    onFinished((Void) result);
                }

                protected Void waitUntilNotLoading(Void... params) {
                    try {
                        while (loading)
                            Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                protected void onFinished(Void result) {
                    releaseAdapter(adapter);
                }

            }.execute(new Void[0]);
        } else {
            // Set before the task starts, so a second pull during this load takes the waiting
            // branch.
            loading = true;
            new BaseAsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    return waitUntilNotLoading((Void[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    onFinished((Void) result);
                }

                protected Void waitUntilNotLoading(Void... params) {
                    // Cloud videos for the current date are loaded on the background thread, with
                    // no callback.
                    if (cloudMode)
                        CloudVideoLoader.load(activity, date, null);
                    try {
                        while (loading)
                            Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                protected void onFinished(Void result) {
                    releaseAdapter(adapter);
                }

            }.execute(new Void[0]);
            // Runs right away on the calling thread, alongside the background task.
            loadStorageInfo();
        }
    }

    @Override
    public void onRefreshStopped(ListController paramab) {

    }

    /**
     * itemCount is used as a mode: 0 marks the list empty, 1 marks it non-empty, and other values
     * leave both unchanged. The list reloads for any value when a controller is given.
     */
    @Override
    public void onModeChanged(ListController paramab, int itemCount) {
        if (paramab != null) {
            if (itemCount == 0) {
                isEmpty = true;
                characterLayout.setVisibility(View.GONE);
            }
            else if (itemCount == 1){
                isEmpty = false;
                characterLayout.setVisibility(View.VISIBLE);
            }

            refreshVideos(channel);
        }
    }

    @Override
    public void onDownloadUpdated(String file) {
        // A null file name means a general update and always redraws; otherwise the grid redraws
        // only when the filter matches the file.
        if ((gridView != null) && ((file == null) || (textFilter.matches(file)))) {
            gridView.refreshViews();
        }
    }

    /**
     * A null video is ignored. The dialog is created once and then reused, so it keeps the date of
     * its first use. The preview path stays null until the download is complete.
     */
    protected void showShareDialog(RecordVideoInfo videoInfo) {
        if (videoInfo != null) {
            String fileUrl = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), videoInfo, false);
            Bitmap thumbnail = recordAdapter.getThumbnail(fileUrl);
            String preview = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), videoInfo, true);
            boolean isDownloaded = downloadManager.isDownloaded(preview);
            if (shareDialog == null) {
                shareDialog = new ShareDialog(activity, R.style.share_dialog_style, date);
            }
            DownloadTask downloadInfo = downloadManager.getCompleted(preview);
            String previewPath = null;
            if (downloadInfo != null) {
                previewPath = downloadInfo.filePath;
            }
            shareDialog.setRecordVideoInfo(videoInfo, thumbnail, isDownloaded, previewPath);
            shareDialog.show();
            // The bar is hidden after the dialog appears, which ends the current multi-select
            // session.
            if (selectionManager != null)
                selectionManager.hideBar();
        }
    }

    public void shareVideo(RecordVideoInfo videoInfo) {
        showShareDialog(videoInfo);
    }

    /**
     * Returns null for a null cursor and an empty list when there are no rows. It leaves the
     * cursor past its last row, so callers must rewind it.
     */
    private ArrayList<String> getFileNames(Cursor paramCursor)
    {
        ArrayList<String> localArrayList;
        if (paramCursor == null) {
            localArrayList = null;
        }
        else {
            localArrayList = new ArrayList<String>();
            if (paramCursor.moveToFirst()) {
                do {
                    String originalFileName = paramCursor.getString(paramCursor.getColumnIndex("name"));
                    String fileName = stripExtension(originalFileName);
                    localArrayList.add(fileName);
                }
                while (paramCursor.moveToNext());
            }
        }
        return localArrayList;
    }

    /**
     * Cuts at the last dot only: "a.b.mp4" becomes "a.b", and a name without a dot comes back
     * unchanged. Null or empty input returns null.
     */
    private String stripExtension(String paramString) {
        String result = null;
        if (paramString == null) {
            paramString = result;
        }
        else {
            if (!paramString.isEmpty()) {
                int dotIndex = paramString.lastIndexOf(".");
                if (dotIndex != -1)
                    paramString = paramString.substring(0, dotIndex);
            }
            else {
                paramString = result;
            }
        }
        return paramString;
    }
}
