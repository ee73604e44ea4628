/*
 * Base class for the pages of the add-camera flow. On attach it keeps the hosting activity and
 * that activity's application context, and on detach it clears the host. Each start, resume, pause
 * and stop is reported to the application tracker as a state change of the host activity.
 * Subclasses inflate rootView themselves and look up views through findCameraView. The controller
 * that drives navigation is set by the pager adapter when it creates a page, and subclasses read
 * it back with getController.
 */
package com.arcsoft.closeli.discovery;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;

public abstract class AddCameraBaseFragment extends Fragment {

	protected FragmentActivity host;
	protected Context context;
	protected View rootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the page is attached to an activity that is not a
		// FragmentActivity.
		this.host = (FragmentActivity) activity;
		this.context = host.getApplicationContext();
	}
	
	@Override
	public void onDetach() {
		// After detach, host is null, so subclass code that uses host must only run while the page
		// is attached.
		host = null;
		super.onDetach();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		IPCamApplication.getTracker().onActivityStarted(host);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		IPCamApplication.getTracker().onActivityResumed(host);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		IPCamApplication.getTracker().onActivityPaused(host);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		IPCamApplication.getTracker().onActivityStopped(host);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// getPageName is called here, so subclasses must be able to return their name before their
		// views exist.
		Logger.log("AddCameraBaseFragment", String.format("%s set visible to user: %s", getPageName(), isVisibleToUser));
	}
	
	/**
	 * Returns null until a subclass has assigned rootView, normally in onCreateView.
	 */
	protected View findCameraView(int id) {
		if (rootView != null) {
			return rootView.findViewById(id);
		} else {
			return null;
		}
	}
	
    protected void setController(AddCameraController controller) {
    	this.controller = controller;
    }
    
    protected AddCameraController getController() {
    	return controller;
    }
    
	private AddCameraController controller;
	
	/**
	 * The subclasses shown return the same string that the pager adapter uses as their page tag.
	 */
	public abstract String getPageName();
	
}
