/*
 * Plays a muted cloud sample video in a SurfaceView and sizes it for phone portrait, phone
 * landscape or full screen on other devices. When the surface is created, openPlayer starts a
 * PlayerLoader. Its callback closes any earlier player, installs the new VideoPlayer, binds it to
 * the surface and sets the data source. The state listener starts playback once the player is
 * prepared. On the first rendered frame it hides the loading view and starts a once-a-second clock
 * loop through the handler. A network broadcast receiver tears the player down when the connection
 * is lost and reopens it on reconnect, but only while the started flag is set.
 */
package com.arcsoft.closeli.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.Player;
import com.arcsoft.closeli.PlayerCallback;
import com.arcsoft.closeli.PlayerLoader;
import com.arcsoft.closeli.PlayerStateListener;
import com.arcsoft.closeli.Startable;
import com.arcsoft.closeli.VideoPlayer;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.utils.AlertHelper;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.loosafe17see.ali.R;

/**
 * Orientation is fixed in onCreate: phones start in portrait and can toggle with the config
 * button, while other devices stay in sensor landscape with that button hidden.
 */
public class ExperienceHemuRecordedVideoActivity extends BaseSettingActivity {

    // TAG
    private static final String TAG = "ExperienceHemuRecordedVideoActivity";
    // TIME MESSAGE
    private static final int MSG_UPDATE_TIME = 0x02;
    // video size
    private static final int[] videoSize = AppConfig.FeatureFlags.getVideoSize();
    // video player
    VideoPlayer player;
    // player loader
    private PlayerLoader playerLoader;
    /* 当前设备方向 */
    boolean landscape = false;
    private TextView titleView;
    /**
     * Pixel size of the surface as chosen by updateDisplayRect, handed to setSurfaceRect; both
     * stay 0 until updateDisplayRect first runs from initViews.
     */
    int videoWidth = 0;
    int videoHeight = 0;
    /**
     * Parent of the surface; updateDisplayRect sets its top margin to centre the video in
     * landscape or push it below the title bar in portrait.
     */
    private View surfaceContainer;
    /* 播放视频宿主 */
    SurfaceView surfaceView;
    /* 视频顶部布局 */
    View titleBar;
    /* 全屏&取消 */
    private ImageView configButton;
    // base for current time
    long timeBase = 0;
    // is current playing
    boolean playing = false;
    // video pb & wait tips
    View loadingView;
    /* 提示框 */
    AlertHelper connectionHelper;
    /* 视频实际播放时间 */
    private TextView timeView;
    // SCREEN SIZE
    private int[] screenSize = new int[2];

    /**
     * Visible only in phone portrait; hidden in landscape and on non-phone devices.
     */
    private View contentView;

    // true between onStart and onStop
    private boolean started = false;

