/*
 * Shows a muted live stream from one camera, lets the user move it with four direction buttons
 * when it supports pan and tilt, and lets them choose whether, and after how long, it returns to a
 * stored position. onCreate reads the camera's source id from the intent, builds the views and the
 * time popup, then loads the current Profile off the main thread and shows its recover setting.
 * onResume starts the stream and onStop stops it. Commands go through sendCommand, which picks the
 * server route or an XMPP task; both reply callbacks share the responded and waitingResponse flags
 * and the one progress dialog.
 */
package com.arcsoft.closeli.setting;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.player2.VideoPlayerDataSource;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PtzUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.common.widget.NewWheelView;
import com.arcsoft.esd.DeviceLensPTZ;
import com.arcsoft.esd.Profile;
import com.privarex.clplayer.player.AspectRatioProvider;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.privarex.clplayer.player.PlayerController;
import com.loosafe17see.ali.R;
import com.v2.clsdk.model.PtzPositionInfo;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.PtzResponse;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

import java.util.Arrays;

/**
 * Holds the view references, the loaded Profile, the pending PTZ settings and both command
 * callbacks for one camera. Many members are package-private, so classes in this package that get
 * the activity, such as the save task and the PTZ touch listener built here, can reach them.
 */
public class CameraSettingMonitorActivity extends BaseSettingActivity {

    private static final String TAG = "CameraSettingMonitorActivity";
    // Index of the "close" entry in recoverItems
    private static final int TIME_CLOSE = 0;
    /**
     * Wheel labels in order: the localized close entry at index 0, then 30s, 60s and 90s.
     * requestPtzPosition parses the first two characters of the later entries as seconds.
     */
    String[] recoverItems;
    /**
     * Filled by requestPtzPosition from the camera's reported pan and tilt; zoom is always set to
     * 0 there.
     */
    DeviceLensPTZ ptzSettings;
    /**
     * Set only when loadProfile succeeds. requestPtzPosition reads its lens time when close is
     * chosen, so it needs a loaded profile by then.
     */
    Profile profile;
    AlertDialog alertDialog;
    private TextView titleView;
    private TextView saveButton;
    TextView recoverTimeView;
    TextView tipsView;
    NewWheelView timeWheel;
    View backgroundView;
    ImageButton ptzLeftButton;
    ImageButton ptzUpButton;
    ImageButton ptzRightButton;
    ImageButton ptzDownButton;
    ProgressBar loadingBar;
    private PopupWindow popupWindow;
    private CLVideoPlayer videoPlayer;

    private String srcId;
    CameraDevice cameraInfo;
    private ProgressDialog progressDialog;
    private VideoPlayerDataSource videoSource;
    /**
     * On a successful 1793/68 reply, both callbacks set responded. Both flags are cleared and the
     * progress closed only if waitingResponse is already true; otherwise responded stays true.
     */
    boolean responded = false;
    boolean waitingResponse = false;
    /**
     * Handles replies on the server route. Replies for other cameras are ignored. Any reply for
     * this camera closes the progress dialog, and a nonzero errorCode shows a failure toast.
     */
    private PurchaseCallback purchaseCallback = new PurchaseCallback() {
        @Override
        public void onResult(String srcId, int commandType, int getOrSet, Object message, int errorCode) {

            if (cameraInfo.getSrcId().equalsIgnoreCase(srcId)) {

                dismissProgress();

                if (errorCode == 0) {
                    // The second dismissProgress in the handshake below has nothing left to close,
                    // because the call above already closed and cleared the dialog.
                    if (commandType == 1793 && getOrSet == 68) {
                        responded = true;
                        if (waitingResponse && responded) {
                            waitingResponse = false;
                            responded = false;
                            dismissProgress();
                        }
                    }
                } else {
                    DeviceUtils.showToast(CameraSettingMonitorActivity.this, getString(R.string.common_fail_et));
                }
            }
        }
    };

