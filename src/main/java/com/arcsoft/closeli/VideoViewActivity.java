/*
 * Plays recorded camera video in a CLVideoPlayer, with a VideoPlayerController overlay for the
 * on-screen controls. onCreate uses intent extras to pick the source (a highlight timeline, a
 * cloud URL, a stored record found by its path, a list of cloud item ids, or a local file) and
 * fills playPath, playUri and recordInfo. initViews then wires the player's state callbacks,
 * builds the controller and starts playback; the controller drives the player back through
 * playerControl. Play-state callbacks, network broadcasts and configuration changes all end in
 * ensureFitScreen, which polls on a background thread until the video size is known and then
 * resizes the views on the UI thread. The finished flag stops that polling, and the static
 * sharedSeekPosition carries the position saved on network loss over to the next start.
 */
package com.arcsoft.closeli;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.player2.VideoPlayerDataSource;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PtzUtils;
import com.arcsoft.closeli.widget.PlayerControl;
import com.arcsoft.closeli.widget.VideoPlayerController;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.query.RecordVideoQuery;
import com.privarex.clplayer.player.AspectRatioProvider;
import com.privarex.clplayer.player.CLVideoPlayer;
import com.privarex.clplayer.player.PlayerController;
import com.loosafe17see.ali.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity holds the player and controller for its whole life; most callbacks reach them
 * without a null check, so they assume onCreate took its full path.
 */
public class VideoViewActivity extends BaseSettingActivity {
    VideoPlayerController mediaController;
    /**
     * Case 7 of the state callback sets this to false after it loops playback. When state 3 then
     * sees false, it pauses the player and sets the flag back to true, so a looped video waits
     * paused at its start.
     */
    boolean firstPlay = true;
    /**
     * -1 means no position is saved; state 2 seeks here only when the value is positive.
     */
    int positionWhenPaused = -1;
    /**
     * Lets onWindowFocusChanged show the controller once, on the first focus change after
     * mediaController exists.
     */
    private boolean controllerReady = false;

    /**
     * Set by the completion listener, by onCreate when there is nothing to play, and by onDestroy.
     * The ensureFitScreen thread reads it to stop retrying.
     */
    boolean finished = false;

    VideoView videoView = null;

    /**
     * True from play state 3 until stopPlayback. It gates playerControl.isPlaying, the spinner in
     * states 5 and 6, and whether onPause pauses or stops.
     */
    boolean playing = false;
    /**
     * Holds the long side in [0] and the short side in [1] in every orientation; a 1080x1920
     * portrait screen gives {1920, 1080}.
     */
    int[] screenSize = new int[2];
    /**
     * Written by computeFitSize and read by fitForCurrentSetting, both while holding this array as
     * the lock; fitSize[0] is always the larger value.
     */
    private final int[] fitSize = new int[2];

    Uri playUri;
    String playPath;
    RecordVideoInfo recordInfo;
    /**
     * Updated only by networkReceiver from screen-off and user-present broadcasts.
     */
    boolean screenLocked = false;
    private long itemId;
    String downloadServer;
    private ArrayList<String> recordedNames = null;
    /**
     * Cloud item ids from a userDefType 1 intent; null for the other sources. playIndex indexes
     * into it.
     */
    long[] itemIds;
    int playIndex;

    private String source;
    private boolean downingPause;
    private String title;

    private Bitmap thumbBitmap;
    private PowerManager.WakeLock wakeLock;
    private boolean wakeLockAllowed = true;

    AlertDialog dialog;

    ViewGroup videoLayout;
    private ViewGroup playerContainer;
    View progressBar;
    private RelativeLayout freezedBarLayout;
    TextView messageText;
    /**
     * Static, so it outlives this instance. onNetworkStateChanged saves the position here, and
     * play state 3 seeks to it once and then resets it to 0.
     */
    static int sharedSeekPosition = 0;

    private String macId;
    private boolean downloadFlag;
    private String downloadUrl;
    // If true, as the same as Tablet
    private boolean tabletMode = true;

    /**
     * When true, startHighLightPlayback is used instead of startPlayback, here and in playItem and
     * onNetworkStateChanged.
     */
    boolean playHighLights;
    private long[] timeLineArr;
    private String timeLineUrl;

    CLVideoPlayer player;
    private VideoPlayerDataSource dataSource;

