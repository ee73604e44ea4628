/*
 * Displays the SD card state of one camera and offers unmount and format, choosing the panel from
 * a live query instead of a status passed in. initViews wires the buttons and, once the card and
 * no-card panels are found, calls refreshStorageInfo. Its StorageInfoTask fills the shared
 * sdcardUsage object over the relay buffer and updates the usage text and progress bar. Unmount
 * runs UninstallCardTask over the same relay. Format is sent as an XMPP settings request answered
 * by SdCardCommandCallback, which queries storage again on success. Each operation shows the
 * progress dialog before starting and hides it when the result arrives, except for a callback that
 * lands after the activity is finishing.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.loosafe17see.ali.R;
import com.v2.clsdk.relay.TcpBufferManager;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;
import com.v2.clsdk.xmpp.XmppSettingsResponse;

/**
 * This is the same SD card screen without a status extra: it always queries the camera when it
 * opens. Fields without private are read and written by the nested task and callback classes.
 */
public class CameraSettingHemuC20LocalStorageStatusActivity extends BaseSettingActivity {
    private TextView titleView;
    TextView storagePercentView;
    ProgressBar storageProgress;
    private TextView formatCardView;
    private TextView uninstallCardView;

    View hasCardView;
    View noCardView;
	/**
	 * If the intent's id matches no camera this is null, and refreshStorageInfo and uninstallCard
	 * then do nothing.
	 */
	CameraDevice camera;

    /**
     * Cleared before each unmount and set true only when UninstallCardTask gets 0.
     */
    boolean cardUninstalled = false;
    
    /**
     * Out-parameter for getSdCardInfo; every refresh reuses it and showStorageInfo reads it.
     */
    SDCardInfo.SDCardUsage sdcardUsage = new SDCardInfo.SDCardUsage();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if(DeviceUtils.isPortraitDevice(this))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
		setContentView(R.layout.activity_hemu_c20_local_storage_status);
		camera = CameraManager.getInstance().getCameraInfo(getIntent().getStringExtra("com.loosafe17see.ali.src"));
		
