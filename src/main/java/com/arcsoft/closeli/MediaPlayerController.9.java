package com.arcsoft.closeli;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.arcsoft.closeli.cloud.TimelineChangeListener;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.talk.TalkPresenter;
import com.arcsoft.closeli.ui.FavoritePtzView;
import com.arcsoft.closeli.ui.UpdateStatusView;
import com.arcsoft.closeli.utils.OrientationListener;
import com.arcsoft.closeli.widget.AudioTalkForHeMuView;
import com.arcsoft.closeli.widget.Timeline;
import com.loosafe17see.ali.R;

public class MediaPlayerController implements TimelineChangeListener {
    private static final String TAG = "MediaPlayerController";

    Timeline timeline;
    TextView infoText;
    View overlayView;
    private TextView labelText;
    private TextView hintText;
    ImageView leftIcon;
    ImageView middleIcon;
    ImageView rightIcon;
    private ImageButton actionButton;
    UpdateStatusView bitrateController;
    TimelineItem timelineItem;
    private AudioTalkForHeMuView audioTalkView;
    TextView talkHintText;
    FavoritePtzView dialogHelper;
    View bottomPanel;
    ViewPager pager;
    private View headerView;
    ImageView optionIcon;
    private View contentView;
    private View footerView;
    MorePopupMenu adapterHolder;
    ImageView bottomIcon;
    private View opticalZoomBar;
    private LinearLayout containerLayout;
    private ImageButton closeButton;
    private TalkPresenter talkController;
    private RelativeLayout magicZoomBarLayout;
    private ImageView changeConfigIcon;
    Handler handler;
    private RelativeLayout bottomOverlayLayout;
    private LinearLayout bottomBar3;
    private ViewGroup actionBar;
    private ToggleButton muteToggle;
    private ToggleButton recordToggle;
    ToggleButton speakerToggle;
    private ViewSwitcher mainSwitcher;
    final int[] screenSize = AppConfig.deviceType.getDefaultSurfaceSize();
    public boolean isLandscape = false;
    public boolean ptzShowing = false;
    private boolean eventHidden = false;
    boolean sensorEnabled = true;
    private boolean audioTalkActive = false;
    int[] bitrateLocation = new int[2];
    boolean keepTipsBackground = false;
    private boolean cruiseSupported = false;
    private boolean duplexMode = false;
    boolean bannerShown = false;
    Activity activity;
    CameraDevice cameraInfo;
    boolean isShareMode;
    private boolean compactMode;
    final View rootView;
    DisplayMetrics displayMetrics;
    OrientationListener orientationListener;

    private void showAudioTips(View retval) {
        retval.setVisibility(View.VISIBLE);
        Logger
                .debug(TAG, "4932---audioTips : showAudioTips");
        // Equivalent to fullscreen, or banner shown outside share mode; otherwise only the tips
        // view is made visible and no talk controller is touched.
        if ((isFullscreenLayout() || this.bannerShown) && ((!isShareMode) || isFullscreenLayout())) {
            // Duplex mode swaps the simplex talk view for the duplex one; both branches then reuse
            // or lazily create the controller and enable it only if one was obtained.
            if (duplexMode) {
                retval.findViewById(R.id.player1bar_bottom_rl_talk_simplex_fish)
                        .setVisibility(View.GONE);
                retval.findViewById(R.id.player1bar_bottom_rl_talk)
                        .setVisibility(View.VISIBLE);
                if (this.talkController == null) {
                    this.talkController = this.createDuplexTalkController(
                            this.duplexMode);
                }
                Logger
                        .debug(TAG, "5248----, initFishAudioTalkPresenter");
                if (this.talkController != null) {
                    this.talkController.setEnabled(true);
                }
            } else {
                if (this.talkController == null) {
                    this.talkController = this.createDuplexTalkController(
                            this.duplexMode);
                }
                Logger
                        .debug(TAG, "5253----, initFishAudioTalkPresenter");
                if (this.talkController != null) {
                    this.talkController.setEnabled(true);
                }
            }
        }

        // Runs last because updateTipsBackground changes nothing unless the tips container is
        // already visible.
        this
                .updateTipsBackground();
    }

