/*
 * An expandable list with a pull-down header that can trigger a refresh and holds two icons
 * selecting list type 0 or 1. Dragging at the top of the list resizes the header. On release the
 * header snaps open, snaps closed, or starts a refresh, and a Scroller animates the change through
 * computeScroll. The list type is saved to preferences and reported to a CameraListListener. The
 * list registers itself as the scroll listener of its base class and forwards the calls to
 * whichever listener is set through setOnScrollListener.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.Scroller;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.loosafe17see.ali.R;

public class CameraExpandableListView extends PinnedHeaderExpandaleListView
		implements OnScrollListener {

	private static final int RESET_ENFORCE_DELAY_MILLIS = 400;

	/**
	 * Number of 50 ms polls, 400 / 50 = 8, made while waiting for the collapse scroll to finish.
	 */
	private static final int RESET_ENFORCE_DELAY_COUNT = RESET_ENFORCE_DELAY_MILLIS / 50;

	/**
	 * -1 marks that no reference Y is held, and onTouchEvent takes the next event's Y as the start
	 * point.
	 */
	private float lastY = -1;

	private boolean autoExpand;

	private OnScrollListener scrollListener;

	private CameraListListener listener;

	private Context context;

	private PullHeaderView header;
	View headerContainer;

	int headerHeight;

	private boolean pullRefreshEnabled = true;
	private boolean refreshing;

	Scroller scroller;

	private int listType = -1;
	private PreferenceStore preferences;

	private ImageView largeIcon;
	private ImageView smallIcon;

	public CameraExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		super.setOnScrollListener(this);

		scroller = new Scroller(context, new DecelerateInterpolator());

		header = new PullHeaderView(context);
		headerContainer = header.findViewById(R.id.camera_list_header_rl_container);
		header.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The header's height is only known after layout, so it is read on the first
				// global layout with a nonzero height, and the listener is then removed so this
				// runs once.
				headerHeight = header.getHeight();
				if (headerHeight > 0) {
					header.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					if (pullRefreshEnabled)
						header.setVisibleHeight(headerHeight);
					else
						header.setVisibleHeight(0);
				}
			}
		});
		addHeaderView(header);

		largeIcon = (ImageView) header.findViewById(R.id.camera_list_header_iv_large);
		largeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setListType(1);
			}
		});
		smallIcon = (ImageView) header.findViewById(R.id.camera_list_header_iv_small);
		smallIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setListType(0);
			}
		});

		preferences = PreferenceStore.getInstance(context, "GeneralInfo");
		// listType starts at -1, so this first call always applies the icons and saves the value;
		// the listener is still null at this point, so nothing is reported.
		setListType(preferences.getInt("CameraListType", 1));
	}

	/**
	 * Does nothing if the type is unchanged. Type 0 checks the small icon, and any other value
	 * checks the large one.
	 */
	final void setListType(int listType) {
		if (listType != this.listType) {
			this.listType = listType;
			if (this.listType == 0) {
				largeIcon.setImageResource(R.drawable.btn_camera_large_unchecked_style);
				smallIcon.setImageResource(R.drawable.btn_camera_small_checked_style);
			} else {
				largeIcon.setImageResource(R.drawable.btn_camera_large_checked_style);
				smallIcon.setImageResource(R.drawable.btn_camera_small_unchecked_style);
			}
			preferences.putInt("CameraListType", this.listType).commit();

			if (listener != null) listener.onCameraListTypeChanged(this.listType);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {
			headerContainer.setVisibility(View.INVISIBLE);
		} else {
			headerContainer.setVisibility(View.VISIBLE);
		}
	}

	public int getCameraListType() {
		return listType;
	}

	/**
	 * Picks the header's final height and animates to it over 400 ms. During a refresh, a header
	 * at or below its full height is left as it is.
	 */
	private void snapHeader() {
		int height = header.getVisibleHeight();
		if (height == 0)
			return;
		if (refreshing && height <= headerHeight) {
			return;
		}
		if (autoExpand) {
			scroller.startScroll(0, height, 0, headerHeight - height, 400);
			invalidate();
		} else {
			int finalHeight = 0;
			// For example, with headerHeight 100 and a visible height of 150 while refreshing, the
			// scroll runs from 150 by -50 and rests at the full header height instead of closing.
			if (refreshing && height > headerHeight)
				finalHeight = headerHeight;
			scroller.startScroll(0, height, 0, finalHeight - height, 400);
			if (!refreshing) {
				// When collapsing without a refresh, a background task polls the scroller up to 8
				// times at 50 ms and then clears the forced header hiding, at the latest after
				// about 400 ms.
				new BaseAsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						Logger.debug("testvisible", "start waiting reset enforce");
						for (int i = 0; i < RESET_ENFORCE_DELAY_COUNT; i++) {
							Logger.debug("testvisible",
							        String.format("count=[%s], max=[%s]", i, RESET_ENFORCE_DELAY_COUNT));
							SystemClock.sleep(50);
							if (scroller.isFinished()) {
								setEnforceHideHeader(false);
								break;
							}
						}
						Logger.debug("testvisible", "reset enforce");
						setEnforceHideHeader(false);
						return null;
					}
				}.execute();
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0
					&& (header.getVisibleHeight() > 0 || deltaY > 0)) {// 第一个item并且上面已经放开则可以拉动
				// Dividing by 1.2 adds drag resistance; for example, a 60 px finger move grows the
				// header by 50 px.
				moveHeader(deltaY / 1.2f);
				setEnforceHideHeader(true);
			} else {
				setEnforceHideHeader(false);
				Logger.debug("testvisible", "move, not first");
			}
			break;
		// UP, CANCEL and any other action end the drag. With headerHeight 100, a visible height of
		// 210 starts a refresh, 150 snaps open unless already refreshing, and 80 collapses.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (header.getVisibleHeight() >= headerHeight * 2) {// 超出阀值就可以刷新
					autoExpand = false;
					if (pullRefreshEnabled && !refreshing) {
						refreshing = true;
						header.setState(2);
						if (listener != null)
							listener.onCameraListRefresh();
					}
				} else if (header.getVisibleHeight() >= headerHeight) {
					if ((!refreshing))
						autoExpand = true;
				} else {
					autoExpand = false;
				}
				snapHeader();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame copies the scroller's current Y into the header height and redraws until the
		// scroll finishes.
		if (scroller.computeScrollOffset()) {
			header.setVisibleHeight(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	private void moveHeader(float delta) {
		int height = (int) delta + header.getVisibleHeight();
		header.setVisibleHeight(height);
		// While not refreshing, header state 1 marks a pull past twice the header height, meaning
		// release will refresh, and state 0 marks anything less.
		if (pullRefreshEnabled && !refreshing) {// 未处于刷新状态
			if (header.getVisibleHeight() > headerHeight * 2) {
				header.setState(1);
			} else {
				header.setState(0);
			}
		}
		// Keeps the list pinned at its first row while the header is being dragged.
		setSelection(0);// 始终滑到头部
	}

	public void setCameraListListener(CameraListListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener is only stored, not registered with the base class, because this list stays
	 * registered there and forwards both callbacks to it.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
			        totalItemCount);
		}
	}

}
