package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.ICloudEventCallback;
import com.arcsoft.closeli.cloud.ThumbnailDownloadTask;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.snapshot.OnSnapshotTakenListener;
import com.arcsoft.closeli.m.SnapshotManager;
import com.arcsoft.closeli.ui.FavoritePtzView;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PermissionUtils;
import com.arcsoft.closeli.utils.PtzUtils;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.utils.TimelineUtils;
import com.arcsoft.closeli.widget.PlayerWidget;
import com.arcsoft.closeli.widget.drawerview.DrawerView;
import com.loosafe17see.ali.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Drives the player's overlay UI: center controls, PTZ panel, event thumbnails, snapshots and file
 * actions. It also receives cloud events as an ICloudEventCallback.
 */
public class MediaPlayerController implements ICloudEventCallback {
    TextView timeText;
    ImageView leftArrow;
    ImageView faceEventIcon;
    ImageView bottomIcon;
    private ImageButton frButton;
    private ImageButton optionButton;
    ImageButton expandButton;
    private TextView audioTalkMsgText;
    FavoritePtzView dialogHelper;
    ViewPager pager;
    private View controlsView;
    private View cruiseView;
    private ImageButton ptzLeftButton;
    private ImageButton managerPrevButton;
    private ImageButton managerNextButton;
    private ImageButton managerDeleteButton;
    View thumbnailView;
    private View controlView;
    VideoPlayerView controller;
    ImageButton backgroundButton;
    private ImageView indicatorImage;
    private DrawerView bottomDrawerView;
    String snapshotPath;
    Handler handler;
    private RelativeLayout rootLayout;
    private View actionBarLayout;
    private LinearLayout bottomBar3;
    private ViewGroup actionBar;
    ToggleButton modeToggle;
    private ToggleButton audioToggle;
    final int[] screenSize = AppConfig.FeatureFlags.getVideoAspectRatio();
    public boolean isLandscape = false;
    boolean supportPtzControl = true;
    private boolean isReturnFromChoose = false;
    boolean revolveActive = false;