    /**
     * Handles replies on the XMPP route. Replies are ignored once the activity is finishing or
     * when they belong to another camera.
     */
    private final XmppCallback xmppCallback = new XmppCallback() {
        @Override
        public void onResponse(String srcId, XmppMessage request, MessageResult result) {

            if (isFinishing() || !cameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
                return;
            }

            // Every reply closes the progress dialog, except sub-request 68 and silent commands. A
            // silent PTZ move therefore leaves open any dialog shown for another request.
            // Sub-request 68 is closed by the handshake or by the failure branch below.
            if (result.getSubRequest() != 68 && !PtzUtils.isSilentCommand(result.getSubRequest())) {
                dismissProgress();
            }

            if (result.getResponse() == 0) {
                if (result.getRequest() == 1793
                        && result.getSubRequest() == 68) {
                    responded = true;
                    if (waitingResponse && responded) {
                        waitingResponse = false;
                        responded = false;
                        dismissProgress();
                    }
                }
            } else {
                // Failed silent commands stay quiet. A failed 1793/68 reply also closes the dialog
                // here, since the step above skipped sub-request 68.
                if (!PtzUtils.isSilentCommand(result.getSubRequest())) {
                    DeviceUtils.showToast(CameraSettingMonitorActivity.this, getString(R.string.common_fail_et));
                }
                if (result.getRequest() == 1793
                        && result.getSubRequest() == 68) {
                    DeviceUtils.showToast(CameraSettingMonitorActivity.this, getString(R.string.common_fail_et));
                    dismissProgress();
                }
            }
        }
    };
    /**
     * Reacts to P2P connection events. A status report hides both the loading bar and the tip. A
     * lost device hides the bar and shows a disconnect tip, worded for doorbells when the model
     * name contains "Doorbell". Other events are ignored.
     */
    P2pListener connectionListener = new P2pListener() {
        @Override
        public void onDeviceStatus(String deviceId) {
            CameraSettingMonitorActivity.this.loadingBar.setVisibility(View.GONE);
            CameraSettingMonitorActivity.this.tipsView.setVisibility(View.GONE);
        }

        @Override
        public void onDeviceLost(String deviceId) {
            CameraSettingMonitorActivity.this.loadingBar.setVisibility(View.GONE);
            CameraSettingMonitorActivity.this.tipsView.setVisibility(View.VISIBLE);
            if(cameraInfo.getModel().contains("Doorbell")) {
                tipsView.setText(getString(R.string.homepage_camera_list_doorbell_disconnect));
            }else{
                tipsView.setText(getString(R.string.homepage_camera_list_disconnect));
            }
        }

        @Override
        public void onEvent(P2pEventType eventType, Object arg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_setting_monitor);

        ptzSettings = new DeviceLensPTZ();
        // Without a source id the activity finishes before any view is set up, so the rest of the
        // setup never runs with a null cameraInfo.
        srcId = getIntent().getExtras().getString("com.loosafe17see.ali.src");
        if (srcId != null) {
            cameraInfo = CameraManager.getInstance().getCameraInfo(srcId);
            Logger.info(TAG, "mCameraInfo----" + cameraInfo.toString());
        } else {
            finish();
            return;
        }

        // Must be built before initViews, because initPopup hands these labels to the wheel.
        recoverItems = new String[] { getString(R.string.setting_monitor_close_item), "30s", "60s", "90s" };

        // Views come first: loadProfile writes into recoverTimeView, and initListeners attaches to
        // the views and reads cameraInfo for the pan/tilt check.
        initViews();
        loadProfile();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection listener is added on every resume and removed in onDestroy.
        P2pManager.getInstance().addListener(connectionListener);
        // Each resume builds a new data source and controller in startVideo, and onStop releases
        // them.
        startVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopVideo();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onResume, so P2P events stop reaching the destroyed
        // activity's views.
        P2pManager.getInstance().removeListener(connectionListener);
        super.onDestroy();
    }

