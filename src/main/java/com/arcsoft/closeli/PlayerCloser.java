/*
 * Tears down one camera playback off the caller's thread: start schedules closePlayer on a Timer
 * 500 ms later. closePlayer stops and releases the CameraPlayer, destroys the session and releases
 * the recorder, skipping any that are null, then, when asked, unregisters the id from
 * VideoPlayer.registry and finally reports through the callback.
 */
package com.arcsoft.closeli;

import com.arcsoft.MediaPlayer.CameraPlayer;
import com.arcsoft.closeli.relay.CameraSession;
import com.arcsoft.closeli.relay.Mp4Recorder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于关闭播放器并清理各对象.
 */
class PlayerCloser {
    private static final String TAG = "AMMFVideoPlayer";
    private final CameraPlayer cameraPlayer;
    private final CameraSession session;
    private final Mp4Recorder recorder;
    /**
     * When true, closePlayer removes id from VideoPlayer.registry and wakes one thread waiting on
     * the registry.
     */
    private final boolean usesRegistry;
    private final int id;
    private final CloseCallback closeCallback;

    /**
     * Constructor.
     *
     * @param cameraPlayer   CameraPlayer instance.
     * @param session        Camera session or proxy.
     * @param mp4Recorder    MP4 recorder.
     * @param usesRegistry   Whether to use VideoPlayer registry.
     * @param id             Player id.
     * @param closeCallback  Callback for close done.
     */
    PlayerCloser(
        final CameraPlayer cameraPlayer, final CameraSession session,
        final Mp4Recorder mp4Recorder, final boolean usesRegistry,
        final int id, final CloseCallback closeCallback) {
        this.cameraPlayer = cameraPlayer;
        this.session = session;
        recorder = mp4Recorder;
        this.usesRegistry = usesRegistry;
        this.id = id;
        this.closeCallback = closeCallback;
    }

    public void start() {
        final Timer timer = new Timer();
		// The task runs on the Timer's own thread; cancelling the timer after the single run ends
		// that thread.
		timer.schedule(new TimerTask() {
            @Override
            public void run() {
                closePlayer();
                timer.cancel();
            }
        }, 500L);
    }

    /**
     * Stops and releases the player, session and recorder, then notifies the callback.
     */
    final void closePlayer() {
        Logger.info(TAG, "testplayer close 1");

        Logger.info(TAG, "CloseVideoPlayerTask all over 1");
        Logger.info(TAG, "AudioTalk Bug：Step1");
        if (cameraPlayer != null) {
            final CameraPlayer player = cameraPlayer;
			Logger.info(
                TAG,
                String.format(
                    "CloseVideoPlayerTask doInBackground start, CameraPlayer=[%s], proxy=[%s]",
                    player, session));
            player.stop();
            Logger.info(TAG, "player stop");
            player.release();
            Logger.info(TAG, "player release");
        }
        Logger.info(TAG, "AudioTalk Bug：Step2");
        if (session != null) {
			session.destroy();
            Logger.info(TAG, "mProxy.uninit() stop end");
        }
        Logger.info(TAG, "AudioTalk Bug：Step3");
        if (recorder != null) {
			recorder.release();
        }
        Logger.info(TAG, "AudioTalk Bug：Step4");

        if (usesRegistry) {
            Logger.info(TAG, "CloseVideoPlayerTask all over 2");

			// notify needs the registry monitor, which this block holds; unregister and notify
			// happen under the same lock, so a thread woken from waiting on the registry sees the
			// id already removed.
			synchronized (VideoPlayer.registry) {
                Logger.info(TAG, "CloseVideoPlayerTask all over 3 = " + VideoPlayer.registry.isRegistered(id));
                Logger.info(TAG, "AudioTalk Bug：Step5");
                VideoPlayer.registry.unregister(id);
                Logger.info(TAG, "AudioTalk Bug：Step6");
                Logger.info(TAG, "CloseVideoPlayerTask all over 4 = " + VideoPlayer.registry.isRegistered(id));
                VideoPlayer.registry.notify();
            }
        }
        Logger.info(TAG, "testplayer close 2");

        // Runs on the timer thread after every step above, including when the player, session and
        // recorder were all null.
        closeCallback.onClosed();
    }
}
