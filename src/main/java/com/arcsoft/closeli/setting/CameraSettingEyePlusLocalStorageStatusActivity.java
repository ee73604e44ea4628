/*
 * Displays the SD card state of one camera and lets the user unmount or format the card. onCreate
 * reads a status code and the camera from the launching intent, and initViews uses the code to
 * pick a panel. When a card is present, StorageInfoTask queries the card over the relay buffer
 * into the shared sdcardUsage object and then fills the usage text and progress bar. Unmount runs
 * UninstallCardTask over the same relay. Format goes out as an XMPP settings request, and
 * SdCardCommandCallback turns the answer into toasts and, on success, a fresh storage query. Each
 * path shows the progress dialog before it starts and hides it in its result step.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import com.arcsoft.closeli.event.DeviceEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the camera's SD card state and offers unmount and format. Fields without private are
 * package-visible because the nested task and callback classes read and write them directly.
 */
public class CameraSettingEyePlusLocalStorageStatusActivity extends BaseSettingActivity {
    private TextView titleView;
    TextView storagePercentView;
    ProgressBar storageProgress;
    TextView formatCardView;
    private TextView uninstallCardView;

    View hasCardView;
    View noCardView;
    CameraDevice camera;
    /**
     * Status code from the intent extra; it defaults to 1, which the switch in initViews treats as
     * no card.
     */
    int sdcardStatus;
    /**
     * Holds this activity for the dialog builder in showFormatDialog.
     */
    private Context context = this;

    /**
     * Cleared before each unmount attempt and set true only when UninstallCardTask gets 0.
     */
    boolean cardUninstalled = false;

    /**
     * Out-parameter that getSdCardInfo in StorageInfoTask fills; showStorageInfo then reads free
     * and total sizes from it, and every refresh reuses this one instance.
     */
    SDCardInfo.SDCardUsage sdcardUsage = new SDCardInfo.SDCardUsage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onStop, so onEventMainThread only receives events
        // between those two calls.
        EventBus.getDefault().register(this);
        if (DeviceUtils.isPortraitDevice(this))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        sdcardStatus = getIntent().getIntExtra("com.loosafe17see.ali.Setting_sdcard_status", 1);

        setContentView(R.layout.activity_eyeplus_local_storage_status);
        // If this lookup yields null, refreshStorageInfo and uninstallCard do nothing and open no
        // progress dialog.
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
        // The caller's precomputed usage text and percent (default 0) are shown first; a
        // successful StorageInfoTask overwrites both.
        String info = getIntent().getStringExtra("com.loosafe17see.ali.HemuC20StorageInfo");
        storagePercentView.setText(info);

        storageProgress = (ProgressBar) findViewById(R.id.activity_hemu_c20_local_storage_status_storage_progress);
        int percent = getIntent().getIntExtra("com.loosafe17see.ali.HemuC20StorageProgress", 0);
        storageProgress.setProgress(percent);

