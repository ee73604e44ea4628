package com.arcsoft.closeli;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.TimelineChangeListener;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.TimelineRoster;
import com.arcsoft.closeli.timeline.TimelineWorker;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.BaseSettingActivity;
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
	private static final long DAY = 24 * 3600L * 1000L;

	/** The camera's timeline data, and the scroll state kept for the next visit. */
	static class TimelineState {
		private static final Map<String, Map<String, Integer>> savedStates = new HashMap<String, Map<String, Integer>>();
		private final String srcId;

		TimelineState(String srcId) {
			this.srcId = srcId;
		}

		TimelineRoster getRoster() {
			return TimelineDataManager.getInstance().getData();
		}

		void saveState(Map<String, Integer> state) {
			savedStates.put(srcId, state);
		}

		Map<String, Integer> getSavedState() {
			Map<String, Integer> state = savedStates.get(srcId);
			return state != null ? state : new HashMap<String, Integer>();
		}
	}

	/** What the screen holds while it loads events; released when it closes. */
	class EventSession {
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
	int headerTextColor = Color.DKGRAY;
	int headerBackgroundColor = Color.rgb(0xee, 0xee, 0xee);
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
		camera = cameraInfo = CameraManager.getInstance().getCameraInfo(srcId);
		if (camera == null) {
			finish();
			return;
		}
		timelineTime = getIntent().getLongExtra("com.loosafe17see.ali.CameraTime", System.currentTimeMillis());
		finishOnItemClick = getIntent().getBooleanExtra("com.loosafe17see.ali.FromPlayer", false);
		density = getResources().getDisplayMetrics().density;
		stickyEnabled = camera.isExpired();
		TimeZone cameraZone = camera.getTimeZone(this);
		long now = System.currentTimeMillis();
		timeOffset = cameraZone == null ? 0 : cameraZone.getOffset(now) - TimeZone.getDefault().getOffset(now);
		useTimeOffset = timeOffset != 0;

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.WHITE);
		listView = new EventExpandaleListView(this);
		listView.setGroupIndicator(null);
		root.addView(listView);
		TextView expiresView = new TextView(this);
		expiresView.setId(R.id.event_tv_service_expires_on);
		expiresView.setText(R.string.live_dvr_expired);
		expiresView.setGravity(Gravity.CENTER);
		expiresView.setBackgroundColor(headerBackgroundColor);
		expiresView.setVisibility(View.GONE);
		root.addView(expiresView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		TextView empty = new TextView(this);
		empty.setText(R.string.live_no_video_available);
		empty.setGravity(Gravity.CENTER);
		empty.setVisibility(View.GONE);
		noDataView = empty;
		root.addView(noDataView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		loadingView = new ProgressBar(this);
		loadingView.setVisibility(View.GONE);
		root.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		timelineState = new TimelineState(srcId);
		eventDataManager = new EventDataManager(this);
		listAdapter = new EventsListAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(listAdapter);

		TimelineDataManager.getInstance().setDataKey(srcId);
		TimelineDataManager.getInstance().addListener(timelineListener);
		eventDataManager.reloadEvents();
	}

	final void reloadOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					eventDataManager.reloadEvents();
				}
			}
		});
	}

	/** Events older than the camera's recording days are gone from the cloud. */
	final boolean isEventInRange(LecamCloudDef.EventInfo info) {
		int days = cameraInfo.getServiceDays();
		return days <= 0 || info.llStartTime >= System.currentTimeMillis() - Math.max(days, Timeline.visibleDays) * DAY;
	}

	final void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
	}

	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	final void showEmptyState() {
		noDataView.setVisibility(View.VISIBLE);
	}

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
		if (eventDataManager != null) {
			eventDataManager.saveState();
			eventSession.release();
		}
		super.onDestroy();
	}
}