		initViews();
	}
	
	@SuppressWarnings("deprecation")
    private void initViews() {
		titleView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_title);
		titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
		
        storagePercentView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_storage_percent);
        // Precomputed usage text and percent from the caller (default 0), shown until a successful
        // query replaces them.
        String info = getIntent().getStringExtra("com.loosafe17see.ali.HemuC20StorageInfo");
        storagePercentView.setText(info);
        
        storageProgress = (ProgressBar) findViewById(R.id.activity_hemu_c20_local_storage_status_storage_progress);
        int percent = getIntent().getIntExtra("com.loosafe17see.ali.HemuC20StorageProgress", 0);
        storageProgress.setProgress(percent);

		uninstallCardView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_uninstall_card);
		// Hiding the button leaves its click listener attached.
		if(!AppConfig.sdcardUninstallEnabled){
			uninstallCardView.setVisibility(View.GONE) ;
		}
		
        uninstallCardView.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                final AlertDialog uninstallDialog = CompatUtils.createDialogBuilder(CameraSettingHemuC20LocalStorageStatusActivity.this)
                .setTitle(R.string.common_heads_up)
                .setMessage(getString(R.string.sdcard_uninstall_content_ed))
                .setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which)
                    {
                    	uninstallCard();
                    }
                })
                .setNegativeButton(R.string.common_no, null).create();
                // Centred through the window attributes between create and show; the dialog is not
                // cancelable, so only Yes or No dismisses it.
                LayoutParams lParams = uninstallDialog.getWindow().getAttributes();
                lParams.gravity=Gravity.CENTER;
                uninstallDialog.getWindow().setAttributes(lParams);
                uninstallDialog.setCancelable(false);
                uninstallDialog.show();
            }
        });
        
        hasCardView = findViewById(R.id.activity_hemu_c20_local_storage_status_ll_has_card);
        noCardView = findViewById(R.id.activity_hemu_c20_local_storage_status_ll_no_card);
        // Runs after hasCardView and noCardView are assigned, because showStorageInfo toggles
        // them; formatCardView is assigned later, but this task's result step never touches it.
        refreshStorageInfo();
        
        formatCardView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_format_card);
        formatCardView.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Confirming sends sub-request 87 through showErrorDialog; No only closes the
                // dialog.
                final AlertDialog cardStatusDialog = CompatUtils.createDialogBuilder(CameraSettingHemuC20LocalStorageStatusActivity.this)
                .setTitle(R.string.common_heads_up)
                .setMessage(R.string.sdcard_format_content_ed)
                .setPositiveButton(R.string.sdcard_status_yes_ed, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which)
                    {

                        // Sends the format request. Progress is closed by SdCardCommandCallback.
                        showErrorDialog(87);
                        
                    }
                    
                })
                .setNegativeButton(R.string.sdcard_status_no_ed, null)
                .create();
                
                LayoutParams lParams = cardStatusDialog.getWindow().getAttributes();
                lParams.gravity=Gravity.CENTER;
                cardStatusDialog.getWindow().setAttributes(lParams);
                cardStatusDialog.setCancelable(false);
                cardStatusDialog.show();
            }
        });
    }
	
    

    /**
     * A null camera skips both the task and the progress dialog, so nothing is left open.
     */
    final void uninstallCard(){
    	if(null != camera){
    		cardUninstalled = false;
    		showProgress() ;
    		new UninstallCardTask(this).execute(new Void[0]);
    	}
    }
	
	@Override
	public void onBackPressed() {
	    finish();
	    
	    super.onBackPressed();
	}

	
	
	private void showProgress() {
		// Paired with hideProgress, which dismisses through DeviceUtils without a dialog
		// reference.
		DeviceUtils.showProgressDialog(this);
	}

	final void hideProgress() {
		DeviceUtils.dismissProgressDialog();
	}
	
	/**
	 * Called from initViews and after a successful format; each call shows progress and starts a
	 * new StorageInfoTask.
	 */
	final void refreshStorageInfo(){
	    if(null != camera){
           showProgress();
           new StorageInfoTask(this).execute(new Void[0]);
       }
   }
    
    // Sends the SD card operation "value" (0 status, 1 unmount, 87 format) to the camera
    final void showErrorDialog(int value){
        // Progress shown here is hidden in SdCardCommandCallback unless the activity is already
        // finishing.
        showProgress();
        // The callback picks its toast from the response's sub-request: 0, 1 or 87.
        new XmppCommandTask(camera, new SettingsRequest(1793, value),
                new SdCardCommandCallback(this)).execute(new Void[0]);
    }

    /**
     * Unmounts through the relay buffer and updates the screen; it keeps a strong reference to the
     * activity while it runs.
     */
    static class UninstallCardTask extends BaseAsyncTask
    {
        final CameraSettingHemuC20LocalStorageStatusActivity activity;
    
        UninstallCardTask(CameraSettingHemuC20LocalStorageStatusActivity activity)
        {
            this.activity = activity;
        }
    
        protected Integer runUninstall(Void[] params)
        {
            // Blocking relay call whose int code is logged and boxed for onPostExecute.
            int sdCardRet = TcpBufferManager.getRelayBuffer(activity.getApplicationContext(), activity.camera).uninstallSdCard();
            Logger.info("CameraSettingHemuC20LocalStorageStatusActivity", (new StringBuilder()).append("sd_card_ret is").append(sdCardRet).toString());
            return Integer.valueOf(sdCardRet);
        }
    
        @Override
        protected void onPostExecute(Object obj)
        {
            showUninstallResult((Integer)obj);
        }
    
        @Override
        protected Object doInBackground(Object params[])
        {
            return runUninstall((Void[])params);
        }
    
        protected void showUninstallResult(Integer result)
        {
            // Closes the dialog opened by uninstallCard before either outcome is handled.
            activity.hideProgress();
            if(result.intValue() == 0)
            {
                Toast.makeText(activity, R.string.sdcard_status_uninstall_card_success, Toast.LENGTH_SHORT).show();
                activity.cardUninstalled = true;
                // On success the panel switches to no card.
                activity.hasCardView.setVisibility(View.GONE);
                activity.noCardView.setVisibility(View.VISIBLE);
            } else
            {
                // On failure the panels stay as they were and the code is only logged.
                Toast.makeText(activity, R.string.sdcard_status_uninstall_failed_et, Toast.LENGTH_SHORT).show();
                Logger.info("CameraSettingHemuC20LocalStorageStatusActivity", (new StringBuilder()).append("get SDCardInfo error\uFF0C result is ").append(result).toString());
                activity.cardUninstalled = false;
            }
        }
    }

    /**
     * Queries card usage into activity.sdcardUsage and chooses the panel from the returned code.
     */
    static class StorageInfoTask extends BaseAsyncTask
    {
        final CameraSettingHemuC20LocalStorageStatusActivity activity;
    
        StorageInfoTask(CameraSettingHemuC20LocalStorageStatusActivity activity)
        {
            this.activity = activity;
        }
    
        protected Integer queryStorage(Void[] params)
        {
            // The return code decides the branch; the sizes come from the shared object.
            return Integer.valueOf(TcpBufferManager.getRelayBuffer(activity.getApplicationContext(), activity.camera).getSdCardInfo(activity.sdcardUsage));
        }
    
        @Override
        protected void onPostExecute(Object obj)
        {
            showStorageInfo((Integer)obj);
        }
    
        @Override
        protected Object doInBackground(Object params[])
        {
            return queryStorage((Void[])params);
        }
    
        @SuppressWarnings("deprecation")
        protected void showStorageInfo(Integer result)
        {
            activity.hideProgress();
            if(result.intValue() == 0)
            {
                // Success only swaps the two panels; all other views keep their layout visibility.
                activity.hasCardView.setVisibility(View.VISIBLE);
                activity.noCardView.setVisibility(View.GONE);
                long freeSize = activity.sdcardUsage.freesize;
                long totalSize = activity.sdcardUsage.totalsize;
                // Used is total minus free: total 16000000000 and free 4000000000 give
                // 12000000000.
                long usedSize = totalSize - freeSize;
                Logger.info("CameraSettingHemuC20LocalStorageStatusActivity", (new StringBuilder()).append("freeSize is").append(freeSize).append("  ,totalSize is ").append(totalSize).toString());
                String storageUsage = String.format(activity.getString(R.string.record_page_storage_local_content), new Object[] {
                    Formatter.formatFileSize(activity.getApplicationContext(), usedSize), Formatter.formatFileSize(activity.getApplicationContext(), freeSize)
                });
                activity.storagePercentView.setText(storageUsage);
                float percent = 0.0F;
                // Integer percent: 100 * 12000000000 / 16000000000 = 75, and 2 of 3 gives 66 after
                // truncation. A non-positive total or a negative used value leaves 0, and used
                // above total is capped at 100.
                if(totalSize > 0L && usedSize >= 0L)
                    if(usedSize > totalSize)
                        percent = 100F;
                    else
                        percent = (100L * usedSize) / totalSize;
                activity.storageProgress.setProgress((int)percent);
            } else
            if(result.intValue() == -39)
            {
                // Code -39 gets the without-card text and icon.
                activity.hasCardView.setVisibility(View.GONE);
                activity.noCardView.setVisibility(View.VISIBLE);
                TextView tvNoCardTips = (TextView)activity.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
                tvNoCardTips.setText(activity.getString(R.string.record_page_storage_without_card));
                Drawable drawableWithoutCard = activity.getResources().getDrawable(R.drawable.hemu_c20_sdcard_without_card);
                // setCompoundDrawables draws with the bounds as given, so they must be set first.
                drawableWithoutCard.setBounds(0, 0, drawableWithoutCard.getMinimumWidth(), drawableWithoutCard.getMinimumHeight());
                tvNoCardTips.setCompoundDrawables(null, drawableWithoutCard, null, null);
            } else
            {
                // Every other nonzero code shows the read-failed text and icon and logs the code.
                activity.hasCardView.setVisibility(View.GONE);
                activity.noCardView.setVisibility(View.VISIBLE);
                TextView tvNoCardTips = (TextView)activity.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
                tvNoCardTips.setText(activity.getString(R.string.sdcard_status_get_info_failed));
                Drawable drawableUndetected = activity.getResources().getDrawable(R.drawable.hemu_c20_sdcard_undetected_card);
                drawableUndetected.setBounds(0, 0, drawableUndetected.getMinimumWidth(), drawableUndetected.getMinimumHeight());
                tvNoCardTips.setCompoundDrawables(null, drawableUndetected, null, null);
                Logger.info("CameraSettingHemuC20LocalStorageStatusActivity", (new StringBuilder()).append("get SDCardInfo error\uFF0C result is ").append(result).toString());
            }
        }
    }

    /**
     * Handles the camera's answer to showErrorDialog's settings request with one toast per
     * sub-request, and re-reads storage after a successful format.
     */
    static class SdCardCommandCallback
        implements XmppCallback
    {
        final CameraSettingHemuC20LocalStorageStatusActivity activity;
    
        SdCardCommandCallback(CameraSettingHemuC20LocalStorageStatusActivity activity)
        {
            this.activity = activity;
        }
    
        // Setting values: 0 SD card status, 1 unmount, 87 format
        @Override
        public void onResponse(String queryId, XmppMessage response, MessageResult result)
        {
            // A finishing activity gets no toast and no refresh, and this return also skips
            // hideProgress.
            if(activity.isFinishing())
                return;
            activity.hideProgress();
            // Zero means success; on failure the sub-request selects an error toast. Values other
            // than 0, 1 and 87 show nothing either way.
            if(result.getResponse() == 0)
            {
                // The cast happens only on a zero response code; for sub-request 0 the returned
                // value is shown as it is.
                XmppSettingsResponse settingsResponse = (XmppSettingsResponse)result;
                if(response.getSubRequest() == 0)
                {
                    String responseValue = settingsResponse.getResponseValue();
                    DeviceUtils.showToast(activity.getApplicationContext(), responseValue);
                } else
                if(response.getSubRequest() == 1)
                    DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.sdcard_status_umount_success));
                else
                if(response.getSubRequest() == 87)
                {
                    // Opens a new progress dialog for the refresh right after the previous one was
                    // hidden.
                    activity.refreshStorageInfo();
                    DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.sdcard_status_operate_storage_format_success));
                }
            } else
            if(response.getSubRequest() == 0)
                DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.sdcard_status_get_failed_et));
            else
            if(response.getSubRequest() == 1)
                DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.sdcard_status_umount_failed_et));
            else
            if(response.getSubRequest() == 87)
                DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.sdcard_status_format_failed_et));
        }
    }
}
