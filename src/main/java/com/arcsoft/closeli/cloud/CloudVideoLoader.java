/*
 * Loads a device's recorded cloud videos page by page and hands them to RecordBatchWriter as
 * RecordInfo rows. The static loading flag blocks a second load while one runs. It also cancels
 * the running RecordedVideoTask, because isCancelled reports true once loading is false, so
 * setLoading(false) stops a load. startTime and hasStartTime are set when a load starts and are
 * read for every page of that load.
 */
package com.arcsoft.closeli.cloud;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.ui.RecordedVideosPage;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.engine.data.RecordInfo;
import com.arcsoft.homelink.task.RecordBatchWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class CloudVideoLoader {

    static boolean loading = false;

    static boolean hasStartTime = false;

    /**
     * Set at class load and reset by each load call that starts; every RecordBatchWriter of that
     * load receives it.
     */
    public static long startTime = System.currentTimeMillis();

    public static void setLoading(boolean loading) {
        CloudVideoLoader.loading = loading;
    }

    /**
     * Ignored while a load is running; hasStartTime keeps whatever the previous call left.
     */
    public static void load(Context context, String devId, String userId) {
        if (!loading) {
            startTime = System.currentTimeMillis();
            startLoad(context, devId, userId);
        }
    }

    /**
     * A positive time becomes startTime and sets hasStartTime; zero or a negative time falls back
     * to the current time. Example: load(..., 0) acts like the three-argument load but also clears
     * hasStartTime.
     */
    public static void load(Context context, String devId, String userId, long time) {
        if (!loading) {
            hasStartTime = time > 0;
            startTime = time > 0? time : System.currentTimeMillis();
            startLoad(context, devId, userId);
        }
    }

    private static void startLoad(Context context, String devId, String userId) {
        // Set before the task starts so any repeated load call made meanwhile is ignored.
        loading = true;
        Analytics.track(CameraAction.ShowRecordedVideo, SetupStep.Step1);
        (new RecordedVideoTask(AppConfig.FeatureFlags.getClientId(), CloudManager.getSessionToken(), devId, userId, new RecordedVideoCallback() {
            @Override
            public void onPageResult(boolean success, boolean completed, ArrayList<RecordedVideo> arraylist) {
                Analytics.track(CameraAction.ShowRecordedVideo, SetupStep.Step2);

                // When the recorded-videos page for the current form factor has
                // storageRetryDisabled set, this page is dropped without writing and loading is
                // left unchanged.
                if (DeviceUtils.isPhone(context)? RecordedVideosPage.storageRetryDisabled :
                        com.arcsoft.ipcameratablet.recordedvideos.RecordedVideosPage.storageRetryDisabled) {
                    Logger.info("CloudVideoManager", "RecordedVideosWithModeActivity is closed");
                    return;
                }

                // A failed page ends the load and broadcasts the failure for this device.
                if (!success) {
                    loading = false;
                    sendFailedBroadcast(context, devId);
                    return;
                }

                // Only the last page clears loading; earlier pages keep it true so isCancelled
                // stays false and the task continues.
                if(completed)
                    loading = false;

                // Each page gets its own writer, and all of them share this load's startTime.
                RecordBatchWriter writer = new RecordBatchWriter(context, devId, startTime);
                Iterator<RecordedVideo> iterator = arraylist.iterator();
                while (iterator.hasNext()) {
                    RecordedVideo video = iterator.next();
                    // Keeps type 100 only with status 1, and keeps type 200 regardless of status.
                    // Type 200 is stored with mode 4, everything else with 2.
                    if ((video.uploadStatus == 1 && video.fileType == 100) || video.fileType == 200) {
                        RecordInfo recordinfo = new RecordInfo();
                        recordinfo.originapath = video.path;
                        recordinfo.helppath = video.downloadServer;
                        recordinfo.thumbpath = video.thumbnailSize;
                        recordinfo.macid = devId;
                        if(video.fileType == 200) {
                            recordinfo.mode = 4;
                        } else {
                            recordinfo.mode = 2;
                        }
                        recordinfo.nasid = "ArcSoftCloud";
                        recordinfo.nasname = "ArcSoftCloud";
                        recordinfo.ownerid = "ArcSoftCloud";
                        recordinfo.filesize = video.size;
                        recordinfo.name = video.fileName;
                        // Server times are in milliseconds and stored as seconds; e.g. 12345678
                        // becomes 12345.
                        recordinfo.filetime = (video.fileTime / 1000L);
                        CameraDevice device = CameraManager.getInstance().getCameraInfo(devId);
                        if (device != null) {
                            recordinfo.timezoneid = device.getTimeZone();
                        }
                        try {
                            recordinfo.starttime = String.valueOf(video.createTime / 1000L);
                        } catch (Exception ex) {
                            Logger.info("CloudVideoManager", "can not format startTime: " + video.createTime);
                        }
                        // An unparseable duration or fileId leaves that field at its default, and
                        // the record is still written.
                        try {
                            recordinfo.duration = Integer.parseInt(video.duration);
                        }
                        catch (Exception ex) {
                            Logger.info("CloudVideoManager", "can not format duration: " + video.duration);
                        }
                        recordinfo.filetype = video.fileType;
                        try {
                            recordinfo.itemid = Long.parseLong(video.fileId);
                        }
                        catch(Exception ex) {
                            Logger.info("CloudVideoManager", "can not format itemId: " + video.fileId);
                        }
                        recordinfo.version = video.version;
                        Logger.info("CloudVideoManager", "enter proccessLoadVideo1");
                        writer.addRecord(recordinfo, false, false, hasStartTime);
                    }
                }
                Logger.info("CloudVideoManager", "enter proccessLoadVideo2");
                // After the page's items, a null record with both flags true is passed; it is sent
                // even when no video matched the filter.
                writer.addRecord(null, true, true, hasStartTime);
            }

            @Override
            public boolean isCancelled() {
                return !loading;
            }
        })).start();
    }

    /**
     * Broadcasts the failure with the device id as an extra; it is sent when a page fails.
     */
    static void sendFailedBroadcast(Context context, String devId) {
        Intent intent = new Intent("com.loosafe17see.ali.videofailed");
        intent.putExtra("com.loosafe17see.ali.devid", devId);
        context.sendBroadcast(intent);
    }
}
