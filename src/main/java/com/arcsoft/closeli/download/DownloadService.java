/*
 * Downloads each video on a two-thread pool and reports every change to listeners and the
 * notification bar. start builds a DownloadTask and DownloadRequest, puts the request in the
 * running map under its URL, then calls run. run numbers the transfer and queues it; transfer
 * streams the body into the file, resuming with an HTTP Range from whatever is already on disk.
 * complete stores the task as JSON in the "downloads" preferences under its URL and then drops the
 * request from running. The running map and the listener list are each guarded by synchronizing on
 * themselves, and every report goes through changed on the main thread.
 */
package com.arcsoft.closeli.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.arcsoft.closeli.IPCamApplication;
import com.loosafe17see.ali.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads recorded videos into the public Downloads folder, two at a time, keyed by their URL.
 * Finished downloads are remembered (preferences "downloads") while their file exists; running
 * ones are kept in memory. Every change is told to the registered listeners on the main thread,
 * and a notification per download shows its progress, then whether it completed.
 */
public class DownloadService {
    /**
     * With two worker threads, a third download waits in the executor queue in state WAITING until
     * a thread frees up.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, DownloadRequest> running = new HashMap<String, DownloadRequest>();
    private static final List<DownloadListener> listeners = new ArrayList<DownloadListener>();

    public static File getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static void startDownload(Context context, int type, String name, String url, String thumbUrl,
            String deviceId, String source) {
        start(context, type, name, url, thumbUrl, deviceId, -1L, source);
    }

    public static void startDownload(Context context, int type, String name, String url, String thumbUrl,
            String deviceId, long fileId) {
        // The file id is kept as the task's source, as a string.
        start(context, type, name, url, thumbUrl, deviceId, -1L, String.valueOf(fileId));
    }

    public static void start(Context context, int type, String name, String url, String thumbUrl,
            String deviceId, long size) {
        start(context, type, name, url, thumbUrl, deviceId, size, null);
    }

    private static void start(Context context, int type, String name, String url, String thumbUrl,
            String deviceId, long size, String source) {
        // A finished entry whose file has been deleted does not count as downloaded, so that URL
        // is fetched again.
        if (url == null || isDownloaded(url)) {
            return;
        }
        DownloadRequest request;
        synchronized (running) {
            // A second start for a URL already in memory does not make a new request; resume only
            // acts when it is paused, failed or without network.
            if (running.containsKey(url)) {
                running.get(url).resume();
                changed(url);
                return;
            }
            DownloadTask task = new DownloadTask();
            task.url = url;
            task.thumbUrl = thumbUrl;
            task.name = name;
            task.title = name;
            task.type = type;
            task.deviceId = deviceId;
            task.source = source;
            task.size = size;
            task.filePath = new File(getDownloadDir(), fileName(name, url)).getAbsolutePath();
            task.path = task.filePath;
            request = new DownloadRequest(task);
            // A size of zero or less is treated as unknown, which the notification shows as an
            // indeterminate bar.
            request.totalSize = size > 0 ? size : -1L;
            running.put(url, request);
        }
        changed(url);
        // changed is posted before run, so listeners can see the new WAITING row before the
        // transfer begins.
        run(request);
    }

    private static String fileName(String name, String url) {
        // Without a name, the URL's hash code becomes the file name.
        String base = name != null && name.length() > 0 ? name : String.valueOf(url.hashCode());
        // Each character that file names may not hold becomes an underscore, and ".mp4" is added
        // when missing; for example "cam/1:2" gives "cam_1_2.mp4".
        base = base.replaceAll("[\\\\/:*?\"<>|]", "_");
        return base.endsWith(".mp4") ? base : base + ".mp4";
    }

    // ---- the registry

    static void addListener(DownloadListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    static void removeListener(DownloadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    static void changed(final String url) {
        // The callback runs later on the main thread, so listeners see the request's state at that
        // moment, not at the time of the call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener> copy;
                synchronized (listeners) {
                    // Listeners are called on a copy, so one may add or remove listeners during
                    // its callback.
                    copy = new ArrayList<DownloadListener>(listeners);
                }
                for (DownloadListener listener : copy) {
                    listener.onDownloadChanged(url);
                    listener.onDownloadUpdated(url);
                }
                notifyProgress(url);
            }
        });
    }

    /** The download's notification: its percentage while it runs or waits, then complete or failed;
     * removed when the download is stopped. */
    private static void notifyProgress(String url) {
        Context context = IPCamApplication.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        DownloadRequest request = getRequest(url);
        // The stored entry is read only when no request is running, and the notification id is the
        // URL's hash code in every case.
        DownloadTask done = request == null ? getCompleted(url) : null;
        if (request == null && done == null) {
            // A URL that is neither running nor finished, such as a stopped one, loses its
            // notification.
            manager.cancel(url.hashCode());
            return;
        }
        boolean failed = request != null && (request.state == DownloadRequest.FAILED || request.state == DownloadRequest.NO_NETWORK);
        String text = done != null ? context.getString(R.string.download_complete)
                : failed ? context.getString(R.string.download_failed) : request.progress + "%";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.logo_in_statusbar)
                .setContentTitle(done != null ? done.name : request.task.name).setContentText(text).setOngoing(request != null && !failed);
        if (request != null && !failed) {
            builder.setProgress(100, request.progress, request.totalSize <= 0);
        }
        manager.notify(url.hashCode(), builder.build());
    }

    static DownloadRequest getRequest(String url) {
        synchronized (running) {
            return running.get(url);
        }
    }

    private static SharedPreferences done() {
        return IPCamApplication.getAppContext().getSharedPreferences("downloads", Context.MODE_PRIVATE);
    }

    /** The finished download of a URL, or null when there is none or its file is gone. */
    static DownloadTask getCompleted(String url) {
        if (url == null) {
            return null;
        }
        // The preferences key is the URL itself and the value is the JSON written by complete.
        String json = done().getString(url, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            DownloadTask task = new DownloadTask();
            task.url = url;
            task.name = o.optString("name");
            task.title = task.name;
            task.filePath = o.optString("filePath");
            task.path = task.filePath;
            task.thumbUrl = o.optString("thumbUrl");
            task.type = o.optInt("type");
            task.deviceId = o.optString("deviceId");
            task.videoTime = o.optLong("videoTime");
            task.size = o.optLong("size");
            // A missing file yields null even though the entry stays in the preferences.
            return new File(task.filePath).isFile() ? task : null;
        } catch (JSONException e) {
            return null;
        }
    }

    static boolean isDownloaded(String url) {
        return getCompleted(url) != null;
    }

    private static void complete(DownloadRequest request) {
        final DownloadTask task = request.task;
        // videoTime records when the download finished, not the length of the video.
        task.videoTime = System.currentTimeMillis();
        JSONObject o = new JSONObject();
        try {
            o.put("name", task.name);
            o.put("filePath", task.filePath);
            o.put("thumbUrl", task.thumbUrl);
            o.put("type", task.type);
            o.put("deviceId", task.deviceId);
            o.put("videoTime", task.videoTime);
            // The stored size is the number of bytes actually received, not the size given to
            // start.
            o.put("size", request.downloadedSize);
        } catch (JSONException e) {
            // values are plain
        }
        done().edit().putString(task.url, o.toString()).apply();
        // The finished request is dropped only once the listeners have been told it is done.
        changed(task.url);
        // Both this removal and the change report are posted to the same main-thread queue, which
        // runs them in the order they were posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (running) {
                    running.remove(task.url);
                }
            }
        });
    }

    static void remove(DownloadRequest request) {
        synchronized (running) {
            running.remove(request.task.url);
        }
        // The partial file is deleted, so a later start begins again from byte zero.
        new File(request.task.filePath).delete();
        changed(request.task.url);
    }

    // ---- the transfer

    static void run(final DownloadRequest request) {
        // Each run gets a new number; an older transfer that sees a different number stops. For
        // example, a pause and a resume move transfers from 1 to 2, and the first loop returns at
        // its next chunk.
        final int transfer = ++request.transfers;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Locking on the request makes a newer transfer wait until the older one has
                // returned and closed the file. It then resumes from the file's length.
                synchronized (request) {
                    transfer(request, transfer);
                }
                // This final report carries whatever state transfer left behind: done, failed, no
                // network or paused.
                changed(request.task.url);
            }
        });
    }

    private static boolean online() {
        ConnectivityManager cm = (ConnectivityManager) IPCamApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    private static void transfer(DownloadRequest request, int transfer) {
        // A request paused or stopped while still queued, or one superseded by a later run, does
        // nothing here.
        if (request.isStopping() || request.transfers != transfer) {
            return;
        }
        if (!online()) {
            request.state = DownloadRequest.NO_NETWORK;
            return;
        }
        File file = new File(request.task.filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The bytes already on disk from an earlier transfer become the resume offset.
        long offset = file.isFile() ? file.length() : 0L;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(request.task.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                request.state = DownloadRequest.FAILED;
                return;
            }
            // With 206 the server sends only the remaining bytes, which are appended. With 200 it
            // sends the whole file, so the file is rewritten from zero.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                offset = 0;
            }
            long length = conn.getContentLength();
            // The total is the bytes on disk plus the bytes still to come; for example, 3,000,000
            // on disk plus a content length of 7,000,000 gives 10,000,000. A content length of -1
            // leaves the total unknown.
            request.totalSize = length >= 0 ? offset + length : -1L;
            request.downloadedSize = offset;
            request.progressState = 1;
            request.state = DownloadRequest.DOWNLOADING;
            changed(request.task.url);
            in = conn.getInputStream();
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[16384];
            long started = System.currentTimeMillis();
            long startedAt = offset;
            long reported = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked before every write, so a pause keeps the partial file for a later
                // resume.
                if (request.isStopping() || request.transfers != transfer) {
                    return;
                }
                out.write(buffer, 0, n);
                request.downloadedSize += n;
                long now = System.currentTimeMillis();
                if (now - started > 0) {
                    // Speed counts only this transfer's bytes over its own time; for example,
                    // 2,000,000 bytes in 4,000 ms gives 500,000 bytes per second.
                    request.speed = (request.downloadedSize - startedAt) * 1000 / (now - started);
                }
                if (request.totalSize > 0) {
                    // For example, 5,000,000 of 10,000,000 bytes gives 50; with an unknown total
                    // the progress keeps its last value.
                    request.progress = (int) (request.downloadedSize * 100 / request.totalSize);
                }
                // Because reported starts at 0, the first chunk is reported at once; after that,
                // reports come at most every 500 ms.
                if (now - reported > 500) {
                    reported = now;
                    changed(request.task.url);
                }
            }
            out.flush();
            request.progress = 100;
            request.state = DownloadRequest.DONE;
            complete(request);
        } catch (IOException e) {
            // An I/O error counts as no network when the device is offline at that moment, and as
            // failed otherwise.
            request.state = online() ? DownloadRequest.FAILED : DownloadRequest.NO_NETWORK;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // nothing more to do
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
