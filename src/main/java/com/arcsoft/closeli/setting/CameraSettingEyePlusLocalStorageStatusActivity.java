package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import com.arcsoft.closeli.event.DeviceEvent;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.SettingsRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the camera's SD card state and offers unmount and format. Fields without private are
 * package-visible because the numbered task and callback classes read and write them directly.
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
    int sdcardStatus;
    private Context context = this;

    boolean cardUninstalled = false;

    SDCardInfo.SDCardUsage sdcardUsage = new SDCardInfo.SDCardUsage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (DeviceUtils.isPortraitDevice(this))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // The caller passes the card state. Without the extra it defaults to 1, which shows the
        // no-card panel.
        sdcardStatus = getIntent().getIntExtra("com.loosafe17see.ali.Setting_sdcard_status", 1);

        setContentView(R.layout.activity_eyeplus_local_storage_status);
        // If this is null, uninstallCard and refreshStorageInfo do nothing and the screen keeps
        // the intent values.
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
        // These extras prefill the usage text and bar. For status 3 they are replaced once the
        // card query succeeds. A missing progress extra gives 0.
        String info = getIntent().getStringExtra("com.loosafe17see.ali.HemuC20StorageInfo");
        storagePercentView.setText(info);

        storageProgress = (ProgressBar) findViewById(R.id.activity_hemu_c20_local_storage_status_storage_progress);
        int percent = getIntent().getIntExtra("com.loosafe17see.ali.HemuC20StorageProgress", 0);
        storageProgress.setProgress(percent);

        uninstallCardView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_uninstall_card);
        // The button is only hidden; its click listener is still attached below.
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
                // The dialog window exists only after create(), so gravity is set between create()
                // and show().
                LayoutParams lParams = uninstallDialog.getWindow().getAttributes();
                lParams.gravity = Gravity.CENTER;
                uninstallDialog.getWindow().setAttributes(lParams);
                // Not cancelable, so back or an outside tap cannot dismiss it; the user must
                // choose yes or no.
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
            // Only status 3 queries the camera. Status 2 shows the abnormal-card notice and the
            // format option without any query.
            case 3:
                refreshStorageInfo();
                break;
            case 2:
                hasCardView.setVisibility(View.VISIBLE);
                formatCardView.setVisibility(View.VISIBLE);
                findViewById(R.id.activity_hemu_c20_local_storage_status_unnormal).setVisibility(View.VISIBLE);
                break;
            case 1:
            default:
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

                        // Sends the format request. The progress dialog stays up until the $7
                        // callback answers.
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
     * cardUninstalled is cleared before the task starts, and the task's result handler sets it
     * true only when the camera returns 0. With a null camera nothing is shown or sent.
     */
    final void uninstallCard() {
        if (null != camera) {
            cardUninstalled = false;
            showProgress();
            new CameraSettingEyePlusLocalStorageStatusActivity$5(this).execute(new Void[0]);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        // Events are not handled on this screen
    }

    private void showProgress() {
        DeviceUtils.showProgressDialog(this);
    }

    /**
     * Each background result handler calls this before it updates views, so the spinner from
     * showProgress closes when the work completes.
     */
    final void hideProgress() {
        DeviceUtils.dismissProgressDialog();
    }

    /**
     * With a null camera no progress is shown, and the views keep the values from the intent.
     */
    final void refreshStorageInfo() {
        if (null != camera) {
            showProgress();
            new CameraSettingEyePlusLocalStorageStatusActivity$6(this).execute(new Void[0]);
        }
    }

    // Sends the SD card operation "value" (0 status, 1 unmount, 87 format) to the camera
    final void showErrorDialog(int value) {
        // Progress is shown here and hidden in the $7 callback on both success and failure.
        showProgress();
        new XmppCommandTask(camera, new SettingsRequest(1793, value),
                new CameraSettingEyePlusLocalStorageStatusActivity$7(this)).execute(new Void[0]);
    }

}
