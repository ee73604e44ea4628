/*
 * Stand-in for the maker's native media player com.arcsoft.MediaPlayer.ArcMediaPlayer (a JNI
 * library that cannot be had). It decodes nothing: see CameraPlayer for what the stand-in reports.
 * Only the members the app uses.
 */
package com.arcsoft.MediaPlayer;

public class ArcMediaPlayer {

    /** Player events: message 1 prepared, 2 completion, 3 seek complete, 5 video size, 100 error,
     *  200 info (ext1 900 = rendering start, 701/702 buffering), 1000 player message. */
    public interface OnPlayerMessageListener {
        void onPlayerMessage(ArcMediaPlayer player, int message, int ext1, int ext2);
    }

    public static String getVersion() {
        return "stand-in";
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }
}