    /**
     * Pauses orientation sensing while the controls are slid out; slideInControls resumes it.
     */
    final void slideOutControls() {
        if (sensorEnabled && orientationListener != null) {
            orientationListener.disable();
        }

        // View animations move only the drawing, not the hit area, so clicks are switched off to
        // stop the off-screen buttons from reacting at their old spots.
        this.bottomIcon.setClickable(false);
        final View volumeButton = findView(R.id.player1bar_bottom_rl_volume);
        final Animation animationVolume = AnimationUtils.loadAnimation(activity,
                R.anim.slide_left_out);
        animationVolume.setFillAfter(true);
        // Drops any slide still running so the new one starts from a clean state; setFillAfter
        // keeps the view at the animation's end position.
        volumeButton.clearAnimation();
        volumeButton.startAnimation(animationVolume);

        findView(R.id.player1bar_bottom_iv_snapshot).setClickable(false);
        final View captureButton = findView(R.id.player1bar_bottom_rl_snapshot);
        final Animation animationSnapshot = AnimationUtils.loadAnimation(activity,
                R.anim.slide_right_out);
        animationSnapshot.setFillAfter(true);
        captureButton.clearAnimation();
        captureButton.startAnimation(animationSnapshot);
    }

    final void slideInControls() {

        if (sensorEnabled && orientationListener != null) {
            orientationListener.enable();
        }
        // In duplex mode, leaving the slid-out state ends an active talk unless playback is live.
        if (duplexMode && isNotLiveMode()) {
            talkController.stopTalk();
        }
        Logger.debug("TestAudioTalk", "Hide talk");


        bottomIcon.setClickable(true);
        final View volumeButton = findView(R.id.player1bar_bottom_rl_volume);
        final Animation animationVolume = AnimationUtils.loadAnimation(activity,
                R.anim.slide_left_in);
        animationVolume.setFillAfter(true);
        volumeButton.clearAnimation();
        volumeButton.startAnimation(animationVolume);

        findView(R.id.player1bar_bottom_iv_snapshot).setClickable(true);
        final View captureButton = findView(R.id.player1bar_bottom_rl_snapshot);
        final Animation animationSnapshot = AnimationUtils.loadAnimation(activity,
                R.anim.slide_right_in);
        animationSnapshot.setFillAfter(true);
        captureButton.clearAnimation();
        captureButton.startAnimation(animationSnapshot);

        // Runs after the slide-in, so unsupported models lose the center buttons even though the
        // side buttons come back.
        if (!cameraInfo.isModelSupported()) {
            findView(R.id.player1bar_bottom_rl_center_buttons).setVisibility(View.GONE);
        }

    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }


