/*
 * Keeps one camera's preview image refreshed until the task is released. prepare() clears the
 * cancelled flag, and run() then loops. Each round gets a thumbnail, either from the device's
 * relay stream or, when there is no stream, by downloading the URL. It writes the image to the
 * device's preview file and broadcasts the outcome. Rounds start at least
 * AppConfig.previewInterval apart because the loop waits on a lock, and release() sets cancelled
 * and wakes that wait so the loop ends. DevicePreviewFilter shares the cancelled flag and uses it
 * to stop a download that is under way.
 */
package com.arcsoft.closeli.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.PlayerTask;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.statistics.ShowTimeTracker;
import com.arcsoft.closeli.statistics.ShowTimeType;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.DownloadFilter;
import com.arcsoft.closeli.utils.FileCleaner;
import com.arcsoft.closeli.utils.FileDownloader;
import com.arcsoft.closeli.utils.PtzUtils;
import com.v2.clsdk.relay.RelayStream;
import com.v2.clsdk.relay.TcpBufferManager;

import java.io.File;
import java.io.FileOutputStream;

public class DevicePreviewTask implements PlayerTask {
    private final String TAG = "GetDevicePreviewFromCloudTask";
    /**
     * Written by prepare() and release(), and read by the loop and by DevicePreviewFilter. Once it
     * is true, the loop ends after the current round.
     */
    boolean cancelled = false;
    private Context context;
    private final CameraDevice device;
    private String downloadUrl;

    public DevicePreviewTask(Context context, CameraDevice device, String downloadUrl) {
        super();
        this.context = context;
        this.device = device;
        this.downloadUrl = downloadUrl;
        // Captured once; it names the preview file and tags the logs, analytics events and
        // broadcasts.
        this.srcId = device.getSrcId();
    }

    private String srcId;
    /**
     * Built together with the instance so the filter reads this task's cancelled flag.
     */
    private DownloadFilter progressListener = new DevicePreviewFilter(this);
    /**
     * Monitor for the wait between rounds; release() notifies it to cut the wait short.
     */
    private Object lock = new Object();

    @Override
    public void prepare() {
        Logger.log(TAG, "Pre Run the thumbnail task " + srcId);
        // Clearing the flag here lets a task that was released earlier loop again when run.
        cancelled = false;
    }

    @Override
    public void run() {
        // A null stream makes loadPreview use the plain URL download in every round.
        RelayStream relayStream = TcpBufferManager.getRelayBuffer(context, device);
        Logger.log(TAG, "create buffer wrapper " + srcId);
        loadPreview(relayStream);
        Logger.log(TAG, "do job wrapper" + srcId);
    }

    private void loadPreview(RelayStream relayStream) {
        Logger.log(TAG, "GetDevicePreviewFromCloudTask start, srcId=" + srcId);

        // The same path is written in every round, so each success replaces the previous preview.
        String desFile = DeviceUtils.getPreviewFilePath(srcId);

        // Checked once per round. Within a round, only the URL download watches the flag, through
        // the filter.
        while (!this.cancelled) {
            Analytics.track(srcId, CameraAction.UpdateCameraThumbnail, SetupStep.Step1, String.format("via full relay, srcId=[%s]", new Object[]{srcId}));
            long startTime = System.currentTimeMillis();

            boolean bDownloadResult = false;
            try {
                if (relayStream == null) {
                    FileDownloader downloader = new FileDownloader(downloadUrl, 0L, new File(desFile), null, progressListener);
                    Logger.log(TAG, "GetDevicePreviewFromCloudTask Download: " + downloadUrl);
                    bDownloadResult = downloader.download();
                } else {
                    Logger.log(TAG, "GetDevicePreviewFromCloudTask from TcpBuffer: " + downloadUrl);
                    byte[] data;
                    // Holds the stream's monitor during the fetch, so no other code that
                    // synchronizes on the same stream can run at the same time.
                    synchronized (relayStream) {
                        // The argument pair passed to getThumbnail depends only on whether the
                        // device reports PTZ support.
                        if (PtzUtils.isPtzSupported(this.device.getPtzFeature())) {
                            data = relayStream.getThumbnail(1, 1);
                        } else {
                            data = relayStream.getThumbnail(0, 0);
                        }
                    }

                    // A null or empty frame leaves the result false, and nothing is written or
                    // released.
                    if (data != null && data.length > 0) {
                        FileOutputStream fw = null;
                        try {
                            fw = new FileOutputStream(desFile);
                            fw.write(data);
                            fw.flush();
                            bDownloadResult = true;
                        } finally {
                            // the frame buffer goes back to the relay stream whether or not the write worked
                            if (fw != null) {
                                fw.close();
                            }
                            relayStream.releaseThumbnail(data);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bDownloadResult) {
                    Logger.log(TAG, "GetDevicePreviewFromCloudTask success, srcId=" + srcId);
                    Analytics.track(srcId, CameraAction.UpdateCameraThumbnail, SetupStep.Step2, String.format("via full relay, srcId=[%s]", new Object[]{srcId}));
                    Analytics.track(CameraAction.GetFirstThumbnail, SetupStep.Step2);
                    ShowTimeTracker.record(ShowTimeType.GetFirstThumbnail, true);
                    // FileCleaner receives the path only after a successful fetch.
                    FileCleaner.clean(desFile);
                } else {
                    Logger.log(TAG, "GetDevicePreviewFromCloudTask failed , srcId=" + srcId);
                }

                // Once the task is cancelled, no broadcast is sent. Otherwise a 200 ms pause comes
                // before it, and that pause counts toward this round's cost.
                if (!this.cancelled) {
                    SystemClock.sleep(200L);
                    broadcastResult(bDownloadResult, desFile);
                }
            }

            // Example: with previewInterval at 5000 and a round costing 1200 ms, the loop waits
            // 3800 ms. A round slower than the interval starts the next round at once.
            long costTime = System.currentTimeMillis() - startTime;
            long waitPeriod = AppConfig.previewInterval - costTime;
            if (waitPeriod > 0 && !this.cancelled) {
                try {
                    synchronized (lock) {
                        // release() notifies this lock, so the wait ends early. On any wakeup the
                        // loop condition decides whether another round runs.
                        lock.wait(waitPeriod);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.log(TAG, "GetDevicePreviewFromCloudTask stopped, srcId=" + srcId + "wrapper = " + relayStream);
    }

    /**
     * Sends the source id, the success flag, the preview path and a fixed type string. The path is
     * included even when the fetch failed.
     */
    private void broadcastResult(boolean result, final String desFile) {
        Intent intent = new Intent("com.loosafe17see.ali.GetDevicePreview");
        intent.putExtra("com.loosafe17see.ali.src", srcId);
        intent.putExtra("com.loosafe17see.ali.OperationResult", result);
        intent.putExtra("com.loosafe17see.ali.path", desFile);
        intent.putExtra("com.loosafe17see.ali.GetDevicePreviewType", "Relay");
        context.sendBroadcast(intent);
    }

    @Override
    public String getName() {
        // The source id serves as the task's name, and the download URL serves as its tag.
        return srcId;
    }

    @Override
    public String getTag() {
        return this.downloadUrl;
    }

    @Override
    public void release() {
        // The flag is set before the notify, so the woken loop sees it as cancelled and stops
        // instead of starting another round.
        cancelled = true;
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
