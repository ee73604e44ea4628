/*
 * Runs a camera settings screen where the user sets motion and sound detection sensitivity on two
 * five-step seek bars and edits a grid of motion-detection regions over a live preview or a saved
 * snapshot. onCreate reads the current values and feature flags from the arguments, and initViews
 * wires the controls. Releasing a bar snaps it to a step, converts the position to a value or a
 * level, and sendSettingCommand delivers it through PurchaseManager or an XmppCommandTask.
 * handleSettingUpdated applies results and keeps prior values in savedSettings so that
 * restoreSavedValue can roll back. Back navigation leaves landscape editing, confirms the regions,
 * or returns every current value in a Bundle through the callback.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.player2.VideoPlayerDataSource;
import com.arcsoft.closeli.purchase.PrivarexProduct;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.OrientationListener;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.widget.DrawSeekBar;
import com.arcsoft.closeli.widget.SelectionImageView;
import com.v2.clsdk.model.MotionRegionInfo;
import com.arcsoft.closeli.xmpp.XmppCommandCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.common.BitmapUtils;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.privarex.clplayer.player.PlayerController;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.SettingsRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressLint("NewApi")
public class MotionSensitivityFragment extends BaseSettingFragment {
    /**
     * Views
     */
    AlertDialog dialog;
    /**
     * Inflated in onCreateView; every findViewById in this class goes through it, so any method
     * that touches views must run after onCreateView.
     */
    private View rootView;

    /**
     * Controls
     */
    DrawSeekBar motionSeekBar;
    /**
     * Uses the same shared listener as motionSeekBar; the bar's view id tells the two apart in
     * onStopTrackingTouch.
     */
    DrawSeekBar soundSeekBar;
    /**
     * Portrait region editor; its selection is what confirmMotionRegions sends and what
     * sendResultToCallback returns.
     */
    SelectionImageView motionRegionView;
    /**
     * Full-screen editor, seeded from the portrait selection when the full-screen button is
     * tapped.
     */
    SelectionImageView landscapeRegionView;
    /**
     * Assigned only when motion regions are both enabled and supported; stopVideoPreview therefore
     * checks it for null.
     */
    private CLVideoPlayer videoPlayer;

    /**
     * Data
     */
    private final String tag = "CameraSettingSensitiveFragment";
    /**
     * Looked up in onCreate from the source id in the arguments; initViews, the listeners and the
     * setting paths call it directly, so it must be non-null before the views are built.
     */
    CameraDevice camera;
    /**
     * Together with AppConfig.soundSensitivityEnabled, decides whether the sound section stays
     * visible.
     */
    private boolean supportSoundSensitivity;
    private boolean supportMotionSensitivity;
    /**
     * Combined with AppConfig.motionRegionEnabled to gate the region editor, the video preview and
     * the region list in the result Bundle.
     */
    private boolean supportMotionRegions;
    /**
     * Descriptor that MotionRegionParser splits into the grid fields; it may be null or empty, in
     * which case the grid keeps its defaults.
     */
    private String keyMotionRegion;
    int motionSensitivity;
    int motionSensitivityLevel; // sensitivity level, used when positive
    /**
     * Raw sound value, clamped to at least 80 in onCreate; in value mode the bar maps 80..100
     * across its whole range.
     */
    int soundSensitivity;
    /**
     * Level 1..5 when positive, which switches the sound bar to level mode; -1 selects value mode.
     */
    int soundSensitivityLevel;
    /**
     * Per-instance copy, so replacing its entries with the low table changes only this fragment
     * and leaves the shared static untouched.
     */
    private final int[] sensitivityValues = SENSITIVITY_VALUES.clone();
    /**
     * Initial selection from the arguments; confirmMotionRegions overwrites it with the edited
     * selection before sending.
     */
    private ArrayList<MotionRegionInfo> motionRegions;
    /**
     * Created only in the region branch of initViews; startVideoPreview depends on it, while
     * stopVideoPreview checks it for null.
     */
    private VideoPlayerDataSource playbackConfig;
    /**
     * Created lazily by showProgress; its enabled flag marks full-screen region editing, and
     * handleBackPressed checks that before anything else.
     */
    private OrientationListener orientationListener;

    /**
     * Constants
     */
    static final int[]                SENSITIVITY_VALUES        = { 80, 85, 90, 95, 100 };
    /**
     * Same length as SENSITIVITY_VALUES, so the copy loop in onCreate can replace entries index by
     * index.
     */
    private static final int[]        LOW_SENSITIVITY_VALUES    = { 30, 50, 80, 90, 100 };
    /**
     * Bar position for each of the five steps; level n (1..5) maps to LEVEL_PERCENTS[n - 1], e.g.
     * level 3 gives 50.
     */
    private static final int[]        LEVEL_PERCENTS            = { 0, 25, 50, 75, 100 };

    /**
     * Handler
     */
    Handler handler = new Handler()
    {
        // Only what 3 has an action; messages 5 and 6 from the tip animations are never handled
        // and serve only as markers tested with hasMessages while their animation runs.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Posted 3000 ms later by hideLandscapeTips when the tips are already hidden or a
                // hide is still running, which brings them back with a 300 ms slide.
                case 3:
                    // Show the landscape tips again
                    showLandscapeTips(300);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Network
     */
    private P2pListener eventListener = new P2pListener()
    {
        @Override
        public void onDeviceStatus(final String srcId)
        {
            // Events for other cameras are ignored.
            if (camera != null && camera.getSrcId().equals(srcId))
            {
                // Enable or disable the sensitivity controls according to camera's online status
                updateControlsEnabled(camera.isOnline());
            }
        }

        // Passing false still leaves the bars enabled when the camera supports offline
        // configuration, because updateControlsEnabled checks that first.
        @Override
        public void onDeviceLost(String srcId)
        {
            if (camera != null && camera.getSrcId().equals(srcId))
            {
                updateControlsEnabled(false);
            }
        }

        // Other P2P events are ignored on this screen.
        @Override
        public void onEvent(P2pEventType eventType, Object result)
        {
        }
    };

    /**
     * Listener
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        // Settings go out only when the finger lifts, never while dragging, so each gesture
        // produces at most one command.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // Snap to the nearest section
            int progress = findNearestSectionValue(seekBar.getProgress(), seekBar.getMax());
            // Snapping first means the converters below see a step position; they treat only 0,
            // 25, 50, 75 and 100 as exact steps, and in value mode any other position falls back
            // to the middle value.
            seekBar.setProgress(progress);

            switch (seekBar.getId())
            {
                case R.id.alerts_sb_motion_controller:
                {
                    // Level mode gives progress / 25 + 1, e.g. 75 gives 4; value mode gives a
                    // table entry, e.g. 75 gives 95 with the default table or 90 with the low one.
                    final int newValue = progressToSensitivity(progress);
                    // Compares bar positions rather than values, so a raw value that rounds to the
                    // chosen step sends nothing; in level mode sensitivityToProgress ignores its
                    // argument and reads the current level.
                    if (progress != sensitivityToProgress(motionSensitivity))
                    {
                        // It displays an alert to warn device will reboot
                        AlertDialog dialog = CompatUtils.createDialogBuilder(activity)
                                .setTitle(R.string.sensitivity_motion_sensitivity)
                                .setMessage(getString(R.string.sensitivity_update_motion_detection)
                                        .replace("$NAME", camera.getName()))
                                .setPositiveButton(getString(R.string.sensitivity_btn_yes),
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                // Sending happens only on Yes; the value fields
                                                // change only through handleSettingUpdated, either
                                                // at once or after success depending on
                                                // AppConfig.progressDialogEnabled.
                                                dialog.dismiss();
                                                // motion sensitivity command
                                                sendSettingCommand(15, newValue);
                                            }
                                        })
                                .setNegativeButton(getString(R.string.sensitivity_btn_no),
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                                // No puts the bar back at the step of the current
                                                // value, so the screen keeps showing what the camera
                                                // has.
                                                motionSeekBar.setProgress(
                                                        sensitivityToProgress(motionSensitivity));
                                            }
                                        })
                                .create();

                        // Not cancelable, so the dialog always ends in Yes or No and the bar is
                        // always either sent or reset.
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    break;
                }

                case R.id.alerts_sb_sound_controller:
                {
                    // Level mode gives 1..5; value mode gives progress * 20 / 100 + 80, so 0 gives
                    // 80, 75 gives 95 and 100 gives 100.
                    int newValue = progressToSoundSensitivity(progress);
                    // Compares against whichever field the current mode uses; sound changes are
                    // sent straight away with no confirmation dialog.
                    int curValue = soundSensitivityLevel > 0 ? soundSensitivityLevel : soundSensitivity;
                    if (newValue != curValue)
                    {
                        // sound sensitivity command
                        sendSettingCommand(29, newValue);
                    }
                    break;
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
        }
    };

    /**
     * Values saved before a setting is applied
     */
    private SettingsSnapshot savedSettings = new SettingsSnapshot(this);

    /**
     * Lifecycle
     */
    public MotionSensitivityFragment()
    {
        super();
    }

    public MotionSensitivityFragment(CameraActivity activity,
            android.support.v4.app.FragmentActivity fragmentManager)
    {
        // Hands the host activity and fragment holder to the base class; onCreateView still
        // replaces activity with getActivity().
        super(activity, fragmentManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments every field keeps its default and camera stays null.
        if (args != null)
        {
            if (!TextUtils.isEmpty(args.getString(
                    "com.loosafe17see.ali.SupportMotionSensitivityKey")))
            {
                // This copy changes the motion steps of this instance only. The motion default
                // read below comes from the copied table: 80 instead of 90.
                for (int i = 0; i < sensitivityValues.length; i++)
                {
                    // Replaces each step of this instance's table with the matching low-table
                    // entry.
                    sensitivityValues[i] = LOW_SENSITIVITY_VALUES[i];
                }
            }

            // Camera
            camera = CameraManager.getInstance()
                                  .getCameraInfo(
                                          args.getString(
                                                  "com.loosafe17see.ali.src"));

            // Sensitivity
            motionSensitivity = args.getInt("com.loosafe17see.ali.AlertsMotionSensitive",
                    sensitivityValues[2]); // value
            // Default -1 selects value mode; a positive level switches the motion converters to
            // level arithmetic.
            motionSensitivityLevel = args.getInt(
                    "com.loosafe17see.ali.AlertsMotionSensitivityLevel", -1); // level

            // The default of 50 is raised to 80 by the clamp below.
            soundSensitivity = args.getInt("com.loosafe17see.ali.AlertsSoundSensitive",
                                     50);
            soundSensitivityLevel = args.getInt(
                    "com.loosafe17see.ali.AlertsSoundSensitivityLevel", -1);

            // Keeps the value-mode slider arithmetic in initViews, which subtracts 80, from going
            // negative.
            if(soundSensitivity < 80)
                soundSensitivity = 80;

            // Features availability
            supportSoundSensitivity = args.getBoolean(
                    "com.loosafe17see.ali.SupportSoundSensitivity", false);
            // Defaults to false, which hides the motion section in initViews.
            supportMotionSensitivity = args.getBoolean(
                    "com.loosafe17see.ali.SupportMotionSensitivity", false);
            supportMotionRegions = args.getBoolean(
                    "com.loosafe17see.ali.SupportMotionRegions", false);
            // May be null; initViews checks it with TextUtils.isEmpty before parsing.
            keyMotionRegion = args.getString(
                    "com.loosafe17see.ali.SupportKeyMotionRegion");

            // Motion regions
            motionRegions = args.getParcelableArrayList(
                    "com.loosafe17see.ali.MotionRegionList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Refreshes activity from the host so that dialogs, DeviceUtils and the player controller
        // use the attached activity.
        activity = getActivity();

        rootView = inflater.inflate(R.layout.camera_setting_sensitive,
                null);

        // initViews must run first, because initRegionSelection uses motionRegionView, which
        // initViews looks up.
        initViews();
        initRegionSelection();

        return rootView;
    }

    @Override
    public void onPause()
    {
        // The preview is stopped on every pause and restarted by updateRegionPreview in onResume.
        stopVideoPreview();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Rebuilds the preview on each resume, since onPause stopped it.
        if (AppConfig.motionRegionEnabled && supportMotionRegions)
        {
            updateRegionPreview();
        }
        super.onResume();
        // Added on every resume but removed only in onDestroy, so status changes still reach the
        // controls while the fragment is paused.
        P2pManager.getInstance().addListener(eventListener);
    }

    @Override
    public void onDestroy()
    {
        P2pManager.getInstance().removeListener(eventListener);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        // Only logs the change; layout is left to the base class.
        Logger.debug("onConfigurationChanged",
                "sensitive fragment oreintation changed: "
                + config.orientation);

        super.onConfigurationChanged(config);
    }

    /**
     * Initialize all view controls
     */
    private void initViews()
    {
        // The title tap passes only the app flag, while onKeyDown also requires
        // supportMotionRegions.
        rootView.findViewById(R.id.sensitive_tv_title)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        handleBackPressed(AppConfig.motionRegionEnabled);
                    }
                });

        // Sensitivity settings
        motionSeekBar = ((DrawSeekBar) rootView.findViewById(
                R.id.alerts_sb_motion_controller));
        // The motion bar is positioned before its listener is attached, so the initial setProgress
        // sends nothing.
        motionSeekBar.setProgress(
                sensitivityToProgress(motionSensitivity));
        motionSeekBar.setOnSeekBarChangeListener(seekBarListener);
        if (!AppConfig.motionSensitivityEnabled
                || !supportMotionSensitivity)
        {
            rootView.findViewById(R.id.ll_motion_sentive)
                    .setVisibility(View.GONE);
        }
        soundSeekBar = ((DrawSeekBar) rootView.findViewById(
                R.id.alerts_sb_sound_controller));
        // Five sections match the five sound steps.
        soundSeekBar.setSection(5);
        if (soundSensitivityLevel > 0)
        {
            // Level mode: LEVEL_PERCENTS gives the position, e.g. level 2 gives 25.
            soundSeekBar.setProgress(
                    soundSensitivityToProgress(soundSensitivityLevel));
        }
        else 
        {
            // Value mode stretches 80..100 over the bar and snaps it; this needs a max above 80,
            // e.g. with max 100 a value of 90 gives 10 * 100 / 20 = 50.
            soundSeekBar.setProgress(
                    findNearestSection((soundSensitivity - 80) *soundSeekBar.getMax()/(soundSeekBar.getMax()-80),
                            soundSeekBar.getMax()));   
        }
        
        soundSeekBar.setOnSeekBarChangeListener(seekBarListener);
        if (!AppConfig.soundSensitivityEnabled
                || !supportSoundSensitivity)
        {
            rootView.findViewById(R.id.ll_sound_sentive)
                    .setVisibility(View.GONE);
        }

        // Enable the controls according to the camera state
        updateControlsEnabled(camera.isOnline());

        // Motion regions selection view
        SelectionImageView.OnSelectionChangedListener selectionListener = new SelectionImageView.OnSelectionChangedListener()
        {
            // Any selection change, whatever the count, makes the portrait title visible.
            @Override
            public void onSelectionChanged(int count)
            {
                rootView.findViewById(R.id.sensitive_tv_title)
                        .setVisibility(View.VISIBLE);
            }
        };

        motionRegionView = (SelectionImageView) rootView.findViewById(
                R.id.motionregion_select);
        motionRegionView.setSelectionChangedListener(selectionListener);
        // Clears only the portrait selection; the change reaches the camera through the back-press
        // path.
        rootView.findViewById(R.id.motionregion_detele)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        motionRegionView.clearSelection();
                    }
                });

        // The full-screen editor is offered only on tablets with the feature flag; elsewhere its
        // button is hidden.
        if (DeviceUtils.isTablet(activity) && AppConfig.fullScreenEnabled)
        {
            rootView.findViewById(R.id.motionregion_iv_full_screen)
                    .setOnClickListener(new View.OnClickListener()
                    {
                        // Copies the portrait selection into the landscape editor and then turns
                        // on the orientation listener through showProgress(true).
                        @Override
                        public void onClick(View v)
                        {
                            // switch to the landscape region editor
                            landscapeRegionView.setSelection(
                                    motionRegionView.getSelection());
                            showProgress(true);
                        }
                    });
        }
        else
        {
            rootView.findViewById(R.id.motionregion_iv_full_screen)
                    .setVisibility(View.GONE);
        }

        landscapeRegionView = (SelectionImageView) rootView.findViewById(
                R.id.sensitive_siv_select_land);
        landscapeRegionView.setSelectionChangedListener(selectionListener);
        landscapeRegionView.setShowEdgeLines(true);

        // Turns the orientation listener off again; the landscape selection is not copied back
        // here.
        rootView.findViewById(R.id.sensitive_iv_portrait)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showProgress(false);
                    }
                });

        // Also reshows the landscape title, which hideLandscapeTips may have hidden.
        rootView.findViewById(R.id.sensitive_tv_clear_all_land)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        rootView.findViewById(R.id.sensitive_tv_title_land)
                                .setVisibility(View.VISIBLE);
                        landscapeRegionView.clearSelection();
                    }
                });

        if (AppConfig.motionRegionEnabled && supportMotionRegions)
        {
            rootView.findViewById(R.id.delection_areas_controller)
                    .setVisibility(View.VISIBLE);

            // Parse the motion region grid: columns, rows and maximum selection
            if (!TextUtils.isEmpty(keyMotionRegion))
            {
                // Needs at least three fields; anything shorter, or a null result, leaves the grid
                // at its defaults.
                String[] parameters = MotionRegionParser.parseMotionRegion(
                        keyMotionRegion);
                if (parameters != null && parameters.length > 2)
                {
                    // A non-numeric field aborts the remaining setters: if only the third field
                    // fails, the initial selection is applied but the maximum is not.
                    try
                    {
                        motionRegionView.setInitialSelection(
                                Integer.parseInt(parameters[0]),
                                Integer.parseInt(parameters[1]));
                        motionRegionView.setMaxSelection(
                                Integer.parseInt(parameters[2]));
                    }
                    catch (NumberFormatException e)
                    {
                        Logger.debug(tag, String.format(
                                "Failed to parse motion region: %s",
                                keyMotionRegion));
                    }
                }
            }

            videoPlayer = (CLVideoPlayer) rootView.findViewById(
                    R.id.motion_region_clvp_video);
            playbackConfig = new VideoPlayerDataSource();
            playbackConfig.startPosition = 0.0F;
            // Renderer is set up once here; the data source is attached later by
            // startVideoPreview.
            videoPlayer.setupRenderView(false, 0);
            videoPlayer.setVideoPlayerController(
                    new PlayerController(activity)
                    {
                        @Override
                        protected void onVideoSizeChanged(int width, int height)
                        {
                            super.onVideoSizeChanged(width, height);

                            // Resizes only while the camera is offline, using the real frame size;
                            // online sizing comes from the configured video size in
                            // updateRegionPreview.
                            if (!camera.isOnline() && width > 0 && height > 0)
                            {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.findViewById(
                                                R.id.motionregion_rl_selection_area)
                                                                                                                                     .getLayoutParams();
                                // Tablets use the screen width minus the selection area's side
                                // margins, phones half the screen width.
                                int videoWidth;
                                if (DeviceUtils.isTablet(activity))
                                {
                                    videoWidth = DeviceUtils.getScreenWidth(
                                                     activity)
                                                 - params.leftMargin
                                                 - params.rightMargin;
                                }
                                else
                                {
                                    videoWidth = DeviceUtils.getScreenWidth(
                                                     activity) / 2;
                                }

                                ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
                                layoutParams.width = videoWidth;
                                // Keeps the frame's aspect ratio, e.g. a 1280x720 frame at width
                                // 540 gives 540 * 720 / 1280 = 303.
                                layoutParams.height = videoWidth * height
                                                      / width;
                                videoPlayer.setLayoutParams(layoutParams);
                            }
                        }
                    });
        }
    }

    /**
     * Initializes motion regions data
     */
    private void initRegionSelection()
    {
        // motionRegions is null when no arguments or list were supplied; the view receives it as
        // is.
        motionRegionView.setSelection(motionRegions);

        // Remember that the motion region dialog was shown
        PreferenceStore preferenceStore = PreferenceStore.getInstance(activity,
                "GeneralInfo");
        // Sets the flag once; later visits find it true and write nothing.
        if (!preferenceStore.getBoolean("ShowMotionDlg", false))
        {
            preferenceStore.putBoolean("ShowMotionDlg", true);
            preferenceStore.commit();
        }
    }

    /**
     * Sizes the player and fills the region view from the camera state: live preview when online,
     * the saved snapshot if one exists, otherwise a black background.
     */
    private void updateRegionPreview()
    {
        try
        {
            // Online: size from the configured video size, then start streaming.
            if (camera.isOnline())
            {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.findViewById(
                                R.id.motionregion_rl_selection_area)
                                                                                                                     .getLayoutParams();
                int videoWidth;
                if (DeviceUtils.isTablet(activity))
                {
                    videoWidth = DeviceUtils.getScreenWidth(activity)
                                 - params.leftMargin - params.rightMargin;
                }
                else
                {
                    videoWidth = DeviceUtils.getScreenWidth(activity) / 2;
                }
                int[] defaultSize = AppConfig.FeatureFlags.getVideoSize();
                ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();
                lp.width = videoWidth;
                // Height follows the configured aspect ratio, e.g. 1920x1080 at width 540 gives
                // 540 * 1080 / 1920 = 303.
                lp.height = videoWidth * defaultSize[1] / defaultSize[0];
                videoPlayer.setLayoutParams(lp);

                // Show video
                startVideoPreview();
            }

            String snapshotPath = DeviceUtils.getSnapshotPath(activity,
                    camera.getSrcId());
            File snapshotFile = new File(snapshotPath);
            // A snapshot, when present, becomes the backdrop of the region grid in both online and
            // offline states.
            if (snapshotFile.exists())
            {
                Uri uri = Uri.fromFile(snapshotFile);
                motionRegionView.setImageURI(uri);

                // Offline: the player is sized from the snapshot's own dimensions instead of the
                // configured size.
                if (!camera.isOnline())
                {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.findViewById(
                                    R.id.motionregion_rl_selection_area)
                                                                                                                         .getLayoutParams();
                    int videoWidth;
                    if (DeviceUtils.isTablet(activity))
                    {
                        videoWidth = DeviceUtils.getScreenWidth(activity)
                                     - params.leftMargin - params.rightMargin;
                    }
                    else
                    {
                        videoWidth = DeviceUtils.getScreenWidth(activity) / 2;
                    }
                    int[] defaultSize = BitmapUtils.getImageSize(
                            snapshotFile.getAbsolutePath());
                    // Falls back to the configured size when the image dimensions cannot be read,
                    // which also avoids dividing by zero below.
                    if (defaultSize[0] <= 0 || defaultSize[1] <= 0)
                    {
                        defaultSize = AppConfig.FeatureFlags.getVideoSize();
                    }
                    ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();
                    lp.width = videoWidth;
                    lp.height = videoWidth * defaultSize[1] / defaultSize[0];
                    videoPlayer.setLayoutParams(lp);
                }
            }
            else
            {
                // No snapshot: a black grid, with the player still sized from the configured video
                // size.
                motionRegionView.setBackgroundColor(Color.BLACK);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.findViewById(
                                R.id.motionregion_rl_selection_area)
                                                                                                                     .getLayoutParams();
                int videoWidth;
                if (DeviceUtils.isTablet(activity))
                {
                    videoWidth = DeviceUtils.getScreenWidth(activity)
                                 - params.leftMargin - params.rightMargin;
                }
                else
                {
                    videoWidth = DeviceUtils.getScreenWidth(activity) / 2;
                }
                int[] defaultSize = AppConfig.FeatureFlags.getVideoSize();
                ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();
                lp.width = videoWidth;
                lp.height = videoWidth * defaultSize[1] / defaultSize[0];
                videoPlayer.setLayoutParams(lp);
            }
        }
        catch (OutOfMemoryError e)
        {
            // An OutOfMemoryError anywhere in the block is printed and the remaining sizing steps
            // are skipped; the screen stays open.
            e.printStackTrace();
        }
    }

    /**
     * Applies a command result to the matching field after keeping the old value in savedSettings;
     * only cmd and result are read.
     */
    private void handleSettingUpdated(int deviceCmd, int cmd, Object result)
    {
        if (cmd == 15) // motion sensitivity
        {
            // The mode follows the sign of the current level, e.g. level 3 and a result of 4 leave
            // 3 saved and 4 current.
            if (motionSensitivityLevel > 0)
            {
                savedSettings.motionSensitivityLevel = motionSensitivityLevel;
                motionSensitivityLevel = (Integer) result;
            }
            else
            {
                savedSettings.motionSensitivity = motionSensitivity;
                motionSensitivity = (Integer) result;
            }
        }
        else if (cmd == 29) // sound sensitivity
        {
            if (soundSensitivityLevel > 0)
            {
                savedSettings.soundSensitivityLevel = soundSensitivityLevel;
                soundSensitivityLevel = (Integer) result;
            }
            else
            {
                savedSettings.soundSensitivity = soundSensitivity;
                soundSensitivity = (Integer) result;
            }
        }
        else
        {
            // Any other command, such as the region command 56, ends the screen by reporting the
            // edited selection.
            sendResultToCallback(true);
        }
    }

    /**
     * Reverses handleSettingUpdated for commands 15 and 29 only; levels stay in 1..5, so the same
     * sign test picks the same field as when the value was saved.
     */
    private void restoreSavedValue(int command)
    {
        if (command == 15) // motion sensitivity
        {
            if (motionSensitivityLevel > 0)
            {
                motionSensitivityLevel = savedSettings.motionSensitivityLevel;
            }
            else
            {
                motionSensitivity = savedSettings.motionSensitivity;
            }
        }
        else if (command == 29) // sound sensitivity
        {
            if (soundSensitivityLevel > 0)
            {
                soundSensitivityLevel = savedSettings.soundSensitivityLevel;
            }
            else
            {
                soundSensitivity = savedSettings.soundSensitivity;
            }
        }
    }

    /**
     * Sends a setting command to the camera
     */
    private void sendSettingCommand(final int command, final Object result)
    {
        // The application context is captured for saving the camera record in the async callback.
        final Context appContext = activity.getApplicationContext();

        // With the progress dialog the fields change only after success; without it they change at
        // once and restoreSavedValue undoes them on failure.
        if (AppConfig.progressDialogEnabled)
        {
            showProgressDialog();
        }
        else
        {
            handleSettingUpdated(1793, command,
                    result);
        }

        if (AppConfig.purchaseEnabled)
        {
            // The purchase path sends through PurchaseManager with the same 1793 code and command.
            PurchaseManager.sendRequest(camera.getSrcId(),
                    1793, command, result,
                    new PurchaseCallback()
                    {
                        @Override
                        public void onSuccess(Collection<PrivarexProduct> products)
                        {
                            Logger.debug(tag, "Sent setting cmd " + command + " successfully");

                            // Update camera information
                            camera.updateSettingCode(command, result);
                            // Success updates and persists the camera record on this path.
                            camera.saveToPreference(appContext);

                            hideProgressDialog();
                            if (AppConfig.progressDialogEnabled)
                            {
                                handleSettingUpdated(1793, command, result);
                            }
                        }

                        @Override
                        public void onFailure(int reason, boolean hasPurchasedItem)
                        {
                            Logger.debug(tag, "Failed to send setting cmd " + command);
                            hideProgressDialog();
                            // Roll back only when the change was applied before sending.
                            if (!AppConfig.progressDialogEnabled)
                            {
                                restoreSavedValue(command);
                            }

                            // Failure dialogs appear only when hasPurchasedItem is false.
                            if (!hasPurchasedItem)
                            {
                                // A region failure gets a dialog with a retry button; other
                                // commands get a plain notice.
                                if (command == 56)
                                {
                                    showRegionFailedDialog();
                                }
                                else
                                {
                                    showOperationFailedDialog();
                                }
                            }
                        }
                    });
        }
        else
        {
            // Build command request, motion regions are sent as a list
            SettingsRequest commandRequest = (command == 56)?
                         (new SettingsRequest(1793, command, (List) result))
                         :(new SettingsRequest(1793, command, result));

            // Send command request
            new XmppCommandTask(camera, commandRequest, new XmppCommandCallback()
            {
                // Unlike the purchase path, success here does not update or save the camera
                // record.
                @Override
                public void onSent(boolean success)
                {
                    if (success)
                    {
                        Logger.debug(tag,
                                "Sent setting cmd " + command
                                        + " successfully");

                        hideProgressDialog();
                        if (AppConfig.progressDialogEnabled)
                        {
                            handleSettingUpdated(
                                    1793,
                                    command, result);
                        }
                    }
                    else
                    {
                        Logger.debug(tag,
                                "Failed to send setting cmd "
                                        + command);
                        hideProgressDialog();
                        if (!AppConfig.progressDialogEnabled)
                        {
                            // Same rollback rule as the purchase path.
                            restoreSavedValue(command);
                        }

                        if (command == 56)
                        {
                            showRegionFailedDialog();
                        }
                        else
                        {
                            showOperationFailedDialog();
                        }
                    }
                }
            }).execute();
        }
    }

    /**
     * The bars are usable when the camera is online and ready, or at any time when it supports
     * offline configuration.
     */
    private void updateControlsEnabled(boolean cameraOnline)
    {
        boolean offlineConfig = camera.isSupportOfflineConfig();
        boolean enableControl = true;
        if (!(cameraOnline && camera.isDeviceReady())
            && !offlineConfig)
        {
            enableControl = false;
        }

        // Both bars share one state even when one of their sections is hidden.
        setControlEnabled(motionSeekBar, enableControl);
        setControlEnabled(soundSeekBar, enableControl);
    }

    /**
     * Three visual states: enabled, enabled but selected as the offline-selectable look, or
     * disabled.
     */
    private void setControlEnabled(View control, boolean enabled)
    {
        if (enabled)
        {
            control.setEnabled(true);
            control.setSelected(false);
        }
        else
        {
            // Offline bars stay touchable, marked by the selected state, unless the camera
            // requires a forced update.
            if (AppConfig.selectableWhenOffline && !camera.isForceUpdate())
            {
                control.setEnabled(true);
                control.setSelected(true);
            }
            else
            {
                control.setEnabled(false);
                control.setSelected(false);
            }
        }
    }

    /**
     * Dismisses any dialog held in the dialog field before replacing it, so this field holds at
     * most one failure dialog.
     */
    final void showOperationFailedDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }

        dialog = CompatUtils.createDialogBuilder(activity)
                            .setTitle(
                                    getResources().getString(
                                            R.string.common_hmm))
                            .setMessage(
                                    R.string.setting_operation_failed)
                            .setPositiveButton(
                                    getResources().getString(
                                            R.string.setting_face_got_it),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    }).create();

        // Cancelable, unlike the region failure dialog, because it offers no choice.
        dialog.setCancelable(true);

        dialog.show();
    }

    /**
     * Uses a local dialog, so it is not tracked by the dialog field and is not dismissed when a
     * failure dialog appears.
     */
    private void showAtLeastOneRegionDialog()
    {
        AlertDialog dialog = CompatUtils.createDialogBuilder(activity)
                .setTitle(
                        getResources()
                                .getString(
                                        R.string.sensitivity_detect_area_not_so_fast))
                .setMessage(
                        R.string.sensitivity_at_least_one_region_ed)
                .setPositiveButton(
                        getResources().getString(
                                R.string.setting_face_got_it),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which)
                            {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Turns the orientation listener on or off, creating it on the first call either way so
     * handleBackPressed can test its state afterwards.
     */
    private void showProgress(boolean enable)
    {
        if (enable)
        {
            if (orientationListener == null)
            {
                orientationListener = new OrientationListener(activity);
            }
            orientationListener.setEnabled(true);
        }
        else
        {
            if (orientationListener == null)
            {
                orientationListener = new OrientationListener(activity);
            }
            orientationListener.setEnabled(false);
        }
    }

    /**
     * Scales each adjacent pair of DrawSeekBar section fractions by maxValue and returns whichever
     * end is nearer; ties go to the upper end because the test is strict, and progress outside
     * every pair returns 0. For example, if a pair scales to 25 and 50, progress 37 gives 25 and
     * 38 gives 50.
     */
    private int findNearestSectionValue(int progress, int maxValue)
    {
        int adjustProgress = 0;
        double[] sectionPercents = DrawSeekBar.SECTION_PERCENTS;
        for (int i = 0; i < sectionPercents.length - 1; i++)
        {
            // The cast truncates, so section positions round down for maxValue values that do not
            // divide evenly.
            int previousProgress = (int) (sectionPercents[i] * maxValue);
            int nextProgress = (int) (sectionPercents[i + 1] * maxValue);
            if (progress >= previousProgress && progress <= nextProgress)
            {
                adjustProgress = Math.abs(progress - previousProgress)
                                 < Math.abs(progress - nextProgress)
                                         ? previousProgress
                                         : nextProgress;
                break;
            }
        }

        return adjustProgress;
    }

    /**
     * Same snapping rule as findNearestSectionValue; used to place the sound bar when the views
     * are built.
     */
    final int findNearestSection(int progress, int maxValue)
    {
        int adjustProgress = 0;
        double[] sectionPercents = DrawSeekBar.SECTION_PERCENTS;
        for (int i = 0; i < sectionPercents.length - 1; i++)
        {
            int previousProgress = (int) (sectionPercents[i] * maxValue);
            int nextProgress = (int) (sectionPercents[i + 1] * maxValue);
            if (progress >= previousProgress && progress <= nextProgress)
            {
                adjustProgress = Math.abs(progress - previousProgress)
                                 < Math.abs(progress - nextProgress)
                                         ? previousProgress
                                         : nextProgress;
                break;
            }
        }

        return adjustProgress;
    }

    /**
     * Convert the motion detection sensivity valued to control progress value, which is from 0 to 100
     */
    private int sensitivityToProgress(int sensitivity)
    {
        // Value mode finds the bracketing pair and returns the nearer step, with ties going lower,
        // e.g. 87 with the default table lies between 85 and 90 with deltas 2 and 3, giving 25.
        if (motionSensitivityLevel <= 0) // using value
        {
            for (int i = 0; i < sensitivityValues.length - 1; i++)
            {
                if (sensitivity >= sensitivityValues[i]
                    && sensitivity <= sensitivityValues[i + 1])
                {
                    // find the nearest value
                    int delta1 = Math.abs(sensitivityValues[i] - sensitivity);
                    int delta2 = Math.abs(sensitivityValues[i + 1]
                                          - sensitivity);
                    if (delta1 <= delta2)
                        return LEVEL_PERCENTS[i];
                    else
                        return LEVEL_PERCENTS[i + 1];
                }
            }

            // Values outside the table, e.g. 70 with the default table, show the middle step.
            return LEVEL_PERCENTS[2];
        }
        else // using level
        {
            // Level mode ignores the argument; the level must be 1..5, otherwise the array index
            // is out of range.
            return LEVEL_PERCENTS[motionSensitivityLevel - 1];
        }
    }

    /**
     * Convert the progress to motion detection sensitivity level
     */
    private int progressToSensitivity(int progress)
    {
        // Level mode: 0..100 maps to 1..5, e.g. 60 gives 60 / 25 + 1 = 3.
        if (motionSensitivityLevel > 0)
            return progress / 25 + 1;
        else if (progress == 0)
            return sensitivityValues[0];
        else if (progress == 25)
            return sensitivityValues[1];
        else if (progress == 50)
            return sensitivityValues[2];
        else if (progress == 75)
            return sensitivityValues[3];
        else if (progress == 100)
            return sensitivityValues[4];
        else
            return sensitivityValues[2];
    }

    /*
     * Convert progress to audio sensitivity value
     */
    private int progressToSoundSensitivity(int progress)
    {
        // Mirrors the sound-bar arithmetic in onStopTrackingTouch; level mode gives 1..5, value
        // mode gives 80..100.
        return soundSensitivityLevel > 0 ? (progress / 25 + 1) : (progress*20/100 + 80);
    }

    /**
     * Convert the audio sensitivity level to control progress value, which is from 0 to 100
     */
    private int soundSensitivityToProgress(int progress)
    {
        // Value mode returns the argument unchanged; initViews calls this only in level mode.
        return soundSensitivityLevel > 0 ? LEVEL_PERCENTS[soundSensitivityLevel - 1] : progress;
    }

    @Override
    protected void showProgressDialog()
    {
        // The shared loading dialog replaces the base class's progress dialog; hideProgressDialog
        // closes it.
        DeviceUtils.showLoadingDialog(activity);
    }

    @Override
    protected void hideProgressDialog()
    {
        DeviceUtils.hideLoadingDialog();
    }

    /**
     * Shows the landscape tips and title, sliding them in when duration is positive; message 6
     * marks a slide in progress, so a repeated call during it only sets visibility.
     */
    final void showLandscapeTips(int duration)
    {
        View titleView = rootView.findViewById(R.id.sensitive_tv_title_land);
        View tipsView = rootView.findViewById(
                R.id.sensitive_ll_motion_region_tips);

        tipsView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        if (duration > 0 && !handler.hasMessages(6))
        {
            // Starts the tips offset downward by their own height and slides them up into place.
            TranslateAnimation translateAnim = new TranslateAnimation(0.0F, 0.0F,
                    tipsView.getHeight(), 0.0F);
            translateAnim.setDuration(duration);
            translateAnim.setInterpolator(new DecelerateInterpolator());

            // The title slides down from above by its own height.
            TranslateAnimation translateAnim2 = new TranslateAnimation(0.0F, 0.0F,
                    -titleView.getHeight(), 0.0F);
            translateAnim2.setDuration(duration);
            translateAnim2.setInterpolator(new DecelerateInterpolator());

            tipsView.startAnimation(translateAnim);
            titleView.startAnimation(translateAnim2);

            handler.sendEmptyMessageDelayed(6, duration);
        }
    }

    /**
     * Hides the tips only when they are visible and no hide (message 5) is pending; otherwise it
     * schedules the tips to come back.
     */
    final void hideLandscapeTips(int duration)
    {
        final View titleView = rootView.findViewById(R.id.sensitive_tv_title_land);
        final View tipsView = rootView.findViewById(
                R.id.sensitive_ll_motion_region_tips);

        if (tipsView.getVisibility() == View.VISIBLE && !handler.hasMessages(5))
        {
            if (duration > 0)
            {
                // Slides the tips down by their height and sets them to GONE when the animation
                // ends.
                TranslateAnimation onAnimationEnd = new TranslateAnimation(0.0F, 0.0F, 0.0F, tipsView.getHeight());
                onAnimationEnd.setDuration(duration);
                onAnimationEnd.setInterpolator(new DecelerateInterpolator());
                onAnimationEnd.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public  void onAnimationStart(Animation animation) { }
                    @Override
                    public  void onAnimationRepeat(Animation animation) { }
                    @Override
                    public  void onAnimationEnd(Animation animation)
                    {
                        tipsView.setVisibility(View.GONE);
                    }
                });

                TranslateAnimation onAnimationEnd2 = new TranslateAnimation(0.0F, 0.0F, 0.0F, -titleView.getHeight());
                onAnimationEnd2.setDuration(duration);
                onAnimationEnd2.setInterpolator(new DecelerateInterpolator());
                onAnimationEnd2.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation) { }
                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        titleView.setVisibility(View.GONE);
                    }
                });
                titleView.startAnimation(onAnimationEnd2);

                tipsView.startAnimation(onAnimationEnd);

                // Message 5 marks the hide as running until the animation duration has passed.
                handler.sendEmptyMessageDelayed(5, duration);
            }
            else
            {
                // A non-positive duration hides both views at once with no marker.
                tipsView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }
        }
        else
        {
            // Removes any pending reshow first so only one is queued, then reshows after three
            // seconds.
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 3000L);
        }
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always reported as handled; other keys go to the base class.
        boolean processed = true;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                handleBackPressed(supportMotionRegions
                                  && AppConfig.motionRegionEnabled);
                break;

            default:
                processed = super.onKeyDown(keyCode, event);
                break;
        }

        return processed;
    }

    /**
     * Applied in order: leave full-screen editing; otherwise, when regions apply and were changed
     * or are empty but required, validate or send them; otherwise close without syncing.
     */
    private void handleBackPressed(boolean hasRegion)
    {
        // leave the landscape editing first
        if (orientationListener != null && orientationListener.isEnabled())
        {
            orientationListener.setEnabled(false);
        }
        // pressed back button in portrait view
        else if (hasRegion && (motionRegionView.isModified() 
                || (motionRegionView.getSelectionSize() == 0 && motionRegionView.isSelectionRequired())))
        {
            // check for required selection
            if (motionRegionView.getSelectionSize() == 0 && motionRegionView.isSelectionRequired())
            {
                // An empty required selection blocks leaving until at least one region is chosen.
                showAtLeastOneRegionDialog();
            }
            else
            {
                confirmMotionRegions();
            }
        }
        else
        {
            // Closing without syncing returns the original region selection.
            sendResultToCallback(false);
        }
    }

    /**
     * Stores the edited selection and sends it as command 56; success reaches the last branch of
     * handleSettingUpdated, which closes the screen with the edited regions.
     */
    final void confirmMotionRegions()
    {
        motionRegions = motionRegionView.getSelection();
        // motion regions command
        sendSettingCommand(56, motionRegions);
    }

    /**
     * Stops the preview and returns all four sensitivity numbers under the same keys onCreate
     * reads, so the caller can pass them back unchanged.
     */
    private void sendResultToCallback(boolean synchronize)
    {
        stopVideoPreview();
        
        Bundle data = new Bundle();
        data.putInt("com.loosafe17see.ali.AlertsMotionSensitive", motionSensitivity);
        data.putInt("com.loosafe17see.ali.AlertsMotionSensitivityLevel", motionSensitivityLevel);
        data.putInt("com.loosafe17see.ali.AlertsSoundSensitive", soundSensitivity);
        data.putInt("com.loosafe17see.ali.AlertsSoundSensitivityLevel", soundSensitivityLevel);
        // The region list is included only when the region editor is active; synchronize picks the
        // edited selection over the original one.
        if (AppConfig.motionRegionEnabled && supportMotionRegions)
        {
            data.putParcelableArrayList(
                    "com.loosafe17see.ali.MotionRegionList",
                    synchronize ? motionRegionView.getSelection() : motionRegionView.getOriginalSelection());
        }
        // With no callback the Bundle is dropped.
        if (callback != null) 
        {
            callback.onResult(data);
        }
    }

    /**
     * Offers a retry, which resends the current selection, or No, which closes with the original
     * selection.
     */
    final void showRegionFailedDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }

        dialog = CompatUtils.createDialogBuilder(activity)
                            .setTitle(
                                    getResources().getString(
                                            R.string.common_uh_oh))
                            .setMessage(getString(R.string.sensitivity_motion_region_failed_ed))
                            .setPositiveButton(
                                    getString(R.string.common_try_again),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which)
                                        {
                                            dialog.dismiss();
                                            confirmMotionRegions();
                                        }
                                    })
                            .setNegativeButton(
                                    getString(R.string.sensitivity_btn_no),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which)
                                        {
                                            dialog.dismiss();
                                            sendResultToCallback(false);
                                        }
                                    }).create();

        // Not cancelable, so the user must pick retry or leave.
        dialog.setCancelable(false);

        dialog.show();
    }

    private void startVideoPreview()
    {
        // Needs the region branch of initViews to have created playbackConfig and videoPlayer;
        // updateRegionPreview calls this only while the camera is online.
        playbackConfig.playUrl = playbackConfig.getPlayUrl(activity,
                camera, false, null);
        videoPlayer.setDataSourceAsync(playbackConfig);
        videoPlayer.start();
    }

    private void stopVideoPreview()
    {
        // Both checks are needed because the player and its config exist only when the region
        // editor is active.
        if(playbackConfig != null)
            playbackConfig.releaseRelay();
        if (videoPlayer != null)
        {
            // Mutes the player before stopping it.
            videoPlayer.setVolume(0);
            videoPlayer.stop();
        }
    }
}