    // Rounded background in landscape, plain white in portrait.
    final void updateTipsBackground() {
        // keepTipsBackground freezes whatever background the tips container has; a hidden
        // container is left alone.
        if (!keepTipsBackground && rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).getVisibility() == View.VISIBLE) {
            if (isLandscape) {
                rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).setBackgroundResource(R.drawable.round_rectangle_bg);
            } else {
                rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).setBackgroundColor(Color.WHITE);
            }
        }
    }

    public void hideSecondaryView() {
        if (bannerShown || isFullscreenLayout()) {
            contentView.setVisibility(View.GONE);

        }
    }


    boolean isTalkTipsVisible() {
        // Which view signals an ongoing talk depends on canShowControls: the bottom talking panel
        // when true, the audio tips container when false.
        return canShowControls()
                ? findView(R.id.player1bar_bottom_rl_talking).getVisibility() == View.VISIBLE
                : rootView.findViewById(R.id.player1bar_ll_audio_talk_tips).getVisibility() == View.VISIBLE;
    }


    boolean isTimelineReady() {
        return this.bitrateController.isVisible();
    }

    void hideAudioTips() {
        // Orientation is not resumed while the timeline is expanded.
        if (sensorEnabled && !timeline.isExpanded() && orientationListener != null) {
            orientationListener.enable();
        }

        // The controller is stopped and dropped, so the next showAudioTips builds a new one.
        if (talkController != null) {
            talkController.stopTalk();
            talkController = null;
        }

        final View view = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            Logger
                    .debug(TAG, "5058---audioTips : hideAudioTips");
        }
    }

    void hideTalkView() {
        rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
    }

    /**
     * The event is tracked on every call, but ptzShowing keeps the switcher from advancing twice.
     */
    final void showPtz() {
        IPCamApplication.getTracker().trackEvent("1_Video_PTZ");
        if (!ptzShowing) {
            ptzShowing = true;
            // With keepSensorInPtz the sensor keeps rotating the screen during PTZ; otherwise
            // auto-rotate is off until hidePtz re-enables the listener.
            if (sensorEnabled && !AppConfig.keepSensorInPtz) {
                orientationListener.setAutoRotate(false);
                orientationListener.disable();
            }

            mainSwitcher.showNext();
            if (dialogHelper != null) {
                dialogHelper.setPlayer(getPlayer());
            }
        }
    }


    void hidePtz() {
        if (ptzShowing) {
            if (sensorEnabled && orientationListener != null) {
                orientationListener.enable();
            }
            // While the favorite view is shown, this taps the favorites control before switching
            // back.
            if (dialogHelper != null && dialogHelper.isShown()){
                rootView.findViewById(R.id.tv_ptz_favorite).performClick();
            }
            // Mirrors showNext in showPtz; the flag is cleared only after the switch.
            mainSwitcher.showPrevious();
            ptzShowing = false;
        }
    }

    /**
     * Both flags are toggled as a pair because FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN
     * and would keep the decorations showing.
     */
    private void setFullscreenFlags(boolean enlarge) {
        if (enlarge) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }


    void applySurfaceSize(final int[] size) {
        // Anything but two positive values is ignored and the previous size kept; this also keeps
        // screenSize[1], the divisor below, above zero.
        if (size != null && size.length == 2 && size[0] > 0 && size[1] > 0) {
            // screenSize is final but written in place, so applyLayoutMode sees the new size.
            screenSize[0] = size[0];
            screenSize[1] = size[1];

            Logger.debug(TAG, String.format(
                    "5413----SurfaceView Size = %s, %s",
                    screenSize[0],
                    screenSize[1]));
            // Only portrait is adjusted here; landscape uses a zero top margin, set in
            // applyLayoutMode.
            if (!isLandscape) {
                adjustTipsLayout(0);
                float ratio = screenSize[0] * 1f / screenSize[1];

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomOverlayLayout.getLayoutParams();
                // The min keeps the factor at most 1 for either aspect. Example: a 1280x720
                // surface gives ratio 1.778, factor 0.5625; with bitrateLocation[1] = 1080 the
                // margin is 607.
                layoutParams.topMargin = (int) ((float) bitrateLocation[1] * Math.min(ratio, 1f / ratio));
                bottomOverlayLayout.setLayoutParams(layoutParams);

                if (canShowControls()) {
                    View centerButtonPanel = rootView.findViewById(R.id.player1bar_bottom_rl_center);
                    MarginLayoutParams centerLayoutParams = (MarginLayoutParams) centerButtonPanel.getLayoutParams();
                    // The center panel is made exactly as tall as the gap above the bottom
                    // overlay.
                    centerLayoutParams.height = layoutParams.topMargin;
                    centerButtonPanel.setLayoutParams(centerLayoutParams);
                }
            }
        }
    }

    // Lays out the player bars for landscape or portrait, depending on isLandscape.
    public void applyLayoutMode() {

        // screenSize[1] is the divisor here; applySurfaceSize only ever stores positive values, so
        // any zero could come only from the default size.
        float ratio = screenSize[0] * 1f / screenSize[1];
        Logger.debug(TAG, String.format(
                "SurfaceView Size = %s, %s",
                screenSize[0],
                screenSize[1]));

        // The close button only appears in share mode; the listener is reassigned on every layout
        // pass.
        closeButton.setVisibility(isShareMode ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
                IPCamApplication.getTracker().trackEvent("1_Video_WebLogin_Close");
            }
        });
        // && binds tighter than ||: hidden in landscape, or in share mode when not fullscreen.
        opticalZoomBar.setVisibility(isLandscape || isShareMode && !isFullscreenLayout() ? View.GONE : View.VISIBLE);
        containerLayout.setVisibility(isLandscape && isShareMode && !isFullscreenLayout() ? View.VISIBLE : View.GONE);
        if (!isFullscreenLayout()) {
            findView(R.id.surface_between_timeline_divider).setVisibility(isLandscape && isShareMode ? View.GONE : View.VISIBLE);
        }
        if (canShowControls()) {
            // Same precedence: hidden for share mode in landscape, or for a shown banner outside
            // share mode.
            changeConfigIcon.setVisibility(isShareMode && isLandscape || !isShareMode && bannerShown ? View.GONE : View.VISIBLE);
            updateFullscreenIcon(isLandscape);
        }

        rootView.findViewById(R.id.player1bar_rl_shop).setVisibility(isFullscreenLayout() ? View.VISIBLE : View.GONE);
        if (isLandscape) {
            magicZoomBarLayout.setVisibility(View.GONE);
            optionIcon.setVisibility(isShareMode && !isFullscreenLayout() ? View.GONE : View.VISIBLE);
            rootView.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
            final View topBar = activity.findViewById(R.id.player1_ll_video_view_topbar);
            topBar.setVisibility(View.GONE);
            if (canShowControls()) {
                rootView.findViewById(R.id.player1bar_bottom_rl_actions).setVisibility(isShareMode ? View.GONE : View.VISIBLE);
                rootView.findViewById(R.id.player1bar_bottom_ll_right).setVisibility(View.GONE);
                findView(R.id.player1bar_bottom_ll_right).setVisibility(View.GONE);
            }
            if (isFullscreenLayout() && compactMode) {
                rootView.findViewById(R.id.player1bar_bottom_ll_right).setVisibility(View.GONE);
            }

            // Visibility set here for event and favorites is overridden below when the layout is
            // fullscreen, so the fullscreen block must stay after this.
            rootView.findViewById(R.id.player1bar_rl_event).setVisibility(AppConfig.supportEvent
                    && !eventHidden
                    && !shouldShowPtzTips()
                    ? View.VISIBLE : View.GONE);

            rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(shouldShowPtzTips() ? View.GONE : View.VISIBLE);

            MarginLayoutParams layoutParams = (MarginLayoutParams) bottomOverlayLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            bottomOverlayLayout.setLayoutParams(layoutParams);

            MarginLayoutParams statusLayoutParams = (MarginLayoutParams) rootView.findViewById(
                    R.id.player1_rl_biterate).getLayoutParams();
            statusLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            rootView.findViewById(R.id.player1_rl_biterate).setLayoutParams(statusLayoutParams);

            RelativeLayout.LayoutParams bottomThreeBtnLayoutParams = (RelativeLayout.LayoutParams) bottomBar3.getLayoutParams();
            // In RelativeLayout, -1 turns a verb on and 0 removes it. The opposite anchor is
            // cleared so the bar is not pinned to both edges; portrait does the reverse.
            bottomThreeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            bottomThreeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            bottomBar3.setLayoutParams(bottomThreeBtnLayoutParams);


            View audioTipsContainer = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
            MarginLayoutParams audioTipsLayoutParams = (MarginLayoutParams) audioTipsContainer.getLayoutParams();
            audioTipsLayoutParams.topMargin = 0;
            audioTipsContainer.setLayoutParams(audioTipsLayoutParams);
            // This is the same LayoutParams object as above, now cast to set rules after the
            // margin.
            RelativeLayout.LayoutParams audioTipsRelativeLayoutParams = (RelativeLayout.LayoutParams) audioTipsContainer.getLayoutParams();
            audioTipsRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            audioTipsRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            audioTipsRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            audioTipsRelativeLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            audioTipsRelativeLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            audioTipsContainer.setLayoutParams(audioTipsRelativeLayoutParams);
            audioTipsContainer.setBackgroundColor(activity.getResources().getColor(R.color
                    .clr_white));

            View audioTalkButton = rootView.findViewById(R.id.player1bar_ll_audio_talk);
            RelativeLayout.LayoutParams audioTalkButtonParams = (RelativeLayout.LayoutParams) audioTalkButton.getLayoutParams();
            audioTalkButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            audioTalkButton.setLayoutParams(audioTalkButtonParams);

            bitrateController.setTopMargin(0);
            bitrateController.setHeight(bitrateLocation[1]);

            rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.GONE);

            // Reads as (supportFrameRate and no PTZ tips) or a ChangXing device.
            rootView.findViewById(R.id.player1bar_rl_fr).setVisibility(AppConfig.supportFrameRate
                    && !shouldShowPtzTips()
                    || AppConfig.deviceType
                    == DeviceType.ChangXing ? View.VISIBLE : View.GONE);
            // The grey shade follows sensorEnabled.
            actionBar.setBackgroundColor(activity.getResources().getColor(sensorEnabled ?
                    R.color.clr_grey_20
                    : R.color.clr_grey_25));
            rootView.findViewById(R.id.current_day_ll)
                    .setBackgroundColor(activity.getResources().getColor(sensorEnabled
                            ? R.color.clr_grey_20
                            : R.color.clr_grey_25));
            // Landscape draws the timeline at 98% scale; portrait resets it to 1.0.
            this.timeline.setScaleRatio(0.98f);
            RelativeLayout.LayoutParams bl = (RelativeLayout.LayoutParams) this.bottomPanel.getLayoutParams();
            bl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bl.topMargin = 0;
            this.bottomPanel.setLayoutParams(bl);

            if (bannerShown && compactMode) {
                pager.setVisibility(View.GONE);
            }

            if (isFullscreenLayout()) {
                rootView.findViewById(R.id.player1bar_rl_event).setVisibility(isShareMode ? View.GONE : View.VISIBLE);
                rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(isShareMode ? View.GONE : View.VISIBLE);

                rootView.findViewById(R.id.player1bar_rl_cruise).setVisibility(!cruiseSupported
                        ? View.GONE
                        : View.VISIBLE);
            }
            rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);


        } else {
            if (cameraInfo.isSupportOpticalZoom()
                    && !isFullscreenLayout()) {
                magicZoomBarLayout.setVisibility(View.VISIBLE);
            } else {
                magicZoomBarLayout.setVisibility(View.GONE);
            }

            if (isFullscreenLayout() || bannerShown) {
                rootView.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.VISIBLE);
            }
            optionIcon.setVisibility(View.VISIBLE);
            final View topBar = activity.findViewById(R.id.player1_ll_video_view_topbar);
            // Portrait uses INVISIBLE, not GONE, so the top bar keeps its space; landscape removes
            // it.
            topBar.setVisibility(View.INVISIBLE);

            MarginLayoutParams layoutParams = (MarginLayoutParams) bottomOverlayLayout.getLayoutParams();
            // Same scaled height as in applySurfaceSize, e.g. 607 for a 1280x720 surface with
            // bitrateLocation[1] = 1080.
            layoutParams.topMargin = (int) ((float) bitrateLocation[1] * Math.min(ratio, 1f / ratio));
            bottomOverlayLayout.setLayoutParams(layoutParams);
            if ((!bannerShown || isShareMode) && canShowControls()) {
                rootView.findViewById(R.id.player1bar_bottom_rl_actions).setVisibility(View.GONE);
            }

            final View centerButton = rootView.findViewById(R.id.player1bar_bottom_rl_center);
            centerButton.setVisibility(View.VISIBLE);
            MarginLayoutParams centerLayoutParams = (MarginLayoutParams) centerButton.getLayoutParams();
            centerLayoutParams.height = layoutParams.topMargin;
            centerButton.setLayoutParams(centerLayoutParams);
            showCenterUI(false);

            MarginLayoutParams statusLayoutParams = (MarginLayoutParams) rootView.findViewById(
                    R.id.player1_rl_biterate).getLayoutParams();
            statusLayoutParams.height = (int) ((float) bitrateLocation[1] * Math.min(ratio, 1f / ratio));


            MarginLayoutParams layoutParams4 = (MarginLayoutParams) this.bottomPanel.getLayoutParams();
            layoutParams4.height = (int) ((float) bitrateLocation[1] * Math.min(ratio, 1f / ratio));
            // 73 dp in pixels, e.g. 146 at density 2.
            layoutParams4.topMargin = (int) (73 * displayMetrics.density);
            this.bottomPanel.setLayoutParams(layoutParams4);

            rootView.findViewById(R.id.player1_rl_biterate).setLayoutParams(statusLayoutParams);

            RelativeLayout.LayoutParams bottomThreeBtnLayoutParams = (RelativeLayout.LayoutParams) bottomBar3.getLayoutParams();
            bottomThreeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            bottomThreeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            bottomBar3.setLayoutParams(bottomThreeBtnLayoutParams);


            final View view = rootView.findViewById(R.id.player1bar_ll_audio_talk_tips);
            MarginLayoutParams marginLayoutParams2 = (MarginLayoutParams) view.getLayoutParams();


            if (!isFullscreenLayout()) {
                // The tips sit below the 73 dp offset plus the scaled surface. Example at density
                // 2 with the numbers above: 146 + 607 = 753. Fullscreen uses the unscaled height,
                // 146 + 1080 = 1226.
                marginLayoutParams2.topMargin = (int) (73 * displayMetrics.density + (int) ((float) bitrateLocation[1]
                        * Math.min(ratio, 1f / ratio)));
                Logger
                        .debug(TAG, "SurfaceView Size = " + Math.min(ratio, 1f / ratio));
            } else {
                marginLayoutParams2.topMargin = (int) (73 * displayMetrics.density + (int) ((float) bitrateLocation[1]));
            }
            view.setLayoutParams(marginLayoutParams2);

            RelativeLayout.LayoutParams relativeLayoutParams2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
            relativeLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            relativeLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            relativeLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            relativeLayoutParams2.height = FrameLayout.LayoutParams.MATCH_PARENT;
            relativeLayoutParams2.width = FrameLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(relativeLayoutParams2);
            view.setBackgroundColor(activity.getResources().getColor(R.color.clr_white));

            final View audioTalkButton = rootView.findViewById(R.id.player1bar_ll_audio_talk);
            RelativeLayout.LayoutParams relativeLayouteAudioButton = (RelativeLayout.LayoutParams) audioTalkButton.getLayoutParams();
            relativeLayouteAudioButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            audioTalkButton.setLayoutParams(relativeLayouteAudioButton);

            // 48 dp top margin; the height adds 25 dp plus 1 pixel. Fullscreen example at density
            // 2: 1080 + 50 + 1 = 1131.
            bitrateController.setTopMargin((int) (48 * displayMetrics.density));
            if (isFullscreenLayout()) {
                bitrateController.setHeight(bitrateLocation[1] + (int) (25 * displayMetrics.density) + 1);
            } else {
                bitrateController.setHeight((int) ((float) bitrateLocation[1] * Math.min(ratio, 1f / ratio)) +
                        (int) (25 * displayMetrics.density) + 1);
            }


            // The bottom buttons are only hidden when not fullscreen and the timeline is not
            // expanded; otherwise their visibility is left as it was.
            if (!timeline.isExpanded() && !isFullscreenLayout()) {
                rootView.findViewById(R.id.player1bar_bottombtns).setVisibility(View.GONE);
            }

            rootView.findViewById(R.id.player1bar_rl_event).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(View.GONE);
            rootView.findViewById(R.id.player1bar_rl_fr).setVisibility(AppConfig.supportFrameRate || AppConfig.deviceType
                    == DeviceType.ChangXing ? View.VISIBLE
                    : View.GONE);

            actionBar.setBackgroundColor(activity.getResources().getColor(R.color.clr_camera_item_bg));
            rootView.findViewById(R.id.current_day_ll)
                    .setBackgroundColor(activity.getResources().getColor(R.color.clr_white));

            this.timeline.setScaleRatio(1.0f);

            if (bannerShown && !cruiseSupported) {
                pager.setVisibility(View.VISIBLE);
            }


            // Repeats the hides above for fullscreen portrait and also hides cruise, which
            // landscape shows only when supported.
            if (isFullscreenLayout()) {
                rootView.findViewById(R.id.player1bar_rl_event).setVisibility(View.GONE);
                rootView.findViewById(R.id.player1bar_rl_favorites).setVisibility(View.GONE);
                rootView.findViewById(R.id.player1bar_rl_cruise).setVisibility(View.GONE);
            }
            // The talk view is shown in portrait only for live playback; landscape always hides
            // it.
            if (isLiveMode()) {
                rootView.findViewById(R.id.player1bar_rl_talk).setVisibility(View.VISIBLE);
            }
        }
    }

}
