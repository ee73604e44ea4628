package com.arcsoft.closeli;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.arcsoft.closeli.cloud.TimelineChangeListener;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.h5.H5PagerAdapter;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.widget.CustomVerticalSeekBar;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.widget.VerticalSeekBar;
import com.arcsoft.closeli.widget.drawerview.DrawerStyle;
import com.arcsoft.closeli.widget.drawerview.DrawerView;
import com.arcsoft.closeli.widget.drawerview.LiveDrawerPresenter;
import com.arcsoft.closeli.widget.drawerview.LiveDrawerPresenterImpl;
import com.loosafe17see.ali.R;
import java.util.TimeZone;

/**
 * Holds the views of the live player bar and wires their listeners; it also receives timeline
 * changes through TimelineChangeListener.
 */
public class MediaPlayerController implements TimelineChangeListener {

    Timeline timeline;
    View timelineContainer;
    TextView timeText;
    TextView ptzTimeText;
    View changxingTimeView;
    private TextView changxingTimeText;
    private TextView changxingCourseText;
    ImageView leftArrow;
    ImageView faceEventIcon;
    ImageView bottomIcon;
    TextView currentDayText;
    private ImageButton gotoLiveButton;
    private View centerControl;
    private TextView bottomHint;
    private View bottomBar;
    private View bannerBar;
    private ImageButton frButton;
    private ImageButton followButton;
    private ImageButton eventButton;
    ImageButton leftButton;
    private ImageButton favoritesButton;
    ImageButton addButton;
    ImageButton expandButton;
    ImageButton zoomOutButton;
    ImageButton clipButton;
    private TextView liveStatusText;
    private LinearLayout bottomBarLayout;
    LinearLayout bottomBar2;
    TextView surfaceZoomText;
    LinearLayout personListLayout;
    SettingsSwitch settingsSwitch;
    View bottomPanel;
    LinearLayout bottomPanel2;
    private ImageButton playPauseButton;
    ViewPager pager;
    ImageView optionIcon;
    private View content;
    VerticalSeekBar verticalSeekBar;
    private View controlView;
    MediaPlayerControl adapterHolder;
    private TextView statusText;
    private CustomVerticalSeekBar lightZoomSeekBar;
    private ImageButton cruiseButton;
    ImageView volumeIcon;
    private View opticalZoomBar;
    private LinearLayout containerLayout;
    private ImageButton fullscreenButton;
    private ImageButton shareCancelButton;
    private H5PagerAdapter h5Adapter;
    private RelativeLayout magicZoomBarLayout;
    LinearLayout bottomCenterLayout;
    private DrawerView liveDrawerView;
    private LiveDrawerPresenter liveDrawerPresenter;
    private RelativeLayout currentTimeLayout;
    private ImageView changeConfigIcon;
    Handler handler;
    private RelativeLayout anchorLayout;
    private RelativeLayout bottomOverlayLayout;
    private View actionBarLayout;
    private LinearLayout bottomBar3;
    private ViewGroup actionBar;
    ToggleButton audioToggle;
    private ToggleButton fullscreenToggle;
    ImageButton screenshotButton;
    private ToggleButton recordToggle;
    TextView recordingTimeText;
    private ToggleButton duplexTalkToggle;
    ToggleButton magicZoomToggle;
    TextView dateText;
    private ViewSwitcher mainSwitcher;
    /**
     * These flags are read while initBottomBar builds the bar, so they must be set before it runs;
     * changing one later does not redo the visibility choices made from it.
     */
    public boolean isLandscape = false;
    private boolean eventHidden = false;
    boolean sensorEnabled = true;
    private boolean hasUpdate = false;
    private boolean autoRefresh = true;
    private boolean duplexMode = false;
    boolean bannerShown = false;
    Activity activity;
    CameraDevice cameraInfo;
    boolean isShareMode;
    final View rootView;

