/*
 * FragmentActivity counterpart of the settings base activity, using the same background/foreground
 * tracking through the `leaving` flag and the same save-result receiver. Unlike that class, it has
 * no destroyed flag, makes no application tracker calls, and only checks the cloud account in
 * onCreate. On a failed save it first calls the overridable onSettingSaveFailed hook, then shows
 * the dialog.
 */
package com.arcsoft.closeli.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.arcsoft.closeli.ActivityTracker;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.cloud.CloudManager;

public class BaseSupportActivity extends FragmentActivity
{
    private boolean leaving;
    private boolean resumed;
    private BroadcastReceiver settingReceiver;

    public BaseSupportActivity()
    {
        leaving = false;
        resumed = true;
        // The receiver is created in the constructor so that it already exists when onCreate
        // registers it.
        settingReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent)
            {
                // Paused or finishing activities ignore the broadcast. There is no destroyed check
                // here, so this relies on onDestroy having unregistered the receiver.
                if(!isActivityResumed() || isFinishing())
                {
                    return;
                } else
                {
                    String s = intent.getAction();
                    // A missing result extra defaults to -1 and is treated as a failure; only 0
                    // passes.
                    if(!AppConfig.suppressSettingErrors && "com.loosafe17see.ali.SaveSettingCompleted".equalsIgnoreCase(s) && intent.getIntExtra("com.loosafe17see.ali.OperationResult", -1) != 0)
                    {
                        onSettingSaveFailed();
                        showErrorDialog(com.loosafe17see.ali.R.string.common_setting_change_failed);
                    }
                    return;
                }
            }

        };
    }

    public void finish()
    {
        super.finish();
        leaving = true;
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        if(TextUtils.isEmpty(CloudManager.userEmail) || TextUtils.isEmpty(CloudManager.getSessionToken()))
            CloudManager.loadAccountFromPrefs(getApplicationContext());
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.loosafe17see.ali.SaveSettingCompleted");
        registerReceiver(settingReceiver, intentfilter);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(settingReceiver);
    }

    protected void onPause()
    {
        super.onPause();
        // A pause that finish or startActivity did not announce is reported as the app going to
        // the background.
        if(!leaving)
            ActivityTracker.getInstance().onAppBackground();
        leaving = false;
        resumed = false;
    }

    protected void onResume()
    {
        super.onResume();
        leaving = false;
        resumed = true;
        ActivityTracker.getInstance().onAppForeground();
    }

    public void startActivity(Intent intent)
    {
        leaving = true;
        super.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int i)
    {
        leaving = true;
        super.startActivityForResult(intent, i);
    }

    public boolean isActivityResumed()
    {
        return resumed;
    }

    /**
     * Empty hook that subclasses can override. It runs before the error dialog is built.
     */
    protected void onSettingSaveFailed()
    {
    }

    private void showErrorDialog(int i)
    {
        android.app.AlertDialog alertdialog = CompatUtils.createDialogBuilder(this).setTitle(getResources().getString(com.loosafe17see.ali.R.string.common_uh_oh)).setMessage(i).setPositiveButton(getResources().getString(com.loosafe17see.ali.R.string.common_btn_ok), null).create();
        alertdialog.setCancelable(false);
        alertdialog.show();
    }
}
