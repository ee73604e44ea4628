package com.arcsoft.closeli.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Scroller;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.listview.DragSortListView;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.loosafe17see.ali.R;

/**
 * List with a pull-down header that switches between large and small item mode and starts a
 * refresh. It registers itself as the real scroll listener and forwards to the one callers set.
 */
public class CameraListView extends DragSortListView implements android.widget.AbsListView.OnScrollListener {
    private PullHeaderView mHeader;
    private int mHeaderHeight;
    private android.widget.AbsListView.OnScrollListener mScrollListener;
    private Scroller mScroller;
    private Context mContext;
    /**
     * -1 means no gesture is being tracked. It is reset whenever an action other than down or move
     * arrives.
     */
    private float mLastRawY = -1.0f;
    private CameraListListener mCameraListListener;
    private PreferenceStore mPrefs;
    private boolean mRefreshing;
    private boolean mHoldAtHeader;
    
    // 1: large list items, 0: small list items
    private int mListType = -1;
    private ImageView mLargeModeSelector;
    private ImageView mSmallModeSelector;

    private View mHeaderRlContainer;
    private boolean mPullRefreshEnable = true;
    
    public CameraListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context.getApplicationContext();
        initViews();
    }
    
	private void initViews() {
		// This must call super because the overridden setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(this);
    	mScroller = new Scroller(mContext, new DecelerateInterpolator());

        // init header view
        mHeader = new PullHeaderView(mContext);
        mHeaderRlContainer = mHeader.findViewById(R.id.camera_list_header_rl_container);
        addHeaderView(mHeader);
        // Resting header height is 70dp in pixels, e.g. density 2.0 gives 140 px. A refresh needs
        // a pull of twice this.
        mHeaderHeight = (int) (70 * DeviceUtils.getDensity(mContext));
        mLargeModeSelector = (ImageView) mHeader.findViewById(R.id.camera_list_header_iv_large);
        mLargeModeSelector.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				IPCamApplication.getTracker()
				.trackEvent("1_Main_List_LargeMode");
				setListType(1);
			}
		});
        mSmallModeSelector = (ImageView) mHeader.findViewById(R.id.camera_list_header_iv_small);
        mSmallModeSelector.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				IPCamApplication.getTracker()
				.trackEvent("1_Main_List_SmallMode");
				setListType(0);
			}
		});

        // init preference and load up initial list type 
		mPrefs = PreferenceStore.getInstance(mContext, "GeneralInfo");
        // Defaults to large mode (1) when nothing is stored. mListType starts at -1, so this first
        // call always applies and stores the type. No listener is set yet, so no callback fires.
        setListType(mPrefs.getInt("CameraListType",
                1));
	}
	
	/**
	 * Does nothing when the type is unchanged. Any value other than 0 shows the large-mode icons,
	 * but the value is stored as given.
	 */
	final void setListType(int type) {
        if (type != mListType) {
            mListType = type;
            if (mListType == 0) {
                mLargeModeSelector.setImageResource(R.drawable.btn_camera_large_unchecked_style);
                mSmallModeSelector.setImageResource(R.drawable.btn_camera_small_checked_style);
            } else {
                mLargeModeSelector.setImageResource(R.drawable.btn_camera_large_checked_style);
                mSmallModeSelector.setImageResource(R.drawable.btn_camera_small_unchecked_style);
            }
            mPrefs.putInt("CameraListType",
                    mListType).commit();
            if (null != mCameraListListener) {
                mCameraListListener.onCameraListTypeChanged(mListType);
            }
        }
    }
	
    /**
     * INVISIBLE rather than GONE keeps the container's space in the header.
     */
    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!mPullRefreshEnable) {
            // hide
            mHeaderRlContainer.setVisibility(View.INVISIBLE);
        } else {
            mHeaderRlContainer.setVisibility(View.VISIBLE);
        }
    }
    
	public int getCameraListType() {
		return mListType;
	}
	
    /**
     * starts the refresh by showing the progress animation on the header
     * and executing mCameraListListener.onCameraListRefresh()
     */
    public void startRefresh() {
        // header state 2: refreshing
        if (mHeader.getState() != 2){
            // Only runs when the header is not already in state 2, so a refresh in progress is not
            // restarted.
            mRefreshing = true;
            mHeader.setState(2);
            mHeader.setVisibleHeight(mHeaderHeight);
            // The scroller animates from 0 to mHeaderHeight over 400 ms. computeScroll overwrites
            // the height set just above on each frame.
            mScroller.startScroll(0, 0, 0, mHeaderHeight, 400);
            if (mCameraListListener != null) {
                mCameraListListener.onCameraListRefresh();
            }
            else {
                Logger.warn("CameraListView", "refresh warning, listener is null");
            }
            invalidate();
        }
        else {
            Logger.warn("CameraListView", "refresh failed, invalid state: "+ mHeader.getState());
        }
        
    }

	/**
	 * animates restoring the header and stops the progress animation on it.
	 */
	public void stopRefresh() {
	    // Only acts while refreshing, so repeated calls are harmless.
	    if (mRefreshing){
	        mRefreshing = false;
	        restoreHeaderHeight();
	    }
	}

	/**
	 * animates the header back to mHeaderHeight while it is held or refreshing,
	 * otherwise hides the header entirely.
	 */
	private void restoreHeaderHeight() {
	    int headerHeight = mHeader.getVisibleHeight();
	    // Nothing to animate when the header is hidden. During a refresh, a header at or below
	    // resting height stays where it is.
	    if (headerHeight == 0 || mRefreshing && headerHeight <= mHeaderHeight) {
	        return;
	    }
	    final int delta;
	    // A held header settles at mHeaderHeight from either side. Its state returns to normal
	    // unless a refresh is running.
	    if(mHoldAtHeader) {
	        if (!mRefreshing) {
	            // header state 0: normal
	            mHeader.setState(0);
	        }
	    	delta = mHeaderHeight - headerHeight;
	        mScroller.startScroll(0, headerHeight, 0, delta, 400);
	        invalidate();
	    } else {
	        int finalHeight = 0;
	        // A refresh pulled past resting height settles at mHeaderHeight, e.g. 180 px with a
	        // 140 px header gives delta -40. Otherwise the header collapses to 0 and goes back to
	        // state 0.
	        if (mRefreshing && headerHeight > mHeaderHeight) {
	            finalHeight = mHeaderHeight;
	        }
	        else {
	            // header state 0: normal
	            mHeader.setState(0);
	        }
	        
	        delta = finalHeight - headerHeight;
	        mScroller.startScroll(0, headerHeight, 0, delta, 400);
	        invalidate();
	    }
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    boolean result = false;
	    // A touch that drags a row bypasses pull handling entirely and leaves mLastRawY untouched.
	    if (isDragging()) {
	    	// skip pull-to-refresh handling
	        result = super.onTouchEvent(ev);
	    } else {

	        // Seeds the position when the down event was missed, so the first move gives a delta
	        // of 0 rather than a jump.
	        if(mLastRawY == -1.0f)
	        {
	            mLastRawY = ev.getRawY();
	        }

	        switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            mLastRawY = ev.getRawY();
	            break;
	        case MotionEvent.ACTION_MOVE:
	        	final float deltaY = ev.getRawY() - mLastRawY;
	        	mLastRawY = ev.getRawY();
	            // only deal with motion when the listview is showing the first item
	            // this determines when to allow pull to happen
	            if (getFirstVisiblePosition() == 0 && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
	                // Dividing by 1.2 makes the header lag the finger: a 60 px drag grows it by 50
	                // px.
	                moveHeader(deltaY / 1.2f);
	            }

	            break;
	        default:
	            // Up, cancel and any other action end the gesture.
	            mLastRawY = -1.0f;
	            // determines if the user has scrolled the listview to the top when touch stops
	            if (getFirstVisiblePosition() == 0) {
	                // pulled far enough: trigger a refresh
	                if (mHeader.getVisibleHeight() >= 2*mHeaderHeight) {
	                	// The refresh fires only if pull refresh is enabled and none is running.
	                	// Hold is cleared so restoreHeaderHeight uses the refreshing or collapse
	                	// path.
	                	mHoldAtHeader = false;
	                    if( mPullRefreshEnable && !mRefreshing) {
	                        mRefreshing = true;
	                        mHeader.setState(2);
	                        if (mCameraListListener != null) {
	                            mCameraListListener.onCameraListRefresh();
	                        }
	                    }
	                } else if (mHeader.getVisibleHeight() >= mHeaderHeight) {
                        // Between one and two header heights the header is held at resting height,
                        // unless a refresh is running.
                        if(!mRefreshing) {
                    		mHoldAtHeader = true;
                    	}
	                } else {
	                	mHoldAtHeader = false;
	                }
					restoreHeaderHeight();
	            }
	            break;
	        }

	        // The list always receives the event too, so normal scrolling keeps working.
	        result = super.onTouchEvent(ev);
	    }
	    
	    return result;
	}
	
	/**
     * handles the scrolling for restoring the header.
     */
	@Override
	public void computeScroll() {
		// Each frame of the scroller animation becomes the header height. postInvalidate schedules
		// the next frame until the scroll finishes.
		if (this.mScroller.computeScrollOffset()) {
			this.mHeader.setVisibleHeight(this.mScroller.getCurrY());
            this.postInvalidate();
        }
	    super.computeScroll();
	}


    /**
     * Changes the visible header height, this code is called on every touch move event
     * 
     * @param deltaY
     *            of the header movement
     */
    private void moveHeader(float deltaY) {
        // The cast truncates toward zero, so moves under 1 px are lost.
        int height = (int) deltaY + mHeader.getVisibleHeight();
        mHeader.setVisibleHeight(height);
        // Uses strictly greater, while release uses >=. A pull of exactly 2x therefore refreshes
        // on release without ever showing state 1.
        boolean isOverMaxPullDownThreshold = mHeader.getVisibleHeight() > 2*mHeaderHeight;
        // The header state is left alone while refreshing or when pull refresh is disabled.
        if (mPullRefreshEnable && !mRefreshing) {
            if (isOverMaxPullDownThreshold) {
                // header state 1: ready to refresh
                mHeader.setState(1);
            } else {
                mHeader.setState(0);
            }
        }
        
        // keep the list at its first item so the header stays visible
        setSelection(0);
    }
    
    public void setCameraListListener(CameraListListener listener) {
        mCameraListListener = listener;
    }
        
	/**
	 * Only stores the listener. The list's own scroll listener stays this view, which forwards
	 * both callbacks.
	 */
	@Override
	public void setOnScrollListener(android.widget.AbsListView.OnScrollListener sl) {
		mScrollListener = sl;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (null != mScrollListener) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (null != mScrollListener) {
			mScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

}
