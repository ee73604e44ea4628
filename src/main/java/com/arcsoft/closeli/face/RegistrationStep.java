package com.arcsoft.closeli.face;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.DeviceUtils;

/**
 * One page of the registration flow. A subclass must set rootView before adjustPadding or getView
 * is used.
 */
public abstract class RegistrationStep {

	protected BaseSettingActivity activity;
    protected Context appContext;
    protected RegistrationView callback;
    protected View rootView;
    

	protected RegistrationStep(BaseSettingActivity activity, RegistrationView listener) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.callback = listener;
    }
    
    protected void adjustPadding() {
		if (!DeviceUtils.isPortrait(this.appContext)) {
			// keep a 4:3 content area centered horizontally
			int padding = 3*DeviceUtils.getScreenHeight(this.appContext)/4;
			int newPadding = (DeviceUtils.getScreenWidth(this.appContext) - padding)/2;
			rootView.setPadding(newPadding, rootView.getPaddingTop(), newPadding, rootView.getPaddingBottom());
		}
    }

    public View getView() {
        return rootView;
    }
    
    protected String getStringRes(int resourceId) {
    	// Ids of 0 or below give null instead of a resource lookup.
    	return resourceId > 0 ? this.appContext.getString(resourceId) : null;
    }

    /**
     * Shows a tip message.
     * @param msgId The resource ID of the message to show
     */
    protected void showTip(final int msgId) {
    	this.callback.showLoading(getStringRes(msgId));
    }
    
    /**
     * Shows an error message to the user.
     * @param msgId The resource ID of the message to show
     */
    protected void showError(final int msgId) {
    	this.callback.hideLoading();
    	DeviceUtils.showToast(this.appContext, getStringRes(msgId));
    }

    protected void notifyChanged() {
    	this.callback.updateBackButton(this);
    	
    }

    protected void notifyDone() {
    	this.callback.onStepSelected(this);
    }

    /**
     * Releases resources held by the step; does nothing by default.
     */
    protected void releaseResources() {
    	
    }

    public abstract void onShow();
    
    public abstract void onExit();
    
    public abstract void onStop();

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

}
