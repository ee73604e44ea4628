/*
 * onCreate looks up the camera from the "src" extra and closes at once if there is none; otherwise
 * it works out the camera's clock offset, points TimelineDataManager at this src, registers
 * timelineListener and has EventDataManager load the events. Every timeline change, whatever its
 * range or param, triggers a full reload on the UI thread. The radio group only changes the event
 * type in EventDataManager. onDestroy saves the scroll state per src, then EventSession cancels
 * the load task, stops the worker, unregisters the listener and frees the groups.
 */
package com.arcsoft.closeli;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.TimelineChangeListener;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.TimelineRoster;
import com.arcsoft.closeli.timeline.TimelineWorker;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.widget.EventExpandaleListView;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.loosafe17see.ali.R;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The events of one camera ("src"), newest days first, grouped under their start time with a
 * strip of thumbnails each. The events come from the camera's timeline; a tap plays the event
 * (and, when opened from the player, goes back to it).
 */
public class EventsActivity extends BaseSettingActivity {
	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000; the long suffix keeps the product
	 * from overflowing int.
	 */
	private static final long DAY = 24 * 3600L * 1000L;

	/** The camera's timeline data, and the scroll state kept for the next visit. */
	static class TimelineState {
		/**
		 * Static, so saved states outlive this activity within the process; one map per srcId, and
		 * a later save replaces the earlier one.
		 */
		private static final Map<String, Map<String, Integer>> savedStates = new HashMap<String, Map<String, Integer>>();
		private final String srcId;

		TimelineState(String srcId) {
			this.srcId = srcId;
		}

		/**
		 * Does not use srcId; it returns whatever data the manager holds for the key set in
		 * onCreate.
		 */
		TimelineRoster getRoster() {
			return TimelineDataManager.getInstance().getData();
		}

		void saveState(Map<String, Integer> state) {
			savedStates.put(srcId, state);
		}

		/**
		 * Never returns null; an unknown srcId gets a new empty map, which is not stored.
		 */
		Map<String, Integer> getSavedState() {
			Map<String, Integer> state = savedStates.get(srcId);
			return state != null ? state : new HashMap<String, Integer>();
		}
	}

	/** What the screen holds while it loads events; released when it closes. */
	class EventSession {
		/**
		 * Each field is nulled after use, so a second call skips those steps; removing the
		 * listener and releasing groups run on every call.
		 */
		void release() {
			if (loadTask != null) {
				loadTask.cancel(true);
				loadTask = null;
			}
			if (timelineWorker != null) {
				timelineWorker.stop();
				timelineWorker = null;
			}
			TimelineDataManager.getInstance().removeListener(timelineListener);
			eventDataManager.releaseGroups();
		}
	}

	CameraDevice camera;
	CameraDevice cameraInfo;
	/** 0 all events, 1 motion, 2 sound, 3 faces. */
	int eventType = 0;
	EventDataManager eventDataManager;
	EventExpandaleListView listView;
	EventsListAdapter listAdapter;
	TimelineWorker timelineWorker;
	TimelineState timelineState;
	android.os.AsyncTask loadTask;
	final EventSession eventSession = new EventSession();
	long timelineTime;
	/** Difference of the camera's clock to the phone's, when they are in other time zones. */
	long timeOffset;
	boolean useTimeOffset;
	float density;
	View noDataView;
	private View loadingView;
	boolean stickyEnabled;
	int headerTextColor;
	int headerBackgroundColor;
	/** Opened from the player: picking an event goes back there. */
	boolean finishOnItemClick;

