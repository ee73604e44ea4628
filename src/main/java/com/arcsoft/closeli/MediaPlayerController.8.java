package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.arcsoft.closeli.cloud.TimelineChangeListener;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.k.CameraSession;
import com.arcsoft.closeli.share.ShareDialog;
import com.arcsoft.closeli.talk.AudioTalkPresenter;
import com.arcsoft.closeli.talk.TalkPresenter;
import com.arcsoft.closeli.ui.UpdateStatusView;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.widget.AudioTalkDuplexView;
import com.arcsoft.closeli.widget.AudioTalkSimplexFishView;
import com.arcsoft.closeli.widget.AudioTalkSimplexView;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.widget.VerticalSeekBar;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.loosafe17see.ali.R;

public class MediaPlayerController implements TimelineChangeListener {
    Activity activity;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    final View rootView;
    CameraDevice cameraInfo;
    public boolean isLandscape = false;
    public boolean isTalking = false;
    boolean showBottomPanel = false;
    boolean controlsShownByUser = false;
    boolean bannerShown = false;
    boolean isShareMode;
    boolean isLiveRefreshPending = false;
    private boolean allowSetVisibility = true;
    private float volumeLevel = 1.0F;
    private boolean duplexMode = false;
    private boolean eventHidden = false;
    private boolean hasUpdate = false;
    int[] bitrateLocation = new int[2];
    VideoPlayerView controller;
    Dialog confirmDialog;
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new MediaHandler(this);
    TimelineDataManager timelineDataSource;
    ShareDialog shareDialog;
    ImageView captureIcon;
    TextView dateText2;
    Timeline timeline;
    View timelineContainer;
    TextView timeText;
    ToggleButton muteToggle;
    TextView currentDayText;
    View thumbnailView;
    ImageView faceEventIcon;
    ToggleButton audioToggle;
    ImageButton clipButton;
    ImageButton addButton;
    ImageButton leftButton;
    ToggleButton magicZoomToggle;
    LinearLayout bottomBarLayout;
    ImageButton fullscreenButton;
    ImageButton backgroundButton;
    ImageButton hemuSnapshotButton;
    UpdateStatusView bitrateController;
    VerticalSeekBar verticalSeekBar;
    LinearLayout bottomPanel2;
    ViewPager pager;
    LinearLayout bottomCenterLayout;
    MediaPlayerControl adapterHolder;
    Handler callbackHandler;
    private ToggleButton fullscreenToggle;
    private TextView bottomHint;
    private TextView msgText;
    private RelativeLayout topOverlayLayout;
    private RelativeLayout bottomOverlayLayout;
    private ImageButton favoritesButton;
    private LinearLayout centerButtonsLayout;
    private ImageButton recordButton;
    private ToggleButton recordToggle;
    private ImageButton cruiseButton2;
    private View cruiseView;
    private ImageButton favoriteHemuButton;
    private TextView liveStatusText;
    private View centerControl;
    private ImageButton eventButton;
    private ImageButton gotoLiveButton;
    private ImageButton hemuEventButton;
    private ImageButton frButton;
    private View bottomBar;
    private TextView audioTalkMsgText;
    private TalkPresenter talkController;
    private ToggleButton duplexTalkToggle;
    private RelativeLayout actionBarLayout;
    private View fullscreenBottomBar;
    private View controlView;
    private  ViewSwitcher videoRenderSwitch;


    TimelineItem getPlayTimeInfo() {
        // When a segment is selected, the clip under the play head is looked up with its type;
        // otherwise the plain clip at the same time is returned.
        return hasSelectedSegment() ? timelineDataSource.getClipWithTypeAt(timeline.getCurrentPlayTime()) : timelineDataSource.getClipAt(timeline.getCurrentPlayTime());
    }

