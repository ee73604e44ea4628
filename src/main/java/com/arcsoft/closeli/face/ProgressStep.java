/*
 * Drives the progress page of face registration: a three-image countdown, then a registering
 * display run by a RegistrationTimer. onShow disables auto-lock, asks the host to start waiting
 * for the person, and starts the countdown when no timer is running. The handler steps through
 * images 3, 2 and 1 a second apart and then starts the timer. releaseResources, onStop and
 * stopAnimation stop the timer, and releaseResources also restores the countdown layout. On
 * ChangXing devices the tips use a single larger line, with left and right position hints shown on
 * messages 6 and 7.
 */
package com.arcsoft.closeli.face;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.ActivityTracker;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.loosafe17see.ali.R;

public class ProgressStep extends RegistrationStep {

	ImageView progressImage;
	TextView tipsPrimary;
	TextView tipsSecondary;
	
	private RegistrationTimer animator;

    /**
     * adjustPadding also binds the views, so it must run after rootView is inflated.
     */
    public ProgressStep(BaseSettingActivity activity, RegistrationView listener) {
        super(activity, listener);
        this.rootView = LayoutInflater.from(
        		this.appContext).inflate(R.layout.face_registration_progress, null);
        adjustPadding();
    }
    
    /**
     * Besides the landscape padding, this looks up the tip and progress views and sets the first
     * countdown image.
     */
    @Override
    protected void adjustPadding() {
    	super.adjustPadding();
    	
    	
        this.tipsPrimary = (TextView)this.rootView
        		.findViewById(R.id.face_registration_ll_progress_tips1);
        this.tipsSecondary = (TextView)this.rootView
        		.findViewById(R.id.face_registration_ll_progress_tips2);
        
    	this.progressImage = 
        		(ImageView)this.rootView.findViewById(R.id.face_registration_iv_progress);
    	
        this.progressImage.setImageResource(R.drawable.face_process_3);
        
        if (AppConfig.deviceType == DeviceType.ChangXing) {
        	tipsPrimary.setText(R.string.face_registration_prepare);
        	((TextView)this.rootView
            		.findViewById(R.id.face_registration_ll_progress_tips1)).setTextSize(25);
        	tipsSecondary.setVisibility(View.GONE);
        }
    }
    
    /**
     * Any running timer is stopped first, so only one RegistrationTimer ticks at a time.
     */
    final void startRegistrationAnimation() {
    	
    	if (this.animator != null) {
    		this.animator.stop();
    		this.animator = null;
    	}
    	
    	this.progressImage.setVisibility(View.INVISIBLE);
    	rootView.findViewById(R.id.face_registration_rl_registering).setVisibility(View.VISIBLE);

    	this.animator = new RegistrationTimer(this);
    	this.animator.start();
    }

    /**
     * Returns the page to its pre-countdown state: the first image is visible, the registering
     * area is hidden, and the default text and tips are shown again.
     */
    @Override
    protected void releaseResources() {
    	
    	if (this.animator != null) {
    		this.animator.stop();
    		this.animator = null;
    	}
    	
    	this.progressImage.setVisibility(View.VISIBLE);
    	this.progressImage.setImageResource(R.drawable.face_process_3);
    	((TextView)rootView.findViewById(R.id.face_registration_tv_registering)).setText(R.string.face_registration_registration_progress);
    	if (AppConfig.deviceType == DeviceType.ChangXing) {
    		tipsPrimary.setText(R.string.face_registration_prepare);
    		((TextView)this.rootView
            		.findViewById(R.id.face_registration_ll_progress_tips1)).setTextSize(25);
    		tipsSecondary.setVisibility(View.GONE);
    	}
    	rootView.findViewById(R.id.face_registration_ll_progress_tips).setVisibility(View.VISIBLE);
    	rootView.findViewById(R.id.face_registration_rl_registering).setVisibility(View.INVISIBLE);
    	
    }

    @Override
    public void onShow() {
    	ActivityTracker.getInstance().setAutoLockEnabled(false);
    	this.callback.startPersonWait();
    	// A running timer means registration is already under way, so the countdown is not
    	// restarted.
    	if (this.animator == null) {
    		this.handler.sendEmptyMessage(3);
    	}
    }
    
    public void stopAnimation() {
    	if (this.animator != null) {
    		this.animator.stop();
    		this.animator = null;
    	}
    }

    @Override
	public void onExit() {

		// Auto-lock is re-enabled only while the activity is resumed. Pending countdown messages
		// are removed either way, which ends a countdown partway through.
		if (this.activity.isResumed()) {
			ActivityTracker.getInstance().setAutoLockEnabled(true);
		}
		handler.removeCallbacksAndMessages(null);
	}
    
	@Override
	public void onStop() {
		ActivityTracker.getInstance().setAutoLockEnabled(true);
		if (this.animator != null) {
    		this.animator.stop();
    		this.animator = null;
    	}
	}

	/**
	 * The Handler binds to the looper of the thread that creates this step, and the view calls
	 * below must run on the UI thread.
	 */
	Handler handler = new Handler()
	   {
		@Override
	    public void handleMessage (Message msg)
	    {
	    	// Messages 3, 2 and 1 each show their image and schedule the next message a second
	    	// later, so message 3 leads to message 4 after about three seconds.
	    	if (msg.what == 1)
	    	{
	    		progressImage.setImageResource(R.drawable.face_process_1);
	    		this.sendEmptyMessageDelayed(4, 1000);
	    	}
	    	else if (msg.what == 2)
	    	{
	    		progressImage.setImageResource(R.drawable.face_process_2);
	    		this.sendEmptyMessageDelayed(1, 1000);
	    	}
	    	else if (msg.what == 3)
	    	{   			
	    		progressImage.setImageResource(R.drawable.face_process_3);
	    		this.sendEmptyMessageDelayed(2, 1000);
	    	}
	    	else if (msg.what == 4) // show progress bar
	        {
	    		startRegistrationAnimation();
	        }
	    	else if (msg.what == 5) // almost there
	    	{
	    		((TextView)rootView.findViewById(R.id.face_registration_tv_registering)).setText(R.string.face_registration_almost_there);
	    		rootView.findViewById(R.id.face_registration_ll_progress_tips).setVisibility(View.INVISIBLE);
	    	}
	    	else if (msg.what == 6) // change process position - left
	    	{
	    		// Only ChangXing devices show the two-line position hint.
	    		if (AppConfig.deviceType == DeviceType.ChangXing) {
	    			tipsSecondary.setVisibility(View.VISIBLE);
	    			tipsPrimary.setText(R.string.face_registration_tips_left_1);
	    			tipsPrimary.setTextSize(25);
	    			tipsSecondary.setText(R.string.face_registration_tips_left_2);
	    		}
	    	}
	    	else if (msg.what == 7) // change process position - right
	    	{
	    		if (AppConfig.deviceType == DeviceType.ChangXing) {
	    			tipsSecondary.setVisibility(View.VISIBLE);
	    			tipsPrimary.setText(R.string.face_registration_tips_right_1);
	    			tipsPrimary.setTextSize(25);
	    			tipsSecondary.setText(R.string.face_registration_tips_right);
	    		}
	    	}
	    }
	};
}
