/*
 * Takes snapshots from a video player in two stages on two background HandlerThreads. The capture
 * thread grabs a frame and hands it to the save thread, which writes it as a PNG, triggers a media
 * scan and reports a SnapshotResult. Message code 0 is a capture request, 1 is a save request and
 * 2 is a marker left by close. The threads and the shutter sound are created on the first enqueue
 * and torn down by close: at once when idle, otherwise by the save thread after its next save.
 */
package com.arcsoft.closeli.snapshot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.MediaScanner;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.loosafe17see.ali.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SnapshotManager {
	private static SnapshotManager instance;
	private boolean started = false;
	private HandlerThread captureThread;
	private HandlerThread saveThread;
	private Handler captureHandler;
	private Handler saveHandler;
	private MediaPlayer shutterPlayer;

	private SnapshotManager() {
	}

	public static SnapshotManager getInstance() {
		if (instance == null) {
			instance = new SnapshotManager();
		}
		return instance;
	}

	public synchronized void enqueueSnapshot(Context context, CLVideoPlayer player,
			String path, SnapshotCallback callback) {
		Logger.log("SnapshotManager", "enqueueTask");
		// The threads are created here lazily, and again after stopThread, so an enqueue still
		// works after a close.
		if (!started) {
			shutterPlayer = MediaPlayer.create(context, R.raw.snapshutter);
			startThread();
		}
		// Removes any pending close marker, so the save thread does not stop the threads while
		// this new request is still queued.
		captureHandler.removeMessages(2);
		CaptureRequest request = new CaptureRequest();
		request.context = context;
		request.player = player;
		request.path = path;
		request.callback = callback;
		Message msg = captureHandler.obtainMessage(0);
		msg.obj = request;
		msg.sendToTarget();

		if (shutterPlayer != null) {
			shutterPlayer.start();
		}
	}

	/**
	 * 一个snapshot操作完成之后都需要调用此方法，此方法会判断，如果当前没有新任务，则关闭线程，并释放资源。
	 */
	public void close() {
		Logger.log("SnapshotManager", "close");
		if (started) {
			if (captureHandler.hasMessages(0)
					|| saveHandler.hasMessages(1)) {
				// The marker is due at Long.MAX_VALUE, so it is never dispatched. It only makes
				// hasMessages(2) true, which saveBitmapToFile checks before stopping the threads.
				captureHandler.sendEmptyMessageAtTime(2, Long.MAX_VALUE);
			} else {
				stopThread();
			}
		}
	}

	private synchronized void startThread() {
		Logger.log("SnapshotManager", "starting thread...");
		if (!started) {
			started = true;
			captureThread = new HandlerThread("CaptureBitmapThread",
					Process.THREAD_PRIORITY_BACKGROUND);
			captureThread.start();
			captureHandler = new Handler(captureThread.getLooper()) {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						captureBitmap((CaptureRequest) msg.obj);
						break;
					default:
						break;
					}
				}
			};

			saveThread = new HandlerThread("SaveToFileThread",
					Process.THREAD_PRIORITY_BACKGROUND);
			saveThread.start();
			saveHandler = new Handler(saveThread.getLooper()) {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						saveBitmapToFile((SaveRequest) msg.obj);
						break;
					default:
						break;
					}
				}

			};
		}
		Logger.log("SnapshotManager", "starting thread end.");
	}

	private synchronized void stopThread() {
		Logger.log("SnapshotManager", "closing thread...");
		if (started) {
			started = false;
			// quit discards messages that have not been delivered, so requests still queued on
			// either thread are dropped without a callback.
			captureHandler = null;
			saveHandler = null;
			HandlerThread captureTmp = captureThread;
			HandlerThread saveTmp = saveThread;
			captureTmp.quit();
			saveTmp.quit();
			if (shutterPlayer != null) {
				shutterPlayer.release();
				shutterPlayer = null;
			}
		}
		Logger.log("SnapshotManager", "closing thread end.");
	}

	/**
	 * Runs on the capture thread. A null frame is still forwarded so the save step can report it,
	 * but if anything here throws, no save request is sent and the callback is never called.
	 */
	private void captureBitmap(CaptureRequest request) {
		try {
			Logger.log("SnapshotManager", "captureBitmap start.");
			CLVideoPlayer player = request.player;
			Logger.log("captureBitmap", String.valueOf(System.currentTimeMillis()));
			Bitmap img = player.captureFrame();
			Logger.log("captureBitmap", String.valueOf(System.currentTimeMillis()));
			SaveRequest save = new SaveRequest();
			save.context = request.context;
			save.path = request.path;
			save.callback = request.callback;
			save.bitmap = img;
			Message msg = saveHandler.obtainMessage(1);
			msg.obj = save;
			msg.sendToTarget();
			Logger.log("SnapshotManager", "captureBitmap end.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveBitmapToFile(SaveRequest request) {
		Logger.log("SnapshotManager", "save to file start.");
		Context context = request.context;
		String path = request.path;
		SnapshotCallback snapshotCallback = request.callback;
		SnapshotResult snapshotResult = null;
		Bitmap img = request.bitmap;

		try {
			// A missing frame sets result code 1 and jumps to the outer catch. That catch replaces
			// the code with 2 when path is empty and with 1 otherwise.
			if (img == null) {
				// 抓图失败
				Logger.log("SnapshotManager", "captureBitmap---img == null");
				snapshotResult = new SnapshotResult(1);
				throw new IOException("no frame");
			}
			Logger.log("SnapshotManager", "captureBitmap---save start : "
					+ System.currentTimeMillis());

			// A path that cannot be opened also reaches the outer catch; with path "" the
			// FileOutputStream constructor throws, giving code 2.
			File file = new File(path);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			Logger.log("SnapshotManager", "captureBitmap---compress start : "
					+ System.currentTimeMillis());
			boolean compressed = false;
			try {
				// The quality argument is ignored for lossless PNG. If compress returns false or
				// throws, the partial file is closed and deleted.
				compressed = img.compress(Bitmap.CompressFormat.PNG, 100, bos);
			} finally {
				if (!compressed) {
					bos.close();
					file.delete();
				}
			}
			Logger.log("SnapshotManager", "captureBitmap---compress end : "
					+ System.currentTimeMillis());
			if (!compressed) {
				throw new IOException("compress failed");
			}
			try {
				try {
					bos.flush();
				} finally {
					bos.close();
				}
				// 更新相册媒体库
				try {
					// Asks the system to rescan external storage; if that broadcast is refused
					// with a SecurityException, MediaScanner is given only this file.
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_MOUNTED);
					Uri contentUri = Uri.parse("file://"
							+ Environment.getExternalStorageDirectory()
									.getAbsolutePath());
					mediaScanIntent.setData(contentUri);
					context.sendBroadcast(mediaScanIntent);
				} catch (SecurityException e) {
					e.printStackTrace();
					new MediaScanner(context, file);
				}
				String dir = null;
				// dir is a display label built from string resources, chosen by whether primary
				// external storage is removable; it is returned alongside the real path.
				if (!Environment.isExternalStorageRemovable()) {
					dir = "/"
							+ context
									.getString(R.string.live_snapshot_internal_storage)
							+ "/" + DeviceUtils.getAppFolderName(context) + "/"
							+ "Snapshot" + "/";
				} else {
					dir = "/"
							+ context
									.getString(R.string.live_snapshot_sdcard)
							+ "/" + DeviceUtils.getAppFolderName(context) + "/"
							+ "Snapshot" + "/";
				}
				snapshotResult = new SnapshotResult(0, path, dir);
			} catch (IOException e) {
				e.printStackTrace();
				snapshotResult = new SnapshotResult(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if ("".equals(path)) {
				snapshotResult = new SnapshotResult(2);
			} else {
				snapshotResult = new SnapshotResult(1);
			}
		} finally {
			// The bitmap is recycled and the callback, if set, is invoked once, whichever path was
			// taken.
			if (img != null) {
				img.recycle();
			}
			if (snapshotCallback != null) {
				snapshotCallback.onSaved(snapshotResult);
				Logger.log("SnapshotManager", "captureBitmap---save end : "
						+ System.currentTimeMillis());
			}
		}
		// Runs on the save thread; the threads stop here only if close left its marker while work
		// was still pending.
		if (started) {
			// 判断是否还有新任务，如果没有，则关闭线程
			if (captureHandler.hasMessages(2)) {
				stopThread();
			}
		}
		Logger.log("SnapshotManager", "save to file end.");
	}
}
