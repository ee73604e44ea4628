package com.arcsoft.closeli.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arcsoft.base.util.FileNameUtils;
import com.arcsoft.homelink.AppDirs;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

/**
 * The thumbnail of one position of a ThumbnailLoader. It first gets the picture into a local file
 * (downloading it when the item's path is a URL), then decodes it; each step runs on the loader's
 * executor and reports back on the loader's handler, which then schedules the next work. A picture
 * that fails three times is not tried again.
 */
class ThumbnailBlock {
    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int LOADED = 2;
    private static final int DECODING = 3;
    private static final int DECODED = 4;
    private static final int FAILED = 5;

    private final ThumbnailLoader loader;
    private int position;
    private int state = IDLE;
    /** Bumped on cancel and reuse, so results of older work are dropped. */
    private int generation;
    private String localPath;
    private String sourcePath;
    Bitmap bitmap;

    ThumbnailBlock(ThumbnailLoader loader, int position) {
        this.loader = loader;
        this.position = position;
    }

    boolean isBusy() {
        return state == LOADING || state == DECODING;
    }

    /** Takes a decoded picture from the shared cache, if it is there. */
    void prepare() {
        if (bitmap == null && localPath != null) {
            Bitmap cached = ThumbnailLoader.cache.get(localPath);
            if (cached != null) {
                bitmap = cached;
                state = DECODED;
            }
        }
    }

    private static String localFileFor(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return AppDirs.getThumbnailDir() + FileNameUtils.toFileName(path) + ".thumb";
        }
        return path;
    }

    /** Returns 1 when a download was started, else 0. */
    int requestLoad() {
        if (state != IDLE) {
            return 0;
        }
        ThumbnailItem item = loader.source.getItem(position);
        final String path = item != null ? item.getPath() : null;
        if (path == null || path.length() == 0 || ThumbnailLoader.isFailCountExceeded(path)) {
            state = FAILED;
            return 0;
        }
        localPath = localFileFor(path);
        sourcePath = path;
        if (new File(localPath).exists()) {
            state = LOADED;
            return 0;
        }
        if (localPath.equals(path)) {
            // a local file that is not there
            state = FAILED;
            return 0;
        }
        state = LOADING;
        final int started = generation;
        final String target = localPath;
        try {
            ThumbnailLoader.executor.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean ok = new FileDownloader(path, 0L, new File(target), null, null).download();
                    loader.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loader.pendingLoads--;
                            if (started == generation) {
                                if (ok) {
                                    state = LOADED;
                                } else {
                                    ThumbnailLoader.incrementFailCount(path);
                                    state = IDLE;
                                }
                            }
                            loader.scheduleLoads();
                        }
                    });
                }
            });
        } catch (RejectedExecutionException e) {
            state = IDLE;
            return 0;
        }
        return 1;
    }

    /** Returns 1 when a decode was started, else 0. */
    int requestDecode() {
        if (state != LOADED) {
            return 0;
        }
        Bitmap cached = ThumbnailLoader.cache.get(localPath);
        if (cached != null) {
            onDecoded(cached);
            return 0;
        }
        state = DECODING;
        final int started = generation;
        final String file = localPath;
        final String source = sourcePath;
        try {
            ThumbnailLoader.executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap decoded = BitmapFactory.decodeFile(file);
                    loader.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loader.pendingDecodes--;
                            if (started == generation) {
                                if (decoded != null) {
                                    ThumbnailLoader.cache.put(file, decoded);
                                    onDecoded(decoded);
                                } else {
                                    ThumbnailLoader.incrementFailCount(source);
                                    state = FAILED;
                                }
                            }
                            loader.scheduleLoads();
                        }
                    });
                }
            });
        } catch (RejectedExecutionException e) {
            state = LOADED;
            return 0;
        }
        return 1;
    }

    private void onDecoded(Bitmap decoded) {
        bitmap = decoded;
        state = DECODED;
        loader.requested.put(position, true);
        loader.source.releaseItem(position);
        if (loader.callbacks != null) {
            loader.handler.sendEmptyMessage(3);
        }
    }

    /** Drops the results of running work; a busy block starts over when asked again. */
    void cancel(boolean clearPicture) {
        if (isBusy()) {
            generation++;
            state = IDLE;
        }
        if (clearPicture) {
            bitmap = null;
        }
    }

    void release(boolean clearPath) {
        cancel(true);
        if (clearPath) {
            localPath = null;
        }
    }

    void reuse(int newPosition) {
        release(true);
        generation++;
        position = newPosition;
        state = IDLE;
    }
}