	final TimelineChangeListener timelineListener = new TimelineChangeListener() {
		@Override
		public void onParamAdded(LecamCloudDef.OutTimeLineParam param) {
			reloadOnUiThread();
		}

		@Override
		public void onParamRemoved(LecamCloudDef.OutTimeLineParam param) {
			reloadOnUiThread();
		}

		@Override
		public void onRangeAdded(long sTime, long eTime) {
			reloadOnUiThread();
		}

		@Override
		public void onRangeRemoved(long sTime, long eTime) {
			reloadOnUiThread();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String srcId = getIntent().getStringExtra("com.loosafe17see.ali.src");
		// Both fields refer to the same object.
		camera = cameraInfo = CameraManager.getInstance().getCameraInfo(srcId);
		// eventDataManager stays null on this path, which is why onDestroy checks it.
		if (camera == null) {
			finish();
			return;
		}
		timelineTime = getIntent().getLongExtra("com.loosafe17see.ali.CameraTime", System.currentTimeMillis());
		finishOnItemClick = getIntent().getBooleanExtra("com.loosafe17see.ali.FromPlayer", false);
		density = getResources().getDisplayMetrics().density;
		headerTextColor = getResources().getColor(R.color.events_header_text);
		headerBackgroundColor = getResources().getColor(R.color.events_header_background);
		// Sticky headers follow the camera's expiry state.
		stickyEnabled = camera.isExpired();
		TimeZone cameraZone = camera.getTimeZone(this);
		long now = System.currentTimeMillis();
		// Example: camera at UTC+8 and phone at UTC+1 give 7 h = 25,200,000 ms; getOffset counts
		// daylight time at this instant, and a null zone gives 0.
		timeOffset = cameraZone == null ? 0 : cameraZone.getOffset(now) - TimeZone.getDefault().getOffset(now);
		useTimeOffset = timeOffset != 0;
		// The group titles show the camera's time.
		TimeFormatter.setTimeZone(cameraZone, cameraZone == null ? "" : cameraZone.getID());

		setContentView(R.layout.events_activity);
		listView = (EventExpandaleListView) findViewById(R.id.events_lv_list);
		noDataView = findViewById(R.id.events_tv_no_data);
		loadingView = findViewById(R.id.events_pb_loading);
		((RadioGroup) findViewById(R.id.events_rg_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Motion maps to 1, sound to 2, faces to 3, and any other id to 0 (all events).
				eventDataManager.setEventType(checkedId == R.id.events_rb_motion ? 1 : checkedId == R.id.events_rb_sound ? 2
						: checkedId == R.id.events_rb_faces ? 3 : 0);
			}
		});

		timelineState = new TimelineState(srcId);
		eventDataManager = new EventDataManager(this);
		listAdapter = new EventsListAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(listAdapter);

		// The key is set before the listener and the first load, so both work on this camera's
		// data.
		TimelineDataManager.getInstance().setDataKey(srcId);
		TimelineDataManager.getInstance().addListener(timelineListener);
		eventDataManager.reloadEvents();
	}

	final void reloadOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A posted reload may run after closing has begun, so it is skipped then.
				if (!isFinishing()) {
					eventDataManager.reloadEvents();
				}
			}
		});
	}

	/** Events older than the camera's recording days are gone from the cloud. */
	final boolean isEventInRange(LecamCloudDef.EventInfo info) {
		int days = cameraInfo.getServiceDays();
		// A value of 0 or below means no limit. With 7 days the cutoff is now minus 604,800,000
		// ms; days × DAY is computed in long.
		return days <= 0 || info.llStartTime >= System.currentTimeMillis() - days * DAY;
	}

	final void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		// Hides the empty message so it and the spinner don't show together.
		noDataView.setVisibility(View.GONE);
	}

	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Leaves the loading view as it is.
	 */
	final void showEmptyState() {
		noDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * A null header is ignored.
	 */
	final void showStickyHeader(View header) {
		if (header != null) {
			header.setVisibility(View.VISIBLE);
		}
	}

	final void hideStickyHeader(View header) {
		if (header != null) {
			header.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// saveState runs before release, while the groups are still held.
		if (eventDataManager != null) {
			eventDataManager.saveState();
			eventSession.release();
		}
		super.onDestroy();
	}
}