    // network change receiver
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with other actions are ignored; the state extra defaults to true, so a
            // broadcast without it counts as connected.
            if (intent.getAction().equals("com.loosafe17see.ali.NetworkStateChanged")) {
                if (!intent.getBooleanExtra("com.loosafe17see.ali.NetworkCurrentState", true)) {
                    Logger.log(TAG, "wifi is unconnected");
                    // clear current views
                    releasePlayer();
                    // Shows the waiting state over the now-empty surface until a reconnect reopens
                    // the player.
                    loadingView.setVisibility(View.VISIBLE);
                    connectionHelper.show(getString(R.string.common_cant_connect),
                            String.format(getString(R.string.common_wifi_3g_invalid), DeviceUtils.getAppName(context)));
                } else {
                    Logger.log(TAG, "wifi is reconnected");
                    connectionHelper.dismiss();
                    // openPlayer releases any earlier loader first, so repeated reconnect
                    // broadcasts never stack loaders. While stopped, surfaceCreated opens it on return.
                    if (started) {
                        openPlayer();
                    }
                }
            }
        }
    };

    // main handler
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Delayed messages can still arrive while the activity is shutting down, so view
            // access is skipped once it is destroyed.
            if (isDestroyed()) {
                Logger.log(TAG, "activity is destroyed ,ignore message");
                return;
            }
            switch (msg.what) {
            // Hides the title bar; it is posted 5 s after entering landscape and cancelled by
            // removeMessages(1) in portrait or on touch.
            case 0x01:
                titleBar.setVisibility(View.GONE);
                break;
            case MSG_UPDATE_TIME:
                // delay 1s to update time on timeView
                updateTime();
                break;
            default:
                break;
            }
        }
    };

    // player state listener
    private PlayerStateListener playerListener = new PlayerStateListener() {

        @Override
        public void onVideoSizeChanged(Startable player) {}

        @Override
        public void onStatusChanged(Startable player, int status) {}

        @Override
        public void onRenderingStart(Startable player, boolean rendered) {
            // Only a true value starts the clock; a false callback leaves the loading view and
            // timeBase untouched.
            if (rendered) {
                Logger.log(TAG, "onPlayerRendering start");
                ExperienceHemuRecordedVideoActivity.this.playing = true;
                ExperienceHemuRecordedVideoActivity.this.loadingView.setVisibility(View.GONE);
                // The message is queued rather than handled inline, so when this runs on the main
                // thread timeBase is assigned before updateTime reads it.
                handler.sendEmptyMessage(MSG_UPDATE_TIME);
                ExperienceHemuRecordedVideoActivity.this.timeBase = System.currentTimeMillis();
            }
        }

        @Override
        public void onPrepared(Startable player) {
            // Playback starts as soon as the player is prepared, with no user action.
            player.start();
        }

        @Override
        public void onMagicZoomChanged(int status) {}

        @Override
        public void onError(Startable player, int what, int status) {
            Logger.log(TAG, String.format("onPlayerStatusChanged, status=[%s], code=[%s]", what, status));
        }

        @Override
        public void onCompletion(Startable player) {}

        @Override
        public void onBufferingChanged(Startable player, boolean status) {
            // Buffering changes only toggle the indicator after the first frame; before that,
            // openPlayer has already made loadingView visible.
            if (playing) {
                if (status) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    };

    // surface holder callback
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Size changes before a player exists are ignored; onEvent applies the current rect
            // itself when the instance arrives.
            if (ExperienceHemuRecordedVideoActivity.this.player != null) {
                Logger.log(TAG, "surfaceChanged updateSurface");
                ExperienceHemuRecordedVideoActivity.this.player.setSurfaceRect(holder, videoWidth, videoHeight);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {}

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.log(TAG, "surfaceCreated openPlayer");
            // Each surface creation, on first show and on return after onStop, opens a fresh
            // loader.
            openPlayer();
        }
    };

    // player instance callback
    private PlayerCallback playerInstanceListener = new PlayerCallback() {
        @Override
        public void onEvent(Player player, Object object) {
            Logger.log(TAG, "onGetPlayerInstance start");
            // Stops the clock and closes any previous player; it also releases and clears
            // playerLoader, so afterwards the activity holds only this VideoPlayer.
            releasePlayer();
            ExperienceHemuRecordedVideoActivity.this.playing = false;
            // The cast requires the loader to deliver a VideoPlayer; any other Player type throws
            // ClassCastException here.
            ExperienceHemuRecordedVideoActivity.this.player = (VideoPlayer) player;
            ExperienceHemuRecordedVideoActivity.this.player.init();
            ExperienceHemuRecordedVideoActivity.this.player.setSurface(surfaceView.getHolder());
            // Uses the pixel size last computed by updateDisplayRect.
            ExperienceHemuRecordedVideoActivity.this.player.setSurfaceRect(surfaceView.getHolder(), videoWidth, videoHeight);
            // set data source
            long startTime = System.currentTimeMillis();
            long endTime = startTime;
            // The array holds the value 1 followed by start and end times, both set to the same
            // current millis.
            long[] times = new long[3];
            times[0] = 1;
            times[1] = startTime;
            times[2] = endTime;
            ExperienceHemuRecordedVideoActivity.this.player.setDataSource(times, CloudManager.getExperienceVideoPlayUrl());
            // Volume 0 makes the sample play muted.
            ExperienceHemuRecordedVideoActivity.this.player.setVolume(0f);
            Logger.log(TAG, "onGetPlayerInstance end");
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the landscape flag to match the requested orientation, because updateDisplayRect
        // and the config button rely on it.
        if (DeviceUtils.isPhone(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.landscape = false;
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            this.landscape = true;
        }
        setContentView(R.layout.activity_experience_hemu_recorded_video);
        // initData must run first: initViews calls updateDisplayRect, which reads screenSize.
        initData();
        initViews();
    }

    private void initData() {
        Logger.log(TAG, "initData start");
        // get screen size
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Normalises screenSize to [long side, short side] in either orientation; for example, a
        // 1080x1920 portrait display gives [1920, 1080].
        if (metrics.heightPixels > metrics.widthPixels) {
            // PORTRAIT
            screenSize[0] = metrics.heightPixels;
            screenSize[1] = metrics.widthPixels;
        } else {
            // LANDSCAPE
            screenSize[0] = metrics.widthPixels;
            screenSize[1] = metrics.heightPixels;
        }
        // add receiver for network change
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.loosafe17see.ali.NetworkStateChanged");
        // Registered here and unregistered only in onDestroy, so broadcasts also arrive while the
        // activity is stopped; the started flag keeps those from reopening the player.
        registerReceiver(networkReceiver, filter);
        connectionHelper = new AlertHelper(getApplicationContext(), this);
        Logger.log(TAG, "initData end");
    }

    private void initViews() {
        Logger.log(TAG, "initViews start");
        surfaceView = (SurfaceView) findViewById(R.id.activity_experience_hemu_recorded_video_sv);
        loadingView = findViewById(R.id.activity_experience_hemu_recorded_video_pb_loading);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(surfaceCallback);
        // The holder size follows the layout params that updateDisplayRect assigns.
        holder.setSizeFromLayout();
        holder.setFormat(DeviceUtils.getPixelFormat());
        holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        // title
        titleView = (TextView) findViewById(R.id.activity_experience_hemu_recorded_video_tv_maintitle);
        if (titleView != null) {
            titleView.setText(getResources().getString(R.string.experience_activity_title));
        }
        // BACK BUTTON
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExperienceHemuRecordedVideoActivity.this.finish();
            }
        });
        // full screen config button
        configButton = (ImageView) findViewById(R.id.activity_experience_hemu_recorded_video_ib_change_config);
        // setOrientation only requests the orientation and flips the flag; the layout is
        // recomputed when onConfigurationChanged runs with that flag.
        configButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExperienceHemuRecordedVideoActivity.this.setOrientation(!ExperienceHemuRecordedVideoActivity.this.landscape);
            }
        });
        surfaceContainer = findViewById(R.id.activity_experience_hemu_recorded_video_rl_sv);
        contentView = findViewById(R.id.activity_experience_hemu_recorded_video_tv_content);
        titleBar = findViewById(R.id.activity_experience_hemu_recorded_video_rl_title);
        // update full screen rect
        updateDisplayRect(landscape);
        // time
        this.timeView = (TextView) findViewById(R.id.activity_experience_hemu_recorded_video_text_time);

        Logger.log(TAG, "initViews end");

    }

    /**
     * On phones, fits the video into the screen while keeping its aspect ratio and toggles
     * full-screen chrome; other devices fill the parent and always go full screen.
     */
    public void updateDisplayRect(boolean landscape) {
        if (DeviceUtils.isPhone(this)) {
            Logger.log(TAG, "initDisplayRect start");
            // landscape compute the rect
            // AREA VISIBLE
            configButton.setVisibility(View.VISIBLE);

            // The screen sides swap with orientation because screenSize is stored long side first.
            final int width = landscape ? screenSize[0] : screenSize[1];
            final int height = landscape ? screenSize[1] : screenSize[0];
            final int videoWidth = videoSize[0];
            final int videoHeight = videoSize[1];

            ViewGroup.MarginLayoutParams source = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();

            // Scales by the smaller ratio. For a 1280x720 video on 1080x1920 portrait: ratioH
            // 2.667 > ratioW 0.844, so the result is 1080x607. In 1920x1080 landscape both ratios
            // are 1.5, so the else branch gives 1920x1080.
            float ratioH = height / (float) videoHeight;
            float ratioW = width / (float) videoWidth;
            if (ratioH > ratioW) {
                // INFLATE BY W
                source.width = width;
                source.height = (int) (videoHeight * ratioW);
            } else {
                // INFLATE BY H
                source.height = height;
                source.width = (int) (videoWidth * ratioH);
            }
            // Writes the fields (shadowed by the locals above) so that setSurfaceRect later
            // receives the fitted size.
            this.videoWidth = source.width;
            this.videoHeight = source.height;
            surfaceView.setLayoutParams(source);
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) surfaceContainer.getLayoutParams();
            if (landscape) {
                // Centres the video vertically; a 1000 px tall surface on a 1080 px tall screen
                // gets a 40 px top margin.
                int margImpl = (height - this.videoHeight) / 2;
                margin.topMargin = margImpl;
                surfaceContainer.setLayoutParams(margin);
                configButton.setImageResource(R.drawable.btn_fullscreen_close);
                contentView.setVisibility(View.GONE);
                // Schedules the title bar to auto-hide after 5 seconds in landscape.
                handler.sendEmptyMessageDelayed(0x01, 5000);
                // enter full screen
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                Logger.log(TAG, "initDisplayRect set landscape well");
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Converts 73 dp to pixels; at density 3 this is 219 px.
                margin.topMargin = (int) (73 * metrics.density);
                surfaceContainer.setLayoutParams(margin);
                configButton.setImageResource(R.drawable.btn_fullscreen_open);
                // 1 is the same what-code as 0x01, so any pending auto-hide of the title is
                // cancelled before it is shown again.
                handler.removeMessages(1);
                titleBar.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                // leave full screen
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(lp);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                Logger.log(TAG, "initDisplayRect set portrait well");
            }
        } else {
            // UNVISIBLE
            this.configButton.setVisibility(View.GONE);
            // Non-phone devices fill the parent, and the surface rect uses the long and short
            // screen sides.
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.videoWidth = screenSize[0];
            this.videoHeight = screenSize[1];
            surfaceView.setLayoutParams(params);
            contentView.setVisibility(View.GONE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            Logger.log(TAG, "initDisplayRect full screen well");
        }
    }

    /**
     * Only requests the orientation and stores the flag; the layout follows through
     * onConfigurationChanged.
     */
    public void setOrientation(boolean landscape) {
        Logger.log("TAG", "setOrientation island : " + landscape);
        if (landscape) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.landscape = landscape;
    }

    @Override
    protected void onStart() {
        // Clears any leftover loader and player; playback restarts from surfaceCreated, not from
        // here.
        releasePlayer();
        super.onStart();
        started = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Cleared before releasing so a network broadcast arriving from now on won't reopen the
        // player.
        started = false;
        releasePlayer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        this.playing = false;
        releasePlayer();
        // Passing null removes every pending message, both the clock update and the title
        // auto-hide.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the registration in initData.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the stored landscape flag rather than newConfig.orientation.
        updateDisplayRect(landscape);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // In landscape, a tap on a visible title bar hides it and cancels the auto-hide;
                // any other tap shows it.
                if (titleBar.getVisibility() == View.VISIBLE && landscape) {
                    handler.removeMessages(1);
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 延迟显示时间
     */
    final void updateTime() {
        // Removes any queued update so two loops never run. When the player is null or curTime is
        // negative, nothing is rescheduled and the loop ends.
        handler.removeMessages(MSG_UPDATE_TIME);
        if (player != null) {
            String currentShow = TimeFormatter.formatDateTime(this, System.currentTimeMillis());
            long curTime = this.timeBase + player.getCurrentPosition();
            Logger.log(TAG, "mlTimeBase is : " + this.timeBase + "   mVideoPlayer.getCurrentPosition() is :" + player.getCurrentPosition());
            Logger.log(TAG, "curTime is : " + curTime);
            if (curTime >= 0) {
                // Takes the token after the first space of the formatted playback time. Joined
                // with the first token of the current time, "D1 T1" and "D2 T2" produce "D2 T1":
                // today's date with the playback time.
                String date = TimeFormatter.formatDateTime(this, curTime).split(" ")[1];
                // today's date with the playback time
                String text = currentShow.split(" ")[0] + " " + date;
                this.timeView.setText(text);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
            }
        }
    }

    /**
     * 卸载PlayerLoader
     */
    final void releasePlayer() {
        Logger.log(TAG, "releasePlayer start");
        // Stops the clock first so updateTime never runs against a closed player.
        handler.removeMessages(MSG_UPDATE_TIME);
        if (this.playerLoader != null) {
            this.playerLoader.release();
            this.playerLoader = null;
        }
        if (player != null) {
            player.close();
            player = null;
        }
        Logger.log(TAG, "releasePlayer end");
    }

    /**
     * 装载PlayerLoader
     */
    final void openPlayer() {
        Logger.log(TAG, "openPlayer start");
        loadingView.setVisibility(View.VISIBLE);
        // Releases an earlier loader so only one is ever active, even after repeated reconnects.
        if (this.playerLoader != null) {
            this.playerLoader.release();
            this.playerLoader = null;
        }
        // Both listeners are shared fields, so each new loader reports to the same state and
        // instance callbacks.
        this.playerLoader = new PlayerLoader(null, playerListener, playerInstanceListener);
        this.playerLoader.load();
        Logger.log(TAG, "openPlayer end");
    }
}