    /**
     * The anonymous Handler holds a reference to this controller. Pending delayed messages, such
     * as the 10 s auto-hide, keep it alive until they fire or are removed.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 39:
                // the center controls hide themselves after a while
                hideCenterUI();
                break;
            // Thumbnail timeout. It shows the same no-data state as a failed download, but without
            // the warning icon or analytics.
            case 25:
                // loading the thumbnail took too long
                View v = thumbnailView.findViewById(R.id.thumbnail_loading);
                v.clearAnimation();
                thumbnailView.findViewById(R.id.thumbnail_loading).setVisibility(View.GONE);
                ((ImageView) thumbnailView.findViewById(R.id.image)).setImageResource(R.color.clr_text_grey_2);
                thumbnailView.findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
                thumbnailView.findViewById(R.id.icon_play).setVisibility(View.GONE);
                thumbnailView.setClickable(false);
                break;
            default:
                break;
            }
        }
    };

    Activity activity;
    CameraDevice cameraInfo;
    PlayerHelper playerHelper;
    private PlayerWidget playerWidget;
    final View rootView;
    DisplayMetrics displayMetrics;

    // x and y are relative to rootLayout
    public boolean isInsideButton(int relativeX, int relativeY) {
        int[] location = new int[2];
        int[] locationLayout = new int[2];

        rootLayout.getLocationOnScreen(locationLayout);

        if (backgroundButton != null) {
            backgroundButton.getLocationOnScreen(location);

            // The touch is converted to screen coordinates by adding rootLayout's screen offset.
            // Edges count as inside, and a hidden button counts as outside. For example, with
            // rootLayout at (0,100), a touch at (50,20) becomes (50,120), which is inside a 30x30
            // button at (40,110).
            return !(locationLayout[0] + relativeX < location[0])
                    && !(locationLayout[0] + relativeX > location[0] + backgroundButton.getWidth())
                    && !(locationLayout[1] + relativeY < location[1])
                    && !(locationLayout[1] + relativeY > location[1] + backgroundButton.getHeight())
                    && backgroundButton.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    // x and y are relative to rootLayout
    public boolean isInsideDrawer(int relativeX, int relativeY) {
        int[] location = new int[2];
        int[] locationLayout = new int[2];

        rootLayout.getLocationOnScreen(locationLayout);

        if (bottomDrawerView != null) {
            bottomDrawerView.getLocationOnScreen(location);

            return !(locationLayout[0] + relativeX < location[0])
                    && !(locationLayout[0] + relativeX > location[0] + bottomDrawerView.getWidth())
                    && !(locationLayout[1] + relativeY < location[1])
                    && !(locationLayout[1] + relativeY > location[1] + bottomDrawerView.getHeight())
                    && bottomDrawerView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public void resetRevolve(boolean isReset) {
        // Only a false argument resets the revolve icon and flag. Passing true leaves both
        // untouched.
        if (backgroundButton != null && !isReset) {
            backgroundButton.setBackgroundResource(R.drawable.add_revolve_n);
            revolveActive = false;
        }
    }

    public boolean isRevolveActive() {
        return revolveActive;
    }

    private void bindHighlightsClick(final Context context, final CameraDevice holder) {
        // When highlights are disabled in config, the entry stays in its layout state and gets no
        // click handler.
        if (AppConfig.showHighlights) {
            View v = rootView.findViewById(R.id.player1bar_highlights);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored for virtual or offline cameras, so the highlights screen
                    // only opens for an online real device.
                    if (holder.isVirtualCamera() || !holder.isOnline()) {
                        return;
                    }

                    FavoriteDownActivity.show(context, holder);
                }
            });
        }
    }

    public boolean isSupported() {
        // PTZ needs three things at once: the app-level switch, a PTZ feature on the camera, and
        // live mode.
        return AppConfig.supportPtz && PtzUtils.hasPtz(cameraInfo.getPtzFeature())
                && isLiveMode();
    }

    final boolean canShowControls() {
        return isNotLiveMode() && supportPtzControl;
    }

    private boolean shouldShowPtzTips() {
        return !AppConfig.disablePtzTips && !isNotLiveMode() && !isNotLiveMode()
                && supportPtzControl;
    }

    private boolean isNotLiveMode() {
        return !isLocalPlayback();
    }

    void showCenterUI(boolean showAni) {
        Logger.debug("MediaPlayerController", "3018---showCenterUI");
        uiHandler.removeMessages(39);
        // Every call restarts the 10 s auto-hide timer (message 39), so repeated shows keep the
        // center controls up.
        uiHandler.sendEmptyMessageDelayed(39, 10000L);

        View v = findView(R.id.player1bar_bottom_rl_center);
        // The animation only plays when the view was hidden. A call while it is visible just
        // extends the timer.
        if (v.getVisibility() != View.VISIBLE) {
            v.clearAnimation();
            v.setVisibility(View.VISIBLE);
            if (showAni) {
                Animation a = AnimationUtils.loadAnimation(activity,
                        R.anim.fade_in);
                v.startAnimation(a);
            }
        }
    }

    boolean isCenterUIVisible() {
        return findView(R.id.player1bar_bottom_rl_center).getVisibility() == View.VISIBLE;
    }

    void hideCenterUI() {
        final View v = findView(R.id.player1bar_bottom_rl_center);
        if (v.getVisibility() == View.VISIBLE) {
            Animation a = AnimationUtils.loadAnimation(activity,
                    R.anim.fade_out);
            // The view stays visible while it fades out. The listener sets it GONE only when the
            // animation ends, so isCenterUIVisible still reports true during the fade.
            v.setVisibility(View.VISIBLE);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                }
            });
            v.startAnimation(a);
        }
    }

    private void bindEventItem(final TimelineItem item, final long time) {
        final String date = item.getDisplayName();
        final String eventKey = TimelineUtils.getEventKey(item.getEventInfo());
        final String sectionKey = TimelineUtils.getSectionKey(item.getSectionInfo());

        final ThumbnailDownloadTask.DownloadListener listener = new ThumbnailDownloadTask.DownloadListener() {
            @Override
            public void downloadSuccess(File file, boolean isNetwork) {
                thumbnailView.findViewById(R.id.thumbnail_loading).setVisibility(View.GONE);
                ((ImageView) thumbnailView.findViewById(R.id.image)).setImageDrawable(Drawable.createFromPath(file
                        .getAbsolutePath()));
                thumbnailView.setContentDescription(date);
                // Only a freshly downloaded thumbnail makes the view clickable with a play icon. A
                // cached file is shown without them.
                if (isNetwork) {
                    thumbnailView.findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                    thumbnailView.setClickable(true);
                } else {
                    thumbnailView.findViewById(R.id.icon_play).setVisibility(View.GONE);
                    thumbnailView.setClickable(false);
                }
            }

            @Override
            public void downloadFailed(File file) {
                thumbnailView.findViewById(R.id.thumbnail_loading).setVisibility(View.GONE);
                ((ImageView) thumbnailView.findViewById(R.id.image)).setImageResource(R.color.clr_text_grey_2);
                thumbnailView.findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
                thumbnailView.findViewById(R.id.icon_play).setVisibility(View.GONE);
                thumbnailView.setClickable(false);
                View v = thumbnailView.findViewById(R.id.icon_warning);
                v.setVisibility(View.VISIBLE);
                // The item time is stored on the warning icon so whoever handles its click knows
                // which thumbnail failed.
                v.setTag(time);
                if (item.isEvent()) {
                    // Step1 is tracked when the download starts and Step2 only on failure, keyed
                    // by event or section id.
                    Analytics.track(CameraAction.GetEventThumbnail, SetupStep.Step2, "EventId=" + eventKey);
                } else {
                    Analytics.track(CameraAction.GetSectionThumbnail, SetupStep.Step2, "SectionId=" + sectionKey);
                }
            }
        };

        ThumbnailDownloadTask task = null;
        ((ImageView) thumbnailView.findViewById(R.id.image)).setImageBitmap(null);
        ((TextView) thumbnailView.findViewById(R.id.date)).setText(TimeFormatter.formatDate(activity, time));
        ((TextView) thumbnailView.findViewById(R.id.time)).setText(TimeFormatter.formatTime(activity, time));
        if (item.isEvent()) {
            // szType "1", "2" and "3" select the motion, sound and face marker. Any other value
            // hides all three.
            thumbnailView.findViewById(R.id.record_mode_motion)
                    .setVisibility("1".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
            thumbnailView.findViewById(R.id.record_mode_sound)
                    .setVisibility("2".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
            thumbnailView.findViewById(R.id.record_mode_face)
                    .setVisibility("3".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
            // Only events with lStatus 4 use the event thumbnail URL. Other events fall back to
            // the section thumbnail, or to the no-data state when they have no section.
            if (item.getEventInfo().lStatus == 4) {
                task = new ThumbnailDownloadTask(activity, TimelineUtils.getEventKey(item.getEventInfo()),
                        CloudManager.getEventThumbnailUrl(item.getDeviceId(), item.getEventInfo(), cameraInfo),
                                listener);
            } else {
                if (item.getSectionInfo() != null) {
                    task = new ThumbnailDownloadTask(activity, TimelineUtils.getSectionKey(item.getSectionInfo()),
                            CloudManager.getSectionThumbnailUrl(item.getDeviceId(), time, cameraInfo.getSrcId(),
                                    cameraInfo), listener);
                } else {
                    ((ImageView) thumbnailView.findViewById(R.id.image)).setImageResource(R.color.clr_text_grey_2);
                    thumbnailView.setClickable(false);
                    thumbnailView.findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
                    thumbnailView.findViewById(R.id.icon_play).setVisibility(View.GONE);
                }
            }
        } else {
            thumbnailView.findViewById(R.id.record_mode_motion).setVisibility(View.GONE);
            thumbnailView.findViewById(R.id.record_mode_sound).setVisibility(View.GONE);
            thumbnailView.findViewById(R.id.record_mode_face).setVisibility(View.GONE);
            task = new ThumbnailDownloadTask(activity, TimelineUtils.getSectionKey(item.getSectionInfo()),
                    CloudManager.getSectionThumbnailUrl(item.getDeviceId(), time, cameraInfo.getSrcId(), cameraInfo),
                            listener);
        }
        // When no task was created, the no-data state set above stays and no spinner or analytics
        // start event is produced.
        if (task != null) {
            // Cancels any pending timeout message left from a previously bound item so it cannot
            // blank this thumbnail after its own download starts.
            if (uiHandler.hasMessages(25)) {
                uiHandler.removeMessages(25);
            }
            thumbnailView.findViewById(R.id.thumbnail_loading).setVisibility(View.VISIBLE);
            thumbnailView.findViewById(R.id.icon_play).setVisibility(View.GONE);
            task.execute();
            if (item.isEvent()) {
                Analytics.track(CameraAction.GetEventThumbnail, SetupStep.Step1, "EventId="
                        + TimelineUtils.getEventKey(item.getEventInfo()));
            } else {
                Analytics.track(CameraAction.GetSectionThumbnail, SetupStep.Step1, "SectionId="
                        + TimelineUtils.getSectionKey(item.getSectionInfo()));
            }
        }
    }

    final void takeSnapshot() {
        IPCamApplication.getTracker().trackEvent("1_Video_Snapshot");
        if (PermissionUtils.checkPermissions(activity, PermissionUtils.STORAGE_PERMISSIONS)) {
            // Local playback saves synchronously through the player. snapshotPath is set before
            // the save starts and no toast is posted.
            if (isLocalPlayback()) {
                if (getPlayer() != null) {
                    snapshotPath = buildSnapshotFile();
                    getPlayer().saveSnapshot(snapshotPath);
                }
            } else {
                // Live snapshots finish asynchronously. snapshotPath is only updated in the
                // callback, and a null file name means failure, so no toast is shown.
                SnapshotManager.getInstance().takeSnapshot(activity, getPlayer(),
                        buildSnapshotFile(), new OnSnapshotTakenListener() {
                            @Override
                            public void onSnapshotTaken(String fileName) {
                                snapshotPath = fileName;
                                postSnapshotDir(fileName != null);
                            }
                        });
            }
        } else {
            // Without storage permission nothing is captured; only the denial toast is shown.
            PermissionUtils.showDeniedToast(activity, 1);
        }
    }

    void postSnapshotDir(final boolean isSucceed) {
        final String path;
        // This builds a label for the toast from a localized storage name, not the real filesystem
        // path that buildSnapshotFile uses. Non-removable storage is shown as internal storage.
        if (!Environment.isExternalStorageRemovable()) {
            path = "/" + activity.getString(R.string.live_snapshot_internal_storage) + "/"
                    + DeviceUtils.getAppDirName(activity) + "/Snapshot/";
        } else {
            path = "/" + activity.getString(R.string.live_snapshot_sdcard) + "/"
                    + DeviceUtils.getAppDirName(activity) + "/Snapshot/";
        }
        // The toast is posted through uiHandler so it runs on the main thread even when the
        // snapshot callback arrives on another thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isSucceed) {
                    Toast.makeText(activity, path, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // returns "" when storage is missing or nearly full, null when the folder can't be made
    private String buildSnapshotFile() {
        String p = "";
        File f = Environment.getExternalStorageDirectory();
        // Returns "" when external storage is missing or has 1048576 bytes (1 MiB) or less free,
        // and null when the Snapshot folder neither exists nor can be created. Callers get a full
        // file path only when both checks pass.
        if (!f.exists() || f.getFreeSpace() <= 1048576) {
            return p;
        }
        p = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DeviceUtils.getAppDirName(activity)
                + "/Snapshot/";
        File pf = new File(p);
        boolean n = pf.exists();
        if (!n) {
            n = pf.mkdirs();
        }
        if (n) {
            // Locale.US keeps the digits ASCII whatever the device language. The millisecond field
            // keeps two snapshots taken in the same second from sharing a name. The stamp is
            // always 23 characters, then ".png".
            String f2 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date()) + ".png";
            p += f2;
        } else {
            p = null;
        }
        return p;
    }

    void hideOverlayText2() {
        // Does nothing when the overlay text was never bound.
        if (audioTalkMsgText != null) {
            audioTalkMsgText.setVisibility(View.GONE);
        }
    }

    void hideTipViews() {
        // timeText stands for the whole tip group. The other three views are assumed to be set
        // whenever it is.
        if (timeText != null) {
            timeText.setVisibility(View.GONE);
            bottomIcon.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
            faceEventIcon.setVisibility(View.GONE);
        }
    }

    private void resetZoomIcons() {
        expandButton.setImageResource(R.drawable.btn_zoom);
        frButton.setImageResource(R.drawable.suite_btn_face);
    }

    private void updateFaceIcon() {
        // The face button has a separate landscape drawable. Orientation changes must call this to
        // keep it in sync.
        if (isLandscape) {
            frButton.setImageResource(R.drawable.suite_btn_player_face_land);
        } else {
            frButton.setImageResource(R.drawable.suite_btn_face);
        }
    }

    private void bindPtzListeners(final View parent) {
        parent.findViewById(R.id.player1bar_ll_ptz_back_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        parent.findViewById(R.id.player1bar_ll_ptz_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraInfo.resetPtz();
            }
        });
        parent.findViewById(R.id.player1bar_ll_ptz_patrol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraInfo.startPatrol();
            }
        });

        if (PtzUtils.supportFlipMirror(cameraInfo.getPtzFeature())) {
            parent.findViewById(R.id.player1bar_ib_ptz_flip).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The button's selected state is the only record of flip on or off. Each click
                    // sends the opposite of the current state and then stores it.
                    boolean needOpen = !arg0.isSelected();
                    cameraInfo.flip(needOpen);
                    arg0.setSelected(needOpen);
                }
            });
        } else {
            // Without flip/mirror support the whole flip row is hidden, not just the button.
            parent.findViewById(R.id.player1bar_rl_ptz_flip).setVisibility(View.GONE);
        }

        if (PtzUtils.supportFlipMirror(cameraInfo.getPtzFeature())) {
            parent.findViewById(R.id.player1bar_ib_ptz_mirror).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Mirror toggles the same way as flip, using the selected state as its on/off
                    // record.
                    boolean needOpen = !arg0.isSelected();
                    cameraInfo.mirror(needOpen);
                    arg0.setSelected(needOpen);
                }
            });
        } else {
            parent.findViewById(R.id.player1bar_rl_ptz_mirror).setVisibility(View.GONE);
        }

        if (PtzUtils.supportMove(cameraInfo.getPtzFeature())) {
            // One PtzTouchListener receives click, long click and touch for each arrow. Every
            // direction gets its own instance.
            PtzTouchListener touchListener = new PtzTouchListener(this);
            parent.findViewById(R.id.player1bar_ib_ptz_left).setOnClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_left).setOnLongClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_left).setOnTouchListener(touchListener);
        } else {
            parent.findViewById(R.id.player1bar_ib_ptz_left).setVisibility(View.GONE);
        }
        if (PtzUtils.supportMove(cameraInfo.getPtzFeature())) {
            PtzTouchListener touchListener = new PtzTouchListener(this);
            parent.findViewById(R.id.player1bar_ib_ptz_right).setOnClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_right).setOnLongClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_right).setOnTouchListener(touchListener);
        } else {
            parent.findViewById(R.id.player1bar_ib_ptz_right).setVisibility(View.GONE);
        }
        if (PtzUtils.supportMove(cameraInfo.getPtzFeature())) {
            PtzTouchListener touchListener = new PtzTouchListener(this);
            parent.findViewById(R.id.player1bar_ib_ptz_up).setOnClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_up).setOnLongClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_up).setOnTouchListener(touchListener);
        } else {
            parent.findViewById(R.id.player1bar_ib_ptz_up).setVisibility(View.GONE);
        }
        if (PtzUtils.supportMove(cameraInfo.getPtzFeature())) {
            PtzTouchListener touchListener = new PtzTouchListener(this);
            parent.findViewById(R.id.player1bar_ib_ptz_down).setOnClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_down).setOnLongClickListener(touchListener);
            parent.findViewById(R.id.player1bar_ib_ptz_down).setOnTouchListener(touchListener);
        } else {
            parent.findViewById(R.id.player1bar_ib_ptz_down).setVisibility(View.GONE);
        }
        if (PtzUtils.supportZoom(cameraInfo.getPtzFeature())) {
            parent.findViewById(R.id.player1bar_ib_ptz_zoom_in).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraInfo.zoomIn();
                }
            });
        } else {
            // Without zoom support the whole zoom row is hidden, along with its click target.
            parent.findViewById(R.id.player1bar_rl_ptz_zoom_in).setVisibility(View.GONE);
        }
        if (PtzUtils.supportZoom(cameraInfo.getPtzFeature())) {
            parent.findViewById(R.id.player1bar_ib_ptz_zoom_out).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraInfo.zoomOut();
                }
            });
        } else {
            parent.findViewById(R.id.player1bar_rl_ptz_zoom_out).setVisibility(View.GONE);
        }
        parent.findViewById(R.id.player1bar_ll_ptz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findView(R.id.bottom_ll_ptz_control).setVisibility(View.GONE);
            }
        });
        // Third-party cameras lose the favorites panel entirely. Other cameras toggle the favorite
        // list's visibility on each tap.
        if (!cameraInfo.isThirdParty()) {
            parent.findViewById(R.id.tv_ptz_favorite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View list = parent.findViewById(R.id.prl_favorite_list);
                    list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            parent.findViewById(R.id.ll_favorite_ptz).setVisibility(View.GONE);
        }
        controlsView = parent.findViewById(R.id.ll_favorite_ptz);
        cruiseView = parent.findViewById(R.id.player1_ptz_ll_current_time);
        ptzLeftButton = (ImageButton) parent.findViewById(R.id.player1bar_ib_ptz_left);
        managerPrevButton = (ImageButton) parent.findViewById(R.id.player1bar_ib_ptz_right);
        managerNextButton = (ImageButton) parent.findViewById(R.id.player1bar_ib_ptz_up);
        managerDeleteButton = (ImageButton) parent.findViewById(R.id.player1bar_ib_ptz_down);
        // This must run after the favorites views above are resolved, because it is built from the
        // PTZ control container of the same parent.
        dialogHelper = new FavoritePtzView(activity, parent.findViewById(R.id.bottom_ll_ptz_control), cameraInfo);
    }

    final void hidePtzArrows() {
        findView(R.id.player1bar_iv_ptz_left).setVisibility(View.GONE);
        findView(R.id.player1bar_iv_ptz_right).setVisibility(View.GONE);
        findView(R.id.player1bar_iv_ptz_up).setVisibility(View.GONE);
        findView(R.id.player1bar_iv_ptz_down).setVisibility(View.GONE);
    }

    public void adjustTipsLayout(int wh) {
        int[] windowSize = new int[2];
        DeviceUtils.getScreenSize(activity, windowSize);

        boolean isLaTips = isLandscape && !DeviceUtils.isTablet(activity);
        // In landscape the tips block is hidden and the PTZ panel background becomes transparent
        // over the video.
        findView(R.id.ll_ptz_tips_controlor).setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        findView(R.id.bottom_ll_ptz_control)
                .setBackgroundResource(isLandscape ? R.color.transparent : R.color.clr_white);

        float screenRatio = screenSize[0] * 1.0f / screenSize[1];
        View v = findView(R.id.ll_ptz_tips_controlor);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // The tips area height follows the video aspect ratio from the player config. A {16,9}
        // ratio on a 1080 px wide screen gives 1080 / 1.777… = 607 px after truncation.
        params.height = (int) (DeviceUtils.getScreenWidth(activity) / screenRatio);
        v.setLayoutParams(params);

        v = findView(R.id.prl_favorite_list);
        params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // The fixed width applies only on landscape phones; tablets and portrait use the full
        // width. 540 dp at density 2.0 is 1080 px.
        params.width = isLaTips ? (int) (540 * displayMetrics.density) : ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(params);
    }

    private void bindActionListeners(View parent) {
        // The portrait and landscape buttons share one listener per action. With file actions
        // disabled in config, none of these buttons get handlers.
        if (AppConfig.supportFileActions) {
            View.OnClickListener shareListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.shareCurrentFile();
                }
            };
            parent.findViewById(R.id.player1bar_tv_action_share).setOnClickListener(shareListener);
            parent.findViewById(R.id.player1bar_tv_action_share_land).setOnClickListener(shareListener);
            View.OnClickListener saveListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.saveCurrentFile();
                }
            };
            parent.findViewById(R.id.player1bar_tv_action_save).setOnClickListener(saveListener);
            parent.findViewById(R.id.player1bar_tv_action_save_land).setOnClickListener(saveListener);
            View.OnClickListener favoriteListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.favoriteCurrentFile();
                }
            };
            parent.findViewById(R.id.player1bar_tv_action_favorite).setOnClickListener(favoriteListener);
            parent.findViewById(R.id.player1bar_tv_action_favorite_land).setOnClickListener(favoriteListener);
            View.OnClickListener deleteListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.deleteCurrentFile();
                }
            };
            parent.findViewById(R.id.player1bar_btn_action_detele).setOnClickListener(deleteListener);
            parent.findViewById(R.id.player1bar_btn_action_detele_land).setOnClickListener(deleteListener);
            parent.findViewById(R.id.player1bar_iv_manager_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.playCurrentFile();
                }
            });
        }
    }
}
