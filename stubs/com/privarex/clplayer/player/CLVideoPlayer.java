/*
 * Stand-in for the maker's player view com.privarex.clplayer.player.CLVideoPlayer (a native
 * video player that cannot be had). It decodes and draws nothing. It keeps the play state and
 * reports it to its PlayerController on the main thread as the real player would for a stream
 * that opens: setDataSourceAsync gives PREPARED (2), start/open then give PLAYING (3, with
 * onPlayStarted, after the video size of 1280x720 through onVideoSizeChanged). A captured frame
 * is a blank picture of that size. Stats stay empty. A recorded clip (a cloud file's fileId, or a
 * downloaded file's name) has the length of its record in the cloud stand-in's state; it plays by
 * the clock at the speed set and reports COMPLETED (7) when it has played out. A live stream or a
 * timeline has no length and never ends. A camera serves at most MAX_VIEWERS live views at once: a
 * P2P live stream of a camera whose state entry counts that many other phones watching
 * ("live_viewers") is refused with the error state and the player's code 12897 (reach max client).
 * A P2P live stream of a camera whose state entry is not online ("onlineStatus" other than
 * "available") finds no camera to connect to and fails with the code 12898 (go through full relay).
 *
 * States (getPlayStatus, onPlayStateChanged): -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing (rendering), 4 paused, 5/6 buffering start/end, 7 completed, 8 stopped.
 */
package com.privarex.clplayer.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

import standin.CloudState;

public class CLVideoPlayer extends FrameLayout implements AspectRatioProvider {

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 7;
    private static final int STATE_STOPPED = 8;
    private static final int REACH_MAX_CLIENT = 12897;
    private static final int VIA_FULL_RELAY = 12898;
    private static final int MAX_VIEWERS = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerController controller;
    private PlayerOptions options;
    private boolean renderViewReady;
    private boolean playRequested;
    private int status = STATE_IDLE;
    /** Bumped by each new source and by stop, so reports still queued for an older one drop. */
    private int generation;
    /** The position when the clock last started (play, seek, speed), and that uptime. */
    private int position;
    private long clockStart;
    private double speed = 1;
    private int duration;
    private final Runnable playedOut = new Runnable() {
        @Override
        public void run() {
            position = duration;
            status = STATE_COMPLETED;
            report(STATE_COMPLETED);
        }
    };
    private float volume = 1f;
    private int videoWidth;
    private int videoHeight;

    public CLVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupRenderView(boolean fishEye, int mode) {
        renderViewReady = true;
        notifyReady();
    }

    public void setVideoPlayerController(PlayerController controller) {
        this.controller = controller;
        notifyReady();
    }

