/*
 * Repeatedly fetches a camera's thumbnail into a local file and broadcasts that path, spacing
 * fetches by AppConfig.previewRefreshInterval until the task is released. run loops on the stopped
 * flag. release sets the flag and notifies the lock, so a waiting loop wakes at once. prepare
 * clears the flag so the manager can start the task.
 */
package com.arcsoft.closeli.snapshot;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.PlayerTask;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.FileCleaner;
import com.v2.clsdk.CloudSdk;
import com.v2.clsdk.ThumbnailResult;

public class P2PPreviewTask implements PlayerTask {

	private final String TAG = "GetDevicePreviewP2PTask";
	private boolean stopped = false;
	private Object lock = new Object();
	private CameraDevice device;
	private Context context;

	public P2PPreviewTask(Context context, CameraDevice device) {
		this.context = context;
		this.device = device;
	}

	@Override
	public void prepare() {
		stopped = false;
	}

	@Override
	public void run() {
		// The path is computed once, so every fetch overwrites the same file and every broadcast
		// carries the same path.
		String path = DeviceUtils.getThumbnailPath(device.getSrcId());

		Logger.log(TAG, String.format("P2PThumbnail imagePath = [%s]",
				path));

		while (!stopped) {
			// 记录当前时间
			long shotTime = System.currentTimeMillis();

			// 调用cl接口获取缩略图
			ThumbnailResult result = CloudSdk.getInstance().getStreamTask(device, path);
			Logger.log(TAG,
					String.format("P2PThumbnail result = [%s]",
							result.getSuccess()));
			
			if (result.getSuccess()) {
				FileCleaner.clean(path);
				// Checked again because release may have run during the fetch; no broadcast is
				// sent after stopping.
				if (!stopped) {
					SystemClock.sleep(200);
					sendResultBroadcast(result.getSuccess(), path);
				}
			}

			// 间隔时间
			long intervalTime = AppConfig.previewRefreshInterval
					- (System.currentTimeMillis() - shotTime);
			// Waits only for the rest of the interval. With a 5000 ms interval and a 1200 ms fetch
			// it waits 3800 ms; if the fetch takes longer than the interval, the loop goes
			// straight to the next fetch.
			if (intervalTime > 0 && !stopped) {
				try {
					synchronized (lock) {
						lock.wait(intervalTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void sendResultBroadcast(boolean success, String path) {
		Intent intent = new Intent("com.loosafe17see.ali.GetDevicePreview");
		intent.putExtra("com.loosafe17see.ali.src", device.getSrcId());
		intent.putExtra("com.loosafe17see.ali.OperationResult", success);
		intent.putExtra("com.loosafe17see.ali.GetDevicePreviewType", "P2P");
		intent.putExtra("com.loosafe17see.ali.path", path);
		context.sendBroadcast(intent);
	}

	@Override
	public void release() {
		stopped = true;
		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getName() {
		return device.getSrcId();
	}

	@Override
	public String getTag() {
		return device.getThumbnailURL();
	}

}
