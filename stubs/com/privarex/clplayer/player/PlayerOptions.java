/*
 * Stand-in for the maker's player library class com.privarex.clplayer.player.PlayerOptions
 * (part of a native video player that cannot be had). What to play and how, handed to
 * CLVideoPlayer.setDataSourceAsync. Plain fields as the app sets them; the stand-in player reads
 * only the volumes.
 */
package com.privarex.clplayer.player;

import java.util.Map;

public class PlayerOptions {
    public Map<String, String> httpHeaders;
    public int decodeMode;
    public String licenseKey;
    public String url;
    public String playUrl;
    public float volume = 1f;
    public float initialVolume = 1f;
    public float startPosition;
    public long[] timeline;
    public long[] timelineList;
    public boolean hardwareDecode;
    public boolean fishEye;
    public int fishEyeMode;
    public int fishEyeInstallPosition;
    public boolean fishEyeCruise;
    public boolean fishEyeHighQuality;
    public boolean closed;

    /** Forgets the stream of the last play: urls and timelines. */
    public void reset() {
        url = null;
        playUrl = null;
        timeline = null;
        timelineList = null;
    }
}