    /**
     * Registers infoListener, enables the controller in its paused look, starts its progress
     * updates and hides the spinner. With the isTablet flag set it also pauses right away.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            player.setOnInfoListener(infoListener);
            mediaController.setEnabled(true);
            mediaController.paused = true;
            mediaController.showDefault();
            mediaController.startProgressThread();
            progressBar.setVisibility(View.GONE);
            if (mediaController.isTablet) {
                mediaController.pause();
            }
        }
    };

    /**
     * Fills the progress bar to its maximum and finishes the activity; the finished check keeps
     * finish() from being called a second time.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            mediaController.progressBar.setProgress(mediaController.progressBar.getMax());
            if (!finished) {
                finished = true;
                finish();
            }
        }
    };

    /**
     * Splits errors into fatal ones, which stop the player and show the failure dialog, and
     * recoverable ones, which only bring back the spinner.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            Log.i("VideoViewActivity1", "MediaPlayer.OnErrorListener():" + what + "----" + extra);
            // An error counts as recoverable when it is "server died", "not valid for progressive
            // playback", or "unknown" with one of the three listed extra codes. Every other
            // combination is fatal.
            if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED
                    && what != MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
                    && (what != MediaPlayer.MEDIA_ERROR_UNKNOWN || (extra != -1007 && extra != -1004 && extra != -110))) {
                stopPlayback();
                // The dialog is posted with runOnUiThread because it must be shown on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        showOpenFailedDialog();
                    }
                });
            } else if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // Returning false tells MediaPlayer the error was not handled, so it goes on to call
            // its completion listener.
            return false;
        }
    };

    /**
     * Shows the spinner when buffering starts and hides it when buffering ends; other info codes
     * are only logged. Returning false leaves the default handling in place.
     */
    MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer md, int what, int extra) {
            if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                progressBar.setVisibility(View.VISIBLE);
                Log.e("VideoViewActivity", "buffering start---------" + videoView.getBufferPercentage());
            } else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                progressBar.setVisibility(View.GONE);
                Log.e("VideoViewActivity", "buffering end---------" + videoView.getBufferPercentage());
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
                Log.e("VideoViewActivity", "MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING");
            } else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
                Log.e("VideoViewActivity", "MediaPlayer.MEDIA_INFO_METADATA_UPDATE");
            } else if (what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
                Log.e("VideoViewActivity", "MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING");
            } else if (what == MediaPlayer.MEDIA_INFO_UNKNOWN) {
                Log.e("VideoViewActivity", "MediaPlayer.MEDIA_INFO_UNKNOWN");
            }
            return false;
        }
    };

    /**
     * One receiver for the app's own network-state action and for screen off and unlock. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // These are separate ifs, but an action can match only one of the branches, so at most
            // one of them runs.
            if (action.equals("com.loosafe17see.ali.NetworkStateChanged")) {

                onNetworkStateChanged(intent);
            }
            if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                Log.i("VideoViewActivity", "User locked the screen");
                screenLocked = true;
            } else if (action.equalsIgnoreCase(Intent.ACTION_USER_PRESENT)) {
                Log.i("VideoViewActivity", "User unlock the screen");
                screenLocked = false;
            }
        }
    };

    /**
     * Adapter the controller uses to command the player. Each method checks player for null and
     * returns 0 or false when there is none.
     */
    PlayerControl playerControl = new PlayerControl() {

        @Override
        public void start() {
            if (player != null) {
                Log.i("VideoViewActivity", "MediaPlayerControl.start()");
                player.resume();
            }
            // Clears isTablet, the flag that onNetworkStateChanged sets on loss and that state 2
            // and onPrepared use to hold playback paused, so that hold applies only until the user
            // presses start.
            if (mediaController.isTablet) {
                mediaController.isTablet = false;
            }
        }

        @Override
        public void seekTo(int position) {
            Log.i("CheckPosition", "try seek to: " + position);
            if (player != null) {
                player.seekTo(position);
            } else {
                Log.i("CheckPosition", "player is null");
            }
        }

        @Override
        public void pause() {
            if (player != null) {
                Log.i("VideoViewActivity", "MediaPlayerControl.pause()");
                player.pause();
            }
        }

        @Override
        public int getCurrentPosition() {
            if (player != null) {
                return player.getCurrentPosition();
            }
            return 0;
        }

        @Override
        public int getDuration() {
            if (player != null) {
                return player.getDuration();
            }
            return 0;
        }

        @Override
        public boolean isPlaying() {
            // Needs the playing flag as well, so it reports false before state 3 and after
            // stopPlayback, whatever the player says.
            return player != null
                    && playing
                    && player.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            if (player != null) {
                return player.getBufferPercentage();
            }
            return 0;
        }

        @Override
        public boolean canPause() {
            return player != null;
        }

        @Override
        public boolean canSeekBackward() {
            return player != null;
        }

        @Override
        public boolean canSeekForward() {
            return player != null;
        }

        // Switches to item indux of itemIds. itemIds must be non-null and indux in range, or the
        // array access throws. The URL, recordInfo and the controller's current video are updated
        // first, and playback restarts only when a player exists.
        @Override
        public void playItem(int indux) {
            playIndex = indux;
            boolean aliyunCloud = true;
            String playPath = RecordVideoDao.buildFileUrl(CloudManager.getSessionToken(), downloadServer, itemIds[playIndex], aliyunCloud);
            playUri = Uri.parse(playPath);
            VideoViewActivity.this.playPath = playPath;
            Log.i("VideoViewActivity", "fileToPlay4, isTokenEmpty?=" + TextUtils.isEmpty(CloudManager.getSessionToken()));
            recordInfo = mediaController.getVideo(playIndex);
            mediaController.currentVideo = recordInfo;
            if (player != null) {
                // The player is stopped before the new source is set and started, and the
                // controller is told the index changed so its list can follow.
                stopPlayback();
                mediaController.onVideoChanged(playIndex);
                progressBar.setVisibility(View.VISIBLE);
                // In highlight mode the timeline is reloaded from timeLineUrl, so the new index
                // changes only recordInfo and the controller's view.
                if (playHighLights) {
                    startHighLightPlayback();
                } else {
                    startPlayback();
                }
            }
        }

        @Override
        public int getPlayIndex() {
            return playIndex;
        }

        @Override
        public boolean isFastPlayingAllowed() {
            return allowFastPlaying;
        }

        @Override
        public void setPlaybackSpeed(int playbackSpeed) {
            if (player != null) {
                // The controller's integer speed is passed to the player as a double.
                player.setPlayBackSpeed((double) playbackSpeed);
            }
        }
    };

    /**
     * Set in onCreate from the camera's PTZ feature when macId is known. In portrait it makes the
     * player area a square the width of the screen.
     */
    boolean hasPtz;
    /**
     * Read from the intent extra and reported to the controller through isFastPlayingAllowed.
     */
    boolean allowFastPlaying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.i("VideoViewActivity", "onCreate start");
        // Picks the window pixel format from a feature flag; it is set on the window attributes
        // before super.onCreate runs.
        if (AppConfig.FeatureFlags.isYuvFormatEnabled()) {
            getWindow().getAttributes().format = PixelFormat.YCbCr_420_SP;
        } else {
            getWindow().getAttributes().format = PixelFormat.RGBA_8888;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videoview);

        // Phones are locked to sensor landscape; tablets keep any orientation.
        tabletMode = DeviceUtils.isTablet(this);
        if (!tabletMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        Configuration config = getResources().getConfiguration();
        // A phone still in portrait returns here before any extras are read, so the receiver,
        // views, controller and player are never set up.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT && !tabletMode) {
            return;
        } else {
            Intent initIntent = getIntent();
            thumbBitmap = (Bitmap) initIntent.getParcelableExtra("thumb_bitmap");
            recordedNames = initIntent.getStringArrayListExtra("recordedvideos_name");
            downloadFlag = initIntent.getBooleanExtra("download_flag", false);
            downloadUrl = initIntent.getStringExtra("com.loosafe17see.ali.DownloadUrl");
            downloadServer = initIntent.getStringExtra("com.loosafe17see.ali.downloadserver");
            String cloudUrl = initIntent.getStringExtra("com.loosafe17see.ali.VideoUrl");
            allowFastPlaying = initIntent.getBooleanExtra("com.loosafe17see.ali.AllowFastPlaying", false);
            int userDefType = initIntent.getIntExtra("com.loosafe17see.ali.userdeftype", 0);
            playHighLights = initIntent.getBooleanExtra("com.loosafe17see.ali.PlayHighLights", false);
            // The branches run in priority order: highlight timeline, then an explicit cloud URL,
            // then userDefType 0, 1 or 2. Any other type throws.
            if (playHighLights) {
                timeLineArr = initIntent.getLongArrayExtra("com.loosafe17see.ali.TimeLineArr");
                timeLineUrl = initIntent.getStringExtra("com.loosafe17see.ali.TimeLineUrl");
            } else if (!TextUtils.isEmpty(cloudUrl)) {
                playPath = cloudUrl;
                Log.i("VideoViewActivity", "videoUrl=" + cloudUrl);
            } else if (userDefType == 0) {
                String fileToPlayPath = (String) initIntent.getCharSequenceExtra("com.loosafe17see.ali.path");
                Log.i("VideoViewActivity", "fileToPlayPath=" + fileToPlayPath);
                macId = getIntent().getStringExtra("com.loosafe17see.ali.macid");
                source = (String) initIntent.getCharSequenceExtra("com.loosafe17see.ali.src");
                title = (String) getIntent().getCharSequenceExtra("com.loosafe17see.ali.Title");
                recordInfo = RecordVideoQuery.getVideoByOriginPath(this, source, fileToPlayPath);
                downingPause = getIntent().getBooleanExtra("record_downingpause", false);
                if (recordInfo == null) {
                    finished = true;
                    finish();
                }
                boolean aliyunCloud = true;
                String playPath = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), recordInfo, aliyunCloud);
                playUri = Uri.parse(playPath);
                this.playPath = playPath;
                Log.i("VideoViewActivity", "fileToPlay1, isTokenEmpty?=" + TextUtils.isEmpty(CloudManager.getSessionToken()));
            } else if (userDefType == 1) {
                source = (String) initIntent.getCharSequenceExtra("com.loosafe17see.ali.src");
                macId = (String) initIntent.getCharSequenceExtra("com.loosafe17see.ali.src");
                title = (String) getIntent().getCharSequenceExtra("com.loosafe17see.ali.Title");
                itemIds = getIntent().getLongArrayExtra("com.loosafe17see.ali.itemids");
                downingPause = getIntent().getBooleanExtra("record_downingpause", false);
                // An empty or missing id list has nothing to play, so the activity finishes and
                // returns before any setup.
                if (itemIds == null || itemIds.length == 0) {
                    finished = true;
                    finish();
                    return;
                }
                playIndex = 0;
                boolean aliyunCloud = true;
                String playPath = RecordVideoDao.buildFileUrl(CloudManager.getSessionToken(), downloadServer, itemIds[0], aliyunCloud);
                playUri = Uri.parse(playPath);
                long beginTime = getIntent().getLongExtra("com.loosafe17see.ali.starttime", 0L);
                this.playPath = playPath;
                Log.i("VideoViewActivity", "fileToPlay2, isTokenEmpty?=" + TextUtils.isEmpty(CloudManager.getSessionToken()));
                // Without a database row, a RecordVideoInfo is built in place for the first item,
                // using the title, URL, download server, item id, source and start time from the
                // intent.
                recordInfo = new RecordVideoInfo();
                recordInfo.setTitle(title);
                recordInfo.setPath(playPath);
                recordInfo.setDownloadServer(downloadServer);
                recordInfo.setFileType(2);
                recordInfo.setItemId(itemIds[0]);
                recordInfo.setSource(source);
                recordInfo.setCloudType("ArcSoftCloud");
                recordInfo.setProgress(100);
                recordInfo.setStatus(1);
                recordInfo.setStartTime(beginTime);
            } else if (userDefType == 2) {
                title = getIntent().getStringExtra("com.loosafe17see.ali.Title");
                playPath = getIntent().getStringExtra("com.loosafe17see.ali.path");
                Log.i("VideoViewActivity", "fileToPlay5, path:" + playPath);
                itemId = getIntent().getLongExtra("com.loosafe17see.ali.itemid", 0L);
                source = getIntent().getStringExtra("com.loosafe17see.ali.macid");
                macId = getIntent().getStringExtra("com.loosafe17see.ali.macid");
                long beginTime = getIntent().getLongExtra("com.loosafe17see.ali.starttime", 0L);
                playUri = Uri.fromFile(new File(playPath));
                recordInfo = new RecordVideoInfo();
                recordInfo.setTitle(title);
                recordInfo.setPath(playPath);
                recordInfo.setItemId(itemId);
                recordInfo.setSource(source);
                recordInfo.setStartTime(beginTime);
                recordInfo.setDownloadServer(downloadServer);
            } else {
                throw new IllegalArgumentException("Invalid User Intent Data Type");
            }

            // The receiver is registered only on this full path; onDestroy unregisters it only
            // when player is non-null, and player is set only on this same path.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction("com.loosafe17see.ali.NetworkStateChanged");
            registerReceiver(networkReceiver, filter);
            // Without a macId, or when the camera is not found, hasPtz stays false.
            if (!TextUtils.isEmpty(macId)) {
                CameraDevice cameraDevice = CameraManager.getInstance().getCameraInfo(macId);
                if (cameraDevice != null) {
                    hasPtz = PtzUtils.supportsPtz(cameraDevice.getPtzFeature());
                }
            }
            // initViews comes first because updateLayout reads playerContainer, freezedBarLayout
            // and mediaController, which initViews assigns.
            initViews();
            updateLayout();
            Log.i("VideoViewActivity", "onCreate end");
        }
    }

    /**
     * Any held lock is released before a new one is made, so at most one is held at a time. While
     * wakeLockAllowed is false (from onPause until onResume) nothing new is acquired. Otherwise it
     * takes a bright screen lock when enabled is true, or a partial CPU lock when it is false. It
     * is called on every play-state change.
     */
    public void setWakeLock2(boolean enabled) {
        Log.i("VideoViewActivity", "setWakeLock():" + enabled);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        if (!wakeLockAllowed) {
            return;
        }
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (enabled) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getName());
        } else {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getName());
        }

        // Acquired with no timeout, so the lock stays held until the next call or until onPause
        // releases it.
        wakeLock.acquire();

    }

    /**
     * Builds the player and controller, sizes the overlay for the current orientation and starts
     * playback. Playback starts last because the player callbacks use mediaController and
     * progressBar, which are assigned above it.
     */
    public void initViews() {
        // The plain video_view from the layout is hidden; playback uses the CLVideoPlayer instead.
        findViewById(R.id.video_view).setVisibility(View.GONE);
        videoLayout = (ViewGroup) findViewById(R.id.video_view_ll_video);
        player = (CLVideoPlayer) findViewById(R.id.video_view_clvp_video);
        dataSource = new VideoPlayerDataSource();

        player.setupRenderView(false, 0);
        player.setVideoPlayerController(new PlayerController(getApplicationContext()) {
            @Override
            protected void onPlayerReady() {
            }

            @Override
            protected void onPlayStateChanged(int playState, int extraState) {
                // The wake lock follows the player on each state change: the screen is kept bright
                // while playing, and only a partial lock is held otherwise.
                if (player.isPlaying()) {
                    setWakeLock2(true);
                } else {
                    setWakeLock2(false);
                }

                // play state codes reported by the player
                switch (playState) {
                    // -1 shows the open-failed dialog.
                    case -1:
                        showOpenFailedDialog();
                        break;
                    // 2 refits the view. It then seeks to positionWhenPaused when one is saved, or
                    // else, when the isTablet hold is set, keeps the controller paused but
                    // enabled.
                    case 2:
                        ensureFitScreen();
                        if (positionWhenPaused > 0 && player != null) {
                            player.seekTo(positionWhenPaused);
                        } else if (mediaController.isTablet) {
                            mediaController.pause();
                            mediaController.setEnabled(true);
                        }
                        break;
                    // 3 marks playback as running, hides the spinner, refits, and sets the
                    // controller to its enabled paused look with progress updates. After a loop it
                    // pauses playback and resets firstPlay.
                    case 3:
                        progressBar.setVisibility(View.GONE);
                        playing = true;
                        ensureFitScreen();
                        if (!firstPlay) {
                            if (mediaController != null) {
                                mediaController.enablePause();
                            }
                            playerControl.pause();
                            firstPlay = true;
                        }
                        if (mediaController != null) {
                            mediaController.setEnabled(true);
                            mediaController.paused = true;
                            mediaController.showDefault();
                            mediaController.startProgressThread();
                        }
                        // The position saved on network loss is applied only when it lies inside
                        // the duration, then reset to 0 so it applies once. Example: 45000 saved
                        // with a duration of 120000 seeks to 45000, shows 45000/120000, then
                        // stores 0.
                        if (sharedSeekPosition > 0 && sharedSeekPosition < player.getDuration()) {
                            player.seekTo(sharedSeekPosition);
                            mediaController.setTimes(sharedSeekPosition, player.getDuration());
                            sharedSeekPosition = 0;
                            mediaController.setEnabled(true);
                        }
                        break;
                    // 5 and 6 show and hide the spinner, but only while the playing flag is set.
                    case 5:
                        if (playing) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 6:
                        if (playing) {
                            progressBar.setVisibility(View.GONE);
                        }
                        break;
                    case 7:
                        // playback completed: go on with the next item or restart
                        if (hasMultipleItems()) {
                            // With 3 ids, playIndex 1 moves to 2; playIndex 2 fails this test and
                            // takes the wrap branch to 0.
                            if (playIndex >= 0 && playIndex < itemIds.length - 1) {
                                playIndex = playIndex + 1;
                                boolean aliyunCloud = true;
                                String playPath = RecordVideoDao.buildFileUrl(CloudManager.getSessionToken(), downloadServer, itemIds[playIndex], aliyunCloud);
                                playUri = Uri.parse(playPath);
                                VideoViewActivity.this.playPath = playPath;
                                Logger.log("VideoViewActivity", "fileToPlay3, isTokenEmpty?=" + TextUtils.isEmpty(CloudManager.getSessionToken()));
                                recordInfo = mediaController.getVideo(playIndex);
                                mediaController.currentVideo = recordInfo;
                                if (player != null) {
                                    stopPlayback();
                                    mediaController.onVideoChanged(playIndex);
                                    progressBar.setVisibility(View.VISIBLE);
                                    startPlayback();
                                }
                            } else {
                                // The wrap branch resets the controller and starts again without a
                                // stopPlayback call; setting firstPlay to false makes state 3
                                // pause it.
                                playIndex = 0;
                                boolean aliyunCloud = true;
                                String playPath = RecordVideoDao.buildFileUrl(CloudManager.getSessionToken(), downloadServer, itemIds[playIndex], aliyunCloud);
                                playUri = Uri.parse(playPath);
                                VideoViewActivity.this.playPath = playPath;
                                Logger.log("VideoViewActivity", "fileToPlay3, isTokenEmpty?=" + TextUtils.isEmpty(CloudManager.getSessionToken()));
                                recordInfo = mediaController.getVideo(playIndex);
                                mediaController.currentVideo = recordInfo;
                                if (player != null) {
                                    mediaController.onVideoChanged(playIndex);
                                }
                                mediaController.reset();
                                startPlayback();
                                firstPlay = false;
                            }
                        } else {
                            // A single item is stopped and restarted from its own URL, then held
                            // paused through firstPlay.
                            stopPlayback();
                            startPlayback();
                            mediaController.reset();
                            firstPlay = false;
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            protected void onVideoSizeChanged(AspectRatioProvider ratio, int videoWidth, int videoHeight) {
                ensureFitScreen();
            }

            @Override
            protected void onFishEyeCruiseChanged(boolean isNeedShowFisheye) {

            }

            @Override
            protected void onFishEyeDisplayChanged(boolean isNeedShowFisheye) {
            }
        });
        playerContainer = (ViewGroup) findViewById(R.id.video_view_container);
        freezedBarLayout = (RelativeLayout) findViewById(R.id.playerbar_ll_freezed);
        messageText = (TextView) findViewById(R.id.player1bar_text_msg);
        // The controller is given the same settings the intent provided: current record,
        // orientation sensing, download state, cache key and video names.
        mediaController = new VideoPlayerController(VideoViewActivity.this, macId);
        mediaController.currentVideo = recordInfo;
        mediaController.orientationSensing = tabletMode;
        mediaController.pausedByDownload = downingPause;
        mediaController.downloaded = downloadFlag;
        mediaController.cacheKey = downloadUrl;
        mediaController.videoNames = recordedNames;
        // The controller builds its item list from the ids. When there are no ids, the single
        // recordInfo is added so the list always has an entry.
        mediaController.addVideos(source, title, getIntent().getLongExtra("com.loosafe17see.ali.starttime", 0L), downloadServer, itemIds);
        if (itemIds == null) {
            mediaController.videos.add(recordInfo);
        }
        mediaController.setMediaPlayer(playerControl);
        mediaController.setAnchorView(findViewById(R.id.video_player_layout));
        mediaController.titleView.setText(title);
        // The controls stay disabled until playback is prepared or reaches state 3.
        mediaController.setEnabled(false);
        mediaController.setThumb(thumbBitmap);

        //get screen size
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        final int screenWidth = metric.widthPixels;
        final int screenHeight = metric.heightPixels;

        // Whatever the orientation, screenSize keeps the long side first; the landscape flag on
        // the controller records which side is longer right now.
        if (screenHeight > screenWidth) {
            mediaController.landscape = false;
            screenSize[0] = screenHeight;
            screenSize[1] = screenWidth;
        } else {
            mediaController.landscape = true;
            screenSize[0] = screenWidth;
            screenSize[1] = screenHeight;
        }

        //begin landscape support
        Configuration config = getResources().getConfiguration();
        // In landscape the controller's root view is added as a full-screen overlay, the top bar
        // is removed, and the bottom bar is pinned to the bottom. The tablet actions are shown
        // only on phones.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams toplp = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            // This addView must be matched by the removeView in onDestroy.
            mediaController.windowManager.addView(mediaController.rootView, toplp);
            findViewById(R.id.video_player_topbar).setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams bottomLp = (ViewGroup.MarginLayoutParams) mediaController.bottomView.getLayoutParams();
            bottomLp.topMargin = 0;
            mediaController.bottomView.setLayoutParams(bottomLp);
            RelativeLayout.LayoutParams bottomlp = (RelativeLayout.LayoutParams) mediaController.bottomLayout.getLayoutParams();
            bottomlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            bottomlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            mediaController.bottomLayout.setLayoutParams(bottomlp);
            mediaController.toolbarView.setVisibility(View.VISIBLE);
            mediaController.layerActions.setVisibility(View.GONE);
            mediaController.tabletActions.setVisibility(tabletMode ? View.GONE : View.VISIBLE);

        } else {
            // In portrait the overlay is not full-screen, the top bar keeps its space but is
            // hidden, and the bottom bar is pinned to the top under the video area.
            WindowManager.LayoutParams toplp = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            mediaController.windowManager.addView(mediaController.rootView, toplp);
            findViewById(R.id.video_player_topbar).setVisibility(View.INVISIBLE);
            ViewGroup.MarginLayoutParams bottomLp = (ViewGroup.MarginLayoutParams) mediaController.bottomView.getLayoutParams();
            // The bottom view starts below a 16:9 area as wide as the short side: 1080 * 9 / 16 =
            // 607 with integer division.
            bottomLp.topMargin = screenSize[1] * 9 / 16;
            mediaController.bottomView.setLayoutParams(bottomLp);
            RelativeLayout.LayoutParams bottomlp = (RelativeLayout.LayoutParams) mediaController.bottomLayout.getLayoutParams();
            bottomlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            bottomlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            mediaController.bottomLayout.setLayoutParams(bottomlp);
            mediaController.toolbarView.setVisibility(View.VISIBLE);
            mediaController.layerActions.setVisibility(View.VISIBLE);
            mediaController.tabletActions.setVisibility(View.GONE);
        }
        //end landscape support
        mediaController.onConfigChanged(config);

        // progressBar is found before playback starts, because the callbacks triggered by starting
        // it show and hide this view.
        progressBar = findViewById(R.id.playerbar_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        if (playHighLights) {
            startHighLightPlayback();
        } else {
            startPlayback();
        }
    }

    @Override
    public void onStart() {
        Log.i("VideoViewActivity", "onStart start");
        Log.i("VideoViewActivity", "onStart end");
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Shows the controller only the first time focus changes after mediaController exists;
        // later focus changes do nothing here.
        if (!controllerReady && mediaController != null) {
            mediaController.showDefault();
            controllerReady = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        Log.i("VideoViewActivity", "onPause start");
        // Blocks new wake locks until onResume, then releases any held one further down.
        wakeLockAllowed = false;
        // Running playback is paused through the controller, which keeps its position; a player
        // that is not running is stopped.
        if (playing) {
            mediaController.pause();
        } else if (player != null) {
            stopPlayback();
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        Log.d("VideoViewActivity", "OnStop: mPositionWhenPaused = " + positionWhenPaused);
        Log.i("VideoViewActivity", "onPause end");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i("VideoViewActivity", "onResume start");
        // Wake locks are allowed again. In landscape the controller toggles play or pause, which
        // undoes the pause applied in onPause.
        wakeLockAllowed = true;

        if (!screenLocked) {
        }
        if (mediaController != null && mediaController.landscape) {
            mediaController.togglePlayPause();
        }
        Log.i("VideoViewActivity", "onResume end");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i("VideoViewActivity", "onDestroy start");
        // Setting finished stops any ensureFitScreen thread still retrying.
        finished = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mediaController != null) {
            // Removes the overlay root view that initViews added to the window manager, then
            // releases the controller.
            mediaController.windowManager.removeView(mediaController.rootView);
            mediaController.release();
            mediaController = null;
        }
        // The receiver is unregistered inside this check, since player and the receiver are set up
        // on the same path of onCreate.
        if (player != null) {
            stopPlayback();
            unregisterReceiver(networkReceiver);
        }
        Log.i("VideoViewActivity", "onDestroy end");
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // In landscape, lifting a finger toggles the controller between shown and hidden.
        // Returning false leaves the event unconsumed.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mediaController.landscape) {
                    if (!mediaController.isShowing()) {
                        mediaController.showDefault();
                    } else {
                        mediaController.hide();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    final boolean hasMultipleItems() {
        // A list with a single id counts as one item, just like a missing list.
        return itemIds != null && itemIds.length > 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Sizes are measured again because the window changed; the long side is kept in [0] as in
        // initViews.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        if (metric.heightPixels > metric.widthPixels) {
            screenSize[0] = metric.heightPixels;
            screenSize[1] = metric.widthPixels;
        } else {
            screenSize[0] = metric.widthPixels;
            screenSize[1] = metric.heightPixels;
        }
        // The controller is updated first, because updateLayout and the fit both read its
        // landscape flag.
        mediaController.onConfigChanged(newConfig);
        updateLayout();
        ensureFitScreen();
        super.onConfigurationChanged(newConfig);
    }

    final void showOpenFailedDialog() {
        // Any dialog already showing is replaced, so only one failure dialog is up at a time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // On pre-Honeycomb systems while the activity is not resumed, a toast is shown instead of
        // a dialog.
        if (!isActivityResumed() && DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
            DeviceUtils.showToast(VideoViewActivity.this, getString(R.string.record_play_open_failed_et));
        } else {
            dialog = CompatUtils.createDialogBuilder(VideoViewActivity.this)
                    .setTitle(R.string.record_play_sorry_title_ed)
                    .setMessage(R.string.record_play_open_failed_et)
                    .setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            VideoViewActivity.this.dialog = null;
                            // After the dialog is closed, a toast asks the user to check the
                            // network if none is available. The activity closes only when there is
                            // a single item; with a list the user can choose another.
                            if (!NetworkUtil.isNetworkAvailable()) {
                                DeviceUtils.showToast(VideoViewActivity.this, getString(R.string.record_play_check_internet_et));
                            }
                            if (!hasMultipleItems()) {
                                finish();
                            }
                        }
                    }).create();
            // Clears the field whenever the dialog is dismissed, however that happens.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialoginterface) {
                    dialog = null;
                }
            });
            // The dialog cannot be cancelled, so the OK button is the only way out.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Layout depends on the video size, which may not be known yet. This retries every 100 ms up
     * to 30 times (about 3 s) on a background thread, and stops early once the activity is
     * finished. fitForCurrentSetting reports failure while player is null or the video size is
     * not yet known.
     */
    final void ensureFitScreen() {
        // Each call starts its own thread, so calls from state and configuration changes can
        // overlap; fitSize is locked for that reason.
        new Thread(new Runnable() {
            public void run() {
                Log.i("VideoViewActivity", "To ensure fit screen start");
                int tryCount = 0;
                while (!finished && tryCount < 30) {
                    if (fitForCurrentSetting()) {
                        Log.i("VideoViewActivity", "To ensure fit screen success");
                        break;
                    } else {
                        Log.i("VideoViewActivity", "To ensure fit screen sleep and retry");
                        tryCount++;
                        SystemClock.sleep(100L);
                    }
                }
                Log.i("VideoViewActivity", "To ensure fit screen end");
            }
        }, "EnsureFitScreenThread").start();
    }

    /**
     * Sizes the player container, the freeze bar, the tips view and the bottom bar's top margin.
     * Landscape fills the screen. Portrait with PTZ uses a square the width of the short side.
     * Portrait without PTZ gives the bar and tips a 16:9 height, for example 1080 wide gives 607.
     */
    private void updateLayout() {
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsOfBar = freezedBarLayout.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsOfTips = playerContainer.findViewById(R.id.playerbar_ll_tips).getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParamsOfBottomView = (ViewGroup.MarginLayoutParams) mediaController.bottomView.getLayoutParams();
        if (mediaController.landscape) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParamsOfBar.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParamsOfTips.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // In PTZ portrait the bar and tips heights are left as they are; without PTZ the
            // container size is left as it is.
            if (hasPtz) {
                layoutParams.width = screenSize[1];
                layoutParams.height = screenSize[1];
            } else {
                layoutParamsOfBar.height = screenSize[1] * 9 / 16;
                layoutParamsOfTips.height = screenSize[1] * 9 / 16;
            }
            if (hasPtz) {
                layoutParamsOfBottomView.topMargin = screenSize[1];
            } else {
                layoutParamsOfBottomView.topMargin = screenSize[1] * 9 / 16;
            }
        }
        mediaController.bottomView.setLayoutParams(layoutParamsOfBottomView);
        playerContainer.setLayoutParams(layoutParams);
        freezedBarLayout.setLayoutParams(layoutParamsOfBar);
        playerContainer.findViewById(R.id.playerbar_ll_tips).setLayoutParams(layoutParamsOfTips);
    }

    /**
     * Returns true as soon as the resize is posted, before the UI thread applies it.
     */
    final boolean fitForCurrentSetting() {
        boolean resultSuccess = false;
        // Returns false when computeFitSize fails or throws, so the caller retries.
        if (player == null) {
            return resultSuccess;
        }
        try {
            final int[] size = new int[2];
            // The size is copied out while holding the lock, so the posted runnable uses a
            // snapshot that another fit thread cannot change.
            synchronized (fitSize) {
                if (!computeFitSize()) {
                    return resultSuccess;
                }
                size[0] = fitSize[0];
                size[1] = fitSize[1];
            }
            // The views are changed inside runOnUiThread because Android views may only be touched
            // from the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (player != null) {
                        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) player.getLayoutParams();
                        // lp is player's own LayoutParams object, changed here on the UI thread. It
                        // is applied by the setLayoutParams call below.
                        if (lp.width != (size[0]) || lp.height != (size[1])) {
                            lp.width = size[0];
                            lp.height = (size[1]);
                            Log.e("fitForCurrentSetting", "l:" + lp.leftMargin + "t:" + lp.topMargin + ":" + lp.rightMargin + "b:" + lp.bottomMargin);
                        }
                        // The controller gets the fitted size before landscape mode replaces it
                        // with MATCH_PARENT.
                        mediaController.setOffsets(lp.width, lp.height);
                        if (mediaController.landscape) {
                            lp.bottomMargin = 0;
                            lp.topMargin = 0;
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            lp.bottomMargin = 0;
                            lp.topMargin = 0;
                        }
                        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) videoLayout.getLayoutParams();
                        final ViewGroup.MarginLayoutParams layoutParamsOfBottomView = (ViewGroup.MarginLayoutParams) mediaController.bottomView.getLayoutParams();
                        // The bottom bar sits at the top in landscape. In portrait it goes below
                        // the square for PTZ, or right below the fitted video height otherwise.
                        if (mediaController.landscape) {
                            layoutParamsOfBottomView.topMargin = 0;
                        } else {
                            if (hasPtz) {
                                layoutParamsOfBottomView.topMargin = screenSize[1];
                            } else {
                                layoutParamsOfBottomView.topMargin = lp.height;
                            }
                        }
                        mediaController.bottomView.setLayoutParams(layoutParamsOfBottomView);

                        // The outer video layout takes the player's size, including MATCH_PARENT
                        // in landscape.
                        layoutParams.width = lp.width;
                        layoutParams.height = lp.height;
                        if (hasPtz) {
                            if (mediaController.landscape) {
                                layoutParams.topMargin = 0;
                            } else {
                                // Centres the video inside the PTZ square: a short side of 1080
                                // and a height of 607 give (1080 - 607) / 2 = 236.
                                layoutParams.topMargin = (screenSize[1] - layoutParams.height) / 2;
                                Logger.log("VideoViewActivity", "lp.topMargin = " + layoutParams.topMargin);
                            }
                        }
                        Logger.log("VideoViewActivity", "fitScreen:setDisplayRect params.width=" + lp.width + ", params.height=" + lp.height);
                        Logger.log("VideoViewActivity", String.format("setDisplayRect: 0, 0, %s, %s", lp.width, lp.height));
                        videoLayout.setLayoutParams(layoutParams);

                        // In PTZ landscape the player is scaled to the full short-side height with
                        // the video's aspect: 1280x720 video on a short side of 1080 gives 1280 *
                        // 1080 / 720 = 1920 by 1080.
                        if (hasPtz && mediaController.landscape) {
                            int videoWidth = player.getVideoWidth();
                            int videoHeight = player.getVideoHeight();
                            lp.width = videoWidth * screenSize[1] / videoHeight;
                            lp.height = screenSize[1];
                        }
                        player.setLayoutParams(lp);
                        Logger.log("VideoViewActivity", String.format("setLayoutParams: %s, %s", lp.width, lp.height));
                    }
                }
            });
        } catch (Exception localException) {
            localException.printStackTrace();
            return resultSuccess;
        }
        resultSuccess = true;
        return resultSuccess;
    }

    /**
     * Scales the video to the screen width: the long side in landscape, the short side in
     * portrait. In portrait with a short side of 1080 and 1280x720 video, height = 1080 * 720 /
     * 1280 = 607, giving {1080, 607}.
     */
    private boolean computeFitSize() {
        int mWidth = player.getVideoWidth();
        int mHeight = player.getVideoHeight();
        int width = mediaController.landscape ? screenSize[0] : screenSize[1];
        // A video width of 0 makes this division throw ArithmeticException, which
        // fitForCurrentSetting catches and reports as failure.
        int height = width * mHeight / mWidth;
        if (width <= 0 || height <= 0 || mWidth <= 0 || mHeight <= 0) {
            return false;
        }

        // The larger value always goes first. A tall 720x1280 video in portrait gives height 1920,
        // so it is stored as {1920, 1080}.
        if (width > height) {
            fitSize[0] = width;
            fitSize[1] = height;
        } else {
            fitSize[0] = height;
            fitSize[1] = width;
        }
        return true;
    }

    public void onNetworkStateChanged(Intent intent) {

        // A missing extra counts as connected.
        boolean open = intent.getBooleanExtra("com.loosafe17see.ali.NetworkCurrentState", true);
        if (!open) {
            // On loss, only a playing or paused player is handled. The position and duration are
            // saved, the lost-connection text is shown, playback stops and the controls are
            // disabled. Setting isTablet makes the restart wait paused.
            if (player != null && (player.isPlaying() || player.isPaused())) {
                mediaController.isTablet = true;
                messageText.setText(getResources().getString(R.string.live_camera_lost_connection));
                messageText.setVisibility(View.VISIBLE);
                sharedSeekPosition = player.getCurrentPosition();
                int duration = player.getDuration();
                mediaController.setTimes(sharedSeekPosition, duration);
                stopPlayback();
                mediaController.setEnabled(false);

                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

        } else {

            // On reconnect, any player that is not playing is restarted from its source with the
            // spinner shown; state 3 then seeks to the saved position.
            if (player != null && !player.isPlaying()) {
                messageText.setVisibility(View.INVISIBLE);
                if (playHighLights) {
                    startHighLightPlayback();
                } else {
                    startPlayback();
                }
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch uses resultCode only; requestCode is ignored.
        switch (resultCode) {
            case RESULT_CANCELED:
                //do nothing
                break;
            // Result code 1 carries an edited video. The file name is the text after the last
            // slash, or null when the path has no slash. data and its path extra must be present,
            // or this throws.
            case 1://edit, return ok
                RecordVideoInfo tempInfo = (RecordVideoInfo) data.getParcelableExtra("tempInfo");
                String filePath = data.getStringExtra("editVideoFilePath");
                String fileName = null;
                int lastSplash = filePath.lastIndexOf("/");
                if (lastSplash != -1) {
                    fileName = filePath.substring(lastSplash + 1);
                }
                if (mediaController != null) {
                    mediaController.shareEdited(tempInfo, filePath, fileName);
                }
                break;
            default:
                break;
        }
    }

    final void startPlayback() {
        // The same dataSource object is reused, with only its URL replaced before each async load.
        dataSource.url = playPath;
        player.setDataSourceAsync(dataSource);
        player.start();
    }

    final void stopPlayback() {
        // Clears the playing flag, so isPlaying reports false and the spinner states are ignored
        // until state 3 comes again.
        player.stop();
        playing = false;
    }

    final void startHighLightPlayback() {
        // Gives the player the timeline list and its URL, then seeks to 0; this method does not
        // call start.
        dataSource.timeline = timeLineArr;
        dataSource.url = timeLineUrl;
        player.updateTimelineUrl(dataSource.url);
        player.setTimelineList(dataSource.timeline);
        player.seekTo(0);
    }
}
