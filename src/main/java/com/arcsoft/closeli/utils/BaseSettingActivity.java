/*
 * Base activity for the settings screens. It tracks when the app goes to the background or returns
 * to the foreground, and reloads the cloud account when it is missing. It also shows a blocking
 * error dialog when a settings-save broadcast reports failure. The `leaving` flag is raised by
 * finish and the startActivity overrides, so the following onPause can tell the app's own
 * navigation apart from leaving the app. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.arcsoft.closeli.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.arcsoft.closeli.ActivityTracker;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.cloud.CloudManager;
import com.loosafe17see.ali.R;

import java.lang.reflect.Field;

public class BaseSettingActivity extends Activity {
    /**
     * Set to true just before a pause that this activity caused itself. It is cleared in onPause
     * and onResume, so it only covers the next pause.
     */
    private boolean leaving = false;
    /**
     * Starts as true, and is read by the receiver so that broadcasts arriving while the activity
     * is paused are ignored.
     */
    private boolean resumed = true;
    private boolean destroyed = false;

    @Override
    public void finish() {
        super.finish();
        leaving = true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The account is reloaded from preferences if either the email or the session token is
    	// empty, not only when both are.
    	if(TextUtils.isEmpty(CloudManager.userEmail) || TextUtils.isEmpty(CloudManager.getSessionToken())){
			CloudManager.loadAccountFromPrefs(getApplicationContext());
		}
    	
    	IntentFilter filter = new IntentFilter();
		filter.addAction("com.loosafe17see.ali.SaveSettingCompleted");
		this.registerReceiver(settingReceiver, filter);
		
    }
    
    @Override
    protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		this.unregisterReceiver(settingReceiver);
		
		// drop the reference GestureBoostManager may keep to this activity
		clearGestureBoostContext();
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	// Only a pause that finish or startActivity did not announce counts as the app going to
    	// the background.
    	if (!leaving) {
			ActivityTracker.getInstance().onAppBackground();
		}
		// Reset here so that a later pause with no navigation is again reported as going to the
		// background.
		leaving = false;
		resumed = false;
		IPCamApplication.getTracker().onActivityPaused(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	leaving = false;
    	resumed = true;
		ActivityTracker.getInstance().onAppForeground();
    	
    	// The same account check as onCreate, repeated on every resume.
    	if(TextUtils.isEmpty(CloudManager.userEmail) || TextUtils.isEmpty(CloudManager.getSessionToken())){
			CloudManager.loadAccountFromPrefs(getApplicationContext());    		
    	}
    	
    	IPCamApplication.getTracker().onActivityResumed(this);
    }
    @Override
    protected void onStart() {
		super.onStart();
		IPCamApplication.getTracker().onActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		IPCamApplication.getTracker().onActivityStopped(this);
	}
    
    @Override
    public void startActivity(Intent intent) {
        leaving = true;
        super.startActivity(intent);
    }

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		leaving = true;
		super.startActivityForResult(intent, requestCode);
	}

	public boolean isActivityResumed() {
        return resumed;
    }
    
    public boolean isActivityDestroyed() {
		return destroyed;
	}
    
	private BroadcastReceiver settingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// No dialog is shown for a window that is destroyed, paused or finishing; such
			// broadcasts are dropped, not queued.
			if (isActivityDestroyed() || !isActivityResumed() || isFinishing())
				return;
			String action = intent.getAction();

			if (!AppConfig.suppressSettingErrors
					&& "com.loosafe17see.ali.SaveSettingCompleted"
							.equalsIgnoreCase(action)) {

				// A missing extra defaults to -1, so it is treated as a failure; only an explicit
				// 0 counts as success.
				int result = intent.getIntExtra(
						"com.loosafe17see.ali.OperationResult", -1);

				if (result != 0) {
					showErrorDialog(R.string.common_setting_change_failed);
				}
			}
		}
	};
	
	private void showErrorDialog(int resId) {
		AlertDialog dlg = CompatUtils
				.createDialogBuilder(this)
				.setTitle(
						getResources().getString(R.string.common_uh_oh))
				.setMessage(resId)
				.setPositiveButton(
						getResources().getString(R.string.common_btn_ok),
						null).create();
		// The dialog can't be dismissed with Back, so the user has to press OK.
		dlg.setCancelable(false);
		dlg.show();
	}
	
	public void clearGestureBoostContext() {
		try {
			// Reflection is used because this class may not exist on a given device; in that case
			// ClassNotFoundException is caught and only logged.
			Class clazz = Class.forName("android.gestureboost.GestureBoostManager");
			Field manager = clazz.getDeclaredField("sGestureBoostManager");
			manager.setAccessible(true);
			// The field is static, so the object passed to get is ignored.
			Object value = manager.get(clazz);
			Field context = clazz.getDeclaredField("mContext");
			context.setAccessible(true);
			
			// The reference is only cleared when it points at this activity, so one held by
			// another activity is left alone.
			if(context.get(value) == this) {
				context.set(value, null);
			}
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
	}
    
    
}
