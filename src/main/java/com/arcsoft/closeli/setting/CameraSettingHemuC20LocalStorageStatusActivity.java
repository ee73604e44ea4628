package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.SettingsRequest;

/**
 * This is the same SD card screen without a status extra: it always queries the camera when it
 * opens. Fields without private are read and written by the numbered task and callback classes.
 */
public class CameraSettingHemuC20LocalStorageStatusActivity extends BaseSettingActivity {
    private TextView titleView;
    TextView storagePercentView;
    ProgressBar storageProgress;
    private TextView formatCardView;
    private TextView uninstallCardView;

    View hasCardView;
    View noCardView;
	CameraDevice camera;

    boolean cardUninstalled = false;
    
    SDCardInfo.SDCardUsage sdcardUsage = new SDCardInfo.SDCardUsage();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if(DeviceUtils.isPortraitDevice(this))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
		setContentView(R.layout.activity_hemu_c20_local_storage_status);
		// If this is null, uninstall and refresh do nothing, and the intent values stay on screen.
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
        // These extras prefill the text and bar until the query result replaces them. A missing
        // progress extra gives 0.
        String info = getIntent().getStringExtra("com.loosafe17see.ali.HemuC20StorageInfo");
        storagePercentView.setText(info);
        
        storageProgress = (ProgressBar) findViewById(R.id.activity_hemu_c20_local_storage_status_storage_progress);
        int percent = getIntent().getIntExtra("com.loosafe17see.ali.HemuC20StorageProgress", 0);
        storageProgress.setProgress(percent);

		uninstallCardView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_uninstall_card);
		// The button is only hidden; its click listener is still set below.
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
                // The dialog window exists only after create(), so gravity is set before show().
                LayoutParams lParams = uninstallDialog.getWindow().getAttributes();
                lParams.gravity=Gravity.CENTER;
                uninstallDialog.getWindow().setAttributes(lParams);
                // Not cancelable, so the user must choose yes or no.
                uninstallDialog.setCancelable(false);
                uninstallDialog.show();
            }
        });
        
        // Both panels must be found before refreshStorageInfo, because its result handler toggles
        // them. That handler never touches formatCardView, so it can be found afterwards.
        hasCardView = findViewById(R.id.activity_hemu_c20_local_storage_status_ll_has_card);
        noCardView = findViewById(R.id.activity_hemu_c20_local_storage_status_ll_no_card);
        refreshStorageInfo();
        
        formatCardView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_format_card);
        formatCardView.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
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

                        // Sends the format request. Progress is closed by the $6 callback.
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
     * cardUninstalled is cleared before the task, and the result handler sets it true only on a 0
     * result. With a null camera nothing happens.
     */
    final void uninstallCard(){
    	if(null != camera){
    		cardUninstalled = false;
    		showProgress() ;
    		new CameraSettingHemuC20LocalStorageStatusActivity$4(this).execute(new Void[0]);
    	}
    }
	
	@Override
	public void onBackPressed() {
	    finish();
	    
	    super.onBackPressed();
	}

	
	
	private void showProgress() {
		DeviceUtils.showProgressDialog(this);
	}

	final void hideProgress() {
		DeviceUtils.dismissProgressDialog();
	}
	
	/**
	 * Called from initViews and again after a successful format.
	 */
	final void refreshStorageInfo(){
	    if(null != camera){
           showProgress();
           new CameraSettingHemuC20LocalStorageStatusActivity$5(this).execute(new Void[0]);
       }
   }
    
    // Sends the SD card operation "value" (0 status, 1 unmount, 87 format) to the camera
    final void showErrorDialog(int value){
        // Progress shown here is hidden in the $6 callback unless the activity is already
        // finishing.
        showProgress();
        new XmppCommandTask(camera, new SettingsRequest(1793, value),
                new CameraSettingHemuC20LocalStorageStatusActivity$6(this)).execute(new Void[0]);
    }
  
}
