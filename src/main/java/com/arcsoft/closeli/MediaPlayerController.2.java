package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.data.UpdateStateListener;
import com.arcsoft.closeli.data.ZoomInfo;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.player.PlayerController;
import com.arcsoft.closeli.ptz.PtzCtrlP2PTask;
import com.arcsoft.closeli.ptz.PtzCtrlTcpBufferTask;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.ui.UpdateStatusView;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.OrientationListener;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.PtzUtils;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.widget.AudioTalkForHeMuView;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.widget.VerticalSeekBar;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.ipcameratablet.recordedvideos.ClipSaveDialog;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.loosafe17see.ali.R;
import com.v2.clsdk.model.MagicZoomInfo;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class MediaPlayerController implements PlayerController {
    Timeline timeline;
    private TextView bottomHint;
    private ImageButton frButton;
    private ImageButton extraButton;
    ImageButton addButton;
    ImageButton zoomInButton;
    ImageButton zoomOutButton;
    ImageButton clipButton;
    private TextView audioTalkMsgText;
    private TextView liveStatusText;
    private LinearLayout centerButtonsLayout;
    LinearLayout bottomBarLayout;
    UpdateStatusView bitrateController;
    private AudioTalkForHeMuView audioTalkView;
    LinearLayout bottomPanel2;
    private ImageButton hemuEventButton;
    private View extraView;
    private View contentView;
    VerticalSeekBar verticalSeekBar;
    View thumbnailView;
    View bottomView;
    private View panelView;
    MorePopupMenu adapterHolder;
    private TextView msgText;
    ImageButton sideButton;
    private ImageView eventSuiteButton;
    private ImageView favoriteSuiteButton;
    ImageView captureIcon;
    ToggleButton muteToggle;
    ImageButton backgroundButton;
    Handler callbackHandler;
    private RelativeLayout anchorLayout;
    private View layoutView;
    private ToggleButton extraToggle;
    ToggleButton magicZoomToggle;
    WindowManager.LayoutParams layoutParams;
    /**
     * The screen size is read once when the object is built, and does not follow later changes.
     */
    final int[] screenSize = AppConfig.FeatureFlags.getVideoAspectRatio();
    public boolean isLandscape = false;
    private boolean allowSetVisibility = true;
    boolean controlsShownByUser = false;
    private float volumeLevel = 1.0F;
    boolean isLiveMode = false;
    boolean sensorEnabled = true;
    private boolean hasUpdate = false;
    boolean fisheyeVisible = false;
    private boolean autoRefresh = true;
    private boolean isRelayEnabled = false;
    boolean bannerShown = false;
    private final XmppCallback xmppCallback = new HdVideoResultListener(this);
    /**
     * Every result, success or failure, only closes the connecting dialog; the flag and text are
     * ignored, and the callback always reports true.
     */
    private PurchaseCallback dataCallback = new PurchaseCallback() {
        public boolean onResult(boolean paramAnonymousBoolean, String paramAnonymousString) {
            if (MediaPlayerController.this.activity != null) {
                dismissConnectionDialog();
            }
            return true;
        }
    };
    /**
     * This is the 24-hour default until updateTimeZone replaces it.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
    /**
     * Null messages are ignored; everything else gets only the default handling. The handler binds
     * to the looper of the thread that builds this object.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message paramAnonymousMessage) {
            if (paramAnonymousMessage == null) {
                return;
            }
            super.handleMessage(paramAnonymousMessage);
        }
    };
    Activity activity;
    CameraDevice cameraInfo;
    boolean isShareMode;
    VideoPlayerView controller;
    final View rootView;
    WindowManager windowManager;
    DisplayMetrics displayMetrics;
    OrientationListener orientationListener;

    /**
     * The divider fills what the timeline scale leaves of the full banner height. Example: a 120
     * px banner minus a scale bottom of 40 gives an 80 px divider.
     */
    private void updateTimelineDividerHeight() {
        View localView = this.rootView.findViewById(R.id.timeline_center_divider);
        ViewGroup.LayoutParams localLayoutParams = localView.getLayoutParams();
        localLayoutParams.height = (this.activity.getResources().getDimensionPixelSize(R.dimen.timeline_banner_height_complete) - this.timeline.getScaleBottom());
        localView.setLayoutParams(localLayoutParams);
    }

    /**
     * The orientation listener is set inactive before it is enabled or disabled. Without the
     * sensor flag or a listener, only the audio tips step runs. That step runs whenever the banner
     * is shown or tips apply, independent of the sensor.
     */
    final void refreshSensorState() {
        if ((this.sensorEnabled) && (this.orientationListener != null)) {
            this.orientationListener.setActive(false);
            if (!canShowControls()) {
                this.orientationListener.disable();
            } else {
                this.orientationListener.enable();
            }
        }
        if ((this.bannerShown) || (shouldShowAudioTips())) {
            showAudioTips(this.contentView);
        }
    }

    /**
     * Matching is case-insensitive. Any other value, including null, leaves the label and
     * selection unchanged. Exactly one of the SD, HD and Auto options is selected after a match.
     */
    private void updateBitrateLabel(String paramString) {
        int i = R.id.player1_tv_current_biterate;
        if ("On".equalsIgnoreCase(paramString)) {
            ((TextView) this.rootView.findViewById(i)).setText(R.string.setting_video_format_hd);
            this.rootView.findViewById(R.id.player1_tv_sd).setSelected(false);
            this.rootView.findViewById(R.id.player1_tv_hd).setSelected(true);
            this.rootView.findViewById(R.id.player1_tv_auto).setSelected(false);

        } else if ("Off".equalsIgnoreCase(paramString)) {
            ((TextView) this.rootView.findViewById(i)).setText(R.string.setting_video_format_sd);
            this.rootView.findViewById(R.id.player1_tv_sd).setSelected(true);
            this.rootView.findViewById(R.id.player1_tv_hd).setSelected(false);
            this.rootView.findViewById(R.id.player1_tv_auto).setSelected(false);


        } else if ("Auto".equalsIgnoreCase(paramString)) {
            ((TextView) this.rootView.findViewById(i)).setText(R.string.setting_video_format_auto);
            this.rootView.findViewById(R.id.player1_tv_sd).setSelected(false);
            this.rootView.findViewById(R.id.player1_tv_hd).setSelected(false);
            this.rootView.findViewById(R.id.player1_tv_auto).setSelected(true);
        }
    }

    /**
     * Shows the HD mask and hides the current-bitrate label; showBitrateLabel does the reverse.
     * Both do nothing without bitrate support.
     */
    final void showBitrateControls() {
        if (AppConfig.bitrateSupported) {
            this.rootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.player1_rl_hd_mask).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.player1_tv_current_biterate).setVisibility(View.GONE);

        }
    }

    final void showBitrateLabel() {
        if (AppConfig.bitrateSupported) {
            this.rootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.player1_rl_hd_mask).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.player1_tv_current_biterate).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label bounds are exclusive, so a touch exactly on an edge does not count. The bounds
     * come from the label's on-screen position. With bitrate support off this is always false.
     */
    public boolean isBitrateLabelTouched(MotionEvent paramMotionEvent) {
        if (AppConfig.bitrateSupported) {
            boolean maskVisible = this.rootView.findViewById(R.id.player1_rl_hd_mask).getVisibility() == View.VISIBLE;
            View localView = this.rootView.findViewById(R.id.player1_tv_current_biterate);
            if (localView.getVisibility() == View.VISIBLE) {
                int[] arrayOfInt = new int[2];
                localView.getLocationOnScreen(arrayOfInt);
                if ((paramMotionEvent.getX() > arrayOfInt[0])
                        && (paramMotionEvent.getX() < (arrayOfInt[0] + localView.getWidth()))
                        && (paramMotionEvent.getY() > arrayOfInt[1])
                        && (paramMotionEvent.getY() < (arrayOfInt[1] + localView.getHeight()))) {
                    return true;
                }
            }
            // Outside the label, only a visible HD mask counts as a touch
            return maskVisible;
        }
        return false;
    }

    /**
     * Play status 7 alone decides both the full-screen flag and the selected state of the event
     * button. Pending message 4 is dropped on every call. The second bottom panel is hidden only
     * in portrait and only in that state; it is never shown again here.
     */
    final void updatePlayingState() {
        boolean bool = false;
        CLVideoPlayer localPlayer = getPlayer();
        if ((localPlayer != null) && (localPlayer.getPlayStatus() == 7)) {
            bool = true;
        }
        if (this.controller != null) {
            this.controller.setFullScreen(bool);
        }
        this.hemuEventButton.setSelected(bool);
        this.uiHandler.removeMessages(4);
        if ((bool) && (!this.isLandscape)) {
            this.bottomPanel2.setVisibility(View.GONE);
        }
    }

    /**
     * Cancel finishes the activity, while Upgrade only dismisses. Back or a touch outside also
     * closes the dialog without finishing, because no cancel listener is set.
     */
    private void showServiceRequiredDialog() {
        AlertDialog localAlertDialog = CompatUtils.createDialogBuilder(this.activity)
                .setTitle(this.activity.getString(R.string.common_uh_oh))
                .setMessage(
                        this.activity.getString(R.string.notification_need_service_ed,
                                new Object[]{DeviceUtils
                                        .getDeviceName(this.activity)}))
                .setNegativeButton(
                        this.activity.getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                                MediaPlayerController.this.activity.finish();
                            }
                        })
                .setPositiveButton(this.activity.getString(R.string.common_upgrade),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                                paramAnonymousDialogInterface.dismiss();
                            }
                        }).create();
        localAlertDialog.setCancelable(true);
        localAlertDialog.setCanceledOnTouchOutside(true);
        localAlertDialog.show();
    }

    /**
     * With restart support the command is sent at once with no confirmation. Otherwise command 30
     * is sent only after OK.
     */
    protected void confirmCameraRestart(final boolean paramBoolean) {
        if (AppConfig.restartSupported) {
            sendCommand(30, Boolean.valueOf(paramBoolean));
        } else {
            AlertDialog localAlertDialog = CompatUtils.createDialogBuilder(this.activity)
                    .setTitle(R.string.common_heads_up)
                    .setMessage(R.string.setting_restart_camera_warning)
                    .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                            sendCommand(30, Boolean.valueOf(paramBoolean));
                            paramAnonymousDialogInterface.dismiss();

                        }
                    })
                    .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                            paramAnonymousDialogInterface.cancel();
                        }
                    }).create();
            localAlertDialog.setCancelable(true);
            localAlertDialog.show();
        }
    }

    /**
     * Sends a camera setting command. Ordinary commands show the connecting dialog and keep the
     * default timeout. Realtime and special commands, and 99 and 100, run without the dialog and
     * with timeout 0. The route is the purchase channel when enabled, else relay TCP, relay P2P or
     * XMPP.
     */
    public void sendCommand(int paramInt, Object paramObject) {
        // Realtime and special commands, 99 and 100 run without the connecting dialog
        boolean bool = false;
        if ((!PtzUtils.isRealtimeCommand(paramInt))
                && (!PtzUtils.isSpecialCommand(paramInt))
                && (paramInt != 99)
                && (paramInt != 100)) {
            bool = true;

        }
        if (bool) {
            logEvent(null, this.activity.getString(R.string.common_connecting_msg));
        }
        // 99 and 100 are not excluded here, so with the route flag on they go through
        // PurchaseManager even though no dialog was shown for them.
        if ((AppConfig.ptzRouteEnabled)
                && (!PtzUtils.isRealtimeCommand(paramInt))
                && (!PtzUtils.isPlaybackCommand(paramInt))
                && (!PtzUtils.isSpecialCommand(paramInt))) {
            PurchaseManager.sendRequest(this.cameraInfo.getSrcId(), paramInt, paramObject, this.dataCallback);
        } else {

            XmppMessage localXmppMessage = new SettingsRequest(
                    1793, paramInt,
                    paramObject);
            // Only commands that skipped the connecting dialog get timeout 0, so no failure dialog
            // waits on them.
            if (!bool) {
                localXmppMessage.setTimeout(0);
            }
            Logger.debug("SLIDEPTZ",
                    "the request toJsonString = "
                            + localXmppMessage.toJson());
            // With relay on, a camera that allows or uses full relay gets the TCP buffer task; any
            // other camera goes peer to peer. Only the XMPP path reports back through
            // xmppCallback.
            if (this.isRelayEnabled) {
                if ((this.cameraInfo.allowFullRelay())
                        || (this.cameraInfo.isFullRelay())) {
                    new PtzCtrlTcpBufferTask(this.activity, this.cameraInfo,
                            localXmppMessage).execute(new Void[0]);
                }
                else {

                    new PtzCtrlP2PTask(this.cameraInfo.getSrcId(),
                            P2pManager.getInstance().getWrapper(),
                            localXmppMessage).execute(new String[0]);
                }

            } else {

                new XmppCommandTask(this.cameraInfo,
                        localXmppMessage,
                        this.xmppCallback).execute(new Void[0]);
            }
        }
    }

    /**
     * The third argument goes first into both ZoomInfo and MagicZoomInfo, then the first and
     * second. A call (a, b, c) builds Info(c, a, b). Unlike sendCommand, this always shows the
     * connecting dialog.
     */
    private void sendZoomInfo(int paramInt1, int paramInt2, int paramInt3) {
        logEvent(null, this.activity.getString(R.string.common_connecting_msg));
        if (AppConfig.ptzRouteEnabled) {
            PurchaseManager.sendRequest(this.cameraInfo.getSrcId(), 68,
                    new ZoomInfo(paramInt3, paramInt1, paramInt2), this.dataCallback);
        } else {
            new XmppCommandTask(this.cameraInfo,
                    new SettingsRequest(1793,
                            68,
                            new MagicZoomInfo(paramInt3, paramInt1, paramInt2)),
                    this.xmppCallback)
                    .execute(new Void[0]);
        }
    }

    /**
     * The argument is ignored; the HD state is read from the camera, matched case-insensitively
     * against "On". getHDVideo must not return null.
     */
    public void refreshHdState(boolean paramBoolean) {
        if (this.adapterHolder != null) {
            this.adapterHolder.setHdsdChecked(this.cameraInfo.getHDVideo().equalsIgnoreCase("On"));
        }
    }

    /**
     * When the second flag is false the listener is detached around setChecked, so the change does
     * not fire a callback. The listener passed in is then attached, replacing whatever the button
     * had. When the flag is true the current listener fires as usual.
     */
    public void setToggleChecked(ToggleButton paramToggleButton, boolean paramBoolean1, boolean paramBoolean2,
                                 CompoundButton.OnCheckedChangeListener paramOnCheckedChangeListener) {
        if (paramToggleButton != null) {
            if (paramBoolean2) {
                paramToggleButton.setChecked(paramBoolean1);
            } else {
                paramToggleButton.setOnCheckedChangeListener(null);
                paramToggleButton.setChecked(paramBoolean1);
                paramToggleButton.setOnCheckedChangeListener(paramOnCheckedChangeListener);
            }
        }


    }

    /**
     * Passing true only records the flag; the hint is never made visible here.
     */
    public void setHintVisible(boolean paramBoolean) {
        this.autoRefresh = paramBoolean;
        if (!this.autoRefresh) {
            this.bottomHint.setVisibility(View.GONE);
        }
    }

    /**
     * In playback mode 1 the toggle is checked and enabled only while the player is playing and
     * the camera is ready, online, not force-updating and not busy. Otherwise the enabled state
     * depends on the SurfaceInfo tag, and with no tag the toggle is disabled.
     */
    public void updateUpgradeButton() {
        boolean bool = true;
        this.magicZoomToggle.setChecked(this.cameraInfo.getPlaybackMode() == 1);
        if (this.cameraInfo.getPlaybackMode() == 1) {
            this.magicZoomToggle.setEnabled(
                    ((this.controller == null) || (!this.controller.isPlaying())
                            || (!this.cameraInfo.isDeviceReady())
                            || (!this.cameraInfo.isOnline())
                            || (this.cameraInfo.isForceUpdate())
                            || (this.cameraInfo.isDeviceBusy())) ? false : bool);

        } else if (this.magicZoomToggle.getTag() != null) {
            // The tag must be a SurfaceInfo, or the cast throws.
            SurfaceInfo localSurfaceInfo = (SurfaceInfo) this.magicZoomToggle.getTag();
            // Surface height relative to its base height, in thousandths
            int i = 1000 * ((ViewGroup.MarginLayoutParams) localSurfaceInfo.surface
                    .getLayoutParams()).height / localSurfaceInfo.height;
            // The toggle is enabled only when the surface is strictly taller than its base, above
            // 1000, and the same playing and camera conditions as mode 1 hold.
            this.magicZoomToggle
                    .setEnabled(
                            ((i <= 1000) || (this.controller == null)
                                    || (!this.controller.isPlaying())
                                    || (!this.cameraInfo.isDeviceReady())
                                    || (!this.cameraInfo.isOnline())
                                    || (this.cameraInfo.isForceUpdate())
                                    || (this.cameraInfo.isDeviceBusy())) ? false : bool);
        } else {
            this.magicZoomToggle.setEnabled(false);
        }
    }

    public void updateMagicZoomVisibility(boolean paramBoolean) {
        if (!this.fisheyeVisible) {
            if ((this.cameraInfo.hasPtzFeature()) && (paramBoolean)) {
                this.rootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.VISIBLE);
                updateUpgradeButton();

            } else {
                this.rootView.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.GONE);
            }
        }

    }

    /**
     * The camera's time zone, not the phone's, is used for both the formatter and timeFormat. The
     * 12/24-hour choice comes from DeviceUtils for the formatter and from the system DateFormat
     * for timeFormat.
     */
    public void updateTimeZone() {
        TimeFormatter
                .configure(
                        TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(this.cameraInfo.getTimeZone())),
                        TimeZoneUtils.getZoneName(this.activity,
                                TimeZoneUtils.matchAvailableId(this.cameraInfo.getTimeZone())),
                        DeviceUtils.is24HourFormat(this.activity));
        if (DateFormat.is24HourFormat(this.activity)) {
            this.timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);
        } else {

            // Locale.US keeps the AM/PM marker in English. The trailing space in both patterns is
            // part of the output.
            this.timeFormat = new SimpleDateFormat("MM-dd hh:mm:ss a ", Locale.US);
        }
        this.timeFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(this.cameraInfo.getTimeZone())));
    }

    public void updateFavoriteIcon() {
        if (FaceManager.getInstance().isEnabled()) {
            this.frButton.setImageResource(R.drawable.btn_player_fr_new);
        } else {
            this.frButton.setImageResource(R.drawable.btn_player_fr);
        }
    }

    public void setLiveStatusText(String paramString) {
        this.liveStatusText.setText(paramString);
    }

    /**
     * The event panel opens only while the bottom bar is not visible; any other case hides it.
     */
    public void setEventPanelVisible(boolean paramBoolean) {
        if ((paramBoolean) && (this.bottomBarLayout.getVisibility() != View.VISIBLE)) {
            this.centerButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            this.centerButtonsLayout.setVisibility(View.GONE);
        }
    }



    public void refreshTimelineSettings() {
        this.timeline.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(this.cameraInfo.getTimeZone())));
        this.timeline.setIs24Hour(DeviceUtils.is24HourFormat(this.activity));
        this.timeline.invalidate();
    }

    public long getTimelineTimestamp() {
        return this.timeline.getCurrentTimestamp();
    }

    public int[] getTimelineLocation() {
        int[] arrayOfInt = new int[2];
        this.timeline.getLocationOnScreen(arrayOfInt);
        return arrayOfInt;
    }

    /**
     * On a hit, the item is stored as the add button's tag, the clip button is enabled, and add is
     * disabled for expired service or SD card playback. On a miss nothing changes, so the buttons
     * keep their previous state.
     */
    public TimelineItem findRecordAt(long paramLong) {
        TimelineItem localTimelineItem = this.timeline.getRecordAt(paramLong);
        if (localTimelineItem != null) {
            this.addButton.setTag(localTimelineItem);
            if ((this.cameraInfo.isExpired()) || (this.cameraInfo.isPlayRecordWithSDCard())) {
                this.addButton.setEnabled(false);
            } else {
                this.addButton.setEnabled(true);

            }
            this.clipButton.setEnabled(true);
        }
        return localTimelineItem;
    }

    /**
     * Same as findRecordAt but limited to one source id.
     */
    public TimelineItem findRecordAtWithSrc(long paramLong, String srcid) {
        TimelineItem localTimelineItem = this.timeline.getRecordAt(paramLong, srcid);
        if (localTimelineItem != null) {
            this.addButton.setTag(localTimelineItem);
            if ((this.cameraInfo.isExpired()) || (this.cameraInfo.isPlayRecordWithSDCard())) {
                this.addButton.setEnabled(false);
            } else {
                this.addButton.setEnabled(true);

            }
            this.clipButton.setEnabled(true);
        }
        return localTimelineItem;
    }

    private void initUpdateView() {
        this.bitrateController = new UpdateStatusView(this.activity,
                this.rootView.findViewById(R.id.player1bar_ll_update),
                this.cameraInfo,
                new UpdateStateListener() {
                    // The state change may arrive off the UI thread, so the animation is posted to
                    // it. A missing "isShowAnimation" key reads as false.
                    public void onUpdateStateChanged(final Bundle paramAnonymousBundle) {

                        Runnable local1 = new Runnable() {
                            public void run() {
                                bitrateController.showAnimation(paramAnonymousBundle.getBoolean("isShowAnimation"));
                            }
                        };
                        activity.runOnUiThread(local1);

                    }
                });
        this.bitrateController.updateView();
    }



    private void initMessageViews() {
        this.msgText = ((TextView) this.activity.findViewById(R.id.player1bar_text_msg));
        this.msgText.setVisibility(View.GONE);
        this.audioTalkMsgText = ((TextView) this.activity.findViewById(R.id.player1bar_audiotalk_text_msg));
        this.audioTalkMsgText.setVisibility(View.GONE);

    }

    /**
     * The thumbnail lives in its own application window, not in the activity layout.
     * FLAG_NOT_FOCUSABLE leaves key input with the activity. The empty click listener makes the
     * view consume taps instead of passing them on. displayMetrics must be set before this runs.
     */
    private void addThumbnailOverlay(Context paramContext) {
        this.thumbnailView = LayoutInflater.from(paramContext).inflate(R.layout.timeline_recorded_video_thumbnail, null);
        this.thumbnailView.setClickable(true);
        this.thumbnailView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {

            }
        });
        this.thumbnailView.setVisibility(View.GONE);
        this.windowManager = ((WindowManager) paramContext.getSystemService(Context.WINDOW_SERVICE));
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL. The offset of 100 dp becomes 200 px at density
        // 2.0.
        this.layoutParams.gravity = 81;
        this.layoutParams.y = ((int) (100.0F * this.displayMetrics.density));
        // layoutParams is overwritten by addZoomOverlay, so the field holds only the last window's
        // parameters.
        this.windowManager.addView(this.thumbnailView, this.layoutParams);
    }

    /**
     * Progress runs from 0 (fully out) to 10 (fully in). At each end the matching button is
     * disabled. Button clicks jump straight to an end and set both buttons themselves.
     */
    private void addZoomOverlay(Context paramContext) {
        this.bottomView = LayoutInflater.from(paramContext).inflate(R.layout.timeline_zoom_view, null);
        this.zoomInButton = ((ImageButton) this.bottomView.findViewById(R.id.timeline_zoomin));

        this.zoomInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                zoomOutButton.setEnabled(true);
                zoomInButton.setEnabled(false);
                verticalSeekBar.setProgress(10);
            }
        });
        this.zoomOutButton = ((ImageButton) this.bottomView.findViewById(R.id.timeline_zoomout));

        this.zoomOutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                zoomInButton.setEnabled(true);
                zoomOutButton.setEnabled(false);
                verticalSeekBar.setProgress(0);
            }
        });
        this.verticalSeekBar = ((VerticalSeekBar) this.bottomView.findViewById(R.id.vertical_Seekbar));
        // The initial progress is 10, but the button states are not set from it; they follow only
        // clicks or the end of a drag.
        this.verticalSeekBar.setProgress(10);
        ((VerticalSeekBar) this.bottomView.findViewById(R.id.vertical_Seekbar)).setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(VerticalSeekBar paramAnonymousVerticalSeekBar, int paramAnonymousInt, boolean paramAnonymousBoolean) {
            }

            public void onStartTrackingTouch(VerticalSeekBar paramAnonymousVerticalSeekBar) {
            }

            // Button states are updated only when a drag ends, not during it.
            public void onStopTrackingTouch(VerticalSeekBar paramAnonymousVerticalSeekBar) {
                if (paramAnonymousVerticalSeekBar.getProgress() == 10) {
                    zoomInButton.setEnabled(false);
                } else {

                    zoomInButton.setEnabled(true);
                }
                if (paramAnonymousVerticalSeekBar.getProgress() == 0) {
                    zoomOutButton.setEnabled(false);
                } else {

                    zoomOutButton.setEnabled(true);
                }
            }
        });
        this.bottomView.setVisibility(View.GONE);
        this.windowManager = ((WindowManager) paramContext.getSystemService(Context.WINDOW_SERVICE));

        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // 83 is Gravity.BOTTOM | LEFT, with the same 100 dp offset as the thumbnail.
        this.layoutParams.gravity = 83;
        this.layoutParams.y = ((int) (100.0F * this.displayMetrics.density));
        this.windowManager.addView(this.bottomView, this.layoutParams);
    }

    /**
     * The bottom buttons are built only when not in live mode.
     */
    private void initPlayerBottomButtons() {
        if (isNotLiveMode()) {

            this.backgroundButton = ((ImageButton) findView(R.id.public_player_btn_screenshot));
            if (AppConfig.snapshotEnabled) {
                this.backgroundButton.setVisibility(View.VISIBLE);
                this.backgroundButton.setOnTouchListener(new View.OnTouchListener() {
                    // All touches are consumed, so no click fires. The snapshot is taken on
                    // ACTION_UP and only when a controller exists.
                    public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
                        if ((MotionEvent.ACTION_UP == paramAnonymousMotionEvent.getAction()) && (controller != null)) {
                            controller.doAViewSnap();
                        }
                        return true;
                    }
                });
            } else {
                this.backgroundButton.setVisibility(View.GONE);
            }
            this.muteToggle = ((ToggleButton) findView(R.id.public_player_btn_voice));
            if (AppConfig.muteSupported) {
                this.muteToggle.setVisibility(View.VISIBLE);
                // The mute toggle and the volume icon share the "LivePreviewMute" key in
                // "GeneralInfo". A change from either is seen by the other only when that one next
                // reads the store.
                final PreferenceStore localPreferenceStore = PreferenceStore.open(this.activity, "GeneralInfo");
                if (localPreferenceStore.getBoolean("LivePreviewMute", false)) {
                    this.muteToggle.setChecked(true);
                }


                this.muteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean) {
                        if (controller != null) {
                            controller.setMute(paramAnonymousBoolean);
                        }
                        localPreferenceStore.putBoolean("LivePreviewMute", paramAnonymousBoolean);
                        localPreferenceStore.commit();
                    }
                });
            } else {
                this.muteToggle.setVisibility(View.GONE);

            }
            this.audioTalkView = ((AudioTalkForHeMuView) findView(R.id.player1bar_bottom_atv_talking));
            findView(R.id.player1bar_bottom_iv_event_hemu)
                    .setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View paramAnonymousView) {
                                    setEventPanelVisible(MediaPlayerController.this.centerButtonsLayout.getVisibility() != View.VISIBLE);
                                }
                            });
            findView(R.id.player1bar_bottom_iv_favi_hemu).setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    SpecialViewUtils.onFRClicked(activity, cameraInfo);
                }
            });

            this.captureIcon = ((ImageView) findView(R.id.player1bar_bottom_iv_volume));
            final PreferenceStore localPreferenceStore = PreferenceStore.open(this.activity, "GeneralInfo");
            if (localPreferenceStore.getBoolean("LivePreviewMute", false)) {
                this.captureIcon.setImageResource(R.drawable.hemu_mute_style);
            } else {
                this.captureIcon.setImageResource(R.drawable.hemu_volume_style);
            }
            this.captureIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    // The current state is read from the store on each click, so the icon follows
                    // the saved value rather than its last image.
                    boolean bool = localPreferenceStore.getBoolean("LivePreviewMute", false);
                    if (controller != null) {
                        controller.setMute(!bool);
                    }
                    localPreferenceStore.putBoolean("LivePreviewMute", !bool);
                    localPreferenceStore.commit();
                    MediaPlayerController.this.captureIcon
                            .setImageResource(bool ? R.drawable.hemu_volume_style : R.drawable.hemu_mute_style);
                }
            });

            findView(R.id.player1bar_bottom_iv_snapshot).setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    controller.doAViewSnap();
                }
            });

            findView(R.id.player1bar_bottom_iv_ptz).setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    // The panel opens when no menu holder exists and closes otherwise.
                    setPanelViewVisible(adapterHolder == null);
                }
            });
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    setPanelViewVisible(adapterHolder == null);
                }
            });

            findView(R.id.player1bar_bottom_iv_clip).setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    Dialog clipDialog = ClipSaveDialog.createDialog(
                            CompatUtils.createContextThemeWrapper(activity), controller.getContentView(),
                            cameraInfo);
                    clipDialog.show();
                }
            });
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setVisibility(
                    this.isHemuPtzSupported() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * In share mode the favorite and event buttons are hidden, but the cruise button is still
     * wired.
     */
    private void initSuiteButtons() {
        if (shouldShowAudioTips()) {
            this.favoriteSuiteButton = ((ImageView) this.rootView.findViewById(R.id.player1bar_bottom_iv_favi_suite));
            this.eventSuiteButton = ((ImageView) this.rootView.findViewById(R.id.player1bar_bottom_iv_event_suite));

            if (isShareMode) {
                this.favoriteSuiteButton.setVisibility(View.GONE);
                this.eventSuiteButton.setVisibility(View.GONE);
            } else {

                this.favoriteSuiteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View paramAnonymousView) {
                        SpecialViewUtils.onFRClicked(activity, cameraInfo);
                    }
                });
                this.eventSuiteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View paramAnonymousView) {
                        setEventPanelVisible(MediaPlayerController.this.centerButtonsLayout.getVisibility() != View.VISIBLE);
                    }
                });
            }
            this.sideButton = ((ImageButton) this.rootView.findViewById(R.id.player1bar_bottom_iv_cruise));
            this.sideButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    Intent localIntent = new Intent(activity, CruiseSettingActivity.class);
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    localIntent.putExtras(cameraInfo.getExtras());
                    CompatUtils.startActivity(activity, localIntent, true);
                }
            });
        }
    }
}
