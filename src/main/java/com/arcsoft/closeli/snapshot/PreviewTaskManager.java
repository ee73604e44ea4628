/*
 * Runs one preview task per camera source id on a shared thread pool: a snapshot task when a path
 * is given, otherwise a looping P2P thumbnail task. Requests are kept in pendingTasks and started
 * tasks in runningTasks, both keyed by source id. pauseAll releases the running tasks but keeps
 * the requests so resumeAll can restart them; stopAll drops both. While paused or stopped, new
 * requests are only recorded.
 */
package com.arcsoft.closeli.snapshot;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.PlayerTask;
import com.arcsoft.closeli.cloud.DevicePreviewTask;
import com.arcsoft.closeli.data.CameraDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PreviewTaskManager {

	private final String TAG = "GetDevicePreviewManager";

	private final int STATUS_RUNNING = 1;
	private final int STATUS_PAUSED = 2;
	private final int STATUS_STOPPED = 3;

	private final int CORE_POOL_SIZE = 10;
	private final int MAX_POOL_SIZE = 20;
	private final int STATUS_ACTIVE = 1;
	private final BlockingQueue<Runnable> taskQueue = new SynchronousQueue<Runnable>();
	private final ThreadFactory threadFactory = new ThreadFactory() {

		private final AtomicInteger threadCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "Get Device Preview Task #"
					+ threadCount.getAndIncrement());
		}

	};
	/**
	 * There are 10 core threads, and the pool grows to 20 as tasks are handed straight to threads.
	 * STATUS_ACTIVE is passed as the keep-alive, so threads beyond the core idle out after 1
	 * second.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAX_POOL_SIZE, STATUS_ACTIVE, TimeUnit.SECONDS,
			taskQueue, threadFactory);
	private int status = STATUS_RUNNING;
	private Context context;
	/**
	 * A concurrent map, so the loops in syncTasks can remove entries while iterating without an
	 * exception.
	 */
	private ConcurrentHashMap<String, PlayerTask> runningTasks = new ConcurrentHashMap<String, PlayerTask>();
	/**
	 * Holds every request that has not been removed or stopped, including those added while
	 * paused; each access happens under the runningTasks lock.
	 */
	private Map<String, PreviewRequest> pendingTasks = new HashMap<String, PreviewRequest>();

	public PreviewTaskManager(Context context) {
		this.context = context;
	}

	/**
	 * Makes the running set match deviceList, then adds each entry through addTaskWithPath, where
	 * an empty path gives a P2P task and ids already running are skipped. The caller's map is
	 * cleared afterwards.
	 */
	public void syncTasks(Map<CameraDevice, String> deviceList) {
		ArrayList<String> srcIdList = new ArrayList<String>(deviceList.size());
		for (CameraDevice device : deviceList.keySet()) {
			srcIdList.add(device.getSrcId());
		}

		for (String srcId : runningTasks.keySet()) {
			if (!srcIdList.contains(srcId)) {
				removeTask(srcId);
			}
		}

		// A task whose id is still requested but whose tag is not among the requested paths is
		// removed here and restarted below. For example, A running with tag u1 and the map {A: u2}
		// keeps A in the first loop, removes it here, then starts a snapshot task for u2.
		for (PlayerTask task : runningTasks.values()) {
			if (!deviceList.containsValue(task.getTag())) {
				removeTask(task.getName());
			}
		}
		
		for (Map.Entry<CameraDevice, String> entry : deviceList.entrySet()) {
			addTaskWithPath(entry.getKey(), entry.getValue());
		}
		deviceList.clear();
	}

	public void addTask(CameraDevice device) {
		String srcId = device.getSrcId();

		synchronized (runningTasks) {
			// Only runningTasks is checked, so while paused a repeated add replaces the pending
			// request for that id.
			if (runningTasks.containsKey(srcId)) {
				Logger.log(
						TAG,
						String.format(
								"GetDevicePreviewManager already run, srcId=%s",
								srcId));
			} else {
				PreviewRequest request = new PreviewRequest(false, device, "");
				pendingTasks.put(srcId, request);
				if (status == STATUS_RUNNING) {
					startP2pTask(request);
				} else {
					Logger.log(TAG, String.format(
							"GetDevicePreviewManager add task: %s, %s", srcId,
							status));
				}
			}
		}
	}

	private void startP2pTask(PreviewRequest request) {
		P2PPreviewTask task = new P2PPreviewTask(context, request.device);
		runningTasks.put(request.device.getSrcId(), task);
		executeTask(task);
		Logger.log(TAG,
				"GetDevicePreviewManager start task: "
						+ task.getName());
	}


	public void addTaskWithPath(CameraDevice device, String path) {
		if (TextUtils.isEmpty(path)) {
			addTask(device);
			return;
		}

		String srcId = device.getSrcId();
		synchronized (runningTasks) {
			if (runningTasks.containsKey(srcId)) {
				Logger.log(
						TAG,
						String.format(
								"GetDevicePreviewManager already run, srcId=%s",
								srcId));
			} else {
				PreviewRequest request = new PreviewRequest(true, device, path);
				pendingTasks.put(srcId, request);
				if (status == STATUS_RUNNING) {
					startSnapshotTask(request);
				} else {
					Logger.log(TAG, String.format(
							"GetDevicePreviewManager add task: %s, %s", srcId,
							status));
				}
			}
		}
	}

	private void startSnapshotTask(PreviewRequest request) {
		DevicePreviewTask task = new DevicePreviewTask(context, request.device,
				request.path);
		// put returns any task already under this id; that task is released after the new one is
		// submitted.
		PlayerTask oldTask = runningTasks.put(request.device.getSrcId(), task);
		executeTask(task);
		if (oldTask != null) {
			oldTask.release();
			Logger.log(TAG, "why in here, oldTask is not null : "
					+ task.getName());
		}
		Logger.log(TAG,
				"GetDevicePreviewManager start task: " + task.getName());
	}

	public void pauseAll() {
		synchronized (runningTasks) {
			Logger.log(TAG, "GetDevicePreviewManager pause all task");
			setStatus(STATUS_PAUSED);
			// pendingTasks is left intact so resumeAll can restart each request.
			for (PlayerTask task : runningTasks.values()) {
				task.release();
			}

			runningTasks.clear();
		}
	}

	public void resumeAll() {
		// Skipped when already running, so tasks are not started twice. After stopAll there are no
		// requests, so only the status changes.
		if (status != STATUS_RUNNING) {
			synchronized (runningTasks) {
				Logger.log(TAG, "GetDevicePreviewManager restart all task");
				setStatus(STATUS_RUNNING);
				for (PreviewRequest request : pendingTasks.values()) {
					if (request.hasPath) {
						startSnapshotTask(request);
					} else {
						startP2pTask(request);
					}
					Logger.log(
							TAG,
							"GetDevicePreviewManager restart task: "
									+ request.device.getSrcId());
				}
			}
		}
	}

	public void removeTask(String srcId) {
		synchronized (runningTasks) {
			// Only a running task is removed. While paused runningTasks is empty, so the request
			// stays pending and resumes later.
			if (runningTasks.containsKey(srcId)) {
				runningTasks.get(srcId).release();
				runningTasks.remove(srcId);
				pendingTasks.remove(srcId);
			} else {
				Logger.log(TAG, String.format(
						"GetDevicePreviewManager no task, srcId=%s", srcId));
			}
		}
	}

	public void stopAll() {
		synchronized (runningTasks) {
			Logger.log(TAG, "GetDevicePreviewManager stop all task");
			setStatus(STATUS_STOPPED);

			for (PlayerTask task : runningTasks.values()) {
				task.release();
			}

			runningTasks.clear();
			pendingTasks.clear();
		}
	}

	private void setStatus(int status) {
		// Values other than the three status constants are logged and leave the status unchanged.
		switch (status) {
		case STATUS_RUNNING:
		case STATUS_PAUSED:
		case STATUS_STOPPED:
			this.status = status;
			Logger.log(TAG, "GetDevicePreviewManager set new status: "
					+ status);
			break;
		default:
			Logger.log(TAG, "GetDevicePreviewManager invalid new status: "
					+ status);
		}
	}

	private void executeTask(PlayerTask task) {
		try {
			// prepare is called on the caller's thread before submission; for P2PPreviewTask it
			// clears the stop flag.
			task.prepare();
			synchronized (executor) {
				executor.execute(task);
			}
		} catch (Exception e) {
			// A SynchronousQueue holds no waiting tasks, so once 20 threads are busy execute
			// throws RejectedExecutionException. The task is then removed from runningTasks by
			// value, while its pending request is kept.
			runningTasks.values().remove(task);
			Logger.log(TAG,
					"Occur error when executeNewTask: " + e.getMessage());
			e.printStackTrace();
		}
	}
}
