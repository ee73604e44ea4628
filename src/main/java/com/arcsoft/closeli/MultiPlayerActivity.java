/*
 * Shows every camera from the camera manager as a live player in a draggable, paged grid, inside a
 * fullscreen immersive window with a title bar and left/right page buttons that each hide on their
 * own after five seconds. onCreate builds the pager and adapter, then posts delayed messages on
 * the shared mHandler that select page 0 and later hide the title bar. Pager callbacks re-apply
 * the immersive flags, forward page and fullscreen changes to the adapter, and show or hide the
 * controls, with mControlsShown tracking the buttons. Network results can raise a connect-error
 * dialog. Each receiver, listener and player set up at creation is released in onDestroy.
 */
package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.network.ResultCallback;
import com.arcsoft.closeli.player.MultiPlayerAdapter;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.draggableviewpager.DraggableViewPager;
import com.arcsoft.closeli.widget.draggableviewpager.OnDropListener;
import com.arcsoft.closeli.widget.draggableviewpager.listener.OnPageChangedListener;
import com.loosafe17see.ali.R;

import java.util.Date;
import java.util.List;

public class MultiPlayerActivity extends BaseSettingActivity
		implements ResultCallback {

	/**
	 * Message codes for mHandler; their values only need to differ from each other.
	 */
	private static final int REQUEST_SET_CURRENT_PAGE = 1;
	private static final int REQUEST_HIDE_TITLEBAR = 2;

	MultiPlayerAdapter mAdapter;
	View mTitleBar;
	DraggableViewPager mViewPager;
	ImageView mLNaviBtn;
	ImageView mRNaviBtn;
	/**
	 * Set by showControls and cleared by hideControls and the hide runnable; the page-change
	 * listener reads it so arrows already on screen are recomputed for the new page.
	 */
	boolean mControlsShown = false;

	/**
	 * Holds at most one dialog, because showConnectError dismisses the old one before building a
	 * new one.
	 */
	private AlertDialog mConnectErrorDialog;

	private BroadcastReceiver mDateRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
				updateDate();
			}
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_HIDE_TITLEBAR:
				hideTitleBar();
				break;
			// This message only moves the adapter to the page index carried in
			// arg1, 500 ms after showErrorDialog() posted it.
			case REQUEST_SET_CURRENT_PAGE:
				mAdapter.setCurrentPage(msg.arg1);
				break;
			default:
				break;
			}
		};
	};

    /**
     * 如果不是预览状态显示 控件，则控件会在5s后消失
     */
    private Runnable mHideButtonRunnable = new Runnable() {

        @Override
        public void run() {
        	// Posted on mHandler by showControls, which removes any pending copy first, so the
        	// five seconds always count from the last showControls call.
        	mLNaviBtn.setVisibility(View.GONE);
            mRNaviBtn.setVisibility(View.GONE);
            mControlsShown = false;

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the framework throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_multi_player);

        hideSystemUi();
        // The system can bring the bars back, for example after a swipe, so the flags are
        // re-applied on every visibility change.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						hideSystemUi();
					}
				});
        initViews();

        updateDate();

        // Relies on initViews having created mAdapter; the posted message selects page 0 after 500
        // ms, and the title bar hides after 5000 ms unless showTitleBar restarts that timer.
        showErrorDialog(0);
        mHandler.sendEmptyMessageDelayed(REQUEST_HIDE_TITLEBAR, 5000);

        NetworkUtil.addListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(mDateRefreshReceiver, filter);

        // Set to true here and not reset anywhere in this class.
        AppConfig.multiPlayerStarted = true;
    }

    @Override
	protected void onStart() {
		super.onStart();
		IPCamApplication.getTracker().startTimedEvent("1_MultiScreen_PlayDuration", true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		IPCamApplication.getTracker().resumeDuration("1_MultiScreen_PlayDuration");
	}

	/**
	 * 隐藏系统虚拟按键
	 */
	final void hideSystemUi() {

		// IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again, and the
		// LAYOUT_* flags lay content out as if the bars were absent, so the grid does not resize
		// when they appear.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN);


	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideSystemUi();
    }

    @Override
    public void onBackPressed() {
        hideSystemUi();
        // While one item fills the screen, back returns to the grid; only a press from the grid
        // leaves the activity.
        boolean isFullScreen = mViewPager.isFullScreen();
        if (isFullScreen) {
            mViewPager.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
	protected void onPause() {
		super.onPause();
		IPCamApplication.getTracker().pauseDuration("1_MultiScreen_PlayDuration");
		// Any pause finishes the activity, so leaving the screen ends playback instead of keeping
		// the players in the background; onDestroy then releases them.
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		IPCamApplication.getTracker().endTimedEvent("1_MultiScreen_PlayDuration");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the players and undoes the receiver and network-listener registrations made in
		// onCreate.
		mAdapter.releaseAll();
		unregisterReceiver(mDateRefreshReceiver);
		NetworkUtil.removeListener(this);
	}

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int currentPage = savedInstanceState.getInt("CURRENT_PAGE_KEY");
        mViewPager.setCurrentPage(currentPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onRestoreInstanceState.
        outState.putInt("CURRENT_PAGE_KEY", mViewPager.getCurrentPage());
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        mTitleBar = findViewById(R.id.multi_player_rl_title);
        findViewById(R.id.multi_player_iv_back)
        .setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routes the back icon through onBackPressed, so it also leaves fullscreen before
                // leaving the activity.
                onBackPressed();
            }
        });

        mViewPager = (DraggableViewPager) findViewById(R.id.multi_player_drgvpg);
        mAdapter = new MultiPlayerAdapter(this, mViewPager);
        // The camera list is read once here; cameras added later will not appear until the
        // activity is recreated.
        mAdapter.setCameras(loadCameraList());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setDragEnabled(true);
        if(AppConfig.doubleClickFullScreen){
            mViewPager.setItemDoubleClickFullScreenEnabled(true);
        }
        mViewPager.setPageScrollAnimationEnabled(false);
        mViewPager.setOnPageChangedListener(new OnPageChangedListener() {

            @Override
            public void onPageChanged(DraggableViewPager draggableViewPager,
            		int page) {
                // Each page change queues the adapter page switch; a swipe to page 2 calls
                // mAdapter.setCurrentPage(2) 500 ms later.
                showErrorDialog(page);
                // Arrows are refreshed only if they were already visible, so swiping alone never
                // makes them appear.
                if (mControlsShown) {
                    showControls();
                }
            }
        });
        mViewPager.setClickListener(new OnDropListener() {

            @Override
            public void onDropStarted(View view, int row, int column,
            		boolean isFullScreen) {
                hideSystemUi();
                // Arrows are hidden when an item goes fullscreen; showControls leaves them hidden
                // while the pager stays fullscreen.
                if (isFullScreen) {
                    hideControls();
                    IPCamApplication.getTracker().trackEvent("1_MultiScreen_FullScreen");
                } else {
                    IPCamApplication.getTracker().trackEvent("1_MultiScreen_NormalScreen");
                }
                mAdapter.onItemFullScreen(row, column, isFullScreen);
            }

            @Override
            public void onDropStarted(View view, int row, int column) {
                hideSystemUi();
                showControls();
                showTitleBar();
            }

            @Override
            public void onDropEnded(View view, int row, int column) {
                hideSystemUi();
                // The row of the dropped item is passed to the adapter as the page index.
                mAdapter.setCurrentPage(row);
            }
        });


        mLNaviBtn = (ImageView) findViewById(R.id.navi_bar_left);
        mLNaviBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IPCamApplication.getTracker().trackEvent("1_MultiScreen_ClickLeft");
                mViewPager.previousPage();

            }
        });
        mRNaviBtn = (ImageView) findViewById(R.id.navi_bar_right);
        mRNaviBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IPCamApplication.getTracker().trackEvent("1_MultiScreen_ClickRight");
                mViewPager.nextPage();
            }
        });
    }

    private List<CameraDevice> loadCameraList() {
    	return CameraManager.getInstance().getCameraList();
    }

    /**
     * Formats today with the device's date format; it runs at creation and again on each
     * date-change broadcast, so the label stays correct past midnight.
     */
    final void updateDate() {
        ((TextView)findViewById(R.id.multi_player_tv_date)).setText(
                DeviceUtils.getDateFormat(getApplicationContext()).format(new Date()));
    }

    final void showTitleBar() {
        // Removing the pending hide first makes every call start a full five-second countdown,
        // rather than letting an earlier message hide the bar too soon.
        mHandler.removeMessages(REQUEST_HIDE_TITLEBAR);
        mHandler.sendEmptyMessageDelayed(REQUEST_HIDE_TITLEBAR, 5000);

        if (mTitleBar.getVisibility() != View.VISIBLE) {
            // Slides the bar down from one bar-height above its place to its place over 300 ms.
            TranslateAnimation anim = new TranslateAnimation(0, 0,
                    -mTitleBar.getHeight(), 0);
            anim.setDuration(300);
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.startAnimation(anim);
        }
    }

    final void hideTitleBar() {
        if (mTitleBar.getVisibility() != View.GONE) {
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
                    -mTitleBar.getHeight() );
            anim.setDuration(300);
            anim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTitleBar.setVisibility(View.GONE);
                }
            });
            // The bar stays visible while the slide-up plays and becomes GONE only in
            // onAnimationEnd, so a second call during those 300 ms starts the animation again.
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.startAnimation(anim);
        }
    }

    final void showControls() {
        // In fullscreen the call does nothing: neither timer nor arrows nor mControlsShown change.
        if (!mViewPager.isFullScreen()) {
            mHandler.removeCallbacks(mHideButtonRunnable);
            mHandler.postDelayed(mHideButtonRunnable, 5000);

            // An arrow appears only when there is a page in that direction; on the first of
            // several pages only the right arrow shows.
            if (mViewPager.hasPreviousPage()) {
                mLNaviBtn.setVisibility(View.VISIBLE);
            } else {
                mLNaviBtn.setVisibility(View.GONE);
            }

            if (mViewPager.hasNextPage()) {
                mRNaviBtn.setVisibility(View.VISIBLE);
            } else {
                mRNaviBtn.setVisibility(View.GONE);
            }
            mControlsShown = true;
        }
    }

    final void hideControls() {
        mLNaviBtn.setVisibility(View.GONE);
        mRNaviBtn.setVisibility(View.GONE);
        mControlsShown = false;
    }

    private void showErrorDialog(int index) {
        hideSystemUi();
        // arg1 carries the page index to handleMessage.
        Message msg = new Message();
        msg.what = REQUEST_SET_CURRENT_PAGE;
        msg.arg1 = index;
        mHandler.sendMessageDelayed(msg, 500);
    }

	private void showConnectError() {
		// Skips the dialog once the activity is finishing, since its window is going away.
		if (!isFinishing()) {
			if (mConnectErrorDialog != null) {
				mConnectErrorDialog.dismiss();
				mConnectErrorDialog = null;
			}
			mConnectErrorDialog = CompatUtils
					.createDialogBuilder(this)
					.setTitle(getResources().getString(R.string.common_cant_connect))
					.setMessage(
							getString(R.string.common_wifi_3g_invalid,
									DeviceUtils.getAppName(this)))
					.setPositiveButton(
							getResources().getString(R.string.common_btn_ok),
							new OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.create();
			// Not cancelable, so only the OK button closes the dialog.
			mConnectErrorDialog.setCancelable(false);
			mConnectErrorDialog.show();
		}
	}

	@Override
	public void onResult(boolean isConnected) {
		// Only a lost connection acts; a connected result leaves any open error dialog in place.
		if (!isConnected) {
			showConnectError();
		}
	}

}