    /**
     * hasAudio picks between two layouts. When true, the talk layout is used and clip, add and
     * go-live are always off. When false, the playback layout is used and isTalkMode gates clip,
     * add, fullscreen and snapshot.
     */
    void showToolsBar(boolean hasAudio, boolean isTalkMode) {
        if (hasAudio) {
            showBottomPanel = false;
            // Any queued message 26 is dropped before switching layouts; hideControls drops it
            // too.
            uiHandler.removeMessages(26);
            // The talk row needs both the talk feature and a camera microphone. The bottom talk
            // buttons below also require isModelSupported.
            rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(FeatureConfig.supportTalk && cameraInfo.hasMicrophone() ? 0 : View.GONE);
            rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(8);
            rootView.findViewById(R.id.player1bar_rl_back15s).setVisibility(8);
            gotoLiveButton.setVisibility(View.GONE);
            gotoLiveButton.setEnabled(false);
            clipButton.setEnabled(false);
            addButton.setEnabled(false);
            if (canShowControls()) {
                if (FeatureConfig.supportTalk && cameraInfo.hasMicrophone() && cameraInfo.isModelSupported()) {
                    findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.VISIBLE);

                    findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.GONE);

                    findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
                }
                findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
                findView(R.id.player1bar_bottom_iv_ptz_hemu).setVisibility(!isHemuPtzSupported() ? 8 : View.VISIBLE);
            }
        } else {
            rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(FeatureConfig.supportEventSave ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.player1bar_rl_back15s).setVisibility(FeatureConfig.supportBack15s ? View.VISIBLE : View.GONE);
            // Go-live stays hidden while a live refresh is pending; seekTimelineTo clears that
            // flag.
            gotoLiveButton.setVisibility(isLiveRefreshPending ? View.GONE : View.VISIBLE);
            // Go-live is disabled while the bitrate controller is visible, matching
            // updateEnabledState.
            gotoLiveButton.setEnabled(!bitrateController.isVisible());
            // An expired camera or SD-card playback keeps clip disabled whatever isTalkMode says.
            if (cameraInfo.isExpired() || cameraInfo.isPlayRecordWithSDCard()) {
                clipButton.setEnabled(false);
            } else {
                clipButton.setEnabled(isTalkMode);
            }
            addButton.setEnabled(isTalkMode);
            fullscreenButton.setEnabled(isTalkMode);
            if (canShowControls()) {
                findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
                findView(R.id.player1bar_bottom_rl_talking).setVisibility(View.GONE);
                if (FeatureConfig.supportEventSave) {
                    findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.VISIBLE);
                    if (cameraInfo.isExpired() || cameraInfo.isPlayRecordWithSDCard()) {
                        findView(R.id.player1bar_bottom_iv_clip).setEnabled(false);
                    } else {
                        findView(R.id.player1bar_bottom_iv_clip).setEnabled(isTalkMode);
                    }
                    findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.VISIBLE);

                } else {
                    findView(R.id.player1bar_bottom_rl_clip).setVisibility(View.GONE);
                    findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.GONE);
                }
                findView(R.id.player1bar_bottom_tv_snapshot).setEnabled(isTalkMode);
                findView(R.id.player1bar_bottom_iv_snapshot).setEnabled(isTalkMode);
                findView(R.id.player1bar_bottom_tv_ptz).setEnabled(isTalkMode);
                // PTZ is always disabled and hidden in this branch, whatever isTalkMode is.
                findView(R.id.player1bar_bottom_iv_ptz).setEnabled(false);
                hidePtz();
                findView(R.id.player1bar_bottom_iv_ptz_hemu).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_ptz_hemu).setVisibility(!isHemuPtzSupported() ? 8 : View.VISIBLE);
            }
        }
        // hasAudio is passed as controlsEnabled, so the live icon shows only with hasAudio and an
        // online camera; otherwise the playback icon shows.
        updateLiveIndicator(hasAudio, true, this.controlsShownByUser);
    }

    /**
     * This is the single on/off switch for player controls. Each group is touched only when its
     * feature flag, camera capability or layout applies.
     */
    void setControlsEnabled(boolean enable) {
        if (FeatureConfig.supportAudio && cameraInfo.hasMicrophone()) {

            audioToggle.setEnabled(enable);
        }
        recordToggle.setEnabled(enable);
        // Disabling also unchecks recording; enabling leaves the checked state as it was.
        if (!enable) {
            recordToggle.setChecked(false);
        }
        updateTalkControls(enable);
        if (FeatureConfig.supportFullscreen) {
            fullscreenButton.setEnabled(enable);
        }
        if ((FeatureConfig.supportMagicZoom) && cameraInfo.hasPtzFeature()) {
            // magicZoomToggle may be null here, so it is checked before use.
            if (magicZoomToggle != null) {
                magicZoomToggle.setEnabled(enable);
            }
        }
        if (FeatureConfig.supportBitrateDisplay) {
            // The bitrate view shows only when controls are enabled in live mode with live
            // available. In every other case it is hidden.
            if (enable && isLiveMode() && isLiveAvailable()) {
                View bitrateView = rootView.findViewById(R.id.player1_rl_biterate);
                // showBitrateLabel runs only on the hidden-to-visible transition, not on every
                // enable call.
                if (bitrateView.getVisibility() != View.VISIBLE) {
                    bitrateView.setVisibility(View.VISIBLE);
                    showBitrateLabel();
                }
            } else {
                rootView.findViewById(R.id.player1_rl_biterate).setVisibility(View.GONE);
            }
        }
        if (canShowControls()) {
            findView(R.id.player1bar_bottom_tv_volume).setEnabled(enable);
            captureIcon.setEnabled(enable);
            findView(R.id.player1bar_bottom_tv_snapshot).setEnabled(enable);
            findView(R.id.player1bar_bottom_iv_snapshot).setEnabled(enable);
            findView(R.id.player1bar_bottom_tv_ptz).setEnabled(enable);
            // PTZ buttons need live mode as well as enable.
            findView(R.id.player1bar_bottom_iv_ptz).setEnabled(isLiveMode() && enable);
            findView(R.id.player1bar_bottom_iv_ptz_hemu).setEnabled(isLiveMode() && enable);
            muteToggle.setEnabled(enable);
            hemuSnapshotButton.setEnabled(enable);
        }
        // frButton is switched here only for ChangXing; updateEnabledState switches it for every
        // other product type.
        if (FeatureConfig.productType == ProductType.ChangXing) {
            frButton.setEnabled(enable);
        }
        // These buttons are switched only in the tablet layout.
        if (isTabletLayout()) {
            backgroundButton.setEnabled(enable);
            cruiseButton2.setEnabled(enable);
            leftButton.setEnabled(enable);
        }
    }

    void seekTimelineTo(long time) {
        timeline.setLiveMode(isLiveMode());
        timeline.setCurrentTime(time);
        // Any seek clears the pending-refresh flag, so the next showToolsBar(false, …) shows
        // go-live again.
        isLiveRefreshPending = false;
    }

    private void updateEventControls(boolean enable) {
        // Event save appears only in playback, never in live mode.
        rootView.findViewById(R.id.player1bar_rl_event_save).setVisibility(enable && FeatureConfig.supportEventSave && !isLiveMode() ? 0 : 8);
        centerControl.setVisibility(FeatureConfig.supportEventList && !eventHidden ? 0 : 8);
        if (!isTabletLayout() ) {
            // Phone layout only: the event row needs landscape and is hidden while PTZ tips are
            // due.
            rootView.findViewById(R.id.player1bar_rl_event).setVisibility(isLandscape && FeatureConfig.supportEventList && !shouldShowPtzTips() ? View.VISIBLE : View.GONE);
        }
        timeline.setEnabled(enable);
        // The day picker stays disabled while the camera is force-updating or busy, even when
        // enable is true.
        currentDayText.setEnabled(enable && !cameraInfo.isForceUpdate() && !cameraInfo.isDeviceBusy());
        // The clip button ignores enable; only expiry or SD-card playback turns it off.
        if (cameraInfo.isExpired() || cameraInfo.isPlayRecordWithSDCard()) {
            clipButton.setEnabled(false);
        } else {
            clipButton.setEnabled(true);
        }
    }


    /**
     * Nothing changes while isTalking is set, so an ongoing talk keeps its presenter and toggle
     * state.
     */
    void updateTalkControls(boolean enable) {
        if (FeatureConfig.supportTalk && cameraInfo.hasMicrophone() && !isTalking) {
            if (this.canShowControls() && (!this.bannerShown || this.isShareMode)) {
                // The presenter is created lazily on the first enable. Creation returns null when
                // the session, player or view is missing, so a later enable retries.
                if (enable && talkController == null) {
                    // duplexMode goes into the parameter named isTalking, which selects the duplex
                    // view over the simplex one.
                    TalkPresenter talkController = createSimplexTalkController(duplexMode);
                    this.talkController=talkController;
                }
                if (talkController != null) {
                    talkController.setEnabled(enable);
                }
            }
            // The duplex toggle is enabled only in live mode with the duplex feature on.
            if (enable && FeatureConfig.supportDuplexTalk && this.isLiveMode()) {
                duplexTalkToggle.setEnabled(true);
            } else {
                duplexTalkToggle.setEnabled(false);
            }
        }
    }

    /**
     * Returns null unless the session, the player and the chosen view all exist; callers must
     * check. Only the simplex presenter gets a listener.
     */
    private TalkPresenter createDuplexTalkController(boolean isTalking) {
        CameraSession playbackController = getPlaybackController();
        CLVideoPlayer player = controller != null ? controller.getPlayer() : null;
        TalkPresenter presenter;
        if (isTalking) {
            AudioTalkDuplexView audioTalkDuplexView = (AudioTalkDuplexView) this.findView(R.id.atdv_duplex_talk_fish);

            if (playbackController != null && player != null && audioTalkDuplexView != null) {
                presenter = new AudioTalkPresenter(audioTalkDuplexView, playbackController, player, true);
            } else {
                presenter = null;
            }
        } else {
            AudioTalkSimplexFishView audioTalkSimplexView = (AudioTalkSimplexFishView) this.findView(R.id.atv_simplex_talk_fish);
            if (playbackController != null && player != null && audioTalkSimplexView != null) {
                presenter = new AudioTalkPresenter(audioTalkSimplexView, playbackController, player, false);
                presenter.setListener(new PlayerStateListener(this));
            } else {
                presenter = null;
            }
        }
        return presenter;

    }

    /**
     * Same contract as createDuplexTalkController, using the bottom-bar views and
     * PlayerStateAndUiListener for simplex.
     */
    private TalkPresenter createSimplexTalkController(boolean isTalking) {
        CameraSession playbackController = getPlaybackController();
        CLVideoPlayer player = controller != null ? controller.getPlayer() : null;
        TalkPresenter presenter;
        if (isTalking) {
            AudioTalkDuplexView audioTalkDuplexView = (AudioTalkDuplexView) this.findView(R.id.atdv_player1bar_bottom_talk_view);
            if (playbackController != null && player != null && audioTalkDuplexView != null) {
                presenter = new AudioTalkPresenter(audioTalkDuplexView, playbackController, player, true);
            } else {
                presenter = null;
            }
        } else {
            AudioTalkSimplexView audioTalkSimplexView = (AudioTalkSimplexView) findView(R.id.player1bar_bottom_atsv_talk);

            if (playbackController != null && player != null && audioTalkSimplexView != null) {
                presenter = new AudioTalkPresenter(audioTalkSimplexView, playbackController, player, false);
                presenter.setListener(new PlayerStateAndUiListener(this));
            } else {
                presenter = null;
            }
        }
        return presenter;
    }

    /**
     * Nothing happens without a player. Otherwise the current volume is saved into volumeLevel
     * before the toggle is checked.
     */
    final void muteAudio() {
        CLVideoPlayer player = getPlayer();
        if (player != null) {
            volumeLevel = player.getVolume();
            audioToggle.setChecked(true);
            if (canShowControls()) {
                captureIcon.setImageResource(R.drawable.hemu_mute_style);
            }
        }
    }

    /**
     * The mute choice comes only from volumeLevel. Exactly 0 means mute, so a saved volume of 0.0
     * mutes and 0.5 unmutes. The choice is persisted under GeneralInfo/LivePreviewMute.
     */
    final void toggleMute() {
        boolean shouldMute;
        if (volumeLevel == 0f) {
            shouldMute=true;
        } else {
            shouldMute=false;
        }
        PreferenceStore.open(activity, "GeneralInfo")
                .putBoolean("LivePreviewMute", shouldMute)
                .commit();

        audioToggle.setChecked(shouldMute);
        // Only the unmute icon is set here; muteAudio sets the mute icon.
        if (canShowControls() && !shouldMute) {
            captureIcon.setImageResource(R.drawable.hemu_volume_style);
        }
    }

    /**
     * The view is made visible first so a fade-in can be seen. Alphas are ints, so only 0 and 1
     * are meaningful. For example, fadeView(v, 1, 0) fades out over 250 ms, and the listener
     * receives endAlpha.
     */
    private void fadeView(View view, int startAlpha, int endAlpha) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(250L);
        alphaAnimation.setAnimationListener(new VisibilityAnimationListener(this, endAlpha, view));
        view.startAnimation(alphaAnimation);
    }


    /**
     * Each call restarts the 6 s timer for message 3, so repeated taps keep the controls up.
     */
    void showControls() {
        allowSetVisibility = true;
        controlsShownByUser = true;
        uiHandler.removeMessages(3);
        uiHandler.sendEmptyMessageDelayed(3, 6000L);
        if (isLandscape) {
            // One animation instance is started on both the bottom and top overlays.
            AlphaAnimation fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
            fadeAnimation.setDuration(500L);
            bottomOverlayLayout.setVisibility(View.VISIBLE);
            updateLiveIndicator(this.isLiveMode(), true, true);
            topOverlayLayout.setVisibility(FeatureConfig.showTopBar ? View.VISIBLE : View.INVISIBLE);
            bottomOverlayLayout.startAnimation(fadeAnimation);
            if (FeatureConfig.showTopBar) {
                this.topOverlayLayout.startAnimation(fadeAnimation);
            }
            // The bitrate controller gets margin 0 and height bitrateLocation[1], the same values
            // hideControls uses.
            bitrateController.setTopMargin(0);
            bitrateController.setHeight(bitrateLocation[1]);
        } else {
            bottomOverlayLayout.setVisibility(View.VISIBLE);
            this.updateLiveIndicator(this.isLiveMode(), true, true);
            topOverlayLayout.setVisibility(FeatureConfig.showTopBar ? View.VISIBLE : View.INVISIBLE);
        }
        if (this.showBottomPanel) {
            bottomPanel2.setVisibility(View.VISIBLE);
            if (!this.isLandscape) {
                // In portrait with the bottom panel shown, message 4 is likewise rescheduled 6 s
                // out.
                uiHandler.removeMessages(4);
                uiHandler.sendEmptyMessageDelayed(4, 6000L);
            }
        }

        if (!isTabletLayout()) {
            bottomCenterLayout.setVisibility(View.VISIBLE);
            findView(R.id.player1bar_bottom_rl_center).setVisibility(View.VISIBLE);
        }


    }

    /**
     * The bottom panel always hides. The overlays hide only in landscape, when allowed, with the
     * timeline untouched and no confirm dialog showing; otherwise this only logs.
     */
    void hideControls() {
        if (showBottomPanel) {
            bottomPanel2.setVisibility(View.GONE);
        }
        Logger.debug("MediaPlayerController", "4782----hideToolsBar");
        if (isLandscape && allowSetVisibility && !timeline.isTouching() && (confirmDialog == null || !confirmDialog.isShowing())) {
            uiHandler.removeMessages(3);
            // Message 20 is the one showOverlayText schedules 4 s out; here it is sent at once.
            uiHandler.sendEmptyMessage(20);
            uiHandler.removeMessages(26);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(500L);
            bottomOverlayLayout.setVisibility(View.GONE);
            updateLiveIndicator(isLiveMode(), true, false);
            topOverlayLayout.setVisibility(View.INVISIBLE);
            thumbnailView.setVisibility(View.GONE);
            controlsShownByUser = false;
            allowSetVisibility = true;
            bottomOverlayLayout.startAnimation(alphaAnimation);
            if (FeatureConfig.showTopBar) {
                topOverlayLayout.startAnimation(alphaAnimation);
            }
            bitrateController.setTopMargin(0);
            bitrateController.setHeight(bitrateLocation[1]);
            dismissFisheyeModes();
            bottomCenterLayout.setVisibility(View.GONE);

        } else {
            Logger.debug("MediaPlayerController", "4784----hideToolsBar");
        }
    }

    /**
     * controlsEnabled chooses the live or playback icon; callers pass isLiveMode() or hasAudio.
     * The action bar background is theme-coloured when visible and transparent otherwise.
     */
    private void updateLiveIndicator(boolean controlsEnabled, boolean showTime, boolean isVisible) {
        actionBarLayout.setBackgroundColor(this.activity.getResources().getColor(
                isVisible ? (isDarkTheme() ? R.color.clr_camera_setting_item_normal : R.color.clr_grey_19)
                        : R.color.transparent));
        rootView.findViewById(R.id.player1bar_live_icon).setVisibility(controlsEnabled && cameraInfo.isOnline() ? 0
                : 8);
        rootView.findViewById(R.id.player1bar_playback_icon).setVisibility(controlsEnabled ? 8 : 0);
        timeText.setVisibility(showTime ? 0 : 8);
    }

    void hidePlaybackIcon() {
        rootView.findViewById(R.id.player1bar_playback_icon).setVisibility(8);
    }

    void resetBitrate() {
        bitrateController.onUpdateCancelled();
    }

    /**
     * isEnabled is true while the bitrate controller is visible, and that disables the controls
     * below. INVISIBLE (4) keeps the action bar's layout space.
     */
    final void updateEnabledState() {
        boolean isEnabled = bitrateController.isVisible();
        actionBarLayout.setVisibility(isEnabled ? 4 : 0);
        fullscreenToggle.setEnabled(!isEnabled);
        eventButton.setEnabled(!isEnabled);
        bottomHint.setEnabled(!isEnabled);
        centerControl.setEnabled(!isEnabled);
        bottomBar.setEnabled(!isEnabled);
        if (!FeatureConfig.lockLeftButton) {

            leftButton.setEnabled(!isEnabled);
        }
        favoritesButton.setEnabled(!isEnabled);
        // Go-live can only be enabled outside live mode.
        gotoLiveButton.setEnabled(!isEnabled && !isLiveMode());
        if (FeatureConfig.productType != ProductType.ChangXing) {
            frButton.setEnabled(!isEnabled);
        }
        currentDayText.setEnabled(!isEnabled);
        if (adapterHolder != null) {
            adapterHolder.setEnabled(!isEnabled);
        }
        if (isEnabled) {
            audioToggle.setEnabled(false);
            duplexTalkToggle.setEnabled(false);
            updateUpgradeButton();
            fullscreenButton.setEnabled(false);
            if (this.controller != null) {
                this.controller.pause();
            }
            // While the bitrate view shows, playback pauses and the timeline data is cleared. The
            // timeline then jumps to now, which also clears the pending-refresh flag, and redraws.
            timelineDataSource.reset();
            seekTimelineTo(System.currentTimeMillis());
            timeline.refresh();
            if (canShowControls()) {
                findView(R.id.player1bar_bottom_tv_volume).setEnabled(false);
                if (captureIcon != null) {
                    captureIcon.setEnabled(false);
                }
                findView(R.id.player1bar_bottom_tv_snapshot).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_snapshot).setEnabled(false);
                findView(R.id.player1bar_bottom_tv_ptz).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_ptz).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_ptz_hemu).setEnabled(false);
                if (talkController != null) {
                    talkController.setEnabled(false);
                }
                findView(R.id.player1bar_bottom_iv_event_hemu).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_favi_hemu).setEnabled(false);
            } else {
                findView(R.id.player1bar_bottom_iv_favi_suite).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_event_suite).setEnabled(false);
                findView(R.id.player1bar_bottom_iv_cruise).setEnabled(false);
            }
        } else if (canShowControls()) {
            findView(R.id.player1bar_bottom_iv_event_hemu).setEnabled(true);
            findView(R.id.player1bar_bottom_iv_favi_hemu).setEnabled(true);
        } else {
            findView(R.id.player1bar_bottom_iv_favi_suite).setEnabled(true);
            findView(R.id.player1bar_bottom_iv_event_suite).setEnabled(true);
            findView(R.id.player1bar_bottom_iv_cruise).setEnabled(true);
        }
    }

    /**
     * If the date text is hidden it fades in over 500 ms. If it already shows, message 20 is
     * pushed back to 4 s from now.
     */
    final void showOverlayText() {
        if (dateText2 != null && dateText2.getVisibility() != View.VISIBLE) {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setDuration(500L);
            alphaAnimation.setAnimationListener(new FadeInListener(this));
            animationSet.addAnimation(alphaAnimation);
            uiHandler.removeMessages(20);
            dateText2.setVisibility(View.VISIBLE);
            dateText2.startAnimation(alphaAnimation);
        } else {
            uiHandler.removeMessages(20);
            uiHandler.sendEmptyMessageDelayed(20, 4000L);
        }

    }

    final void hideOverlayText() {
        // This runs only when the date text is not already GONE; its visibility is not changed
        // here.
        if (dateText2 != null && dateText2.getVisibility() != View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(500L);
            alphaAnimation.setAnimationListener(new FadeOutListener(this));
            animationSet.addAnimation(alphaAnimation);
            dateText2.startAnimation(alphaAnimation);
        }
    }
}