    private void notifyReady() {
        if (renderViewReady && controller != null) {
            final PlayerController target = controller;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onPlayerReady();
                }
            });
        }
    }

    public void setDataSourceAsync(PlayerOptions options) {
        final int current = ++generation;
        this.options = options;
        volume = Math.min(options.volume, options.initialVolume);
        handler.removeCallbacks(playedOut);
        position = 0;
        duration = recordedLength(options.url);
        videoWidth = videoHeight = 0;
        playRequested = false;
        status = STATE_PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != generation) {
                    return;
                }
                JSONObject camera = liveCamera(CLVideoPlayer.this.options.url);
                if (camera != null && !"available".equals(camera.optString("onlineStatus"))) {
                    status = STATE_ERROR;
                    report(STATE_ERROR, VIA_FULL_RELAY);
                    return;
                }
                if (camera != null && camera.optInt("live_viewers") >= MAX_VIEWERS) {
                    status = STATE_ERROR;
                    report(STATE_ERROR, REACH_MAX_CLIENT);
                    return;
                }
                status = STATE_PREPARED;
                report(STATE_PREPARED);
                if (playRequested) {
                    play();
                }
            }
        });
    }

    public void open() {
        start();
    }

    public void start() {
        if (status == STATE_PREPARING) {
            playRequested = true;
        } else if (status == STATE_PREPARED || status == STATE_PAUSED || status == STATE_COMPLETED) {
            play();
        } else if (options != null) {
            setDataSourceAsync(options);
            playRequested = true;
        }
    }

    private void play() {
        if (status == STATE_COMPLETED) {
            position = 0;
        }
        status = STATE_PLAYING;
        runClock();
        report(STATE_PLAYING);
    }

    /** Starts the clock from the position and, for a clip, the end when the rest has played. */
    private void runClock() {
        clockStart = SystemClock.uptimeMillis();
        handler.removeCallbacks(playedOut);
        if (duration > 0) {
            handler.postDelayed(playedOut, (long) Math.max(0, (duration - position) / speed));
        }
    }

    /** The length in milliseconds of the clip the url names, from its record in the cloud's state:
     * a cloud file by its fileId, a downloaded file by its name; 0 for anything else. */
    private static int recordedLength(String url) {
        if (url == null) {
            return 0;
        }
        String fileId = url.startsWith("http") ? Uri.parse(url).getQueryParameter("fileId") : null;
        JSONObject state = CloudState.load();
        JSONArray clips = state == null ? null : state.optJSONArray("clips");
        for (int i = 0; clips != null && i < clips.length(); i++) {
            JSONObject clip = clips.optJSONObject(i);
            if (fileId != null ? fileId.equals(clip.optString("fileId"))
                    : new File(url).getName().equals(clip.optString("fileName"))) {
                return clip.optInt("duration") * 1000;
            }
        }
        return 0;
    }

    /** The entry in the cloud's state of the camera a P2P live url names
     * ("rtpliveview://fullId&..."); null for any other url. */
    private static JSONObject liveCamera(String url) {
        if (url == null || !url.startsWith("rtpliveview://")) {
            return null;
        }
        String fullId = url.substring("rtpliveview://".length()).split("&")[0];
        JSONObject state = CloudState.load();
        JSONArray devices = state == null ? null : state.optJSONArray("devices");
        for (int i = 0; devices != null && i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            if (fullId.toLowerCase().contains(device.optString("deviceid").toLowerCase())) {
                return device;
            }
        }
        return null;
    }

    public void restart() {
        stop();
        start();
    }

    public void pause() {
        if (status == STATE_PLAYING) {
            position = getCurrentPosition();
            handler.removeCallbacks(playedOut);
            status = STATE_PAUSED;
            report(STATE_PAUSED);
        }
    }

    public void resume() {
        if (status == STATE_PAUSED) {
            play();
        }
    }

    public void stop() {
        handler.removeCallbacks(playedOut);
        generation++;
        playRequested = false;
        status = STATE_STOPPED;
    }

    /** Tells the controller on the main thread, after the calling code has returned. */
    private void report(int state) {
        report(state, 0);
    }

    private void report(final int state, final int code) {
        final int current = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current == generation && controller != null) {
                    if (state == STATE_PLAYING && videoWidth == 0) {
                        videoWidth = 1280;
                        videoHeight = 720;
                        controller.onVideoSizeChanged(CLVideoPlayer.this, videoWidth, videoHeight);
                        controller.onVideoSizeChanged(videoWidth, videoHeight);
                    }
                    controller.onPlayStateChanged(state, code);
                    if (state == STATE_PLAYING) {
                        controller.onPlayStarted();
                    }
                }
            }
        });
    }

    public int getPlayStatus() {
        return status;
    }

    public boolean isIdle() {
        return status == STATE_IDLE || status == STATE_STOPPED || status == STATE_ERROR;
    }

    public boolean isPrepared() {
        return status == STATE_PREPARED || status == STATE_PLAYING || status == STATE_PAUSED
                || status == STATE_COMPLETED;
    }

    public boolean isPlaying() {
        return status == STATE_PLAYING;
    }

    public boolean isPaused() {
        return status == STATE_PAUSED;
    }

    public boolean isPlaybackPaused() {
        return isPaused();
    }

    public void seekTo(int msec) {
        position = duration > 0 ? Math.min(msec, duration) : msec;
        if (status == STATE_PLAYING) {
            runClock();
        }
    }

    public int getCurrentPosition() {
        if (status != STATE_PLAYING) {
            return position;
        }
        int now = position + (int) ((SystemClock.uptimeMillis() - clockStart) * speed);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public int getDuration() {
        return duration;
    }

    public int getBufferPercentage() {
        return 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setPlayBackSpeed(double speed) {
        position = getCurrentPosition();
        this.speed = speed;
        if (status == STATE_PLAYING) {
            runClock();
        }
    }

    public void setTimelineList(long[] timelineList) {
    }

    public void setTimelineUrl(String url) {
    }

    public void updateTimelineUrl(String url) {
    }

    public void setFishEyeMode(int mode) {
    }

    public void setFishEyeCruiseStatus(boolean cruising) {
    }

    public void setStatsEnabled(boolean enabled) {
    }

    public int getDownloadBitrate() {
        return 0;
    }

    public int getPlayFPS() {
        return 0;
    }

    /** Native audio output handle used for echo cancelling in talk; none here. */
    public long getAudioOutputPointer() {
        return 0L;
    }

    /** A blank frame of the video size while a picture is shown, else null. */
    public Bitmap captureFrame() {
        if ((status != STATE_PLAYING && status != STATE_PAUSED) || videoWidth == 0) {
            return null;
        }
        return Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
    }

    public Bitmap getCurrentFrame() {
        return captureFrame();
    }

    /** Would write the current frame to path; no frame is decoded, so nothing is written. */
    public void saveSnapshot(String path) {
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void getAspectRatio(int[] size) {
        if (videoWidth != 0) {
            size[0] = videoWidth;
            size[1] = videoHeight;
        }
    }
}