    private void initViews() {
        titleView = (TextView)findViewById(R.id.tv_title);
        saveButton = (TextView)findViewById(R.id.tv_save_monitor_setting);
        recoverTimeView = (TextView)findViewById(R.id.tv_recover_time);
        tipsView = (TextView)findViewById(R.id.tv_camera_tips);
        videoPlayer = (CLVideoPlayer)findViewById(R.id.clvp_video);
        backgroundView = findViewById(R.id.view_bg);
        ptzLeftButton = (ImageButton)findViewById(R.id.ib_ptz_left);
        ptzUpButton = (ImageButton)findViewById(R.id.ib_ptz_up);
        ptzRightButton = (ImageButton)findViewById(R.id.ib_ptz_right);
        ptzDownButton = (ImageButton)findViewById(R.id.ib_ptz_down);
        loadingBar = (ProgressBar)findViewById(R.id.pb_video_loading);

        int[] videoSize = AppConfig.FeatureFlags.getVideoAspectRatio();
        ViewGroup.LayoutParams videoParams = videoPlayer.getLayoutParams();
        videoParams.width = DeviceUtils.getScreenWidth(CameraSettingMonitorActivity.this);
        // Keeps the configured aspect ratio at full screen width. For example, ratio {16, 9} on a
        // 1080-pixel screen gives 1080 * 9 / 16 = 607 with integer division.
        videoParams.height = videoParams.width * videoSize[1] / videoSize[0];
        videoPlayer.setLayoutParams(videoParams);

        initPopup();
    }

