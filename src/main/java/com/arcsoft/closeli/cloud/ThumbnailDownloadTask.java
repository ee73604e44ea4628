/*
 * Downloads one event thumbnail from a given URL into a TimeLine folder under the app's cache
 * directory, on a background thread. doInBackground makes a single attempt and returns the saved
 * path or null. onPostExecute turns that into a DownloadListener success or failure call. A
 * cancelled flag, reset at the start of each run, is read by the download filter.
 */
package com.arcsoft.closeli.cloud;

import android.content.Context;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.DownloadFilter;
import com.arcsoft.closeli.utils.FileDownloader;

import java.io.File;

public class ThumbnailDownloadTask extends BaseAsyncTask<Void,Void,String> {
    private Context context;
    private String eventId;
    private String thumbnailUrl;
    private final DownloadListener callback;
    /**
     * Read by progressListener and reset to false at the start of downloadThumbnail.
     */
    boolean cancelled = false;

    public ThumbnailDownloadTask(Context context, String eventId, String thumbnail, DownloadListener callback) {
        super();
        this.context = context;
        this.eventId = eventId;
        this.thumbnailUrl = thumbnail;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        return downloadThumbnail(params);
    }

    @Override
    protected void onPostExecute(String result) {
        notifyResult(result);
    }

    protected String downloadThumbnail(Void... params) {

            boolean bDownloadResult = false;
            Logger.log("DownloadThumbnailTask", "DownloadThumbnailTask start, event or section id =" + eventId);
            cancelled = false;
            String desFile = null;
            try {
                // buildThumbnailPath returns null when the folder or file cannot be set up. The
                // File constructor then throws NullPointerException, and the catch turns that into
                // a failed download.
                desFile = desFile == null ? buildThumbnailPath(eventId) : desFile;
                FileDownloader downloader = new FileDownloader(thumbnailUrl, 0L, new File(desFile), null, progressListener);
                Logger.log("DownloadThumbnailTask", "DownloadThumbnailTask downloadurl: " + DeviceUtils.toLogText(thumbnailUrl));
                bDownloadResult = downloader.download();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bDownloadResult) {
                    Logger.log("DownloadThumbnailTask", "DownloadThumbnailTask success, event or section id =" + eventId);
                } else {
                    Logger.log("DownloadThumbnailTask", "DownloadThumbnailTask failed , event or section id =" + eventId);
                }
            }
            // There is only one attempt. A false result or an exception gives null, which
            // notifyResult reports as a failure.
            if (!bDownloadResult) {
                return null;
            }

        return desFile;
    }

    protected void notifyResult(String result) {
        if (callback != null) {
            // Success always reports isNetwork as true, since this task only downloads. Failure
            // passes a null file.
            if (result != null) {
                callback.downloadSuccess(new File(result), true);
            } else {
                callback.downloadFailed(null);
            }
        }
    }

    /**
     * 构建缓存文件路径
     */
    private String buildThumbnailPath(String eventId){
        // Example: eventId e1 gives the path cacheDir/TimeLine/e1.jpg, so the same event always
        // maps to the same file.
        String thumbnailLocalPath = null;
        try {
            File cacheDir = context.getCacheDir();
            File timeLineCacheDir = new File(cacheDir.getAbsolutePath() + File.separator + "TimeLine");
            // If the folder cannot be made, createNewFile below throws and the method returns
            // null.
            if(!timeLineCacheDir.exists())
                timeLineCacheDir.mkdirs();
            thumbnailLocalPath = timeLineCacheDir.getAbsolutePath() + File.separator + eventId + ".jpg";
            File thumbnailFile = new File(thumbnailLocalPath);
            // An empty file is created ahead of time when none exists; an existing file is kept as
            // it is.
            if(!thumbnailFile.exists())
                thumbnailFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup error gives null rather than a path that may not be usable.
            thumbnailLocalPath = null;
        }

        return thumbnailLocalPath;
    }

    private DownloadFilter progressListener = new DownloadFilter()
    {
        @Override
        public boolean shouldContinue(FileDownloader downloader)
        {
            // Answers false once cancelled is set, which asks the downloader to stop.
            return !cancelled;
        }
    };

    /** Told where the thumbnail was saved (isNetwork: it was downloaded now), or that it failed. */
    public interface DownloadListener {
        void downloadSuccess(File file, boolean isNetwork);

        void downloadFailed(File file);
    }
}