        uninstallCardView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_uninstall_card);
        // Hiding the button leaves the click listener below still attached.
        if (!AppConfig.sdcardUninstallEnabled) {
            uninstallCardView.setVisibility(View.GONE);
        }

        uninstallCardView.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                final AlertDialog uninstallDialog = CompatUtils.createDialogBuilder(CameraSettingEyePlusLocalStorageStatusActivity.this)
                        .setTitle(R.string.common_heads_up)
                        .setMessage(getString(R.string.sdcard_uninstall_content_ed))
                        .setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                uninstallCard();
                            }
                        })
                        .setNegativeButton(R.string.common_no, null).create();
                // Gravity is set on the dialog window's attributes after create and before show,
                // which centres the dialog; because it is not cancelable, only Yes or No closes
                // it.
                LayoutParams lParams = uninstallDialog.getWindow().getAttributes();
                lParams.gravity = Gravity.CENTER;
                uninstallDialog.getWindow().setAttributes(lParams);
                uninstallDialog.setCancelable(false);
                uninstallDialog.show();
            }
        });

        hasCardView = findViewById(R.id.activity_hemu_c20_local_storage_status_ll_has_card);
        noCardView = findViewById(R.id.activity_hemu_c20_local_storage_status_ll_no_card);

        formatCardView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_format_card);
        formatCardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFormatDialog();
            }
        });

        // 3: card present, 2: card abnormal, 1 and others: no card
        switch (sdcardStatus) {
            case 3:
                // Only this case contacts the camera, and the panels stay hidden until
                // StorageInfoTask decides which one to show.
                refreshStorageInfo();
                break;
            case 2:
                // Abnormal card: the card panel and the format option appear with the abnormal
                // notice, and no usage query is made.
                hasCardView.setVisibility(View.VISIBLE);
                formatCardView.setVisibility(View.VISIBLE);
                findViewById(R.id.activity_hemu_c20_local_storage_status_unnormal).setVisibility(View.VISIBLE);
                break;
            case 1:
            default:
                // Unexpected codes land here too, e.g. 0 or 4 shows the no-card panel.
                noCardView.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 显示sd卡格式化Dialog
     */
    final void showFormatDialog() {
        final AlertDialog storageFormatDialog = CompatUtils.createDialogBuilder(context)
                .setTitle(R.string.common_heads_up)
                .setMessage(R.string.sdcard_format_content_ed)
                .setPositiveButton(R.string.sdcard_status_yes_ed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Sends the format request. The progress dialog stays up until
                        // SdCardCommandCallback answers.
                        showErrorDialog(87);

                    }

                }).setNegativeButton(R.string.sdcard_status_no_ed, null).create();
        LayoutParams lParams = storageFormatDialog.getWindow().getAttributes();
        lParams.gravity = Gravity.CENTER;
        storageFormatDialog.getWindow().setAttributes(lParams);
        storageFormatDialog.setCancelable(false);
        storageFormatDialog.show();
    }

    /**
     * With a null camera neither the task nor the progress dialog starts, so no dialog is left
     * open without a task to close it.
     */
    final void uninstallCard() {
        if (null != camera) {
            cardUninstalled = false;
            showProgress();
            new UninstallCardTask(this).execute(new Void[0]);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus needs a subscriber method on a registered class; the body ignores every
     * DeviceEvent, including the one SdCardCommandCallback posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        // Events are not handled on this screen
    }

    private void showProgress() {
        // hideProgress dismisses this through DeviceUtils without a dialog reference, so every
        // show must be followed by a later hide.
        DeviceUtils.showProgressDialog(this);
    }

    final void hideProgress() {
        DeviceUtils.dismissProgressDialog();
    }

    /**
     * Called from initViews and after a successful format; each call starts a new task.
     */
    final void refreshStorageInfo() {
        if (null != camera) {
            showProgress();
            new StorageInfoTask(this).execute(new Void[0]);
        }
    }

    // Sends the SD card operation "value" (0 status, 1 unmount, 87 format) to the camera
    final void showErrorDialog(int value) {
        // Progress is shown here and hidden in SdCardCommandCallback on both success and failure.
        showProgress();
        // The callback branches on the response's sub-request using the same values 0, 1 and 87.
        new XmppCommandTask(camera, new SettingsRequest(1793, value),
                new SdCardCommandCallback(this)).execute(new Void[0]);
    }

    /**
     * Unmounts the card through the relay buffer and shows the outcome; it keeps a strong
     * reference to the activity while it runs.
     */
    static class UninstallCardTask extends BaseAsyncTask
    {
        final CameraSettingEyePlusLocalStorageStatusActivity activity;
    
        UninstallCardTask(CameraSettingEyePlusLocalStorageStatusActivity activity)
        {
            this.activity = activity;
        }
    
        protected Integer runUninstall(Void[] params)
        {
            // Blocking relay call; its int code is logged and boxed so doInBackground can return
            // it as an Object.
            int sdCardRet = TcpBufferManager.getRelayBuffer(activity.getApplicationContext(), activity.camera).uninstallSdCard();
            Logger.info("CameraSettingEyePlusLocalStorageStatusActivity", (new StringBuilder()).append("sd_card_ret is").append(sdCardRet).toString());
            return Integer.valueOf(sdCardRet);
        }
    
        @Override
        protected void onPostExecute(Object obj)
        {
            // The Object here is the Integer returned by runUninstall.
            showUninstallResult((Integer)obj);
        }
    
        @Override
        protected Object doInBackground(Object params[])
        {
            return runUninstall((Void[])params);
        }
    
        protected void showUninstallResult(Integer result)
        {
            // Hidden first, so both outcomes close the dialog opened in uninstallCard.
            activity.hideProgress();
            if(result.intValue() == 0)
            {
                Toast.makeText(activity, R.string.sdcard_status_uninstall_card_success, Toast.LENGTH_SHORT).show();
                // On success the panel switches to no card.
                activity.cardUninstalled = true;
                activity.hasCardView.setVisibility(View.GONE);
                activity.noCardView.setVisibility(View.VISIBLE);
            } else
            {
                // On failure the panels stay unchanged and the code, e.g. -1, is only logged.
                Toast.makeText(activity, R.string.sdcard_status_uninstall_failed_et, Toast.LENGTH_SHORT).show();
                Logger.info("CameraSettingEyePlusLocalStorageStatusActivity", (new StringBuilder()).append("get SDCardInfo error\uFF0C result is ").append(result).toString());
                activity.cardUninstalled = false;
            }
        }
    }

    /**
     * Reads card usage through the relay buffer into activity.sdcardUsage and chooses the panel
     * from the returned code.
     */
    static class StorageInfoTask extends BaseAsyncTask
    {
        final CameraSettingEyePlusLocalStorageStatusActivity activity;
    
        StorageInfoTask(CameraSettingEyePlusLocalStorageStatusActivity activity)
        {
            this.activity = activity;
        }
    
        protected Integer queryStorage(Void[] params)
        {
            // getSdCardInfo receives the shared sdcardUsage object; its return code, not the
            // object, decides which branch runs.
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
                activity.hasCardView.setVisibility(View.VISIBLE);
                activity.noCardView.setVisibility(View.GONE);
                activity.formatCardView.setVisibility(View.VISIBLE);
                // Success also reveals the storage block and hides the abnormal notice that status
                // 2 may have shown.
                activity.findViewById(R.id.activity_hemu_c20_local_storage_status_ll_storage).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.activity_hemu_c20_local_storage_status_unnormal).setVisibility(View.GONE);
                long freeSize = activity.sdcardUsage.freesize;
                long totalSize = activity.sdcardUsage.totalsize;
                // Used space is total minus free, e.g. total 32000000000 and free 8000000000 give
                // 24000000000 used.
                long usedSize = totalSize - freeSize;
                Logger.info("CameraSettingEyePlusLocalStorageStatusActivity", (new StringBuilder()).append("freeSize is").append(freeSize).append("  ,totalSize is ").append(totalSize).toString());
                // The format string receives the used size first and the free size second, each
                // rendered by Formatter.formatFileSize.
                String storageUsage = String.format(activity.getString(R.string.record_page_storage_local_content), new Object[] {
                    Formatter.formatFileSize(activity.getApplicationContext(), usedSize), Formatter.formatFileSize(activity.getApplicationContext(), freeSize)
                });
                activity.storagePercentView.setText(storageUsage);
                float percent = 0.0F;
                // Percent stays 0 when total is not positive or used is negative, and it is capped
                // at 100. Otherwise it uses integer division: 100 * 24000000000 / 32000000000 =
                // 75, while 1 used of 3 gives 33, because the remainder is dropped before the
                // float assignment.
                if(totalSize > 0L && usedSize >= 0L)
                    if(usedSize > totalSize)
                        percent = 100F;
                    else
                        percent = (100L * usedSize) / totalSize;
                activity.storageProgress.setProgress((int)percent);
            } else
            if(result.intValue() == -39)
            {
                // Code -39 gets the without-card message and icon; any other nonzero code falls
                // through to the last branch.
                activity.hasCardView.setVisibility(View.GONE);
                activity.noCardView.setVisibility(View.VISIBLE);
                TextView tvNoCardTips = (TextView)activity.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
                tvNoCardTips.setText(activity.getString(R.string.record_page_storage_without_card));
                Drawable drawableWithoutCard = activity.getResources().getDrawable(R.drawable.hemu_c20_sdcard_without_card);
                // setCompoundDrawables draws with the bounds as given, so the bounds are first set
                // to the drawable's minimum size.
                drawableWithoutCard.setBounds(0, 0, drawableWithoutCard.getMinimumWidth(), drawableWithoutCard.getMinimumHeight());
                tvNoCardTips.setCompoundDrawables(null, drawableWithoutCard, null, null);
            } else
            {
                activity.hasCardView.setVisibility(View.GONE);
                activity.noCardView.setVisibility(View.VISIBLE);
                TextView tvNoCardTips = (TextView)activity.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
                // Any other failure shows the generic read-failed message and icon and logs the
                // code.
                tvNoCardTips.setText(activity.getString(R.string.sdcard_status_get_info_failed));
                Drawable drawableUndetected = activity.getResources().getDrawable(R.drawable.hemu_c20_sdcard_undetected_card);
                drawableUndetected.setBounds(0, 0, drawableUndetected.getMinimumWidth(), drawableUndetected.getMinimumHeight());
                tvNoCardTips.setCompoundDrawables(null, drawableUndetected, null, null);
                Logger.info("CameraSettingEyePlusLocalStorageStatusActivity", (new StringBuilder()).append("get SDCardInfo error\uFF0C result is ").append(result).toString());
            }
        }
    }

    /**
     * Turns the camera's answer to the settings request from showErrorDialog into toasts; a
     * successful format also re-reads storage and posts DeviceEvent 7 on EventBus.
     */
    static class SdCardCommandCallback
        implements XmppCallback
    {
        final CameraSettingEyePlusLocalStorageStatusActivity activity;
    
        SdCardCommandCallback(CameraSettingEyePlusLocalStorageStatusActivity activity)
        {
            this.activity = activity;
        }
    
        // Setting values: 0 SD card status, 1 unmount, 87 format
        @Override
        public void onResponse(String queryId, XmppMessage response, MessageResult result)
        {
            // Hidden before any branching, so the dialog closes whatever the result or sub-request
            // is.
            activity.hideProgress();
            // A zero response code means success; otherwise an error toast is chosen by
            // sub-request. Values other than 0, 1 and 87 show no toast in either case.
            if(result.getResponse() == 0)
            {
                // The cast happens only when the response code is 0.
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
                    // Opens a new progress dialog and StorageInfoTask right after the previous
                    // dialog was hidden above.
                    activity.refreshStorageInfo();
                    DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.sdcard_status_operate_storage_format_success));
                    // Posted for other subscribers; this activity's own handler ignores it.
                    EventBus.getDefault().post(new DeviceEvent(7));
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
