/*
 * Exposes one CameraPlayer through a thin delegate: the constructor creates the player, and each
 * public method passes its arguments straight to the matching player method and returns whatever
 * that method returns. The static initializer loads the native libraries the player relies on, so
 * they are in place once the class is initialized and before any instance exists. Playback state,
 * configuration and the display surface all live in the wrapped player rather than in this class.
 */
package com.privarex.clplayer.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.MediaPlayer.CameraPlayer;

import java.util.Map;

public class CameraPlayerWrapper {

    /**
     * Created once in the constructor and never replaced, so every call on one wrapper reaches the
     * same player instance, including calls made after release().
     */
    private CameraPlayer player = null;

    public CameraPlayerWrapper(Context context) {
        player = new CameraPlayer();
    }

    public void setMessageListener(ArcMediaPlayer.OnPlayerMessageListener listener) {
        player.setOnPlayerMessageListener(listener);
    }

    public void setDataSource(String path, Map<String, String> headers) {
        player.setDataSource(path, headers);
    }

    public void setLogLevel(int logLevel) {
        player.setLogLevel(logLevel);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public void reset() {
        player.reset();
    }

    public void seekTo(int time) {
        player.seekTo(time);
    }

    public void setTimelineList(long[] timelineList) {
        player.setTimelineList(timelineList);
    }

    public void setConfigFile(Context context, String configFile) {
        player.setConfigFile(context, configFile);
    }

    public void setConfig(int key, int value) {
        player.setConfig(key, value);
    }

    /**
     * Returns nothing itself, so whatever the player reports for the key can only reach the caller
     * through the contents of the value array passed in.
     */
    public void getConfig(int key, int[] value) {
        player.getConfig(key, value);
    }

    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    public void setAudioStreamType(int audioStreamType) {
        player.setAudioStreamType(audioStreamType);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void setHardwareMode(boolean hardwareMode) {
        player.setHardwareMode(hardwareMode);
    }

    public void setFEDewarpMountType(long dewarpMode, long mountType) {
        player.setFEDewarpMountType(dewarpMode, mountType);
    }

    public void setASMEOptions(int asmeRotation, int asmeBrightness, int asmeContrast, int asmeSaturation) {
        player.setASMEOptions(asmeRotation, asmeBrightness, asmeContrast, asmeSaturation);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public Bitmap captureFrame(int dualViewMode) {
        return player.captureFrame(dualViewMode);
    }

    public void setBenchmark(int whiteScreen) {
        player.setBenchmark(whiteScreen);
    }

    /**
     * Passes back the player's boolean unchanged; the wrapper adds no check of its own on the
     * requested speed.
     */
    public boolean setPlaybackSpeed(double d) {
        return player.setPlaybackSpeed(d);
    }

    public void setDisplayRect(int x, int y, int displayWidth, int displayHeight) {
        player.setDisplayRect(x, y, displayWidth, displayHeight);
    }

    /**
     * Maps the wrapper's updateTimelineUrl name onto the player's updateTimelineURL, passing the
     * string on unchanged.
     */
    public void updateTimelineUrl(String timelineUrl) {
        player.updateTimelineURL(timelineUrl);
    }

    /**
     * Forwards to setFEYUVBuffer with the same buffer object and the two integers in the same
     * order.
     */
    public void setFEYuvBuffer(Object obj, int x, int y) {
        player.setFEYUVBuffer(obj, x, y);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getAspectRatio() {
        return player.getAspectRatio();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getFishEyeVideoHeight() {
        return player.getFishEyeVideoHeight();
    }

    public int getFishEyeVideoWidth() {
        return player.getFishEyeVideoWidth();
    }

    static {
        // Libraries load in this order when the class is initialized; System.loadLibrary throws
        // UnsatisfiedLinkError for one that cannot be found, which aborts class initialization so
        // no wrapper can be created.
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
        // Devices at API level 14 (ICE_CREAM_SANDWICH) or newer load mv3_jni_4.0 and older ones
        // load mv3_jni, so exactly one JNI library is loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            System.loadLibrary("mv3_jni_4.0");
        } else {
            System.loadLibrary("mv3_jni");
        }
    }
}
