package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.closeli.cloud.TimelineChangeListener;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.k.CameraSession;
import com.arcsoft.closeli.share.ShareDialog;
import com.arcsoft.closeli.timeline.CLBannerViewFlipper;
import com.arcsoft.closeli.ui.FavoritePtzView;
import com.arcsoft.closeli.ui.UpdateStatusView;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.OrientationListener;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.widget.AudioTalkForHeMuView;
import com.arcsoft.closeli.widget.ModePopup;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.ipcameratablet.recordedvideos.ClipSaveDialog;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.SettingsRequest;

public class MediaPlayerController implements TimelineChangeListener {
	private static final String TAG = "MediaPlayerController";
	
	private static final int TOOLBAR_HIDE_DELAY = 6000;
	
	private static final int TIME_ZERO = 0;
	
	private static final int HIDE_CONTROL_UI_MSG = 3;
	private static final int HIDE_COMPACT_UI_MSG = 4;
	private static final int UIMSG_REALTIMECOMMANDDELAY = 25;
	private static final int UIMSG_AUTOHIDE_THUMBNAIL = 26;
	private static final int UIMSG_SHOW_ZOOM_RATIO = 35;
	private static final int UIMSG_HIDE_ZOOM_RATIO = 36;
	
	public boolean isLandscape = false;
	
	private boolean mAllowSetVisibility = true;
	
	boolean mCurToolBarVisible = false;
	
	boolean mIsLiveMode = false;
	
	boolean mSensorEnabled = true;
	
	int []mBitrateLocation = new int[2];
	
	boolean wasPaused = false;
	boolean mbMoveToLiveBanner = false;
	
	final int[] screenSize = AppConfig.FeatureFlags.getScreenSize();
	
	boolean bannerShown = false;
	View bottomTimelineView = null;
	boolean mIsLiveRefreshPending = false;
	
	private ClipSaveDialog eventDetailDialog;
	
    private View mPromoView = null;
    private AlertDialog confirmDialog = null;
	
	DisplayMetrics displayMetrics;
	WindowManager windowManager;
	private LinearLayout centerButtonsLayout;
	LinearLayout bottomBarLayout;
	LinearLayout bottomPanel2;
	private ImageButton leftButton;
	ImageButton gotoLiveButton;
	private RelativeLayout magicZoomBarLayout;
	private RelativeLayout currentTimeLayout;
	private TextView liveStatusText;
	private View cruiseView, controlView;
	private View controlsView;
	private View actionBarLayout;
	private View contentView;
	View thumbnailView;
	View bottomView;
	View shareView;

	UpdateStatusView bitrateController;
	private AudioTalkForHeMuView audioTalkView;
	SettingsSwitch settingsSwitch;
	FavoritePtzView dialogHelper;
	ModePopup modePopup;
	PopupHolder adapterHolder;
	ViewPager pager;
	private TextView bottomHint;
	private TextView statusText;
	
	final View rootView;
	private ViewGroup actionBar;
		
    ShareDialog shareDialog;
	
	Timeline timeline;

	TextView dateText;
	TextView currentDayText;
	CLBannerViewFlipper bannerFlipper;
	TextView timeText;
	ImageView bottomIcon;
	ImageView faceEventIcon;
	private ToggleButton recordToggle;
	private ToggleButton fullscreenToggle, duplexTalkToggle;
	private ImageButton expandButton;
	private ImageButton hemuEventButton;
	private ImageButton favoriteHemuButton;
	private ImageButton managerPrevButton, managerDeleteButton, managerNextButton;
	LinearLayout bottomBarLayout2;

	private boolean mbControlsHidden = false;
	OrientationListener orientationListener;
	
	VideoPlayerView controller;
    CameraDevice cameraInfo;
    Activity activity;
	
	Dialog confirmDialog2;
        
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new UiHandler(this);
    
	private boolean compactMode;
	
