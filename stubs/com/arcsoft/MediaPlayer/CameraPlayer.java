/*
 * Stand-in for the maker's native camera player com.arcsoft.MediaPlayer.CameraPlayer (a JNI
 * library that cannot be had). No video is decoded and nothing is drawn: prepareAsync() reports
 * "prepared" and start() reports "rendering start" to the message listener on the main thread,
 * so a live or playback stream shows as started. Sizes, duration and frames are empty; the
 * position is the last one sought to. Only the members the app uses.
 */
package com.arcsoft.MediaPlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.Map;

public class CameraPlayer extends ArcMediaPlayer {

    private static final int MSG_PREPARED = 1;
    private static final int MSG_INFO = 200;
    private static final int INFO_RENDERING_START = 900;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayerMessageListener listener;
    private String dataSource;
    private boolean playing;
    private boolean released;
    private int position;

    public void setOnPlayerMessageListener(OnPlayerMessageListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String path, Map<String, String> headers) {
        dataSource = path;
    }

    public void setLogLevel(int level) {
    }

    public void setConfigFile(Context context, String path) {
    }

    public void setConfig(int key, int value) {
    }

    public void getConfig(int key, int[] value) {
    }

    public void setHttpsCertFile(String path) {
    }

    public void setBenchmark(int mode) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setDisplayRect(int x, int y, int width, int height) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setVolume(float left, float right) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setHardwareMode(boolean hardware) {
    }

    public void setFEDewarpMountType(long dewarpMode, long mountType) {
    }

    public void setFEYUVBuffer(Object buffer, int width, int height) {
    }

    public void setASMEOptions(int rotation, int brightness, int contrast, int saturation) {
    }

    public void setTimelineList(long[] timelineList) {
    }

    public void updateTimelineURL(String url) {
        dataSource = url;
    }

    public boolean setPlaybackSpeed(double speed) {
        return true;
    }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        post(MSG_PREPARED, 0, 0);
    }

    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        post(MSG_INFO, INFO_RENDERING_START, 0);
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        playing = false;
        dataSource = null;
        position = 0;
    }

    public void release() {
        stop();
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(int msec) {
        position = msec;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return 0;
    }

    public int getAspectRatio() {
        return 0;
    }

    public int getFishEyeVideoWidth() {
        return 0;
    }

    public int getFishEyeVideoHeight() {
        return 0;
    }

    public Bitmap captureFrame(int mode) {
        return null;
    }

    private void post(final int message, final int ext1, final int ext2) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (listener != null) {
                    listener.onPlayerMessage(CameraPlayer.this, message, ext1, ext2);
                }
            }
        });
    }
}
