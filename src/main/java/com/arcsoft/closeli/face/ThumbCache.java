package com.arcsoft.closeli.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.util.SparseArray;
import android.widget.ImageView;

import com.loosafe17see.ali.R;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the face thumbnails of a grid: the visible positions first, one disk read and one
 * download at a time. Decoded pictures stay in a memory cache shared by all grids; a picture
 * that failed three times is not tried again.
 */
class ThumbCache {
    static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(64);
    private static final HashMap<String, Integer> failures = new HashMap<String, Integer>();

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    int loadingCount;
    int downloadingCount;
    boolean paused;

    private final ThumbParser parser;
    private final SparseArray<ThumbRequest> requests = new SparseArray<ThumbRequest>();
    private static final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private static final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private int visibleStart;
    private int visibleEnd;

    ThumbCache(Context context, ThumbParser parser) {
        this.context = context.getApplicationContext();
        this.parser = parser;
    }

    /** Counts one more failure of the path; returns how many there were. */
    static synchronized int addFailed(String path) {
        Integer n = failures.get(path);
        int count = n == null ? 1 : n + 1;
        failures.put(path, count);
        return count;
    }

    private static synchronized int failedCount(String path) {
        Integer n = failures.get(path);
        return n == null ? 0 : n;
    }

    void handleFailed(String path) {
        addFailed(path);
    }

    /** Binds a position to its view: the cached picture at once, or the default until loaded. */
    public void loadThumb(int position, ImageView view, int defaultRes) {
        view.setTag(R.id.face_image, position);
        ThumbKey key = parser.convert(position);
        Bitmap cached = key == null ? null : memoryCache.get(key.getSavePath());
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(defaultRes);
        if (key == null || key.getSavePath() == null || key.getSavePath().length() == 0) {
            return;
        }
        ThumbRequest request = requests.get(position);
        if (request == null || !key.getSavePath().equals(request.thumbPath)) {
            if (request != null) {
                request.cancelled = true;
            }
            request = new ThumbRequest(this, position, key);
            requests.put(position, request);
        }
        request.view = view;
        loadNext();
    }

    public void setVisibleRange(int start, int end) {
        visibleStart = start;
        visibleEnd = end;
        loadNext();
    }

    public void setCount(int count) {
        loadNext();
    }

    public void clear() {
        for (int i = 0; i < requests.size(); i++) {
            requests.valueAt(i).cancelled = true;
        }
        requests.clear();
    }

    /** Starts the work of the next visible thumbnail that still has none running. */
    void loadNext() {
        if (paused) {
            return;
        }
        for (int i = 0; i < requests.size(); i++) {
            ThumbRequest request = requests.valueAt(i);
            boolean visible = request.position >= visibleStart && (visibleEnd <= visibleStart || request.position < visibleEnd);
            if (request.done || request.cancelled || request.taskState != 0 || !visible
                    || failedCount(request.thumbPath) >= 3) {
                continue;
            }
            if (request.loadStep == 0 && loadingCount == 0) {
                request.taskState = 1;
                loadingCount++;
                decoder.execute(new BitmapLoadTask(request));
            } else if (request.loadStep == 1 && downloadingCount == 0) {
                request.taskState = 2;
                downloadingCount++;
                downloader.execute(new ThumbLoadTask(request));
            }
        }
    }
}