	final void updateTimelineVisibility()
  	{
  		// Does nothing until both views exist.
  		if (bottomTimelineView != null && timeline != null)
    	{
    		if (isLandscape)
    		{
    			// Landscape always hides the bar, whatever the live state.
    			bottomTimelineView.setVisibility(View.GONE);
    		}
    		else
    		{
    			bottomTimelineView.setVisibility(View.VISIBLE);
    			// keep the bar only while live with a pending refresh and banner items to show
    			if (!(isLiveMode() && mIsLiveRefreshPending) || (bannerFlipper != null && bannerFlipper.getChildCount() <= 0))
    			{
        			bottomTimelineView.setVisibility(View.GONE);
    			}
    		}
    	}
  	}

    void onOrientationChanged(Configuration newConfig)
    {
    	// The popup is dropped on rotation, and the reference is cleared so later null checks see
    	// no popup.
    	if (adapterHolder != null)
    	{
    		adapterHolder.dismiss();
    		adapterHolder = null;
    	}
    	if (shareDialog != null && shareDialog.contentDialog != null && shareDialog.contentDialog.isShowing())
    	{
    		shareDialog.resizeContentDialog();
    	}
    	
    	if (confirmDialog2 != null && confirmDialog2.isShowing())
    	{
    		confirmDialog2.dismiss();
    	}
    	
	   	// Only landscape and portrait are handled. Any other value leaves isLandscape unchanged,
	   	// but the rest of the method still runs.
	   	if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
    		isLandscape = true;
    		// A delay of zero hides the controls at once.
    		hideControlsDelayed(TIME_ZERO);
    		
    		WindowManager.LayoutParams dwfullscreen = new WindowManager.LayoutParams(
    				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
    				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
    				| WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
    		
    		setFullscreenFlags(true);
    		
    		// rootView must already be attached through this windowManager, otherwise
    		// updateViewLayout throws IllegalArgumentException.
    		windowManager.updateViewLayout(rootView, dwfullscreen);	
    		hidePtz();
    	   	
    	   	updateTimelineVisibility();
    	    
    	    if (bannerShown)
    	    {
    	    	pager.setVisibility(View.GONE);
    	    }
    	} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
    		isLandscape = false;
    		hideControls2();
    		WindowManager.LayoutParams dwportrait = new WindowManager.LayoutParams(
	    			WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
	    			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
	    			| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, PixelFormat.TRANSLUCENT);
	      	
			setFullscreenFlags(false);
	    	
    		windowManager.updateViewLayout(rootView, dwportrait);
    		
    		updateTimelineVisibility();
		   	
	    	if (bannerShown)
	    	{
	    		// The pager comes back only while the controls are not hidden.
	    		pager.setVisibility(!mbControlsHidden?View.VISIBLE:View.GONE);
	    	}
    	}

        applyLayoutMode();
       	
    	// keep the fullscreen toggle in sync with the orientation
    	setToggleChecked(fullscreenToggle, isLandscape, false, new FullscreenCheckedListener(this));

    	updateTipsBackground();
    	// Rotation always hides the thumbnail and bottom views.
    	thumbnailView.setVisibility(View.GONE);
    	bottomView.setVisibility(View.GONE);
    	updateEnabledState();
    	
    	updateVideoHeight();
    	updateTimelineMargins();
    	updateCenterPanelHeight();
    	updateOverlayMargins();
    	
    	updateManagerLayout();
    	
    	Logger.debug(TAG, "5466--updateTimeline");
		startTimelineRefresh();
		
		adjustTipsLayout(0);
		
    	updateFaceIcon();
    	
    	dismissFisheyeModes();
		