    private void initPopup() {
        View contentView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.camera_setting_monitor_pop, null);
        // The popup spans the full width, wraps its content height, and is later shown at the
        // bottom of the window.
        popupWindow = new PopupWindow(recoverTimeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnim);
        // A non-null background drawable, even one without a bitmap, is what lets PopupWindow
        // close on an outside touch together with setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
        // Fading here as well means the dim layer clears even when the popup closes from an
        // outside touch rather than through hidePopup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fadeOutBackground();
            }
        });

        ((TextView)contentView.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });

        ((TextView)contentView.findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the close entry and is shown as is. Any other index is shown as the
                // auto-recover label plus the time, such as "<label> 60s". requestPtzPosition
                // compares this text with recoverItems[0] to tell the two cases apart.
                if (timeWheel.getSeletedIndex() == 0) {
                    recoverTimeView.setText(timeWheel.getSeletedItem());
                } else {
                    recoverTimeView.setText(String.format("%s %s", getString(R.string.setting_monitor_auto_recover_location),
                            timeWheel.getSeletedItem()));
                }
                hidePopup();
            }
        });
        timeWheel = (NewWheelView)contentView.findViewById(R.id.wv_monitor_time);
        // The wheel takes its items straight from recoverItems, so a wheel index equals an index
        // into that array.
        timeWheel.setItems(Arrays.asList(recoverItems));
    }

    /**
     * One shared PtzTouchListener handles click, long click and touch on all four buttons. All
     * four use the same feature check, so they are either all wired or all hidden.
     */
    private void initPtzButtons() {
        PtzTouchListener moveListener = new PtzTouchListener(this);

        if (PtzUtils.isPtzSupported(cameraInfo.getPtzFeature())) {
            ptzLeftButton.setOnClickListener(moveListener);
            ptzLeftButton.setOnLongClickListener(moveListener);
            ptzLeftButton.setOnTouchListener(moveListener);
        } else {
            ptzLeftButton.setVisibility(View.GONE);
        }

        if (PtzUtils.isPtzSupported(cameraInfo.getPtzFeature())) {
            ptzUpButton.setOnClickListener(moveListener);
            ptzUpButton.setOnLongClickListener(moveListener);
            ptzUpButton.setOnTouchListener(moveListener);
        } else {
            ptzUpButton.setVisibility(View.GONE);
        }

        if (PtzUtils.isPtzSupported(cameraInfo.getPtzFeature())) {
            ptzRightButton.setOnClickListener(moveListener);
            ptzRightButton.setOnLongClickListener(moveListener);
            ptzRightButton.setOnTouchListener(moveListener);
        } else {
            ptzRightButton.setVisibility(View.GONE);
        }

        if (PtzUtils.isPtzSupported(cameraInfo.getPtzFeature())) {
            ptzDownButton.setOnClickListener(moveListener);
            ptzDownButton.setOnLongClickListener(moveListener);
            ptzDownButton.setOnTouchListener(moveListener);
        } else {
            ptzDownButton.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        titleView.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the dim layer has any alpha, that is, while the popup
                // is showing or still fading out.
                if (backgroundView.getAlpha() != 0) {
                    return;
                }

                onBackPressed();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                if (backgroundView.getAlpha() != 0) {
                    return;
                }

                (new SaveSettingTask(CameraSettingMonitorActivity.this)).execute();
            }
        });

        recoverTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });

        initPtzButtons();
    }

    final void showPopup() {
        // Shown at the bottom of the window; the dim layer then fades in behind it.
        popupWindow.showAtLocation(recoverTimeView, Gravity.BOTTOM, 0, 0);
        fadeInBackground();
    }

    final void hidePopup() {
        fadeOutBackground();
        popupWindow.dismiss();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fadeInBackground() {
        // Fades the dim layer from 0 to 0.4 over 150 ms. The title and save buttons stay disabled
        // until fadeOutBackground brings alpha back to exactly 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundView, "alpha", 0f, 0.4f);
        animator.setDuration(150);
        animator.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fadeOutBackground() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundView, "alpha", 0.4f, 0f);
        animator.setDuration(150);
        animator.start();
    }

    /**
     * While the popup is open, Back closes it instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow.isShowing()) {
            hidePopup();
        } else {
            super.onBackPressed();
        }
    }

    private void startVideo() {
        videoSource = new VideoPlayerDataSource();
        // The stream starts muted.
        videoSource.initialVolume = 0f;
        videoPlayer.setupRenderView(false, 0);
        videoPlayer.setVideoPlayerController(new PlayerController(this) {
            @Override
            protected void onVideoSizeChanged(AspectRatioProvider aspectRatioProvider, int videoWidth, int videoHeight) {
                // NOP
            }

            @Override
            protected void onPlayStateChanged(int newState, int oldState) {
                // States 3 and 6 hide the loading bar and state 5 shows it; any other state leaves
                // it as it is.
                switch (newState) {
                case 3:
                    loadingBar.setVisibility(View.GONE);
                    break;

                case 5:
                    loadingBar.setVisibility(View.VISIBLE);
                    break;

                case 6:
                    loadingBar.setVisibility(View.GONE);
                    break;

                default:
                    break;
                }
            }

            @Override
            protected void onFishEyeDisplayChanged(boolean fishEyeDisplay) {
            }

            @Override
            protected void onFishEyeCruiseChanged(boolean fishEyeCruise) {
            }

            @Override
            protected void onPlayerReady() {
            }
        });
        // The play url is resolved after the controller is attached, then the source is set
        // asynchronously and playback starts.
        videoSource.playUrl = videoSource.getPlayUrl(this, cameraInfo, false, null);
        videoPlayer.setDataSourceAsync(videoSource);
        videoPlayer.start();
    }

    private void stopVideo() {
        // Uses the source created by the latest startVideo: releases its relay, mutes the player
        // and stops it.
        videoSource.releaseRelay();
        videoPlayer.setVolume(0);
        videoPlayer.stop();
    }

    protected void sendCommand(int type, Object command) {

        // With server settings on, ordinary commands go to PurchaseManager, and their replies
        // reach purchaseCallback. Silent commands, XMPP-only commands, and all commands when
        // server settings are off become a 1793 SettingsRequest with type as the sub-request. An
        // XmppCommandTask sends it, replying to xmppCallback.
        if (AppConfig.useServerSettings && !PtzUtils.isSilentCommand(type) && !PtzUtils.isXmppOnlyCommand(type)) {
            PurchaseManager.sendRequest(cameraInfo.getSrcId(), type, command, purchaseCallback);
        } else {
            SettingsRequest request = new SettingsRequest(1793, type, command);
            new XmppCommandTask(cameraInfo, request, xmppCallback).execute();
        }
    }

    void showProgress(String title, String body) {
        // Closes any earlier dialog first, so the field tracks only one.
        dismissProgress();

        progressDialog = ProgressDialog.show(this, title, body, true, true);
        // The dialog cannot be cancelled, and its key listener consumes the first Back press, so
        // it stays up until dismissProgress is called.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Does nothing when no dialog is open. Errors from dismiss are logged instead of thrown, and
     * in that case the field keeps the old dialog.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Logger.info(TAG, "dismiss progress circle occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    final void requestPtzPosition() {
        // Asks the camera for its position with request 1792 and sub-request 81. On success with
        // position data it fills ptzSettings; on failure or missing data, ptzSettings is left as
        // it was.
        new XmppCommandTask(cameraInfo, new SettingsRequest(1792, 81),
                new XmppCallback() {
                    @Override
                    public void onResponse(String srcId, XmppMessage request, MessageResult result) {

                        if (result.getResponse() == 0) {
                            PtzPositionInfo info = ((PtzResponse)result).getPtzPosition();
                            if (info != null) {
                                // With close shown, status is false and the time is kept from the
                                // loaded profile. Otherwise status is true and the time comes from
                                // the wheel's current item, such as "60s" giving "60" and then 60.
                                if (recoverItems[TIME_CLOSE].equals(recoverTimeView.getText())) {
                                    ptzSettings.pan = info.getPan();
                                    ptzSettings.status = false;
                                    ptzSettings.tilt = info.getTilt();
                                    ptzSettings.time = profile.cDeviceLensPTZ.time;
                                    ptzSettings.zoom = 0;
                                } else {
                                    ptzSettings.pan = info.getPan();
                                    ptzSettings.status = true;
                                    ptzSettings.tilt = info.getTilt();
                                    ptzSettings.time = Integer.parseInt(timeWheel.getSeletedItem().substring(0, 2));
                                    ptzSettings.zoom = 0;
                                }
                            }
                        }
                    }
                }).execute();
    }

    final void loadProfile() {
        // Shows the shared loading dialog before the fetch starts; onPostExecute hides it on every
        // outcome.
        applyDisplaySettings();

        (new AsyncTask<Void, Void, Profile>() {

            @Override
            protected Profile doInBackground(Void... params) {
                Profile result = null;
                try {
                    // An exception is only printed and leaves result null, so it ends in the same
                    // retry dialog as an empty result.
                    result = PurchaseManager.getCurrentSettingByDevice(cameraInfo.getSrcId(), cameraInfo.getDid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Profile result) {
                // Tracked on every completion, failed fetches included.
                Analytics.track(CameraAction.GetCameraInfo, SetupStep.Step2);
                hideLoading();

                if (result == null) {
                    showLoadFailedDialog();
                } else {
                    profile = result;
                    // An enabled recover with a stored time of 0 is shown as 30s. Otherwise the
                    // stored seconds are shown, such as 60 giving "<label> 60s". A disabled
                    // recover shows the close entry.
                    if (profile.cDeviceLensPTZ.status) {
                        recoverTimeView.setText(String.format("%s %s",
                                getString(R.string.setting_monitor_auto_recover_location),
                                // never 0s
                                String.valueOf((profile.cDeviceLensPTZ.time == 0
                                        ? (30 + "s")
                                        : (profile.cDeviceLensPTZ.time + "s")))));
                    } else {
                        recoverTimeView.setText(recoverItems[TIME_CLOSE]);
                    }
                }
            }
        }).execute();
    }

    /**
     * Only opens the shared loading dialog, which hideLoading closes.
     */
    private void applyDisplaySettings() {
        DeviceUtils.showLoadingDialog(this);
    }

    final void hideLoading() {
        DeviceUtils.hideLoadingDialog();
    }

    /**
     * Replaces any open alert with a retry prompt. OK calls loadProfile again, which reopens the
     * loading dialog. Cancel only closes the prompt, leaving profile null and the recover text
     * unchanged. Errors while building or showing the dialog are printed, not thrown.
     */
    final void showLoadFailedDialog() {
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }

            alertDialog = CompatUtils.createDialogBuilder(CameraSettingMonitorActivity.this)
                    .setTitle(getResources().getString(R.string.common_info_title))
                    .setMessage(R.string.setting_loading_profile_failed)
                    .setPositiveButton(getResources().getString(R.string.common_btn_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadProfile();
                                    dialog.dismiss();
                                    alertDialog = null;
                                }
                            })
                    .setNegativeButton(getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            alertDialog = null;
                        }
                    }).create();

            alertDialog.setCancelable(true);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