    /**
     * Looks up every player-bar view under rootView and wires its listener. Feature switches in
     * AppConfig and the camera's capabilities decide which controls are hidden. Fields for hidden
     * features may stay null.
     */
    private void initBottomBar() {
        View root = rootView;
        liveDrawerView = (DrawerView) root.findViewById(R.id.player1bar_bottom_dv);
        liveDrawerView.setOnClickListener(new DrawerClickListener(this));
        if (cameraInfo.isSupportLightControl()) {
            liveDrawerPresenter = new LiveDrawerPresenterImpl(liveDrawerView,
                    DrawerStyle.LIGHT,
                    cameraInfo.getLightControlFeature(),
                    cameraInfo.getLightControlValue());
        } else if (cameraInfo.isSupportAcoustoOptic()) {
            liveDrawerPresenter = new LiveDrawerPresenterImpl(liveDrawerView,
                    DrawerStyle.ACOUSTOOPTIC,
                    cameraInfo.getAcoustoOpticFeature(),
                    cameraInfo.getAcoustoOpticValue());
        } else {
            liveDrawerView.setVisibility(View.GONE);
        }
        // The control listener is attached even when the drawer is hidden and no presenter was
        // created, so liveDrawerPresenter can be null here.
        liveDrawerView.setControlListener(new DrawerStateListener(this));
        mainSwitcher = (ViewSwitcher) root.findViewById(R.id.player1bar_vs_main);
        anchorLayout = (RelativeLayout) root.findViewById(R.id.player1bar_toolbar);
        bottomOverlayLayout = (RelativeLayout) root.findViewById(R.id.player_controler);
        bottomBar3 = (LinearLayout) root.findViewById(R.id.player1bar_btns);
        actionBar = (ViewGroup) root.findViewById(R.id.player_actionbar);


        audioToggle = (ToggleButton) root.findViewById(R.id.voice);
        fullscreenToggle = (ToggleButton) root.findViewById(R.id.player1bar_tb_fullscreen);
        screenshotButton = (ImageButton) root.findViewById(R.id.screenshot);
        recordToggle = (ToggleButton) root.findViewById(R.id.record);
        recordingTimeText = (TextView) root.findViewById(R.id.recording_time);

        timeline = (Timeline) root.findViewById(R.id.timeline);
        // An active service with cloud playback uses the service's day count. SD-card playback, or
        // an expired service on a camera with an SD card, gets a fixed 30 days. An expired service
        // without SD-card support sets nothing, so the timeline keeps its own default.
        if (!cameraInfo.isExpired() && !cameraInfo.isPlayRecordWithSDCard()) {
            timeline.setRecordDays(cameraInfo.getServiceDays());
        } else if ((cameraInfo.isExpired() && cameraInfo.isSupportSdcard()) || cameraInfo.isPlayRecordWithSDCard()) {
            timeline.setRecordDays(30);
        }
        currentTimeLayout = (RelativeLayout) root.findViewById(R.id.player1_ll_current_time);

        lightZoomSeekBar = (CustomVerticalSeekBar) findView(R.id.vsb_light_zoom);
        lightZoomSeekBar.setOnSeekBarChangeListener(new LightZoomSeekBarListener(this));
        actionBarLayout = findView(R.id.rl_action_bar);
        actionBarLayout.setVisibility(isShareMode ? View.GONE : View.VISIBLE);
        magicZoomBarLayout = (RelativeLayout) findView(R.id.rl_magic_zoom_bar);
        // The listener is attached at the line above, before this initial progress is applied, so
        // it can see this value if the widget reports changes made from code.
        lightZoomSeekBar.setProgress(cameraInfo.getOpticalZoomValue());
        bottomCenterLayout = (LinearLayout) findView(R.id.ll_vsb_light_zoom);
        opticalZoomBar = root.findViewById(R.id.player1bar_bottom_ll_right);
        // The camera's zone id is first matched to an id Java knows, because TimeZone.getTimeZone
        // falls back to GMT for ids it does not recognise.
        timeline.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(cameraInfo.getTimeZone())));
        timeline.setIs24Hour(DeviceUtils.is24HourFormat(activity));
        timeline.setDelegate(new TimelineSectionListener(this, root));
        timelineContainer = root.findViewById(R.id.loutArchLoader);

        // Mute toggle, its state is kept in the preferences
        if (AppConfig.enableVoice && cameraInfo.hasMicrophone()) {
            PreferenceStore storage = PreferenceStore.getInstance(activity, "GeneralInfo");
            // The saved mute state is restored before the listener is attached, so restoring it
            // does not trigger the listener.
            if (storage.getBoolean("LivePreviewMute", false)) {
                audioToggle.setChecked(true);
            }
            audioToggle.setOnCheckedChangeListener(new MuteToggleListener(this, storage));
        } else {
            root.findViewById(R.id.player1bar_rl_voice).setVisibility(View.GONE);
        }

        // Fullscreen is hidden when either the config switch or the sensor is off. Face
        // recognition hides it again further down.
        if (!AppConfig.enableFullscreen || !sensorEnabled) {
            root.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
        }

        duplexTalkToggle = (ToggleButton) root.findViewById(R.id.player1bar_tb_talk);
        if (isPtzAvailable()) {
            // The duplex dial style is applied only when PTZ is available and duplex mode is on.
            if (duplexMode)
                duplexTalkToggle.setBackgroundResource(R.drawable.btn_talk_duplex_dial_style);
        }

        if (AppConfig.enableAudioTalk && cameraInfo.hasMicrophone()) {
            content = root.findViewById(R.id.player1bar_ll_audio_talk_tips);
            content.setOnClickListener(new AudioTalkTipsClickListener(this));
            // The talk toggle starts disabled and unclickable, and nothing in this method enables
            // it.
            duplexTalkToggle.setEnabled(false);
            duplexTalkToggle.setClickable(false);
            duplexTalkToggle.setOnClickListener(new AudioTalkClickListener(this));
            root.findViewById(R.id.player1bar_audiotalk_close).setOnClickListener(new ActionClickListener(this));
        } else {
            root.findViewById(R.id.player1bar_rl_talk).setVisibility(View.GONE);
            // The bottom talk slot is looked up only when the controls can be shown.
            if (canShowControls()) {
                findView(R.id.player1bar_bottom_rl_talk).setVisibility(View.GONE);
            }
        }

        if (AppConfig.enableScreenshot) {
            // This view is looked up in the activity rather than in rootView.
            dateText = (TextView) activity.findViewById(R.id.player1bar_tv_tips);
            root.findViewById(R.id.player1bar_ll_snapshot).setOnTouchListener(new ControlTouchListener(this));
        } else {
            root.findViewById(R.id.player1bar_rl_screenshot).setVisibility(View.GONE);
        }

        if (AppConfig.enableManualRecord) {
            recordToggle.setOnCheckedChangeListener(new CaptureSaveHandler(this));
        } else {
            root.findViewById(R.id.player1bar_rl_manual_record).setVisibility(View.GONE);
        }

        if (!AppConfig.enableDial) {
            root.findViewById(R.id.player1bar_rl_dial).setVisibility(View.GONE);
        }
        magicZoomToggle = (ToggleButton) root.findViewById(R.id.magic_zoom);
        if (cameraInfo.isSupportMagicZoom()) {
            root.findViewById(R.id.player1bar_rl_magic_zoom).setOnClickListener(new MagicZoomClickListener(this));
        } else {
            root.findViewById(R.id.player1bar_rl_magic_zoom).setVisibility(View.GONE);
        }

        followButton = (ImageButton) root.findViewById(R.id.player1bar_ib_follow);
        // The follow row is always hidden, but its button is still looked up.
        root.findViewById(R.id.player1bar_rl_follow).setVisibility(View.GONE);
        eventButton = (ImageButton) root.findViewById(R.id.player1bar_ib_event);
        eventButton.setOnClickListener(new ShowPlannedEventScheduleAction(this));
        favoritesButton = (ImageButton) root.findViewById(R.id.player1bar_ib_favorites);
        favoritesButton.setOnClickListener(new ToggleFavoritesAction(this));

        if (isPtzAvailable()) {
            // cruiseButton is assigned only for PTZ-capable cameras and stays null otherwise.
            cruiseButton = (ImageButton) root.findViewById(R.id.player1bar_ib_cruise);
            cruiseButton.setOnClickListener(new CruiseToggleAction(this));
        }
        leftButton = (ImageButton) root.findViewById(R.id.player1bar_ib_shop);
        leftButton.setOnClickListener(new TurnoverAction(this));

        // None of the toolbar features is available: turn the toolbar off
        if (!((AppConfig.enableVoice && cameraInfo.hasMicrophone()) ||
                AppConfig.enableScreenshot ||
                AppConfig.enableManualRecord ||
                AppConfig.enableDial ||
                (AppConfig.enablePtz && cameraInfo.getPtzFeature() > 0))) {
            AppConfig.enableToolbar = false;
        }
        liveStatusText = (TextView) root.findViewById(R.id.player1bar_tv_maintitle);
        liveStatusText.setText(cameraInfo.getName());
        liveStatusText.setOnClickListener(new ShowBannerAction(this));

        if (canShowControls()) {
            changeConfigIcon = (ImageView) root.findViewById(R.id.player1bar_ib_change_config);
            // With the banner shown outside share mode, the config icon is hidden and gets no
            // click handler.
            if (bannerShown && !isShareMode) {
                changeConfigIcon.setVisibility(View.GONE);
            } else {
                changeConfigIcon.setOnClickListener(new ToggleConfigAction(this));
            }
        }

        fullscreenButton = (ImageButton) findView(R.id.player1bar_ib_fullscreen);

        containerLayout = (LinearLayout) findView(R.id.player1bar_ll_container_l);
        optionIcon = (ImageView) root.findViewById(R.id.player1bar_ib_setting);
        // Share mode takes priority over the update badge.
        if (isShareMode) {
            optionIcon.setImageResource(R.drawable.btn_share_delete);
        } else if (cameraInfo.isUpdatable()) {
            optionIcon.setImageResource(R.drawable.btn_menu_setting_update);
        } else {
            optionIcon.setImageResource(R.drawable.btn_menu_setting);
        }
        optionIcon.setOnClickListener(new ShowSettingsAction(this));

        volumeIcon = (ImageView) this.rootView.findViewById(R.id.player1bar_bottom_iv_volume);

        statusText = (TextView) root.findViewById(R.id.player1bar_text_zoompercent);
        fadeView(statusText, 0, 0);
        surfaceZoomText = (TextView) root.findViewById(R.id.tv_surface_zoom);
        surfaceZoomText.setVisibility(View.INVISIBLE);
        timeText = (TextView) root.findViewById(R.id.player1bar_text_time);
        changxingTimeView = root.findViewById(R.id.changxing_player1bar_text_time);
        changxingTimeText = (TextView) root.findViewById(R.id.changxing_player1bar_text_time_time);
        changxingCourseText = (TextView) root.findViewById(R.id.changxing_player1bar_text_time_course);
        if (AppConfig.deviceType == DeviceType.ChangXing) {
            timeText.setVisibility(View.GONE);
            changxingTimeView.setVisibility(View.VISIBLE);
        }
        ptzTimeText = (TextView) root.findViewById(R.id.player1bar_ptz_text_time);
        leftArrow = (ImageView) root.findViewById(R.id.player1bar_event_motion);
        faceEventIcon = (ImageView) root.findViewById(R.id.player1bar_event_face);
        bottomIcon = (ImageView) root.findViewById(R.id.player1bar_event_sound);
        bottomBarLayout = (LinearLayout) root.findViewById(R.id.player1bar_ll_refresh);
        bottomBarLayout.setOnClickListener(new RefreshClickListener(this));
        bottomPanel = root.findViewById(R.id.player1bar_ll_turnon);
        settingsSwitch = (SettingsSwitch) root.findViewById(R.id.player1bar_ss_turnon);
        bottomPanel.setVisibility(View.GONE);
        settingsSwitch.setOnCheckedChangeListener(new TurnOnSwitchListener(this));
        bottomBar2 = (LinearLayout) root.findViewById(R.id.player1bar_ll_replay);
        bottomBar2.findViewById(R.id.player_replay).setOnClickListener(new ReplayClickListener(
                this
        ));
        bottomBar2.findViewById(R.id.player_play).setOnClickListener(new PlayClickListener(
                this
        ));

        currentDayText = (TextView) root.findViewById(R.id.current_day);
        // getDimension returns pixels, so the size is set in PX to avoid scaling it a second time.
        // The smaller size is used while the sensor is enabled.
        currentDayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(
                sensorEnabled ? R.dimen.testSize12 : R.dimen.testSize20));
        // The day label comes from the device clock once, at setup, not in the camera's time zone
        // that the timeline uses.
        String dateStr = TimeFormatter.formatDay(activity, System.currentTimeMillis());
        currentDayText.setText(dateStr);
        currentDayText.setOnClickListener(new CurrentDayClickListener(this));
        gotoLiveButton = (ImageButton) root.findViewById(R.id.goto_live);
        // Going back to live starts disabled.
        gotoLiveButton.setEnabled(false);
        gotoLiveButton.setOnClickListener(new GotoLiveClickListener(this));
        centerControl = root.findViewById(R.id.player1bar_eventplay);
        centerControl.setVisibility(eventHidden ? View.GONE : View.VISIBLE);
        centerControl.setOnClickListener(new EventPlayClickListener(this));

        bottomBar = root.findViewById(R.id.player1bar_favorites);
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.setOnClickListener(new FavoritesClickListener(this));
        bottomHint = (TextView) root.findViewById(R.id.player1bar_shop);
        if (AppConfig.deviceType == DeviceType.ChangXing) {
            bottomHint.setText(activity.getResources().getString(R.string.live_changxing_dvr_plan_title));
        }
        // The shop link needs purchase enabled, autoRefresh on and the camera allowing purchase;
        // otherwise it is hidden.
        if (AppConfig.enablePurchase && autoRefresh && cameraInfo.allowPurchase()) {
            bottomHint.setOnClickListener(new ShopClickListener(this));
        } else {
            bottomHint.setVisibility(View.GONE);
        }

        bannerBar = root.findViewById(R.id.player1bar_help);

        frButton = (ImageButton) root.findViewById(R.id.player1bar_fr);
        // The face-recognition icon reflects FaceManager's new-face state only at setup time.
        frButton.setImageResource(FaceManager.getInstance().hasNewFace() ? R.drawable.btn_player_fr_new : R.drawable.btn_player_fr);

        if (AppConfig.enableFaceRecognition) {
            // In landscape, the face-recognition slot is hidden when shouldHideFaceRecognition
            // says so. Enabling face recognition always hides the fullscreen slot.
            root.findViewById(R.id.player1bar_rl_fr).setVisibility((isLandscape && shouldHideFaceRecognition()) ? View.GONE : View.VISIBLE);
            root.findViewById(R.id.player1bar_rl_fullscreen).setVisibility(View.GONE);
            frButton.setOnClickListener(new FaceRecognitionClickListener(this));
        } else {
            root.findViewById(R.id.player1bar_rl_fr).setVisibility(View.GONE);
        }
        addButton = (ImageButton) root.findViewById(R.id.player1bar_ib_save);
        if (AppConfig.enableEventSave) {
            // Event save starts disabled.
            addButton.setEnabled(false);
            addButton.setOnClickListener(new SaveEventClickListener(this));
        } else {
            root.findViewById(R.id.player1bar_rl_event_save).setVisibility(View.GONE);
        }

        clipButton = (ImageButton) root.findViewById(R.id.player1bar_ib_back15s);
        bottomPanel2 = (LinearLayout) root.findViewById(R.id.player1bar_ll_playpause);
        bottomPanel2.setVisibility(View.GONE);
        if (AppConfig.enableBack15s) {
            // Back-15s starts disabled, and the play/pause row is hidden regardless of this
            // switch.
            clipButton.setEnabled(false);
            clipButton.setOnClickListener(new Back15sClickListener(this));
            playPauseButton = (ImageButton) root.findViewById(R.id.player_playpause);
            playPauseButton.setSelected(true);

            if (playPauseButton != null) {
                playPauseButton.requestFocus();

                playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
            }
        } else {
            root.findViewById(R.id.player1bar_rl_back15s).setVisibility(View.GONE);
        }

        expandButton = (ImageButton) root.findViewById(R.id.timeline_zoom);
        expandButton.setOnClickListener(new TimelineZoomClickListener(this));
        expandButton.setVisibility(View.GONE);

        if (AppConfig.enableBitrateSwitch) {
            root.findViewById(R.id.player1_rl_hd_mask).setOnClickListener(new HdMaskClickListener(
                    this));
            ((TextView) root.findViewById(R.id.player1_tv_current_biterate))
                    .setOnClickListener(new CurrentBitrateClickListener(this));
            root.findViewById(R.id.player1_tv_sd).setOnClickListener(new SdBitrateClickListener(this));
            root.findViewById(R.id.player1_tv_auto).setOnClickListener(new AutoBitrateClickListener(this));
            root.findViewById(R.id.player1_tv_hd).setOnClickListener(new HdBitrateClickListener(this));

            scheduleAutoHide(cameraInfo.getHDVideo());
            showBitrateLabel();
        } else {
            root.findViewById(R.id.player1_rl_biterate).setVisibility(View.GONE);
        }

        //人脸选择
        if (AppConfig.enableFaceRecognition) {
            // personListLayout stays null unless face recognition is enabled.
            personListLayout = (LinearLayout) root.findViewById(R.id.player1bar_ll_person_list);
        }

        if (AppConfig.enableCurrentTimeAction) {
            currentTimeLayout.setOnClickListener(new CurrentTimeClickListener(this));
        }

        if (bannerShown) {
            this.pager = (ViewPager) this.rootView.findViewById(R.id.player1bar_bottom_vp_h5_pages);
            this.pager.setOnPageChangeListener(new H5PageChangeListener(this));
            this.pager.setVisibility(View.VISIBLE);
            // The adapter must be set before setCurrentItem, because ViewPager ignores the index
            // while it has no adapter or no pages.
            h5Adapter = new H5PagerAdapter(activity, this, cameraInfo);
            this.pager.setAdapter(h5Adapter);
            IOTDeviceManager.getInstance();
            // The stored page index for this camera's source id is restored; with no entry, the
            // first page is shown.
            if (IOTDeviceManager.getHashMap().get(cameraInfo.getSrcId()) != null) {
                IOTDeviceManager.getInstance();
                Logger.info("MediaPlayerController",
                        "h5 index = " + String.valueOf(IOTDeviceManager.getHashMap().get(cameraInfo.getSrcId())));
                ViewPager pager = this.pager;
                IOTDeviceManager.getInstance();
                // The map value is cast and unboxed as an Integer, so it must be stored as one.
                pager.setCurrentItem((Integer) IOTDeviceManager.getHashMap().get(cameraInfo.getSrcId()));
            } else {
                this.pager.setCurrentItem(0);
            }
        }

        shareCancelButton = (ImageButton) root.findViewById(R.id.public_player_btn_share_cancel_l);
        shareCancelButton.setOnClickListener(new ShareCancelButtonListener(this));

        // These run last, after every view field above has been assigned.
        resetZoomIcons();
        bindPtzListeners(root);
        bindActionButtons(root);
        setupBanner();
        updateTimelineDividerHeight();
    }
}
