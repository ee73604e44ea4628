/*
 * Drives two-way talk. startTalk and stopTalk post audio start or stop work to the application's
 * work handler, update the view, log analytics events, notify the optional listener and run a
 * one-second timer that reports elapsed time and output level. Both do nothing unless the
 * presenter is enabled, and the talking flag makes repeated calls no-ops. The start and stop tasks
 * share the lock field, so sending and stopping audio never run at the same time.
 */
package com.arcsoft.closeli.talk;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.privarex.clplayer.player.CLVideoPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioTalkPresenter implements TalkPresenter {
    TalkView view;
    AudioTalkModel model;
    /**
     * When false, the start task sends 0 instead of the player's audio output pointer.
     */
    boolean useOutputPointer = false;


    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Millisecond start of the current talk, 0 when none; read by the elapsed task and by end
     * logging.
     */
    long startTime = 0;

    private boolean talking=false;
    private TalkListener listener;
    CLVideoPlayer player;

    /**
     * 是否启用
     */
    private boolean enabled;

    Lock lock = new ReentrantLock();
    private Runnable startRunnable = new StartAudioTask(this);

    private Runnable stopRunnable = new StopAudioTask(this);

    public AudioTalkPresenter(TalkView view, AudioTalkModel model, CLVideoPlayer player, boolean useOutputPointer) {
        this.view = requireNonNull(view, "view cannot be null");
        this.model = requireNonNull(model, "model cannot be null");
        this.player = requireNonNull(player,"player cannot be null");
        this.useOutputPointer = useOutputPointer;
        this.view.setPresenter(this);
    }

    @Override
    public void startTalk() {
        if (enabled && !talking) {
            IPCamApplication.getWorkHandler().post(startRunnable);
            view.showStopped();
            logTalkStart();
            startTimer();
            if (listener != null) {
                listener.onTalkStart();
            }
            talking = true;
        }
    }


    @Override
    public void stopTalk() {

        if (enabled && talking) {
            IPCamApplication.getWorkHandler().post(stopRunnable);
            view.showError();
            logTalkEnd();

            stopTimer();
            if (listener != null) {
                listener.onTalkStop();
            }
            talking = false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The stop must run before enabled turns false, since stopTalk does nothing while
        // disabled.
        if (!enabled && talking) {
            stopTalk();
        }

        if (enabled) {
            view.showIdle();
        } else {
            view.showTalking();
        }

        this.enabled = enabled;
        Logger.info("AudioTalkPresenter", "enable = " + enabled);
    }

    @Override
    public boolean isTalking() {
        return talking;
    }

    @Override
    public void setListener(TalkListener listener) {
        this.listener = listener;
    }

    private void logTalkEnd() {
        long processingTime = System.currentTimeMillis() - startTime;
        // Skips the event when no start time was recorded; the duration is passed as int
        // milliseconds.
        if (startTime > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("duration", processingTime + " ms ");
            IPCamApplication.getTracker().trackEvent("2_way_talk_tap_end", params, (int) processingTime);
        }
    }

    private void logTalkStart() {
        IPCamApplication.getTracker().trackEvent("2_way_talk_tap_start");
    }


    private void startTimer() {
        startTime = System.currentTimeMillis();
        if (timerTask == null) {
            timerTask = new ElapsedTask(this);
        }
        if (timer == null) {
            // A daemon timer, so it does not keep the process alive; the first tick fires at once.
            timer = new Timer(true);
        }
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Both the timer and the task are dropped, because a cancelled Timer or TimerTask cannot be
     * scheduled again; the next startTimer builds new ones.
     */
    private void stopTimer() {
        startTime = 0;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public static <T> T requireNonNull(T obj, Object message) {
        if (obj == null)
            throw new NullPointerException(String.valueOf(message));
        return obj;
    }
}
