/*
 * Checks cameras and client apps for updates through a native update library and the cloud client,
 * then runs the app-update flow: it shows an update prompt, downloads the APK into the external
 * Download folder, shows progress and installs the file. All state is static and shared. The
 * context, URL and hash saved by showUpdateDialog are reused later by the retry dialog, the
 * progress handler and installApk, so the handler only acts after an update dialog has been shown.
 * startDownload turns downloader callbacks into messages for progressHandler, which creates,
 * updates and dismisses the progress dialog and keeps the downloading flag current.
 */
package com.arcsoft.closeli.cameraupdate;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.CloudClientHolder;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.StoragePaths;
import com.arcsoft.closeli.media.download.ApkDownloader;
import com.arcsoft.closeli.media.download.ProgressListener;
import com.arcsoft.closeli.statistics.FlowInfoHelper;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.NotificationUtils;
import com.arcsoft.esd.Update;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loosafe17see.ali.R;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.model.DeviceUpdateInfo;
import com.v2.clsdk.model.EsdCheckClientListRet;
import com.v2.clsdk.model.EsdCheckCompatibilityRet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateManager {
    /**
     * Set once the native init returns true; until then every initSdk call tries the init again.
     */
    private static boolean initialized = false;
    /**
     * True from the start of a download until it finishes, is cancelled or fails;
     * isForcedDownloading reads it.
     */
    public static boolean downloading = false;
    static List<CameraUpdateListener> listeners;
    /**
     * Context of the last update dialog shown; progressHandler ignores every message while it is
     * null.
     */
    static Context context = null;
    static UpdateProgressDialog progressDialog = null;
    /**
     * Last percent shown, so repeated progress messages with the same value do not redraw the
     * dialog or re-post the notification.
     */
    static int lastProgress = 0;
    static ApkDownloader downloader = new ApkDownloader();
    static String downloadUrl = null;
    /**
     * Full path of the APK being fetched; cleared after install, cancel or failure.
     */
    static String downloadPath = null;
    static String expectedHash = null;
    /**
     * Set when the user sends the progress dialog to the background; from then on progress,
     * completion and failure are also posted as notifications.
     */
    static boolean inBackground = false;
    private static boolean forceUpdate = false;
    static AlertDialog updateDialog = null;
    /**
     * Once set by setForceCheck it stays true and is passed to every later check request.
     */
    private static boolean forceCheck = false;
    /**
     * While true, listeners always receive firstCheck as false.
     */
    static boolean suppressed = false;

    public static void setSuppressed(boolean value)   {
        suppressed = value;
    }

    public static boolean isSuppressed()  {
        return suppressed;
    }
    static {
        // The native libraries load when the class is first used, before any Update call can run.
        DeviceUtils.loadLibrary("stlport_shared");
        DeviceUtils.loadLibrary("crypto.so");
        DeviceUtils.loadLibrary("ssl.so");
        DeviceUtils.loadLibrary("ESD");
    }

    public static String getUpdateMessage(Context aContext) {
        return aContext.getString(R.string.homepage_dialog_update_content, DeviceUtils.getDeviceName(aContext));
    }
    


    /**
     * Keeps at most one registered listener: a non-null argument replaces any earlier one, and a
     * null argument only makes sure the list exists.
     */
    public static void setUpdateListener(CameraUpdateListener listener) {
    	if (listeners == null) {
    		listeners = new ArrayList<CameraUpdateListener>(3);
    	}
        if (null != listener) {
        	listeners.clear();
        	listeners.add(listener);
        }
    }
    public static void removeUpdateListener(CameraUpdateListener listener) {
    	if (listeners == null || listener == null)
    		return;
    	listeners.remove(listener);
    }

    /**
     * If the native init returns false, the flag stays false and the next check tries again.
     */
    public static void initSdk() {
        if (!initialized)
            initialized = Update.UpdateInit(StoragePaths.getCloudIniPath(), StoragePaths.getCaCertPath(), 0, 30, false, FlowInfoHelper.getFlowInfo(IPCamApplication.getAppContext()));
    }

    /**
     * When client-list checks are disabled this returns without invoking the callback, so callers
     * must not wait on it.
     */
    public static void checkClients(String[] clientIds, final String vendorId, final ResultCallback<EsdCheckClientListRet> callback) {
        if (!AppConfig.clientListCheckEnabled)
            return;

        initSdk();
        CloudClientHolder.getInstance().esdCheckClientList(clientIds, "android", vendorId, forceCheck, callback);
    }

    public static void checkUpdate(final String cameraId, CameraUpdateListener listener) {
        if (!AppConfig.updateCheckEnabled)
            return;
        checkUpdate(cameraId, listener, false);
    }
    
    public static void checkUpdate(final String cameraId, CameraUpdateListener listener, final boolean firstCheck) {
        if (!AppConfig.updateCheckEnabled)
            return;

        initSdk();

        ArrayList<String> cameraIds = new ArrayList<String>();
        cameraIds.add(cameraId);
        checkUpdates(cameraIds, listener, firstCheck, false);
    }

    public static void checkUpdates(final List<String> cameraIds, final CameraUpdateListener listener, final boolean firstCheck, final boolean cameraSettingPage) {
        if (!AppConfig.updateCheckEnabled)
            return;
        initSdk();

        // The wrapper passes each result first to the registered listener and then to the caller's
        // listener; with suppressed set, a firstCheck of true reaches both as false.
        new CameraUpdateCheckTask(cameraIds, forceCheck).execute(new CameraUpdateListener() {
            @Override
            public void onUpdateResult(List<String> clientIds, List<DeviceUpdateInfo> updateInfos, boolean firstCheck, boolean cameraSettingPage) {
            	if (listeners != null && listeners.size() > 0) {
            		Iterator<CameraUpdateListener> iterator = listeners.iterator();
            		while (iterator.hasNext()) {
            			CameraUpdateListener callback = iterator.next();
            			callback.onUpdateResult(clientIds, updateInfos, firstCheck && (!suppressed), cameraSettingPage);
            		}
            	}
                if (null != listener) {
                    listener.onUpdateResult(clientIds, updateInfos, firstCheck && (!suppressed), cameraSettingPage);
                }
            }
        }, firstCheck, cameraSettingPage);
    }

    public static void checkCompatibility(final String vendorId, final String[] clientIds, final ResultCallback<EsdCheckCompatibilityRet> requestCallback) {
        if (!AppConfig.updateCheckEnabled)
            return;

        initSdk();

        CloudClientHolder.getInstance().esdCheckCompatibility("android", vendorId, clientIds, forceCheck, null, "com.loosafe17see.ali", requestCallback);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showUpdateDialog(final Context ctx, final String version, final String url, final int type, final String hash, final boolean force) {
        // A dialog open for another context is closed so a new one can be built; for the same
        // context the call does nothing and keeps the first URL, hash and force flag.
        if (updateDialog != null && context != ctx) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        if (null == updateDialog) {
            // These fields are read later by the retry dialog, the progress handler and
            // installApk, so they must be set before any download starts.
            context = ctx;
            forceUpdate = force;
            downloadUrl = url;
            expectedHash = hash;

            String msg = ctx.getString(R.string.update_new_version_ed);

            final AlertDialog.Builder dialogBuilder = CompatUtils.createDialogBuilder(ctx);
            dialogBuilder.setTitle(R.string.homepage_update_lowercase).setMessage(msg);
            dialogBuilder.setPositiveButton(ctx.getResources().getString(R.string.homepage_update_lowercase), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CompatUtils.setDialogShowing(updateDialog, true);
                    // An empty or null URL sends the user to this app's store page instead of
                    // downloading.
                    if (url == null || "".equals(url)) {
                        CompatUtils.setDialogShowing(dialog, false);
                        Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        ctx.startActivity(it);
                    } else {
                        // Type 1 prefers the store when Google Play services report available
                        // (result 0) and falls back to a direct download otherwise; any other type
                        // always downloads directly.
                        if (type == 1) {
                            // 0 means Google Play services are available
                            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0) {
                                CompatUtils.setDialogShowing(dialog, false);

                                Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                ctx.startActivity(it);
                            } else {
                                startDownload(ctx, url, hash);
                            }
                        } else {
                            startDownload(ctx, url, hash);
                        }
                    }

                    dialog.dismiss();
                    updateDialog = null;
                }

            });
            updateDialog = dialogBuilder.create();
            // A forced update gets no Later button, and the dialog cannot be cancelled, so
            // updating is the only way to close it.
            if (!force) {
                updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getResources().getString(R.string.homepage_update_dialog_later), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        updateDialog = null;
                    }
                });
            }
            updateDialog.setCancelable(false);
            updateDialog.show();
        }
    }

    /**
     * The title argument is always overwritten. Only the two listed result codes change the text;
     * any other code shows the generic failure message with the default OK button.
     */
    public static void showErrorDialog(Context aContext, String title, int resultCode) {
        String message = aContext.getString(R.string.homepage_normal_update_failed_ed);
        String positiveButton = null;

        title = aContext.getString(R.string.homepage_dialog_update_shucks);

        if (resultCode == -1073741566) {
            message = aContext.getString(R.string.homepage_dialog_already_upgrading);
            title = aContext.getString(R.string.homepage_dialog_update_so_close);
        } else if (resultCode == -1073741564) {
            message = aContext.getString(R.string.homepage_dialog_already_upgraded);
            title = aContext.getString(R.string.homepage_dialog_update_awesome);
            positiveButton = aContext.getString(R.string.homepage_dialog_update_yipee);
        }

        showMessageDialog(aContext, title, message, positiveButton);
    }
    
    public static void showMessageDialog(Context aContext, String title, String message, String positiveButton) {
        // A null or empty message shows no dialog at all.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // A null or empty button label falls back to the standard OK text.
        String buttonTitle = TextUtils.isEmpty(positiveButton) ? aContext.getString(R.string.common_btn_ok) : positiveButton;
        AlertDialog messageDialog = CompatUtils.createDialogBuilder(aContext).setTitle(title).setMessage(message).setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        messageDialog.setCancelable(true);
        messageDialog.show();
    }



    /**
     * Any open progress dialog is closed first so only one exists; its style follows the
     * forceUpdate value from the last update dialog.
     */
    static void showProgressDialog(Context oContext) {
        dismissProgressDialog();

        progressDialog = new UpdateProgressDialog(oContext, forceUpdate);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    static void dismissProgressDialog() {
        if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
            progressDialog = null;
        }
    }


    static void installApk(String path) {
        if (context != null) {
            downloader.installApk(context, path);
        }
    }

    @SuppressLint("NewApi")
    protected static void showDownloadFailedDialog(final Context ctx) {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }

        String msg = ctx.getString(R.string.update_download_failed_ed);
        final AlertDialog.Builder dialogBuilder = CompatUtils.createDialogBuilder(ctx);

        dialogBuilder.setTitle(R.string.homepage_update_lowercase).setMessage(msg);
        dialogBuilder.setPositiveButton(ctx.getResources().getString(R.string.homepage_update_lowercase), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownload(ctx, downloadUrl, expectedHash);
                dialog.dismiss();
                updateDialog = null;
            }
        });
        updateDialog = dialogBuilder.create();
        if (!forceUpdate) {
            updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getResources().getString(R.string.homepage_update_dialog_later), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    updateDialog = null;
                }
            });
        }
        updateDialog.setCancelable(false);
        updateDialog.show();
    }

    // Receives the download states reported by the downloader on the main thread
    static Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (context == null)
                return;

            switch (msg.what) {
            case 1: // download started
                downloading = true;
                if (progressDialog == null)
                    showProgressDialog(context);
                break;
            case 2: // progress update, arg1 = percent
                // Percent values outside 0 to 100 are dropped without touching the dialog.
                if (msg.arg1 >= 0 && msg.arg1 <= 100) {
                    if (progressDialog == null)
                        showProgressDialog(context);

                    if (progressDialog != null) {
                        if (lastProgress != msg.arg1) {
                            progressDialog.setProgress(msg.arg1);
                            lastProgress = msg.arg1;

                            if (inBackground)
                                NotificationUtils.showDownloadNotification(context, lastProgress, false);
                        }
                    }
                }
                break;
            // The dialog is created if missing so that setProgress(100) below has a target before
            // the install starts and the dialog closes.
            case 3: { // download finished
                downloading = false;
                if (progressDialog == null) {
                    showProgressDialog(context);
                }

                progressDialog.setProgress(100);
                installApk(downloadPath);
                dismissProgressDialog();
                downloadPath = null;

                if (inBackground)
                    NotificationUtils.showDownloadNotification(context, -1, true);
            }
                break;
            case 4: // download cancelled
                downloading = false;
                downloadPath = null;
                dismissProgressDialog();
                break;
            // Failure closes the progress dialog and offers a retry through
            // showDownloadFailedDialog.
            case 5: { // download failed
                downloading = false;
                dismissProgressDialog();
                downloadPath = null;
                showDownloadFailedDialog(context);

                if (inBackground)
                    NotificationUtils.showDownloadNotification(context, -1, false);
            }

                break;
            default:
                break;
            }
        }
    };

    /**
     * Every failure path below reports through handler message 5, so the user sees the retry
     * dialog.
     */
    protected static void startDownload(Context ctx, String url, String hash) {
        if (url == null || "".equals(url))
            return;
        // the file name is the last path segment of the URL
        int index = url.lastIndexOf("/");
        if (index != -1) {
            // For a URL ending in "/app.apk" the name is "app.apk"; a URL ending in "/" gives an
            // empty name and fails at once.
            String fileName = url.substring(index + 1, url.length());
            if (fileName == null || "".equals(fileName)) {
                progressHandler.sendEmptyMessage(5);
                return;
            }

            File SDcard = Environment.getExternalStorageDirectory();
            if (!SDcard.exists()) {
                progressHandler.sendEmptyMessage(5);
                return;
            }
            downloadPath = SDcard.toString() + "/Download/" + fileName;
            final File targetFile = new File(downloadPath);
            File targetDirectory = targetFile.getParentFile();
            // Comparing canonical paths rejects names that resolve outside Download; for example,
            // a name of ".." resolves to the storage root and fails the prefix check.
            if (targetDirectory == null || !isInsideDirectory(targetFile, new File(SDcard, "Download"))) {
                dismissProgressDialog();
                downloadPath = null;
                progressHandler.sendEmptyMessage(5);
                return;
            }

            if (!targetDirectory.exists()) {
                targetDirectory.mkdir();
            }
            // An existing file whose MD5 matches the hash is installed directly, with no download.
            if (targetFile.exists() && downloader.verifyFileMd5(downloadPath, hash)) {
                installApk(downloadPath);

                dismissProgressDialog();
                downloadPath = null;
            } else {
                if (progressDialog == null)
                    showProgressDialog(ctx);

                // A new download starts only if the downloader last failed or is not running;
                // otherwise setFailed is called on the current one.
                if (downloader.getFailed() || !downloader.getRunning()) {
                    downloader.startDownload(downloadUrl, hash, SDcard.toString() + "/Download/", fileName, new ProgressListener() {

                        @Override
                        public void onProgress(int state, int position) {
                            // The downloader's state becomes the message code and its position
                            // becomes arg1, matching the cases in progressHandler.
                            Message message = progressHandler.obtainMessage(state);
                            message.arg1 = position;
                            progressHandler.sendMessage(message);
                        }

                    });
                } else
                    downloader.setFailed();
                downloading = true;
            }
        } else
            progressHandler.sendEmptyMessage(5);
    }

    private static boolean isInsideDirectory(File file, File directory) {
        try {
            // The trailing separator keeps a sibling folder such as "Download2" from matching the
            // prefix.
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isDialogShowing() {
        return (updateDialog != null);
    }

    /**
     * True only while a download started under a forced update is in progress.
     */
    public static boolean isForcedDownloading() {
        return (downloading) && forceUpdate;
    }

    public static void setForceCheck() {
        forceCheck = true;
    }

}
