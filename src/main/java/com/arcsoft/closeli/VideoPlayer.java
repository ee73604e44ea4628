/*
 * Wraps a native camera media player. Each setDataSource call builds a fresh native player,
 * configures it from app settings and starts asynchronous preparation. Native messages come back
 * through one listener, which drops any not sent by the current player and routes the rest to
 * handlers. Those handlers update the status field and notify every registered listener. start()
 * works only after preparation has been reported; close() hands the native player and recorder to
 * a closer and resets the status when the closer calls back.
 */
package com.arcsoft.closeli;

import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.MediaPlayer.CameraPlayer;
import com.arcsoft.closeli.relay.Mp4Recorder;
import com.arcsoft.closeli.statistics.FlowInfoHelper;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.v2.clsdk.ServerConfig;

import java.util.ArrayList;

/**
 * Video player
 */
public class VideoPlayer implements Player {
    static {
        // Runs once, when the class is first initialised, so the libraries are loaded before any
        // native player is built; they are loaded in the order listed.
        try {
            Logger.info("AMMFVideoPlayer", "Load libraries start");
            System.loadLibrary("mv3_platform");
            System.loadLibrary("mv3_common");
            System.loadLibrary("crypto");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("protobuf");
            System.loadLibrary("ssl");
            System.loadLibrary("audiobuffer");
            System.loadLibrary("tcpbuffer");
            System.loadLibrary("mv3_sourceparser");
            System.loadLibrary("mv3_mpplat");
            System.loadLibrary("mv3_playerbase");
            System.loadLibrary("mv3_rtplayer");
            System.loadLibrary("mv3_playerutils");

            // API level 14 and later load the 4.0 JNI bridge; older devices load the plain one.
            if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                System.loadLibrary("mv3_jni_4.0");
            } else {
                System.loadLibrary("mv3_jni");
            }
        } catch(Exception ex) {
            Logger.info("AMMFVideoPlayer", "Load library exception: " + ex.getMessage());
        }
    }

    /**
     * Last accepted video size, after the aspect adjustment made in updateVideoSize; init and each
     * setDataSource set both to zero.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Set only by onPrepared; each setDataSource and close clear it, and onCompletion ignores
     * completions while it is false.
     */
    private boolean prepared = false;
    /**
     * Raw width and height from the latest size message, stored even when negative and never
     * aspect-adjusted.
     */
    private int[] videoSize = new int[2];
    /**
     * Kept so that a player created later by setDataSource starts at the last volume set; the
     * default is full volume.
     */
    private float volume = 1.0f;
    /**
     * Last holder passed in; setDataSource attaches it to a new native player only if its surface
     * is still valid at that moment.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Starts with the listener given to the constructor; every event is sent to the entries in
     * insertion order.
     */
    ArrayList<PlayerStateListener> listeners = new ArrayList<>();
    /**
     * True from close() until the closer calls back.
     */
    boolean closing = false;
    private CloseCallback closeCallback;
    /**
     * Current native player; each setDataSource replaces it and the close callback sets it to
     * null. Messages from any other instance fail the identity checks.
     */
    CameraPlayer player;

    /**
     * Turns on hardware decoding even when the feature flag is off, but never in fish-eye mode.
     */
    private boolean forceHardware = false;
    /**
     * Read from the app config once, when the instance is created. It also stops setSurfaceRect
     * from resizing the display rect.
     */
    private boolean lowLatency = AppConfig.lowLatencyEnabled;
    //是否是鱼眼模式
    private boolean fishEyeMode = false;
    /**
     * Picks the dewarp mount value passed in fish-eye mode: 103 when true, 101 when false.
     */
    private boolean mountCeiling = false;
    /**
     * Read only by the timeline overload of setDataSource.
     */
    private boolean timelineMode = false;

    /**
     * One registry for all instances; close() registers this player's position with it before the
     * closer starts.
     */
    static final PlayerRegistry registry = new PlayerRegistry();
    /**
     * Created on first use with a cache key, reused by later sources, and handed to the closer on
     * close.
     */
    private Mp4Recorder muxHandle;
    /**
     * When not empty, each data source URL gets a muxhandle parameter taken from the recorder.
     */
    String cacheKey;
    /**
     * Passed to the registry and the closer on close; it starts at 0.
     */
    int position = 0;

    /**
     * Per instance, so each VideoPlayer keeps its own status. A change in one does not affect
     * start() on the others.
     */
    int playerStatus = Player_Status_Unknown;

    /**
     * Maps native message codes to handlers, and codes not listed, such as 4, are dropped. The
     * identity check drops messages from a native player that has since been replaced or cleared.
     */
    private ArcMediaPlayer.OnPlayerMessageListener messageListener = new ArcMediaPlayer.OnPlayerMessageListener() {
        @Override
        public void onPlayerMessage(ArcMediaPlayer player, int message, int ext1, int ext2) {
            if (player != VideoPlayer.this.player) {
                return;
            }

            switch (message) {
                case 1:
                    VideoPlayer.this.onPrepared(player);
                    break;
                case 2:
                    VideoPlayer.this.onCompletion(player);
                    break;
                case 3:
                    VideoPlayer.this.onSeekComplete(player, ext1);
                    break;
                case 5:
                    VideoPlayer.this.onVideoSizeChanged(player, ext1, ext2);
                    break;
                case 100:
                    VideoPlayer.this.onError(player, ext1, ext2);
                    break;
                case 200:
                    VideoPlayer.this.onInfo(player, ext1, ext2);
                    break;
                case 1000:
                    VideoPlayer.this.onMessage(player, ext1, ext2);
                    break;
            }
        }
    };

    public VideoPlayer(PlayerStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Init player.
     */
    public void init() {
        Logger.info("AMMFVideoPlayer", "Init player");
        // Resets the status and the accepted size, but not the prepared flag.
        playerStatus = Player_Status_Unknown;

        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * Set data source.
     */
    public boolean setDataSource(String strUrl) {
        Logger.info("AMMFVideoPlayer", "testplayer start");
        // With a cache key, the address gains ";muxhandle=" plus the number setLibrary returns;
        // with result 5, for example, "addr" becomes "addr;muxhandle=5".
        if (!TextUtils.isEmpty(cacheKey)) {
            ensureMuxHandle();
            String str = String.valueOf(muxHandle.setLibrary(cacheKey));
            strUrl += ";muxhandle=" + str;
        }
        Logger.info("AMMFVideoPlayer", "setDataSourceAsync start: " + strUrl);
        // State is reset before the native player is built, so even a failed setup leaves no old
        // size or prepared flag behind.
        playerStatus = Player_Status_Initialized;
        prepared = false;
        videoWidth = 0;
        videoHeight = 0;
        videoSize[0] = videoSize[1] = 0;

        try {
            // The field now points at the new instance, so late messages from the previous one
            // fail the identity check.
            player = new CameraPlayer();
            player.setLogLevel(Logger.getLogLevel());
            player.setConfigFile(IPCamApplication.getAppContext(), StoragePaths.getMv3PluginIniPath());
            player.setBenchmark(2);
            player.reset();
            player.setConfig(16777246, 15);
            // The listener is attached before the source is set and preparation starts, so
            // messages from those steps reach the handlers.
            player.setOnPlayerMessageListener(messageListener);
            player.setDataSource(strUrl, FlowInfoHelper.buildFlowInfoMap(IPCamApplication.getAppContext()));
            // An invalid or missing surface is skipped here; setSurface can attach one later.
            if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
                player.setDisplay(surfaceHolder);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setVolume(volume, volume);
            player.setScreenOnWhilePlaying(true);
            //非鱼眼模式并且有有硬件开关的可以打开硬件加速
            player.setHardwareMode(!fishEyeMode && (AppConfig.FeatureFlags.isHardwareDecodeEnabled() || forceHardware));

            //是否是鱼眼模式
            if (fishEyeMode && AppConfig.fishEyeDewarpEnabled) {
                Logger.info("AMMFVideoPlayer", "mIs180FishEyeMode = " + mountCeiling);
                // Dewarping needs both this player in fish-eye mode and the app-wide dewarp
                // switch; the mount value comes from mountCeiling.
                player.setFEDewarpMountType(7L, mountCeiling ? 103L : 101L);
            }

            player.setConfig(83886326, 0);

            // In test mode, HTTPS uses the CA certificate file from app storage.
            if (ServerConfig.isTestMode()) {
                player.setHttpsCertFile(StoragePaths.getCaCertPath());
            }
            if (AppConfig.localSaveEnabled) {
                player.setConfig(150994978, 1);
            }
            if (lowLatency) {
                player.setConfig(150994982, 1);
            }
            // Buffering mode 2 gets the first set of buffering options; any other mode gets the
            // second set.
            if (AppConfig.FeatureFlags.getBufferingMode() == 2) {
                player.setASMEOptions(0, 200, 2000, 30);
            } else {
                player.setASMEOptions(0, 0, 1000, 30);
            }
            // Preparation runs in the background: status stays Initialized until onPrepared sets
            // Prepared, so start() right after this call returns false.
            player.prepareAsync();
            // Listeners hear Initialized only after prepareAsync has returned without throwing.
            for (PlayerStateListener listener: listeners) {
                listener.onStatusChanged(this, playerStatus);
            }

            Logger.info("AMMFVideoPlayer", "setDataSourceAsync end");
            return true;
        } catch (Exception ex) {
            Logger.info("AMMFVideoPlayer", "setDataSourceAsync occur unexpected exception: " + ex.getMessage());
            ex.printStackTrace();

            // Any exception during setup reaches each listener as Error with code 1; status then
            // falls back to Unknown and the method returns false.
            playerStatus = Player_Status_Error;
            for (PlayerStateListener listener: listeners) {
                listener.onError(this, playerStatus, 1);
            }

            playerStatus = Player_Status_Unknown;
            return false;
        }
    }

    /**
     * Creates and initialises the recorder the first time; later calls reuse the same one.
     */
    private void ensureMuxHandle() {
        if (muxHandle == null) {
            muxHandle = new Mp4Recorder();
            muxHandle.init();
        }
    }

    /**
     * Set data source.
     */
    public boolean setDataSource(long timeScatterList[], String strUrl) {
        // This overload mirrors the single-argument one step for step, adding the timeline list
        // before the data source and a config flag when timelineMode is on. A change to either
        // overload's setup usually needs the same change in the other.
        if (!TextUtils.isEmpty(cacheKey)) {
            ensureMuxHandle();
            String str = String.valueOf(muxHandle.setLibrary(cacheKey));
            strUrl += ";muxhandle=" + str;
        }
        Logger.info("AMMFVideoPlayer", "setDataSourceAsync start: " + strUrl);
        playerStatus = Player_Status_Initialized;
        prepared = false;
        videoWidth = 0;
        videoHeight = 0;
        videoSize[0] = videoSize[1] = 0;

        try {
            player = new CameraPlayer();
            player.setLogLevel(Logger.getLogLevel());
            player.setConfigFile(IPCamApplication.getAppContext(), StoragePaths.getMv3PluginIniPath());
            player.setBenchmark(2);
            player.reset();
            player.setConfig(16777246, 15);
            player.setOnPlayerMessageListener(messageListener);
            player.setTimelineList(timeScatterList);
            player.setDataSource(strUrl, FlowInfoHelper.buildFlowInfoMap(IPCamApplication.getAppContext()));
            if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
                player.setDisplay(surfaceHolder);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setVolume(volume, volume);
            player.setScreenOnWhilePlaying(true);
            //非鱼眼模式并且有有硬件开关的可以打开硬件加速
            player.setHardwareMode(!fishEyeMode && (AppConfig.FeatureFlags.isHardwareDecodeEnabled() || forceHardware));

            //是否是鱼眼模式
            if (fishEyeMode && AppConfig.fishEyeDewarpEnabled) {
                Logger.info("AMMFVideoPlayer", "mIs180FishEyeMode = " + mountCeiling);
                player.setFEDewarpMountType(7L, mountCeiling ? 103L : 101L);
            }
            player.setConfig(83886326, 0);

            if (ServerConfig.isTestMode()) {
                player.setHttpsCertFile(StoragePaths.getCaCertPath());
            }
            if (AppConfig.localSaveEnabled) {
                player.setConfig(150994978, 1);
            }
            if (lowLatency) {
                player.setConfig(150994982, 1);
            }
            if (AppConfig.FeatureFlags.getBufferingMode() == 2) {
                player.setASMEOptions(0, 200, 2000, 30);
            } else {
                player.setASMEOptions(0, 0, 1000, 30);
            }
            // The timeline flag is the last setting before preparation starts.
            if (timelineMode) {
                player.setConfig(83886327, 1);
            }
            player.prepareAsync();

            for (PlayerStateListener listener: listeners) {
                listener.onStatusChanged(this, playerStatus);
            }

            Logger.info("AMMFVideoPlayer", "setDataSourceAsync end");
            return true;
        } catch (Exception ex) {
            Logger.info("AMMFVideoPlayer", "setDataSourceAsync occur unexpected exception: " + ex.getMessage());
            ex.printStackTrace();

            playerStatus = Player_Status_Error;
            for (PlayerStateListener listener: listeners) {
                listener.onError(this, playerStatus, 1);
            }

            playerStatus = Player_Status_Unknown;
            return false;
        }
    }

    /**
     * Marks Closing and hands the native player and recorder to a PlayerCloser. When the closer
     * reports back, the callback clears player and closing, reports Stopped to each listener and
     * sets the status back to Unknown.
     */
    public void close() {
        Logger.info("AMMFVideoPlayer", "Close player start");
        playerStatus = Player_Status_Closing;
        prepared = false;
        closeCallback = new CloseCallback() {
            @Override
            public void onClosed() {
                VideoPlayer.this.player = null;
                VideoPlayer.this.closing = false;

                playerStatus = Player_Status_Stopped;
                for (PlayerStateListener listener: listeners) {
                    listener.onStatusChanged(VideoPlayer.this, playerStatus);
                }

                playerStatus = Player_Status_Unknown;
                Logger.info("AMMFVideoPlayer", String.format("Close player end, AMMFVideoPlayer=[%s]", VideoPlayer.this));
            }
        };
        Logger.info("AMMFVideoPlayer", "Close player start CloseVideoPlayerTask");
        closing = true;
        // The position is registered before the closer starts.
        registry.register(position);
        // closing is true here and goes in by value, so the closer does not see later changes to
        // the field.
        new PlayerCloser(player, null, muxHandle, closing, position, closeCallback).start();
    }

    @Override
    public boolean start() {
        // Only Prepared allows a start. Running, Playing, or any other status returns false and
        // leaves the native player alone.
        if (playerStatus == Player_Status_Prepared) {
            Logger.info("AMMFVideoPlayer", "Start playing");
            player.start();
            playerStatus = Player_Status_Running;
            for (PlayerStateListener listener: listeners) {
                listener.onStatusChanged(this, playerStatus);
            }

            return true;
        }

        Logger.info("AMMFVideoPlayer", "Start playing: invalid player status: " + playerStatus);
        return false;
    }

    /**
     * The holder is stored even with no native player, so the next setDataSource can attach it;
     * with a player, the display changes at once.
     */
    public void setSurface(SurfaceHolder holder) {
        surfaceHolder = holder;

        Logger.info("AMMFVideoPlayer", "SetSurface, holder: " + holder + ", player: " + player);
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    /**
     * set the surface and its display rect
     */
    public void setSurfaceRect(SurfaceHolder holder, int w, int h) {
        // Without a native player nothing happens, not even storing the holder. A new holder is
        // swapped in without resizing. The same holder gets a w by h rect from the origin, except
        // in low-latency mode, where the rect is left unchanged.
        if (player != null) {
            if (surfaceHolder != holder) {
                setSurface(holder);
            } else {
                if (!lowLatency) {
                    player.setDisplayRect(0, 0, w, h);
                }
            }
        }
    }

    /**
     * Both channels get the same volume, and the value is kept for players created later.
     */
    public void setVolume(float vol) {
        volume = vol;
        if (player != null) {
            player.setVolume(vol, vol);
        }
    }

    /**
     * Zero when there is no native player, for example after a close has completed.
     */
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0 ;
    }

    private void onCompletion(ArcMediaPlayer player) {
        if (player != VideoPlayer.this.player) {
            return;
        }

        Logger.info("AMMFVideoPlayer", "OnCompletionListener");

        // A completion that arrives before preparation is ignored. Otherwise the stream seeks back
        // to 0 first, and only then are listeners told.
        if (VideoPlayer.this.player == null || !prepared) {
            return;
        }

        VideoPlayer.this.player.seekTo(0);

        for (PlayerStateListener listener: listeners) {
            listener.onCompletion(this);
        }
    }

    /**
     * Sets the prepared flag and Prepared, the one status start() accepts, then tells each
     * listener that the player is prepared and buffering has stopped.
     */
    final void onPrepared(ArcMediaPlayer player) {
        if (player != VideoPlayer.this.player) {
            return;
        }

        Logger.info("AMMFVideoPlayer", "OnPreparedListener");
        prepared = true;
        playerStatus = Player_Status_Prepared;
        for (PlayerStateListener listener: listeners) {
            listener.onPrepared(this);
            listener.onBufferingChanged(this, false);
        }
    }

    private boolean onError(ArcMediaPlayer player, int error, int extra) {
        if (player != VideoPlayer.this.player) {
            return false;
        }

        Logger.info("AMMFVideoPlayer",
                String.format("OnErrorListener, Error: %s, extra: %s", error, extra));

        // Listeners see Error with the native error code. Status then returns to Unknown, so
        // start() fails until a new source is prepared.
        playerStatus = Player_Status_Error;
        for (PlayerStateListener listener: listeners) {
            Logger.info("AMMFVideoPlayer", "AMMFVideoPlayer: onError Player_Status_Error");
            listener.onError(this, playerStatus, error);
        }

        playerStatus = Player_Status_Unknown;
        return true;
    }

    final boolean onInfo(ArcMediaPlayer player, int what, int extra) {
        // 701 and 702 switch buffering on and off for listeners, and 900 moves the status to
        // Playing and reports that rendering has started. Other codes do nothing, and the result
        // is false in every case.
        if (what == 701) {
            Logger.info("AMMFVideoPlayer", "info listener buffering start");
            for (PlayerStateListener listener: listeners) {
                listener.onBufferingChanged(this, true);
            }
        } else if (what == 702) {
            Logger.info("AMMFVideoPlayer", "info listener buffering end");
            for (PlayerStateListener listener: listeners) {
                listener.onBufferingChanged(this, false);
            }
        } else if (what == 900) {
            Logger.info("AMMFVideoPlayer", "OnInfoListener: MEDIA_INFO_RENDERING_START");
            playerStatus = Player_Status_Playing;
            for (PlayerStateListener listener: listeners) {
                listener.onRenderingStart(this, true);
            }
        }

        return false;
    }

    final boolean onMessage(ArcMediaPlayer player, int messageinfo, int level) {
        Logger.info("AMMFVideoPlayer",
                String.format("onMessageListener, messsageinfo: %s, level: %s", messageinfo, level));
        // The log above runs before this check, so messages from a replaced player are still
        // logged.
        if (player != VideoPlayer.this.player) {
            return false;
        }

        // 12897 and 12898 are each reported as errors, with the message code as the error value,
        // and the status then returns to Unknown.
        if (messageinfo == 12897) {
            playerStatus = Player_Status_Error;
            for (PlayerStateListener listener: listeners) {
                listener.onError(this, playerStatus, messageinfo);
            }
            playerStatus = Player_Status_Unknown;
        } else if (messageinfo == 12898) {
            playerStatus = Player_Status_Error;
            for (PlayerStateListener listener: listeners) {
                listener.onError(this, playerStatus, messageinfo);
            }
            playerStatus = Player_Status_Unknown;
        } else if (messageinfo == 32780) {
            Logger.info("AMMFVideoPlayer", "message listener p2p buffering start");
            for (PlayerStateListener listener: listeners) {
                listener.onBufferingChanged(this, true);
            }
        } else if (messageinfo == 32781) {
            Logger.info("AMMFVideoPlayer", "message listener p2p buffering end");
            for (PlayerStateListener listener: listeners) {
                listener.onBufferingChanged(this, false);
            }
        }else if(messageinfo == 32793){
            Logger.info("AMMFVideoPlayer", "message timeline near end");
            for (PlayerStateListener listener: listeners) {
                listener.onError(this, playerStatus, messageinfo);
            }
        } else if (level == 83886187) {
            // magic zoom state: 1 = on, 0 = off
            if (messageinfo == 1) {
                Logger.info("AMMFVideoPlayer", "magic_zoom_on");
                for (PlayerStateListener listener: listeners) {
                    listener.onMagicZoomChanged(1);
                }
            }
            else if (messageinfo == 0) {
                Logger.info("AMMFVideoPlayer", "magic_zoom_off");
                for (PlayerStateListener listener: listeners) {
                    listener.onMagicZoomChanged(0);
                }
            }
        }

        // True for every message from the current player, whether it was handled or not.
        return true;
    }

    private void onSeekComplete(ArcMediaPlayer player, int ext1) {
    }

    final void onVideoSizeChanged(ArcMediaPlayer player, int w, int h) {
        Logger.info("", "onVideoSizeChanged  width=" + w + ", height=" + h);
        if (player != VideoPlayer.this.player) {
            return;
        }

        videoSize[0] = w;
        videoSize[1] = h;

        // Listeners are told before the size is checked, so they are called for negative sizes
        // too.
        for (PlayerStateListener listener: listeners) {
            listener.onVideoSizeChanged(this);
        }

        Logger.info("AMMFVideoPlayer", String.format("videoSizeListener pre: %sx%s", videoWidth, videoHeight));
        if (w < 0 || h < 0) {
            return;
        }

        Logger.info("AMMFVideoPlayer", String.format("videoSizeListener now: %sx%s", w, h));
        // The new size is compared with the size adjusted last time, so a set aspect ratio lets
        // the same raw size through again. For example, raw 1280x720 with ratio 1 is stored as
        // 960x720, so the next 1280x720 message runs updateVideoSize again.
        if (videoWidth == w && videoHeight == h) {
            return;
        }
        videoWidth = w;
        videoHeight = h;

        Logger.info("AMMFVideoPlayer", "OnVideoSizeChangedListener()<===== [" + w + " x " + h + "]");
        updateVideoSize(player);
        Logger.info("AMMFVideoPlayer", "OnVideoSizeChangedListener()=====> [" + w + " x " + h + "]");
    }

    //获取视频画面大小（单位像素）
    private void updateVideoSize(ArcMediaPlayer player) {
        // Reads the size back from the native player and recomputes the width from the height with
        // integer division. With height 720, ratio 1 gives 960, ratio 2 gives 1280 and ratio 3
        // gives 72000/221 = 325; any other ratio keeps the native width.
        Logger.info("AMMFVideoPlayer", "getVideoWidthAndHeight() <=====");
        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();
        // The ratio is read from the field and the size from the argument; the only caller passes
        // the current player, so both refer to the same instance.
        int aspect = this.player.getAspectRatio();
        Logger.info("AMMFVideoPlayer", "aspect_ratio = " + aspect);
        Logger.info("AMMFVideoPlayer", "before adjuct aspect, w = " + videoWidth + ", h = " + videoHeight);
        switch (aspect) {
            case 1:// 4:3
                videoWidth = videoHeight * 4 / 3;
                break;
            case 2:// 16:9
                videoWidth = videoHeight * 16 / 9;
                break;
            case 3:
                videoWidth = videoHeight * 100 / 221;
                break;
        }
        Logger.info("AMMFVideoPlayer", "after adjuct aspect, w = " + videoWidth + ", h = " + videoHeight);
        Logger.info("AMMFVideoPlayer", "getVideoWidthAndHeight() =====>");
    }

    public void setDisplayRect(int x, int y, int w, int h) {
        // Ignored when there is no native player or the width or height is zero or negative; x and
        // y are not checked.
        if (player == null || w <= 0 || h <= 0) {
            return;
        }

        Logger.info("AMMFVideoPlayer", String.format("setDisplayRect, x=[%s], y=[%s], w=[%s], h=[%s]", x, y, w, h));
        player.setDisplayRect(x, y, w, h);
    }
}