		// Needs a non-null cameraInfo.
		if (AppConfig.reapplyHdOnRotate) {
			confirmCameraRestart(cameraInfo.getHDVideo());
		}
    }
    
	public void onRotationLockChanged(boolean isLocked)
    {
		// The lock is forwarded only while the sensor is enabled, but the listener is re-enabled
		// either way.
		if (mSensorEnabled) {
			orientationListener.setLocked(isLocked);
		}
		
		enableOrientationListener(activity);
    }
    
    private void updateVideoHeight()
    {
    	// The ratio is taken as the smaller side over the larger, so the order of screenSize does
    	// not matter. For example, 1080x1920 gives 0.5625, and with mBitrateLocation[1] = 1080 the
    	// height is 607 px.
    	float ratio = screenSize[0] * 1.0F / screenSize[1];
    	
    	ViewGroup.LayoutParams params = centerButtonsLayout.getLayoutParams();
    	if (isLandscape)
        {
    		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else
        {
        	// A fixed aspect uses mBitrateLocation[1] as the height unscaled.
        	if(isFixedAspect())
        		params.height = mBitrateLocation[1];
        	else
        		params.height = (int)(Math.min(ratio, 1.0F / ratio) * mBitrateLocation[1]);
        }
    	centerButtonsLayout.setLayoutParams(params);
    }
    
    private void updateTimelineMargins()
    {
    	float ratio = screenSize[0] * 1.0F / screenSize[1];
		
    	ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBarLayout.getLayoutParams();
    	
    	if(isLandscape)
    	{
    		// 25 dp; at density 3.0 this is 75 px.
    		params.topMargin = (int)(25.0F * displayMetrics.density);
    		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    	}
    	else
    	{
    		// 73 dp; at density 3.0 this is 219 px.
    		params.topMargin = (int)(73.0F * displayMetrics.density);
    		
    		if(isFixedAspect())
    			params.height = mBitrateLocation[1];
    		else
    			params.height = (int)(Math.min(ratio, 1.0F / ratio) * mBitrateLocation[1]);
    	}

		bottomBarLayout.setLayoutParams(params);
    }
    
    private void updateCenterPanelHeight()
    {
    	float ratio = screenSize[0] * 1.0F / screenSize[1];
		
    	ViewGroup.LayoutParams params = bottomPanel2.getLayoutParams();
        if(isLandscape)
        	params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        else
        	params.height = (int)(Math.min(ratio, 1.0F / ratio) * mBitrateLocation[1]);
		
		bottomPanel2.setLayoutParams(params);
    }
    
    private void updateOverlayMargins()
    {
    	// Margins change only when every promotion flag allows it and the promo view is visible.
    	if (AppConfig.purchaseEnabled && AppConfig.showPromotion && cameraInfo.allowPurchase() && !AppConfig.hidePromotion)
    	{
    		if (mPromoView != null && mPromoView.getVisibility() == View.VISIBLE)
    		{
    			if (isLandscape)
    	    	{
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPromoView.getLayoutParams();
    	    		
    	    		// 30 dp; at density 2.0 this is 60 px.
    	    		params.topMargin = (int) (DeviceUtils.getDensity(activity) * 30.0F);
    	    		mPromoView.setLayoutParams(params);
    	    		
    	    		RelativeLayout layout = (RelativeLayout) mPromoView.getParent();
    	    		if (layout != null)
    	    		{
    	    			layout.setPadding(0, 0, 0, (int) (DeviceUtils.getDensity(activity) * 30.0F));
    	    		}
    	    	}
    			else
    			{
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPromoView.getLayoutParams();
      	    		
      	    		params.topMargin = (int) (100.0F * DeviceUtils.getDensity(activity));
      	    		// Portrait clears the bottom margin, while landscape keeps it and pads the
      	    		// parent instead.
      	    		params.bottomMargin = 0;
      	    		mPromoView.setLayoutParams(params);
    			}
    		}
    	}
    }
    
    boolean shouldResumeOnTouch(MotionEvent ev)
    {
    	boolean bresume = false;
    	
    	// A hidden thumbnail counts as outside, because isPointInCenterView returns false for it.
    	if (!isPointInCenterView(ev.getX(), ev.getY()))
    	{
    		bresume = thumbnailView.getVisibility() == View.VISIBLE;
    		if (uiHandler.hasMessages(UIMSG_AUTOHIDE_THUMBNAIL))
    		{
    			uiHandler.removeMessages(UIMSG_AUTOHIDE_THUMBNAIL);
    		}
    		uiHandler.sendEmptyMessage(UIMSG_REALTIMECOMMANDDELAY);
    	}
    	
    	if (!(isPointInBottomView(ev.getX(),ev.getY())))
    	{
			// When the touch is outside the bottom view, this result replaces the thumbnail result
			// set above.
			bresume = bottomView.getVisibility() == View.VISIBLE;
    		if (bottomView.getVisibility() == View.VISIBLE)
        	{
        		bottomView.setVisibility(View.GONE);
        	}
    	}
    	
    	Logger.debug(TAG, "showCenterUI bresume = " + bresume);
    	return bresume;
    }
    
    public void showCenterUiOnTap(float x, float y, int tapCount, View view, int width, int height)
    {
    	// Taps are ignored once tapCount reaches 100.
    	if (isTouchInSurfaceView(x, y, view, width, height) && tapCount < 100)
    	{
    		Logger.debug(TAG, "showCenterUI touchPlayArea = " + isTouchInSurfaceView(x, y, view, width, height));
    		if (mAllowSetVisibility && isLandscape)
    		{
    			Logger.debug(TAG, "showCenterUI mAllowSetVisibility = true");
    			if (mCurToolBarVisible)
    			{
    				hideControlsDelayed(TIME_ZERO);
    			}
    			else {   				
    				 hideControls2();                		 
                      Logger.debug(TAG, "showCenterUI mCurToolBarVisible = " + mCurToolBarVisible);               	
        		}
    		}
    		else if (mIsLiveMode)
            {
            	CLVideoPlayer player = getPlayer();
            	if (player != null && player.isPrepared())
            	{
	            	bottomPanel2.setVisibility(View.VISIBLE);
	            	// Removing before sending restarts the 6 s timer, so repeated taps extend it
	            	// instead of queuing several hides.
	            	uiHandler.removeMessages(HIDE_COMPACT_UI_MSG);
	            	uiHandler.sendEmptyMessageDelayed(HIDE_COMPACT_UI_MSG, TOOLBAR_HIDE_DELAY);
            	}
            }
    	}
    }
    
    private boolean isPointInCenterView(float x, float y)
    {
    	boolean bresume = false;
    	if (thumbnailView != null && thumbnailView.getVisibility() == View.VISIBLE)
    	{
    		int[] location = new int[2] ;
    		// Widget控件定位方式getLocationOnScreen,LocationOnScreen是基于整个屏幕位置， 
    		thumbnailView.getLocationOnScreen(location);
    		float thumbViewLeftX = location[0];
    		float thumbViewLeftY = location[1];
    		float width = thumbnailView.getWidth();
    		float height = thumbnailView.getHeight();
    		// The comparisons are strict, so a point exactly on an edge counts as outside.
    		if(y > thumbViewLeftY && y < thumbViewLeftY + height && x > thumbViewLeftX && x < thumbViewLeftX + width){
    			bresume = true;
    		}
    	}
    	return bresume;
    }
    
    private boolean isPointInBottomView(float x, float y)
    {
    	boolean bresume = false;
    	if (bottomView != null && bottomView.getVisibility() == View.VISIBLE)
    	{
    		int[] location = new int[2] ;
    		// Widget控件定位方式getLocationOnScreen,LocationOnScreen是基于整个屏幕位置， 
    		bottomView.getLocationOnScreen(location);
    		float thumbViewLeftX = location[0];
    		float thumbViewLeftY = location[1];
    		float width = bottomView.getWidth();
    		float height = bottomView.getHeight();
    		if(y > thumbViewLeftY && y < thumbViewLeftY + height && x > thumbViewLeftX && x < thumbViewLeftX + width){
    			bresume = true;
    		}
    	}
    	return bresume;
    }
    
    public boolean isPointInTopView(float x, float y)
    {
    	boolean bresume = false;
    	if ((magicZoomBarLayout != null && magicZoomBarLayout.getVisibility() == View.VISIBLE))
    	{
    		int[] location = new int[2] ;
    		magicZoomBarLayout.getLocationOnScreen(location);
    		float topViewleftX = location[0];
    		float topViewleftY = location[1];
    		float width = magicZoomBarLayout.getWidth();
    		float height = magicZoomBarLayout.getHeight();
    		Logger.debug(TAG, String.format("y = %s, point_y = %s, height = %s, x = %s, point_x = %s, width = %s", y, topViewleftY, height, x, topViewleftX, width));
    		if(y > topViewleftY && y < topViewleftY + height && x > topViewleftX && x < topViewleftX + width){
    			bresume = true;
    		}
    	}
    	return bresume;
    }
    
	private boolean isPlaybackActive()
	{
		// With no controller: not loading, live mode true, isLiveAvailable2 true, isLiveAvailable
		// false, position -1.
		return controller != null ? controller.isLoading() : false;
	}
	final boolean isLiveMode()
	{
		return controller != null ? controller.isLive() : true ;
	}
	final boolean isLiveAvailable2()
	{
		return controller != null ? controller.isRecording() : true;
	}
	final boolean isLiveAvailable()
	{
		return controller != null ? controller.isPlaying() : false;
	}
	final long getPlaybackPosition()
	{
		// -1 means there is no controller to ask.
		return controller != null ? controller.getPosition() : -1L;
	}
  	private void logEvent(String category, String action)
  	{
  		if (controller != null)
    	{
    		controller.setCredentials(category, action);
    	}
  	}
	final void refreshPlayer()
	{
		if (controller != null)
    	{
			controller.refresh();    		
    	}
	}
	private DeviceInfo getDeviceInfo()
	{
		return controller != null ? controller.getDeviceInfo() : null;
	}
	final CLVideoPlayer getPlayer()
	{
		return controller != null ? controller.getPlayer() : null;
	}
	private CameraSession getPlaybackController()
	{
		return controller != null ? controller.getProxy() : null;
	}
	
	void showZoomRatio(float ratio)
	{
		// Drops any pending hide, so an earlier scheduled hide cannot clear this new ratio.
		uiHandler.removeMessages(UIMSG_HIDE_ZOOM_RATIO);
		Message message = new Message();
		message.what = UIMSG_SHOW_ZOOM_RATIO;
		// Formatting uses the default locale: 2.0f gives "2.0", or "2,0" in locales with a decimal
		// comma.
		message.obj = String.format("%.1f", ratio);
		uiHandler.sendMessage(message);
	}
	
	void hideZoomRatioDelayed(int delay)
	{
		// Earlier hides are not cancelled, so several calls queue several hide messages.
		uiHandler.sendEmptyMessageDelayed(UIMSG_HIDE_ZOOM_RATIO, delay);
	}
	
	void updateShareSwitch()
	{
		if (bitrateController.isActive())
		{
			hideShareView();
		}
		else
		{
			settingsSwitch.setChecked(false, false);
			if (cameraInfo.isPrivateShare())
			{
				shareView.setVisibility(View.GONE);
			}
			else
			{
				shareView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	void hideShareView()
	{
		shareView.setVisibility(View.GONE);
	}
	
	void resizeShareView(ViewGroup.MarginLayoutParams source)
	{
		// Resizing applies only on tablets; phones keep their own size.
		if (shareView != null && DeviceUtils.isTablet(activity))
		{
			// The layout params must be MarginLayoutParams or the cast throws.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) shareView.getLayoutParams();
			params.width = source.width;
			params.height = source.height;
			shareView.setLayoutParams(params);
		}
	}
	
	boolean isManagerMode()
	{
		// timeline must be set before this is called.
		return timeline.isManagerMode();
	}
	
	final void enterManagerMode()
	{
		IPCamApplication.getInstance().trackEvent("Timeline_manager_enter");
		timeline.setManagerMode(true);
		timeline.setSelectedStartTime(timeline.getCenterTime() + 100L);
		statusText.setText(R.string.live_recorded_video_manager);
		currentDayText.setVisibility(View.INVISIBLE);
		actionBar.setVisibility(View.INVISIBLE);
		gotoLiveButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		rootView.findViewById(R.id.player1bar_ll_manager_actions).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.player1bar_ib_setting).setVisibility(View.GONE);
		rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.GONE);
		dateText.setTextColor(activity.getResources().getColor(R.color.clr_black));
		currentTimeLayout.setBackgroundColor(activity.getResources().getColor(R.color.clr_camera_setting_item_normal));
		// The auto-hide timer is cancelled so the controls stay up in manager mode.
		// leaveManagerMode restarts it with the 6 s delay.
		uiHandler.removeMessages(HIDE_CONTROL_UI_MSG);
		updateManagerLayout();
		onEnterManagerMode();
	}
	
	void leaveManagerMode()
	{
		IPCamApplication.getInstance().trackEvent("Timeline_manager_leave");
		timeline.setManagerMode(false);
		statusText.setText(cameraInfo.getName());
		currentDayText.setVisibility(View.VISIBLE);
		actionBar.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.player1bar_ll_manager_actions).setVisibility(View.GONE);
		rootView.findViewById(R.id.player1bar_ib_setting).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.GONE);
		// The bottom buttons come back only in portrait; landscape keeps them hidden.
		if (!isLandscape)
		{
			rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.VISIBLE);
		}
		dateText.setTextColor(activity.getResources().getColor(R.color.clr_white));
		currentTimeLayout.setBackgroundColor(activity.getResources().getColor(R.color.clr_grey_19));
		uiHandler.sendEmptyMessageDelayed(HIDE_CONTROL_UI_MSG, TOOLBAR_HIDE_DELAY);
		orientationListener.enable();
		showTimelineSelector(false);
		onLeaveManagerMode();
	}

	private void updateManagerLayout()
    {
    	// Outside manager mode nothing is changed.
    	if (timeline.isManagerMode())
    	{
    		// Only landscape phones use the landscape action bar; tablets keep the bottom bar in
    		// both orientations.
    		if (isLandscape && !DeviceUtils.isTablet(activity))
    		{
    			rootView.findViewById(R.id.player1bar_rl_manager_actions_land).setVisibility(View.VISIBLE);
    			rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.GONE);
    			
    			{
    				View view = rootView.findViewById(R.id.player1bar_tv_manager_start_time);
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
    				params.addRule(RelativeLayout.LEFT_OF, R.id.player1bar_iv_manager_play);
    				view.setLayoutParams(params);
    				
    				// Moves the start label's left padding to its right side so it faces the play
    				// icon, e.g. padding (12, t, 0, b) becomes (0, t, 12, b); the zero check stops
    				// a second call from swapping it back.
    				if (view.getPaddingRight() == TIME_ZERO)
    				{
    					view.setPadding(0, view.getPaddingTop(), view.getPaddingLeft(), view.getPaddingBottom());
    				}
    			}
    			
    			{
    				View view = rootView.findViewById(R.id.player1bar_tv_manager_end_time);
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
    				params.addRule(RelativeLayout.RIGHT_OF, R.id.player1bar_iv_manager_play);
    				// -1 is RelativeLayout.TRUE, so this aligns to the parent's right edge just
    				// like the one-argument form.
    				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
    				view.setLayoutParams(params);
    				
    				// Mirror of the start label: the end label's right padding moves to its left,
    				// and the zero check keeps repeated calls idempotent.
    				if (view.getPaddingLeft() == TIME_ZERO)
    				{
    					view.setPadding(view.getPaddingRight(), view.getPaddingTop(), TIME_ZERO, view.getPaddingBottom());
    				}
    			}
    		}
    		else
    		{
    			rootView.findViewById(R.id.player1bar_rl_manager_actions_land).setVisibility(View.GONE);
    			rootView.findViewById(R.id.player1bar_ll_manager_bottom).setVisibility(View.VISIBLE);
    			
    			{
    				View view = rootView.findViewById(R.id.player1bar_tv_manager_start_time);
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
    				params.addRule(RelativeLayout.LEFT_OF, -1);
    				view.setLayoutParams(params);
    				
    				// Reverse of the landscape swap: the padding goes back to the left, e.g. (0,
    				// t, 12, b) becomes (12, t, 0, b). Nothing changes if both sides are already
    				// zero.
    				if (view.getPaddingLeft() == TIME_ZERO)
    				{
    					view.setPadding(view.getPaddingRight(), view.getPaddingTop(), TIME_ZERO, view.getPaddingBottom());
    				}
    			}
    			
    			{
    				View view = rootView.findViewById(R.id.player1bar_tv_manager_end_time);
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
    				params.addRule(RelativeLayout.RIGHT_OF, -1);
    				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    				view.setLayoutParams(params);
    				
    				if (view.getPaddingRight() == TIME_ZERO)
    				{
    					view.setPadding(0, view.getPaddingTop(), view.getPaddingLeft(), view.getPaddingBottom());
    				}
    			}
    		}
    	}
    }
    
    final void showTimelineSelector(boolean show)
    {
    	// The selector window is inflated and added only once. Later calls just toggle visibility,
    	// so its position is never recomputed, even after rotation.
    	if (controlView == null)
		{
    		controlView = LayoutInflater.from(activity).inflate(R.layout.timeline_selector, null);
    		controlView.findViewById(R.id.selector_ll_from).setOnClickListener(new SelectorFromClickListener(this));
    		controlView.findViewById(R.id.selector_tv_to).setOnClickListener(new SelectorToClickListener(this));
    		int[] location = new int[2];
    	    timeline.getLocationOnScreen(location);
    	    
    		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    		
    		WindowManager.LayoutParams layout = new WindowManager.LayoutParams(
        			WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
        			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        	// With BOTTOM gravity, y counts up from the screen bottom. For example, a screen
        	// height of 1920, a timeline top of 1500 and density 3 give 1920 - 1500 + 6 = 426 px.
        	layout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        	
        	// place the selector just above the timeline
        	layout.y = DeviceUtils.getScreenHeight(activity) - location[1] + (int)(2.0F * DeviceUtils.getDensity(activity));
        	windowManager.addView(controlView, layout);
		}
    	
    	controlView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    final void sendCameraCommand()
	{
    	logEvent(null,activity.getString(R.string.common_connecting_msg));
    	
    	// Both branches send the same arguments; only the transport changes with useServerCommand.
    	if (AppConfig.useServerCommand)
		{
    		PurchaseManager.sendCommand(cameraInfo.getSrcId(), 1815, -1, 1, new PurchaseCallback(this));
		}
    	else
		{
    		new XmppCommandTask(cameraInfo, new SettingsRequest(1815, -1, 1), new DeviceStatusCallback(this)).execute();
		}
	}
    
    final void confirmCameraPowerToggle(boolean turnOn)
    {
    	// Without the switch the request is dropped silently.
    	if (settingsSwitch == null)
    	{
    		return;
    	}
    	
    	if (AppConfig.scheduleSupported || AppConfig.powerScheduleSupported)
    	{
    		// Any earlier confirm dialog is closed first so only one is ever shown.
    		if (confirmDialog != null)
    		{
    			confirmDialog.dismiss();
    			confirmDialog = null;
    		}
    		// The key is the camera source id plus a fixed suffix. A missing or empty value means
    		// no schedule, and the command is sent directly.
    		String scheduleList = PreferenceStore.getInstance(activity, "GeneralInfo").getString(cameraInfo.getSrcId() + "com.loosafe17see.ali.ScheduleListString", "");
    		boolean isScheduleEnable = !TextUtils.isEmpty(scheduleList);
 		   
    		// a saved schedule may switch the camera back, so ask before sending the command
    		if (isScheduleEnable)
    		{
    			confirmDialog = CompatUtils.createDialogBuilder(activity).create();
    			confirmDialog.setTitle(activity.getString(R.string.common_heads_up));
    			confirmDialog.setMessage(activity.getString(R.string.setting_schedule_turn_off_camera_by_manual_ed));
    			confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.setting_face_got_it), new ConfirmDialogListener(this));
        		// Only the negative button receives turnOn.
        		confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.common_cancel), new DialogRetryListener(this, turnOn));
        		confirmDialog.show();
    		}
    		else
    		{
    			sendCameraCommand();
    		}
    	}
    	else
    	{
    		sendCameraCommand();
    	}
    }
}
